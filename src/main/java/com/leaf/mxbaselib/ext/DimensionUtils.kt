package com.leaf.mxbaselib.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.util.DisplayMetrics
import android.view.WindowManager
import com.leaf.mxbaselib.config.BaseAppInstance
import kotlin.math.roundToInt

/**
 * System resource metrics are read once and cached, so later display changes are not reflected.
 */
private val displayMetrics: DisplayMetrics by lazy { Resources.getSystem().displayMetrics }

/**
 * 获取全屏范围px
 * @return Rect
 */
fun getScreenRectPx() = displayMetrics.let {
    // These metrics may leave out system bars or cutouts, so the rect can be smaller than the
    // physical screen.
    Rect(0, 0, it.widthPixels, it.heightPixels)
}

/**
 * 获取全屏范围dp
 * @return RectF
 */
fun getScreenRectDp(): RectF = getScreenRectPx().run {
    // Uses the system density, not the app-configured density used by getPx2dp.
    RectF(0f, 0f, right.getPx2dpOrigin(), bottom.getPx2dpOrigin())
}

/**
 * 获取真实的屏幕像素，包含刘海区域 px
 * @receiver Context
 * @return Rect
 */
fun Context.getPhysicalScreenRectPx(): Rect {
    // 在 Context 上获取 WindowManager
    val manager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // getRealMetrics fills in the full display size, including areas covered by system bars and
    // cutouts.
    val displayMetrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    manager.defaultDisplay.getRealMetrics(displayMetrics)
    return Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
}

/**
 * 获取真实的屏幕像素，包含刘海区域 dp
 * @receiver Context
 * @return RectF
 */
fun Context.getPhysicalScreenRectDp() = getPhysicalScreenRectPx().run {
    RectF(0f, 0f, right.getPx2dpOrigin(), bottom.getPx2dpOrigin())
}

/**
 * px转dp
 * @receiver Number
 * @return Float
 */
fun Number.getPx2dp(): Float {
    // Divides by the app-configured density; with a density of 2, 100 px gives 50 dp.
    return this.toFloat() / BaseAppInstance.shared.density
}

/**
 * 快速 dp 转px
 * @receiver Number
 * @return Int
 */
fun Number.getDp2px(): Int {
    // Rounds to the nearest pixel; with a density of 2.75, 10 dp gives 27.5, which rounds to 28
    // px.
    return (this.toFloat() * BaseAppInstance.shared.density).roundToInt()
}

fun Number.getSp2px(): Int {
    // Scales by the app-configured density and the system font scale, then rounds.
    return (this.toFloat() * BaseAppInstance.shared.density * Resources.getSystem().configuration.fontScale).roundToInt()
}

private fun Number.getPx2dpOrigin(): Float {
    return this.toFloat() / displayMetrics.density
}

/**
 * Scales by the app-configured x density factor, not the display density.
 */
fun Number.getXdp(): Float = this.toFloat() * BaseAppInstance.shared.xDensityScale
