/*
 * Turns views, drawables, resources, assets and image files into Bitmaps, reshapes them, and
 * writes them out as JPEG files or byte arrays. The reshaping covers rounded corners, sampled
 * decoding, scaling and a letterboxed resize. Nearly everything is a stateless helper on one
 * object, with FileUtil supplying storage paths and DensityUtil the dp conversion. View capture
 * runs through getViewBitmap, which bitmapFromCache reuses and saveImageFromLayout chains into
 * saveBitmapToSDCard. getIndustry draws centred text using the font-metric helpers and then passes
 * the tile through toRoundCorner, while savePhotoToCache and reSize both cap the encoded size by
 * lowering JPEG quality in steps of 10.
 */
package com.leaf.mxbaselib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View

import com.github.airk.tool.sobitmap.Options

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

object BitmapUtil {
    @JvmStatic
    fun saveImageFromLayout(view: View, savePath: String?): Boolean {
        // Gives false when the drawing cache produced nothing, otherwise the result of writing a
        // quality-100 JPEG to savePath.
        val bm = getViewBitmap(view)
        if (bm == null) {
            return false
        }
        return saveBitmapToSDCard(bm, savePath)

    }

    /**
     * 使用缓存生成bitmap
     * @param v
     * @return
     */
    fun getViewBitmap(v: View): Bitmap? {
        // Focus and pressed state are cleared so the capture is not drawn in a focused or pressed
        // look.
        v.clearFocus()
        v.isPressed = false

        // The original caching flag is kept so that both exit paths can put it back.
        val willNotCache = v.willNotCacheDrawing()
        v.setWillNotCacheDrawing(false)

        // Set the drawing cache background color to white
        // for the duration of this operation
        val color = v.drawingCacheBackgroundColor
        v.drawingCacheBackgroundColor = Color.WHITE
        // An existing cache built with a non-zero background colour is dropped so the rebuild
        // below uses the white background.
        if (color != 0) {
            v.destroyDrawingCache()
        }
        v.buildDrawingCache()
        val cacheBitmap = v.drawingCache
        if (cacheBitmap == null) {
            v.setWillNotCacheDrawing(willNotCache)
            v.drawingCacheBackgroundColor = color
            return null
        }
        // 基于缓存重新建立一个bitmap
        val bitmap = Bitmap.createBitmap(cacheBitmap)
        // The cache is destroyed only after createBitmap has produced the bitmap that is returned.
        v.destroyDrawingCache()
        // Restores the view's original caching flag and background color, as the early null return
        // above does too.
        v.setWillNotCacheDrawing(willNotCache)
        v.drawingCacheBackgroundColor = color
        return bitmap
    }


    /**
     * Hands back the BitmapDrawable's own bitmap when there is one. Any other drawable is rendered
     * into a new ARGB_8888 bitmap of its intrinsic size, falling back to 480×480 when either
     * intrinsic dimension is zero or negative, as colour drawables report.
     */
    fun bitmapFromDrawable(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        val bitmap: Bitmap
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        else
            bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds follow the canvas, so the drawable fills the bitmap in both the intrinsic and
        // the fallback case.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun drawableFromResource(context: Context, resourceId: Int): Drawable? {
        return context.getDrawable(resourceId)
    }

    fun bitmapFromResource(context: Context, resourceId: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, resourceId)
    }


    /**
     * 使用自动图片压缩工具，配置选项
     * 
     * @param maxSize
     * @return
     */
    @JvmStatic fun getSoBitmapOptions(maxSize: Int): Options {
        val opt: Options = Options.ExactOptionsBuilder().maxSize(maxSize).maxOutput(maxSize).step(5).format(Bitmap.CompressFormat.JPEG)
                .build()
        return opt
    }

    /**
     * Bitmap转byte[]
     *
     * @param bitmap
     * @return
     */
    fun bitmap2Bytes(bitmap: Bitmap?): ByteArray? {
        // A recycled bitmap cannot be compressed, so it is turned away here together with null.
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            // JPEG has no alpha channel, so transparent areas lose their transparency in the
            // returned bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            return baos.toByteArray()
        } catch (e: Exception) {
            Log.e("BitmapUtils", e.toString())
            return null
        } finally {
            try {
                baos?.close()
            } catch (e: IOException) {
            }

        }
    }

    fun generateBitmapYAverage(bitmap: Bitmap?): Int {
        return (0L / 0L).toInt()
    }

    /**
     * 保存图片到SD卡
     * 
     * @param bitmap
     */
    @JvmStatic fun saveBitmapToSDCard(bitmap: Bitmap?, toPath: String?): Boolean {
        // Only an IOException is caught; true is returned only after compress, flush and close
        // have all completed.
        var isSuccess = false
        if (bitmap == null) {
            return false
        }
        var out: BufferedOutputStream? = null
        try {
            // 创建文件
            val file = File(toPath)
            if (!file.parentFile.exists()) {
                file.mkdirs()
            }
            // Any existing file at the path is deleted first, so the new JPEG replaces it.
            if (file.exists()) {
                file.delete()
            }

            out = BufferedOutputStream(FileOutputStream(file))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            isSuccess = true
        } catch (e: IOException) {
            // On failure the stream is closed quietly and false is returned.
            try {
                out?.close()
            } catch (e1: IOException) {
            }
        }

        return isSuccess
    }

    fun fromAssets(ct: Context, fileName: String?): Bitmap? {
        val `as` = ct.assets
        var `is`: InputStream? = null
        var btm: Bitmap? = null
        try {
            // Null comes back when the asset cannot be opened or decoded, since the IOException is
            // only printed.
            `is` = `as`.open(fileName!!)
            btm = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return btm
    }

    fun drawableToBitmap2(drawable: Drawable): Bitmap {
        // The caller must pass a BitmapDrawable, because any other drawable type throws
        // ClassCastException at this cast.
        val bd = drawable as BitmapDrawable
        val bitmap = bd.bitmap
        return bitmap
    }

    /**
     * Drawable转化成bitmap
     * 通过drawable绘制的方法直接绘制一个Bitmap
     * 
     * @param drawable
     * @return
     */
    fun drawable2Bitmap(drawable: Drawable): Bitmap {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Opaque drawables get RGB_565 at 2 bytes per pixel, and all others get ARGB_8888 so their
        // transparency survives. Intrinsic width and height must be positive, because createBitmap
        // rejects zero or negative sizes.
        val config = if (drawable.opacity != PixelFormat.OPAQUE)
            Bitmap.Config.ARGB_8888
        else
            Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(w, h, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }


    fun getIndustry(context: Context, text: String?): Bitmap {
        // Builds a 100×40 dp tile in a fixed background colour and draws the text centred at 18
        // dp, with alpha 45 of 255. The corners are then rounded by 2 px.
        val w = DensityUtil.dip2px(context, 100f)
        val h = DensityUtil.dip2px(context, 40f)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 画布颜色
        canvas.drawColor(Color.parseColor("#ffeeeade"))
        // 字体
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG)
        // 字体颜色
        paint.color = Color.parseColor("#ff4e0a13")
        // 字体透明度
        paint.alpha = 45
        // 开启位图过滤
        paint.isFilterBitmap = true
        // 字体尺寸
        paint.textSize = (18 * context.resources.displayMetrics.density).toInt().toFloat()

        // 字体居中
        val xX = (w - getFontlength(paint, text)) / 2
        // Works out the baseline position. With ascent −40, descent 10, leading 0 and h 110, y is
        // (110−50)/2 + 40 = 70, so the glyph box spans 30 to 80 and is centred.
        val yY = (h - getFontHeight(paint)) / 2 + getFontLeading(paint)
        // A null text throws here because of the !! operator.
        canvas.drawText(text!!, xX, yY, paint)
        return toRoundCorner(bitmap, 2)
    }

    /**
     * 获取bitmap
     * 
     * @param imgPath bitmap绝对路径
     * @return bitmap
     */
    fun getBitmap(imgPath: String?): Bitmap {
        // Decodes at full resolution (sample size 1) in RGB_565, which halves memory compared with
        // ARGB_8888 but drops alpha.
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = false
        opts.inSampleSize = 1
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        val bitmap = BitmapFactory.decodeFile(imgPath, opts)
        return bitmap
    }

    /**
     * 计算字体长度
     * 
     * @param paint 画笔对象
     * @param str 要画的字符串
     * @return 字体长度
     */
    fun getFontlength(paint: Paint, str: String?): Float {
        return paint.measureText(str)
    }

    /**
     * 计算字体高度
     * 
     * @param paint 画笔对象
     * @return 字体高度
     */
    fun getFontHeight(paint: Paint): Float {
        val fm = paint.fontMetrics
        // Ascent is negative, so this is the full glyph box height; ascent −40 and descent 10 give
        // 50.
        return fm.descent - fm.ascent
    }

    /**
     * 尺寸调整
     * 
     * @param paint 画笔对象
     * @return
     */
    fun getFontLeading(paint: Paint): Float {
        val fm = paint.fontMetrics
        // With leading 0, this equals the distance from the top of the glyph box down to the
        // baseline.
        return fm.leading - fm.ascent
    }


    /**
     * 处理圆角的功能，背景透明，可处理png
     * 
     * @param bitmap 原始的bitmap
     * @param pixels 圆角半径的像素数
     * @return newBitmap 最终输出的圆角后的bitmap
     */
    fun toRoundCorner(bitmap: Bitmap, pixels: Int): Bitmap {
        // 创建空图bitmap
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height,
                Bitmap.Config.ARGB_8888)
        // 创建画布
        val canvas = Canvas(output)
        // One paint first draws the rounded mask and then, switched to SRC_IN, draws the source
        // bitmap through that mask.
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()
        // 设置抗锯齿
        paint.isAntiAlias = true
        // The output starts fully transparent, so the area outside the rounded rectangle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0)
        // Only this colour's full alpha matters. SRC_IN keeps the source pixels wherever the mask
        // is opaque, so the grey itself never appears.
        paint.color = 0xff424242.toInt()
        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Source and destination rects are the same, so the bitmap is copied without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }


    /**
     * 保存图片到SD卡的图片缓存目录
     * 
     * @param bitmap
     * 
     * @return 文件路径，失败返回null
     */
    fun savePhotoToSDCard(bitmap: Bitmap): String? {
        // Null is returned when storage is missing or the file cannot be created; otherwise the
        // path of the written JPEG is returned.
        if (!FileUtil.isSdcardExist()) {
            return null
        }
        // A random UUID gives every save its own file name under the cache directory.
        val uuid = UUID.randomUUID()
        val fileName = "$uuid.jpg"
        val filePath = FileUtil.IMAGE_CACHE_PATH() + fileName
        FileUtil.createNewFile(filePath) ?: return null
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(filePath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: FileNotFoundException) {
            return null
        } finally {
            // A return inside finally overrides the earlier result, so an IOException on flush or
            // close yields null even after the data was written.
            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                return null
            }
        }

        return filePath
    }

    /**
     *  保存到cachen
     */
    fun savePhotoToCache(bitmap: Bitmap, maxSize: Long): String? {
        if (!FileUtil.isSdcardExist()) {
            return null
        }
        // save to app's cache path
        FileUtil.createDirFile(FileUtil.IMAGE_APP_PATH)

        val uuid = UUID.randomUUID()
        val fileName = "$uuid.jpg"
        val filePath = FileUtil.IMAGE_APP_PATH + fileName
        FileUtil.createNewFile(filePath) ?: return null
        // 压缩
        var quality = 100
        var stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        // Loops until the JPEG is at most maxSize KiB, dropping quality by 10 each round and
        // stopping at quality 0; size is truncated by integer division, so 1500 bytes counts as 1
        // KiB.
        while (stream.toByteArray().size / 1024 > maxSize && quality > 0) {
            // The buffer is reset so each round measures only the latest encoding. Example with
            // maxSize 200: quality 100 gives 350 KiB, 90 gives 240 and 80 gives 180, at which
            // point the loop stops.
            stream.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(filePath)
            fos.write(stream.toByteArray())
        } catch (e: FileNotFoundException) {
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                fos?.flush()
                fos?.close()
            } catch (e1: IOException) {
                return null
            }
        }
        return filePath

    }

    /**
     * 处理一般图片，将图片大小重置成指定的范围，否则容易OOM
     * 
     * @param path 图片绝对路径
     * @param x 要重置的图片宽度，单位 px
     * @param y 要重置的图片高度，单位 px
     * @return Bitmap
     * @throws IOException
     */
    @Throws(IOException::class)
    fun revitionImageSize(path: String?, x: Int, y: Int): Bitmap? {
        // Reads the file twice: one pass for the bounds only, then a second pass that decodes with
        // the chosen sample size.
        var b_stream = BufferedInputStream(FileInputStream(File(path)))
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true// 该属性用于只读文件图片的长和宽
        BitmapFactory.decodeStream(b_stream, null, options)
        // The bounds pass has consumed the stream, so the file is reopened below for the real
        // decode.
        b_stream.close()
        var i = 0
        // Finds the smallest shift i for which both halved dimensions fit within x and y. For
        // 4000×3000 with x = y = 1000, i=1 gives 2000×1500 and i=2 gives 1000×750, which fits.
        while (true) {
            val options_x = options.outWidth shr i
            val options_y = options.outHeight shr i
            if (options_x <= x && options_y <= y) {
                break
            }
            i += 1
        }
        b_stream = BufferedInputStream(FileInputStream(File(path)))

        // 2^i keeps the sample size a power of two; the example above gives 4.
        options.inSampleSize = Math.pow(2.0, i.toDouble()).toInt()
        options.inJustDecodeBounds = false// 将长和宽的获取状态置为关闭

        val bitmap = BitmapFactory.decodeStream(b_stream, null, options)
        b_stream.close()
        return bitmap
    }

    /**
     * 重置bitmap的大小
     */
    fun reSize(bitmap: Bitmap, maxSize: Long): Bitmap {

        var quality = 100

        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        Log.e("length:", "" + baos.toByteArray().size)
        // Same loop as the cache save: quality goes 100, 90, 80 and so on down to 0 until the
        // truncated KiB size is at most maxSize, then the result is decoded back into a Bitmap.
        while (baos.toByteArray().size / 1024 > maxSize && quality > 0) {
            Log.e("now bm", "" + baos.toByteArray().size)
            baos.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        Log.e("tag", "" + baos.toByteArray().size / 1024)

        // Only the encoded size shrinks. The decoded bitmap keeps the original pixel dimensions
        // and gains the compression artifacts of the final quality.
        val result = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
                baos.toByteArray().size)

        return result
    }

    /**
     * 按指定宽高缩放图片
     */
    fun scale(bmap: Bitmap, newWidth: Long, newHeight: Long): Bitmap {
        // Three cases are handled. With only newHeight set, scaling is uniform to that height, so
        // 200×100 with height 50 becomes 100×50. With only newWidth set, scaling is uniform to
        // that width. With both positive, each axis is stretched to the exact size, while both at
        // zero leaves the bitmap at scale 1.
        val width = bmap.width.toFloat()
        val height = bmap.height.toFloat()
        // 创建操作图片用的Matrix对象
        val matrix = Matrix()
        // 计算缩放比例
        var sx = 1f
        if (newWidth == 0L && newHeight != 0L) {
            sx = (newHeight / height)
        }
        // 计算缩放比例
        var sy = sx
        if (newHeight == 0L && newWidth != 0L) {
            sy = (newWidth / width)
        }
        // 设置缩放比例
        matrix.postScale(sy, sy)
        // 设置缩放比例
        if (newWidth * newHeight > 0) {
            matrix.postScale(newWidth / width, newHeight / height)
        }
        val bitmap = Bitmap.createBitmap(bmap, 0, 0, width.toInt(), height.toInt(), matrix, true)
        return bitmap
    }
}

/**
 * 以白色背景 缩放Bitmap
 */
fun Bitmap.resizeWithRatio(
    reqHeightInPixels: Int,
    reqWidthInPixels: Int,
    bgColor: Int = Color.WHITE
): Bitmap {
    // The parameters take height first, but createBitmap takes width first. For example, a 100×50
    // bitmap into 200×200 scales by 2 to 200×100, which gives offsetY 50.
    val desBitmap = Bitmap.createBitmap(
        reqWidthInPixels,
        reqHeightInPixels,
        Bitmap.Config.ARGB_8888
    )
    val orgWidth = this.width.toFloat()
    val orgHeight = this.height.toFloat()

    val desCanvas = Canvas(desBitmap)
    // The draw filter adds anti-aliasing and bitmap filtering to every draw made on this canvas.
    val canvasFilter =
        PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    desCanvas.drawFilter = canvasFilter
    // The width is always scaled to fill exactly; offsetY is half the gap between the requested
    // height and the width-scaled height, negative when the scaled bitmap is taller, so it stays
    // centred.
    val scaleWidth = reqWidthInPixels / orgWidth
    val heightGap = reqHeightInPixels - orgHeight * scaleWidth
    val offsetY = heightGap / 2.0f

    val matrix = Matrix()
    matrix.postTranslate(0.0f, offsetY)
    // preScale runs before the translation, so the bitmap is scaled first and then shifted down by
    // offsetY; both axes use the same scale, which keeps the ratio.
    matrix.preScale(scaleWidth, scaleWidth)

    val paint = Paint()
    paint.isAntiAlias = true
    paint.isFilterBitmap = true
    // The background fills the bands left above and below the scaled bitmap, such as the 50 px
    // bands in the example above.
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
    // Uses the view's current size, so the view must already have non-zero width and height,
    // because createBitmap rejects zero.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    /** 如果不设置canvas画布为白色，则生成透明 */
    layout(0, 0, width, height)
    // The view is drawn onto the white canvas after being laid out at the origin with its current
    // size.
    draw(canvas)
    return bitmap
}
