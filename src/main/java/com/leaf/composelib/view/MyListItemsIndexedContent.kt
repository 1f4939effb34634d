/*
 * Renders one lazy-list row for each index. It looks up the item and draws the caller's content
 * inside a full-width, centred Box padded on every side by itemPadding dp. When enableLoadMore is
 * set, it also starts a load check for that row, passing loadItems, the row index and loadMore.
 */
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

internal class MyListItemsIndexedContent(
    private val items: List<Any>,
    private val itemPadding: Double,
    private val itemContent: @Composable() (item: Any, index: Int) -> Unit,
    private val dirty: Int,
    private val enableLoadMore: Boolean,
    private val loadItems: List<Any>,
    private val loadMore: () -> Unit
) : @Composable() ((LazyItemScope, Int) -> Unit) {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if the list asks for an index at or past items.size, so
        // the list's item count must not exceed it.
        val item = items[index]
        Box(
            Modifier
                .fillMaxWidth()
                .padding(itemPadding.dp),
            contentAlignment = Alignment.Center
        ) {
            itemContent(item, index)

            // Re-run the load check whenever the list size changes
            if (enableLoadMore) {
                // The effect is keyed on loadItems rather than items, and it is cancelled when the
                // row leaves composition.
                LaunchedEffect(loadItems.size) {
                    listLoadMoreCheck(loadItems, index, loadMore)
                }
            }
        }
    }
}
