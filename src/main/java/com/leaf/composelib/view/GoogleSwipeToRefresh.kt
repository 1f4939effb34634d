/*
 * Wraps content in a SwipeRefresh whose refreshing flag mirrors the shared loading flow. A pull
 * calls onRefresh, and whenever loading becomes true a timer sets it back to false after
 * refreshingDuration milliseconds.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Google 风格的下拉刷新
 *
 *
 * refreshIndicator composable 控件 刷新指示器
 * refreshingDuration Long 刷新状态持续时长(毫秒), 之后 loading 自动置为 false
 */
@Composable
fun OhGoogleSwipeToRefreshLayout(
    loading: MutableStateFlow<Boolean>,
    onRefresh: () -> Unit,
    refreshIndicator: @Composable () -> Unit = { CircularProgressIndicator() },
    refreshingDuration: Long = 2000,
    onLoadMore: () -> Unit = {},
    enableLoadMore: Boolean = false,
    content: @Composable () -> Unit
) {
    val state = loading.collectAsState()

    // The value is the key, so each change restarts the effect: a switch to false cancels a
    // pending delay.
    LaunchedEffect(key1 = state.value) {
        if (state.value) {
            delay(refreshingDuration)
            // tryEmit on a MutableStateFlow always succeeds, so no suspension is needed here.
            loading.tryEmit(false)
        }
    }

    // The remembered state takes the collected value on each recomposition, so the spinner follows
    // the flow.
    val swipeRefreshState = rememberSwipeRefreshState(isRefreshing = state.value)
    SwipeRefresh(
        state = swipeRefreshState,
        onRefresh = { onRefresh() },
        indicator = { indicatorState, triggerDistance ->
            Box(
                modifier = Modifier
                    .offset(
                        y = with(LocalDensity.current) { indicatorState.indicatorOffset.toDp() } + triggerDistance
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Drawn only while refreshing, so nothing shows during the drag itself.
                if (indicatorState.isRefreshing) {
                    refreshIndicator()
                }
            }
        },
    ) {
        content()
    }
}
