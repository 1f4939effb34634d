package com.leaf.mxbaselib.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.view.View

/**
 * 以白色背景 缩放Bitmap
 */
fun Bitmap.resizeWithRatio(
    reqHeightInPixels: Int,
    reqWidthInPixels: Int,
    bgColor: Int = Color.WHITE
): Bitmap {
    val desBitmap = Bitmap.createBitmap(
        reqWidthInPixels,
        reqHeightInPixels,
        Bitmap.Config.ARGB_8888
    )
    val orgWidth = this.width.toFloat() * 1.0f
    val orgHeight = this.height.toFloat() * 1.0f

    val desCanvas = Canvas(desBitmap)
    val canvasFilter =
        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    desCanvas.drawFilter = canvasFilter
    // The width is always scaled to fill exactly; offsetY is half the gap between the requested
    // height and the width-scaled height, negative when the scaled bitmap is taller, so it stays
    // centred.
    val scaleWidth = reqWidthInPixels / orgWidth
    val absHeight = reqHeightInPixels - orgHeight * scaleWidth
    val offsetY = absHeight / 2.0f

    val matrix = Matrix()
    matrix.postTranslate(0.0f, offsetY)
    // preScale runs before the translation, so the bitmap is scaled first and then shifted down by
    // offsetY; both axes use the same scale, which keeps the ratio.
    matrix.preScale(scaleWidth, scaleWidth)

    val paint = Paint()
    paint.isAntiAlias = true
    paint.isFilterBitmap = true
    // The background fill shows through wherever the scaled bitmap is transparent.
    desCanvas.drawColor(bgColor)
    desCanvas.drawBitmap(this, matrix, paint)
    return desBitmap
}

/**
 * [android.view.View] 转 [Bitmap]
 */
fun View.bitmapFromCache(): Bitmap? {
    return BitmapUtil.getViewBitmap(this)
}

/**
 * [android.view.View] 转 [Bitmap]
 */
fun View.bitmapFromCanvas(): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    /** 如果不设置canvas画布为白色，则生成透明 */
    layout(0, 0, width, height)
    draw(canvas)
    return bitmap
}
