/*
 * Turns hex color strings into Compose colors and exposes a fixed palette built from them in the
 * companion, computed once when the companion is first used; instances carry only a name.
 */
package com.leaf.composelib.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

@Stable
data class MzThemeColors(
    val name: String = "theme"
    ) {
    companion object {
        fun getColor(colorString: String): Color {
            var colorString = colorString.replace("#", "")

            return if (colorString.length <= 6) {
                Color(android.graphics.Color.parseColor("#$colorString"))
            } else {
                // Eight-digit input puts alpha first: "FF333333" gives alpha 255/255 = 1.0f, then
                // "333333" is parsed as the RGB part.
                val alpha: Float =
                    colorString.subSequence(0, 2).toString().toInt(16) * 1.0f / 255
                colorString = colorString.substring(2)
                Color(android.graphics.Color.parseColor("#$colorString")).copy(alpha = alpha)
            }
        }
        val colorPrimary = getColor("#1da1c7")
        val colorLightPrimary = getColor("#1da1c7")
        val colorPrimaryVariant = getColor("#1da1c7")
        val colorSecond = getColor("#1d73c7")
        val colorOnPrimary = getColor("#ffffff")
        val textGrayLight = getColor("#BEBEBE")
        val textGrayDark = getColor("#5B5C6A")
        val textGray = getColor("#8A8A8A")
        val textBlack = getColor("#FF333333")
    }
}
