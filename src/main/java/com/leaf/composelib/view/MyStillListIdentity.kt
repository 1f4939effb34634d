/*
 * A singleton (Modifier) -> Modifier that returns the modifier it is given, unchanged.
 */
package com.leaf.composelib.view

import androidx.compose.ui.Modifier

private object MyStillListIdentity : (Modifier) -> Modifier {
    override fun invoke(it: Modifier): Modifier {
        return it
    }
}
