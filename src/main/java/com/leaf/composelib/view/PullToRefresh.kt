/*
 * Wraps content in a pull-to-refresh container that takes over the drag scrolls the content leaves
 * unused, turning them into a pulled indicator offset in pixels between 0 and maxOffset. When a
 * fling ends, the pull either calls onRefresh (if past minRefreshOffset) or animates back to zero.
 * The caller owns the refreshing flag through the collected MutableStateFlow, while remembered
 * flags detect its true-to-false edge to shrink the indicator away and reset the offset. The
 * indicator is drawn over the content, starting above the top edge, with rotation and progress
 * that follow the pull.
 */
package com.leaf.composelib.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Pull distances are in pixels, since the offset is converted with toDp; the refresh threshold
 * defaults to half of 400, so 200.
 */
private const val MAX_OFFSET = 400F
private const val MIN_REFRESH_OFFSET = MAX_OFFSET / 2
private const val PERCENT_INDICATOR_PROGRESS_ON_DRAG = 0.75F
private const val BASE_OFFSET = -48

@Composable
fun OhtPullToRefresh(
    refreshingState: MutableStateFlow<Boolean>,
    modifier: Modifier = Modifier,
    maxOffset: Float = MAX_OFFSET,
    minRefreshOffset: Float = MIN_REFRESH_OFFSET,
    progressColor: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = MaterialTheme.colors.surface,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit,
) {
    val isRefreshing by refreshingState.collectAsState()
    // Current pull distance in pixels, written by the scroll callbacks and by the reset and scale
    // animations.
    val indicatorOffset = remember { mutableStateOf(0f) }
    // Records that a refresh was seen, so the later switch of isRefreshing back to false can be
    // detected.
    val isRefreshingInternal = remember { mutableStateOf(false) }
    val isResettingScroll = remember { mutableStateOf(false) }
    val scrollToReset = remember { mutableStateOf(0f) }
    val isFinishingRefresh = remember { mutableStateOf(false) }


    val scaleAnimation = animateFloatAsState(
        targetValue = if (isFinishingRefresh.value) 0f else 1f,
        finishedListener = {
            // this listener updated current offset when the indicator finished its scaling animation
            indicatorOffset.value = 0f
            isFinishingRefresh.value = false
        }
    )

    // While refreshing, the target is the offset minus the threshold, and it is subtracted again
    // below; released at 300 with threshold 200, the target is 100 and the indicator rests at 300
    // - 100 = 200.
    val offsetAnimation = animateFloatAsState(
        targetValue = if (isRefreshing || isFinishingRefresh.value)
            indicatorOffset.value - minRefreshOffset else 0f,
    )

    // Runs from 0 up to the offset captured at release, which lets the block below pull the offset
    // back down.
    val resettingScrollOffset = animateFloatAsState(
        targetValue = if(isResettingScroll.value) scrollToReset.value else 0f,
        finishedListener = {
            if(isResettingScroll.value) {
                indicatorOffset.value = 0f
                isResettingScroll.value = false
            }
        }
    )

    if(isResettingScroll.value) {
        // While the reset animation runs from 0 to the released offset, the offset follows it back
        // to 0; the finished listener then forces the offset to exactly 0.
        indicatorOffset.value = scrollToReset.value - resettingScrollOffset.value
    }



    // update this variable for resetting the offset values, only when the refreshing have finished
    if(!isRefreshing && isRefreshingInternal.value) {
        // Keeps offsetAnimation's target and the spinning indicator in place while the scale
        // animation shrinks it to 0.
        isFinishingRefresh.value = true
        isRefreshingInternal.value = false
    }

    // Covers a refresh started by setting the flow directly without a pull, so its end still
    // triggers the shrink.
    if(isRefreshing && !isRefreshingInternal.value) {
        isRefreshingInternal.value = true
    }

    val nestedScrollConnection = object : NestedScrollConnection {
        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            // Only finger drags while not refreshing move the indicator; flings and other sources
            // pass through untouched.
            return if (!isRefreshing && source == NestedScrollSource.Drag) {
                val scrollAvailable = when {
                    // Clamps at maxOffset: at offset 380 with 50 available, 50 - (430 - 400) = 20
                    // is consumed and the offset becomes 400.
                    indicatorOffset.value + available.y > maxOffset ->
                        available.y - (indicatorOffset.value + available.y - maxOffset)
                    indicatorOffset.value + available.y < 0f -> {
                        0f
                    }
                    else -> available.y
                }
                indicatorOffset.value += scrollAvailable
                Offset(0f, scrollAvailable)
            } else {
                super.onPostScroll(consumed, available, source)
            }
        }

        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            return if (!isRefreshing && source == NestedScrollSource.Drag) {
                // An upward drag on a pulled indicator is taken before the child scrolls, so the
                // indicator retracts first; at offset 100 with -30 available, the offset becomes
                // 70 and -30 is consumed.
                if (available.y < 0 && indicatorOffset.value > 0) {
                    val scrollAvailable = Offset.Zero.copy(y =
                        if (indicatorOffset.value + available.y < 0) {
                            indicatorOffset.value = 0f
                            indicatorOffset.value
                        } else {
                            indicatorOffset.value += available.y
                            available.y
                        }
                    )
                    // A drag during the shrink cancels it, returning the scale target to 1.
                    isFinishingRefresh.value = false
                    scrollAvailable
                } else {
                    super.onPreScroll(available, source)
                }
            } else {
                super.onPreScroll(available, source)
            }
        }

        // Called on lift.
        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            if (!isRefreshing) {
                // The threshold is strict, so a release at exactly minRefreshOffset resets instead
                // of refreshing.
                if(indicatorOffset.value > minRefreshOffset) {
                    onRefresh()
                    isRefreshingInternal.value = true
                } else {
                    isResettingScroll.value = true
                    scrollToReset.value = indicatorOffset.value
                }
            }
            // The fling velocity is left unconsumed.
            return super.onPostFling(consumed, available)
        }
    }

    Box(
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
            .clip(shape = RectangleShape)
    ) {
        content()
        val offset = if (isRefreshing || isFinishingRefresh.value) offsetAnimation.value else 0f

        // Starts 48 dp above the top and moves down by the pulled pixels converted to dp.
        val finalOffset = BASE_OFFSET.dp + with(LocalDensity.current) {
            calculateAbsoluteOffset(indicatorOffset.value - offset, MAX_OFFSET).toDp()
        }

        // At offset 0 with maxOffset 400 this gives 48 / 400 * 0.89285713 ≈ 0.107, times 0.75 ≈
        // 0.080 shown; at 400 it gives 1.0, times 0.75 = 0.75.
        val indicatorProgress = with(LocalDensity.current) {
            (indicatorOffset.value - BASE_OFFSET) / maxOffset * 0.89285713f
        }

        OhtPullToRefreshProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .absoluteOffset(y = finalOffset)
                .scale(scaleAnimation.value)
                .rotate(indicatorOffset.value / MAX_OFFSET * 180 + 110),
            progressColor = progressColor,
            backgroundColor = backgroundColor,
            progress = if (isRefreshing || isFinishingRefresh.value) null else indicatorProgress * PERCENT_INDICATOR_PROGRESS_ON_DRAG
        )
    }
}

/**
 * Returns the offset unchanged, so the indicator moves one pixel for each pulled pixel.
 */
private fun calculateAbsoluteOffset(absoluteOffset: Float, maxOffset: Float): Float {
    return absoluteOffset
}
