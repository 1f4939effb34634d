/*
 * Shows a fragment's view through a ViewBinding of type VB rather than a layout id, gives empty
 * bodies to the BaseVmFragment hooks and maps the loading calls to showProgressHUD. onCreateView
 * must run before mBinding is read, since _binding is lateinit.
 */
package com.leaf.xnavilib.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.navigation.findNavController
import androidx.viewbinding.ViewBinding
import com.leaf.xnavilib.base.inflateWithGeneric
import com.leaf.xnavilib.ui.config.fnBack

abstract class BaseVbFragment<VM : ViewModel, VB : ViewBinding> : BaseVmFragment<VM>() {
    private lateinit var _binding: VB
    val mBinding: VB get() = _binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = inflateWithGeneric(inflater, container, false)
        rootView = mBinding.root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns 0 because onCreateView here never inflates by layout id.
     */
    override fun layoutId() = 0

    override fun initView(savedInstanceState: Bundle?) {}

    override fun initView(view: View) {}

    override fun createObserver() {}

    override fun lazyLoadData() {}

    /**
     * Navigates back with the binding root's NavController and always returns true, so the
     * Activity's own back handling is not used.
     */
    override fun onXnBack(): Boolean {
        mBinding.root.findNavController().fnBack()
        return true
    }

    override fun showLoading(message: String) {
        showProgressHUD(true, null, message, "")
    }

    override fun dismissLoading() {
        showProgressHUD(false, null, "", "")
    }
}
