package com.leaf.composelib.view

/**
 * Content type for every item of the horizontal list: always `null`.
 * The item at the index is still read from [items].
 */
private class HorizontalListContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reading items[index] throws for an out-of-range index before null is returned.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
