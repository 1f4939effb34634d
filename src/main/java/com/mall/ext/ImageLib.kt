package com.mall.ext

import android.app.Application
import android.os.Build
import android.os.ext.SdkExtensions
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig

/**
 * The extension level of Android 11 from which the system photo picker is there.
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

object PhotoPickerAvailabilityChecker {
    /** Android 13 on has the system photo picker; Android 11 and 12 from the R extension level above. */
    fun isPhotoPickerAvailable(): Boolean = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> true
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= ANDROID_R_REQUIRED_EXTENSION_VERSION
        else -> false
    }
}
