package com.leaf.mxbaselib

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.leaf.mxbaselib.act.BaseActivity
import com.leaf.mxbaselib.ext.getXColorValue
import com.leaf.mxbaselib.ext.mxMoneyFmt
import com.leaf.mxbaselib.ext.trimRMB
import com.leaf.mxbaselib.util.InputUtil
import com.leaf.mxbaselib.util.SharePrefUtil
import com.leaf.mxbaselib.view.MyToolbar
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
import org.robolectric.shadows.ShadowDialog

class HeaderActivity : BaseActivity() {
    lateinit var toolbar: MyToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val header = LinearLayout(this).apply { id = R.id.header; visibility = View.GONE }
        header.addView(FrameLayout(this).apply { id = R.id.vg_header_back; visibility = View.GONE })
        header.addView(TextView(this).apply { id = R.id.tv_header_back })
        header.addView(TextView(this).apply { id = R.id.tv_header_title })
        toolbar = MyToolbar(this)
        setContentView(FrameLayout(this).apply { addView(header); addView(toolbar) })
        initHeader("标题")
        initToolbar("工具栏", toolbar)
    }

    fun hud(show: Boolean) = showProgressHUD(show, null, "加载中", "")
}

@RunWith(RobolectricTestRunner::class)
class MxBaseLibTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun baseActivityShowsHeaderToolbarAndLoading() {
        val act = Robolectric.buildActivity(HeaderActivity::class.java).setup().get()
        val header = act.findViewById<View>(R.id.header)!!
        assertEquals(View.VISIBLE, header.visibility)
        assertEquals("标题", act.findViewById<TextView>(R.id.tv_header_title)!!.text)
        assertEquals("工具栏", act.supportActionBar!!.title)

        val root = act.toolbar.parent as FrameLayout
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
        assertEquals(12, InputUtil.inputInteger("\"12\""))
        assertEquals(0, InputUtil.inputInteger("abc"))
        assertEquals(0, InputUtil.inputInteger("12a"))
        assertFalse(InputUtil.isNumeric("3-4"))
        assertTrue(runCatching { InputUtil.inputInteger("1.5") }.exceptionOrNull() is ArithmeticException)
        assertTrue(InputUtil.getBool("2"))
        assertFalse(InputUtil.getBool("yes"))
    }

    @Test
    fun stringRules() {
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
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, "https://m.test/", null)
        assertEquals(View.VISIBLE, webView.progressBar.visibility)
        client.onPageFinished(webView, "https://m.test/")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start https://m.test/", "finished https://m.test/"), seen)
        assertEquals(View.GONE, webView.progressBar.visibility)
    }
}
