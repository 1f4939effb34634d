/*
 * Backs the Album library's image loading with Glide, for album files by their path and for plain
 * URLs.
 */
package com.mall.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class MediaStoreLoader : AlbumLoader {
    override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
        // A null imageView throws NullPointerException here.
        Glide.with(imageView!!.context).load(albumFile?.path).into(imageView)
    }

    override fun load(imageView: ImageView?, url: String?) {
        Glide.with(imageView!!.context).load(url).into(imageView)
    }
}
