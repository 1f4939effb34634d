/*
 * Bridges to the WeChat SDK: wxPay turns a server JSON payload into a PayReq and sends it, and
 * wxServiceCenter opens a customer-service chat if the installed WeChat supports it. Each call
 * creates its own API object for the configured app id.
 */
package com.mall.wx

import android.content.Context
import com.leaf.mxbaselib.util.CommonUtils
import com.mall.AppConfig
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

fun Context.wxPay(jsonString: String) {

    // getString throws JSONException if the text is not JSON or any of the five keys read below is
    // missing.
    val json = JSONObject(jsonString)

    val payReq = PayReq()
    payReq.appId = AppConfig.wxAppId
    payReq.partnerId = json.getString("partnerid")
    payReq.prepayId =json.getString("prepay_id")
    payReq.nonceStr = json.getString("nonceStr")
    payReq.timeStamp = json.getString("timeStamp")
    payReq.packageValue = "Sign=WXPay"
    payReq.sign = json.getString("paySign")

    val msgApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId)
    msgApi.sendReq(payReq)
}

fun Context.wxServiceCenter(
    corpId: String?,
    url: String?
) {
    val msgApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId)
    // 客服会话所需的最低微信 API 版本
    val isSupport = if (msgApi.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
        true
    } else {
        // On an older WeChat the user sees this toast and no request is sent.
        CommonUtils.showToast(this, "暂不支持")
        false
    }

    if (isSupport) {
        val req = WXOpenCustomerServiceChat.Req()
        req.corpId = corpId
        req.url = url
        msgApi.sendReq(req)
    }
}
