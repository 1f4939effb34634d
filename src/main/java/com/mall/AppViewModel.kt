package com.mall

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.leaf.mxbaselib.util.SharePrefUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * App-wide state; the privacy consent is read back from prefs, so it survives a restart.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read once at creation; later changes come only through savePrivacyEnable.
     */
    private val privacyEnable = MutableStateFlow(SharePrefUtil.getBoolean(application, KEY_PRIVACY, false))
    val isPrivacyEnable: StateFlow<Boolean> = privacyEnable

    fun savePrivacyEnable(enable: Boolean) {
        // Both prefs and flow are set, so the value survives a restart and reaches current
        // collectors.
        SharePrefUtil.saveBoolean(getApplication(), KEY_PRIVACY, enable)
        privacyEnable.value = enable
    }

    companion object {
        private const val KEY_PRIVACY = "isPrivacyEnable"
    }
}
