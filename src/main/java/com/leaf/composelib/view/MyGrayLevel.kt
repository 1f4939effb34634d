/*
 * Three gray levels, declared Light, Normal, Dark, so ordinals 0 to 2.
 */
package com.leaf.composelib.view

/**
 * 控制灰度程度
 */
enum class MyGrayLevel {
    Light, Normal, Dark
}
