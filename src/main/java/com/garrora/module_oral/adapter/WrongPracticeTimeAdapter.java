/*
 * Lists wrong questions grouped by day. Each row shows the date (today's shown as "今天"), a count,
 * a day checkbox and a nested two-column grid driven by a fresh WrongPracticeQuestionAdapter.
 * Selection state lives on the entities: each question's checked flag and each day's
 * currentDayCheckStatus. Toggling a whole day or a single question recounts the checked questions
 * across every day and reports their ids, plus an all-checked flag, through WrongPracticeCallback;
 * in print mode, unprintable questions are left out of selection. Row refreshes go through the
 * HeaderAdapter given to setNotifyListener, which must be set before any toggle.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongPracticeTimeEntity;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.module_refresh.adapter.HeaderAdapter;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WrongPracticeTimeAdapter extends BaseListAdapter<WrongPracticeTimeEntity> implements View.OnClickListener {

    /**
     * Adapter that row change notices are sent through. It stays null until setNotifyListener is
     * called, and both toggle paths dereference it.
     */
    private HeaderAdapter notifyListener;

    /**
     * Receives question taps and selection changes. onClick checks it for null, but
     * toggleTimeSelection and updateCheckState call it directly.
     */
    private WrongPracticeCallback callback;



    public WrongPracticeTimeAdapter(Context context, WrongPracticeCallback callback) {
        super(context, R.layout.oral_item_wrong_practice_time, new ArrayList<WrongPracticeTimeEntity>());
        this.callback = callback;
    }

    /**
     * Removes every checked question from each day and lowers that day's questionCount by one per
     * removal. For example, a day with 3 questions and 2 checked ends with 1 question and a count
     * of 1. Sends no change notice, so the caller must refresh the list.
     */
    public void removeCheckedQuestions(){
        if (CommonUtils.isCollectionEmpty(data)){
            return;
        }
        Iterator<WrongPracticeTimeEntity> entityIterator = data.iterator();
        while (entityIterator.hasNext()){
            WrongPracticeTimeEntity next = entityIterator.next();
            Iterator<WrongPracticeQuestionEntity> questionIterator = next.getList().iterator();
            while (questionIterator.hasNext()){
                WrongPracticeQuestionEntity question = questionIterator.next();
                if (question.isChecked()){
                    questionIterator.remove();
                    next.setQuestionCount(next.getQuestionCount()-1);
                }
            }
            // A day left with no questions is removed as a whole, through the outer iterator so
            // the loop stays valid.
            if (CommonUtils.isCollectionEmpty(next.getList())){
                entityIterator.remove();
            }
        }
    }


    /**
     * Status 1 flips to 0, and any other value (0 or partial) flips to 1, so tapping a partly
     * selected day selects all of it. A single pass sets that day's questions and tallies totals
     * and checked ids over all days.
     */
    public void toggleTimeSelection(int position){
        WrongPracticeTimeEntity timeEntity = getItem(position);


        timeEntity.setCurrentDayCheckStatus(timeEntity.getCurrentDayCheckStatus() == 1 ? 0 : 1);
        boolean checked = timeEntity.getCurrentDayCheckStatus() == 1;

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
                // Only questions of the tapped day change. When print mode is checking, each
                // question takes its printable flag, so unprintable ones end up unchecked rather
                // than skipped.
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
        // Payload 1 is positive, so the payload bind also pushes the modes into the nested adapter
        // and redraws its rows, which shows the new question checks.
        notifyListener.notifyItemChanged(position,1);
        boolean allChecked;
        // When print mode is checking, unprintable questions cannot be checked, so "all" means
        // every printable one. For example, 10 questions, 2 of them unprintable, with 8 checked
        // gives true.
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
        // The analytics tracking call runs on every path, including this early return.
        if (v.getTag() == null || callback == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The tag is the row position stored in convertWithPosition. A tap on a day header toggles
        // that day only in edit mode.
        int index = (int) v.getTag();
        if (v.getId() == R.id.ll_time_container){
            if (editMode){
                toggleTimeSelection(index);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setNotifyListener(HeaderAdapter notifyListener) {
        this.notifyListener = notifyListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.setVisible(R.id.cb_time,editMode);
            // Payload binds refresh only the day checkbox unless the payload is positive.
            viewHolder.setImageResource2(R.id.cb_time,OralQuestionHelper.getWrongQuestionIcon(data.get(position).getCurrentDayCheckStatus(),printMode));

            // a positive payload also refreshes the nested question list
            int payType = (int) payloads.get(0);
            // The payload must be an Integer or this cast fails. updateCheckState sends 0, which
            // leaves the nested list alone.
            if (payType > 0){
                RecyclerView recyclerView = (RecyclerView) viewHolder.findView(R.id.item_recyclerView);
                // Relies on a full bind having already set the nested adapter on this row's
                // RecyclerView.
                WrongPracticeQuestionAdapter existAdapter = (WrongPracticeQuestionAdapter) recyclerView.getAdapter();
                existAdapter.setEditMode(editMode);
                existAdapter.setPrintMode(printMode);
                // Payload 0 sends the nested adapter down its light path, so only the question
                // checkboxes are redrawn.
                existAdapter.notifyItemRangeChanged(0,existAdapter.getItemCount(),0);
            }
        }
    }

    /**
     * Empty, because binding needs the row position for click tags and check-state updates, which
     * convertWithPosition supplies.
     */
    @Override
    protected void convert(BaseViewHolder helper, WrongPracticeTimeEntity item) {

    }

    @Override
    protected void convertWithPosition(BaseViewHolder helper, WrongPracticeTimeEntity item, final int position) {
        super.convertWithPosition(helper, item, position);
        boolean isCurrentDay = DateUtils.isSameDay(item.getDay_at());
        String questionTime = isCurrentDay ? "今天":item.getDay_at();
        helper.setText2(R.id.tv_question_time,questionTime);

        helper.setText2(R.id.tv_count_this_day, context.getString(R.string.oral_wrong_question_count, String.valueOf(item.getQuestionCount())));
        helper.setVisible(R.id.cb_time,editMode);
        helper.setTag2(R.id.ll_time_container,position);
        helper.setOnClickListener2(R.id.ll_time_container,this);
        helper.setImageResource2(R.id.cb_time, OralQuestionHelper.getWrongQuestionIcon(item.getCurrentDayCheckStatus(),printMode));

        RecyclerView recyclerView = (RecyclerView) helper.findView(R.id.item_recyclerView);

        // Created once per RecyclerView instance and reused when the holder is rebound. The grid
        // has 2 columns with vertical orientation (value 1).
        if (recyclerView.getLayoutManager() == null){
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            layoutManager.setOrientation(1);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Vertical-math questions (type 3) take one span, so two sit side by side. All
                    // other types take the full width. The lookup reads whichever adapter is
                    // currently set, so it follows the adapter replaced on each bind.
                    return ((WrongPracticeQuestionAdapter) recyclerView.getAdapter()).getItem(position).getType() == 3 ? 1:2;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // Turning off change animations keeps the frequent payload updates from cross-fading
            // the whole item.
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator){
                ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }
        // A new nested adapter is built on every full bind with the current modes. The click
        // listener captures this row's position for updateCheckState.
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
                // In print mode an unprintable question cannot be toggled. A toast is shown and
                // its state stays as it was.
                if (printMode){
                    if (!questionEntity.isPrintable()){
                        ToastUtils.showToastRes(R.string.oral_print_hint);
                        return;
                    }
                }
                // Flip the question first, so updateCheckState counts the new state. The nested
                // row is then redrawn with payload 0, which touches only its checkbox.
                questionEntity.setChecked(!questionEntity.isChecked());
                updateCheckState(questionEntity.isChecked(),position);
                questionAdapter.notifyItemChanged(adapterPosition,0);


            }
        });
        questionAdapter.replaceData(item.getList());

        recyclerView.setAdapter(questionAdapter);
    }


    /**
     * Recounts after one question changed: how many of the day at timePosition are checked or
     * unprintable, and the ids of checked questions across all days. It then derives the day's
     * status and sends payload 0 only when that status actually changed.
     */
    public void updateCheckState(boolean checked,int timePosition){

        int checkedQuestionCount =0;
        int questionTotalCount = 0;
        int checkedUnPrintQuestionCount = 0;

        int allQuestionCount = 0;
        int allUnPrintableCount = 0;
        List<Integer> alreadyCheckedIdList = new ArrayList<>();
        List<WrongPracticeQuestionEntity> timeQuestionList = getItem(timePosition).getList();
        questionTotalCount = timeQuestionList.size();

        for (int i =0;i < getItemCount();i++){
            List<WrongPracticeQuestionEntity> wrongQuestionList = getItem(i).getList();
            for (WrongPracticeQuestionEntity questionEntity : wrongQuestionList) {
                allQuestionCount += 1;
                if (!questionEntity.isPrintable()){
                    allUnPrintableCount += 1;
                }


                if (timePosition == i){
                    if (!questionEntity.isPrintable()){
                        checkedUnPrintQuestionCount += 1;
                    }
                    if (questionEntity.isChecked()){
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
        // For example, in print mode just after a check, take a day of 5 questions with 1
        // unprintable and 4 checked. The count is neither 5 nor 0, and 4 equals 5 − 1, so the
        // status becomes 1. The same counts after an uncheck give 2.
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

        if (newCheckStatus != getItem(timePosition).getCurrentDayCheckStatus()){
            getItem(timePosition).setCurrentDayCheckStatus(newCheckStatus);
            notifyListener.notifyItemChanged(timePosition,0);
        }

        // After a check in print mode, "all" holds if every question is checked or if the checked
        // count plus the unprintable count covers the total. For example, 10 questions, 2
        // unprintable, with 8 ids gives true.
        if (printMode && checked){
            allChecked = allQuestionCount == alreadyCheckedIdList.size()+allUnPrintableCount
                    || allQuestionCount == alreadyCheckedIdList.size();
        }else {
            allChecked = allQuestionCount == alreadyCheckedIdList.size();
        }


        callback.onCheckChanged(allChecked,alreadyCheckedIdList);
    }

    /**
     * Implemented by the host. onQuestionClick fires for taps outside edit mode. onCheckChanged
     * fires after every selection change with the ids of all checked questions across all groups.
     */
    public interface WrongPracticeCallback{

        void onQuestionClick(WrongPracticeQuestionEntity questionEntity);

        void onCheckChanged(boolean allChecked,List<Integer> alreadyCheckedIdList);

    }
}
