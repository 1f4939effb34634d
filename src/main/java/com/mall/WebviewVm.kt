/*
 * A ViewModel holding a fixed URL and two callback-name strings, the first of which starts empty.
 */
package com.mall

import androidx.lifecycle.ViewModel

class WebviewVm : ViewModel() {
    val url: String = "http://mall.example/#/"

    var wxCallbackFun: String = ""
    var adSplashCallbackFun: String = "adStartSplashCallback"
}
