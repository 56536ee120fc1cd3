/*
 * Bundles result-screen actions: the doubtful-question tab, the analysis request and the bottom
 * button bar. The analysis request is built from questions whose ans_result is 0, and its reply is
 * pushed to the view. The bottom bar covers the share, wrong-book and one-more buttons. The
 * repository is created only in attachView with the presenter's tag, so requestAnalysis must come
 * after attachView. Callbacks check the view field for null before using it.
 */
package com.garrora.correction.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.WebRouter;
import com.garrora.correction.R;
import com.garrora.correction.api.CorrectionRepository;
import com.garrora.correction.contract.AnalyzeView;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批改结果公共操作
 */
public class CorrectionActionPresenter<T extends AnalyzeView> extends BasePresenter<T> {

    /**
     * Null until attachView runs.
     */
    protected CorrectionRepository repository;


    /**
     * 存疑显示更新
     */
    public void updateErrorTabVisibility(CorrectionEntity correctionEntity, View tabError) {
        try {
            // Hidden only when the correct count equals the total, e.g. 5 of 5; 4 of 5 shows the
            // tab.
            if (correctionEntity.getQuestionImgsNum() == correctionEntity.getQuestionImgsCorrectNum()) {
                tabError.setVisibility(View.GONE);
            } else {
                tabError.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachView(T view) {
        super.attachView(view);
        repository = new CorrectionRepository(tag);
    }

    /**
     * 获取本次批改的解析
     */
    public void requestAnalysis(CorrectionEntity correctionEntity) {
        String wrongs = buildWrongsJson(correctionEntity);
        // No request is made when no question qualifies or the JSON could not be built.
        if (TextUtils.isEmpty(wrongs)) {
            return;
        }
        repository.requestAnalyze(wrongs, new ResultCallback<HashMap<String, AnalyzeEntity>>() {
            @Override
            public void onSuccess(ResultEntity<HashMap<String, AnalyzeEntity>> entity) {
                // Empty maps and replies arriving after the view is gone are dropped; failures are
                // not reported.
                if (entity.getData() != null && entity.getData().size() > 0 && view != null) {
                    view.showAnalyze(entity.getData());
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
            }
        });
    }

    /**
     * 拼装请求参数wrongs
     */
    private String buildWrongsJson(CorrectionEntity correctionEntity) {
        if (correctionEntity == null) {
            return null;
        }
        try {
            List<QuestionEntity> list = correctionEntity.getQuestionImgs();
            if (list == null || list.size() == 0) {
                return null;
            }
            // Shape: one entry per qualifying ques_id, e.g.
            // {"q1":{"question":"…","position":[…]}}; a repeated ques_id overwrites the earlier
            // entry.
            JSONObject json = new JSONObject();
            for (QuestionEntity questionEntity : list) {
                if (questionEntity.getAns_result() == 0) {
                    // getHandwritten must hold a JSON array string; a parse error abandons the
                    // whole build through the catch and returns null.
                    JSONArray jsonArray = new JSONArray(questionEntity.getHandwritten());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("question", questionEntity.getQuestion_context());
                    jsonObject.put("position", jsonArray);
                    json.put(questionEntity.getQues_id(), jsonObject);
                }
            }
            // Returns null rather than "{}" when no question qualifies, so the caller skips the
            // request.
            if (json.length() == 0) {
                return null;
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * tab
     */
    public void bindErrorTab(CorrectionEntity correctionEntity, View tabError) {
        if (tabError == null || correctionEntity == null) {
            return;
        }
        // Shown unconditionally here, unlike updateErrorTabVisibility.
        tabError.setVisibility(View.VISIBLE);
        TextView tvTabErrorNum = tabError.findViewById(R.id.tvTabErrorNum);
        int num = correctionEntity.getQuestionImgsNum();
        // This holds the doubtful count, total minus correct: e.g. 10 questions with 7 correct
        // shows 共10题，存疑3题.
        int correctNum = num - correctionEntity.getQuestionImgsCorrectNum();
        tvTabErrorNum.setText(String.format("共%s题，存疑%s题", String.valueOf(num), String.valueOf(correctNum)));
        View tvTabFeedback = tabError.findViewById(R.id.tvTabFeedback);
        tvTabFeedback.setOnClickListener(v -> {
            if (view != null) {
                Bundle bundle = new Bundle();
                // The image id is passed to the feedback page under the key feedback_url.
                bundle.putString("feedback_url", correctionEntity.getImgId());
                WebRouter.openWebPage(view.getActivity(), getStringRes(R.string.correction_title_feedback),
                        AppUtils.buildUrl("/v1.2.0/feedback/feedback.html"), bundle, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 绑定底部操作按钮
     */
    public void bindBottomButtons(Activity activity, boolean isFrom) {
        try {
            // The activity must implement View.OnClickListener; otherwise the cast throws, the
            // catch swallows it, and no button is bound.
            View.OnClickListener onClickListener = (View.OnClickListener) activity;

            View btnShare = activity.findViewById(R.id.btnShare);
            View btnWrongBook = activity.findViewById(R.id.btnWrongBook);
            View ivOneMore = activity.findViewById(R.id.iv_one_more);


            // When isFrom is true, share and wrong-book are hidden and one-more gets the same
            // margin on both sides.
            if (isFrom) {
                hideButtons(btnShare, btnWrongBook, ivOneMore);
            } else {
                btnShare.setVisibility(View.VISIBLE);
                btnShare.setOnClickListener(onClickListener);
                btnWrongBook.setOnClickListener(onClickListener);
                setMargins(ivOneMore, activity.getResources().getDimension(R.dimen.correction_take_btn_margin_left),
                        activity.getResources().getDimension(R.dimen.correction_take_btn_margin_right));
                // With neither QQ nor WeChat installed, share is hidden; if wrong-book is not
                // visible either, the single-button layout applies.
                if (!ShareCheckUtils.isQQOrWxInstalled(AppUtils.getAppContext())) {
                    btnShare.setVisibility(View.GONE);
                    if (btnWrongBook.getVisibility() != View.VISIBLE) {
                        hideButtons(btnShare, btnWrongBook, ivOneMore);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideButtons(View btnShare, View btnWrongBook, View ivOneMore) {
        btnShare.setVisibility(View.GONE);
        btnWrongBook.setVisibility(View.GONE);
        float margin = AppUtils.getAppContext().getResources().getDimension(R.dimen.correction_take_btn_margin);
        setMargins(ivOneMore, margin, margin);
    }

    private void setMargins(View v, float l, float r) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Margins change only when the params support them; the float dimensions are truncated by
        // the int cast, e.g. 12.7 becomes 12.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = (int) l;
            ((ViewGroup.MarginLayoutParams) params).rightMargin = (int) r;
            // Setting the params back is what makes the view lay out again with the new margins.
            v.setLayoutParams(params);
        }
    }

}
