/*
 * Robolectric tests of WebViewAct, driven through the JavaScript bridge it registers as Android,
 * its WebChromeClient, and the URLs the shadow WebView records. Each test saves privacy consent
 * before launching, because the splash and the page ads act only with consent. launch() keeps
 * every controller so that @After can tear them all down. Page callbacks are checked as the
 * javascript: URL last loaded into the WebView, and work that finishes off the main thread is
 * awaited by polling, with looper idles between sleeps. AdLoadFailureTest runs in a separate
 * config where every ad load fails.
 */
package com.mall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.test.core.app.ApplicationProvider
import com.mall.adlib.adStartReward
import com.mall.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import java.io.File
import java.time.Duration
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

// The WeChat SDK's classes carry no stack map frames, which the JVM's verifier wants; instrumented, they get them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
@RunWith(RobolectricTestRunner::class)
class WebViewActTest {
    /**
     * Read on each use, so it is always the Application of the running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MallApp>()
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * A complete payment JSON; the one-field JSON in the pay test is the bad case.
     */
    private val payJson = """{"partnerid":"p1","prepay_id":"wx01","nonceStr":"n1","timeStamp":"1700000000","paySign":"s1"}"""

    /**
     * Sticky EventBus events are cleared before and after each test, so one left by a test cannot
     * reach the next.
     */
    @Before
    fun clearEvents() = EventBus.getDefault().removeAllStickyEvents()

    @After
    fun closeActivities() {
        controllers.forEach { it.pause().stop().destroy() }
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * With 0 seconds only tasks due now run; larger values advance the paused clock, for delays
     * such as the splash's.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Every launch is registered for teardown and followed by one idle, so start-up work posted to
     * the looper has run.
     */
    private fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get().also { idle() }

    private fun start(consent: Boolean): WebViewAct {
        // Consent is saved before launch because start-up differs with it: with consent the splash
        // ad comes first, without it the page loads at once.
        appViewModel.savePrivacyEnable(consent)
        return launch(WebViewAct::class.java)
    }

    /**
     * The bridge object that the activity registered under the name Android.
     */
    private val WebViewAct.js get() = shadowOf(webView).getJavascriptInterface("Android") as WebViewAct.JsWebInterface
    /**
     * The last URL loaded, whether the page itself or a javascript: callback.
     */
    private val WebViewAct.lastUrl: String? get() = shadowOf(webView).lastLoadedUrl

    /**
     * Calls the chrome client's onShowFileChooser with a single accept type, passes the chosen
     * URIs to onValue, and returns the chooser's Boolean.
     */
    private fun WebViewAct.chooseFile(accept: String, onValue: (Array<Uri>?) -> Unit): Boolean =
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { onValue(it) }, object : WebChromeClient.FileChooserParams() {
            override fun getAcceptTypes() = arrayOf(accept)
            override fun getMode() = MODE_OPEN
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        })

    /**
     * A real 40 by 30 JPEG in filesDir, handed back as the picker's or shot screen's result.
     */
    private fun photo(name: String) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Waits for the resize and save that run off the main thread. */
    private fun awaitValue(get: () -> Array<Uri>?): Array<Uri> {
        // Up to 100 rounds of 50 ms, about five seconds, draining the looper each round; throws if
        // no value ever arrives.
        repeat(100) {
            idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no value")
    }

    @Test
    fun startBeforeConsentLoadsThePageAtOnce() {
        val act = start(consent = false)
        // Without consent the page URL loads during start-up and nothing else is started.
        assertEquals(act.mViewModel.url, act.lastUrl)
        assertNull(shadowOf(act).nextStartedActivity)
    }

    @Test
    fun startAfterConsentShowsTheSplashAdWhoseEndLoadsThePage() {
        val act = start(consent = true)
        // With consent nothing is loaded yet; AdSplashAct is started for a result with request
        // code 100.
        assertNull(act.lastUrl)
        val splashReq = shadowOf(act).nextStartedActivityForResult
        assertEquals(AdSplashAct::class.java.name, splashReq.intent.component?.className)
        assertEquals(100, splashReq.requestCode)

        val splash = launch(AdSplashAct::class.java, splashReq.intent)
        // The splash puts one view into its container and finishes by itself once three seconds
        // have passed.
        assertEquals(1, splash.findViewById<ViewGroup>(R.id.splash_container)!!.childCount)
        assertFalse(splash.isFinishing)
        idle(3)
        assertTrue(splash.isFinishing)
        // Robolectric records started activities without delivering their results, so the splash's
        // result is handed over by hand; the page loads after that.
        shadowOf(act).receiveResult(splashReq.intent, shadowOf(splash).resultCode, shadowOf(splash).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
        assertEquals(act.mViewModel.url, act.lastUrl)
    }

    @Test
    fun privacyStatusFromThePageSurvivesANewAppViewModel() {
        val js = start(consent = false).js
        // Consent written by the page is read back by a freshly built AppViewModel, so it is
        // stored and not just held in the current instance.
        assertFalse(js.readPrivacyStatus())
        js.savePrivacyStatus(true)
        assertTrue(js.readPrivacyStatus())
        assertTrue(AppViewModel(app).isPrivacyEnable.value)
        js.savePrivacyStatus(false)
        assertFalse(AppViewModel(app).isPrivacyEnable.value)
    }

    @Test
    fun pageAdsFillTheirContainersAndCallThePageBack() {
        val act = start(consent = true)
        // The three page ads share one check: each container gets one child and becomes visible,
        // its top margin is the page's 120 plus AppConfig.statusHeight, and the page's onAd
        // callback receives an onViewHeight: message.
        for ((box, call) in listOf<Pair<ViewGroup, (String) -> Unit>>(
            act.adFlow to { cb -> act.js.adFlow(120, 1, 0, 0, cb) },
            act.adBanner to { cb -> act.js.adBanner(120, 1, 0, 0, cb) },
            act.adDrawFlow to { cb -> act.js.adDrawFlow(120, 1, 0, 0, cb) },
        )) {
            call("onAd")
            idle()
            assertEquals(1, box.childCount)
            assertEquals(View.VISIBLE, box.visibility)
            assertEquals(120 + AppConfig.statusHeight, (box.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
            assertTrue(act.lastUrl!!, act.lastUrl!!.startsWith("javascript:if(window.onAd){ onAd('onViewHeight:"))
        }
        // The reward and full-screen ads each report onAdClose to their named callback once four
        // idle seconds have passed.
        act.js.adStartReward("onReward")
        idle(4)
        assertEquals("javascript:if(window.onReward){ onReward('onAdClose'); }", act.lastUrl)
        act.js.adCutFullScreen("onCut")
        idle(4)
        assertEquals("javascript:if(window.onCut){ onCut('onAdClose'); }", act.lastUrl)
        // WebView percent-decodes a javascript: URL before it runs it.
        act.webView.xJsCallback("onAd", "50%27 off")
        // The loaded URL must be percent-encoded so that decoding gives back 50%27 off exactly as
        // passed; left unencoded, the %27 would have decoded to a quote.
        assertEquals("javascript:if(window.onAd){ onAd('50%27 off'); }", Uri.decode(act.lastUrl))
        // The page calls the bridge on WebView's own thread.
        thread { act.js.adHide() }.join()
        idle()
        // Once the background call is joined and the looper drained, the flow container is GONE.
        assertEquals(View.GONE, act.adFlow.visibility)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun pageAdSizesInPxBecomeTheSdkDpOnADenseScreen() {
        val act = start(consent = true)
        act.js.adFlow(0, 1, 300, 150, "onAd")
        idle()
        assertEquals(300, act.adFlow.getChildAt(0).layoutParams.width)
    }

    @Test
    fun pageAdsDoNothingBeforeConsent() {
        // Without consent no ad call adds a view or loads a callback URL, so the page URL is still
        // the last load.
        val act = start(consent = false)
        act.js.adFlow(0, 1, 0, 0, "onAd")
        act.js.adBanner(0, 1, 0, 0, "onAd")
        act.js.adDrawFlow(0, 1, 0, 0, "onAd")
        act.js.adStartReward("onAd")
        idle(3)
        assertEquals(0, act.adFlow.childCount + act.adBanner.childCount + act.adDrawFlow.childCount)
        assertEquals(act.mViewModel.url, act.lastUrl)
    }

    @Test
    fun wechatPaySendsTheRequestFromThePageJsonAndCatchesABadOne() {
        val act = start(consent = false)
        // A request counts as sent when the WeChat SDK logs sendReq under its API tag.
        val sent = { ShadowLog.getLogs().any { it.tag == "MicroMsg.SDK.WXApiImplV10" && it.msg.startsWith("sendReq") } }
        ShadowLog.clear()
        // JSON missing the payment fields is caught: nothing is sent and nothing throws.
        act.js.wechatPay("{\"partnerid\":\"p1\"}", "onPaid")
        assertFalse(sent())
        act.js.wechatPay(payJson, "onPaid")
        // The callback name is kept on the view model for the answer that comes back later.
        assertEquals("onPaid", act.mViewModel.wxCallbackFun)
        // No WeChat is installed here, so the SDK turns the request down at its door.
        assertTrue(sent())
        act.js.wxServiceCenter("corp", "https://work.weixin.qq.com/kfid/x")
        // The service-center call only shows this toast.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast())
    }

    /** WeChat's answer, sent the way the WeChat SDK sends it to the app's wxapi activity. */
    private fun wechatAnswers(errCode: Int): WXPayEntryActivity {
        val bundle = Bundle()
        PayResp().apply { this.errCode = errCode }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=${AppConfig.wxAppId}"
            this.bundle = bundle
        })
        return launch(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun wechatPayResultReachesThePageOrAToast() {
        val act = start(consent = false)
        act.js.wechatPay(payJson, "onPaid")
        // On success the entry activity finishes and the stored callback receives the success
        // text; on a common error only a toast appears.
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_OK).isFinishing)
        assertEquals("javascript:if(window.onPaid){ onPaid('支付成功'); }", act.lastUrl)
        wechatAnswers(BaseResp.ErrCode.ERR_COMM)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aliPayWithoutSuccessShowsAToastAndLeavesThePage() {
        val act = start(consent = false)
        // The order string is not a valid payment, so the result arrives asynchronously as a
        // failure toast, while the page URL stays the last load.
        act.js.aliPay("app_id=1&biz_content=x&sign=s", "onAli")
        repeat(100) {
            idle()
            if (ShadowToast.shownToastCount() > 0) return@repeat
            Thread.sleep(50)
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败,"))
        assertEquals(act.mViewModel.url, act.lastUrl)
    }

    @Test
    fun pageSetsTheStatusBarColour() {
        val act = start(consent = false)
        // A #RRGGBB value becomes an opaque toolbar colour; the second call takes AARRGGBB without
        // the # and keeps its alpha of 0x80.
        act.js.changeStatusBarColor("#336699")
        idle()
        assertEquals(0xFF336699.toInt(), (act.toolbar.background as ColorDrawable).color)
        act.js.changeStatusBar("80FF0000", true)
        idle()
        assertEquals(0x80FF0000.toInt(), (act.toolbar.background as ColorDrawable).color)
    }

    @Test
    fun pageCameraRequestAsksForTheCameraPermission() {
        val act = start(consent = false)
        // The app holds CAMERA, so the page's video-capture request is granted with exactly the
        // resource it asked for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        var granted: Array<String>? = null
        shadowOf(act.webView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://example.com")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() {}
        })
        idle()
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted?.toList())
    }

    @Test
    fun backGoesThroughWebHistoryThenAsksOnceBeforeLeaving() {
        val act = start(consent = false)
        val web = shadowOf(act.webView)
        // While the WebView can go back, one back press goes back once in its history. When it
        // cannot, the first press shows the exit prompt, and a second press shows no further toast
        // and does not go back.
        web.setCanGoBack(true)
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        web.setCanGoBack(false)
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(1, web.goBackInvocations)
    }

    @Test
    fun imageFileChooserOpensThePickerAndHandsThePickedImageToThePage() {
        val act = start(consent = false)
        var value: Array<Uri>? = null
        // An image accept type opens the system photo picker for a result, and the chooser returns
        // true.
        assertTrue(act.chooseFile("image/*") { value = it })
        val pick = shadowOf(act).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.action)
        // The picked file lives in filesDir; the page receives a non-empty file with the same name
        // in cacheDir.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo("picked.jpg"))))
        val uri = awaitValue { value }.single()
        assertEquals(File(act.cacheDir, "picked.jpg"), File(uri.path!!))
        assertTrue(File(uri.path!!).length() > 0)
    }

    @Test
    fun idCardFileChooserOpensTheShotScreenWhoseUriReachesThePage() {
        val act = start(consent = false)
        var value: Array<Uri>? = null
        // The accept type idcardFace opens the shot screen for a result with isFace true; the uri
        // it returns is copied into cacheDir under its own name before it reaches the page.
        assertTrue(act.chooseFile("idcardFace") { value = it })
        val shot = shadowOf(act).nextStartedActivityForResult
        assertEquals(IdCardShotActivity::class.java.name, shot.intent.component?.className)
        assertEquals(IdCardShotActivity.REQUEST_CODE_SHOT, shot.requestCode)
        assertTrue(shot.intent.getBooleanExtra("isFace", false))
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(photo("id_1.jpg"))))
        assertEquals(File(act.cacheDir, "id_1.jpg"), File(awaitValue { value }.single().path!!))
    }
}

// A sandbox of its own (its own config), where the ad SDK is never initialised, so every ad load fails.
@Config(instrumentedPackages = ["com.bytedance.sdk.openadsdk"])
@RunWith(RobolectricTestRunner::class)
class AdLoadFailureTest {
    /**
     * Without an initialised ad SDK the splash finishes on the first idle, and adStartReward
     * reports onAdClose exactly once.
     */
    @Test
    fun failedLoadsEndTheSplashAndTheRewardWait() {
        val splash = Robolectric.buildActivity(AdSplashAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        val keys = mutableListOf<String>()
        splash.adStartReward { keys += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onAdClose"), keys)
    }
}
