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
    // The input is a single line with a fixed 35dp height. The keyboard's search action hands the
    // current text to onSearchGo.
    MyInput(
        text = search,
        hint = hint,
        onValueChange = onValueChange,
        lines = 1,
        imeType = MImeTypeEn.Search,
        leading = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
        bgColor = Color.White,
        onImeGo = onSearchGo,
        vPadding = vPadding,
        radiusPercent = 15,
        onModifier = { it.height(35.dp) }
    )
}
