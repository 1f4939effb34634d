package com.leaf.composelib.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of one horizontal list item: the item is shown in a padded,
 * centered box. With [enableLoadMore] set, [loadMore] is called once the
 * last item of [loadItems] is composed.
 */
private class HorizontalListItemContent(
    private val items: List<Any?>,
    private val itemPadding: Double,
    private val itemContent: @Composable (Any?, Int) -> Unit,
    private val enableLoadMore: Boolean,
    private val loadItems: List<Any?>,
    private val loadMore: () -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Throws if index is past the end of items.
        val item = items[index]

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(itemPadding.dp),
            contentAlignment = Alignment.Center,
        ) {
            itemContent(item, index)

            // When disabled, no effect is launched and loadMore is never called.
            if (enableLoadMore) {
                // Keyed on the list size, so the check reruns only when loadItems grows or
                // shrinks, not on every recomposition.
                LaunchedEffect(loadItems.size) {
                    // Compares index against loadItems, not items; both lists must line up for
                    // the last item to trigger.
                    listLoadMoreCheck(
                        items = loadItems,
                        index = index,
                        loadMore = loadMore,
                    )
                }
            }
        }
    }
}
