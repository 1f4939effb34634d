package com.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.mall.adlib.adDrawSplash

/**
 * Shows the splash ad, then returns to the caller, which waits for request 100.
 */
class AdSplashAct : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE_SPLASH = 100

        fun start(context: Activity) {
            // Needs an Activity for startActivityForResult; the caller matches REQUEST_CODE_SPLASH
            // in onActivityResult.
            context.startActivityForResult(Intent(context, AdSplashAct::class.java), REQUEST_CODE_SPLASH)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_splash)
        adDrawSplash(findViewById<ViewGroup>(R.id.splash_container)!!) {
            // Skip, time-out and a failed load all end with onAdDismissed.
            if (it == "onAdDismissed") {
                // Only onAdDismissed finishes; every other callback name leaves the splash open.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
