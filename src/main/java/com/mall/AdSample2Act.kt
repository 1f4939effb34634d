/*
 * Compose activity that shows AdExample inside the app theme. It is opened with the companion
 * start helper.
 */
package com.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.mall.ui.theme.HalluniTheme

/**
 * Test screen for the ads: AdExample.
 */
class AdSample2Act : ComponentActivity() {

    companion object {
        /**
         * Starts the activity from an Activity context with a plain intent, and no result is
         * awaited.
         */
        fun start(context: Activity) {
            context.startActivity(Intent(context, AdSample2Act::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HalluniTheme {
                AdExample()
            }
        }
    }
}
