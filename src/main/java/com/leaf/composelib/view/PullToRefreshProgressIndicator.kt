/*
 * Draws a pull-to-refresh indicator: an elevated circular card holding either a spinning
 * indeterminate indicator or a determinate arc with an arrowhead at its leading end. The root
 * composable picks between the two by whether progress is null and hands both the same 2.5 dp
 * stroke width. ProgressIndicatorWithArrow turns that width into pixels, builds a triangle that
 * grows with progress, and rotates it around the canvas centre to the arc's end before drawing the
 * arc.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * With the 8.dp padding on each side, the indicator itself is drawn in a 24.dp square.
 */
private val CircularIndicatorDiameter = 40.dp

/**
 * Root composable for the [OhtPullToRefreshProgressIndicator] logics.
 *
 * @param progress Current progress, or null for an indeterminate indicator.
 */
@Composable
fun OhtPullToRefreshProgressIndicator(
    modifier: Modifier = Modifier,
    progressColor: Color,
    backgroundColor: Color,
    progress: Float? = null,
) {
    // The card is centred horizontally and pinned to the top of whatever space the modifier gives.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ){
        Card(
            modifier = Modifier.width(CircularIndicatorDiameter).height(CircularIndicatorDiameter),
            shape = CircleShape,
            backgroundColor = backgroundColor,
            elevation = 6.dp,
        ) {
            // Density is multiplied in and then divided out by toDp, so the result is
            // strokeWidthDp in dp, about 2.5.dp.
            val strokeWidth = with(LocalDensity.current) {
                // Thickness in dp scaled by density to pixels, converted back to dp
                (strokeWidthDp * density).toDp()
            }
            // A null progress selects the spinner; any Float, including 0, selects the arrow
            // version.
            if (progress == null) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(8.dp),
                    color = progressColor
                    ,strokeWidth = strokeWidth
                )
            } else {
                ProgressIndicatorWithArrow(
                    progress = progress,
                    modifier = Modifier.padding(8.dp),
                    color = progressColor,
                    strokeWidth = strokeWidth
                )
            }
        }
    }
}

/**
 * Progress is used as a fraction of a full turn and is not clamped, so 1 gives a closed circle.
 */
@Composable
fun ProgressIndicatorWithArrow(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    strokeWidth: Dp = ProgressIndicatorDefaults.StrokeWidth
) {
    val stroke = with(LocalDensity.current) {
        Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Butt)
    }

    // The arrow grows from 1.25 to 2.5 stroke widths as progress goes from 0 to 1; for example, a
    // 5 px stroke gives 6.25 px at progress 0 and 12.5 px at progress 1.
    val arrowSize = stroke.width * 2.5f * (0.5f + 0.5f * progress)

    // The triangle has its base on the y axis and its tip on +x, so unrotated it points right,
    // which is clockwise at the top of the circle.
    val path = Path()
    path.moveTo(0f, -arrowSize)
    path.lineTo(arrowSize, 0f)
    path.lineTo(0f, arrowSize)
    path.close()

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Canvas(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Insetting by half the stroke keeps the stroke inside the canvas.
            val radiusOffset = stroke.width / 2
            val arcDimen = size.width - 2 * radiusOffset
            // The pivot is the canvas centre in translated coordinates, so rotating by progress ×
            // 360 moves the arrow along the arc to its end.
            withTransform({
                // Translate to where the progress sweep will start
                translate(
                    left = (size.width / 2),
                    top = (radiusOffset),
                )
                // Rotate so the head of the arrow points in the tangential direction of the circle
                rotate(
                    degrees = progress * 360,
                    pivot = Offset(
                        x = 0f,
                        y = ((size.height / 2) - radiusOffset)
                    )
                )
            }) {
                drawPath(path, color)
            }
            // The arc starts at 12 o'clock and sweeps clockwise; progress 0.25 sweeps 90° to 3
            // o'clock, where the arrow rotated by 90° sits.
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = 360f * progress,
                useCenter = false,
                topLeft = Offset(radiusOffset, radiusOffset),
                size = Size(arcDimen, arcDimen),
                style = stroke,
            )
        }
    }
}

private const val strokeWidthDp = 2.5f
