/*
 * A singleton (Modifier) -> Modifier that returns its argument unchanged.
 */
package com.leaf.composelib.view

import androidx.compose.ui.Modifier

private object MyListWithLoadMoreIdentity : (Modifier) -> Modifier {
    override fun invoke(it: Modifier): Modifier {
        return it
    }
}
