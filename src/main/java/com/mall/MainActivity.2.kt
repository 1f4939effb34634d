package com.mall

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.mall.adlib.adStartReward
import com.mall.ui.theme.HalluniTheme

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
        Button(onClick = { adStartReward(this@AdExample){ Log.e("adStartReward", it) } }) {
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
