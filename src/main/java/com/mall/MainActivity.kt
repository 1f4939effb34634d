/*
 * Shows a Compose menu whose buttons open the ID card capture screen and the ad sample screen,
 * then sizes captured photos from the screen width in dp and logs the image uri the capture screen
 * returns. AdExample is a composable extension on Activity with buttons to open a web page screen
 * and start a reward ad. Greeting and DefaultPreview render a themed greeting text.
 */
package com.mall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.leaf.mxbaselib.ext.getScreenRectDp
import com.mall.adlib.adStartReward
import com.mall.ui.theme.HalluniTheme

class MainActivity : ComponentActivity() {

    /**
     * Created lazily on first access through the viewModels delegate and kept for this activity's
     * lifetime.
     */
    val mViewModel: WebviewVm by viewModels()
    val mContext: MainActivity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            HalluniTheme {
                Column {
                    Button(onClick = { IdCardShotActivity.start(this@MainActivity) }) {
                        Text("身份证拍照")
                    }
                    Spacer(Modifier.height(20.dp))
                    Button(onClick = { AdSample2Act.start(this@MainActivity) }) {
                        Text("广告示例")
                    }
                }
            }
        }

        // Runs after setContent, so the value is set after the buttons are composed; for example a
        // 360 dp wide screen gives 360 - 44 = 316.
        AppConfig.photoHeightInDp = getScreenRectDp().width().toInt() - 44

        Log.d("screenWidth", AppConfig.photoHeightInDp.toString())
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the shot screen, carrying the captured image uri
        if (requestCode == IdCardShotActivity.REQUEST_CODE_SHOT) {
            // Null when no intent came back or it has no "uri" extra, in which case an empty
            // string is logged.
            val uri = data?.getParcelableExtra<Uri>("uri")
            Log.d("SHOT", uri?.toString() ?: "")
        }
    }
}

@Composable
fun Activity.AdExample() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Divider()
        Button(onClick = { startActivity(Intent(this@AdExample, WebViewAct::class.java)) }) {
            Text("打开网页")
        }

        Divider()
        // The callback gets a String from the ad call, logged at error level.
        Button(onClick = { adStartReward { Log.e("adStartReward", it) } }) {
            Text("打开测试广告")
        }
    }
}

@Composable
fun Greeting(name: String) {
    Text(text = "Hello $name!")
}

@Composable
fun DefaultPreview() {
    HalluniTheme {
        Greeting("Android")
    }
}
