package com.leaf.xnavilib.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.leaf.xnavilib.base.activity.BaseVbActivity
import com.leaf.xnavilib.base.activity.FakeActViewModel
import com.leaf.xnavilib.base.fragment.BaseVbFragment
import com.leaf.xnavilib.base.fragment.FakeFgViewModel
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class TestBinding(private val root: FrameLayout) : ViewBinding {
    override fun getRoot() = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = TestBinding(FrameLayout(inflater.context))

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = inflate(inflater)
    }
}

class TestVm : ViewModel()
open class VbAct<VM : ViewModel, VB : ViewBinding> : BaseVbActivity<VM, VB>() {
    val vm: ViewModel get() = mViewModel
}
open class TypedAct : VbAct<TestVm, TestBinding>()
class UntypedAct : TypedAct()
open class VbFg<VM : ViewModel, VB : ViewBinding> : BaseVbFragment<VM, VB>() {
    val vm: ViewModel get() = mViewModel
}
open class TypedFg : VbFg<TestVm, TestBinding>()
class UntypedFg : TypedFg()

@RunWith(RobolectricTestRunner::class)
class BaseVbTest {
    @Test
    fun activityGetsViewModelAndBinding() {
        val typed = Robolectric.buildActivity(TypedAct::class.java).setup().get()
        assertTrue(typed.vm is TestVm)
        assertSame(typed.mBinding.root, typed.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        // no type arguments on the direct superclass: the fallback ViewModel, the binding from further up
        val untyped = Robolectric.buildActivity(UntypedAct::class.java).setup().get()
        assertTrue(untyped.vm is FakeActViewModel)
        assertSame(untyped.mBinding.root, untyped.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
    }

    @Test
    fun fragmentGetsViewModelAndBinding() {
        val act = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val typed = TypedFg()
        val untyped = UntypedFg()
        act.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, typed).add(android.R.id.content, untyped).commitNow()
        assertTrue(typed.vm is TestVm)
        assertSame(typed.mBinding.root, typed.view)
        assertTrue(untyped.vm is FakeFgViewModel)
        assertSame(untyped.mBinding.root, untyped.view)
    }
}
