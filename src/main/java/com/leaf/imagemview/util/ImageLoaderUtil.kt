/*
 * Wraps Fresco image loading. appInit sets up the pipeline over an OkHttp client and has to run
 * before any other Fresco call here. with() stores the application context on the single shared
 * instance, whose load overloads turn a resource id or a blank, local or http path into a URI for
 * a LoaderRequestCreator. The setDraweeControllerTo overloads give a SimpleDraweeView a controller
 * that sets the view's aspect ratio to the image's width over height once the final image arrives.
 * Other helpers clear caches, map a URL to its disk-cache file and build res or asset URIs.
 */
package com.leaf.imagemview.util

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.Log
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.leaf.imagemview.R
import java.io.File
import okhttp3.OkHttpClient

/**
 * Process-wide holder for a Context; with() hands back the one SingleHolder instance, though the
 * public constructor can still create others.
 */
class ImageLoaderUtil {

    var context: Context? = null
        private set  // 外部可读，但是只能ImageLoaderUtil自身调用set

    private fun build(context: Context): ImageLoaderUtil {
        this.context = context.applicationContext  // 要保证context 是全局的 所以转化下
        return this
    }

    /**
     * Hands over both the Fresco res URI and the raw id, while loadResWithGlide below passes only
     * the id.
     */
    fun load(drawableResource: Int): LoaderRequestCreator {
        return LoaderRequestCreator(this, uriFromResourceFresco(drawableResource), drawableResource)
    }

    fun loadResWithGlide(drawableResource: Int): LoaderRequestCreator {
        return LoaderRequestCreator(this, drawableResource)
    }

    fun load(path: String?): LoaderRequestCreator {
        // Characters up to ' ' are trimmed first, so null, "" or "   " all fall back to the
        // placeholder drawable's res URI.
        if (path == null || path.trim { it <= ' ' }.length == 0 )
            return LoaderRequestCreator(this, uriFromResourceFresco(R.drawable.iv_place))
        // A path starting with "http" is parsed as a URL; everything else is treated as a local
        // file path.
        return if (!path.startsWith("http")) {
            Log.e("ImageLoaderUtil load", path)
            LoaderRequestCreator(this, Uri.fromFile(File(path)))
        } else
            LoaderRequestCreator(this, Uri.parse(path))
    }

    fun uriFromResourceFresco(resourceId: Int): Uri {
        return resourceId.xResourceFrescoUri
    }

    fun uriFromAssets(nameWithSuffix: String): Uri {
        return Uri.parse("asset:///" + nameWithSuffix)
    }

    /**
     * Called by the three-argument setDraweeControllerTo when its controller is released, not when
     * the image finishes loading.
     */
    interface DraweeFinshListener{

        fun onFinish()
    }

    companion object {

        private const val uri_resource_prefix = "res:///"
        private const val debug = true
        private const val TAG = "ImageLoaderUtil"

        /**
         * Fresco.initialize must run before any Fresco.getImagePipeline or
         * newDraweeControllerBuilder call in this class. The OkHttp client is built with
         * retryOnConnectionFailure(false).
         */
        fun appInit(context: Context) {
            val client = OkHttpClient.Builder().retryOnConnectionFailure(false).build()

            val frescoConfig = OkHttpImagePipelineConfigFactory.newBuilder(context, client).build()

            Fresco.initialize(context, frescoConfig)
        }


        fun clearAllCache(context: Context?) {
            // Clears the pipeline's memory and disk caches together.
            Fresco.getImagePipeline().clearCaches()
        }

        fun setDraweeControllerTo(target: SimpleDraweeView, url: String?) {

            val controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    // Multiplying by 1.0f forces float division: a 300x200 image gives 1.5, where
                    // integer division would give 1. The ratio is applied only when the height is
                    // non-zero and the width is positive.
                    if (imageInfo!!.height != 0 && imageInfo.width > 0) {
                        val frameRatio = 1.0f * imageInfo.width / imageInfo.height
                        target.aspectRatio = frameRatio
                    }
                }

                override fun onRelease(id: String) {
                    super.onRelease(id)

                }

            }

            // Tap-to-retry lets the user tap to reload after a failure, and setOldController lets
            // Fresco reuse the view's current controller.
            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setTapToRetryEnabled(true)
                    .setOldController(target.controller)
                    .setControllerListener(controllerListener)
                    .build()

            target.controller = controller

        }



        fun setDraweeControllerTo(target: SimpleDraweeView, url: String?, finshListener: DraweeFinshListener?) {

            val controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    if (imageInfo!!.height != 0 && imageInfo.width > 0) {
                        val frameRatio = 1.0f * imageInfo.width / imageInfo.height
                        target.aspectRatio = frameRatio
                    }
                }

                override fun onRelease(id: String) {
                    super.onRelease(id)
                    // The finish callback fires on release, so it runs when this controller is
                    // detached or replaced.
                    if (finshListener != null) finshListener.onFinish()
                }

            }

            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setTapToRetryEnabled(true)
                    .setOldController(target.controller)
                    .setControllerListener(controllerListener)
                    .build()

            target.controller = controller

        }

        /**
         * 加载资源文件
         */
        fun setDraweeControllerTo(target: SimpleDraweeView, context: Context?, drawableResId: Int) {

            // Same aspect-ratio listener as the URL overloads, but with no release hook.
            val controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    if (imageInfo!!.height != 0 && imageInfo.width > 0) {
                        val frameRatio = 1.0f * imageInfo.width / imageInfo.height
                        target.aspectRatio = frameRatio
                    }
                }


            }

            val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uriFromResourceFresco(context, drawableResId))
                    .setTapToRetryEnabled(true)
                    .setOldController(target.controller)
                    .setControllerListener(controllerListener)
                    .build()

            target.controller = controller

        }

        private fun get(): ImageLoaderUtil = SingleHolder.instance

        @JvmStatic
        fun with(context: Context): ImageLoaderUtil {
            return get().build(context)
        }

        fun uriFromResourceFresco(context: Context?, resourceId: Int): Uri {
            return resourceId.xResourceFrescoUri
        }



        fun cachePathFromFrescoURL(url: String?): String? {
            // The disk cache is looked up with a key equal to the URL's string form. A miss
            // returns the placeholder drawable's res URI path instead of a file path.
            val fileResource = Fresco.getImagePipelineFactory().mainFileCache
                    .getResource(SimpleCacheKey(Uri.parse(url).toString())) as FileBinaryResource?
                    ?: return R.drawable.iv_place.xResourceFrescoUri.path
            return fileResource.file.absolutePath
        }

        fun loadResPic(context: Context?, simpleDraweeView: SimpleDraweeView, id: Int) {
            simpleDraweeView.setImageURI(Uri.parse(uri_resource_prefix + id))
        }

        fun loadAssetsPic(context: Context?, simpleDraweeView: SimpleDraweeView, nameWithSuffix: String) {
            simpleDraweeView.setImageURI(Uri.parse("asset:///" + nameWithSuffix))
        }

    }


    private object SingleHolder {
        /**
         * Created on first access to SingleHolder, which happens through get().
         */
        val instance = ImageLoaderUtil()
    }
}
