/*
 * Holds app-wide UI constants as static fields for Java callers: colors parsed from hex strings,
 * the LoadingViewWithDp value and a back-icon drawable.
 */
package com.leaf.mxbaselib

import android.graphics.Color

class MyUIConfig {
    companion object {
        @JvmField
        val mainColor = Color.parseColor("#599BFF")
        @JvmField
        val baseWindowColor = Color.parseColor("#f8f8f8")
        @JvmField
        val LoadingViewWithDp = 100f
        @JvmField
        val iconTitleBtnBackRes = R.drawable.base_title_btn_back_center
        @JvmField
        val colorAccent: Int = Color.parseColor("#f822f8")
    }
}
