/*
 * Loads a single full-screen video ad sized to the screen and shows it over the calling Activity
 * as soon as it loads. Outcomes reach the caller as strings through onCallback. Load errors are
 * only logged, so the caller receives no string when loading fails.
 */
package com.mall.adlib

import android.app.Activity
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.leaf.mxbaselib.ext.getScreenRectDp
import com.leaf.mxbaselib.ext.getScreenRectPx

fun Activity.adCutFullScreen(onCallback: (back: String) -> Unit = {}) {
    TTAdSdk.getAdManager().createAdNative(this).loadFullScreenVideoAd(
        AdSlot.Builder()
            .setCodeId("YOUR_FULL_SCREEN_CODE_ID")
            .setSupportDeepLink(true)
            .setOrientation(1)
            .setAdCount(1)
            .setImageAcceptedSize(getScreenRectPx().width(), getScreenRectPx().height())
            .setExpressViewAcceptedSize(getScreenRectDp().width(), 0f)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build(),
        object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) { Log.d("adFullScreen", "onError,$message") }
            override fun onFullScreenVideoCached() {}
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                // The ad is shown straight from the load callback. Both cached callbacks are left
                // empty, so showing does not wait for caching.
                ad?.apply {
                    setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() { onCallback("onAdShow") }
                        override fun onAdVideoBarClick() {}
                        // Closing and skipping each end with "onAdClose", preceded by
                        // "onAdDismissed" or "onAdSkip" respectively. Callers can therefore treat
                        // "onAdClose" as the common end signal.
                        override fun onAdClose() { onCallback("onAdDismissed");onCallback("onAdClose") }
                        override fun onVideoComplete() { onCallback("onAdVideoComplete") }
                        override fun onSkippedVideo() { onCallback("onAdSkip");onCallback("onAdClose") }
                    })
                    showFullScreenVideoAd(this@adCutFullScreen)
                }
            }
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {}
        })
}
