/*
 * Builds the app's navigation graph from string resources and route constants, and offers helpers
 * that navigate with a shared left/right slide animation. The graph getter registers three
 * fragment destinations, two of them with deep links. The xnGo helpers put each call's extras into
 * a fresh Bundle and use the slide options when the caller passes none.
 */
package com.leaf.xnavilib.ui.config

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.navOptions
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.fragment
import com.leaf.xnavilib.R
import com.leaf.xnavilib.ui.main.DetailFragment
import com.leaf.xnavilib.ui.main.DetailNavArg
import com.leaf.xnavilib.ui.main.DetailPushedFg
import com.leaf.xnavilib.ui.main.MainFragment

val NavController.fnGraph: NavGraph
    get() {
        // The !! throws if the controller's context is null.
        val start = context!!.resources.getString(R.string.xn_route_start)
        val entry = context!!.resources.getString(R.string.xn_route_entry)
        return navigatorProvider.let { provider ->
            NavGraphBuilder(provider, start, entry)
        }.also { graph ->
            //main
            graph.fragment<MainFragment>(fn_graph.dest.home) {
                deepLink(fn_graph.dest.home.fnUri)
                xoBuildAnim()
            }
            //detail
            graph.fragment<DetailFragment>(fn_graph.dest.detail) {
                // The query parameter is named by ARG_PARAM1, so a link like the detail URI plus
                // "?param1=x" also opens this destination, with x as the title argument.
                deepLink(fn_graph.dest.detail.fnUri + "?${DetailFragment.ARG_PARAM1}={title}")
                // When a caller omits this Parcelable argument, the destination receives the
                // default DetailNavArg below.
                argument(DetailFragment.ARG_PARAM2) {
                    type = NavType.ParcelableType(DetailNavArg::class.java)
                    defaultValue = DetailNavArg("图表")
                }
            }
            graph.fragment<DetailPushedFg>(fn_graph.dest.detail_pushed)
        }.build()
    }

private fun FragmentNavigatorDestinationBuilder.xoBuildAnim() {
    navOptions {
        anim {
            enter = R.anim.in_from_left
            exit = R.anim.out_to_left
            popEnter = R.anim.in_from_right
            popExit = R.anim.out_to_right
        }
    }
}





/**
 * Being a getter, each access builds a new NavOptions; pop transitions slide the opposite way to
 * forward ones.
 */
private val xSlideAnim: NavOptions
    get() = NavOptions.Builder().also { b ->
        b.setEnterAnim(R.anim.in_from_left)
        b.setExitAnim(R.anim.out_to_left)
        b.setPopEnterAnim(R.anim.in_from_right)
        b.setPopExitAnim(R.anim.out_to_right)
    }.build()

/** @see action */
fun Fragment.xnGo(routeId: Int, argsAdd: Bundle.() -> Unit = {}) =
    findNavController().xnGo(routeId, argsAdd)

fun NavController.xnRouteGo(routeId: String) {
    navigate(routeId, xSlideAnim)
}

/**
 * Calls without options resolve here rather than to the three-parameter overload, because Kotlin
 * prefers the candidate that needs no defaulted parameters.
 */
fun NavController.xnGo(
    routeId: Int,
    argsAdd: Bundle.() -> Unit = {}
) {
    navigate(routeId, Bundle().apply(argsAdd), xSlideAnim)
}


fun NavController.xnGo(
    routeId: Int,
    argsAdd: Bundle.() -> Unit = {},
    options: NavOptions? = null
) {
    // A null options argument falls back to the slide animation.
    navigate(routeId, Bundle().apply(argsAdd), options ?: xSlideAnim)
}
