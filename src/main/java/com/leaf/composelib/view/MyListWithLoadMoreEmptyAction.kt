/*
 * A singleton () -> Unit whose invoke does nothing.
 */
package com.leaf.composelib.view

private object MyListWithLoadMoreEmptyAction : () -> Unit {
    override fun invoke() {}
}
