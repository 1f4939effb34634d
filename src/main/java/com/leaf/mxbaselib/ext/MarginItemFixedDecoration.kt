/*
 * Spaces RecyclerView items evenly and, through bindTo, shrinks the RecyclerView's own padding to
 * match. bindTo registers the decoration and then changes the padding. RecyclerView calls
 * getItemOffsets for each child, and it reads only spaceSize, spanCount, orientation and
 * mainSpace. Both methods therefore must see the same values for the item gaps and the padding to
 * line up.
 */
package com.leaf.mxbaselib.ext

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL

/**
 * 创建一个等大小边距的item, 以一半的item边距作为recyclerview的left、right的边距，全部item不需要做边距设置
 * @property spaceSize Int item间的间距
 * @property spanCount Int 列数
 * @property orientation Int 布局方式
 * @constructor
 */
class MarginItemFixedDecoration(
    private val spaceSize: Int, private val spanCount: Int = 1, private val orientation: Int = VERTICAL,private var mainSpace: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * 绑定rv，做以下操作：
     * 1、添加item装饰
     * 2、rv做对应间距设置
     *
     * @param rv RecyclerView?
     */
    fun bindTo(rv: RecyclerView?, zeroPadding: Boolean = false) {
        // When mainSpace is above 0 it sets the side gap, otherwise spaceSize does. For example,
        // spaceSize 20 with mainSpace 0 gives halfSpace 10, so a paddingStart of 16 becomes 6. Top
        // and bottom padding are reset to 0 in the vertical case, and start and end in the
        // horizontal case.
        if (rv == null) return
        rv.addItemDecoration(this)
        if (zeroPadding) {
            rv.setPadding(0, 0, 0, 0)
        } else {
            val space = if (mainSpace<=0){
                spaceSize
            }else mainSpace
            val halfSpace = space / 2
            if (orientation == VERTICAL) {
                rv.setPaddingRelative(rv.paddingStart - halfSpace, 0, rv.paddingEnd - halfSpace, 0)
            } else {
                rv.setPaddingRelative(0, rv.paddingTop - halfSpace, 0, rv.paddingBottom - halfSpace)
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Single-line lists use mainSpace / 2 as it is, with no fallback to spaceSize, so the
        // default mainSpace of 0 gives no side offset; only position 0 gets a leading gap.
        if (spanCount == 1) {
            if (orientation == VERTICAL) {
                outRect.left = mainSpace / 2
                outRect.right = mainSpace / 2
                if (parent.getChildAdapterPosition(view) == 0) outRect.top = spaceSize  // 第一个item需要设置边距
                outRect.bottom = spaceSize
            } else {
                outRect.top = mainSpace / 2
                outRect.bottom = mainSpace / 2
                if (parent.getChildAdapterPosition(view) == 0) outRect.left = spaceSize  // 第一个item需要设置边距
                outRect.right = spaceSize
            }
        } else {
            // Each cell gets half the gap on both sides, so two neighbours together make one full
            // gap; for example, spaceSize 20 with 3 columns gives 10 + 10 between cells, and
            // positions 0 to 2 form the first row that gets a top gap.
            val offset = (if (this.mainSpace <= 0) spaceSize else mainSpace) / 2
            if (orientation == VERTICAL) {
                outRect.left = offset
                outRect.right = offset
                outRect.bottom = spaceSize
                if (parent.getChildAdapterPosition(view) < spanCount) outRect.top = spaceSize
            } else {
                outRect.top = offset
                outRect.bottom = offset
                outRect.right = spaceSize
                if (parent.getChildAdapterPosition(view) < spanCount) outRect.left = spaceSize
            }
        }
    }
}
