/*
 * An activity-result contract for picking one image. It opens the system photo picker where
 * available and otherwise the document opener, both filtered to images.
 */
package com.mall.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class PickSinglePhotoContract : ActivityResultContract<Void?, Uri?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        return (
            if (PhotoPickerAvailabilityChecker.isPhotoPickerAvailable()) {
                Intent(MediaStore.ACTION_PICK_IMAGES)
            } else Intent(Intent.ACTION_OPEN_DOCUMENT)
        ).apply { setType("image/*") }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // A non-OK result code or a missing intent yields null. Otherwise it returns the intent's
        // data Uri, which may itself be null.
        return when (resultCode) {
            Activity.RESULT_OK -> intent
            else -> null
        }?.data
    }
}
