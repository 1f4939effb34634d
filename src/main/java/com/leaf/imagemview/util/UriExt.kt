/*
 * Maps Int resource ids to Fresco resource URIs; main prints a sample res URI.
 */
package com.leaf.imagemview.util

import android.net.Uri
import com.facebook.common.util.UriUtil

fun main(args: Array<String>) {
    Uri.Builder().scheme("res").path("2").build().let { println(it.toString()) }
}

val Int.xResourceFrescoUri
    get() = UriUtil.getUriForResourceId(this)
