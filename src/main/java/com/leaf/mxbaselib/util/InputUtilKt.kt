@file:JvmName("InputUtilKt")

package com.leaf.mxbaselib.util

/**
 * True for null, empty, or the literal text "null".
 */
val String?.mxTextEmpty: Boolean
    get() = InputUtil.isEmpty(this)
