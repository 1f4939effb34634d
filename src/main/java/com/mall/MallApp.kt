/*
 * On creation, the application stores itself and an AppViewModel in companion fields, then runs
 * screen and album setup.
 */
package com.mall

import android.content.Context
import com.leaf.mxbaselib.config.BaseAppInstance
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
        BaseAppInstance.shared.screenInit(this)
        albumAppInit()
    }
}

/**
 * Reading this before MallApp.onCreate throws, because the lateinit field is still unset.
 */
val appViewModel by lazy { MallApp.appViewModelInstance }
