/*
 * Draws one menu line in Compose. A full-width Box takes the background and, when enabled, the
 * click handler. Inside it, a fixed-height Row holds an optional icon, the title, a flexible gap
 * and a trailing slot. Extra content and a bottom divider are stacked over that row as optional
 * layers.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.leaf.composelib.ui.DefaultFrame

@Composable
fun menuPreview(){
    // The frame gets an empty body, so this preview does not draw a menuItem.
    DefaultFrame {

    }
}

@Composable
fun menuItem (
    title: String = "h",
    bgColor: Color = Color.Transparent,
    titleColor: Color = Color.Black,
    titleWeight: FontWeight = FontWeight.Normal,
    titleSize: Int = 15,
    onclick: () -> Unit = {},
    leadIcon: Int? = null,
    h: Int = 40,
    rightBtn: @Composable () -> Unit = {},
    clickable: Boolean = true,
    paddingH: Int = 15,
    hasDivider: Boolean = true,
    contentPadding: Int = 0,
    isVerticalCenter: Boolean = true,
    content: @Composable () -> Unit = {},
) {
    // When clickable is false the plain Modifier adds no click handling, so onclick is never
    // called and no press feedback appears.
    val clickModifier = if (clickable) Modifier.clickable(onClick = onclick) else Modifier
    // The Box stacks its children instead of laying them out in sequence, so its height comes from
    // the largest child, usually the Row's h (40 dp by default).
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = bgColor)
            .plus(clickModifier),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(h.dp)
                .padding(horizontal = paddingH.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = if (isVerticalCenter) Alignment.CenterVertically else Alignment.Top
        ) {
            if (leadIcon != null) {
                // The icon is fixed at 18 by 18 with a 10 dp gap before the title, whatever
                // titleSize is.
                MyResourceImage(resId = leadIcon, w = 18, h = 18)
                Spacer(modifier = Modifier.width(10.dp))
            }
            Text(
                text = title,
                style = TextStyle(color = titleColor, fontSize = titleSize.sp, fontWeight = titleWeight)
            )
            // This weighted spacer takes all leftover width, which pushes rightBtn against the end
            // padding.
            Spacer(modifier = Modifier.weight(1f))
            rightBtn()
        }
        // The content is drawn only when contentPadding is positive. With the default 0 it is
        // skipped even when content is passed in. When drawn, it overlays the row and is shifted
        // from the start edge by contentPadding.
        if (contentPadding > 0) {
            Box(
                modifier = Modifier
                    .align(if (isVerticalCenter) Alignment.CenterStart else Alignment.TopStart)
                    .padding(start = contentPadding.dp),
                contentAlignment = if (isVerticalCenter) Alignment.CenterStart else Alignment.TopStart
            ) {
                content()
            }
        }
        if (hasDivider) {
            // The divider is drawn last, so it sits on top of the row's bottom edge, inset by the
            // same paddingH as the text.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = paddingH.dp)
                    .align(Alignment.BottomCenter),
                color = Color.LightGray,
                thickness = 0.5f.dp
            )
        }
    }
}
