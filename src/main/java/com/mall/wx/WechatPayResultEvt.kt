/*
 * Serializable value holding a WeChat Pay outcome: success flag and message.
 */
package com.mall.wx

import java.io.Serializable

data class WechatPayResultEvt(
    var isSucceed: Boolean = false,
    var message: String) : Serializable
