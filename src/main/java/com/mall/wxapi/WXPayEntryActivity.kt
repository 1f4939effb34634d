/*
 * Gets the WeChat SDK's pay callback. The intent is handed to an IWXAPI made with the app id. For
 * a pay response, a success flag and a Chinese message are posted as an event, and then the
 * activity finishes.
 */
package com.mall.wxapi

import android.app.Activity
import android.os.Bundle
import com.mall.AppConfig
import com.mall.ext.WidgetHelper
import com.mall.wx.WechatPayResultEvt
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat hands its pay result to this activity of the app's package; it is posted as a sticky
 * WechatPayResultEvt for WebViewAct.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If handleIntent returns false, no callback follows, so the activity must finish here.
        // Otherwise onResp finishes it.
        if (!WXAPIFactory.createWXAPI(this, AppConfig.wxAppId).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success and user cancel get their own messages. Any other error code counts as a
            // failure.
            val message = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "支付已取消"
                else -> "支付失败"
            }
            // Only pay responses post an event, but the activity finishes for every response.
            WidgetHelper.eventPush(WechatPayResultEvt(resp.errCode == BaseResp.ErrCode.ERR_OK, message))
        }
        finish()
    }
}
