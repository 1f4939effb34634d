/*
 * Lays out a list as a fixed grid of span cells per line, padding each cell by itemPadding and
 * passing each item with its position in the list to itemContent. MyStillGridFor builds every row
 * at once from Column and Row. MyGridFor and MyHorizontalGridFor give the items to lazy grids,
 * where span counts columns or rows. All three pad horizontally by hPadding, fill the width, and
 * then let onModifier change that modifier.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

/**
 * 列表渲染イテム
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> MyStillGridFor(
    items: List<T> = emptyList(),
    span: Int = 3,
    itemPadding: Double = 2.5,
    hPadding: Int = 0,
    onModifier: (Modifier) -> Modifier = { it },
    itemContent: @Composable (item: T, Int) -> Unit
) {
    val modification = Modifier
        .padding(horizontal = hPadding.dp)
        .fillMaxWidth()
    // Rows are the item count divided by span, rounded up: 7 items with span 3 give ceil(2.33) = 3
    // rows, and an empty list gives 0.
    val rowCount=ceil(items.size*1.0/span).toInt()
    Column(
        modifier = onModifier(modification),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Column is inline, so this return leaves MyStillGridFor before any row is emitted, and
        // the Column stays empty.
        if (rowCount < 1) return
        // chunked makes lists of at most span items, and only the last one can be shorter.
        items.chunked(span).forEachIndexed { index, itemList ->
            Row (
                modifier=Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
                // Every row emits span boxes of equal weight, so a short last row keeps its cells
                // as wide as the cells of full rows and leaves its trailing boxes empty.
                repeat(span) {
                    // Maps the cell back to its position in items: with span 3, row 2 and cell 1
                    // give 2*3+1 = 7.
                    val itemIndex=index*span+it
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.Top)
                            .padding(itemPadding.dp),
                        contentAlignment = Alignment.Center,
                        content = {
                            if (it<itemList.size) {
                                itemContent(itemList[it], itemIndex)
                            }
                        },
                    )
                }
            }
        }

    }
}
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> MyGridFor(
    items: List<T> = emptyList(),
    span: Int = 3,
    itemPadding: Double = 2.5,
    hPadding: Int = 0,
    onModifier: (Modifier) -> Modifier = { it },
    itemContent: @Composable (item: T, Int) -> Unit
) {
    val modification = Modifier
        .padding(horizontal = hPadding.dp)
        .fillMaxWidth()
    // Only visible cells are composed, and the index given by items() is already the position in
    // the list.
    LazyVerticalGrid(
        columns = GridCells.Fixed(span),
        modifier = onModifier(modification),
        content = {
            items(
                items.size,
                itemContent = { index ->
                    Box(modifier = Modifier.padding(itemPadding.dp)) {
                        itemContent(items[index], index)
                    }
                }
            )
        }
    )
}
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> MyHorizontalGridFor(
    items: List<T> = emptyList(),
    span: Int = 3,
    itemPadding: Double = 2.5,
    hPadding: Int = 0,
    onModifier: (Modifier) -> Modifier = { it },
    itemContent: @Composable (item: T, Int) -> Unit
) {
    val modification = Modifier
        .padding(horizontal = hPadding.dp)
        .fillMaxWidth()
    // The grid has span rows and grows sideways, and cells fill each column from top to bottom
    // before moving on to the next column.
    LazyHorizontalGrid(
        rows = GridCells.Fixed(span),
        modifier = onModifier(modification),
         content = {
            items(
                items.size,
                itemContent = { index ->
                    Box(modifier = Modifier.padding(itemPadding.dp)) {
                        itemContent(items[index], index)
                    }
                }
            )
        }
    )
}
