/*
 * Chooses the trailing indicator for a load-more list. It shows noMoreIndicator once hasMore is
 * false and loadingIndicator while more data may still come. The LazyItemScope it receives is not
 * used.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MyListWithLoadMoreItemContent(
    private val hasMore: Boolean,
    private val noMoreIndicator: @Composable() () -> Unit,
    private val dirty: Int,
    private val loadingIndicator: @Composable() () -> Unit
) : @Composable() ((LazyItemScope) -> Unit) {
    @Composable
    override operator fun invoke(itemScope: LazyItemScope) {
        if (!hasMore) {
            noMoreIndicator()
        } else {
            loadingIndicator()
        }
    }
}
