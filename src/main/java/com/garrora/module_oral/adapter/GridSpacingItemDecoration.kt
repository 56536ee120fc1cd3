/*
 * Gives the items of a three-column grid left offsets of 0, spacing or twice spacing, chosen by
 * column, plus a 10dp top gap on every row after the first.
 */
package com.garrora.module_oral.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garrora.lib_common.utils.DisplayUtils

class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //设置左边距
        if (parent.getChildAdapterPosition(view) % 3 == 0) { //第一列不需要左边距
            outRect.left = 0
        } else if (parent.getChildAdapterPosition(view) % 3 == 1) { // 第二列，左边距值为spacing
            outRect.left = spacing
        } else { // 第三列，左边距值为spacing * 2
            outRect.left = spacing * 2
        }
        // 设置上边距
        if (parent.getChildAdapterPosition(view) >= 3) { // 除了第一行，其他行顶部有外边距
            outRect.top = DisplayUtils.dp2px(10f)
        }else{
            outRect.top = 0
        }
    }
}
