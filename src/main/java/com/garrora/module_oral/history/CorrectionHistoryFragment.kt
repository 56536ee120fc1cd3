/*
 * Shows a paged, pull-to-refresh list of history records for one record type and lets the user
 * select and delete records in an edit mode. The presenter loads pages and calls back through
 * HistoryView: showHistory hands the data to the presenter's groupByDay to fill the adapter,
 * showCount updates the header total, setHasMore records the load-more state, and setLoading
 * reports the delete result. Selected record ids live in selectedIds as strings and are shared by
 * item clicks, the select-all button and the delete confirmation. An EventBus event only sets a
 * flag, and the reload happens on the next onResume.
 */
package com.garrora.module_oral.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.garrora.eventbus.events.EventRefreshHistoryList
import com.garrora.eventbus.events.UpdateMainIndexEvent
import com.garrora.lib_common.dialog.DialogHelper
import com.garrora.lib_common.base2.RefreshFragment
import com.garrora.module_oral.R
import com.garrora.module_oral.adapter.CorrectionHistoryAdapter
import com.garrora.module_oral.customview.TopSpacingDecoration
import com.garrora.module_oral.entity.HistoryEntity
import com.garrora.module_oral.presenter.HistoryListPresenter
import com.garrora.module_oral.practice2.HistoryView
import com.garrora.module_oral.ui.activity.OralHistoryActivity
import com.garrora.module_refresh.PtrClassicFrameLayout
import com.garrora.module_refresh.PtrFrameLayout
import com.garrora.module_refresh.PtrHandler
import com.garrora.module_refresh.adapter.HeaderAdapter
import com.garrora.module_refresh.loadmore.LoadMoreCallback
import com.garrora.arouter.CorrectionRouter
import com.garrora.arouter.OralPracticeRouter
import com.garrora.arouter.WebRouter
import com.garrora.utils.AppUtils
import com.garrora.utils.CommonUtils
import com.garrora.utils.DensityUtils
import com.garrora.utils.UserDataStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CorrectionHistoryFragment : RefreshFragment<HistoryListPresenter>(), HistoryView,
    CorrectionHistoryAdapter.OnCorrectionActionListener {
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: CorrectionHistoryAdapter? = null
    /**
     * Record type taken from the "key_type" argument; it picks the navigation target, the header
     * and button texts, and the flag sent with deletes.
     */
    private var type = 0
    /**
     * Last total passed to showCount, kept so that afterDelete can subtract the number of deleted
     * records.
     */
    private var totalCount = 0

    // 编辑模式相关
    private var deleteLayout: LinearLayout? = null
    private var submitDeleteView: TextView? = null
    /**
     * Ids of the selected records, stored as strings so that toggleSelect and the adapter's
     * selectAll results can be compared with contains and remove.
     */
    private val selectedIds = arrayListOf<String>()

    // 编辑模式相关
    private var selectAllIcon: ImageView? = null
    private var allSelected = false
    private var totalView: TextView? = null
    /**
     * Set by onRefreshList and cleared by onResume after one reload, so several events before the
     * screen resumes cause a single reload.
     */
    private var needRefresh = false
    private var recyclerView: RecyclerView? = null
    private var loadMoreEnabled = false

    companion object {
        @JvmStatic
        fun newInstance(type: Int) = CorrectionHistoryFragment().apply {
            arguments = Bundle().apply {
                putInt("key_type", type)
            }
        }
    }

    override fun createPresenter(): HistoryListPresenter = HistoryListPresenter()

    override fun getLayoutId(): Int = R.layout.oral_frag_correction_history

    override fun initView() {
        // 获取传入的type参数
        arguments?.let {
            // With no "key_type" argument the type stays 0, and with the key missing from the
            // bundle the type becomes 272.
            type = it.getInt("key_type", 272)
        }
        selectAllIcon = findView2<View>(R.id.iv_his_all_select) as ImageView //全选
        recyclerView = findView2<View>(R.id.recyclerView) as RecyclerView
        refreshLayout = findView2<View>(R.id.refresh_layout) as PtrClassicFrameLayout
        deleteLayout = findView2<View>(R.id.ll_his_delete) as LinearLayout
        submitDeleteView = findView2<View>(R.id.tv_his_submit_delete) as TextView
        //这个按钮默认状态是disabled
        submitDeleteView?.background?.alpha = 99
        submitDeleteView?.setOnClickListener(this)
        findView2<View>(R.id.ll_his_delete_button).setOnClickListener(this)

        adapter = CorrectionHistoryAdapter(requireContext(), this, type)

        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without an unregister in between.
        EventBus.getDefault().register(this);

        setupList()

        // First page load; neither flag is set, unlike pull-to-refresh, which passes resetOffset =
        // true.
        fetchHistory(false, false)

        updateDeleteButtonText()
    }

    private fun setupList() {
        // The header view added below is placed in HeaderAdapter, which wraps the record adapter
        // and becomes the RecyclerView's adapter.
        val headerAdapter = HeaderAdapter(adapter)
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.apply {
            this@apply.layoutManager = this@CorrectionHistoryFragment.layoutManager

            // 添加头部视图
            val headerView = LayoutInflater.from(this.context)
                .inflate(R.layout.oral_item_his_head, recyclerView, false)

            totalView = headerView.findViewById(R.id.tv_his_total)
            headerAdapter.addHeaderView(headerView)
            this.adapter = headerAdapter

            //禁用默认动画
            (this.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            // Spacing is given in dp and turned into pixels for the current screen density.
            addItemDecoration(TopSpacingDecoration(DensityUtils.dp2px(requireContext(), 20f)))
        }
        refreshLayout?.apply {
            // Load-more starts on here and is switched later by setHasMore and setEditMode.
            setLoadMoreEnable(true)
            setOnLoadMoreListener(object : LoadMoreCallback {
                override fun onRetry() {
                    // A retry of a failed load-more passes enableRefresh = true and keeps the
                    // offset.
                    fetchHistory(true, false)
                }
            })
            setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    fetchHistory(enableRefresh = false, resetOffset = true)
                }
            })
            if (type == 272) {
                setNomoreText("检查记录为您保存一年")
            }
        }
    }

    private fun afterDelete() {
        // Uses the selection size before it changes, so a total of 10 with 3 records deleted shows
        // 7.
        showCount(totalCount - selectedIds.size)
        (activity as? OralHistoryActivity)?.initTitleViews()
        // Once the last loaded record is removed, the list is fetched again with resetOffset set,
        // so a page is requested even though nothing is left on screen.
        if (CommonUtils.isCollectionEmpty(adapter?.getData())) {
            fetchHistory(false, true)
        }
    }

    override fun showHistory(data: List<HistoryEntity>) {
        presenter.groupByDay(data, adapter)
    }

    override fun onItemClick(
        itemType: Int,
        recordId: Int,
        isSpokenReport: Boolean?
    ) {
        // In edit mode a click only changes the selection and never navigates.
        if (adapter?.getShowCheckBox() == true) {
            toggleSelect(recordId)
        } else {
            if (type == 272) {
                //查看批改详情
                ARouter.getInstance().build("/oral/correctionDetailActivity")
                    .withInt("id", recordId).navigation()
            } else if (isSpokenReport == true) {
                // The record id is appended straight after the base result URL, followed by three
                // query parameters read from UserDataStore.
                var url =
                    AppUtils.buildUrl(WebRouter.chooseResultUrl) + recordId.toString() +
                            "&bgMusic=" + UserDataStore.getInstance()
                        .isBgMusicOn() + "&soundEffect=" + UserDataStore.getInstance()
                        .isMusicSwitchOn() + "&oneSet=" + UserDataStore.getInstance()
                        .isMusicBarShown()
                WebRouter.openWebPage(url, 280)
            } else {
                // Records that are not spoken reports open one of two practice result screens,
                // chosen by itemType.
                if (itemType == 3) {
                    OralPracticeRouter.openVerticalPracticeResult(recordId)
                } else {
                    OralPracticeRouter.openPracticeResultById(recordId)
                }
            }
        }
    }

    override fun onRetry() {
        if (type == 272) {//批改页面
            CorrectionRouter.openTakePhoto()
        } else {
            activity?.finish()
            EventBus.getDefault().post(UpdateMainIndexEvent(1));
        }
    }


    override fun setHasMore(hasMore: Boolean) {
        // Remembers whether more pages remain so that leaving edit mode can restore load-more as
        // it was. Edit mode turns load-more off.
        loadMoreEnabled = hasMore
    }

    /*********************edit 编辑状态*******************************/
    fun setEditMode(editMode: Boolean) {
        // Entering edit mode turns off pull-to-refresh and load-more, so the list cannot reload
        // while records are being selected.
        adapter?.setShowCheckBox(editMode)
        deleteLayout?.visibility = if (editMode) View.VISIBLE else View.GONE
        // 默认禁用删除按钮
        submitDeleteView?.background?.alpha = 99
        if (!editMode) {
            // Leaving edit mode drops every selection and resets the select-all icon and the
            // button text.
            selectedIds.clear()
            allSelected = false
            selectAllIcon?.setImageResource(R.drawable.oral_check_box_n)
            updateDeleteButtonText()
            // Restores the load-more state saved from setHasMore rather than always turning
            // it on.
            refreshLayout.setLoadMoreEnable(loadMoreEnabled)
            refreshLayout.setEnabled(true)
        } else {
            refreshLayout.setLoadMoreEnable(false)
            refreshLayout.setEnabled(false)
        }
    }

    fun canLoadMore(): Boolean {
        // Returns true only when some data is loaded and no load is running; a null adapter or
        // refresh layout gives false.
        return adapter?.getData()?.isNotEmpty() == true && refreshLayout?.isLoading() == false
    }

    override fun onSelectionChanged() {
        // Counts entries with selectType -1 and stops at the first entry with selectType 1, adding
        // 0.5 for it. For example, three entries that are all -1 give 3, which equals the size, so
        // the icon shows as checked. Entries -1 then 1 give 1.5, which only enables the button. If
        // no entry is -1 before the first 1 or the end, the count is 0 and the button keeps the
        // disabled alpha of 99.
        var count = 0.0
        adapter?.let { ada ->
            for (entity in ada.getData()) {
                if (entity.selectType == -1) {
                    count++
                } else if (entity.selectType == 1) {
                    count += 0.5
                    break
                }
            }
            if (count.toInt() == ada.getData().size) {
                selectAllIcon?.setImageResource(R.drawable.oral_check_box_s)
                submitDeleteView?.background?.alpha = 255
            } else if (count > 0) {
                selectAllIcon?.setImageResource(R.drawable.oral_check_box_n)
                submitDeleteView?.background?.alpha = 255
            } else {
                selectAllIcon?.setImageResource(R.drawable.oral_check_box_n)
                submitDeleteView?.background?.alpha = 99
            }
        }
    }

    override fun onDebouncedClick(v: View?) {
        when (v?.id) {
            R.id.tv_his_submit_delete -> {
                // The confirm dialog opens only when at least one id is selected, so an empty
                // delete never reaches the presenter.
                if (!CommonUtils.isCollectionEmpty(selectedIds)) {
                    showDeleteConfirm()
                }
            }

            R.id.ll_his_delete_button -> {
                // Flips select-all and replaces the selection with the ids that the adapter's
                // selectAll returns, so a second tap with that call clears them.
                allSelected = !allSelected
                adapter?.let {
                    selectedIds.clear()
                    selectedIds.addAll(it.selectAll(allSelected))
                }
                updateDeleteButtonText()
                if (allSelected) {
                    selectAllIcon?.setImageResource(R.drawable.oral_check_box_s)
                    submitDeleteView?.background?.alpha = 255
                } else {
                    selectAllIcon?.setImageResource(R.drawable.oral_check_box_n)
                    submitDeleteView?.background?.alpha = 99
                }
            }
        }
    }

    private fun showDeleteConfirm() {
        DialogHelper.createConfirmDialog(
            activity,
            "", "", "是否删除所选记录",
            "取消",
            "确定",
            true,
            object : DialogHelper.ConfirmListener {
                override fun onCancel() {
                    //取消
                }

                override fun onConfirm() {
                    // The second argument is true only for type 273.
                    presenter.deleteHistory(selectedIds, type == 273)
                }
            }
        ).show()
    }

    /**
     * A failed delete does nothing here: the adapter and the total stay as they were.
     */
    override fun setLoading(isSuccess: Boolean) { //删除项目时调用
        if (isSuccess) {
            // The rows are removed before afterDelete, so its emptiness check sees the list after
            // the delete.
            adapter?.removeSelected()
            afterDelete()
            reportEvent("删除成功")
        }
    }

    private fun updateDeleteButtonText() {
        if (type == 272)
            submitDeleteView?.text = "删除${selectedIds.size}页题"
        else
            submitDeleteView?.text = "删除${selectedIds.size}套题"
    }

    /**
     * The Int id is turned into a String so that it matches the ids stored in selectedIds.
     */
    private fun toggleSelect(recordId: Int) {
        if (selectedIds.contains(recordId.toString())) {
            selectedIds.remove(recordId.toString())
        } else {
            selectedIds.add(recordId.toString())
        }
        updateDeleteButtonText()
        onSelectionChanged()
    }

    /************************* 下拉刷新*******************************/
    private fun fetchHistory(enableRefresh: Boolean, resetOffset: Boolean) {
        presenter.loadHistory(enableRefresh, resetOffset, type)
    }

    /**
     * Stores the count so that later deletes can derive the new total from it.
     */
    override fun showCount(count: Int) {
        totalCount = count
        if (type == 272)
            totalView?.text = "共检查${count}页题"
        else
            totalView?.text = "共练习${count}套题"
    }

    override fun onDestroyView() {
        //注销EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshList(msg: EventRefreshHistoryList?) {
        //onResume()会调用，可以不在此处刷新
        needRefresh = true
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            // Reloads from a reset offset with enableRefresh off, as pull-to-refresh does, then
            // clears the flag so that the next resume does not reload again.
            fetchHistory(enableRefresh = false, resetOffset = true)
            needRefresh = false
        }
    }
}
