/*
 * Holds mutable app-wide dark and light Material palettes, initialised from the ui palettes.
 */
package com.leaf.composelib

import androidx.compose.material.Colors
import com.leaf.composelib.ui.DarkColorPalette
import com.leaf.composelib.ui.LightColorPalette

object ComposeLibApp {
    var themeDarkColors: Colors = DarkColorPalette
    var themeLightColors: Colors = LightColorPalette
}
