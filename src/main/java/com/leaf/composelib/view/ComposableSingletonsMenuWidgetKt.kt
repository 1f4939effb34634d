/*
 * Keeps three menu composables: a 6 by 12 image from R.mipmap.ic_next_r, an empty placeholder, and
 * a column-scoped menuItem with a fixed title and image.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.talnemex.composeLib.R

object `ComposableSingletons$MenuWidgetKt` {

  @JvmField
  var lambda_1: @Composable () -> Unit = {
      MyResourceImage(
          resId = R.mipmap.ic_next_r,
          imgWidth = 6,
          imgHeight = 12
      )
  }

  @JvmField
  var lambda_2: @Composable () -> Unit = {
  }

  /**
   * Its ColumnScope receiver means it can only be invoked inside Column content.
   */
  @JvmField
  var lambda_3: @Composable ColumnScope.() -> Unit = {
      menuItem(
        title = "条目2",
        imageResId = R.mipmap.poke002
      )
  }

  internal fun getLambda_1(): @Composable () -> Unit {
    return lambda_1
  }

  internal fun getLambda_2(): @Composable () -> Unit {
    return lambda_2
  }

  internal fun getLambda_3(): @Composable ColumnScope.() -> Unit {
    return lambda_3
  }
}
