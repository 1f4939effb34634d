/*
 * Loads a reward video, attaches an interaction listener as soon as its material arrives, and
 * starts playback right away without waiting for the cache callbacks. Playback events reach the
 * caller as the keys onAdShow, onAdRewardVerify and onAdClose.
 */
package com.mall.adlib

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Plays the reward video as soon as it loads. A load error emits onAdClose, so a caller waiting
 * for it is not left waiting.
 */
fun Activity.adStartReward(onCallback: (key:String)->Unit = {}){
    // Unlike the flow and splash requests, this slot uses TTAdLoadType.LOAD and sets no size.
    val builder =
        AdSlot.Builder().setCodeId("952697080").setAdLoadType(TTAdLoadType.LOAD)
            .build()

    TTAdSdk.getAdManager().createAdNative(this).loadRewardVideoAd(builder, //激励视频广告请求回调
        object  : TTAdNative.RewardVideoAdListener {

            //视频资源缓存到本地的回调
            override fun onRewardVideoCached() {
            }

            // Both caching callbacks are empty, because playback is started from
            // onRewardVideoAdLoad rather than after caching.
            override fun onRewardVideoCached(p0: TTRewardVideoAd?) {

            }
            //视频广告素材加载到，如title,视频url等，不包括视频文件
            override fun onRewardVideoAdLoad(p0: TTRewardVideoAd?) {
                //设置监听后立即播放
                p0?.run {
                    // The listener is attached before showRewardVideoAd so it is in place when
                    // playback starts. A null ad skips this block and sends no key at all.
                    setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            onCallback.invoke("onAdShow")
                        }

                        override fun onAdVideoBarClick() {

                        }

                        override fun onAdClose() {
                            onCallback.invoke("onAdClose")
                        }

                        override fun onVideoComplete() {

                        }

                        override fun onVideoError() {

                        }

                        // onRewardVerify is left empty, so onRewardArrived is the only source of
                        // onAdRewardVerify.
                        override fun onRewardVerify(
                            p0: Boolean,
                            p1: Int,
                            p2: String?,
                            p3: Int,
                            p4: String?
                        ) {

                        }

                        override fun onRewardArrived(
                            isRewardValid: Boolean,
                            rewardType: Int,
                            extraInfo: Bundle?
                        ) {
                            // Only a valid reward reaches the caller.
                            if (isRewardValid) onCallback.invoke("onAdRewardVerify")
                        }

                        override fun onSkippedVideo() {

                        }

                    })
                    // this@adStartReward names the Activity, since inside run the receiver is the
                    // reward ad.
                    showRewardVideoAd(this@adStartReward)
                }

            }
            //视频广告加载失败
            override fun onError(p0: Int, p1: String?) {
                onCallback.invoke("onAdClose")
            }
        })
}
