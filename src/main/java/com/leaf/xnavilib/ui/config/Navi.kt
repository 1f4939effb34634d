/*
 * Extension helpers that compare the current route with string resources and turn values into
 * route strings and deep-link URIs.
 */
package com.leaf.xnavilib.ui.config

import android.content.Context
import androidx.navigation.NavController
import com.leaf.xnavilib.R

val NavController?.fnIsHome: Boolean
    get() = this?.run {
        currentDestination?.route == context!!.resources.getString(R.string.xn_route_start)
    } ?: false

/**
 * Goes up one level unless already on the entry route; a null controller or no current destination
 * does nothing.
 */
fun NavController?.fnBack() {
    this?.run {
        currentDestination?.apply {
            if (route != context!!.resources.getString(R.string.xn_route_entry))
                navigateUp()
        } ?: return
    } ?: return
}

val Int.xnRoute: String get() = this.toString()
fun Any?.bxnUri(ctx: Context) = "${ctx.resources.getString(R.string.xn_uri_prefix)}/$this"
val Any?.fnUri get() = "http://navhost.example/${this}"
