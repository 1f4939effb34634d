/*
 * Supplies ViewPager2 pages as fragments. They come either from a list stored at construction or
 * from a callback that is called lazily and cached in fgSparseArray by position. The page count is
 * the larger of PAGECOUNT and the number of cached fragments. refresh is the setup entry point: it
 * enlarges the pager's touch slop through the extension below, optionally turns off user input,
 * attaches this adapter and notifies a data change.
 */
package com.leaf.mxbaselib.vp

import android.util.SparseArray
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

class Vp2Adapter(val fm: FragmentManager, val lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    var PAGECOUNT = 0
    var createCallback: fgCreator? = null
    var titles: Array<String>? = null

    /**
     * For example, a PAGECOUNT of 3 with 5 cached fragments reports 5 pages.
     */
    override fun getItemCount(): Int = Math.max(PAGECOUNT, fgSparseArray.size())

    override fun createFragment(position: Int): Fragment {
        // A fragment is created only once per position and then returned from the cache. A missing
        // callback, or one that returns null, gives a blank Fragment.
        if (fgSparseArray[position] == null) {
            val fg = createCallback?.createFragmentAt(position) ?: Fragment()
            fgSparseArray.put(position, fg)
        }
        val fragment = fgSparseArray[position]
        // Stores the fragment's tag for this position. The tag can be null if the fragment has not
        // yet been added to a manager.
        tagList.put(position, fragment.tag)
        return fragment
    }

    //Id是 tag
    val tagList = SparseArray<String?>()

    var fgSparseArray: SparseArray<Fragment> = SparseArray()

    /**
     * Each list index becomes that fragment's page position.
     */
    constructor(fm: FragmentManager, lifecycle: Lifecycle, fgs: List<Fragment>) : this(fm, lifecycle) {
        PAGECOUNT = fgs.count()

        fgs.forEachIndexed { i, fragment ->
            fgSparseArray.put(i, fragment)
        }

    }

    constructor(fm: FragmentManager, lifecycle: Lifecycle, fgs: List<Fragment>, titles: Array<String>?) : this(fm, lifecycle, fgs) {
        this.titles = titles
    }

    /**
     * Wraps the lambda in an fgCreator so that createFragment has a single path for lazy creation.
     */
    constructor(fm: FragmentManager, lifecycle: Lifecycle, pageCount: Int, createFun: ((Int) -> Fragment)) : this(fm, lifecycle) {
        createCallback = object : fgCreator {
            override fun createFragmentAt(pos: Int): Fragment? {
                return createFun(pos)
            }
        }
        PAGECOUNT = pageCount
    }

    constructor(fm: FragmentManager, lifecycle: Lifecycle, pageCount: Int, createFun: ((Int) -> Fragment), titles: Array<String>?) : this(fm, lifecycle, pageCount, createFun) {
        this.titles = titles
    }

    /**
     * Takes pageCount before lifecycle, which separates this overload from the lambda-based ones.
     */
    constructor(fm: FragmentManager, pageCount: Int, lifecycle: Lifecycle, createCallBack: fgCreator, titles: Array<String>?) : this(fm, lifecycle) {
        PAGECOUNT = pageCount
        createCallback = createCallBack
        this.titles = titles
    }


    /**
     * Drag sensitivity is reduced on every call; the touch slop is set to 8 times the paging slop,
     * so calling this repeatedly keeps the same value.
     */
    fun refresh(vp: ViewPager2?, enableScroll: Boolean = true) {
        if (vp != null) {
            vp.xReduceDragSensitivity()
        }
        // Passing true leaves the pager's current input setting as it is.
        if (!enableScroll) {
            vp?.setUserInputEnabled(false)
        }
        clearChildren()
        // Assigning the adapter after the touch-slop change means the pager's existing
        // RecyclerView is the one that was adjusted.
        vp?.adapter = this
        notifyDataSetChanged()
    }

    private fun clearChildren() {
    }

    /**
     * Returns the fragment for a page position. Null makes the adapter use a blank Fragment.
     */
    interface fgCreator {
        fun createFragmentAt(pos: Int): Fragment?
    }
}

//通过反射放大内部 RecyclerView 的 mTouchSlop,降低横向拖动灵敏度
fun ViewPager2.xReduceDragSensitivity() {
    try {
        // Reads ViewPager2's private inner RecyclerView by reflection.
        val recyclerView = ViewPager2::class.java.getDeclaredField("mRecyclerView").run {
            isAccessible = true
            get(this@xReduceDragSensitivity) as RecyclerView
        }

        // Writes RecyclerView's private touch slop as 8 times the scaled paging touch slop for the
        // pager's context.
        RecyclerView::class.java.getDeclaredField("mTouchSlop").run {
            isAccessible = true
            set(recyclerView, ViewConfiguration.get(recyclerView.context).scaledPagingTouchSlop * 8)
        }
    } catch (e: Exception) {
        // If a reflective lookup or write throws, the stack trace is printed and the pager keeps
        // its default sensitivity.
        e.printStackTrace()
    }
}
