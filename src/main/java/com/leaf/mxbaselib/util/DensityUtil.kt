package com.leaf.mxbaselib.util

import android.content.Context

object DensityUtil {
    /**
     * Rounds to the nearest pixel with the context's display density.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Same as dp2px: 10dp at density 2.75 gives 27.5 + 0.5, so 28px.
     */
    @JvmStatic
    fun dip2px(context: Context, dp: Float) = dp2px(context, dp)
}
