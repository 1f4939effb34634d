/*
 * Pairs portrait and landscape with integer codes 1 and 2.
 */
package com.mall.ext

enum class MUIOrientationIn(val code: Int) {
    PORTRAIT (1),
    LANDSCAPE (2)
}
