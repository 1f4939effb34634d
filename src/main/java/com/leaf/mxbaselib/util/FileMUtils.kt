package com.leaf.mxbaselib.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

class FileMUtils(private val context: Context) {
    /**
     * A file Uri gives its own file; a content Uri is copied into the cache dir under its display name.
     * Null when the Uri can't be read.
     */
    fun getFile(uri: Uri): File? = try {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            File(uri.path!!)
        } else {
            val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
            // Keeping only the part after the last slash puts the copy directly in the cache dir;
            // a copy with the same name is overwritten.
            val file = File(context.cacheDir, name.substringAfterLast('/'))
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            file
        }
    } catch (e: Exception) {
        // Any failure, including the !! checks, ends as null.
        null
    }
}
