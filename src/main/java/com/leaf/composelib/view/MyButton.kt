/*
 * Builds two Compose buttons, one filled and one outlined, from separate click, background, size
 * and clip or border modifiers joined with the + operator defined near the end. Both take sizes as
 * plain Int dp values, let an optional onModifier callback replace the size modifier, and use a
 * positive pH + pV to pick a padded-text layout over a centered one. A preview function shows an
 * empty DefaultFrame.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.leaf.composelib.ui.DefaultFrame
import com.leaf.composelib.ui.MzThemeColors
import com.leaf.composelib.ui.getThemeColors

/**
 * 功能：自定义Button文件
 */

@Composable
fun btnMain(
    w: Int = 150, h: Int = 44, fontSize: Int = 14, text: String = "Button",
    textColor: Color = getThemeColors().onPrimary, color: Color = MzThemeColors.colorPrimary,
    pH: Int = 0, pV: Int = 0, radiusPercent: Int = 50,
    border: BorderStroke? = null,
    onModifier: ((Modifier) -> Modifier)? = null, onClick: () -> Unit = {}
) {
    // RoundedCornerShape takes a percent of the smaller side, so the default 50 rounds both ends
    // into a pill and 0 gives square corners.
    val shape = RoundedCornerShape(radiusPercent)
    val clickModifier = Modifier.clickable(onClick = onClick)
    val bg = Modifier.background(color, shape)
        .shadow(0.dp) // 无阴影
    // The border comes after clip, so the rectangle that Modifier.border draws without a shape is
    // trimmed to the rounded shape.
    var clipModifier = Modifier.clip(shape)
    if (border != null) clipModifier = clipModifier.border(border)
    var sizeModifier = Modifier.wrapContentSize()
    // Both sizes positive fixes width and height; only h positive keeps the wrapped width with a
    // fixed height, e.g. w=0, h=44 gives wrapContentSize().height(44.dp).
    if (w > 0 && h > 0) sizeModifier = Modifier.size(w.dp, h.dp)
    if (h > 0) sizeModifier = sizeModifier.height(h.dp)
    // The callback gets the finished size modifier and its result replaces it, so it must chain
    // onto its argument to keep that size.
    if (onModifier != null) sizeModifier = onModifier.invoke(sizeModifier)
    // 没有固定宽高时给文字留出内边距
    val tvModifier = Modifier.padding(
        horizontal = if ((w * h) > 0) 0.dp else 15.dp,
        vertical = if ((w * h) > 0) 0.dp else 5.dp
    )
    // A positive pH or pV puts the Text straight into the Surface, adding that padding to
    // tvModifier. The return stops the centered layout below from also being emitted.
    if (pH + pV > 0) {
        Surface(
            modifier = clickModifier + bg + sizeModifier + clipModifier,
            color = color,
        ) {
            Text(
                text = text,
                modifier = tvModifier.padding(horizontal = pH.dp, vertical = pV.dp) + bg,
                style = TextStyle(color = textColor, fontSize = fontSize.sp)
            )
        }
        return
    }
    Surface(
        modifier = clickModifier + bg + sizeModifier + clipModifier,
        color = color,
    ) {
        // The Box fills the Surface so the Text can be centered across the whole button,
        // repainting the shaped background behind it.
        Box(
            modifier = Modifier.background(color, shape).fillMaxSize()
        ) {
            Text(
                text = text,
                modifier = tvModifier.align(Alignment.Center),
                style = TextStyle(color = textColor, fontSize = fontSize.sp)
            )
        }
    }
}

@Composable
fun btnMainOutline(
    w: Int = 0, h: Int = 0, lineWidth: Int = 1, fontSize: Int = 14, text: String = "你好",
    radiusPercent: Int = 50, pH: Int = 0, pV: Int = 0,
    color: Color = MzThemeColors.colorPrimary,
    bgColor: Color = getThemeColors().onPrimary,
    onModifier: ((Modifier) -> Modifier)? = null, onClick: () -> Unit = {}) {
    val shape = RoundedCornerShape(radiusPercent)
    // When onModifier is given, the inner fill uses this square shape instead of the rounded one.
    val noneShape = RoundedCornerShape(0)
    val clickModifier = Modifier.clickable(onClick = onClick)
    val bg = Modifier.background(bgColor, shape)
    // Clip and border share one shape, so a line lineWidth dp wide follows the rounded outline.
    val borderModifier = Modifier.clip(shape) + Modifier.border(BorderStroke(lineWidth.dp, color), shape)
    var sizeModifier = Modifier.wrapContentSize()
    if (w > 0 && h > 0) sizeModifier = Modifier.size(w.dp, h.dp)
    if (h > 0) sizeModifier = sizeModifier.height(h.dp)
    if (onModifier != null) sizeModifier = onModifier.invoke(sizeModifier)
    // 没有固定宽高时给文字留出内边距
    val tvModifier = Modifier.padding(
        horizontal = if ((w * h) > 0) 0.dp else 15.dp,
        vertical = if ((w * h) > 0) 0.dp else 5.dp
    )
    // This works as in btnMain, but the text takes the outline color on a Surface of bgColor.
    if (pH + pV > 0) {
        Surface(
            modifier = clickModifier + bg + sizeModifier + borderModifier,
            color = bgColor,
        ) {
            Text(
                text = text,
                modifier = tvModifier.padding(horizontal = pH.dp, vertical = pV.dp),
                style = TextStyle(color = color, fontSize = fontSize.sp)
            )
        }
        return
    }
    // Unlike btnMain, the centered layout has no Surface, only nested Boxes.
    Box(
        modifier = clickModifier + bg + sizeModifier + borderModifier
    ) {
        Box(
            modifier = Modifier.fillMaxSize() +
                    Modifier.background(bgColor, if (onModifier == null) shape else noneShape)
        ) {
            Text(
                text = text,
                modifier = tvModifier.align(Alignment.Center),
                style = TextStyle(color = color, fontSize = fontSize.sp)
            )
        }
    }
}

/**
 * then() puts other after this, so in a + b the modifiers of a apply first, e.g. clickable is
 * outermost in each button.
 */
operator fun Modifier.plus(other: Modifier): Modifier = this.then(other)

@Preview
@Composable
fun btnPreview() {
    DefaultFrame(
        title = "ButtonList", backgroundColor = Color.Black
    ) {

    }
}
