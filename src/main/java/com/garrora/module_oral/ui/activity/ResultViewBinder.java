/*
 * Fills a result screen's shared summary widgets (title, correct count, time, medal and label) and
 * then its per-question area, from one of two result entity types. The constructor looks up every
 * widget once under the given root view, so that root must already contain them. showResult takes
 * a vertical-math result and fills a two-column grid list, while showPracticeResult takes a
 * practice result and appends one row view per detail to a linear container. Both compute the
 * correct count as total questions minus wrong ones before calling fillSummary.
 */
package com.garrora.module_oral.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.VerticalMathPracticeResultAdapter;
import com.garrora.module_oral.customview.practice.HorizonResultView;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.entity.QuestionDetailEntity;
import com.garrora.module_oral.entity.VMPracticeResultEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DateUtils;

import java.util.List;

/**
 * 两个结果页使用同一的
 */
public class ResultViewBinder
{

    /**
     * Every lookup searches only this view's subtree.
     */
    private View rootView;

    private TextView titleView;
    private TextView timeView;
    private TextView correctView;

    private LinearLayout contentLayout;
    private ImageView medalView ;
    private ImageView medalLabelView ;
    private TextView labelView ;

    private RecyclerView recyclerView;

    private Context context;

    /**
     * Views are bound at once, so any id missing under rootView leaves its field null, and later
     * calls that touch that field throw NullPointerException.
     */
    public ResultViewBinder(Context context,View rootView){
        this.rootView = rootView;
        this.context = context;
        bindViews();
    }

    private void bindViews(){
         titleView = (TextView)findViewById(R.id.tvResultTitle);
         correctView = (TextView)findViewById(R.id.tvResultCorrect);
         timeView = (TextView)findViewById(R.id.tvResultTime);
         contentLayout = (LinearLayout)findViewById(R.id.llResultContent);

          medalView = (ImageView)findViewById(R.id.ivResultMedal);
         medalLabelView = (ImageView)findViewById(R.id.ivResultMedalLabel);
          labelView = (TextView)findViewById(R.id.tvResultLabel);
         findViewById(R.id.rlBackground);

         recyclerView = (RecyclerView)findViewById(R.id.recyclerView);


    }
    /**
     * Rows follow the detail list order, each at full width and wrap-content height. Rows are only
     * added here, so every call appends to whatever the container already shows.
     */
    private void addDetailViews( PracticeQuestionEntity result){

        List<QuestionDetailEntity> detailEntities = result.getDetails();
        for (int i = 0; i < detailEntities.size(); i++) {
            QuestionDetailEntity entity = detailEntities.get(i);
            HorizonResultView view = new HorizonResultView(AppUtils.getAppContext());
            view.setTopic(entity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(view, params);
        }

    }

    /**
     * Questions are laid out two per row. Turning nested scrolling off leaves scrolling to the
     * outer scroll container, so the list does not scroll on its own.
     */
    private void bindQuestionList(VMPracticeResultEntity result){
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        List<VMQuestionsEntity> entities = result.details.questions;
        VerticalMathPracticeResultAdapter adapter = new VerticalMathPracticeResultAdapter(context, entities);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The unchecked cast takes its type from the assignment site, so an id paired with the wrong
     * view type fails with ClassCastException at the caller, not here.
     */
    public <T extends View> T findViewById(int resId){
        return (T) rootView.findViewById(resId);
    }

    /**
     * Example: question_nums 10 and wrong_nums 3 give right = 7, which is shown as the correct
     * count.
     */
    public void showResult(VMPracticeResultEntity result){
        int right = result.question_nums - result.wrong_nums;
        fillSummary(result.wrong_nums, right,result.book_unit_title, result.time_cost);

       bindQuestionList(result);
    }

    public void showPracticeResult(PracticeQuestionEntity result){
        int right = result.getQuestionNums() - result.getWrongNums();
        fillSummary(result.getWrongNums(), right, result.getTitle(), result.getTimeCost());
        addDetailViews(result);
    }
    /**
     * The medal depends only on whether wrong is zero. With wrong 0 the screen shows gold art and
     * the all-correct text. With any other value it shows silver art and a label built from
     * collect, so with collect 7 the label is formatted with "7". The time is turned into text by
     * DateUtils.formatDurationChinese.
     */
    private void fillSummary(int wrong, int collect, String title, int time) {
        if (wrong == 0) {
            medalView.setImageResource(R.drawable.oral_result_gold);
            medalLabelView.setImageResource(R.drawable.oral_result_gold_label);
            labelView.setText(getString3(R.string.oral_practice_all_correct));
        } else {
            medalView.setImageResource(R.drawable.oral_result_silver);
            medalLabelView.setImageResource(R.drawable.oral_result_silver_label);
            labelView.setText(getString3(R.string.oral_practice_correct_num, String.valueOf(collect)));
        }

        titleView.setText(title);
        correctView.setText(getString3(R.string.oral_practice_correct, String.valueOf(collect)));
        timeView.setText(getString3(R.string.oral_practice_time, DateUtils.formatDurationChinese(time)));
    }
    /**
     * Formats the resource through the application context's resources, not the binder's own
     * context.
     */
    public final String getString3(int resId, Object... formatArgs) {
        return AppUtils.getAppContext().getResources().getString(resId, formatArgs);
    }
}
