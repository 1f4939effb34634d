/*
 * Hands out integer destination and action ids from a shared counter that starts at 2.
 */
package com.leaf.xnavilib.ui.config

object fn_graph {
    var counter = 1 + 1
    val id = 1
    object action {
        val to_detail = counter++
    }

    /**
     * Nested objects initialize on first use, so ids follow access order: using dest first gives 2
     * and 3.
     */
    object dest {
        val detail_pushed = counter++
        val home = "home"
        val detail = counter++
    }
    object args {
        val detail_label = "param1"
    }
}
