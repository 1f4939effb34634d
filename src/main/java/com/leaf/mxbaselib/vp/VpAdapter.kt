/*
 * Supplies fragment pages for the older ViewPager, using the same list-or-callback scheme and
 * per-position cache as the ViewPager2 adapter. getItem records each page's fragment tag in
 * tagList. getItemPosition later uses those tags to tell the pager whether a fragment still has a
 * position. refresh removes every fragment from the manager before reattaching.
 * isRecreateEveryTime makes every page count as gone on each data change.
 */
package com.leaf.mxbaselib.vp

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class VpAdapter(val fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var PAGECOUNT = 0
    var createCallback: fgCreator? = null
    var titles: Array<String>? = null
    var isRecreateEveryTime = false


    fun refresh(vp: ViewPager?,enableScroll: Boolean = true) {
        clearChildren()     //先移除 fm 中已有的全部 Fragment
        vp?.adapter = this
        // enableScroll is passed to the pager's setEnabled.
        vp?.setEnabled(enableScroll)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        // Creates at most once per position. A null from the callback, or no callback, gives a
        // blank Fragment.
        if (fgSparseArray[position] == null) {
            val fg = createCallback?.createFragmentAt(position) ?: Fragment()
            fgSparseArray.put(position, fg)
        }
        val fragment = fgSparseArray[position]
        tagList.put(position, fragment.tag)
        return fragment
    }

    //Id是 tag
    val tagList = SparseArray<String?>()
    private fun clearChildren() {
        // Each fragment is removed in its own transaction. commitAllowingStateLoss lets the
        // removal proceed even after the manager has saved its state.
        fm.fragments.forEach {
            fm.beginTransaction().apply {
                remove(it)
            }.commitAllowingStateLoss()
        }
    }

    override fun getCount(): Int = Math.max(PAGECOUNT, fgSparseArray.size())
    var fgSparseArray: SparseArray<Fragment> = SparseArray()

    constructor(fm: FragmentManager, fgs: List<Fragment>) : this(fm) {
        PAGECOUNT = fgs.size
        fgs.forEachIndexed { i, fragment ->
            fgSparseArray.put(i, fragment)
        }
    }

    constructor(fm: FragmentManager, fgs: List<Fragment>, titles: Array<String>?) : this(fm, fgs) {
        this.titles = titles
    }

    /**
     * recreate defaults to false, so cached fragments keep their positions.
     */
    constructor(fm: FragmentManager, pageCount: Int, recreate: Boolean = false, createFun: ((Int) -> Fragment)) : this(fm) {
        isRecreateEveryTime = recreate
        createCallback = object : fgCreator {
            override fun createFragmentAt(pos: Int): Fragment? {
                return createFun(pos)
            }
        }
        PAGECOUNT = pageCount
    }

    /**
     * Always uses recreate = false.
     */
    constructor(fm: FragmentManager, pageCount: Int, createFun: ((Int) -> Fragment), titles: Array<String>?) : this(fm, pageCount, false, createFun) {
        this.titles = titles
    }

    constructor(fm: FragmentManager, pageCount: Int, createCallBack: fgCreator, titles: Array<String>?) : this(fm) {
        PAGECOUNT = pageCount
        createCallback = createCallBack
        this.titles = titles
    }

    override fun getItemPosition(obj: Any): Int {
        // With recreation on, every fragment is reported as gone, so the pager discards and
        // rebuilds all pages.
        if (isRecreateEveryTime) return PagerAdapter.POSITION_NONE
        else {
            val fgTag = (obj as Fragment).tag
            // The fragment's tag is looked up among the recorded tags. A match returns that
            // entry's index in tagList.
            val position = tagList.indexOfValue(fgTag)
            if (position >= 0) {
                return position
            }
            // A fragment whose tag was never recorded is treated as removed.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles wrap around by modulo. With 3 titles, position 4 gets titles[1]. Null or empty
        // titles fall back to the superclass.
        return titles?.let { if(it.isEmpty()) super.getPageTitle(position) else it[position % it.size] } ?: super.getPageTitle(position)
    }

    interface fgCreator {
        fun createFragmentAt(pos: Int): Fragment?
    }
}
