/*
 * Shows correction history as group rows (a day label, an optional wrong-question count and a
 * group checkbox), each holding a nested RecyclerView of that group's items. The nested list is a
 * three-column image grid when viewType is 272 and a vertical list when it is 273. Selection state
 * lives on the entities: each item's isSelect and each group's selectType. Item taps go through
 * onItemClicked and header taps through toggleGroupSelect, and both report to the listener.
 * setShowCheckBox switches selection mode on or off. removeSelected changes data but calls no
 * notify method, so the caller must refresh the list afterwards.
 */
package com.garrora.module_oral.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garrora.lib_common.adapter.BaseRecyclerAdapter
import com.garrora.lib_common.adapter.BaseViewHolder
import com.garrora.module_oral.R
import com.garrora.module_oral.entity.CorrectionHistoryListEntity
import com.garrora.module_oral.entity.HistoryEntity
import com.garrora.utils.CommonUtils
import com.garrora.utils.DensityUtils

class CorrectionHistoryAdapter constructor(
    context: Context,
    private val unitListener: OnCorrectionActionListener? = null,
    private val viewType: Int,//选题类型，历史题目、练习题目
    mLayoutId: Int = R.layout.oral_item_correction_history
) : BaseRecyclerAdapter<CorrectionHistoryListEntity>(context, mLayoutId, ArrayList()) {
    /**
     * Six dp converted to pixels and handed to GridSpacingItemDecoration as the column offset step
     * for the grid layout.
     */
    private var itemSpacing = DensityUtils.dp2px(context, 6f)
    /**
     * Mirrors the flag that setShowCheckBox writes into every entity; onItemClicked reads it to
     * decide whether a tap toggles selection.
     */
    private var showCheckBox = false//是否显示
    interface OnCorrectionActionListener {
        /**
         * isSelect defaults to false; onItemClicked passes true for items whose type is 1, while
         * toggleGroupSelect leaves the default.
         */
        fun onItemClick(type: Int, id: Int, isSelect: Boolean? = false)
        fun onSelectionChanged()
    }

    /**
     * Entering or leaving selection mode clears every item and resets every group to selectType 0,
     * so selection always starts from nothing selected.
     */
    fun setShowCheckBox(show: Boolean) {
        val mutableCollection = data
        mutableCollection.forEach {
            it.isShowCheckBox = show
            it.selectType = 0
            it.list.forEach { item ->
                item.isShowCheckBox = show
                item.isSelect = false
            }
        }
        showCheckBox = show
        notifyDataSetChanged()
    }

    /**
     * Explicit iterators allow removal while looping without a ConcurrentModificationException.
     * For example, if a group keeps one unselected item with questionImgNums 4 and
     * questionImgCorrectNums 1, its errorCount becomes 3. A group whose items were all selected
     * ends up empty and is dropped.
     */
    fun removeSelected() {
        if (CommonUtils.isCollectionEmpty(data)) {
            return
        }

        val iterator = data.iterator()
        while (iterator.hasNext()) {
            val group = iterator.next()
            var day_errorCount = 0

            val itemIterator = group.list.iterator()
            while (itemIterator.hasNext()) {
                val item = itemIterator.next()
                if (item.isSelect) {
                    itemIterator.remove()
                } else {
                    //计算剩余的错题数
                    day_errorCount += (item.questionImgNums - item.questionImgCorrectNums)
                }
            }

            //按组内剩余的未选中选题更新错题数
            group.errorCount = day_errorCount
            if (CommonUtils.isCollectionEmpty(group.list)) {
                iterator.remove()
            }

        }

    }

    fun getShowCheckBox(): Boolean {
        return showCheckBox
    }

    /**
     * 组内全选
     */
    private fun toggleGroupSelect(item: CorrectionHistoryListEntity, groupPosition: Int) {
        for (subItem in item.list) {
            when (item.selectType) {
                0, 1 -> {
                    if (!subItem.isSelect) {
                        subItem.isSelect = true
                        unitListener?.onItemClick(subItem.type, subItem.id)
                    }
                }

                else -> {
                    subItem.isSelect = false
                    unitListener?.onItemClick(subItem.type, subItem.id)
                }
            }

        }

        // 切换分组选中状态
        when (item.selectType) {
            0, 1 -> item.selectType = -1
            else -> item.selectType = 0
        }

        // Rebinding the group row rebuilds its nested adapter from the group's list, so the
        // sub-items redraw as well.
        notifyItemChanged(groupPosition)
        unitListener?.onSelectionChanged()
    }

    /**
     * 处理Item点击事件
     */
    private fun onItemClicked(
        item: CorrectionHistoryListEntity,
        subAdapter: BaseRecyclerAdapter<HistoryEntity>?,
        position: Int,
        groupPosition: Int
    ) {
        // position is the child index inside this group's list, not the outer adapter position.
        val subItem = item.list[position]
        if (showCheckBox) {
            // 切换选中状态
            subItem.isSelect = !subItem.isSelect
            // Runs after the flip and before the group row is rebound, so whatever it derives from
            // the new isSelect values is in place when the header checkbox is drawn.
            item.getCurrentSelectType()
            subAdapter?.notifyItemChanged(position)
            notifyItemChanged(groupPosition)
        }

        // Reached whether or not selection mode is on, so a plain tap also notifies the listener.
        unitListener?.onItemClick(subItem.type, subItem.id, subItem.type == 1)
    }


    /**
     * 批量设置选中状态
     */
    fun selectAll(select: Boolean): List<String> {
        val selectIds = mutableListOf<String>()
        data.forEach {
            it.list.forEach { item ->
                item.isSelect = select
                if (select) {
                    selectIds.add(item.id.toString())
                }
            }
            if (select) {
                it.selectType = -1
            } else {
                it.selectType = 0
            }
        }
        notifyDataSetChanged()
        return selectIds
    }

    /**
     * Left empty because all binding happens in convertWithPosition, which also has the position.
     */
    override fun convert(helper: BaseViewHolder, item: CorrectionHistoryListEntity) {

    }

    /**
     * An empty group is removed later through post, because changing the adapter while it is
     * binding is not allowed. The group is found by identity (===), so an equal but different
     * group is not removed. The range change then rebinds the rows that follow, so their captured
     * positions are updated.
     */
    override fun convertWithPosition(helper: BaseViewHolder, entity: CorrectionHistoryListEntity?, position: Int) {
        if (CommonUtils.isCollectionEmpty(entity?.list)) {
            // 组内已无选题
            helper.itemView.post {
                val group = entity ?: return@post
                val index = data.indexOfFirst { it === group }
                if (index >= 0) {
                    data.remove(group)
                    notifyItemRemoved(index)
                    notifyItemRangeChanged(index, itemCount)
                }
            }
            return
        }

        entity?.let { groupItem ->
            val itemTimeAllSelect = helper.findView(R.id.item_time_all_select) as ImageView
            // Only the grid variant shows the wrong-question count.
            if (viewType == 272) {
                helper.setText2(R.id.item_error_count, "共${groupItem.errorCount}道错题")
                helper.setVisible(R.id.item_error_count, true)
            } else {
                helper.setVisible(R.id.item_error_count, false)
            }
            helper.setText2(R.id.item_time, groupItem.dayAt)
            // The listener keeps this bind's position; it stays correct only while rows above it
            // are unchanged or the row is rebound.
            helper.setOnClickListener2(R.id.item_ll_time_all_select, View.OnClickListener({
                // 处理组内全选

                toggleGroupSelect(groupItem, position)
            }))

            if (groupItem.isShowCheckBox) {
                itemTimeAllSelect.visibility = View.VISIBLE
                // -1：全选，1：部分选中，其他：未选
                when (groupItem.selectType) {
                    -1 -> itemTimeAllSelect.setImageResource(R.drawable.oral_check_box_s)
                    // A partly selected group draws the same unchecked image as an unselected one.
                    1 -> itemTimeAllSelect.setImageResource(R.drawable.oral_check_box_n)
                    else -> itemTimeAllSelect.setImageResource(R.drawable.oral_check_box_n)
                }

            } else {
                itemTimeAllSelect.visibility = View.GONE
            }
            val rc = helper.findView(R.id.item_recyclerView) as RecyclerView
            // 关闭默认动画
            val itemAnimator = rc.itemAnimator
            // Turning off change animations stops the nested list from cross-fading each time
            // notifyItemChanged rebinds a cell.
            if (itemAnimator is SimpleItemAnimator) {
                itemAnimator.supportsChangeAnimations = false
            }
            // A new sub-adapter is made on every bind. For any viewType other than 272 or 273 it
            // stays null, and the nested list gets no adapter.
            var subAdapter: BaseRecyclerAdapter<*>? = null
            if (viewType == 272) {
                // 内部子列表的布局管理器
                val layoutManager = GridLayoutManager(context, 3)
                subAdapter = HistoryImageAdapter(context)

                // Recycled holders keep their decorations, so adding one on every bind would stack
                // the offsets.
                if (rc.itemDecorationCount == 0) {
                    rc.addItemDecoration(GridSpacingItemDecoration(itemSpacing))
                }
                rc.layoutManager = layoutManager
                rc.isFocusable = false

                // A child tap passes the group, the sub-adapter, the child index and the group
                // position on to onItemClicked.
                subAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, childPosition: Int) {
                        onItemClicked(groupItem, subAdapter as BaseRecyclerAdapter<HistoryEntity>?, childPosition, position)
                    }

                })
            } else if (viewType == 273) {
                // 内部子列表的布局管理器
                val layoutManager = LinearLayoutManager(context)
                subAdapter = PracticeHistoryAdapter(context)

                rc.layoutManager = layoutManager
                rc.isFocusable = false

                subAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, childPosition: Int) {
                        onItemClicked(groupItem, subAdapter as BaseRecyclerAdapter<HistoryEntity>?, childPosition, position)
                    }

                })
            }


            (subAdapter as BaseRecyclerAdapter<HistoryEntity>?)?.replaceData(groupItem.list)
            // The nested list is filled from the group's current list on each bind.
            rc.adapter = subAdapter
        }

    }

}
