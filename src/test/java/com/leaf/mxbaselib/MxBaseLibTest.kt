/*
 * Robolectric tests of the base library's activities, fragment and helpers. Three small subclasses
 * at the top give BaseActivity, BaseComponentActivity and BaseFragment the header views, content
 * root and counting handler they work on. MxBaseLibTest drives those subclasses through
 * Robolectric's activity lifecycle and paused main looper. The remaining tests check the helpers
 * with worked inputs: number parsing, money and colour strings, shared preferences, toolbars,
 * ViewPager2 touch slop, sp sizes and bitmaps.
 */
package com.leaf.mxbaselib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.leaf.mxbaselib.act.BaseActivity
import com.leaf.mxbaselib.act.BaseComponentActivity
import com.leaf.mxbaselib.config.BaseAppInstance
import com.leaf.mxbaselib.ext.getSp2px
import com.leaf.mxbaselib.ext.getXColorValue
import com.leaf.mxbaselib.ext.mxMoneyFmt
import com.leaf.mxbaselib.ext.trimRMB
import com.leaf.mxbaselib.ext.xShadow
import com.leaf.mxbaselib.fg.BaseFragment
import com.leaf.mxbaselib.util.BitmapUtil
import com.leaf.mxbaselib.util.InputUtil
import com.leaf.mxbaselib.util.SharePrefUtil
import com.leaf.mxbaselib.util.resizeWithRatio
import com.leaf.mxbaselib.view.MyAppToolbar
import com.leaf.mxbaselib.view.MyToolbar
import com.leaf.mxbaselib.vp.Vp2Adapter
import com.leaf.mxbaselib.view.WebViewWithProgress
import com.wang.avi.AVLoadingIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Random

/**
 * Builds its layout in code: a LinearLayout header holding the back group, the back text and the
 * title text, plus a MyToolbar, all inside one FrameLayout. The test expects initHeader to show
 * the header and set its title, and initToolbar to make the toolbar the support action bar with
 * its own title.
 */
class HeaderActivity : BaseActivity() {
    lateinit var toolbar: MyToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header starts GONE so that the test can tell initHeader made it visible.
        val header = LinearLayout(this).apply { id = R.id.header; visibility = View.GONE }
        // The back group is also GONE, but performClick still runs its listener, which the test
        // expects to finish the activity.
        header.addView(FrameLayout(this).apply { id = R.id.vg_header_back; visibility = View.GONE })
        header.addView(TextView(this).apply { id = R.id.tv_header_back })
        header.addView(TextView(this).apply { id = R.id.tv_header_title })
        toolbar = MyToolbar(this)
        // Content is set before the two init calls, so the header ids and the toolbar are already
        // in the window when those calls run.
        setContentView(FrameLayout(this).apply { addView(header); addView(toolbar) })
        initHeader("标题")
        initToolbar("工具栏", toolbar)
    }

    /**
     * Shows or hides the progress dialog; the test observes it through
     * ShadowDialog.getLatestDialog.
     */
    fun hud(show: Boolean) = showProgressHUD(show, null, "加载中", "")
}

/**
 * Its only content is an empty FrameLayout, so any child the loading overlay adds is the only
 * child the test can count.
 */
class PlainActivity : BaseComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }
}

/**
 * Counts every message its handler receives, which shows whether queued messages outlive the
 * fragment's removal.
 */
class MsgFragment : BaseFragment() {
    var handled = 0

    override fun initHandler() {
        // Replaces the base class's mHandler with an FgHandler bound to this fragment, whose
        // doHandle only increments the counter.
        mHandler = object : FgHandler(this) { override fun doHandle(msg: Message) { handled++ } }
    }

    /**
     * Goes through the base class's sendMessage2mHandler; delivery waits until the test drains the
     * main looper.
     */
    fun send() = sendMessage2mHandler(1)
}

@RunWith(RobolectricTestRunner::class)
class MxBaseLibTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun baseActivityShowsHeaderToolbarAndLoading() {
        // setup() runs create, start, postCreate, resume and visible, so everything onCreate does
        // with the header and toolbar is finished here.
        val act = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        val header = act.findViewById<View>(R.id.header)!!
        assertEquals(View.VISIBLE, header.visibility)
        assertEquals("标题", act.findViewById<TextView>(R.id.tv_header_title)!!.text)
        assertEquals("工具栏", act.supportActionBar!!.title)

        val root = act.toolbar.parent as FrameLayout
        // showLoading appends an overlay as the root's last child, with a FrameLayout inside it
        // that holds the AVLoadingIndicatorView. Hiding removes that same overlay, so indexOfChild
        // then returns -1.
        BaseActivity.showLoading(act, root, true)
        val overlay = root.getChildAt(root.childCount - 1) as FrameLayout
        assertTrue((overlay.getChildAt(0) as FrameLayout).getChildAt(0) is AVLoadingIndicatorView)
        BaseActivity.showLoading(act, root, false)
        assertEquals(-1, root.indexOfChild(overlay))

        act.hud(true)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        act.hud(false)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        act.findViewById<View>(R.id.vg_header_back)!!.performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun inputRules() {
        // Worked cases: surrounding quotes are dropped, so "\"12\"" gives 12, while anything that
        // is not a number, including "12a", gives 0. Fractions are dropped, so "1.5" gives 1 and
        // 2.5 gives 2L. getBool is true for "2", "1.5" and 5L, and false for the non-number "yes".
        assertEquals(12, InputUtil.inputInteger("\"12\""))
        assertEquals(0, InputUtil.inputInteger("abc"))
        assertEquals(0, InputUtil.inputInteger("12a"))
        assertFalse(InputUtil.isNumeric("3-4"))
        assertEquals(1, InputUtil.inputInteger("1.5"))
        assertEquals(2L, InputUtil.inputLong(2.5))
        assertEquals(3L, InputUtil.inputLong("3.0"))
        assertTrue(InputUtil.getBool("2"))
        assertTrue(InputUtil.getBool("1.5"))
        assertTrue(InputUtil.getBool(5L))
        assertFalse(InputUtil.getBool("yes"))
    }

    @Test
    fun stringRules() {
        // mxMoneyFmt adds a ¥ prefix and pads to two decimals by default. With false, a whole "12"
        // stays "¥12", but "¥1.5" still becomes "¥1.50" without a doubled ¥. The string "null"
        // gives an empty result. trimRMB strips every ¥ wherever it sits. getXColorValue reads
        // #RRGGBB as opaque and #AARRGGBB with its own alpha, and returns 0 for null.
        assertEquals("¥12.00", "12".mxMoneyFmt())
        assertEquals("¥12", "12".mxMoneyFmt(false))
        assertEquals("¥1.50", "¥1.5".mxMoneyFmt(false))
        assertEquals("", "null".mxMoneyFmt())
        assertEquals("5", "¥¥5¥".trimRMB())
        assertEquals(Color.RED, "#FF0000".getXColorValue())
        assertEquals(Color.argb(0x80, 255, 0, 0), "#80FF0000".getXColorValue())
        assertEquals(0, null.getXColorValue())
    }

    @Test
    fun sharePrefSavesAndReadsBack() {
        // An empty key is never stored, so reading it back gives the default null; clear() removes
        // the rest, so count falls back to its default 0.
        SharePrefUtil.saveString(app, "name", "mall")
        SharePrefUtil.saveInt(app, "count", 3)
        SharePrefUtil.saveString(app, "", "ignored")
        assertEquals("mall", SharePrefUtil.getString(app, "name", null))
        assertEquals(3, SharePrefUtil.getInt(app, "count", 0))
        assertNull(SharePrefUtil.getString(app, "", null))
        SharePrefUtil.clear(app)
        assertEquals(0, SharePrefUtil.getInt(app, "count", 0))
    }

    @Test
    fun webViewWithProgressCallsItsListener() {
        val webView = WebViewWithProgress(app)
        val seen = mutableListOf<String>()
        webView.setPageLodListener(object : WebViewWithProgress.onPageLoadListener {
            override fun onPageLoadFinished(url: String?) { seen += "finished $url" }
            override fun onPageStart(url: String?) { seen += "start $url" }
        })
        // The WebViewClient the view installed is called directly, in the order a page load would
        // call it.
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, "https://m.test/", null)
        assertEquals(View.VISIBLE, webView.progressBar.visibility)
        client.onPageFinished(webView, "https://m.test/")
        // Draining the looper lets anything posted from onPageFinished run before the listener
        // order and the hidden progress bar are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start https://m.test/", "finished https://m.test/"), seen)
        assertEquals(View.GONE, webView.progressBar.visibility)
    }

    @Test
    fun loadingOverlayShowsAgainAndHidesBeforeAnyShow() {
        // The bare FrameLayout that PlainActivity set as content is the overlay's parent here.
        val act = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val root = act.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        // Hiding before anything has been shown must not throw.
        act.showLoadingWhite(root, false)
        BaseComponentActivity.showLoading(act, root, true)
        BaseComponentActivity.showLoading(act, root, false)
        BaseComponentActivity.showLoading(act, root, true)
        // Show, hide, show leaves exactly one child, so the overlay comes back after it has been
        // removed.
        assertEquals(1, root.childCount)
        val header = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        // The same call on an activity built on BaseActivity has no assertion; it only must not
        // throw.
        header.showLoadingWhite(header.toolbar.parent as FrameLayout, false)
    }

    @Test
    fun fragmentDropsQueuedMessagesWhenRemoved() {
        val act = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        val fg = MsgFragment()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        // The first message is delivered by the idle below, so handled becomes 1.
        fg.send()
        shadowOf(Looper.getMainLooper()).idle()
        // This second message is still queued when the fragment is removed, and handled stays at
        // 1, so removal drops it.
        fg.send()
        act.supportFragmentManager.beginTransaction().remove(fg).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fg.handled)
    }

    @Test
    fun toolbarsTakeXmlTitleAndCentreNavButton() {
        val act = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        // MyToolbar takes its title from the app's own title attribute, and MyAppToolbar from the
        // framework's android:title.
        assertEquals("标题", MyToolbar(act, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "标题").build()).title)
        val appBar = MyAppToolbar(act, Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "标题").build())
        assertEquals("标题", appBar.title)
        // Setting the title colour on toolbars that have no title must not throw.
        MyToolbar(act).setTitleColor(Color.RED)
        MyAppToolbar(act).setTitleColor(Color.RED)
        (act.toolbar.parent as FrameLayout).addView(appBar)
        // appBar is first added to the window, and the looper is drained so that its navigation
        // button exists before its gravity is read.
        appBar.setNavigationIcon(R.drawable.base_title_btn_back_center)
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (0 until appBar.childCount).map { appBar.getChildAt(it) }.first { it is ImageButton }
        // The button for this centred back icon gets Gravity.CENTER in its layout params.
        assertEquals(Gravity.CENTER, (nav.layoutParams as android.app.ActionBar.LayoutParams).gravity)
    }

    @Test
    fun vp2RefreshReducesDragSensitivityOnce() {
        val act = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        val vp = ViewPager2(act)
        val adapter = Vp2Adapter(act.supportFragmentManager, act.lifecycle, 2) { Fragment() }
        adapter.refresh(vp)
        // Calling refresh twice must not scale the slop twice: for a paging slop s, the inner
        // RecyclerView (child 0 of the ViewPager2) ends with 8s, not 64s.
        adapter.refresh(vp)
        // mTouchSlop is private to RecyclerView, so it is read by reflection.
        val slop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        assertEquals(ViewConfiguration.get(act).scaledPagingTouchSlop * 8, slop.getInt(vp.getChildAt(0)))
    }

    @Test
    fun spSizeAndShadowBackground() {
        val density = BaseAppInstance.shared.density
        // At density 2, 10 sp becomes 20 px; the previous density is restored in finally, so later
        // code sees it unchanged.
        BaseAppInstance.shared.density = 2f
        try {
            assertEquals(20, 10.getSp2px())
        } finally {
            BaseAppInstance.shared.density = density
        }
        // Draws the shadowed view into a 20 by 20 bitmap; there is no assertion, and the draw only
        // must not throw.
        val view = View(app).apply { xShadow(4f, 1f, 1f, Color.WHITE); layout(0, 0, 20, 20) }
        view.draw(Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bitmapsKeepRatioAndCompressionStopsAtQualityZero() {
        // A 100 by 50 red bitmap fitted into 100 by 100 keeps its ratio, so it fills only part of
        // the height. Pixel (50, 50) lies in the red band and pixel (50, 90) in the white fill.
        val red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val out = red.resizeWithRatio(100, 100)
        assertEquals(Color.RED, out.getPixel(50, 50))
        assertEquals(Color.WHITE, out.getPixel(50, 90))

        val rnd = Random(1)
        // Seeded random pixels, made opaque by or-ing in Color.BLACK, which sets alpha to 0xFF.
        // Noise like this compresses poorly, which pushes the compression down to the quality 0
        // that the test name refers to.
        val noise = Bitmap.createBitmap(IntArray(600 * 600) { rnd.nextInt() or Color.BLACK }, 600, 600, Bitmap.Config.ARGB_8888)
        assertEquals(600, BitmapUtil.reSize(noise, 0).width)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // With external storage reported as mounted, the save must return a path to a non-empty
        // file.
        assertTrue(File(BitmapUtil.savePhotoToCache(noise, 0)!!).length() > 0)
    }
}
