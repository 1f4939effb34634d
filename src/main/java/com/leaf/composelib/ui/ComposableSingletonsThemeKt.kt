/*
 * Holds four composable lambdas as fixed object properties, so the same instances are reused
 * wherever they are referenced. Two row-scoped ones emit nothing. One draws a back-arrow touch
 * area. One stacks a button and a switch between dividers in a column.
 */
package com.leaf.composelib.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.leaf.composelib.view.MyResourceImage
import com.leaf.composelib.view.btnMain
import com.talnemex.composeLib.R

internal object ComposableSingletonsThemeKt {

    val lambda1: @Composable RowScope.() -> Unit = {

    }
    val lambda2: @Composable RowScope.() -> Unit = {

    }
    /**
     * Full-height strip 44 dp wide that takes clicks across its whole area, with the 20 by 20
     * arrow centred inside it.
     */
    val lambda3: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(44.dp)
                .padding(start = 0.dp)
                .clickable(onClick = {}),
            contentAlignment = Alignment.TopStart,
        ) {
            MyResourceImage(
                resId = R.mipmap.arrow_back,
                w = 20,
                h = 20,
                bgColor = Color.Transparent,
                onModifier = { it.align(Alignment.Center) }
            )
        }
    }
    /**
     * Needs a ColumnScope receiver, so the four children stack vertically in call order.
     */
    val lambda4: @Composable ColumnScope.() -> Unit = {
        MzDivider()
        btnMain(h = 44)
        MzDivider()
        Switch(true, {})
    }

}
