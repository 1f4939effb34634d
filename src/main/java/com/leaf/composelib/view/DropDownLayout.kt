/*
 * Shows a generic list as a Material 3 dropdown menu whose visibility comes only from the caller's
 * isExpand flag, labelling each entry with its toString() and passing taps back with the item and
 * its position.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.leaf.composelib.ext.vsp

@Composable
fun <T> OMyDropDownLayout(
    items: List<T>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isExpand: Boolean = false,
    dividerColor: Color = Color.LightGray,
    onItemClick: (item: T, index: Int) -> Unit = { _, _ -> },
) {
    // The empty onDismissRequest means taps outside or a back press leave the menu open, so the
    // caller has to set isExpand to false itself, for example from onItemClick.
    DropdownMenu(expanded = isExpand,
        onDismissRequest = {},
        modifier = modifier
    ) {
        items.forEachIndexed { index, item ->
            DropdownMenuItem(
                text = { MyBlackText(text = item.toString()) },
                onClick = {
                    onItemClick(item, index)
                },
                colors = MenuDefaults.itemColors()
            )
            // Divider between entries, none after the last one
            if (index < items.size - 1) {
                // For three items, dividers follow indexes 0 and 1 only.
                Divider(
                    thickness = 1.vsp,
                    color = dividerColor
                )
            }
        }
    }
}
