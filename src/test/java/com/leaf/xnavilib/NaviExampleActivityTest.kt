/*
 * Robolectric tests of NaviExampleActivity's navigation. The private helpers read the nav host's
 * current destination and its top fragment, click and then drain the looper, and read label text.
 * One test walks from home to detail to a pushed page and back again; the other starts from a deep
 * link and then receives a second link.
 */
package com.leaf.xnavilib

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.navigation.findNavController
import com.leaf.xnavilib.ui.config.fnUri
import com.leaf.xnavilib.ui.config.fn_graph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NaviExampleActivityTest {
    /**
     * Runs main-looper tasks due within one second, which is enough for navigation transactions to
     * finish.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    private val NaviExampleActivity.dest get() = findNavController(R.id.nav_host).currentDestination
    private val NaviExampleActivity.shown
        get() = supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.primaryNavigationFragment
    /**
     * Every click drains the looper, so the destination is current when the next line reads it.
     */
    private fun NaviExampleActivity.click(id: Int) = findViewById<TextView>(id)!!.performClick().also { idle() }
    private fun NaviExampleActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun homeDetailPushedAndBack() {
        val act = Robolectric.buildActivity(NaviExampleActivity::class.java).setup().get()
        assertEquals("home", act.dest?.route)
        val home = act.shown!!
        act.click(R.id.btn_to_detail)
        assertEquals(fn_graph.dest.detail, act.dest?.id)
        assertEquals("图表", act.text(R.id.tv_detail_label))
        // hidden, not replaced
        assertTrue(home.isHidden && home.isAdded)
        act.click(R.id.btn_to_pushed)
        assertEquals(fn_graph.dest.detail_pushed, act.dest?.id)
        act.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(fn_graph.dest.detail, act.dest?.id)
        act.click(R.id.btn_back)
        assertEquals("home", act.dest?.route)
        // Returning home shows the very fragment that was hidden, not a new instance.
        assertSame(home, act.shown)
        assertFalse(home.isHidden)
        // At home, onBackPressed shows a toast with the route and keeps the activity: it neither
        // navigates nor finishes.
        act.onBackPressed()
        assertEquals("home", ShadowToast.getTextOfLatestToast())
        assertEquals("home", act.dest?.route)
        assertFalse(act.isFinishing)
    }

    @Test
    fun deepLinkOpensDetailWithTitle() {
        // The detail destination's link with param1=Hi; the detail page shows Hi as its title.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(fn_graph.dest.detail.fnUri + "?param1=Hi"))
        val ctrl = Robolectric.buildActivity(NaviExampleActivity::class.java, link).setup()
        val act = ctrl.get()
        idle()
        assertEquals(fn_graph.dest.detail, act.dest?.id)
        assertEquals("Hi", act.text(R.id.tv_detail_title))
        assertEquals("图表", act.text(R.id.tv_detail_label))
        // a link to a running activity comes through onNewIntent
        ctrl.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(fn_graph.dest.home.fnUri)))
        assertEquals("home", act.dest?.route)
    }
}
