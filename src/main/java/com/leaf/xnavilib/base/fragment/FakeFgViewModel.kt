package com.leaf.xnavilib.base.fragment

import androidx.lifecycle.ViewModel

/**
 * 假 ViewModel
 */
class FakeFgViewModel : ViewModel()
