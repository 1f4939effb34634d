package com.leaf.composelib.view

/**
 * Maps an item index to the key that [key] gives for the item at that index.
 */
private class HorizontalListItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items; key must be unique per item.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
