// Stand-in for SoBitmap's resize helper (com.github.airk.tool.sobitmap), which no registry here serves: one
// SoBitmap hunt with JPEG output, maxSize both the longest edge (px) and the largest size (KB), in steps of 5.
package com.github.airk.tool.sobitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

object PhotoResizeHelper {
    fun resize(context: Context, uri: Uri, maxSize: Int, success: (Bitmap) -> Unit, failed: (HuntException) -> Unit) {
        val options = Options.ExactOptionsBuilder().maxSize(maxSize).maxOutput(maxSize).step(5)
            .format(Bitmap.CompressFormat.JPEG).build()
        SoBitmap.getInstance(context).hunt("resize" + System.currentTimeMillis(), uri, options, object : Callback {
            override fun onHunted(bitmap: Bitmap, options: BitmapFactory.Options) = success(bitmap)
            override fun onException(he: HuntException) = failed(he)
        })
    }
}
