package com.leaf.mxbaselib.ext

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.webkit.WebView
import androidx.annotation.ColorInt
import com.leaf.mxbaselib.view.BgShadowDrawable

/**
 * Has no members; the extensions are in ViewExtKt.
 */
class ViewExt

/**
 * 加载html代码到webview
 * @receiver WebView?
 * @param content String
 */
fun WebView?.loadContent(content: String?) {
    // A null content loads the literal text "null".
    // loadDataWithBaseURL takes the html as it is, so % and # in it need no URL encoding.
    this?.loadDataWithBaseURL(null, content.toString(), "text/html", "UTF-8", null);
}

/**
 * 让 View 利用 background 进行圆角裁剪。
 *
 * 通过将裁剪模式设置为 ViewOutlineProvider.BACKGROUND，使得 View 的背景资源的圆角效果被应用于裁剪。
 * 然后通过设置 `clipToOutline` 为 true，开启了这个裁剪功能。
 * 此代码片段适用于希望 View 呈现圆角效果，且该效果与其背景资源的圆角一致的场景。
 */
fun View?.xClipToBackground() {
    this?.apply {
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true
    }
}

fun View?.xShadow(radius: Float , dx: Float , dy: Float , @ColorInt color : Int = Color.TRANSPARENT){
    this?.apply {
        // Software layer needed for BgShadowDrawable's shadow to render.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null)
        background = BgShadowDrawable(this.resources).apply {
            setShadowRadius(radius)
            setShadowDirection(dx,dy)
            setFillColor(color)
        }
        xClipToBackground()
    }
}


/**
 * 对话框高度设置
 * @receiver Dialog?
 * @param h Int
 */
fun Dialog?.customHeightBeforeShow(h: Int , bgRes: Int = 0, isClearBackground: Boolean = false) {
    this?.apply {
        if (isClearBackground) window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        if (bgRes > 0) window?.setBackgroundDrawableResource(bgRes);
        if (isClearBackground) window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // 先获取到这个Dialog所设置的window的属性
        val lp = WindowManager.LayoutParams()
        // Throws if the dialog has no window; keeps the current width and sets only the height.
        lp.copyFrom(window!!.attributes)
        window?.setLayout(lp.width, h)
    }

}
