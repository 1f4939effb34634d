/*
 * Holds navigation state for a Compose home screen: an optional start route, a callback that
 * receives the nav controller, a flow of the latest navigation event, a shared argument bundle, a
 * back action, and EventBus registration helpers.
 */
package com.talnemex.fgnavi.fg

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

import org.greenrobot.eventbus.EventBus

@HiltViewModel
class ComposeHomeVm @Inject constructor() : ViewModel() {
    //目标路由
    var navHostInitialRoute: String? = null

    var onNaviInit: ((NavHostController) -> Unit)? = null

    /**
     * Starts as null, meaning no navigation event has been posted yet.
     */
    var currentRoute = MutableStateFlow<UiComposeHomeEvent?>(null)

    val arguments = Bundle()
    var fragmentBackBloc: () -> Unit = {}

    fun register(holder: Any) {
        // Returning early keeps repeated calls harmless, because EventBus throws if the same
        // subscriber registers twice.
        if (EventBus.getDefault().isRegistered(holder)) return
        EventBus.getDefault().register(holder)
    }

    fun unRegister(holder: Any) {
        if (EventBus.getDefault().isRegistered(holder)) {
            EventBus.getDefault().unregister(holder)
        }
    }
}
