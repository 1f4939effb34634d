package com.mall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.leaf.composelib.ui.DefaultFrame
import com.leaf.mxbaselib.util.FileMUtils
import com.mall.ext.xToast
import com.mall.ui.theme.HalluniTheme
import qiu.niorgai.StatusBarCompat
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IdCardShotActivity : ComponentActivity() {


    companion object {

        const val REQUEST_CODE_SHOT = 101

        private const val ARG_IS_FACE = "isFace"
        /**
         * Must be launched for result so the caller receives the photo Uri; isFace chooses the
         * face or back outline image.
         */
        fun start(context: Activity, isFace: Boolean = true) {
            Log.d("IdCardShotActivity", "$isFace")
            val intent = Intent(context, IdCardShotActivity::class.java)
            intent.putExtra(ARG_IS_FACE, isFace)
            context.startActivityForResult(intent, REQUEST_CODE_SHOT)
        }
    }

    var isFace = true
    /**
     * Computed on each read, so it reflects isFace as set in onCreate.
     */
    val mBgRes get() = if (isFace) R.mipmap.ic_idcard_shot_face else R.mipmap.ic_idcard_shot_back
    val mViewModel by viewModels<IdCardShotVm>()
    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService

    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                Log.i("kilo", "Permission granted")
            } else {
                Log.i("kilo", "Permission denied")
            }
            // Both flags follow the user's answer; on denial nothing is shown inside the frame.
            mViewModel.hasCameraPermission.value = isGranted
            mViewModel.shouldShowCamera.value = isGranted
        }


    /**
     * Swaps the camera for the preview; the two flags are kept opposite so only one view is
     * composed.
     */
    fun handleImageCapture(uri: Uri) {
        Log.i("kilo", "Image captured: $uri")
        mViewModel.photoUri.value = uri
        mViewModel.shouldShowCamera.value = false
        mViewModel.shouldShowPhoto.value = true
    }

    private fun getOutputDirectory(): File {
        val mediaDir = externalCacheDirs.firstOrNull()?.let {
            File(it, "shots").apply { mkdirs() }
        }

        // Falls back to internal filesDir when there is no external cache volume or the shots
        // folder could not be created.
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super.onBackPressed(), which may already have started finishing; the caller is
        // meant to see RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        finishActivity(IdCardShotActivity.REQUEST_CODE_SHOT)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes onCreate ran far enough to assign cameraExecutor; otherwise this lateinit access
        // throws.
        cameraExecutor.shutdown()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to the front (face) side when the extra is missing.
        isFace = intent.getBooleanExtra(ARG_IS_FACE, true)
        Log.d(javaClass.simpleName, "$isFace")
        StatusBarCompat.setStatusBarColor(
            this,
            resources.getColor(R.color.white)
        )

        setContent {
            HalluniTheme {
                DefaultFrame(
                    title = "身份证拍照",
                    titleBarColor = Color.White,
                    navigationIcon = {
                        Icon(
                            Icons.Rounded.ArrowBack,
                            modifier = Modifier
                                .size(44.dp)
                                .padding(horizontal = 6.dp, vertical = 10.dp)
                                .clickable {
                                    // Finishes without setResult, so the caller gets the default
                                    // RESULT_CANCELED.
                                    finish()
                                },
                            contentDescription = null,
                            tint = Color(0xFF131C2B),
                        )
                    },
                    containerColor = Color.White,
                    scrollable = false
                ) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 0.dp)
                    ) {
                        if (mViewModel.shouldShowCamera.value) {
                            CameraView(
                                outputDirectory = outputDirectory,
                                executor = cameraExecutor,
                                onImageCaptured = { uri -> handleImageCapture(uri) },
                                onError = { Log.e("kilo", "View error:", it) },
                                centerRes = mBgRes
                            )
                        }
                        // photoUri is the state holder itself, not its value, so this comparison
                        // with Uri.EMPTY checks the holder; the shouldShowPhoto flag is what
                        // actually decides.
                        if (mViewModel.shouldShowPhoto.value && mViewModel.photoUri != Uri.EMPTY) {

                            Row(
                                Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Box(
                                    modifier = Modifier.width(AppConfig.photoHeightInDp / AppConfig.photoRatio),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    val painter = rememberAsyncImagePainter(
                                        ImageRequest.Builder(LocalContext.current)
                                            .data(data = mViewModel.photoUri.value)
                                            .build(),
                                    )
                                    // FillBounds stretches the photo to the box without keeping
                                    // its aspect ratio, so it lines up with the outline drawn over
                                    // it.
                                    Image(
                                        painter = painter,
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                        contentScale = ContentScale.FillBounds
                                    )
                                    // The card outline drawn over the captured photo uses the same
                                    // face or back image as the live camera, inset by 10dp.
                                    Image(
                                        painter = painterResource(id = mBgRes),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize().padding(10.dp)
                                    )
                                }
                                Spacer(modifier = Modifier.weight(1f))
                                CameraControls(
                                    showBack = mViewModel.shouldShowPhoto.value,
                                    onCameraClick = {
                                        if (mViewModel.photoUri != Uri.EMPTY) {
                                            try {
                                                // Deletes the rejected shot before going back to the
                                                // camera; a failed lookup or delete is only logged,
                                                // so a retake never fails because of it.
                                                FileMUtils(mContext).getFile(mViewModel.photoUri.value!!)
                                                    ?.delete()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        mViewModel.shouldShowPhoto.value = false
                                        mViewModel.shouldShowCamera.value = true
                                    },
                                    onGalleryClick = {
                                        val intent = Intent()
                                        intent.putExtra("uri", mViewModel.photoUri.value)
                                        setResult(Activity.RESULT_OK, intent)
                                        finishActivity(IdCardShotActivity.REQUEST_CODE_SHOT)
                                        finish()
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
        // Only an already granted permission shows the camera at once; if a rationale is due, only
        // a toast appears and no request is launched, so shouldShowCamera stays false.
        requestCameraPermission()
        // Runs after setContent, but the composition reads outputDirectory and cameraExecutor only
        // once shouldShowCamera is true, which this permission check sets; both must be assigned
        // before the first recomposition that shows CameraView.
        outputDirectory = getOutputDirectory()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    private fun requestCameraPermission() {
        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                Log.i("kilo", "Permission previously granted")
                mViewModel.hasCameraPermission.value = true
                mViewModel.shouldShowCamera.value = true
            }

            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA
            ) -> {
                xToast("请允许相机授权")
            }

            else -> requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Gives lambdas inside the composition a named reference to this activity.
     */
    val mContext: IdCardShotActivity get() = this
}
