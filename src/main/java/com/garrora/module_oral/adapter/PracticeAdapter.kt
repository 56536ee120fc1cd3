/*
 * Shows a list of practice entries in which a head tap expands one entry's body and collapses any
 * other that is open. Each row shows an icon, a title, the default unit, a SelectNumView count
 * and, when expanded, practice and print buttons. expandedStates remembers each position's
 * isSelect from the previous bind, so the arrow animates only when that state changed since then
 * and otherwise jumps to its angle. Click listeners are attached in bindClickListener and read the
 * entity from view tags, so convertWithPosition must set those tags on every bind.
 */
package com.garrora.module_oral.adapter

import android.app.Activity
import android.util.SparseBooleanArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.garrora.lib_common.adapter.BaseRecyclerAdapter
import com.garrora.lib_common.adapter.BaseViewHolder
import com.garrora.module_oral.R
import com.garrora.module_oral.customview.practice.SelectNumView
import com.garrora.module_oral.entity.PracticeListEntity

class PracticeAdapter constructor(
    activity: Activity,
    onSelectUnitListener: OnSelectUnitListener,
    onGoPracticeClick: View.OnClickListener,
    onPrintClick: View.OnClickListener
) : BaseRecyclerAdapter<PracticeListEntity>(activity, R.layout.oral_item_practice_new, null) {
    private val activity: Activity
    private val selectUnitListener: OnSelectUnitListener
    private val goPracticeClickListener: View.OnClickListener
    private val printClickListener :View.OnClickListener
    /**
     * Both rotations turn about the view's centre for 300ms, and fillAfter holds the end angle
     * after the animation finishes.
     */
    private val rotateDownAnimation : RotateAnimation
    private val rotateUpAnimation : RotateAnimation
    /**
     * Keyed by adapter position; it holds the isSelect value seen at that position's last bind.
     */
    private val expandedStates = SparseBooleanArray()
    init {
        this.activity = activity
        this.selectUnitListener = onSelectUnitListener
        this.goPracticeClickListener = onGoPracticeClick
        this.printClickListener = onPrintClick
        this.rotateDownAnimation = RotateAnimation(
            0f,
            180f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )

        this.rotateUpAnimation = RotateAnimation(
            180f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        this.rotateDownAnimation.duration = 300
        this.rotateDownAnimation.fillAfter = true

        this.rotateUpAnimation.duration = 300
        this.rotateUpAnimation.fillAfter = true

    }

    fun getUnitListener(): OnSelectUnitListener {
        return selectUnitListener
    }

    /**
     * Seeds the states with the incoming isSelect values, so the first bind after new data shows
     * each arrow without animating.
     */
    override fun replaceData(data: List<PracticeListEntity>?) {
        data?.forEachIndexed { position, entity ->
            // 记录每项当前的展开状态
            expandedStates.put(position, entity.isSelect)
        }
        super.replaceData(data)

    }

    override fun convertWithPosition(holder: BaseViewHolder, item: PracticeListEntity, position: Int) {
        super.convertWithPosition(holder, item, position)
        val ivItemIcon = R.id.ivItemIcon
        holder.setImageResource2(ivItemIcon, item.icon)

        val tvItemHead = R.id.tvItemHead
        holder.setText2(tvItemHead, item.title)

        val tvUnitName = R.id.tvUnitName
        holder.setText2(tvUnitName, item.defaultUnit?.title)

        val selectNumView = holder.findView(R.id.selectView) as SelectNumView
        selectNumView.setSelect(item.selectNum)
        selectNumView.tag = item

        val ivItemExtend = holder.findView<View>(R.id.ivItemExtend)
        val llItemHead = holder.findView<View>(R.id.llItemHead)
        val llItemBody = holder.findView<View>(R.id.llItemBody)
        val tvGoPractice = holder.findView<View>(R.id.tvGoPractice)
        val ivItemArrow = holder.findView<View>(R.id.ivItemArrow)
        val tvGoPrint = holder.findView<View>(R.id.tvGoPrint)
        tvGoPractice?.tag = item
        val llSelectUnit = holder.findView<View>(R.id.llSelectUnit)
        llSelectUnit?.tag = item
        tvGoPrint?.tag = item


        if (item.isChoiceQuestion()) {
            ivItemArrow?.visibility = View.GONE
            tvGoPrint.visibility = View.GONE
            holder.setText2(R.id.tvItemUnitTitle, activity.getString(R.string.oral_item_unit_choice))
        }else{
            tvGoPrint.visibility = View.VISIBLE
            ivItemArrow?.visibility = View.VISIBLE
            holder.setText2(R.id.tvItemUnitTitle, activity.getString(R.string.oral_item_unit))
        }

        if (item.isNew()){
            holder.setVisible(R.id.tvItemNew,true)
        }else{
            holder.setVisible(R.id.tvItemNew,false)
        }
        if (item.isSelect) {
            llItemBody?.visibility = View.VISIBLE
            // Expanded at the last bind as well, so the arrow is placed at 0° without animating.
            if (expandedStates[position]) {
                ivItemExtend.clearAnimation()
                ivItemExtend.rotation = 0f // 直接旋转到0°
            } else {
                // Rotation is reset first so the animation alone sets the visible angle, going
                // from 180° to 0° on a newly expanded row.
                ivItemExtend.rotation = 0f
                ivItemExtend.clearAnimation()
                ivItemExtend.startAnimation(rotateUpAnimation)
            }
        } else {
            llItemBody?.visibility = View.GONE
            // It was expanded and is now collapsed, so the arrow animates from 0° to 180°, and
            // fillAfter keeps it there.
            if (expandedStates[position]) {
                ivItemExtend.rotation = 0f
                ivItemExtend.clearAnimation()
                ivItemExtend.startAnimation(rotateDownAnimation)
            } else {
                ivItemExtend.clearAnimation()
                ivItemExtend.rotation = 180f // 直接旋转到180°
            }


        }
        // Records this bind's state so the next bind can tell whether the row was toggled in
        // between.
        expandedStates.put(position, item.isSelect)
        llItemHead.tag = item
        llItemHead.setOnClickListener(headClickListener)
    }

    /**
     * Shared by all rows, so the 300ms guard applies across the whole list, not per row.
     */
    private var lastClickTime: Long = 0
    private val headClickListener = object : View.OnClickListener {

        override fun onClick(view: View?) {
            val currentTime = System.currentTimeMillis()
            // For example, accepted clicks at 1000ms and 1200ms mean the second one is ignored; a
            // click at 1300ms would pass.
            if (currentTime - lastClickTime < 300) {
                return
            }
            lastClickTime = currentTime
            view?.let {
                if (view.tag is PracticeListEntity) {
                    val item = view.tag as PracticeListEntity
                    // indexOf matches by equals, so an equal entity elsewhere in data could be
                    // found instead.
                    val index = data.indexOf(item)
                    if (null == data|| data.size == 0) {
                        return
                    }
                    val entity = data[index]
                    // Tapping an open entry only collapses it. Otherwise every open entry is
                    // collapsed before the tapped one opens, so at most one stays expanded after a
                    // tap.
                    if (entity.isSelect) {
                        entity.isSelect = false
                        notifyItemChanged(index)
                    } else {
                        data.forEachIndexed { index, entry ->
                            if (data[index].isSelect) {
                                data[index].isSelect = false
                                notifyItemChanged(index)
                            }

                        }
                        entity.isSelect = true
                        notifyItemChanged(index)
                    }
                }
            }
        }

    }

    /**
     * These listeners look up the entity through view tags when a click happens, so they stay
     * correct after the holder is rebound to a different entity.
     */
    override fun bindClickListener(baseViewHolder: BaseViewHolder) {
        super.bindClickListener(baseViewHolder)
        val selectNumView = baseViewHolder.itemView.findViewById<View>(R.id.selectView) as SelectNumView
        selectNumView.setOnSelectListener(object : SelectNumView.OnSelectNumListener {
            override fun onSelect(num: Int) {
                if (selectNumView.tag is PracticeListEntity) {
                    val item: PracticeListEntity = selectNumView.tag as PracticeListEntity
                    // The count is written straight into the entity with no refresh, because the
                    // SelectNumView already shows the new value.
                    item.selectNum = num

                }
            }

        })
        baseViewHolder.itemView.findViewById<View>(R.id.llSelectUnit)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {

                if (view.tag is PracticeListEntity){
                    val item: PracticeListEntity = view.tag as PracticeListEntity
                    // Choice-question entries hide the arrow and do not open unit selection.
                    if (item.isChoiceQuestion()){
                        return
                    }
                    getUnitListener().onUnitSelected(item)
                }
            }

        })
        // The shared print and practice listeners receive the clicked view, whose tag was set to
        // the row's entity during binding.
        baseViewHolder.itemView.findViewById<View>(R.id.tvGoPrint)!!.setOnClickListener(printClickListener)
        baseViewHolder.itemView.findViewById<View>(R.id.tvGoPractice)!!.setOnClickListener(goPracticeClickListener)
    }

    /**
     * Left empty because binding is done in convertWithPosition.
     */
    override fun convert(holder: BaseViewHolder, item: PracticeListEntity) {

    }

    /**
     * Does nothing when the entity is not in data; the lookup uses equals.
     */
    fun refreshItem(item: PracticeListEntity) {
        data?.let {
            val position = data.indexOf(item)
            if (position >= 0) notifyItemChanged(position)  // 刷新该项
        }
    }

    /**
     * Receives the entity whose unit row was tapped; choice-question entries never reach it.
     */
    interface OnSelectUnitListener{
        fun onUnitSelected(item: PracticeListEntity)
    }
}
