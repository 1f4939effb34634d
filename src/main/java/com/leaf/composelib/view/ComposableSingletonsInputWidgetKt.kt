/*
 * Stores one column-scoped composable that renders MyInput with a fixed sample string, up to five
 * lines, multi-line mode and the default IME type.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object `ComposableSingletons$InputWidgetKt` {

  @JvmField
  var lambda_1: @Composable ColumnScope.() -> Unit = {
      MyInput(
          "hsssffssfsfsffsfssf",
          onValueChange = {
          },
          maxLines = 5,
          singleLine = false,
          imeType = MImeTypeEn.Default
      )
  }

  internal fun getLambda_1(): @Composable ColumnScope.() -> Unit {
    return lambda_1
  }
}
