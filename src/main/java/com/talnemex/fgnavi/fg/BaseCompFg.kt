/*
 * Shows a fragment's UI as a Compose view and runs a one-time delayed load hook. onCreateView
 * builds the ComposeView and passes it to initContent for subclasses to fill. onResume then
 * schedules lazyLoadData once, lazyTime ms later.
 */
package com.talnemex.fgnavi.fg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import com.leaf.mxbaselib.fg.BaseFragment

open class BaseCompFg : BaseFragment() {

    protected open val lazyTime = 300L

    private var isFirst = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, so it
            // follows the fragment's view lifecycle.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
        initContent(composeView)
        return composeView
    }


    // region mxVisibleLifeCycle
    override fun onResume() {
        super.onResume()
        onVisible()
    }

    // Runs lazyLoadData once, on the first resume, after lazyTime ms
    private fun onVisible() {
        // isFirst is cleared before posting, so later resumes never schedule lazyLoadData again.
        if (lifecycle.currentState === Lifecycle.State.STARTED && isFirst) {
            isFirst = false
            mHandler.postDelayed({
                lazyLoadData()
            }, lazyTime)
        }
    }


    open fun lazyLoadData() {
    }
    // endregion


    open fun initContent(v: ComposeView) {
    }

}
