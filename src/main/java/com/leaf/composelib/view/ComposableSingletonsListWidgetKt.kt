/*
 * Holds a loading composable built on MzLoadingView and an empty composable, both exposed through
 * internal getters.
 */
package com.leaf.composelib.view

import androidx.compose.runtime.Composable

object `ComposableSingletons$ListWidgetKt` {

  @JvmField
  //加载视图
  var lambda_1: @Composable () -> Unit = {
    MzLoadingView()  //自定义加载视图
  }

  /**
   * Invoking this draws nothing.
   */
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
