/*
 * Text composables that share one styling path: MyBlackText and MyGrayText each pick a theme color
 * and pass everything else through to MyCustomText, which alone builds the Material Text with
 * alignment, color, size and weight.
 */
package com.leaf.composelib.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.leaf.composelib.ui.MzThemeColors

@Composable
fun MyBlackText(
    text: String,
    size: Int = 14,
    isAlignCenter: Boolean = false,
    weight: FontWeight = FontWeight.Normal,
    modifier: Modifier = Modifier
) {
    // Weight and modifier are passed by position, so they must stay in the same order as
    // MyCustomText's parameters.
    MyCustomText(text = text, size = size, isAlignCenter = isAlignCenter, color = MzThemeColors.textBlack, weight, modifier)
}

@Composable
fun MyGrayText(
    text: String,
    size: Int = 14,
    level: MyGrayLevel = MyGrayLevel.Normal,
    isAlignCenter: Boolean = false,
    weight: FontWeight = FontWeight.Normal,
    modifier: Modifier = Modifier
) {
    // Light and Dark map to their own shades, while Normal and any other level fall back to
    // textGray.
    val color = when (level) {
        MyGrayLevel.Light -> MzThemeColors.textGrayLight
        MyGrayLevel.Dark -> MzThemeColors.textGrayDark
        else -> MzThemeColors.textGray
    }
    MyCustomText(text = text, size = size, isAlignCenter = isAlignCenter, color = color, weight, modifier)
}

@Composable
fun MyCustomText(
    text: String,
    size: Int = 14,
    isAlignCenter: Boolean = false,
    color: Color = MzThemeColors.textBlack,
    weight: FontWeight = FontWeight.Normal,
    modifier: Modifier = Modifier
) {
    // When isAlignCenter is false the text uses TextAlign.Start, and size is read as sp, so 14
    // becomes 14.sp and follows the user's font scaling.
    Text(
        text = "$text",
        modifier = modifier,
        textAlign = if (isAlignCenter) TextAlign.Center else TextAlign.Start,
        style = TextStyle(
            color = color,
            fontSize = size.sp,
            fontWeight = weight
        )
    )
}
