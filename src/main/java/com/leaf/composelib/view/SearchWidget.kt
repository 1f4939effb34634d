package com.leaf.composelib.view

import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun OhSearchView(
    hint: String = "搜索",
    search: String = "",
    vPadding: Int = 10,
    onValueChange: (String) -> Unit = {},
    onSearchGo: (String) -> Unit = {}
) {
    // The input is a single line capped at 50 characters, with a fixed 35dp height. The keyboard's
    // search action hands the current text to onSearchGo.
    MyInput(
        value = search,
        hint = hint,
        onValueChange = onValueChange,
        maxLength = 50,
        singleLine = true,
        imeAction = MImeTypeEn.Search,
        leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        bgColor = Color.White,
        onSearch = onSearchGo,
        vPadding = vPadding,
        roundCorner = 15,
        modifier = { it.height(35.dp) }
    )
}
