/*
 * Keeps one composable lambda that passes the state, trigger distance and content padding
 * unchanged to PullToRefreshIndicator.
 */
package com.leaf.composelib.refresh

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal val lambda_1: @Composable (PullToRefreshState, Dp, Dp) -> Unit =
    { pullToRefreshState, refreshTriggerDistance, contentPadding ->
        PullToRefreshIndicator(
            pullToRefreshState,
            refreshTriggerDistance,
            contentPadding,
        )
    }
