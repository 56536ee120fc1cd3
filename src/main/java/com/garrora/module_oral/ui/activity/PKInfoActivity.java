/*
 * Lets the user confirm the textbook grade, term and version before starting a PK round. initData
 * reads a saved BookParamEntity; if none exists it calls startWith with a prompt and finishes at
 * once. Otherwise applyBookParam turns the saved values into gradeId, versionId and termId and
 * fills the info text. A result with request code 273 replaces param, reapplies it and tracks a
 * confirm. The start button opens openPkDoodleWithIds with the current ids, tracks a start and
 * closes the screen. Both tracking calls send the grade, version and term built by
 * buildParamsJson.
 */
package com.garrora.module_oral.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.garrora.arouter.OralBookRouter;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.R;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/oral/pkInfoActivity")
public class PKInfoActivity extends BaseActivity {

    private View selectView;
    private TextView infoText, startButton;
    private BookParamEntity param;
    /**
     * Set only by applyBookParam; for pre-school grades versionId and termId are forced to 0.
     */
    private int gradeId, versionId, termId;

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_pk_info;
    }

    public BookParamEntity loadBookParam() {
        String data = UserDataStore.getInstance().getOralBookPractice();
        // Returns whatever CommonUtils.fromJson gives for the stored JSON; initData treats null as
        // no saved selection.
        return (BookParamEntity) CommonUtils.fromJson(data, new TypeToken<BookParamEntity>() {}.getType());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.oral_pk_title));
        selectView = findViewById(R.id.llPkSelect);
        infoText = findViewById(R.id.tvPkSelect);
        startButton = findViewById(R.id.tvStartPk);
        backButton.setOnClickListener(this);
        selectView.setOnClickListener(this);
        startButton.setOnClickListener(this);

        param = loadBookParam();
        if (param == null) {
            startWith("请选择年级后进入");
            // The return keeps applyBookParam from running with a null param after finish().
            finish();
            return;
        }
        applyBookParam();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that carries no intent is ignored, so the previous selection and ids stay as
        // they were.
        if (data == null) {
            return;
        }
        if (requestCode == 273) {
            param = data.getParcelableExtra("key_book_param");
            applyBookParam();
            trackConfirm();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        int resId = v.getId();
        if (resId == R.id.ivTitleBack) {
            finish();
        } else if (resId == R.id.llPkSelect) {
            OralBookRouter.openChooseTeachGrade(this, param);
        } else if (resId == R.id.tvStartPk) {
            // Uses the ids from the latest applyBookParam. The start is tracked before finish(),
            // while the ids are still set.
            OralPracticeRouter.openPkDoodleWithIds(this, versionId, gradeId, termId, 0);
            trackStart();
            finish();
        }
    }

    private void applyBookParam() {
        // Each of the three values from param is resolved to a BookVersionEntity through
        // UserUtils.getSelectedBook.
        BookVersionEntity g = UserUtils.getSelectedBook(param.getGrade_id());
        BookVersionEntity t = UserUtils.getSelectedBook(param.getTerm());
        BookVersionEntity v = UserUtils.getSelectedBook(param.getBook_version());
        gradeId = g.getId();
        versionId = v.getId();
        termId = t.getId();
        // For a pre-school grade only the grade name is shown, and the zeroed version and term ids
        // are what start and tracking then send.
        if (g.isPreSchool()) {
            infoText.setText(g.getName());
            versionId = 0;
            termId = 0;
        } else {
            // A term id of 1 shows "上", and any other id shows "下".
            infoText.setText(String.format(getResources().getString(R.string.oral_grade_term_info),
                    g.getName(), t.getId() == 1 ? "上" : "下", v.getName()));
        }
    }

    private void trackConfirm() {
        TrackUtils.trackButtonClickWithParams("jspk_daily", "jspk_daily_info",
                "confirm", buildParamsJson().toString());
    }

    private void trackStart() {
        TrackUtils.trackButtonClickWithParams("jspk_daily", "jspk_daily_info",
                "start", buildParamsJson().toString());
    }

    private JSONObject buildParamsJson() {
        JSONObject object;
        try {
            object = new JSONObject();
            String version = "sj";
            // versionId 1 maps to "rj" and 2 to "bsd"; any other value, including 0, keeps "sj".
            switch (versionId) {
                case 1:
                    version = "rj";
                    break;
                case 2:
                    version = "bsd";
                    break;
            }
            String term = "xia";
            if (termId == 1) {
                term = "shang";
            }
            // 学前阶段不区分教材版本和学期
            if (gradeId == 10) {
                version = "";
                term = "";
            }
            // The grade sent is gradeId % 10. For example, gradeId 13 sends 3, while gradeId 10
            // sends 0 with an empty version and term.
            object.put("grade", gradeId % 10);
            object.put("version", version);
            object.put("term", term);
        } catch (JSONException e) {
            // On JSONException a fresh empty object replaces any partly filled one, so tracking
            // receives "{}".
            object = new JSONObject();
            e.printStackTrace();
        }
        return object;
    }
}
