/*
 * Robolectric tests of BaseVbActivity, BaseVbComponentActivity and BaseVbFragment. Small
 * subclasses choose the ViewModel and ViewBinding through their generic type arguments, and the
 * tests check what the base classes build from them, including when a subclass adds no type
 * arguments of its own. TestBinding is a binding whose root is a new FrameLayout. The header
 * subclasses add a back view to the root before initHeader and count onXnBack calls, and HeaderFg
 * also counts lazyLoadData calls to show how many loads a rebuilt view triggers.
 */
package com.leaf.xnavilib.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.leaf.xnavilib.R
import com.leaf.xnavilib.base.activity.BaseVbActivity
import com.leaf.xnavilib.base.activity.BaseVbComponentActivity
import com.leaf.xnavilib.base.activity.FakeActViewModel
import com.leaf.xnavilib.base.fragment.BaseVbFragment
import com.leaf.xnavilib.base.fragment.FakeFgViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Provides both static inflate forms that a generated binding has, as JVM statics; each builds a
 * new FrameLayout root, and the three-argument form ignores parent and attach.
 */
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
/**
 * Exposes mViewModel typed as a plain ViewModel, so tests can check its runtime class.
 */
open class VbAct<VM : ViewModel, VB : ViewBinding> : BaseVbActivity<VM, VB>() {
    val vm: ViewModel get() = mViewModel
}
/**
 * TypedAct fixes VM and VB, while UntypedAct adds no type arguments of its own.
 */
open class TypedAct : VbAct<TestVm, TestBinding>()
class UntypedAct : TypedAct()
open class VbFg<VM : ViewModel, VB : ViewBinding> : BaseVbFragment<VM, VB>() {
    val vm: ViewModel get() = mViewModel
}
open class TypedFg : VbFg<TestVm, TestBinding>()
class UntypedFg : TypedFg()

// headers with a back view; onXnBack counts its calls
class HeaderAct : VbAct<TestVm, TestBinding>() {
    var backs = 0
    /**
     * The view with id btn_back is added to the root before initHeader runs, and the test then
     * clicks it through backBtn.
     */
    override fun initView(view: View) {
        (view as ViewGroup).addView(View(this).apply { id = R.id.btn_back })
        initHeader(view)
    }
    /**
     * Returns true and counts, so each click on the back view shows up as one increment.
     */
    override fun onXnBack() = true.also { backs++ }
}
class HeaderCompAct : BaseVbComponentActivity<TestVm, TestBinding>() {
    var backs = 0
    override fun initView(view: View) {
        (view as ViewGroup).addView(View(this).apply { id = R.id.btn_back })
        initHeader(view)
    }
    override fun onXnBack() = true.also { backs++ }
}
class HeaderFg : VbFg<TestVm, TestBinding>() {
    var backs = 0
    var loads = 0
    /**
     * The fragment uses vg_header_back as its back view, where the activities use btn_back.
     */
    override fun initView(view: View) {
        (view as ViewGroup).addView(View(view.context).apply { id = R.id.vg_header_back })
        initHeader(view)
    }
    override fun onXnBack() = true.also { backs++ }
    override fun lazyLoadData() { loads++ }
}

@RunWith(RobolectricTestRunner::class)
class BaseVbTest {
    @Test
    fun activityGetsViewModelAndBinding() {
        val typed = Robolectric.buildActivity(TypedAct::class.java).setup().get()
        assertTrue(typed.vm is TestVm)
        // The binding's root is the first child of content, so it is the view the activity set as
        // its content.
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

    @Test
    fun headerBackRunsOnClickOnly() {
        val act = Robolectric.buildActivity(HeaderAct::class.java).setup().get()
        val compAct = Robolectric.buildActivity(HeaderCompAct::class.java).setup().get()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fg = HeaderFg()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fg).commitNow()
        // Building and attaching never call onXnBack; only the clicks below do, once each.
        assertEquals(listOf(0, 0, 0), listOf(act.backs, compAct.backs, fg.backs))
        act.backBtn!!.performClick()
        compAct.backBtn!!.performClick()
        fg.backBtn!!.performClick()
        assertEquals(listOf(1, 1, 1), listOf(act.backs, compAct.backs, fg.backs))
    }

    @Test
    fun fragmentLoadsWhenViewIsRecreatedWithinTheDelay() {
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        val fg = HeaderFg()
        fm.beginTransaction().add(android.R.id.content, fg).commitNow()
        // Detach destroys the fragment's view and attach builds it again, both before the looper
        // runs any delayed task.
        fm.beginTransaction().detach(fg).commitNow()
        fm.beginTransaction().attach(fg).commitNow()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After the one-second idle, lazyLoadData has run exactly once across the two views the
        // fragment had.
        assertEquals(1, fg.loads)
    }
}
