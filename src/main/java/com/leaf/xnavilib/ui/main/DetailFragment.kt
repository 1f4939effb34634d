/*
 * Detail page of the xnavi graph. When its view is created, it fills two labels from the fragment
 * arguments and wires a button that navigates to the pushed page.
 */
package com.leaf.xnavilib.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.leaf.xnavilib.R
import com.leaf.xnavilib.ui.config.fn_graph
import com.leaf.xnavilib.ui.config.xnGo

/**
 * 显示收到的 [DetailNavArg] 和 deep link 带来的 title
 */
class DetailFragment : Fragment(R.layout.xn_fragment_detail) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the Parcelable under ARG_PARAM2. With no arguments or no such key, the label is
        // set to null.
        view.findViewById<TextView>(R.id.tv_detail_label)?.text =
            arguments?.getParcelable<DetailNavArg>(ARG_PARAM2)?.label
        // The title comes from a plain string argument named "title", not from one of the
        // companion keys.
        view.findViewById<TextView>(R.id.tv_detail_title)?.text = arguments?.getString("title")
        view.findViewById<View>(R.id.btn_to_pushed)?.setOnClickListener {
            xnGo(fn_graph.dest.detail_pushed)
        }
    }

    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
    }
}
