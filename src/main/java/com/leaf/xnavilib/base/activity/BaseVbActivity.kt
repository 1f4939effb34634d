/*
 * Base activity that builds its content view from a binding inflated by reflection on the VB type
 * argument. The parent's onCreate calls initDataBind, so mBinding is only valid from then on.
 */
package com.leaf.xnavilib.base.activity

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.leaf.xnavilib.base.inflateWithGeneric

abstract class BaseVbActivity<VM: ViewModel, VB: ViewBinding> : BaseVmActivity<VM>() {
    private lateinit var _binding: VB

    val mBinding : VB
        get() = _binding


    override fun initDataBind(): View? {
        _binding = inflateWithGeneric(layoutInflater)
        return _binding.root
    }

    override fun showLoading(message: String) {
        showProgressHUD(true, null, message, "")
    }

    override fun dismissLoading() {
        showProgressHUD(false, null, "", "")
    }

    override fun layoutId(): Int {
        // The id is unused because initDataBind always returns a view.
        return 0
    }
}
