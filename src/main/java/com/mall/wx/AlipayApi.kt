/*
 * Starts an Alipay payment from an activity: payV2 runs inside a GlobalScope coroutine off the
 * main thread, PayResult parses its raw result, and the outcome is handled on the main thread.
 */
package com.mall.wx

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.leaf.mxbaselib.util.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun Activity.xAlipayCall(s: String, onSucceed: () -> Unit) {

    GlobalScope.launch {
        val alipay = PayTask(this@xAlipayCall)
        val result = alipay.payV2(s, true)
        val mPayResult = PayResult(result)

        val resultInfo = mPayResult.result
        val resultStatus = mPayResult.resultStatus

        withContext(Dispatchers.Main) {
            launch {
                // Only status 9000 calls onSucceed; every other status shows the result info in a
                // toast.
                if (TextUtils.equals(resultStatus, "9000")) {

                    onSucceed()
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    CommonUtils.showToastLong(this@xAlipayCall, "支付失败," + resultInfo)

                }
            }
        }
    }
}
