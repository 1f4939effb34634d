package com.leaf.composelib.view

/**
 * Default load-more action; does nothing.
 */
private fun ListEmptyAction() {
}
