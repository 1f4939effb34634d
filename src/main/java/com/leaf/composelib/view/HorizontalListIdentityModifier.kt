package com.leaf.composelib.view

import androidx.compose.ui.Modifier

/**
 * Default modifier transform; returns the modifier unchanged.
 */
private fun HorizontalListIdentityModifier(modifier: Modifier): Modifier = modifier
