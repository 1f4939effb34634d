/*
 * Holds one column-scoped composable showing a cropped resource image and a Glide image, each
 * preceded by a divider.
 */
package com.leaf.composelib.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.leaf.composelib.ui.MzDivider
import com.talnemex.composeLib.R

object `ComposableSingletons$MyImageKt` {

  @JvmField
  var lambda_1: @Composable ColumnScope.() -> Unit = {
      MzDivider()
      MyResourceImage(
          contentScale = ContentScale.Crop,
          imgWidth = 40,
          imgHeight = 40,
          radii = 20,
          color = Color.Cyan,
          modifier = { it }
      )
      MzDivider()
      MyGlideImage(
          imageResId = R.mipmap.poke005,
          roundedRadii = 20,
          bColor = Color.Magenta
      )
  }

  internal fun getLambda_1(): @Composable ColumnScope.() -> Unit {
    return lambda_1
  }
}
