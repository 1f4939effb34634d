/*
 * Keeps one composable drawing R.mipmap.ic_search_c at 13 by 13, with an identity modifier lambda
 * that passes the incoming modifier through.
 */
package com.leaf.composelib.view

import androidx.compose.runtime.Composable
import com.talnemex.composeLib.R

object `ComposableSingletons$SearchWidgetKt` {

  @JvmField
  var lambda_1: @Composable () -> Unit = {
      MyResourceImage(
        resId = R.mipmap.ic_search_c,
        imgWidth = 13,
        imgHeight = 13,
        modifier = { it }
      )
  }

  internal fun getLambda_1(): @Composable () -> Unit {
    return lambda_1
  }
}
