/*
 * Extension helpers that load images into views. Resource ids and URLs go through ImageLoaderUtil,
 * while a solid color goes through Glide as a GradientDrawable. Resource ids and Uris can also be
 * fetched as decoded bitmaps from Fresco's pipeline, and the bitmap is handed to a callback on the
 * main thread. Helpers with a nullable receiver return without acting when it is null.
 */
package com.leaf.imagemview.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.leaf.imagemview.MImageView
import com.leaf.imagemview.R
import com.leaf.imagemview.util.ImageLoaderUtil
import com.leaf.imagemview.util.xResourceFrescoUri

class ViewExt

/**
 * Ids that are null or below 1 are ignored; for receivers typed as MImageView this overload is
 * picked over the ImageView one.
 */
fun MImageView?.iLoadImage(@DrawableRes resId: Int?) {
    this?.let { view ->
        resId.takeUnless{ it==null||it<1 }?.let {
            ImageLoaderUtil.with(view.context).load(it).into(view)
        }
    }
}

fun ImageView?.iLoadImage(@DrawableRes resId: Int?) {
    this?.let { view ->
        resId.takeUnless{ it==null||it<1 }?.let {
            ImageLoaderUtil.with(view.context).load(it).into(view)
        }
    }
}

/**
 * Unlike the id overloads, this one adds placeholder and error drawables.
 */
fun ImageView?.iLoadImage(url: String?) {
    if (this == null) {
        return
    }
    ImageLoaderUtil.with(context)
        .load(url)
        .placeholder(R.drawable.iv_place)
        .error(R.drawable.iv_error_place)
        .into(this)
}

fun ImageView.iLoadColor(colorValue:Int) {
    val drawable = GradientDrawable().apply { setColor(colorValue) }
    Glide.with(context).load(drawable).into(this)
}

/**
 * Converts the id to a Fresco resource Uri and reuses the Uri overload.
 */
fun Int?.iLoadBitmap(context: Context, onSucceed: (Bitmap) -> Unit) {
    if (this == null) {
        return
    }
    this.xResourceFrescoUri.iLoadBitmap(context, onSucceed)
}

fun Uri?.iLoadBitmap(context: Context, onSucceed: (Bitmap) -> Unit) {
    if (this == null) {
        return
    }
    // Progressive rendering and local thumbnail previews are turned off, so the subscriber
    // receives the full decoded image rather than early partial frames.
    val imageRequest =
        ImageRequestBuilder.newBuilderWithSource(this)
            .setLocalThumbnailPreviewsEnabled(false)
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .setProgressiveRenderingEnabled(false)
            .build()

    val imagePipeline = Fresco.getImagePipeline()
    val dataSource = imagePipeline.fetchDecodedImage(imageRequest, context)

    // 订阅结果
    dataSource.subscribe(object : BaseBitmapDataSubscriber() {
        // Fresco may release this bitmap once the callback returns, so onSucceed should copy it if
        // it must keep it.
        override fun onNewResultImpl(bitmap: Bitmap?) {
            bitmap?.let {
                onSucceed(it)
            }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // 获取失败时不做处理
        }
    }, ContextCompat.getMainExecutor(context))
}
