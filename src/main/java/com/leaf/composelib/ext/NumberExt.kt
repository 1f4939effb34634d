/*
 * Number extensions convert any numeric value to sp and dp units and emit spacing composables,
 * plus a composable shortcut that reads a color resource.
 */
package com.leaf.composelib.ext

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.leaf.composelib.ui.MzDivider

val Number.fsp: TextUnit get() {
    return toDouble().sp
}

val Number.hsp: Dp get() {
    return toDouble().toFloat().dp
}
/**
 * Same conversion as hsp: both go through Double then Float, so 1.5 becomes 1.5.dp.
 */
val Number.vsp: Dp get() {
    return toDouble().toFloat().dp
}

@Composable
fun Number.hSpacer() {
    Spacer(Modifier.width(hsp))
}

@Composable
fun Number.vSpacer() {
    MzDivider(toDouble())
}

@Composable
fun xComposeColorValue(resId: Int): Color {
    return colorResource(resId)
}
