/*
 * Hosts one WebView page and bridges its JavaScript to native features: file picking, camera and
 * microphone permissions, ads, WeChat and Alipay payment, toolbar styling and a privacy-consent
 * flag. onCreate configures the view, then either opens the splash activity when consent is set,
 * loading the page from its result in onActivityResult, or marks the splash as done so that
 * onResume loads the page. Page scripts call JsWebInterface under the name Android, and native
 * results go back through xJsCallback, which calls a named global JS function with one string.
 * filePathCallback is shared by the chooser override, uploadBloc and onActivityResult to answer
 * each pending web file request.
 */
package com.mall

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.github.airk.tool.sobitmap.PhotoResizeHelper
import com.gyf.immersionbar.ImmersionBar
import com.leaf.mxbaselib.ext.getScreenRectDp
import com.leaf.mxbaselib.ext.getXColorValue
import com.leaf.mxbaselib.ext.getXsVal
import com.leaf.mxbaselib.util.BitmapUtil
import com.leaf.mxbaselib.util.CommonUtils
import com.leaf.mxbaselib.util.FileMUtils
import com.leaf.mxbaselib.util.InputUtil
import com.leaf.mxbaselib.view.WebViewWithProgress
import com.mall.adlib.adAppInit
import com.mall.adlib.adBanner
import com.mall.adlib.adCutFullScreen
import com.mall.adlib.adDrawFlow
import com.mall.adlib.adFlow
import com.mall.adlib.adStartReward
import com.mall.ext.PickSinglePhotoContract
import com.mall.ext.chooseImage
import com.mall.wx.WechatPayResultEvt
import com.mall.wx.wxPay
import com.mall.wx.wxServiceCenter
import com.mall.wx.xAlipayCall
import com.tbruyelle.rxpermissions3.RxPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The single screen of the app; the WebView, the toolbar and four ad containers all come from
 * activity_web_view, so every view field is valid only after setContentView.
 */
class WebViewAct : AppCompatActivity() {

    /**
     * A getter rather than a stored field, so it always yields this activity; lambdas and
     * JsWebInterface use it where a bare this would mean the inner class.
     */
    val mContext: WebViewAct get() = this
    val mViewModel by viewModels<WebviewVm>()
    /**
     * Lazy with !!, so the first access must come after setContentView in onCreate, or
     * findViewById returns null and the !! throws.
     */
    val webView: WebViewWithProgress by lazy { findViewById<WebViewWithProgress>(R.id.web_view)!! }
    val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }

    //广告布局
    val adBanner by lazy { findViewById<ViewGroup>(R.id.ad_banner)!! }
    val adFlow by lazy { findViewById<ViewGroup>(R.id.ad_flow)!! }
    val adDrawFlow by lazy { findViewById<ViewGroup>(R.id.ad_draw_flow)!! }
    /**
     * Unlike the other three containers, this one is never handed to an ad loader here; only
     * adHide changes it.
     */
    val adContainer: ViewGroup by lazy { findViewById<ViewGroup>(R.id.ad_box)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        registerEvent()
        // Stores screen width in dp minus 44, e.g. a 360dp-wide screen gives 316.
        AppConfig.photoHeightInDp = getScreenRectDp().width().toInt() - 44
        toolbar.setBackgroundColor(toolbar.resources.getColor(R.color.colorPrimary))
        // Dark status-bar icons, with the toolbar padded to sit below the status bar; the status
        // bar height is read only after init and kept in AppConfig.
        var bar = ImmersionBar.with(this, false)
        bar.statusBarDarkFont(true)
        bar.titleBar(toolbar)
        bar.init()
        AppConfig.statusHeight = ImmersionBar.getStatusBarHeight(this)
        // Registered before any loadUrl call, because an injected object becomes visible to
        // scripts only from the next page load onward.
        webView.addJavascriptInterface(JsWebInterface(), "Android")
        // onWxPayResult is sticky, so a payment result posted before this line is delivered as
        // soon as registration happens.
        EventBus.getDefault().register(this)
        // Back first walks the web history; at the root, a second press within 2000 ms sends the
        // task to the background instead of finishing. exitTime starts at 0, so the first press
        // always shows the toast; a press at 10000 ms sets exitTime, and another at 11500 ms (1500
        // ms apart) moves the task back.
        onBackPressedDispatcher.addCallback {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    CommonUtils.showToast(mContext, "再按一次退出程序")
                    exitTime = System.currentTimeMillis()
                } else {
                    moveTaskToBack(true)
                }
            }
        }

        // JavaScript must be on for the Android bridge and for xJsCallback to run.
        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            loadWithOverviewMode = true
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Joins all accept types with commas, e.g. ["idcardFace"] gives "idcardFace". With
                // null params the string is null, so neither branch matches and the default
                // handler runs.
                var acceptTypeString = fileChooserParams?.acceptTypes?.joinToString(",")
                Log.d("onShowFileChooser", "acceptTypeString: $acceptTypeString")

                // Case-insensitive prefix check. The callback is kept in the activity because the
                // shot result arrives later in onActivityResult; "Face" anywhere in the string
                // selects the face side.
                if (acceptTypeString?.startsWith("idcard", true) == true) {
                    this@WebViewAct.filePathCallback = filePathCallback
                    IdCardShotActivity.start(
                        this@WebViewAct,
                        acceptTypeString.contains("Face", true)
                    )
                    return true
                }

                // Returning true tells the WebView this code will call the callback. Cancel
                // answers with an empty array so the page's chooser is released; success passes
                // the single picked Uri.
                if (acceptTypeString?.startsWith("image", true) == true) {
                    this@WebViewAct.filePathCallback = filePathCallback
                    mContext.chooseImage(
                        singlePhotoPickerLauncher,
                        onCancel = {
                            filePathCallback?.onReceiveValue(arrayOf())
                        },
                        onSucceed = {
                            filePathCallback?.onReceiveValue(arrayOf(it))
                        })
                    return true
                }

                // Any other accept type falls back to the default WebChromeClient behaviour.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }


            // Maps web resources to runtime permissions: video capture to CAMERA, audio capture to
            // RECORD_AUDIO, others dropped. On grant, the whole original resource list is granted,
            // including resources that had no mapped permission.
            override fun onPermissionRequest(request: PermissionRequest?) {
                RxPermissions(this@WebViewAct).request(
                    *request?.getResources()?.mapNotNull {
                        when (it) {
                            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                            PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                            else -> null
                        }
                    }?.toTypedArray() ?: arrayOf()
                ).subscribe { granted ->
                    if (granted) {
                        request?.grant(request.getResources())
                    } else {
                        request?.deny()
                    }
                }

            }

        }

        // While a page loads, a long press reloads it; once loading finishes, long presses are
        // consumed and do nothing.
        webView.setPageLodListener(object : WebViewWithProgress.onPageLoadListener {
            override fun onPageLoadFinished(url: String?) {
                webView.setOnLongClickListener {
                    return@setOnLongClickListener true
                }
                // Setting currentUrl here is what stops onResume from calling loadWeb again.
                currentUrl = url
            }

            override fun onPageStart(url: String?) {
                webView.setOnLongClickListener {
                    webView.reload()
                    return@setOnLongClickListener true
                }
            }

        })

        // With consent, the splash activity runs first and its result triggers loadWeb; without
        // consent, the flag lets the onResume that follows onCreate load the page directly.
        if (appViewModel.isPrivacyEnable.value) {
            AdSplashAct.start(this)
        } else {
            isAdSplash = true
        }

    }

    /**
     * Gate for onResume; set only once the splash step is done or skipped.
     */
    private var isAdSplash = false

    var exitTime: Long = 0

    /***********************************图片上传*****************************************/

    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * A null Uri answers the page with an empty array. Otherwise the Uri is resolved to a file
     * path, resized with maxSize 1024, saved into cacheDir under the same file name and returned
     * as a file Uri. A failed resize or an unresolvable path also answers with an empty array.
     */
    val uploadBloc: (Uri?) -> Unit = {
        if (it == null) {
            filePathCallback?.onReceiveValue(arrayOf())
        } else {
            val savePath = FileMUtils(mContext).getFile(it)?.absolutePath
            savePath?.let {
                Log.d("photoChoose", "singlePhotoPickerLauncher:$it")
                PhotoResizeHelper.resize(mContext,
                    Uri.fromFile(File(it)),
                    maxSize = 1024,
                    failed = {
                        filePathCallback?.onReceiveValue(arrayOf())
                    },
                    success = { bitmap ->
                        val outputFile = File(mContext.cacheDir, it.substring(it.lastIndexOf("/") + 1))
                        GlobalScope.launch {
                            // Runs on a GlobalScope coroutine with no dispatcher given, so the
                            // save and the callback below happen on a Dispatchers.Default thread,
                            // not the main thread.
                            BitmapUtil.saveBitmapToSDCard(bitmap, outputFile.absolutePath)
                            Log.d("photoChoose", "savePath: ${outputFile.absolutePath}")
                            filePathCallback?.onReceiveValue(arrayOf(Uri.fromFile(outputFile)))
                        }
                    })
            } ?: filePathCallback?.onReceiveValue(arrayOf())
        }
    }

    //选择单了图片
    val singlePhotoPickerLauncher = registerForActivityResult(
        PickSinglePhotoContract()
    ) {
        // Registered in a field initializer, so it exists before the activity is STARTED, as
        // registerForActivityResult requires; each picked Uri, or null, goes through uploadBloc.
        uploadBloc(it)
    }

    /**
     * The two request codes are checked separately. The splash result loads the page whatever
     * resultCode it has.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AdSplashAct.REQUEST_CODE_SPLASH) {
            isAdSplash = true
            loadWeb()
        }
        if (requestCode == IdCardShotActivity.REQUEST_CODE_SHOT) {
            // A missing intent or extra gives null, which uploadBloc answers with an empty array.
            val uri = data?.getParcelableExtra<Uri>("uri")
            uploadBloc(uri)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads only after the splash step and before any page has finished loading, since only
        // onPageLoadFinished sets currentUrl.
        if (isAdSplash && currentUrl == null) {
            loadWeb()
        }
    }

    /**
     * Reapplies the same ImmersionBar setup as onCreate before loading the view model's URL.
     */
    private fun loadWeb() {
        var bar = ImmersionBar.with(this, false)
        bar.statusBarDarkFont(true)
        bar.titleBar(toolbar)
        bar.init()
        webView.loadUrl(mViewModel.url)
    }


    var currentUrl: String? = null

    fun registerEvent() {
        // Collects the privacy flag while at least CREATED and calls adAppInit each time it emits
        // true; collectLatest cancels a still-running handler when a newer value arrives.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                appViewModel.isPrivacyEnable.collectLatest {
                    if (it) {
                        adAppInit(applicationContext)
                    }
                }
            }
        }
    }

    /*************************************微信支付**************************************/

    @Subscribe(sticky = true)
    fun onWxPayResult(evt: WechatPayResultEvt) {
        // Default EventBus thread mode delivers on the poster's thread, so the JS call is posted
        // to the WebView. Failure shows the event's message; success calls the function name that
        // wechatPay stored in the view model.
        Log.d("onWxPayResult", "evt: ${evt}")
        if (!evt.isSucceed) {
            CommonUtils.showToastLong(this, evt.message)
        } else {
            webView.post { webView.xJsCallback(mViewModel.wxCallbackFun, "支付成功") }
        }
    }

    override fun onDestroy() {
        // Unregisters before super so no event reaches an activity that is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /*************************************ad回调**************************************/

    inner class JsWebInterface {

        /**
         * Bridge methods are invoked on a WebView background thread, so each one that touches
         * views switches to the UI thread first. This one hides every ad container.
         */
        @JavascriptInterface
        fun adHide() = runOnUiThread {
            adContainer.setVisibility(View.GONE)
            adBanner.setVisibility(View.GONE)
            adFlow.setVisibility(View.GONE)
            adDrawFlow.setVisibility(View.GONE)
        }

        /**
         * Kotlin default values serve only Kotlin callers; page scripts pass every argument.
         * Without consent it returns without calling the callback. Each ad result string is logged
         * and sent to the named JS function on the UI thread.
         */
        @JavascriptInterface
        fun adFlow(
            offsetY: Int = 0, count: Int = 2, width: Int = 0, height: Int = 0, callback: String?
        ) {
            if (!appViewModel.isPrivacyEnable.value) return

            try {
                mContext.adFlow(adFlow, offsetY, count, width, height) {
                    Log.d("adFlow", it)
                    webView.post { webView.xJsCallback(callback, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same consent gate and result path as adFlow, using the banner container.
         */
        @JavascriptInterface
        fun adBanner(
            offsetY: Int = 0, count: Int = 2, width: Int = 0, height: Int = 0, callback: String?
        ) {
            if (!appViewModel.isPrivacyEnable.value) return
            try {
                mContext.adBanner(adBanner, offsetY, count, width, height) {
                    Log.d("adBanner", it)
                    webView.post { webView.xJsCallback(callback, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        /**
         * Same pattern as adFlow with the draw-flow container and a default count of 3.
         */
        @JavascriptInterface
        fun adDrawFlow(
            offsetY: Int = 0, count: Int = 3, width: Int = 0, height: Int = 0, callback: String?
        ) {
            if (!appViewModel.isPrivacyEnable.value) return
            try {
                mContext.adDrawFlow(adDrawFlow, offsetY, count, width, height) {
                    Log.d("adDrawFlow", it)
                    webView.post { webView.xJsCallback(callback, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Takes no container; only the consent gate and the result forwarding apply.
         */
        @JavascriptInterface
        fun adCutFullScreen(callback: String?) {
            if (!appViewModel.isPrivacyEnable.value) return
            try {
                mContext.adCutFullScreen {
                    Log.d("adCutFullScreen", it)
                    webView.post { webView.xJsCallback(callback, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same consent gate and result forwarding as the other ad calls.
         */
        @JavascriptInterface
        fun adStartReward(callback: String?) {
            if (!appViewModel.isPrivacyEnable.value) return
            try {
                mContext.adStartReward {
                    Log.d("adStartRewardJs", it)
                    webView.post { webView.xJsCallback(callback, it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Not gated by consent. The callback name is stored before starting payment because the
         * result returns separately through onWxPayResult.
         */
        @JavascriptInterface
        fun wechatPay(argJson: String, callback: String?) {
            Log.d("wechatPay", argJson)
            try {
                mViewModel.wxCallbackFun = callback.getXsVal()
                mContext.wxPay(argJson)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Always makes the toolbar visible, then colors it from the page's string.
         */
        @JavascriptInterface
        fun changeStatusBarColor(color: String) {
            Log.d("changeStatusBarColor", color)
            GlobalScope.launch(Dispatchers.Main) {
                toolbar.visibility = View.VISIBLE
                toolbar.setBackgroundColor(color.getXColorValue())
            }
        }

        @JavascriptInterface
        fun exitApp() {
            Log.d("exitApp", "exitApp")
            // Kills this process at once, without finishing the activity or running onDestroy.
            Process.killProcess(Process.myPid())
        }

        @JavascriptInterface
        fun savePrivacyStatus(status: Boolean) {
            Log.d("savePrivacyStatus", status.toString())
            // Pairs with readPrivacyStatus; both read or write the appViewModel flag rather than
            // any field of this activity.
            appViewModel.savePrivacyEnable(status)
        }

        /**
         * 是否同意了隐私政策
         */
        @JavascriptInterface
        fun readPrivacyStatus(): Boolean {
            Log.d("readPrivacyStatus", "readPrivacyStatus")
            // Returns synchronously to the calling script on the bridge thread.
            return appViewModel.isPrivacyEnable.value
        }

        /**
         * 微信客服
         */
        @JavascriptInterface
        fun wxServiceCenter(corpId: String?, url: String?) {
            Log.d("wxServiceCenter", "${corpId},${url}")
            // Both values pass through unchanged, nulls included.
            mContext.wxServiceCenter(corpId, url)
        }

        /**
         * 改变状态栏颜色
         */
        @JavascriptInterface
        fun changeStatusBar(color: String, show: Boolean = true) {
            Log.d("changeStatusBar", "${show},${color}")
            GlobalScope.launch(Dispatchers.Main) {
                // With show false the toolbar is hidden, but its color is still applied.
                toolbar.visibility = if (show) View.VISIBLE else View.GONE
                toolbar.setBackgroundColor(color.getXColorValue())
            }
        }

        /**
         * 支付宝
         */
        @JavascriptInterface
        fun aliPay(argJson: String, callback: String?) {
            Log.d("aliPay", argJson)
            try {
                // Only the success lambda reaches the page, always with the same fixed message.
                mContext.xAlipayCall(argJson) {
                    webView.post { webView.xJsCallback(callback, "支付成功") }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

/**
 * 传递数据给h5
 */
fun WebView?.xJsCallback(callback: String?, data: String?) {
    Log.d("xJsCallback", "callback: $callback, data: $data")
    // Does nothing when there is no WebView or when InputUtil.isEmpty reports the callback name as
    // empty.
    if (this == null || InputUtil.isEmpty(callback)) return
    // Calls the function only if window defines it, so a name the page lacks is skipped without a
    // script error.
    var format = "javascript:if(window.$callback){ $callback('%s'); }"
    // Escape the data so it stays inside the single-quoted JS string literal; % is encoded because
    // WebView percent-decodes a javascript: URL before running it
    val escaped = InputUtil.inputNullableStr(data)
        .replace("%", "%25")
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
    // Backslashes are escaped before quotes so the quote's new backslash isn't doubled: a'b
    // becomes a\'b, giving if(window.f){ f('a\'b'); }. The data is an argument, not part of the
    // format pattern, so a % in it is never read as a format specifier.
    format = String.format(format, escaped)
    // loadUrl runs the script in the current page; callers post to the WebView so this runs on the
    // UI thread.
    this.loadUrl(format)
}
