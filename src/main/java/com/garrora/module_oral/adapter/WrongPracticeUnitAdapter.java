/*
 * Lists wrong questions grouped by unit. It uses the same selection model as the day-grouped
 * adapter: a per-question checked flag, a per-unit checkStatus, and a callback carrying every
 * checked id and an all-checked flag. Row updates go through this adapter's own notifyItemChanged
 * without a payload, so a changed unit is fully rebound with a new nested question adapter. Units
 * with practice_type 3 hide their header container, so they cannot be toggled as a whole.
 * removeCheckedUnits prunes checked questions and reports a module id.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WrongPracticeUnitAdapter extends BaseListAdapter<WrongPracticeUnitEntity> implements View.OnClickListener {


    private WrongPracticeTimeAdapter.WrongPracticeCallback callback;

    public WrongPracticeUnitAdapter(Context context, WrongPracticeTimeAdapter.WrongPracticeCallback callback) {
        super(context, R.layout.oral_item_wrong_practice_unit, new ArrayList<WrongPracticeUnitEntity>());
        this.callback = callback;
    }

    /**
     * Returns -1 when there is no data. Otherwise it returns the module_id of the last unit
     * visited, read before pruning, so a unit that is removed for becoming empty can still supply
     * it. Each removed question lowers that unit's wrongs by one, and no change notice is sent.
     */
    public int removeCheckedUnits(){
        if (CommonUtils.isCollectionEmpty(data)){
            return -1;
        }
        int moduleId = -1;
        Iterator<WrongPracticeUnitEntity> entityIterator = data.iterator();
        while (entityIterator.hasNext()){
            WrongPracticeUnitEntity next = entityIterator.next();
            moduleId = next.getModule_id();
            Iterator<WrongPracticeQuestionEntity> questionIterator = next.getList().iterator();
            while (questionIterator.hasNext()){
                WrongPracticeQuestionEntity question = questionIterator.next();
                if (question.isChecked()){
                    questionIterator.remove();
                    next.setWrongs(next.getWrongs()-1);
                }
            }
            if (CommonUtils.isCollectionEmpty(next.getList())){
                entityIterator.remove();
            }
        }
        return moduleId;
    }


    /**
     * Any status other than 1, including partial, becomes 1. The tapped unit's questions follow
     * it, and in print mode checking only printable ones get checked. Checked ids are gathered
     * over all units.
     */
    public void toggleUnitSelection(int position){
        WrongPracticeUnitEntity unitEntity = getItem(position);

        unitEntity.setCheckStatus(unitEntity.getCheckStatus() == 1 ? 0 : 1);
        boolean checked = unitEntity.getCheckStatus() == 1;

        List<Integer> alreadyCheckedIdList = new ArrayList<>();

        int checkedQuestionCount = 0;
        int allQuestionCount = 0;
        int allUnPrintableCount = 0;
        for (int i =0;i < getItemCount();i++){
            List<WrongPracticeQuestionEntity> wrongQuestionList = getItem(i).getList();
            for (WrongPracticeQuestionEntity questionEntity : wrongQuestionList) {
                allQuestionCount += 1;
                if (!questionEntity.isPrintable()){
                    allUnPrintableCount += 1;
                }
                if (position == i){
                    if (printMode && checked){
                        questionEntity.setChecked(questionEntity.isPrintable());
                    }else {
                        questionEntity.setChecked(checked);
                    }
                }
                if (questionEntity.isChecked()){
                    checkedQuestionCount += 1;
                    alreadyCheckedIdList.add(questionEntity.getId());
                }
            }
        }
        // No payload, so the row is fully rebound and gets a fresh nested adapter that shows the
        // new checks.
        notifyItemChanged(position);
        boolean allChecked;
        // When print mode is checking, "all" means every printable question is checked. For
        // example, 6 questions with 1 unprintable and 5 checked gives true.
        if (printMode && checked){
            allChecked   = checkedQuestionCount == allQuestionCount-allUnPrintableCount;
        }else {
            allChecked   = checkedQuestionCount == allQuestionCount ;
        }
        callback.onCheckChanged(allChecked,alreadyCheckedIdList);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getTag() == null || callback == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The tag is the row position set in convertWithPosition. Outside edit mode the tap is
        // only tracked.
        int index = (int) v.getTag();
        if (v.getId() == R.id.ll_unit_container){
            if (!editMode){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            toggleUnitSelection(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Empty; all binding happens in convertWithPosition, which has the row position.
     */
    @Override
    protected void convert(BaseViewHolder helper, WrongPracticeUnitEntity item) {

    }

    @Override
    protected void convertWithPosition(BaseViewHolder helper, WrongPracticeUnitEntity item, final int position) {
        super.convertWithPosition(helper, item, position);

        helper.setText2(R.id.tv_unit_name, item.getUnit());
        helper.setText2(R.id.tv_count_this_unit, String.valueOf(item.getWrongs()));
        helper.setVisible(R.id.cb_unit,editMode);
        // Hiding the container for practice_type 3 also hides its click target, so such units can
        // only be changed question by question.
        helper.setVisible(R.id.ll_unit_container,item.getPractice_type() != 3);
        helper.setTag2(R.id.ll_unit_container,position);
        helper.setOnClickListener2(R.id.ll_unit_container,this);
        helper.setImageResource2(R.id.cb_unit,OralQuestionHelper.getWrongQuestionIcon(item.getCheckStatus(),printMode));

        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.item_recyclerView);

        // Built once per RecyclerView, with 2 vertical columns. Vertical-math questions (type 3)
        // take one span and all others take both.
        if (recyclerView.getLayoutManager() == null){
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setOrientation(1);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return ((WrongPracticeQuestionAdapter) recyclerView.getAdapter()).getItem(position).getType() == 3 ? 1:2;
                }
            });

            recyclerView.setLayoutManager(layoutManager);
        }

        // A new nested adapter is built on every bind with the current modes. The listener
        // captures this unit's position.
        final WrongPracticeQuestionAdapter questionAdapter = new WrongPracticeQuestionAdapter(context);
        questionAdapter.setPrintMode(printMode);
        questionAdapter.setEditMode(editMode);
        questionAdapter.setOnItemClickListener((view, adapterPosition) -> {
            WrongPracticeQuestionEntity questionEntity = questionAdapter.getItem(adapterPosition);
            if (callback == null){
                return;
            }
            if (!editMode){
                callback.onQuestionClick(questionEntity);
            }else {
                // In print mode, unprintable questions show a hint and stay unchanged.
                if (printMode){
                    if (!questionEntity.isPrintable()){
                        ToastUtils.showToastRes(R.string.oral_print_hint);
                        return;
                    }
                }
                // The nested row is redrawn before updateCheckState. If the unit's status changes,
                // that call rebinds the whole row with a new nested adapter anyway.
                questionEntity.setChecked(!questionEntity.isChecked());
                questionAdapter.notifyItemChanged(adapterPosition,0);
                updateCheckState(questionEntity.isChecked(),position);

            }
        });

        questionAdapter.replaceData(item.getList());

        recyclerView.setAdapter(questionAdapter);


    }

    /**
     * Recounts checked and unprintable questions within the unit at unitPosition and checked ids
     * across all units, then derives the unit's status. The row is rebound only when the status
     * changed.
     */
    public void updateCheckState(boolean checked,int unitPosition){
        int checkedQuestionCount =0;
        int checkedUnPrintQuestionCount = 0;
        int questionTotalCount = 0;

        int allQuestionCount = 0;
        int allUnPrintableCount = 0;
        List<Integer> alreadyCheckedIdList = new ArrayList<>();
        List<WrongPracticeQuestionEntity> timeQuestionList = getItem(unitPosition).getList();
        questionTotalCount = timeQuestionList.size();

        for (int i =0;i < getItemCount();i++){
            List<WrongPracticeQuestionEntity> wrongQuestionList = getItem(i).getList();
            for (WrongPracticeQuestionEntity questionEntity : wrongQuestionList) {
                allQuestionCount += 1;
                if (!questionEntity.isPrintable()){
                    allUnPrintableCount += 1;
                }

                if (unitPosition == i){
                    if (!questionEntity.isPrintable()){
                        checkedUnPrintQuestionCount += 1;
                    }
                    if (questionEntity.isChecked()) {
                        checkedQuestionCount += 1;
                    }
                }
                if (questionEntity.isChecked()){
                    alreadyCheckedIdList.add(questionEntity.getId());
                }
            }
        }
        boolean allChecked;

        // 0: nothing checked, 1: all checked, 2: partly checked
        int newCheckStatus = 1;
        // For example, after an uncheck in a unit of 4 with 1 left checked, the status is 2. In
        // print mode after a check, 3 of 4 checked with 1 unprintable gives 1.
        if (checkedQuestionCount == questionTotalCount){
            newCheckStatus = 1;
        }else if (checkedQuestionCount == 0){
            newCheckStatus = 0;
        }else if (!printMode || !checked){
            newCheckStatus = 2;
        }else if (checkedQuestionCount != questionTotalCount - checkedUnPrintQuestionCount){
            newCheckStatus = 2;
        }else {
            newCheckStatus = 1;
        }

        if (newCheckStatus != getItem(unitPosition).getCheckStatus()){
            getItem(unitPosition).setCheckStatus(newCheckStatus);
            notifyItemChanged(unitPosition);
        }

        // After a check in print mode, the unprintable questions count toward "all". For example,
        // 10 questions, 3 unprintable, with 7 ids checked gives true.
        if (printMode && checked){
            allChecked = allQuestionCount == alreadyCheckedIdList.size()+allUnPrintableCount
                    || allQuestionCount == alreadyCheckedIdList.size();
        }else {
            allChecked = allQuestionCount == alreadyCheckedIdList.size();
        }

        callback.onCheckChanged(allChecked,alreadyCheckedIdList);
    }
}
