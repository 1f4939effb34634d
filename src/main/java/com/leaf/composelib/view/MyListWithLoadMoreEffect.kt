/*
 * Calls loadMore only when items is non-empty, the list cannot scroll further forward, and hasMore
 * is true.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.lazy.LazyListState

private suspend fun <Item> MyListWithLoadMoreEffect(items: List<Item>, state: LazyListState, hasMore: Boolean, loadMore: () -> Unit) {
    if (items.isNotEmpty() && !state.canScrollForward && hasMore) {
        loadMore.invoke()
    }
}
