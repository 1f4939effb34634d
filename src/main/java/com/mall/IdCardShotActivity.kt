/*
 * Runs a camera screen that shoots one side of an ID card and hands the photo back to the calling
 * activity. The activity reads the requested side from its launch intent, checks or requests
 * camera permission, and keeps the screen mode in view-model flags: either a live preview with a
 * capture button, or the captured photo with retake and confirm buttons. CameraView binds CameraX
 * preview and capture to the lifecycle and calls takePhoto, which writes a JPEG into the
 * activity's output directory and reports its file Uri back through handleImageCapture. Confirming
 * returns that Uri as the "uri" extra with RESULT_OK; retake deletes the file and shows the
 * preview again.
 */
package com.mall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.sharp.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.leaf.composelib.ui.DefaultFrame
import com.leaf.mxbaselib.util.FileMUtils
import com.mall.ext.getCameraProvider
import com.mall.ext.xToast
import com.mall.ui.theme.HalluniTheme
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import qiu.niorgai.StatusBarCompat

class IdCardShotActivity : ComponentActivity() {


    companion object {

        const val REQUEST_CODE_SHOT = 101

        private const val ARG_IS_FACE = "isFace"
        /**
         * Starts the screen for a result under REQUEST_CODE_SHOT, so the caller matches the reply
         * by that code; isFace picks which card-side overlay is drawn.
         */
        fun start(context: Activity, isFace: Boolean = true) {
            Log.d("IdCardShotActivity", "$isFace")
            val intent = Intent(context, IdCardShotActivity::class.java)
            intent.putExtra(ARG_IS_FACE, isFace)
            context.startActivityForResult(intent, REQUEST_CODE_SHOT)
        }
    }

    /**
     * Defaults to true and is overwritten in onCreate from the intent extra, which also defaults
     * to true when absent.
     */
    var isFace = true
    /**
     * Recomputed on every read, so it always follows the current isFace value.
     */
    val mBgRes get() = if (isFace) R.mipmap.ic_idcard_shot_face else R.mipmap.ic_idcard_shot_back
    val mViewModel by viewModels<IdCardShotVm>()
    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED. Both flags take the grant result, so a denial leaves the camera
     * view hidden.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                Log.i("kilo", "Permission granted")
            } else {
                Log.i("kilo", "Permission denied")
            }
            mViewModel.hasCameraPermission.value = isGranted
            mViewModel.shouldShowCamera.value = isGranted
        }


    /**
     * Invoked from the capture callback, which runs on cameraExecutor. Clearing the camera flag
     * before setting the photo flag switches the screen from the live preview to the still image.
     */
    fun handleImageCapture(uri: Uri) {
        Log.i("kilo", "Image captured: $uri")
        mViewModel.photoUri.value = uri
        mViewModel.shouldShowCamera.value = false
        mViewModel.shouldShowPhoto.value = true
    }

    /**
     * Uses a "shots" folder inside the first external cache directory, creating it if needed. If
     * there is no such directory, or the folder still does not exist after mkdirs, the app's
     * internal files directory is used instead.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalCacheDirs.firstOrNull()?.let {
            File(it, "shots").apply { mkdirs() }
        }

        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    /**
     * Sets RESULT_CANCELED so the caller sees a cancel, not a Uri, when the user backs out.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finishActivity(IdCardShotActivity.REQUEST_CODE_SHOT)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets an already queued capture callback finish but rejects any new task.
        cameraExecutor.shutdown()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContent so the first composition already uses the right overlay.
        isFace = intent.getBooleanExtra(ARG_IS_FACE, true)
        Log.d(javaClass.simpleName, "$isFace")
        // Paints the status bar white to match the white title bar.
        StatusBarCompat.setStatusBarColor(
            this,
            resources.getColor(R.color.white)
        )

        setContent {
            HalluniTheme {
                DefaultFrame(
                    title = "身份证拍照",
                    titleBgColor = Color.White,
                    leading = {
                        Icon(
                            Icons.Rounded.ArrowBack,
                            modifier = Modifier
                                .size(44.dp)
                                .padding(horizontal = 6.dp, vertical = 10.dp)
                                .clickable {
                                    // Finishes without calling setResult, so the caller gets the
                                    // activity's default cancelled result.
                                    finish()
                                },
                            contentDescription = null,
                            tint = Color(0xFF131C2B),
                        )
                    },
                    backgroundColor = Color.White
                ) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 0.dp)
                    ) {
                        // These lateinit fields are assigned at the end of onCreate. Reading them
                        // before that would throw UninitializedPropertyAccessException.
                        if (mViewModel.shouldShowCamera.value) {
                            CameraView(
                                outputDirectory = outputDirectory,
                                executor = cameraExecutor,
                                onImageCaptured = { uri -> handleImageCapture(uri) },
                                onError = { Log.e("kilo", "View error:", it) },
                                mBgRes = mBgRes
                            )
                        }
                        // Photo mode reuses the preview's layout: an image box of the same width
                        // on the left and the controls on the right.
                        if (mViewModel.shouldShowPhoto.value && mViewModel.photoUri != Uri.EMPTY) {

                            Row(
                                Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Matches the width CameraView gives its preview, so the still
                                // photo occupies the same area. For example, a height of 300 and a
                                // ratio of 0.5 give a box 600 dp wide.
                                Box(
                                    modifier = Modifier.width((AppConfig.photoHeightInDp / AppConfig.photoRatio).dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    val painter = rememberAsyncImagePainter(
                                        ImageRequest.Builder(LocalContext.current)
                                            .data(data = mViewModel.photoUri.value)
                                            .build(),
                                    )
                                    // FillBounds stretches the photo to the box even when the
                                    // aspect ratios differ.
                                    Image(
                                        painter = painter,
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                                        contentScale = ContentScale.FillBounds
                                    )
                                    // Drawn after the photo so the card-side guide sits on top of
                                    // it, inset 10 dp as in the live view.
                                    Image(
                                        painter = painterResource(id = mBgRes),
                                        contentDescription = null,
                                        modifier = Modifier.fillMaxSize().padding(10.dp)
                                    )
                                }
                                // The weighted spacer takes the leftover width and pushes the
                                // controls to the right edge.
                                Spacer(modifier = Modifier.weight(1f))
                                // isShowCancel is true here because this branch only runs in photo
                                // mode, so the controls show retake and confirm instead of the
                                // capture button.
                                CameraControls(
                                    isShowCancel = mViewModel.shouldShowPhoto.value,
                                    onReset = {
                                        if (mViewModel.photoUri != Uri.EMPTY) {
                                            try {
                                                // Resolves the Uri to a file through FileMUtils and
                                                // deletes it. Any exception is only printed, so
                                                // retake still returns to the preview.
                                                FileMUtils(mContext).getFile(mViewModel.photoUri.value!!)
                                                    ?.delete()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        mViewModel.shouldShowPhoto.value = false
                                        mViewModel.shouldShowCamera.value = true
                                    },
                                    onConfirm = {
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
        // Only an already granted permission shows the camera at once; otherwise the permission is
        // requested, after a toast when a rationale is due.
        requestCameraPermission()
        // Set after the permission request, which only changes flags and does not yet read these
        // fields.
        outputDirectory = getOutputDirectory()
        // A single thread runs capture callbacks one after another, and onDestroy shuts it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    private fun requestCameraPermission() {
        // Order matters: an existing grant sets both flags immediately and skips the dialog. Only
        // otherwise does the rationale check decide whether a toast comes before the system
        // request.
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
                "请允许相机授权".xToast()
                requestPermissionLauncher.launch(Manifest.permission.CAMERA)
            }

            else -> requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Gives Compose lambdas a name for the activity, used here as the context for FileMUtils.
     */
    val mContext: IdCardShotActivity get() = this
}

/**
 * Names the file "id_" plus the current time in the given pattern plus ".jpg". The pattern passed
 * by CameraView reaches milliseconds, so shots taken in different milliseconds get different
 * names.
 */
private fun takePhoto(
    filenameFormat: String,
    imageCapture: ImageCapture,
    outputDirectory: File,
    executor: Executor,
    onImageCaptured: (Uri)->Unit,
    onError: (ImageCaptureException)->Unit
) {
    // Create time-stamped output file to hold the image
    val photoFile = File(
        outputDirectory,
        "id_" + SimpleDateFormat(
            filenameFormat, Locale.CHINA
        ).format(System.currentTimeMillis()) + ".jpg"
    )

    // Create output options object which contains file + metadata
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

    // Setup image capture listener which is triggered after photo has been taken
    imageCapture.takePicture(outputOptions, executor, object : ImageCapture.OnImageSavedCallback {
        // Logs the failure and forwards it to the caller's handler. The screen stays in camera
        // mode because no flag is changed.
        override fun onError(exception: ImageCaptureException) {
            Log.e("kilo", "Take photo error:", exception)
            onError.invoke(exception)
        }

        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            val savedUri = Uri.fromFile(photoFile)
            onImageCaptured.invoke(savedUri)
        }

    })
}


@Composable
fun CameraView(
    outputDirectory: File,
    executor: Executor,
    onImageCaptured: (Uri) -> Unit,
    @DrawableRes mBgRes:Int = 0,
    isShowCancel: Boolean = false,
    onError: (ImageCaptureException) -> Unit = { it.printStackTrace() }
) {

    // Always uses the back camera.
    val lensFacing = CameraSelector.LENS_FACING_BACK
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Physical screen width in pixels, used to size the preview view before it is attached.
    val width = context.resources.displayMetrics.widthPixels
    // Asks for a 1000-pixel-wide target whose height follows the photo ratio; a ratio of 0.5 gives
    // 1000 by 500. The capture use case below uses the same target, so preview and photo share a
    // shape.
    val preview = Preview.Builder().setTargetResolution(Size(1000,
        (1000f*AppConfig.photoRatio).toInt())).build()
    // Remembered so the same PreviewView survives recomposition and stays attached to the surface
    // provider. For example, a width of 1080 px and a ratio of 0.5 lay it out at 1080 by 540.
    val previewView = remember {
        PreviewView(context).apply { layout(0,0, width,
            (width*AppConfig.photoRatio).toInt()) }
    }
    // Remembered because takePhoto must use the same ImageCapture instance that was bound to the
    // lifecycle.
    val imageCapture = remember{
        ImageCapture.Builder().setTargetResolution(Size(1000,
            (1000f*AppConfig.photoRatio).toInt()))
            .build()
    }
    val cameraSelector = CameraSelector.Builder()
        .requireLensFacing(lensFacing)
        .build()

    // The constant key makes the block run once each time CameraView enters composition, including
    // after a retake. unbindAll clears earlier use cases before the preview and capture are bound
    // again, and the preview then starts streaming into the view.
    LaunchedEffect(key1 = 1, block = {
        val cameraProvider = context.getCameraProvider()
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner, cameraSelector, preview, imageCapture
        )
        preview.setSurfaceProvider(previewView.surfaceProvider)
    })
    Row (modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){
        Box(Modifier.width(
            ((AppConfig.photoHeightInDp)/AppConfig.photoRatio).dp
        )){
            // AndroidView hosts the remembered PreviewView inside the Compose box, and the overlay
            // image drawn next is stacked above it.
            AndroidView({ previewView },
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth())
            Image(painterResource(mBgRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp))
        }
        Spacer(Modifier.weight(1f))
        // The activity does not pass isShowCancel, so the default false applies and the only
        // button here is the capture button.
        CameraControls(
            isShowCancel = isShowCancel,
            onTakePhoto = {
                takePhoto(
                    "yyyy-MM-dd-HH-mm-ss-SSS",
                    imageCapture,
                    outputDirectory,
                    executor,
                    onImageCaptured,
                    onError)
            },
        )
    }

}


@Composable
fun CameraControls(
    isShowCancel: Boolean = true,
    onReset: ()->Unit = {},
    onConfirm: ()->Unit = {},
    onTakePhoto: ()->Unit = {},
) {
    // Row containing the two buttons: "Cancel" and "Confirm"
    Row(
        modifier = Modifier
            .padding(
                start = 0.dp, // 垂直左侧内边距
                top = 0.dp, // 顶部内边距
                end = 20.dp, // 垂直右侧内边距
                bottom = 0.dp // 底部内边距
            )
            .width(200.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The retake button and the spacer after it exist only in photo mode. In camera mode the
        // row holds a single button.
        if (isShowCancel) {
            // Cancel button
            IconButton(
                onClick = {
                    Log.i("kilo", "ON RESET")
                    onReset.invoke()
                },
                modifier = Modifier,
            ) {
                Text("重拍")
            }

            // Space between the two buttons
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Confirm button: takes the photo, or confirms it when cancel is shown
        IconButton(
            onClick = {
                Log.i("kilo", "ON PHOTO")
                if (isShowCancel){
                    // Trigger confirmation action
                    onConfirm.invoke()
                } else {
                    // With isShowCancel false, the same button position takes the photo instead of
                    // confirming one.
                    onTakePhoto.invoke()
                }
            },
            modifier = Modifier,
        ) {
            // Camera mode draws the capture button as a red 150 dp box with a white circular
            // outline inset 3.5 dp.
            if (!isShowCancel){
                Box(modifier = Modifier
                    .size(150.dp)
                    .background(Color.Red)
                    .padding(3.5.dp)
                    .border(1.5.dp, Color.White, CircleShape)){

                }
            } else {
                // Photo mode shows a check icon in a dark gray circle, and tapping it calls
                // onConfirm.
                Icon(
                    imageVector = if(!isShowCancel) Icons.Rounded.AddCircle
                    else Icons.Sharp.CheckCircle,
                    contentDescription = if(!isShowCancel) "拍照" else "确认",
                    // Accessibility description
                    modifier = Modifier
                        .size(100.dp) // Adjust the size as needed
                        .padding(1.dp) // Add padding around the icon
                        .border(
                            1.dp,
                            Color.DarkGray,
                            CircleShape
                        ), // Border with circular shape
                    tint = Color.DarkGray // Set the color of the icon
                )
            }
        }
    }
}

// Preview
@androidx.compose.ui.tooling.preview.Preview
@Composable
fun GreetingPreview() {
    HalluniTheme {
    }
}
