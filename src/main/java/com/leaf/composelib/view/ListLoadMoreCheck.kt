package com.leaf.composelib.view

import kotlinx.coroutines.CoroutineScope

// Trigger load more when the item at index is the last one of the list.
internal suspend fun CoroutineScope.listLoadMoreCheck(
    items: List<Any?>,
    index: Int,
    loadMore: () -> Unit,
) {
    // True only for the last index: size 5, index 4 gives 1; index 3 gives 2. Empty lists never
    // trigger.
    if (items.size - index < 2) {
        loadMore()
    }
}
