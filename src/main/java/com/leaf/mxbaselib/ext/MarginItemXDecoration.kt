/*
 * Spaces RecyclerView items from their adapter position alone and leaves the RecyclerView's
 * padding untouched. RecyclerView calls getItemOffsets once per child. spaceSize sets the gap
 * along the scroll axis, and in grids half of mainSpace sets the gap between neighbouring cells
 * (half of spaceSize when mainSpace is 0 or less).
 */
package com.leaf.mxbaselib.ext

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL

/**
 * 创建一个间距item, 以一半的item边距作为recyclerview的left、right的边距，全部item需要设置item间的边距
 * @property spaceSize Int item间的间距
 * @property spanCount Int 列数
 * @property orientation Int 布局方式
 * @constructor
 */
class MarginItemXDecoration(
    private val spaceSize: Int,
    private val spanCount: Int = 1,
    private val orientation: Int = VERTICAL,
    private var mainSpace: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // In a single line every item gets spaceSize on its right and bottom, and only position 0
        // also gets it before itself, so the outer edges match the inner gaps.
        if (spanCount == 1) {
            outRect.right = spaceSize
            outRect.bottom = spaceSize
            if (orientation == VERTICAL) {
                if (parent.getChildAdapterPosition(view) == 0) outRect.top = spaceSize
            } else {
                if (parent.getChildAdapterPosition(view) == 0) outRect.left = spaceSize
            }
        } else {
            val space = if (mainSpace<=0){
                spaceSize
            }else mainSpace
            // The column (or row) index is position % spanCount. With spaceSize 20, mainSpace 0
            // and 3 columns, halfSpace is 10, giving column 0 a 0/10 left/right offset, column 1
            // 10/10 and column 2 10/0, so the outer cells touch the RecyclerView edges.
            val halfSpace = space / 2
            if (orientation == VERTICAL) {
                outRect.bottom = spaceSize
                outRect.right = halfSpace
                if (parent.getChildAdapterPosition(view) < spanCount) outRect.top = spaceSize
                if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                    outRect.left = 0
                    outRect.right = halfSpace
                }
                if (parent.getChildAdapterPosition(view) % spanCount > 0) {
                    outRect.left = halfSpace
                    outRect.right = halfSpace
                }
                // This check runs last so that it overrides the middle-column values set just
                // above for the final column; with 2 columns, column 1 first gets 10/10 and then
                // ends at 10/0.
                if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
                    outRect.left = halfSpace
                    outRect.right = 0
                }
            } else {
                // The horizontal branch mirrors the vertical one, with top and bottom taking the
                // part of left and right and the first column getting a left gap.
                outRect.right = spaceSize
                outRect.bottom = halfSpace
                if (parent.getChildAdapterPosition(view) < spanCount) outRect.left = spaceSize
                if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                    outRect.top = 0
                    outRect.bottom = halfSpace
                }
                if (parent.getChildAdapterPosition(view) % spanCount > 0) {
                    outRect.top = halfSpace
                    outRect.bottom = halfSpace
                }
                if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
                    outRect.top = halfSpace
                    outRect.bottom = 0
                }
            }
        }
    }
}
