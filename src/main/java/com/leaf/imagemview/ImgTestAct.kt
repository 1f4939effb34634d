/*
 * Test screen that starts Fresco, inflates a layout holding an MImageView and loads one remote
 * image into it through the URL extension.
 */
package com.leaf.imagemview

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.leaf.imagemview.ext.iLoadImage

class ImgTestAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since inflating a Fresco drawee view needs Fresco
        // started.
        Fresco.initialize(this)
        setContentView(R.layout.activity_m_image_test)
        init()
    }

    fun init() {
        findViewById<MImageView>(R.id.iv_find).iLoadImage("https://media.tacdn.com/media/attractions-splice-spp-674x446/06/6f/50/ac.jpg")
    }
}
