/*
 * Static helpers, callable from Java through @JvmStatic, that show a short or long Toast and read
 * the screen's width or height in pixels from the context's display metrics.
 */
package com.leaf.mxbaselib.util

import android.content.Context
import android.widget.Toast

object CommonUtils {
    @JvmStatic
    fun showToast(context: Context, text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    @JvmStatic
    fun showToastLong(context: Context, text: String?) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    @JvmStatic
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels
}
