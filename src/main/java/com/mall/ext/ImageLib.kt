package com.mall.ext

import android.app.Application
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig

/**
 * Not read anywhere in this file.
 */
private const val ANDROID_R_REQUIRED_EXTENSION_VERSION = 2

private const val MIME_TYPE_IMAGE = "image/*"

/**
 * Must run before any Album screen is opened so thumbnails load through Glide.
 */
fun Application.albumAppInit() {
    Album.initialize(
        AlbumConfig.newBuilder(this)
            .setAlbumLoader(MediaStoreLoader())
            .build()
    )
}
