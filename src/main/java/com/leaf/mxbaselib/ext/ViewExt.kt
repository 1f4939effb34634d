package com.leaf.mxbaselib.ext

/**
 * Has no members; the extensions are in ViewExtKt.
 */
class ViewExt
