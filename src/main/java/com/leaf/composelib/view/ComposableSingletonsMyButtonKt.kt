/*
 * Builds one column-scoped sample composable that stacks three buttons between dividers and ends
 * with a switch.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.leaf.composelib.ui.MzDivider
import com.leaf.composelib.ui.MzThemeColors

object `ComposableSingletons$MyButtonKt` {

  @JvmField
  var lambda_1: @Composable ColumnScope.() -> Unit = {

      MzDivider()
      btnMain(
          title = "hahaha",
          textColor = Color.Black,
          p = { plus(Modifier.fillMaxWidth().height(50.dp), it) }
      )
      MzDivider()
      btnMainOutline(
          width = 200, height = 100,
          title = "hsshshs",
          borderColor = Color.Cyan
      )
      MzDivider()
      btnMain(
          width = 200,
          height = 100,
          title = "hello",
          bgColor = MzThemeColors.getColor("#2233ff")
      )

      Switch(checked = true, onCheckedChange = {
          })
  }

  internal fun getLambda_1(): @Composable ColumnScope.() -> Unit {
    return lambda_1
  }
}
