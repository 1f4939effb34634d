/*
 * Loads draw-feed express ads and renders the first one into a container the caller supplies, with
 * deep links turned off. Interaction handlers are attached before render is called. Status strings
 * go to onCallback. A failed render, a click or a dismissal hides the container. Load errors are
 * only logged, with their code and message.
 */
package com.mall.adlib

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.leaf.mxbaselib.ext.getPx2dp
import com.leaf.mxbaselib.ext.getScreenRectDp

fun Activity.adDrawFlow(adContainer: ViewGroup, offsetY: Int = 0, count: Int = 2, width: Int = 0, height: Int = 0, onCallback: (back: String) -> Unit = {}) {
    TTAdSdk.getAdManager().createAdNative(this).loadExpressDrawFeedAd(
        AdSlot.Builder()
            .setCodeId("YOUR_DRAW_FLOW_CODE_ID")
            .setSupportDeepLink(false)
            .setAdCount(count)
            // a width of 0 means the full screen width
            .setExpressViewAcceptedSize(if (width == 0) getScreenRectDp().width() else width.getPx2dp(), height.getPx2dp())
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build(),
        object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) { Log.d("adDrawFlow", "onError,$code,$message") }
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Ads beyond the first are ignored. A null or empty result leaves the container
                // untouched.
                ads?.firstOrNull()?.run {
                    setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) { adContainer.visibility = View.GONE; onCallback("onAdClose") }
                        // Unlike the banner, the reported height is the container's current height
                        // rather than the ad view's. It is sent only if the shown view is
                        // non-null.
                        override fun onAdShow(view: View?, type: Int) { onCallback("onAdShow");view?.run { onCallback("onViewHeight:${adContainer.height}") } }
                        override fun onRenderFail(view: View?, msg: String?, code: Int) { adContainer.visibility = View.GONE; onCallback("onAdFailedAll") }
                        // A successful render reports "onAdVideoComplete" before the container is
                        // passed to xContainerRenderSuccess.
                        override fun onRenderSuccess(view: View?, viewWidth: Float, viewHeight: Float) { onCallback("onAdVideoComplete");view?.run { adContainer.xContainerRenderSuccess(offsetY, width, height, this) } }
                        override fun onAdDismiss() { adContainer.visibility = View.GONE; onCallback("onAdClose") }
                    })
                    render()
                }
            }
        })
}
