/*
 * Renders one lazy-list row by index. It looks up items[index], which throws if the index is out
 * of range, and places the caller's content inside a full-width, centred Box padded on every side
 * by itemPadding dp.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MyListWithLoadMoreItemsIndexedContent(
    private val items: List<Any>,
    private val itemPadding: Double,
    private val itemContent: @Composable() ((BoxScope, Any, Int) -> Unit),
    private val dirty1: Int
) : @Composable() ((LazyItemScope, Int) -> Unit) {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item = items[index]
        Box(
            Modifier
                .fillMaxWidth()
                .padding(itemPadding.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Box's own scope is passed as the first argument, so item content can use
            // BoxScope modifiers such as align within the padded row.
            itemContent(this, item, index)
        }
    }
}
