/*
 * Draws a custom pull-to-refresh icon whose rotation, scale, opacity and vertical offset follow
 * the drag, then switches to an endless spin while refreshing. Drag progress is the state's
 * content offset divided by the trigger distance, both in pixels.
 */
package com.leaf.composelib.refresh

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.composeLib.R

@Composable
private fun CustomPullToRefreshIndicator(
    refreshTriggerDistance: Dp,
    state: PullToRefreshState,
) {
    val density = LocalDensity.current
    val refreshTriggerDistancePx = with(density) { refreshTriggerDistance.toPx() }
    // Icon size in pixels, matching the 36.dp size below, so the translation uses the drawn size.
    val sizePx = with(density) { 36.dp.toPx() }

    // 核心逻辑：根据刷新状态 state.isRefreshing 计算图标的旋转、缩放和透明度
    val (rotation, scale, alpha) = if (!state.isRefreshing) {
        // coerceAtLeast(1f) avoids dividing by zero when the trigger distance is zero; an offset
        // of 40px over 80px gives 0.5, which means a 90° rotation and alpha 0.5.
        val fraction = (state.contentOffset / refreshTriggerDistancePx.coerceAtLeast(1f))
            .coerceIn(0f, 1f)
        val easedFraction = LinearOutSlowInEasing.transform(fraction)
        Triple(180f * fraction, easedFraction, fraction)
    } else {
        // While refreshing, the value loops linearly from 0 to 1 every 1332 ms and is scaled to a
        // full turn below, with scale and alpha fixed at 1.
        val animation = rememberInfiniteTransition()
        val rotation by animation.animateFloat(
            0f,
            1f,
            infiniteRepeatable(
                tween(1332, easing = LinearEasing),
            ),
        )
        Triple(360 * rotation, 1f, 1f)
    }
    Image(painter = painterResource(R.drawable.custom), "refreshing",
        modifier = Modifier
            .graphicsLayer {
                // The icon moves down half as far as the content is pulled. An offset of 100px
                // with a 108px icon gives -4px.
                this.translationY = (state.contentOffset - sizePx) / 2
                this.scaleX = scale
                this.scaleY = scale
                this.alpha = alpha
            }
            .size(36.dp)
            .rotate(rotation))
}

/*
----------------------------
Indicator内部动画原理
----------------------------
1. fraction计算：
   fraction = (state.contentOffset / refreshTriggerDistancePx).coerceIn(0, 1)
   → contentOffset 跟随用户拖动、限制在 [0,1]
   → 拉动小的时候fraction接近0，拉动足够后接近1

2. 缩放/透明度平滑动画：
   scale = LinearOutSlowInEasing.transform(fraction)
   alpha = fraction

3. 旋转角度动画：
   rotation = 180f * fraction（下拉时角度渐增，最大180度）

4.位置动画:
   translationY = (contentOffsetPx - indicatorSizePx) / 2

5. 刷新旋转动画（isRefreshing时）:
   infiniteTransition 动画驱动，rotation持续0~360度无限循环
*/
