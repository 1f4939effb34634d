/*
 * Shows a full-size horizontal pager of count pages, each drawn by content, with an optional dot
 * indicator below it. Pager and indicator share one remembered pager state, and any index emitted
 * by navigate animates the pager to that page.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.leaf.composelib.ui.MzThemeColors

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest

import kotlin.math.abs

@Composable
fun OhGooglePager(
    count:Int = 10,
    content: @Composable (Int) -> Unit,
    navigate:MutableStateFlow<Int>?=null,
    hasIndicator:Boolean = true,
    indicatorColor:Color = MzThemeColors.colorPrimary,
    indicatorSize: Float = 10f,
    indicatorBottomMargin: Float = 10f
){

    val state = rememberPagerState()
    if (null!=navigate){
        // Keyed on navigate and count, so collection restarts when either changes; the effect is
        // cancelled when this composable leaves composition.
        LaunchedEffect(navigate, count) {
            // collectLatest drops an animation still running when a newer index arrives. With
            // count 10, emitting -13 gives -13 % 10 = -3, and abs then gives page 3.
            navigate.collectLatest {
                // wrap the requested index into the page range
                val index = abs(it%count)
                state.animateScrollToPage(index)
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize()){
        // weight(1f) gives the pager the height left after the indicator.
        HorizontalPager(
            count = count,
            state = state,
            contentPadding = PaddingValues(horizontal = 32.dp),
            modifier = Modifier.weight(1f).fillMaxWidth(),
        ) { page ->
            content(page)
        }
        if (hasIndicator){
            // Reading the pager's state makes the active dot follow the current page, including
            // navigate-driven scrolls.
            HorizontalPagerIndicator(
                pagerState = state,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = indicatorBottomMargin.dp),
                activeColor = indicatorColor,
                inactiveColor = MzThemeColors.textGray,
                indicatorWidth = indicatorSize.dp,
                indicatorHeight = indicatorSize.dp
            )
        }

    }

}
