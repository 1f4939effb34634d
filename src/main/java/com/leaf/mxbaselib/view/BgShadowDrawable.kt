/*
 * Draws a rectangle with a black drop shadow, optionally fills it with a solid colour, then draws
 * the source bitmap at the origin on top. The constructors store the bitmap, the shadow blur
 * radius and the shadow offset, and the setters replace them. draw reads these values on every
 * call and resets the drawable's bounds before painting.
 */
package com.leaf.mxbaselib.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable

class BgShadowDrawable : BitmapDrawable{
    private var shadowRadius = 4f
    private var shadowDirection = PointF(0f,0f)
    private var mBitmap:Bitmap? = null
    private var fillColor = 0
    constructor(resources: Resources?): super(resources,Bitmap.createBitmap(intArrayOf(0),1,1, Bitmap.Config.ARGB_8888))
    /**
     * The bitmap given to BitmapDrawable is enlarged by offset times radius on each axis. For
     * example, a 100x50 bitmap with radius 4 and offset (2,2) becomes 108x58. draw still sizes
     * everything from mBitmap's own dimensions.
     */
    constructor(res:Resources?,bitmap: Bitmap,radius:Float = 4f,point: PointF = PointF(2f,2f)):
            super(res,Bitmap.createScaledBitmap(bitmap, (bitmap.width + point.x*radius).toInt(), (bitmap.height + point.y*radius).toInt(),false)){
        mBitmap = bitmap
        shadowRadius = radius
        shadowDirection = point
    }

    /**
     * This delegates with the default radius of 4 and offset of (2,2), then sets the fill colour.
     */
    constructor(res:Resources?, bitmap: Bitmap, fillColor:Int) : this(res,bitmap){
        this.fillColor = fillColor
    }

    fun setShadowRadius(shadowRadius:Float){
        this.shadowRadius = shadowRadius
    }

    fun setShadowDirection(dx:Float,dy:Float){
        this.shadowDirection = PointF(dx,dy)
    }

    fun setFillColor(fillColor:Int){
        this.fillColor = fillColor
    }
    override fun draw(canvas: Canvas) {
        // Without a source bitmap (the resources-only constructor) the host's bounds give the size.
        val w = mBitmap?.width ?: getBounds().width()
        val h = mBitmap?.height ?: getBounds().height()
        val bounds = Rect(0,0,w,h)
        // The bounds are moved back to the origin on each draw, so any bounds assigned from
        // outside are overwritten.
        setBounds(bounds)
        Paint().apply {
            isAntiAlias = true
            // The shadow is blurred by shadowRadius and shifted by shadowDirection. It is cast by
            // the rectangle drawn with this paint.
            setShadowLayer(shadowRadius,shadowDirection.x,shadowDirection.y,Color.BLACK)
            canvas.drawRect(bounds,this)
        }
        // A fill colour of 0 skips the fill layer. Any other colour is drawn over the shadowed
        // rectangle.
        if (fillColor != 0){
            Paint().apply {
                color = fillColor
                canvas.drawRect(bounds,this)
            }
        }
        // Without a source bitmap, only the shadow and fill are drawn.
        mBitmap?:return
        canvas.drawBitmap(mBitmap!!,0f,0f,null)
    }
}
