/*
 * Generic list composables that wrap each element in a full-width, padded, centred Box and pass it
 * with its index to a caller lambda. MyStillList lays out every element in a Column, while the
 * other three use lazy containers that compose only visible items. Paging works two ways: MyList
 * and MyHorizontalList call loadMore from an effect on the last item, and MyListWithLoadMore adds
 * a footer indicator and calls loadMore once scrolling stops at the end. Callers style the outer
 * container through onModifier, which runs after the horizontal padding and fillMaxWidth.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

//普通的列表
@Composable
fun <T> MyStillList(
    list: List<T> = emptyList(),
    itemPadding: Double = 0.0,
    hPadding: Int = 0,
    onModifier: Modifier.() -> Modifier = { this },
    itemContent: @Composable (item: T, index: Int) -> Unit
) {
    // A Column composes every element up front with no recycling, so its cost grows with the list
    // size.
    Column(
        modifier = Modifier
            .padding(horizontal = hPadding.dp)
            .fillMaxWidth()
            .let(onModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Returning here still leaves the padded, modified container in the layout; only the
        // children are skipped.
        if (list.isEmpty()) return@Column
        list.forEachIndexed { index, item ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(itemPadding.dp),
                contentAlignment = Alignment.Center
            ) {
                itemContent(item, index)
            }
        }
    }
}

//普通的纵向列表
@Composable
fun <T> MyList(
    list: List<T> = emptyList(),
    itemPadding: Double = 0.0,
    hPadding: Int = 0,
    enableLoadMore: Boolean = false,//是否能加载更多
    loadMore: () -> Unit = {},//加载更多
    state: LazyListState = rememberLazyListState(),//滚动的状态
    onModifier: Modifier.() -> Modifier = { this },
    itemContent: @Composable (item: T, index: Int) -> Unit
) {
    // Modifiers apply in order, so the caller's onModifier acts inside the horizontal padding.
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = hPadding.dp)
            .fillMaxWidth()
            .let(onModifier),
        state = state,
    ) {
        if (list.isEmpty()) return@LazyColumn
        // With no key given, lazy items are tracked by position, so inserting before an item moves
        // its remembered state to another element.
        itemsIndexed(list) { index, it ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(itemPadding.dp),
                contentAlignment = Alignment.Center
            ) {
                itemContent(it, index)
            }
            // Reaching the last item triggers loading the next page
            if (enableLoadMore && index == list.lastIndex) {
                // The effect starts when the last item enters composition and is not rerun while
                // it stays composed. With 20 items it fires as item 19 appears; if loading grows
                // the list to 40, item 39 fires the next call, and scrolling the last item away
                // and back fires it again.
                LaunchedEffect(Unit) {
                    loadMore()
                }
            }
        }
    }
}

//普通的横向列表
@Composable
fun <T> MyHorizontalList(
    list: List<T> = emptyList(),
    itemPadding: Double = 0.0,
    hPadding: Int = 0,
    enableLoadMore: Boolean = false,//是否能加载更多
    loadMore: () -> Unit = {},//加载更多
    onModifier: Modifier.() -> Modifier = { this },
    itemContent: @Composable (item: T, index: Int) -> Unit
) {
    // No LazyListState is passed, so the row keeps its scroll position internally and the caller
    // cannot read it.
    LazyRow(
        modifier = Modifier
            .padding(horizontal = hPadding.dp)
            .fillMaxWidth()
            .let(onModifier)
    ) {
        if (list.isEmpty()) return@LazyRow
        itemsIndexed(list) { index, it ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(itemPadding.dp),
                contentAlignment = Alignment.Center
            ) {
                itemContent(it, index)
            }
            // Reaching the last item triggers loading the next page
            if (enableLoadMore && index == list.lastIndex) {
                // Same trigger as the vertical list: one call each time the last item enters
                // composition.
                LaunchedEffect(Unit) {
                    loadMore()
                }
            }
        }
    }
}

//带底部加载指示Composable的纵向列表
@Composable
fun <T> MyListWithLoadMore(
    list: List<T> = emptyList(),
    itemPadding: Double = 0.0,
    hPadding: Int = 0,
    enableLoadMore: Boolean = true,//是否开启分页
    hasMore: Boolean = true,
    loadMore: () -> Unit = {},//加载更多
    loadingIndicator: @Composable () -> Unit = { MzLoadingView() },
    noMoreIndicator: @Composable () -> Unit = { ChiefNoContentPage("全部加载完成") },
    state: LazyListState = rememberLazyListState(),//滚动的状态
    onModifier: Modifier.() -> Modifier = { this },
    itemContent: @Composable BoxScope.(item: T, index: Int) -> Unit
) {

    // Calling onModifier() directly has the same effect as let(onModifier) above.
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = hPadding.dp)
            .fillMaxWidth()
            .onModifier(),
        state = state,
    ) {
        // Returning here also drops the footer, and the effect below requires a non-empty list, so
        // loadMore is never called while the list is empty.
        if (list.isEmpty()) return@LazyColumn
        itemsIndexed(list) { index, it ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(itemPadding.dp),
                contentAlignment = Alignment.Center
            ) {
                // itemContent runs with BoxScope as its receiver, so it can use align inside the
                // item's Box.
                itemContent(it, index)
            }
        }

        // The footer is one extra lazy item after the data, so it counts toward the state's total
        // item count.
        if (enableLoadMore) {
            item {
                // Only the loading indicator is wrapped in a centred full-width Box;
                // noMoreIndicator is drawn as given.
                if (hasMore) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        loadingIndicator()
                    }
                } else {
                    noMoreIndicator()
                }
            }
        }
    }

    if (enableLoadMore) {
        // Re-run only when the item count, the ability to scroll forward or scrolling changes, so a
        // page that fills the screen without scrolling still asks for more once, a scroll that
        // reaches the end asks once it stops, and a finished load that adds items can trigger the
        // next check.
        LaunchedEffect(key1 = list.size, key2 = state.canScrollForward, key3 = state.isScrollInProgress) {
            // hasMore is read from the value captured when the effect launched; it is not a key,
            // so changing it alone does not rerun this check.
            launch {
                //页面滚动停止
                if (hasMore && !state.isScrollInProgress && list.isNotEmpty() && !state.canScrollForward) {
                    // Example: if 10 items fit on screen, canScrollForward is false with no
                    // scroll, so loadMore runs once; if 10 more items arrive, the list can scroll
                    // forward and no call follows until a scroll reaches the end and stops.
                    loadMore()
                }
            }
        }
    }

}
