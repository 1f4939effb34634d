/*
 * Start page of the xnavi graph. Its only job is to wire the button in its layout to navigate to
 * the detail destination.
 */
package com.leaf.xnavilib.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.leaf.xnavilib.R
import com.leaf.xnavilib.ui.config.fn_graph
import com.leaf.xnavilib.ui.config.xnGo

/**
 * graph 的首页
 */
class MainFragment : Fragment(R.layout.xn_fragment_main) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_to_detail)?.setOnClickListener {
            xnGo(fn_graph.dest.detail)
        }
    }
}
