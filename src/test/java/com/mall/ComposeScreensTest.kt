/*
 * Robolectric Compose tests of three screens. IdCardShotActivityTest feeds fake captured files to
 * the shot screen and checks retake, confirm and the camera permission request. MainActivityTest
 * and AdSample2ActTest click buttons by their text and check which activity is started next.
 */
package com.mall

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The shot screen is landscape (its photo box is wider than a phone held upright): a 360 dp phone turned.
@Config(qualifiers = "w780dp-h360dp-land")
@RunWith(RobolectricTestRunner::class)
class IdCardShotActivityTest {
    /**
     * Launches the activity and provides Compose node finders over its content.
     */
    @get:Rule
    val rule = createAndroidComposeRule<IdCardShotActivity>()

    /**
     * Writes a small file into the cache dir and passes its file URI to handleImageCapture on the
     * UI thread, as a camera result would, then returns that URI.
     */
    private fun shot(name: String): Uri {
        val file = File(rule.activity.cacheDir, name).apply { writeText("jpeg") }
        rule.runOnUiThread { rule.activity.handleImageCapture(Uri.fromFile(file)) }
        return Uri.fromFile(file)
    }

    @Test
    fun reviewRetakeAndConfirmReturnTheUri() {
        val vm = rule.activity.mViewModel
        val first = shot("id_1.jpg")
        // Checked before the next frame, which would start the camera: there is none here.
        rule.onNodeWithText("重拍").performClick()
        // Retake deletes the first photo and switches the view model from the photo back to the
        // camera.
        assertFalse(File(first.path!!).exists())
        assertFalse(vm.shouldShowPhoto.value)
        assertTrue(vm.shouldShowCamera.value)

        val second = shot("id_2.jpg")
        // Confirm finishes the activity with RESULT_OK and the second shot's URI under the extra
        // "uri".
        rule.onNodeWithContentDescription("确认").performClick()
        val act = shadowOf(rule.activity)
        assertTrue(rule.activity.isFinishing)
        assertEquals(Activity.RESULT_OK, act.resultCode)
        assertEquals(second, act.resultIntent.getParcelableExtra<Uri>("uri"))
    }

    @Test
    fun aScreenOnceDeniedTheCameraAsksAgain() {
        // With a rationale to show for CAMERA, as after an earlier denial, a fresh activity still
        // requests CAMERA on start, and only that permission.
        shadowOf(rule.activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val controller = Robolectric.buildActivity(IdCardShotActivity::class.java)
        val act = controller.setup().get()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(act).lastRequestedPermission?.requestedPermissions?.toList())
        // This controller is outside the rule, so the test tears it down itself.
        controller.pause().stop().destroy()
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun testScreenOpensTheShotScreenAndTheAdSample() {
        rule.onNodeWithText("身份证拍照").performClick()
        // The shot screen is started for a result with IdCardShotActivity.REQUEST_CODE_SHOT; the
        // ad sample is started plainly.
        val shot = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(IdCardShotActivity::class.java.name, shot.intent.component?.className)
        assertEquals(IdCardShotActivity.REQUEST_CODE_SHOT, shot.requestCode)
        rule.onNodeWithText("广告示例").performClick()
        assertEquals(AdSample2Act::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }
}

@RunWith(RobolectricTestRunner::class)
class AdSample2ActTest {
    @get:Rule
    val rule = createAndroidComposeRule<AdSample2Act>()

    @Test
    fun adExampleOpensTheWebScreen() {
        rule.onNodeWithText("打开网页").performClick()
        assertEquals(WebViewAct::class.java.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
    }
}
