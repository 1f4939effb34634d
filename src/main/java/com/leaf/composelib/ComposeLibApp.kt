package com.leaf.composelib

import androidx.compose.material.Colors
import com.leaf.composelib.ui.darkColorPalette
import com.leaf.composelib.ui.lightColorPalette

/**
 * Holds the light and dark palettes; both are vars so they can be swapped before a theme reads
 * them.
 */
object ComposeLibApp {
    var themeDarkColors: Colors = darkColorPalette
    var themeLightColors: Colors = lightColorPalette
}
