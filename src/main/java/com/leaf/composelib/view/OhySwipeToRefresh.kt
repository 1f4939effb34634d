/*
 * Wraps content in pull-to-refresh driven by one local refreshing flag: a pull sets it, an effect
 * keyed on it calls onRefresh, then clears it after refreshingTime milliseconds, not when any work
 * onRefresh starts ends.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.leaf.composelib.ext.hsp
import com.leaf.composelib.refresh.PullToRefresh
import com.leaf.composelib.refresh.rememberPullToRefreshState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 下拉刷新，刷新状态在 refreshingTime 毫秒后自动结束
 * 使用方法一般是在根容器外包一下
 */
@Composable
fun OhyPullToRefresh(
    onRefresh: () -> Unit = {},
    indicatorPadding: Int = 0,
    isLaunchRefresh: Boolean = false,
    refreshingTime: Int = 800,
    content: @Composable () -> Unit
) {
    // Starts true when isLaunchRefresh is set, so the effect fires onRefresh on first composition.
    var refreshing by remember { mutableStateOf(isLaunchRefresh) }
    LaunchedEffect(refreshing) {
        if (refreshing) {
            onRefresh()
            launch {
                delay(refreshingTime.toLong())
                // Changing the key restarts the effect, which does nothing while false.
                refreshing = false
            }
        }
    }
    val state = rememberPullToRefreshState(refreshing)
    PullToRefresh(
        state = state,
        onRefresh = {
            if (!refreshing) {
                // The guard drops pulls made while a timed refresh is running.
                refreshing = true
            }
        },
        indicatorPadding = PaddingValues(indicatorPadding.hsp)
    ) {
        content()
    }
}
