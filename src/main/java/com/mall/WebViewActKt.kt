@file:JvmName("WebViewActKt")

package com.mall

import android.util.Log
import android.webkit.WebView
import com.leaf.mxbaselib.util.InputUtil

/**
 * 传递数据给h5
 */
fun WebView?.xJsCallback(callback: String?, data: String?) {
    Log.d("xJsCallback", "callback: $callback, data: $data")
    if (this == null || InputUtil.isEmpty(callback)) return
    var format = "javascript:if(window.$callback){ $callback('%s'); }"
    // Escape the data so it stays inside the single-quoted JS string literal; % is encoded because
    // WebView percent-decodes a javascript: URL before running it
    val escaped = InputUtil.inputNullableStr(data)
        .replace("%", "%25")
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
    format = String.format(format, escaped)
    this.loadUrl(format)
}
