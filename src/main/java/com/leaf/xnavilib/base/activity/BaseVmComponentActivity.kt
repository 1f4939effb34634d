/*
 * Same setup as the AppCompat base, but on BaseComponentActivity. onCreate chooses the
 * initDataBind view or the layoutId resource, and each setContentView override calls
 * initView(View). It then calls registerUiChange, initView(Bundle) and createObserver, and
 * schedules lazyLoadData on mHandler after lazyLoadTime milliseconds. The ViewModel is created by
 * reflection only on first access to mViewModel.
 */
package com.leaf.xnavilib.base.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.leaf.mxbaselib.act.BaseComponentActivity
import com.leaf.xnavilib.R
import java.lang.reflect.ParameterizedType

/**
 * @des 基础BaseComponentActivity
 */
abstract class BaseVmComponentActivity<VM : ViewModel> : BaseComponentActivity() {

    /**
     * Filled by initHeader and stays null when btn_back is absent.
     */
    var backBtn: View? = null

    @LayoutRes
    abstract fun layoutId(): Int
    /**
     * view of dataBinding
     */
    open fun initDataBind(): View? = null

    protected open fun initView(view: View) {}

    fun initView(savedInstanceState: Bundle?) {}

    /**
     * 创建liveData观察者
     */
    protected open fun createObserver() {}

    /**
     * 注册 UI 事件
     */
    protected open fun registerUiChange() {
    }
    /**
     * 延迟加载判断且
     */
    protected open val mViewModel: VM by lazy { createViewModel() }
    open fun lazyLoadData() {}

    /**
     * 用于网络请求等加载延时
     */
    open fun lazyLoadTime(): Long = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When initDataBind returns a view it is used directly and layoutId is ignored.
        val view = initDataBind()
        if (view == null) {
            setContentView(layoutId())
        } else {
            setContentView(view)
        }
        // Called only after the content view is set, so views exist when listeners and observers
        // are registered.
        init(savedInstanceState)
        onVisible()
    }

    private fun init(savedInstanceState: Bundle?) {
        //页面事件监听的方法，一般用于ViewModel层转到View层的事件注册
        registerUiChange()
        //初始化视图
        initView(savedInstanceState)
        //创建观察者
        createObserver()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        view?.let(::initView)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // No inflated view is available here, so rootView from BaseComponentActivity is passed on.
        initView(this.rootView)
    }

    /**
     * 通过反射创建 ViewModel
     */
    protected open fun createViewModel(): VM {
        // Type argument 0 of the immediate superclass is used, for example MyVm from X :
        // BaseVmComponentActivity<MyVm>(). Otherwise the lookup falls back to FakeActViewModel.
        val type = javaClass.genericSuperclass
        val viewModel = if (type is ParameterizedType) {
            type.actualTypeArguments[0] as Class<VM>
        } else null
        // The provider is tied to this activity, so every get for the same class returns one
        // shared instance.
        return ViewModelProvider(this).get(
            viewModel ?: FakeActViewModel::class.java
        ) as VM
    }

    private fun onVisible() {
        // Under the default delay of 300 ms, the first load follows onCreate by that interval.
        mHandler.postDelayed({
            lazyLoadData()
        }, lazyLoadTime())
    }

    /**
     * 如果Header有返回按钮，可重写该方法
     */
    open fun onXnBack(): Boolean {
        // Its Boolean result is discarded by the listener set in initHeader.
        return false
    }

    protected open fun initHeader(view: View) {
        backBtn = view.findViewById(R.id.btn_back)
        // Returns early when no btn_back view exists.
        backBtn ?: return
        backBtn?.setOnClickListener { onXnBack() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued lazyLoadData so it does not fire after onDestroy.
        mHandler?.removeCallbacksAndMessages(null)
    }

    abstract fun showLoading(message: String = "请求网络中...")

    abstract fun dismissLoading()
}
