/*
 * Provides two shared composables, a circular progress indicator in the theme's primary variant
 * color and an empty slot, each returned by its own internal getter.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.leaf.composelib.ui.MzThemeColors

object `ComposableSingletons$LayoutWidgetKt` {

  @JvmField
  var lambda_1: @Composable () -> Unit = {
    // 加载指示view
    CircularProgressIndicator(
        Modifier.size(36.dp).padding(4.dp),
        color = MzThemeColors.colorPrimaryVariant
    )
  }

  @JvmField
  var lambda_2: @Composable () -> Unit = {
  }

  internal fun getLambda_1(): @Composable () -> Unit {
    return lambda_1
  }

  internal fun getLambda_2(): @Composable () -> Unit {
    return lambda_2
  }
}
