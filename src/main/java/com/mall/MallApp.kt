package com.mall

import android.content.Context
import com.mall.ext.albumAppInit

class MallApp : BaseApp() {

    companion object {
        @JvmStatic
        lateinit var context: Context
        lateinit var appViewModelInstance: AppViewModel
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        appViewModelInstance = appViewModelProvider.get(AppViewModel::class.java)
        albumAppInit()
    }
}
