package com.talnemex.fgnavi.config

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

/**
 * 由 app 设置：为给定的 controller 和参数 bundle 建立 NavHost，ComposeHomeFg 调用它
 */
object XGraphComposeConfig {
    /**
     * The default draws nothing, so it must be set before ComposeHomeFg is composed.
     */
    var navHostBuildFn: @Composable (NavHostController, Bundle?) -> Unit = { _, _ -> }
}
