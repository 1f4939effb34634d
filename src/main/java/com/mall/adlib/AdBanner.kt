/*
 * Loads banner express ads for an Activity and shows the first one inside a container the caller
 * supplies. The result arrives asynchronously through a listener, which attaches the interaction
 * and dislike handlers before calling render. Progress is reported to the caller as plain strings
 * through onCallback. A failed render, a click or a dismissal hides the container.
 */
package com.mall.adlib

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.leaf.mxbaselib.ext.getPx2dp
import com.leaf.mxbaselib.ext.getScreenRectDp

/**
 * width and height are in pixels and are converted with getPx2dp for the slot. offsetY, width and
 * height are passed on unchanged to xContainerRenderSuccess once rendering succeeds.
 */
fun Activity.adBanner(adContainer: ViewGroup, offsetY: Int = 0, count: Int = 2, width: Int = 0, height: Int = 0, onCallback: (back: String) -> Unit = {}) {
    TTAdSdk.getAdManager().createAdNative(this).loadBannerExpressAd(
        AdSlot.Builder()
            .setCodeId("YOUR_BANNER_CODE_ID")
            .setSupportDeepLink(true)
            .setAdCount(count)
            // a width of 0 means the full screen width
            .setExpressViewAcceptedSize(if (width == 0) getScreenRectDp().width() else width.getPx2dp(), height.getPx2dp())
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build(),
        object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) { Log.d("adBanner", "onError,$message") }
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only the first loaded ad is used, even when count asks for more. A null or empty
                // list does nothing and reports nothing.
                ads?.firstOrNull()?.run {
                    setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) { adContainer.visibility = View.GONE; onCallback("onAdClose") }
                        // Reports "onAdShow" first, then "onViewHeight:" followed by the shown
                        // view's height in pixels, but only when that view is non-null.
                        override fun onAdShow(view: View?, type: Int) { onCallback("onAdShow");view?.run { onCallback("onViewHeight:${view.height}") } }
                        override fun onRenderFail(view: View?, msg: String?, code: Int) { adContainer.visibility = View.GONE; onCallback("onAdFailedAll") }
                        override fun onRenderSuccess(view: View?, viewWidth: Float, viewHeight: Float) { view?.run { adContainer.xContainerRenderSuccess(offsetY, width, height, this) } }
                        override fun onAdDismiss() { adContainer.visibility = View.GONE; onCallback("onAdClose") }
                    })
                    setDislikeCallback(this@adBanner, object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() { Log.d("adFlow", "onShow") }
                        // Both choosing a reason and cancelling report "onDislike" and then
                        // "onAdClose", but the container stays visible.
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) { Log.d("adFlow", "onSelected:$value,$enforce"); onCallback("onDislike"); onCallback("onAdClose") }
                        override fun onCancel() { Log.d("adFlow", "onCancel"); onCallback("onDislike"); onCallback("onAdClose") }
                    })
                    render()
                }
            }
        })
}
