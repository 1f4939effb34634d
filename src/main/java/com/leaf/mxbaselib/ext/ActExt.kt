package com.leaf.mxbaselib.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager

/**
 * activity是否允许旋转设置
 * @receiver Activity
 * @property lockedOn Boolean
 * @property newOrientation Int
 */
fun Activity?.lockDeviceRotation(
    lockedOn: Boolean,
    newOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
) {
    // A null receiver is a no-op, so callers can pass a possibly detached activity without
    // checking.
    if (this == null) return
    if (lockedOn) {
        val currentOrientation = resources.configuration.orientation
        // Locking keeps landscape or portrait but lets the sensor flip between its two sides.
        requestedOrientation = if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // Only plain landscape or portrait override the lock; the default UNSPECIFIED and other
        // constants keep the choice made above.
        if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = newOrientation
        }
    } else {
        // Unlocking also clears the not-touchable window flag, restoring touch input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }
}

/**
 * 自动横屏
 * @receiver Activity
 */
fun Activity?.autoLandscape() {
    // The size comes from the system display metrics, so the receiver being null does not stop the
    // check; lockDeviceRotation then ignores the null.
    if (getScreenRectPx().width() < getScreenRectPx().height()) {
        lockDeviceRotation(true, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }
}

/**
 * 自动竖屏
 * @receiver Activity
 */
fun Activity?.autoPortrait() {
    if (getScreenRectPx().width() > getScreenRectPx().height()) {
        lockDeviceRotation(true, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}

/**
 * 递归的去找出context中的activity
 */
fun Context?.unWrapActivity(): Activity? {
    var context = this ?: return null

    // Walks the baseContext chain until an Activity is found; a non-wrapper context with no
    // activity yields null.
    if (context is ContextWrapper) {
        return when (context) {
            is Activity -> context
            else -> {
                context.baseContext.unWrapActivity()
            }
        }
    }

    return null
}
