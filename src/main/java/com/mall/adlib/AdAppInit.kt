/*
 * Initialises the ad SDK with a fixed app id and the app name from resources, logging the outcome
 * under the tag "adlib".
 */
package com.mall.adlib

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.mall.R

fun adAppInit(context: Context) {
    TTAdSdk.init(context, TTAdConfig.Builder().apply {
        appId("YOUR_APP_ID")
        appName(context.resources.getString(R.string.app_name))
    }.build(), object : TTAdSdk.InitCallback {
        override fun success() {
            Log.d("adlib", "init success")
        }
        // The failure code and message are dropped; only fixed text is logged.
        override fun fail(p0: Int, p1: String?) {
            Log.d("adlib", "init fail")
        }
    })
}
