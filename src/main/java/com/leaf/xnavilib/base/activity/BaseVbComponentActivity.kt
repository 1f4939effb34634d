/*
 * ComponentActivity counterpart of the binding base, inflating VB by reflection during
 * initDataBind. mBinding throws if it is read before the parent's onCreate has run.
 */
package com.leaf.xnavilib.base.activity

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.leaf.xnavilib.base.inflateWithComponentGeneric

abstract class BaseVbComponentActivity<VM: ViewModel, VB: ViewBinding> : BaseVmComponentActivity<VM>() {
    private lateinit var _binding: VB

    val mBinding : VB
        get() = _binding


    override fun initDataBind(): View? {
        _binding = inflateWithComponentGeneric(layoutInflater)
        return _binding.root
    }

    override fun showLoading(message: String) {
        showProgressHUD(true, null, message, "")
    }

    override fun dismissLoading() {
        showProgressHUD(false, null, "", "")
    }

    override fun layoutId(): Int {
        // Never used for content, since initDataBind returns a non-null root.
        return 0
    }
}
