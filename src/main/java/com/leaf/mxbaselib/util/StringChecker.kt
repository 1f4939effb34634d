package com.leaf.mxbaselib.util

/**
 * trim removes one pair of quotes only, and blanks inside them stay: "\" 1 \"" gives " 1 ".
 */
object StringChecker {
    fun isNumeric(str: String?) = InputUtil.isNumeric(str)

    /**
     * Drops surrounding blanks and the double quotes of a JSON-style number, so "\"12\"" gives "12".
     */
    fun trim(str: String?): String? = str?.trim()?.removeSurrounding("\"")
}
