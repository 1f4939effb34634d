/*
 * Loads one portrait splash ad sized to the screen, adds its view to the container and reports
 * progress as string keys. Timeout and load errors send only onAdDismissed, while skipping or
 * running out the timer send onAdClose then onAdDismissed, so onAdDismissed ends each of these
 * paths.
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
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.leaf.mxbaselib.ext.getScreenRectDp
import com.leaf.mxbaselib.ext.getScreenRectPx

fun Activity.adDrawSplash(adContainer:ViewGroup, onCallback:(key:String)->Unit = {}){
    val builder =
        AdSlot.Builder().setCodeId("888325187").setSupportDeepLink(true).setOrientation(1).setAdCount(1) //竖屏，请求1条广告
            .setImageAcceptedSize(getScreenRectPx().width(), getScreenRectPx().height())
            .setExpressViewAcceptedSize(getScreenRectDp().width(), 0f) //期望模板广告view的size,单位dp
            .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求为预加载
            .build()
    TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(builder, object : TTAdNative.SplashAdListener {
            //加载超时回调
            override fun onTimeout() { onCallback.invoke("onAdDismissed") }

            //开屏广告请求失败回调
            override fun onError(code: Int, message: String) {
                Log.d("adFullScreen", "onError,$message")
                onCallback.invoke("onAdDismissed")
            }

            //开屏广告请求成功回调
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                //获取SplashView
                ad?.run {
                    // A null ad skips this block, so no key is sent.
                    adContainer.visibility = View.VISIBLE
                    // The container is not cleared first, so the splash view is added alongside
                    // any existing children.
                    adContainer.addView(splashView)
                    //设置SplashView的交互监听器
                    setSplashInteractionListener(object : TTSplashAd.AdInteractionListener{
                        // Clicks send no key.
                        override fun onAdClicked(p0: View?, p1: Int) {

                        }

                        override fun onAdShow(p0: View?, p1: Int) {
                            onCallback.invoke("onAdShow")
                        }

                        override fun onAdSkip() {
                            onCallback.invoke("onAdClose")
                            onCallback.invoke("onAdDismissed")
                        }

                        override fun onAdTimeOver() {
                            onCallback.invoke("onAdClose")
                            onCallback.invoke("onAdDismissed")
                        }

                    })
                }
            }

        })
}
