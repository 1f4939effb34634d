/*
 * Checks that ComposeHomeFg builds its navigation host through XGraphComposeConfig.navHostBuildFn
 * and moves that host on EventBus events. It starts at route a, goes to b on a goRoute event and
 * returns to a on a back event.
 */
package com.talnemex.fgnavi.fg

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.talnemex.fgnavi.config.XGraphComposeConfig
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ComposeHomeFgTest {
    @Test
    fun buildsConfiguredGraphAndFollowsRouteAndBackEvents() {
        var nc: NavHostController? = null
        // The build function keeps the controller it is handed in nc, so the assertions can read
        // its current route.
        XGraphComposeConfig.navHostBuildFn = { c, _ ->
            nc = c
            NavHost(c, startDestination = "a") {
                composable("a") {}
                composable("b") {}
            }
        }
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, ComposeHomeFg()).commitNow()
        // Runs pending main-looper work, such as composition, so that the controller exists before
        // the assertion reads it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("a", nc?.currentDestination?.route)
        EventBus.getDefault().post(UiComposeHomeEvent.goRoute("b"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("b", nc?.currentDestination?.route)
        // Popping b leaves a, the start destination, on top again.
        EventBus.getDefault().post(UiComposeHomeEvent.back())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("a", nc?.currentDestination?.route)
    }
}
