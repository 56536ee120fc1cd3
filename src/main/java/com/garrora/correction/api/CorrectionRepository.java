/*
 * Wraps the three CorrectionApi endpoints. Each method packs its arguments into a string form map
 * and passes the resulting Observable and the caller's callback to BaseRequest's subscribeSingle.
 * The constructor tag goes to BaseRequest, and the Retrofit service is created once per repository
 * instance.
 */
package com.garrora.correction.api;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.LongCourseResultEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.retrofit.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业批改
 */
public class CorrectionRepository extends BaseRequest {

    CorrectionApi api;

    public CorrectionRepository(Object tag) {
        super(tag);
        api = RetrofitClient.getInstance().getRetrofit().create(CorrectionApi.class);
    }

    /**
     * 拍照批改
     */
    public void requestCorrection(String imgPath, ResultCallback<CorrectionEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // Only the uploaded image path is sent; its name is image_path on the wire.
        params.put("image_path", imgPath);
        subscribeSingle(api.correct(params), callback);
    }

    /**
     * 批改详情
     */
    public void requestAnalyze(String wrongs, ResultCallback<HashMap<String, AnalyzeEntity>> callback) {
        Map<String, String> params = new HashMap<>();
        // wrongs must already be a JSON string, such as the one
        // CorrectionActionPresenter.buildWrongsJson produces.
        params.put("wrongs", wrongs);
        subscribeSingle(api.analyze(params), callback);
    }

    /**
     * 上报该条长课训练结果
     */
    public void requestLongCourseResult(long stu_id, long stu_cou_id, String station_id,
                                        float rate, int question_num,
                                        ResultCallback<LongCourseResultEntity> callback) {
        // Numbers are sent as decimal strings, e.g. rate 0.75f becomes "0.75" and question_num 12
        // becomes "12".
        Map<String, String> params = new HashMap<>();
        params.put("stu_id", String.valueOf(stu_id));
        params.put("stu_cou_id", String.valueOf(stu_cou_id));
        params.put("station_id", station_id);
        params.put("rate", String.valueOf(rate));
        params.put("question_num", String.valueOf(question_num));
        subscribeSingle(api.longCourseResult(params), callback);

    }
}
