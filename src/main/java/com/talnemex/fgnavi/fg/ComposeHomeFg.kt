package com.talnemex.fgnavi.fg

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.NavHostController
import androidx.navigation.fragment.findNavController
import com.talnemex.fgnavi.config.xnRouteGo
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.Subscribe

@AndroidEntryPoint
open class ComposeHomeFg : BaseCompFg() {

    val composeHomeVm: ComposeHomeVm by viewModels()

    override fun initContent(v: ComposeView) {
        v.setContent {
            ComposeHomeScreen(composeHomeVm)
        }
    }


    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events only arrive while the fragment is started.
        composeHomeVm.register(this)
        composeHomeVm.setFragmentBackBloc { findNavController().navigateUp() }
    }


    override fun onStop() {
        super.onStop()
        composeHomeVm.unRegister(this)
    }


    /**
     * Sticky, so an event posted before onStart registers this fragment is still delivered once
     * registered.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: UiComposeHomeEvent) {
        if (event is UiComposeHomeEvent.goRoute) {
            val args = composeHomeVm.arguments
            event.argsAdd(args)
            // tryEmit drops the event without suspending if the flow cannot accept it.
            composeHomeVm.currentRoute.tryEmit(event)
            // For a route event, navigation waits until the nav host controller exists; the route
            // also becomes its initial route.
            composeHomeVm.setOnNaviInit { nc: NavHostController ->
                xnRouteGo(nc, event.route)
                composeHomeVm.setNavHostInitialRoute(event.route)
            }
        } else {
            composeHomeVm.currentRoute.tryEmit(event)
        }
    }

}
