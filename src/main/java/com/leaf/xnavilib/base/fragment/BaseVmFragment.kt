/*
 * Drives the shared fragment lifecycle: onAttach keeps the host as mActivity, onCreateView
 * inflates layoutId(), and onViewCreated then calls initView(view), initView(savedInstanceState),
 * createObserver, registerDefUIChange and initData in that order. mViewModel is built on its first
 * read, from the subclass's first generic argument. The first onResume of each view posts
 * lazyLoadData on mHandler after lazyLoadTime(). onDestroyView cancels that post and arms the load
 * again.
 */
package com.leaf.xnavilib.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.leaf.mxbaselib.fg.BaseFragment
import com.leaf.xnavilib.R
import com.leaf.xnavilib.navigation.XnBackButtonListener
import java.lang.reflect.ParameterizedType

abstract class BaseVmFragment<VM: ViewModel> : BaseFragment(), XnBackButtonListener {
    var backBtn: View? = null
    protected var isFirst = true
    protected open val mViewModel: VM by lazy { createViewModel() }

    lateinit var mActivity: AppCompatActivity

    abstract fun layoutId(): Int
    abstract fun initView(view: View)
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun createObserver()
    abstract fun lazyLoadData()

    open fun initData() {}

    open fun lazyLoadTime(): Long {
        // Delay in milliseconds before lazyLoadData runs.
        return 300
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(layoutId(), container, false)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirst = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initView(savedInstanceState)
        createObserver()
        registerDefUIChange()
        initData()
    }

    /**
     * 根据泛型参数创建 ViewModel，没有泛型参数时使用 [FakeFgViewModel]
     */
    private fun createViewModel(): VM {
        // Reads the generic superclass of the concrete class, so a subclass of
        // BaseVbFragment<LoginVm, LoginBinding> yields LoginVm; a superclass without type
        // arguments falls back to FakeFgViewModel.
        val type = javaClass.genericSuperclass
        val vmClass = if (type is ParameterizedType) {
            type.actualTypeArguments[0] as Class<VM>
        } else {
            FakeFgViewModel::class.java
        }
        // ViewModelProvider(this) scopes the instance to this fragment, so it outlives
        // configuration changes but is not shared with the activity.
        return ViewModelProvider(this).get(vmClass) as VM
    }

    /**
     * 注册 UI 事件，子类按需覆盖
     */
    protected open fun registerDefUIChange() {
    }

    /**
     * 首次可见时延迟加载数据
     */
    private fun onVisible() {
        // Runs once per fragment view, and only while the lifecycle state is exactly STARTED;
        // isFirst is reset in onCreate and onDestroyView.
        if (lifecycle.currentState != Lifecycle.State.STARTED || !isFirst) {
            return
        }

        isFirst = false
        mHandler?.postDelayed({
            lazyLoadData()
        }, lazyLoadTime())

    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }

    abstract fun showLoading(message: String = "请求网络中...")
    abstract fun dismissLoading()

    protected fun initHeader(view: View) {
        backBtn = view.findViewById(R.id.vg_header_back)
        // When the header back view exists, a click on it calls onXnBack().
        if (backBtn != null) {
            backBtn?.setOnClickListener { onXnBack() }
        }
    }

    override fun onXnBack(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Drops pending delayed loads so lazyLoadData() never runs after the view is gone; the next
        // view loads again.
        mHandler?.removeCallbacksAndMessages(null)
        isFirst = true
        super.onDestroyView()
    }
}
