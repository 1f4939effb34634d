/*
 * Requests template ads through TTAdSdk, keeps only the first ad returned, attaches interaction
 * and dislike listeners, then renders it. A successful render moves the rendered view into the
 * caller's container through xContainerRenderSuccess, which sizes and offsets that container. Each
 * outcome reaches the caller as a string key passed to onCallback.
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
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.leaf.mxbaselib.ext.getPx2dp
import com.leaf.mxbaselib.ext.getScreenRectDp
import com.mall.AppConfig

/**
 * Replaces whatever the container held with adView. w and h are applied only when positive, so 0
 * keeps the container's current size. The layout params must be MarginLayoutParams or the cast
 * throws.
 */
fun ViewGroup.xContainerRenderSuccess(offsetY:Int = 0, w:Int = 0, h: Int = 0,adView:View){
    removeAllViews()
    addView(adView)
    val ll = layoutParams as ViewGroup.MarginLayoutParams
    if(w>0){
        ll.width = w
    }
    if(h>0){
        ll.height = h
    }
    // The top margin adds the status bar height to offsetY, e.g. offsetY 20 with statusHeight 60
    // gives 80. The other margins are reset to 0.
    ll.setMargins(0,offsetY+AppConfig.statusHeight,0,0)
    layoutParams = ll
    visibility = View.VISIBLE
}

fun Activity.adFlow (adContainer:ViewGroup,offsetY:Int = 0,count:Int = 1,width:Int = 0,height:Int = 0, onCallback:(key:String)->Unit = {}){
    val builder = AdSlot.Builder()
        .setCodeId("953329823")//广告位id
        .setSupportDeepLink(true)
        .setAdCount(count)
        .setExpressViewAcceptedSize(
            if(width == 0){
                getScreenRectDp().width()
            }else{
                width.getPx2dp()
            }
            ,height.getPx2dp())//期望模板广告view的size,单位dp
        .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求为预加载
        .build()

    TTAdSdk.getAdManager().createAdNative(this).loadNativeExpressAd(builder,
        object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                // A load error is only logged. onCallback gets no key, and the container is left
                // as it was.
                Log.d("adFlow","onError,$message")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only the first ad is used, even when count asked for more. An empty or null list
                // returns here with no callback.
                val valueCurrentAd = ads?.firstOrNull()
                if (ads==null||valueCurrentAd==null){
                    return
                }
                //设置交互监听
                valueCurrentAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener{
                    override fun onAdDismiss() {
                        adContainer.visibility = View.GONE
                        onCallback.invoke("onAdClose")
                    }
                    override fun onAdClicked(p0: View?, p1: Int) {
                        adContainer.visibility = View.GONE
                        onCallback.invoke("onAdClose")
                    }

                    override fun onAdShow(p0: View?, p1: Int) {
                        onCallback.invoke("onAdShow")
                        p0?.run {
                            // Sends the container's current height in pixels, e.g.
                            // onViewHeight:300, right after onAdShow and only when the SDK passes
                            // a view.
                            onCallback.invoke("onViewHeight:${adContainer.height}")
                        }
                    }

                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                        adContainer.visibility = View.GONE
                        onCallback.invoke("onAdFailedAll")
                    }

                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                        p0?.let {
                            // width and height are the raw values given to adFlow, not the dp
                            // values sent in the slot, so 0 leaves that dimension unchanged.
                            adContainer.xContainerRenderSuccess(offsetY, width, height, it)
                            onCallback.invoke("onRenderSuccess")
                        }
                    }
                })
                //设置dislike监听
                valueCurrentAd.setDislikeCallback(this@adFlow, object : TTAdDislike.DislikeInteractionCallback{
                    override fun onShow() {
                        Log.d("adFlow","onShow")
                    }

                    override fun onSelected(p0: Int, p1: String?, p2: Boolean) {
                        Log.d("adFlow","onSelected:$p1,$p2")
                        // Both dislike outcomes send onDislike then onAdClose, but neither hides
                        // the container.
                        onCallback.invoke("onDislike")
                        onCallback.invoke("onAdClose")
                    }

                    override fun onCancel() {
                        Log.d("adFlow","onCancel")
                        onCallback.invoke("onDislike")
                        onCallback.invoke("onAdClose")
                    }

                })
                // Rendering starts only after both listeners are attached, so render success or
                // failure reaches them.
                valueCurrentAd.render()
            }

            fun onFeedAdLoad(ads: List<TTFeedAd?>?){
                val valueCurrentAd = ads?.firstOrNull()
                if (ads==null||valueCurrentAd==null){
                    return
                }
                adContainer.removeAllViews()
                setContentView(adContainer)
            }
        })
}
