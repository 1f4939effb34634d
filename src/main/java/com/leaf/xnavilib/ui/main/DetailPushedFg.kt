package com.leaf.xnavilib.ui.main

import androidx.fragment.app.Fragment
import com.leaf.xnavilib.R

/**
 * 从 detail 推入的页面
 */
class DetailPushedFg : Fragment(R.layout.xn_fragment_detail_pushed)
