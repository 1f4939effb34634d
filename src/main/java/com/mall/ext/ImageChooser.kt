/*
 * Lets an activity pick one image by one of two paths. Where the system photo picker is available,
 * it only launches the given launcher with no input, so the picked Uri arrives through that
 * launcher's own result callback and neither onSucceed nor onCancel runs. Otherwise it opens a
 * chooser through WidgetHelper, resizes the chosen file with PhotoResizeHelper, saves the bitmap
 * into the cache dir and hands the saved file's Uri to onSucceed.
 */
package com.mall.ext

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.airk.tool.sobitmap.PhotoResizeHelper
import com.leaf.mxbaselib.util.BitmapUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The receiver must be an AppCompatActivity on both paths, or the cast throws ClassCastException.
 */
fun Context.chooseImage(
    pickerLauncher: ActivityResultLauncher<Void?>? = null,
    onCancel: () -> Unit = {},
    onSucceed: (Uri) -> Unit = {}
) {
    if (PhotoPickerAvailabilityChecker.isPhotoPickerAvailable()) {
        (this as AppCompatActivity).apply {
            // With a null launcher, nothing happens on this path and no callback runs.
            pickerLauncher?.launch(null)
        }
    } else {
        (this as AppCompatActivity).let { activity ->
            WidgetHelper.photoChooseSingle(act = activity,
                onCancel = { onCancel() },
                onSucceed = { s ->
                    Log.d("photoChoose", s.toString())
                    val orgUri = Uri.fromFile(File(s))
                    // Downscale the picked image and save a copy in the cache dir
                    PhotoResizeHelper.resize(
                        this,
                        orgUri,
                        1024,
                        { bitmap ->
                            this.cacheDir.let { cacheDir ->
                                File(cacheDir, s.substring(s.lastIndexOf("/") + 1)).let { outputFile ->
                                    activity.lifecycleScope.launch(Dispatchers.IO) {
                                        // Saving runs off the main thread and is cancelled with
                                        // the activity; onSucceed runs on the main thread.
                                        BitmapUtil.saveBitmapToSDCard(bitmap, outputFile.absolutePath)
                                        Log.d("photoChoose", "savePath: ${outputFile.absolutePath}")
                                        // The Uri points at the cache copy, not the original, and
                                        // takes the picked path's last segment as its name:
                                        // /storage/DCIM/a.jpg becomes cacheDir/a.jpg, so a later
                                        // pick with the same name overwrites the earlier copy.
                                        Uri.fromFile(outputFile).let { uri ->
                                            withContext(Dispatchers.Main) { onSucceed(uri) }
                                        }
                                    }
                                }
                            }
                        }
                    ) {
                        // The trailing lambda of resize also reports through onCancel, so the
                        // caller cannot tell this case apart from a dismissed chooser.
                        onCancel()
                    }
                })
        }
    }

}
