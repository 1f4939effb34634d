package com.leaf.composelib.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Notice shown in place of content, e.g. at the end of a list when nothing more is left to load.
 */
@Composable
fun ChiefNoContentPage(text: String) {
    // Full width with 15dp padding keeps the text centred across the list, not at its start edge.
    Box(modifier = Modifier.fillMaxWidth().padding(15.dp), contentAlignment = Alignment.Center) {
        MyGrayText(text)
    }
}
