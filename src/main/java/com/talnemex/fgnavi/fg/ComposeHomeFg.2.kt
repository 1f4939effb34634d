package com.talnemex.fgnavi.fg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.rememberNavController

import com.talnemex.fgnavi.config.XGraphComposeConfig
import com.talnemex.fgnavi.config.xnRouteGo

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Hosts the navigation graph and maps each event from the view model onto the nav controller or
 * the fragment back handler.
 */
@Composable
fun ComposeHomeScreen(
    vm: ComposeHomeVm
) {
    val controller = rememberNavController()
    val scope = rememberCoroutineScope()

    // Runs on every recomposition, passing the same controller and arguments bundle each time.
    XGraphComposeConfig.navHostBuildFn.invoke(controller, vm.arguments)

    //          路由事件
    LaunchedEffect(XGraphComposeConfig.navHostBuildFn) {
        scope.launch {
            // Collecting latest means a slower handler is cancelled when a newer event arrives.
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

    // Invoked on every recomposition, not only once.
    vm.onNaviInit?.invoke(controller)
}
