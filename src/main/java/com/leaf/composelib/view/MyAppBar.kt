package com.leaf.composelib.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.leaf.composelib.ui.getThemeColors

/**
 * Not applied anywhere here; the bar's height comes only from the caller's modifier and the
 * content.
 */
private val AppBarHeight = 56.dp
private val AppBarHorizontalPadding = 0.dp
/**
 * With zero horizontal padding this is a 16.dp-high spacer. It sets height, not width, so it adds
 * no horizontal inset in the row.
 */
private val TitleInsetWithoutIcon = Modifier.height(16.dp - AppBarHorizontalPadding)
/**
 * fillMaxHeight is applied first, so the later height(72.dp) does not change the measured height;
 * the icon row takes the full bar height and its width comes from the icon.
 */
private val TitleIconModifier = Modifier.fillMaxHeight().height(72.dp - AppBarHorizontalPadding)
private val TitleBaselineOffset = 20.sp
private val BottomAppBarElevation = 8.dp
private val TopAppBarElevation = 4.dp
private val BottomAppBarCutoutOffset = 8.dp
private val BottomAppBarRoundedEdgeRadius = 4.dp

/**
 * Top app bar with an optional navigation icon at the start, a centered title and actions at the end.
 *
 * @param title the title to be displayed in the top app bar
 * @param modifier the [Modifier] to be applied to this top app bar
 * @param navigationIcon the navigation icon displayed at the start of the top app bar. When null,
 * a zero-width spacer takes its place, so no inset is added.
 * @param actions the actions displayed at the end of the top app bar. The layout here is a [Row],
 * so icons inside will be placed horizontally.
 * @param backgroundColor the background color to be used for top app bar. Use [Color.Transparent]
 * to have no color.
 * @param contentColor the content color to be used for top app bar.
 * @param elevation the elevation to be used for the top app bar
 */
@Composable
fun MzAppBar(
    title: @Composable (() -> Unit)? = {},
    modifier: Modifier = Modifier,
    navigationIcon: @Composable (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: Color = getThemeColors().primary,
    contentColor: Color = contentColorFor(backgroundColor),
    elevation: Dp = 0.dp
) {
    // Calls the private overload by name. Passing shape as RectangleShape picks that overload,
    // since the public one has no shape parameter.
    MzAppBar(
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = elevation,
        shape = RectangleShape,
        modifier = modifier
    ) {
        // Navigation Icon

        if (navigationIcon == null) {
            // Takes the icon slot when navigationIcon is null; it has zero width, so the title Box
            // gets no leading inset.
            Spacer(TitleInsetWithoutIcon)
        } else {
            // Start arrangement keeps the icon at the leading edge of its slot.
            Row(
                TitleIconModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                navigationIcon()
            }
        }

        // Title
        Box(
            Modifier
                .weight(1f)
                .fillMaxSize()
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.Center
        ) {

            // A null title, like the default empty lambda, draws nothing.
            title?.invoke()


        }

        // Actions
        Row(
            Modifier
                .fillMaxHeight()
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
            content = actions
        )
    }

}

/**
 * Surface holding a full-width row in which the app bar content is laid out.
 *
 * @param backgroundColor the background color of the surface
 * @param contentColor the content color of the surface
 * @param elevation the elevation of the surface
 * @param shape the shape of the surface
 * @param modifier the [Modifier] to be applied to the surface
 * @param children the content placed in the row
 */
@Composable
private fun MzAppBar(
    backgroundColor: Color,
    contentColor: Color,
    elevation: Dp,
    shape: Shape,
    modifier: Modifier = Modifier,
    children: @Composable RowScope.() -> Unit
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = backgroundColor,
        contentColor = contentColor,
        elevation = elevation
    ) {

        // Start and end padding both use AppBarHorizontalPadding, which the inset sizes above also
        // subtract; at 0.dp the content touches the surface edges.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = AppBarHorizontalPadding, end = AppBarHorizontalPadding)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = children
        )

    }

}
