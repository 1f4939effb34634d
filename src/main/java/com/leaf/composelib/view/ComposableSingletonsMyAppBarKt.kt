/*
 * Provides two empty default composables, one plain and one taking a RowScope receiver, each
 * returned unchanged by an internal getter.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$MyAppBarKt` {

  @JvmField //左边的按钮默认不设置
  var lambda_1: @Composable () -> Unit = {
  }

  /**
   * The RowScope receiver lets content placed here use row-scoped modifiers.
   */
  @JvmField //right row
  var lambda_2: @Composable RowScope.() -> Unit = {
  }

  internal fun getLambda_1(): @Composable () -> Unit {
    return lambda_1
  }

  internal fun getLambda_2(): @Composable RowScope.() -> Unit {
    return lambda_2
  }
}
