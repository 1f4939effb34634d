/*
 * Holds one reusable column-scoped composable that stacks two dividers, a dialogContent block
 * given an empty lambda, and a closing divider.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.leaf.composelib.ui.MzDivider

object `ComposableSingletons$DialogWidgetKt` {
  @JvmField
  var lambda_1: @Composable ColumnScope.() -> Unit = {
    MzDivider()  //顶部分割线
    MzDivider()
    //内容部分
    dialogContent({
    })
    MzDivider()  //底部分割线
  }

  internal fun getLambda_1(): @Composable ColumnScope.() -> Unit {
    return lambda_1
  }
}
