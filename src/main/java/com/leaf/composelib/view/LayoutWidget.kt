/*
 * Jetpack Compose building blocks for this library's screens: a circular progress spinner on an
 * elevated round surface, a padding wrapper, and a rounded card. MyCard builds one size modifier
 * from w, h and the optional onModifier, then chooses a Surface when inner padding is requested
 * and nested Boxes otherwise.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.leaf.composelib.ext.hsp
import com.leaf.composelib.ui.MzThemeColors

@Composable
fun MzLoadingView() {
    Surface(shape = CircleShape, elevation = 10.dp) {
        // The 4.dp padding sits inside the 36.dp size, so the ring is drawn in about 28.dp.
        CircularProgressIndicator(Modifier.size(36.dp).padding(4.dp), color = MzThemeColors.colorPrimaryVariant)
    }


}

@Composable
fun MPadding(w: Int = 0, h: Int = 0, onModifier: Modifier.() -> Modifier = { this }, content: @Composable () -> Unit) {
    Box(
        Modifier
            .padding(horizontal = w.hsp, vertical = h.hsp)
            .onModifier()
    ) {
        content()
    }
}

@Composable
fun MyCard(
    w: Int = 0,
    h: Int = 0,
    radius: Dp = 10.dp,
    color: Color = MzThemeColors.colorPrimary,
    pH: Int = 0,
    pV: Int = 0,
    border: BorderStroke? = null,
    onModifier: (Modifier.() -> Modifier)? = null,
    content: @Composable () -> Unit = {},
) {

    val shape = RoundedCornerShape(radius)
    val baseModifier = Modifier.background(color, shape)
    // The border is chained after the clip and only when one is given; otherwise the plain clip is
    // used.
    val clipModifier = Modifier.clip(shape).let { clipped ->
        border?.let {
            clipped.border(it)
        } ?: clipped
    }
    val wOfModifier = Modifier
        .wrapContentSize()
        .let {
            // both sizes given: replace the wrap-content modifier with a fixed size
            if (w > 0 && h > 0) {
                Modifier.size(w.dp, h.dp)
            } else {
                it
            }
        }
        .let {
            // Example: w=100, h=0 keeps wrapContentSize and adds width(100.dp), leaving the height
            // to wrap the content.
            if (w > 0) {
                it.width(w.dp)
            } else {
                it
            }
        }
        .let {
            if (h > 0) {
                it.height(h.dp)
            } else {
                it
            }
        }
        .let {
            if (onModifier != null) {
                it.onModifier()
            } else {
                it
            }
        }

    // Example: pH=8, pV=0 takes the Surface branch, where the padding follows the size modifiers
    // and so insets the content within any fixed size.
    if (pH + pV > 0) {
        Surface(modifier = baseModifier.plus(
            wOfModifier.padding(horizontal = pH.dp, vertical = pV.dp)
        ).plus(clipModifier), color = color, elevation = 0.dp) {
            content.invoke()
        }
    } else {
        // Without padding, the outer Box carries the whole chain and the inner Box fills it with
        // the same rounded background.
        Box(modifier = baseModifier.plus(wOfModifier).plus(clipModifier)) {
            Box(
                modifier = Modifier
                    .background(color, shape)
                    .fillMaxSize(),
                content = { content.invoke() })
        }

    }

}
