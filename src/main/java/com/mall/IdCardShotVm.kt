package com.mall

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * State of the ID-card shot screen: camera or captured photo, and the photo's uri.
 */
class IdCardShotVm : ViewModel() {
    /**
     * Compose state objects, so screens that read .value recompose when it changes.
     */
    val hasCameraPermission = mutableStateOf(false)
    val shouldShowCamera = mutableStateOf(false)
    val shouldShowPhoto = mutableStateOf(false)
    val photoUri = mutableStateOf<Uri?>(null)
}
