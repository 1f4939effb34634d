/*
 * Hosts a Compose navigation screen whose routes are driven by EventBus events. Between onStart
 * and onStop the fragment is registered for events, and onEvent pushes each one into the view
 * model's currentRoute flow. ComposeHomeScreen collects that flow and either navigates its
 * NavHostController, goes up, or calls fragmentBackBloc to leave the fragment. A goRoute event
 * also stores onNaviInit, which routes the controller whenever the screen is composed.
 */
package com.talnemex.fgnavi.fg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import com.leaf.xnavilib.ui.config.xnRouteGo
import com.talnemex.fgnavi.config.XGraphComposeConfig
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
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
        composeHomeVm.register(this)
        // Reassigned on each start, so a homeback event navigates up in the fragment's own
        // navigation graph.
        composeHomeVm.fragmentBackBloc = { findNavController().navigateUp() }
    }


    override fun onStop() {
        super.onStop()
        composeHomeVm.unRegister(this)
    }


    /**
     * Sticky, so an event posted before onStart registers this fragment is still delivered once
     * registered; it is removed on delivery, so a later onStart does not get it again.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: UiComposeHomeEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        if (event is UiComposeHomeEvent.goRoute) {
            val args = composeHomeVm.arguments
            event.argsAdd(args)
            // tryEmit does not suspend, so whether the event is kept depends on the flow's buffer
            // and collectors.
            composeHomeVm.currentRoute.tryEmit(event)
            // The route is also kept as a callback, so a controller composed after this event is
            // still sent to it.
            composeHomeVm.onNaviInit = { nc: NavHostController ->
                nc.xnRouteGo(event.route)
                composeHomeVm.navHostInitialRoute = event.route
            }
        } else {
            composeHomeVm.currentRoute.tryEmit(event)
        }
    }

}

@Composable
fun ComposeHomeScreen(
    vm: ComposeHomeVm
) {
    val controller = rememberNavController()
    val scope = rememberCoroutineScope()

    // Runs on every composition with the current controller and view model arguments.
    XGraphComposeConfig.navHostBuildFn.invoke(controller, vm.arguments)

    //          路由事件
    LaunchedEffect(XGraphComposeConfig.navHostBuildFn) {
        scope.launch {
            // With collectLatest, a new event cancels handling of the previous one.
            vm.currentRoute.collectLatest {
                when (it) {
                    is UiComposeHomeEvent.goRoute -> {
                        controller.xnRouteGo(it.route)
                    }

                    is UiComposeHomeEvent.homeback -> {
                        vm.fragmentBackBloc.invoke()
                    }

                    is UiComposeHomeEvent.back -> {
                        controller.navigateUp()
                    }

                    else -> {}
                }
            }
        }
    }

    // Runs on each composition once onNaviInit is set, routing the controller to the stored route
    // every time.
    vm.onNaviInit?.invoke(controller)
}
