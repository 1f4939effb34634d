/*
 * Robolectric tests of ImageLoaderUtil, where with(context).load(...) builds a request whose uri
 * depends on the kind of argument given, and the request's tag can be set only once and only to a
 * non-null value.
 */
package com.leaf.imagemview.util

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.leaf.imagemview.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageLoaderUtilTest {

    @Test
    fun loadTurnsPathsIntoUris() {
        val loader = ImageLoaderUtil.with(ApplicationProvider.getApplicationContext())
        val url = "https://example.com/a.jpg"
        // A URL is parsed as given, an absolute path becomes a file URI, a blank string falls back
        // to the iv_place drawable, and a resource id maps to that drawable's URI.
        assertEquals(Uri.parse(url), loader.load(url).uri)
        assertEquals(Uri.fromFile(File("/data/a.jpg")), loader.load("/data/a.jpg").uri)
        assertEquals(R.drawable.iv_place.xResourceFrescoUri, loader.load(" ").uri)
        assertEquals(R.drawable.iv_error_place.xResourceFrescoUri, loader.load(R.drawable.iv_error_place).uri)
    }

    @Test
    fun tagIsSetOnceAndNeverNull() {
        val request = ImageLoaderUtil.with(ApplicationProvider.getApplicationContext()).load("/data/a.jpg")
        // A null tag is refused outright; once "t" is set, a second value "u" fails with
        // IllegalStateException.
        assertThrows(IllegalArgumentException::class.java) { request.tag(null) }
        request.tag("t")
        assertThrows(IllegalStateException::class.java) { request.tag("u") }
    }
}
