/*
 * Shows the receiver string as a toast unless it is blank.
 */
package com.mall.ext

import com.leaf.mxbaselib.util.CommonUtils
import com.mall.MallApp

fun String.xToast(){
    this.takeIf { it.isNotBlank() }
        ?.let { CommonUtils.showToast(MallApp.context, it) }
}
