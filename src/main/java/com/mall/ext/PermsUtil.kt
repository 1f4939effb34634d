/*
 * Holds two permission helpers. The first sends the user to the system settings screen for
 * all-files access when the app lacks it, starting that screen from the application context and
 * reporting nothing back. The second asks through RxPermissions for the camera and image storage
 * permissions and observes the answer on the main thread. It then either runs the callback or
 * shows a short toast asking for the camera permission.
 */
package com.mall.ext

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.mall.MallApp
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

object PermsUtil {
    fun checkFilePermAndroidR(
        resultForRegister: ActivityResultLauncher<Intent>? = null,
    ) {
        // This returns at once when all-files access is already granted.
        // Environment.isExternalStorageManager exists only from Android 11, so calls on older
        // versions must not reach this line.
        if (Environment.isExternalStorageManager()) return
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            // NEW_TASK is required because the screen is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The package: Uri points the settings screen at this app's own entry.
            intent.data =
                Uri.parse(String.format("package:%s", MallApp.context.packageName))
            MallApp.context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure to start the screen, such as no activity handling the action, is only
            // printed.
            e.printStackTrace()
        }
    }

    /**
     * The act argument must be an AppCompatActivity, or the casts below throw.
     */
    fun checkImagePerms(
        act: Activity,
        onPermitted: () -> Unit = {}
    ) {
        // Android 13 and above ask for READ_MEDIA_IMAGES along with the camera and storage
        // permissions; older versions for the camera and storage permissions alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RxPermissions emits true only when every listed permission is granted, so a single
            // denial leads to the toast.
            RxPermissions(act as AppCompatActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { granted ->
                    if (granted)
                        onPermitted()
                    else
                        Toast.makeText(act, "请授予相机权限", Toast.LENGTH_SHORT).show()
                }
        } else {
            RxPermissions(act as AppCompatActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { granted ->
                    if (granted)
                        onPermitted()
                    else
                        Toast.makeText(act, "请授予相机权限", Toast.LENGTH_SHORT)
                            .show()
                }
        }
    }
}
