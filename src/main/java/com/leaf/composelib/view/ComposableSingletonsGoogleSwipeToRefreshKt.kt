/*
 * Keeps a single composable lambda that shows MzLoadingView and hands it out through an internal
 * getter.
 */
package com.leaf.composelib.view

import androidx.compose.runtime.Composable

object `ComposableSingletons$GoogleSwipeToRefreshKt` {
  @JvmField
  var lambda_1: @Composable () -> Unit = {
    MzLoadingView()  //loading view
  }

  internal fun getLambda_1(): @Composable () -> Unit {
    return lambda_1
  }
}
