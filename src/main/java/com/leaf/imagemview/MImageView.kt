/*
 * Fresco drawee view that reads custom attributes for background color, aspect ratio, source
 * drawable, stroke and corner radius once, in its init block. The init block sets the source
 * image, posts a minimum-height rule and may install a RoundDrawable background. Clipping to the
 * outline then rounds the image to that background. During drawing, onDraw strokes a rounded
 * rectangle of the same radius over the image when the radius is positive.
 */
package com.leaf.imagemview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams
import com.facebook.drawee.view.SimpleDraweeView
import com.leaf.imagemview.util.ImageLoaderUtil
import com.leaf.imagemview.util.xResourceFrescoUri

class MImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    SimpleDraweeView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These three are reused on every onDraw pass rather than allocated per frame.
     */
    var clipPath = Path()
    var rect: Rect = Rect()
    var paint: Paint = Paint()
    private var mSrc: Int = 0
    private var strokeColor = 0
    private var strokeWidth = 0
    private var mCornerRadius = 0

    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MImageView)

        val bgColor = array.getColorStateList(R.styleable.MImageView_mbgColor)
        val ratio = array.getFloat(R.styleable.MImageView_mRatio, 0f)
        mSrc = array.getResourceId(R.styleable.MImageView_mSrc, 0)
        // getResourceId falls back to 0 when the attribute is absent, so only a positive id loads
        // a source image.
        if (mSrc > 0) {
            setImageURI(mSrc.xResourceFrescoUri, context)
        }

        strokeColor = array.getColor(R.styleable.MImageView_mStrokeColor, Color.TRANSPARENT)
        strokeWidth = array.getDimensionPixelSize(R.styleable.MImageView_mStrokeWidth, 0)
        // MATCH_PARENT is the default when no radius is given and keeps square corners; another
        // negative value such as WRAP_CONTENT makes the background a stadium whose radius follows
        // its bounds.
        mCornerRadius = array.getLayoutDimension(R.styleable.MImageView_mRadius, LayoutParams.MATCH_PARENT)

        array.recycle()

        // The ratio defaults to 0, so without the attribute no height rule is posted.
        if (ratio > 0.01) {
            // Posted so it runs after the first layout, when the width is known: the view is then
            // at least width * ratio high.
            post {
                // Example: width 300 and ratio 0.5 give a minimum height of 150.
                minimumHeight = Math.round(width * ratio)
            }
        }

        // A background is only installed when a positive radius or a background color is set; a
        // stadium value alone installs none.
        if (mCornerRadius > 0 || bgColor != null) {
            // Only the state list's default color is applied; per-state switching needs
            // setSolidColors, which this block does not call.
            val color: Int = bgColor?.defaultColor ?: 0
            val drawable =
                RoundDrawable(mCornerRadius < 0 && mCornerRadius != LayoutParams.MATCH_PARENT)
            drawable.setColor(color)
            // MATCH_PARENT maps to radius 0, and a positive radius is used as given; in stadium
            // mode this value is replaced once bounds are known.
            drawable.setCornerRadius(
                (if (mCornerRadius == LayoutParams.MATCH_PARENT) 0 else mCornerRadius).toFloat()
            )
            setBackground(drawable)
        }
        // With a GradientDrawable background the outline follows its rounded shape, so the image
        // is clipped to the same corners.
        this.clipToOutline = true
    }

    fun setImage(url: String?) {
        ImageLoaderUtil.with(context).load(url).into(this)
    }



    /**
     * GradientDrawable that remembers its fill color so state changes can skip redundant updates,
     * and that can keep a radius of half its shorter side.
     */
    private class RoundDrawable(isStadium: Boolean) : GradientDrawable() {
        private var mIsStadium = false
        private var mFillColor = 0
        private var mSolidColors: ColorStateList? = null


        init {
            mIsStadium = isStadium
        }

        /**
         * Keeps the list for onStateChange and applies its default color at once.
         */
        fun setSolidColors(colors: ColorStateList) {
            mSolidColors = colors
            setColor(colors.defaultColor)
        }

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            if (mIsStadium) {
                val rect = RectF(getBounds())
                // Example: bounds 200 by 80 give a minimum of 80 and a radius of 40, a full
                // semicircle on each short side.
                val minBound: Float = (if (rect.height() > rect.width()) rect.width() else rect.height())
                setCornerRadius(minBound / 2)
            }
        }

        override fun setColor(argb: Int) {
            // Recording the color lets onStateChange compare against what is painted now.
            mFillColor = argb
            super.setColor(argb)
        }

        override fun onStateChange(stateSet: IntArray): Boolean {
            if (mSolidColors != null) {
                // A state set that matches no entry in the list yields 0, which is transparent.
                val newColor: Int = mSolidColors!!.getColorForState(stateSet, 0)
                if (mFillColor != newColor) {
                    setColor(newColor)
                    // Returning true only on a real change tells the framework to redraw.
                    return true
                }
            }
            return false
        }

        override fun isStateful(): Boolean {
            // Reports statefulness when the color list is stateful, so the view forwards its
            // drawable state to this drawable.
            return super.isStateful() || mSolidColors != null && mSolidColors!!.isStateful
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mCornerRadius > 0) {
            // The stroke is centered on the path, so with a width of 4 about 2 px fall inside the
            // rectangle and the rest past its edge.
            canvas.getClipBounds(rect)
            val rectF = RectF(rect)
            clipPath.reset()
            clipPath.addRoundRect(rectF, mCornerRadius.toFloat(), mCornerRadius.toFloat(), Path.Direction.CW)
            paint.setColor(strokeColor)
            paint.setStrokeWidth(strokeWidth.toFloat())
            paint.setStyle(Paint.Style.STROKE)
            canvas.drawPath(clipPath, paint)
            canvas.clipPath(clipPath)
        }
    }
}
