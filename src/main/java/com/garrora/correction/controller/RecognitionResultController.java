/*
 * Sends a finished correction to the treasure-box web page as a JSON "data" string. The payload
 * combines the user's long-course info with the correction's station, rate and answer time.
 * Submission is deferred while the controller is paused or the activity's reward dialog is
 * showing. In that case the entity waits in one pending slot until resume or flushPending sends
 * it. Only the latest deferred entity is kept.
 */
package com.garrora.correction.controller;

import android.os.Bundle;

import com.garrora.arouter.WebRouter;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.ui.activity.RecognitionResultActivity;
import com.garrora.lib_common.base.BaseActivityHelper;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.AppUtils;

import org.json.JSONObject;

public class RecognitionResultController extends BaseActivityHelper {

    private RecognitionResultActivity activity2;
    private CorrectionEntity correction;
    /**
     * While true, submitCorrection only stores the entity; pause sets it and resume clears it.
     */
    private boolean paused = false;

    public RecognitionResultController(RecognitionResultActivity activity) {
        super(activity);
        this.activity2 = activity;
    }

    public void submitCorrection(CorrectionEntity correctionEntity) {
        try {
            // Overwrites any earlier pending entity, so only the most recent deferred correction
            // is ever submitted.
            if (paused || activity2.isRewardShowing()) {//弹窗显示中。延后提交
                correction = correctionEntity;
                return;
            }
            Bundle bundle = new Bundle();
            JSONObject json = new JSONObject();
            UserInfoEntity info = UserUtils.getUserInfo();
            // Without long-course info nothing is sent and nothing is kept pending, so this
            // correction is dropped.
            if (info == null || info.getLong_course() == null) {
                return;
            }
            UserInfoEntity.LongCourseBean infoBean = info.getLong_course();
            json.put("stu_id", info.getWx_id());
            json.put("stu_cou_id", infoBean.getStu_cou_id());
            json.put("station_id", correctionEntity.getStation_id());
            json.put("rate", correctionEntity.getQuestion_imgs_correct_rate());
            json.put("answer_time", correctionEntity.getAnswerTime());
            bundle.putString("data", json.toString());
            WebRouter.openWebPage(getActivity(),
                    "",
                    AppUtils.buildUrl(WebRouter.treasureBoxUrl),
                    bundle, 277, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        paused = false;
        // resume has already cleared paused, so the call below cannot defer again; if the reward
        // dialog still shows, the entity stays pending.
        if (correction != null && activity2 != null && !activity2.isRewardShowing()) {
            submitCorrection(correction);
            correction = null;
        }
    }

    /**
     * The slot is emptied before the call, so if submitCorrection defers again the entity is
     * stored anew rather than wiped afterwards.
     */
    public void flushPending() {
        if (correction != null) {
            CorrectionEntity pending = correction;
            correction = null;
            submitCorrection(pending);
        }
    }

    public void pause() {
        paused = true;
    }
}
