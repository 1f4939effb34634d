/*
 * Robolectric tests of MImageView and its frame animation controller. Checks look at which image
 * request the view's Fresco controller holds, and at the view's background drawable, paint and
 * size after layout. The main looper is run by hand so that layout and posted work actually
 * happen. Each hosted activity initializes Fresco before any view loads.
 */
package com.leaf.imagemview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup.LayoutParams
import androidx.activity.ComponentActivity
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.leaf.imagemview.util.xResourceFrescoUri
import com.leaf.imagemview.widget.FrameIAnimationController
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageMViewTest {

    /**
     * Compares the view's current request with a fresh controller built for the uri. It throws if
     * the view's controller is not a PipelineDraweeController.
     */
    private fun MImageView.requests(uri: String) =
        (controller as PipelineDraweeController).isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(uri).build())

    /** A shown activity with Fresco set up, hosting views that load nothing from the network. */
    private fun host() = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also { Fresco.initialize(it) }

    @Test
    fun imgTestActSetsItsUrlOnTheImage() {
        // Created only, so the request is set on the view but not fetched.
        val act = Robolectric.buildActivity(ImgTestAct::class.java).create().get()
        val iv = act.requireViewById<MImageView>(R.id.iv_find)
        // The image must hold a request for exactly this url, as set by ImgTestAct.
        assertTrue(iv.requests("https://media.tacdn.com/media/attractions-splice-spp-674x446/06/6f/50/ac.jpg"))
    }

    @Test
    fun readsRadiusStrokeAndRatioFromTheLayout() {
        val act = host()
        act.setContentView(R.layout.activity_m_image_test)
        // Running the looper for 100 ms lets layout and the work it posts finish before sizes are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val iv = act.requireViewById<MImageView>(R.id.iv_find)
        // Turns dp into px with the activity's display metrics, the same conversion the layout's
        // dimensions go through.
        val px = { dp: Float -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, act.resources.displayMetrics) }
        assertEquals(px(12f), (iv.background as GradientDrawable).cornerRadius, 0.01f)
        assertTrue(iv.width > 0)
        // The height is the width times 0.66, rounded, so a width of 400 px gives 264 px.
        assertEquals(Math.round(iv.width * 0.66f), iv.height)
        iv.draw(Canvas(Bitmap.createBitmap(iv.width, iv.height, Bitmap.Config.ARGB_8888)))
        // The stroke colour and width are read after a draw, and they must match the layout's 2 dp
        // #1da1c7 stroke.
        assertEquals(Color.parseColor("#1da1c7"), iv.paint.color)
        assertEquals(px(2f), iv.paint.strokeWidth, 0.01f)
    }

    @Test
    fun backgroundColorAloneKeepsSquareCorners() {
        val act = host()
        // The view gets only a background colour, with no radius set.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mbgColor, "#ff0000").build()
        // A fixed 200 by 80 px size gives the view a non-empty area to draw into.
        val iv = MImageView(act, attrs).also { act.setContentView(it, LayoutParams(200, 80)) }
        shadowOf(Looper.getMainLooper()).idle()
        iv.draw(Canvas(Bitmap.createBitmap(iv.width, iv.height, Bitmap.Config.ARGB_8888)))
        // Without a radius attribute, the background corners stay at 0.
        assertEquals(0f, (iv.background as GradientDrawable).cornerRadius, 0f)
    }

    @Test
    fun frameAnimationPlaysPausesAndResumes() {
        val act = host()
        val iv = MImageView(act).also { act.setContentView(it) }
        // Two frames, with 100 ms passed to the controller.
        val frames = intArrayOf(R.drawable.iv_place, R.drawable.iv_error_place)
        val events = mutableListOf<String>()
        val anim = FrameIAnimationController(iv, frames, 100, false)
        anim.setAnimationListener(object : FrameIAnimationController.AnimationListener {
            override fun onAnimationStart() { events += "start" }
            override fun onAnimationEnd() { events += "end" }
            override fun onAnimationRepeat() { events += "repeat" }
        })
        val looper = shadowOf(Looper.getMainLooper())
        // After 100 ms the view must request the first frame.
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(iv.requests(frames[0].xResourceFrescoUri.toString()))
        anim.pauseAnimation()
        // While paused, 300 ms go by and the first frame is still requested.
        looper.idleFor(Duration.ofMillis(300))
        assertTrue(iv.requests(frames[0].xResourceFrescoUri.toString()))
        anim.restartAnimation()
        // Paused and resumed again before the resumed tick has run: that tick goes on alone.
        anim.pauseAnimation()
        anim.restartAnimation()
        // 100 ms after the last resume, the view must be on the second frame.
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(iv.requests(frames[1].xResourceFrescoUri.toString()))
        // The listener saw a start and an end, and no repeat.
        assertEquals(listOf("start", "end"), events)
    }
}
