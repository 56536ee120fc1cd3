/*
 * Recycler adapter for the mine list, binding each MineCommonModel into a one-line row view. Items
 * are identified by their id: removal and insertion look items up by id and refresh the whole
 * list. A row click passes the clicked view's id to the registered listener.
 */
package com.garrora.mine.adapter

import android.content.Context
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.garrora.lib_common.adapter.BaseRecyclerAdapter
import com.garrora.lib_common.adapter.BaseViewHolder
import com.garrora.lib_common.customview.QZOneLineView
import com.garrora.mine.R
import com.garrora.mine.init.MineCommonModel
import com.garrora.utils.AppUtils
import com.garrora.utils.DensityUtils

class MineItemAdapter(
    context: Context,
    layoutId: Int = R.layout.mine_item,
    list: MutableList<MineCommonModel> = ArrayList()
) : BaseRecyclerAdapter<MineCommonModel>(context, layoutId, list) {

    private var listener: OnRemoveListener? = null

    fun setOnRemoveListener(listener: OnRemoveListener?) {
        this.listener = listener
    }

    //获取index
    private fun indexOfId(itemId: Int): Int {
        val size = data.size
        repeat(size) {
            val commonModel = data[it]
            if (commonModel.id == itemId) return it
        }
        return -1
    }


    //根据id删除
    fun removeItemById(itemId: Int) {
        val index = indexOfId(itemId)
        if (index == -1) return

        data.removeAt(index)
        notifyDataSetChanged()
    }

    //插入item
    fun insertItem(index: Int, itemModel: MineCommonModel?) {
        if (itemModel == null) return

        // An item whose id is already present is ignored, so this method never adds a duplicate.
        // index must lie within 0..size, or add throws.
        if (indexOfId(itemModel.id) != -1) return

        data.add(index, itemModel)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: MineCommonModel) {
        // Every row gets the same fixed height, the result of DensityUtils.dp2px for 50.
        val qzHeight = DensityUtils.dp2px(AppUtils.getAppContext(), 50f)
        val qz = helper.findView(R.id.mine_qz) as QZOneLineView

        qz.setIconAndTitle(item.leftIcon, item.title)
        qz.setArrowVisible(item.isShowArrow)
        qz.setDividerVisible(false)
        qz.setHeight(qzHeight)
        qz.setNoticeVisible(item.isShowRedFlag)
        qz.setRightLabel(item.rightDesc)
        qz.setClickListenerWithId(View.OnClickListener {
            listener?.onRemoveItem(it.id)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }, item.id)
        helper.setVisible(R.id.mine_divider, item.isShowDivider)
    }

    interface OnRemoveListener {
        fun onRemoveItem(itemId: Int)
    }
}
