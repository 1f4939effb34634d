/*
 * Hosts a NavHostFragment, gives its controller the graph from fnGraph, and routes every back
 * action through that controller. The on-screen back button calls fnBack, new intents go to the
 * controller as deep links, and the system back press shows a toast when fnIsHome is true.
 */
package com.leaf.xnavilib

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.leaf.xnavilib.ui.config.fnBack
import com.leaf.xnavilib.ui.config.fnGraph
import com.leaf.xnavilib.ui.config.fnIsHome

class NaviExampleActivity : AppCompatActivity() {
    var backBtn: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        initView()

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent can arrive while this activity is already running, so handleDeepLink lets
        // the controller move to the linked destination.
        findNavController(R.id.nav_host).handleDeepLink(intent)
    }

    private fun initView() {
        backBtn = findViewById<View?>(R.id.btn_back)
        // 设置NavigationGraph
        with((supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController) {
            // The graph must be set here, before any click or back press reaches the controller.
            graph = fnGraph
        }

        backBtn?.setOnClickListener{
            findNavController(R.id.nav_host).fnBack()
        }
    }
    override fun onBackPressed() {
        // At the home destination the press is consumed, so the activity is not finished.
        if (findNavController(R.id.nav_host).fnIsHome) {
            Toast.makeText(this, "home", Toast.LENGTH_SHORT).show()
        } else {
            super.onBackPressed()
        }
    }
}
