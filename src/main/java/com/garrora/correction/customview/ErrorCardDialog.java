/*
 * Shows a paged overlay of question cards in a ViewPager backed by CorrectionResultAdapter, with a
 * page counter and left and right arrows. currentIndex tracks the visible page. The arrows and
 * selectPage move the pager, and onPageSelected stores the index, tells the ErrorCardListener and
 * calls refreshPageInfo. The adapter's analysis map, keyed by question id, decides whether the
 * similar-exercise entry is shown and what openSimilarExercises routes to. The question lists held
 * here and in the adapter change through addQuestions, removeQuestions and inflateView, each
 * followed by notifyDataSetChanged.
 */
package com.garrora.correction.customview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.correction.R;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.correction.adapter.CorrectionResultAdapter;
import com.garrora.lib_common.customview.overlay.BaseOverlay;
import com.garrora.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 显示错误卡片详情的弹窗
 */
public class ErrorCardDialog extends BaseOverlay implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView rightArrow;
    private ImageView leftArrow;
    private TextView totalPageText;
    private TextView currentPageText;
    private View similarQuestionView;

    /**
     * Index of the visible question. It must stay within questions, because currentAnalyze and
     * onPageSelected call questions.get with it.
     */
    private int currentIndex;

    private List<QuestionEntity> questions;

    private CorrectionResultAdapter adapter;

    private ErrorCardListener listener;

    public interface ErrorCardListener {
        void onQuestionSelected(QuestionEntity question);
        void onCardClosed();
    }

    /**
     * index must be a valid position in questions, since bindViews reads that entry straight away.
     */
    public ErrorCardDialog(Context context, List<QuestionEntity> questions, int index, ErrorCardListener listener) {
        super(context);
        this.questions = questions;
        this.currentIndex = index;
        this.listener = listener;
        bindViews();
    }

    /**
     * Looks up the current question's ques_id in the adapter's map. Returns null when the map is
     * empty or has no entry for that id.
     */
    private AnalyzeEntity currentAnalyze() {
        QuestionEntity questionEntity = questions.get(currentIndex);
        HashMap<String, AnalyzeEntity> map = adapter.getAnalyzeMap();
        if (!CommonUtils.isMapEmpty(map) && map.get(questionEntity.getQues_id()) != null) {
            return map.get(questionEntity.getQues_id());
        }
        return null;
    }

    private void bindViews() {
        // Taps on the background or on the root both close the card through setCardVisible(false),
        // so the listener receives onCardClosed.
        view.findViewById(R.id.rlBackground).setOnClickListener(v -> {
            setCardVisible(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        similarQuestionView = view.findViewById(R.id.ll_top_targeted_exercises);
        similarQuestionView.setOnClickListener(view -> {
            openSimilarExercises();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // 初始化页数TextView
        currentPageText = view.findViewById(R.id.tv_current_page);
        totalPageText = view.findViewById(R.id.tv_total_page);

        // 获取左右箭头并保存引用
        rightArrow = view.findViewById(R.id.iv_right_arrow);
        leftArrow = view.findViewById(R.id.iv_left_arrow);
        viewPager = view.findViewById(R.id.view_pager);
        adapter = new CorrectionResultAdapter(context, questions);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex, false);
        view.setOnClickListener(v -> {
            setCardVisible(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Sets the counter and the arrow states for the starting page.
        refreshPageInfo(currentIndex);

        rightArrow.setOnClickListener(v -> {
            // The index moves before setCurrentItem. The right arrow is disabled on the last page,
            // so from a valid index it cannot step past the end.
            viewPager.setCurrentItem(++currentIndex, false);
            refreshPageInfo(currentIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        leftArrow.setOnClickListener(v -> {
            // Mirrors the right arrow; the left arrow is disabled on page 0.
            viewPager.setCurrentItem(--currentIndex, false);
            refreshPageInfo(currentIndex);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    private void openSimilarExercises() {
        AnalyzeEntity analyzeEntity = currentAnalyze();
        if (null != analyzeEntity) {
            // All three values come from the current question's analysis; without an analysis, the
            // tap does nothing.
            int book_unit_id = analyzeEntity.getBook_unit_id();
            int req_tag = analyzeEntity.getSimilar_req_tag();
            int req = analyzeEntity.getSimilar_req();
            // context is cast to Activity, so the overlay must be built with an Activity context.
            OralPracticeRouter.openSimilarDoodle((Activity) context, book_unit_id, req_tag, req);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.correction_error_card;

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // DO NOTHING
    }

    public void selectPage(int i) {
        if (viewPager != null) {
            // ViewPager does not report a page it is already on, so for the same index
            // onPageSelected is called directly to notify the listener and refresh the counter.
            if (currentIndex == i) {
                onPageSelected(i);
            } else {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    public void setCardVisible(boolean visible) {
        if (view != null) {
            // Only hiding notifies the listener; showing does not.
            if (listener != null && !visible) {
                listener.onCardClosed();
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void removeQuestions(List<String> quesIds) {
        if (adapter == null) {
            return;
        }
        // Scans the adapter's list once per id and removes every question with a matching id,
        // duplicates included.
        for (String str : quesIds) {
            Iterator<QuestionEntity> questionEntityIterator = adapter.getQuestions().iterator();
            while (questionEntityIterator.hasNext()) {
                if (questionEntityIterator.next().getQues_id().equals(str)) {
                    questionEntityIterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 更新页数显示
     */
    private void refreshPageInfo(int i) {
        AnalyzeEntity analyzeEntity = currentAnalyze();
        // The similar-exercise entry shows only when the current question has an analysis with a
        // non-empty similar_q collection.
        similarQuestionView.setVisibility(analyzeEntity!=null && !CommonUtils.isCollectionEmpty(analyzeEntity.getSimilar_q())?View.VISIBLE:View.GONE);

        currentPageText.setText(String.valueOf(i + 1));
        totalPageText.setText("/" + questions.size());

        // With five questions, page 0 shows 1 and /5 with the left arrow disabled, and page 4
        // disables the right arrow. A single question disables both arrows.
        if (i==0) {
            leftArrow.setEnabled(false);
            leftArrow.setImageResource(R.mipmap.correction_left_disable);
        } else if (!leftArrow.isEnabled()) {
            leftArrow.setEnabled(true);
            leftArrow.setImageResource(R.mipmap.correction_left_enable);
        }

        if (i==questions.size()-1){
            rightArrow.setEnabled(false);
            rightArrow.setImageResource(R.mipmap.correction_right_disable);
        } else if (!rightArrow.isEnabled()) {
            rightArrow.setEnabled(true);
            rightArrow.setImageResource(R.mipmap.correction_right_enable);
        }
    }


    public void updateAnalyze(HashMap<String, AnalyzeEntity> analyzeMap) {
        if (adapter != null) {
            adapter.updateAnalyze(analyzeMap);
            adapter.notifyDataSetChanged();
            // The new map may add or drop the analysis for the visible question, so the
            // similar-exercise entry is evaluated again.
            AnalyzeEntity analyzeEntity = currentAnalyze();
            similarQuestionView.setVisibility(analyzeEntity!=null && !CommonUtils.isCollectionEmpty(analyzeEntity.getSimilar_q())?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // The index is stored first because both the listener call and refreshPageInfo read it.
        currentIndex = i;
        if (listener != null) {
            listener.onQuestionSelected(questions.get(currentIndex));
        }
        refreshPageInfo(currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // DO NOTHING
    }

    public void addQuestions(List<QuestionEntity> addQuestions) {
        // Null or empty input is ignored.
        if (CommonUtils.isCollectionEmpty(addQuestions)) {
            return;
        }
        if (questions == null) {
            questions = new ArrayList<>();
        }
        questions.addAll(addQuestions);
        // Both lists receive the new questions before the adapter is refreshed.
        adapter.getQuestions().addAll(addQuestions);
        adapter.notifyDataSetChanged();
    }

    public void inflateView() {
        if (adapter == null) {
            return;
        }
        // Clears both lists and refreshes the pager, leaving it with no pages.
        questions.clear();
        adapter.getQuestions().clear();
        adapter.notifyDataSetChanged();
    }
}
