package com.leaf.composelib.view

internal class MyListWithLoadMoreTypeFn(private val items: List<Any>) : ((Int) -> Nothing?) {
    // Content type is always null; the item is still looked up by index
    override operator fun invoke(index: Int): Nothing? {
        items[index]
        return null
    }
}
