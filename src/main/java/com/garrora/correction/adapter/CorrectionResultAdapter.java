/*
 * Shows one ViewPager page per question, and each page is a list driven by an ErrorCardAdapter
 * over that single question. Analysis data may arrive before or after pages exist. updateAnalyze
 * stores the map so instantiateItem can apply it to pages created later, and it pushes the data
 * into pages already alive through the views list. Each page view is tagged with its
 * QuestionEntity, so the tag's ques_id can be looked up in the analysis map.
 */
package com.garrora.correction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.garrora.correction.R;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.lib_common.view.NestRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CorrectionResultAdapter extends PagerAdapter {

    private Context context;
    /**
     * Filled by copying the constructor's list, so later additions to or removals from the
     * caller's list do not change getCount.
     */
    private List<QuestionEntity> questions = new ArrayList<>();
    /**
     * Holds only attached pages: added in instantiateItem and removed in destroyItem, so
     * updateAnalyze touches only live pages.
     */
    private ArrayList<View> views = new ArrayList<>();//实例化的解析卡片view
    /**
     * Keyed by question id; stays null until updateAnalyze receives a non-null map.
     */
    private HashMap<String, AnalyzeEntity> analyzeMap;

    public CorrectionResultAdapter(Context context, List<QuestionEntity> questions) {
        this.context = context;
        this.questions.clear();
        this.questions.addAll(questions);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    public HashMap<String, AnalyzeEntity> getAnalyzeMap() {
        return analyzeMap;
    }

    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        views.remove(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, then attached to the container below.
        View view = LayoutInflater.from(context).inflate(R.layout.correction_item_error_list, null, false);

        RecyclerView recyclerView = (NestRecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ErrorCardAdapter errorCardAdapter = new ErrorCardAdapter(context);
        QuestionEntity questionEntity = questions.get(position);
        // ErrorCardAdapter takes a list, so the single question is wrapped in a one-element list.
        List<QuestionEntity> questionEntityList = new ArrayList<>(1);
        questionEntityList.add(questionEntity);
        errorCardAdapter.replaceData(questionEntityList);
        recyclerView.setAdapter(errorCardAdapter);

        //update analyze data
        if (analyzeMap != null) {
            // Applies analysis that arrived before this page was instantiated.
            AnalyzeEntity analyzeEntity = analyzeMap.get(questionEntity.getQues_id());
            if (analyzeEntity != null) {
                errorCardAdapter.setAnalyze(analyzeEntity);
            }
        }

        // The tag is how updateAnalyze maps a live page back to its question id.
        view.setTag(questionEntity);
        container.addView(view);
        views.add(view);
        return view;
    }

    /**
     * 异步更新每张解析卡片的数据
     */
    public void updateAnalyze(HashMap<String, AnalyzeEntity> map) {
        try {
            if (map == null) {
                return;
            }
            analyzeMap = map;
            // The map is stored before this early return, so pages instantiated later still pick
            // it up.
            if (views.size() == 0) {
                return;
            }
            for (View view : views) {
                Object tag = view.getTag();
                if (tag instanceof QuestionEntity) {
                    QuestionEntity questionEntity = (QuestionEntity) tag;
                    // Pages whose question has an empty id or no entry in the map keep their
                    // current cards.
                    if (TextUtils.isEmpty(questionEntity.getQues_id()) || map.get(questionEntity.getQues_id()) == null) {

                    } else {
                        AnalyzeEntity analyzeEntity = map.get(questionEntity.getQues_id());
                        if (analyzeEntity == null) {
                            continue;
                        }
                        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
                        // The adapter is read back from the page's RecyclerView instead of being
                        // stored separately.
                        ErrorCardAdapter adapter = (ErrorCardAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setAnalyze(analyzeEntity);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so new questions or analysis show on rebuild.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so the view serves as its own key.
        return view == object;
    }
}
