package com.garrora.correction.api;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.LongCourseResultEntity;
import com.garrora.lib_common.entity.ResultEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 作业批改相关
 */
public interface CorrectionApi {

    /**
     * 拍照批改
     */
    @FormUrlEncoded
    @POST("/homework/correction")
    Observable<ResultEntity<CorrectionEntity>> correct(
            @FieldMap Map<String, String> params
    );

    /**
     * 题目解析(作业批改详情)
     */
    @FormUrlEncoded
    @POST("v2/homework/analyze")
    Observable<ResultEntity<HashMap<String, AnalyzeEntity>>> analyze(
            @FieldMap Map<String, String> params
    );

    /**
     * 上报该条长课训练结果
     */
    @FormUrlEncoded
    @POST("/dayday-practice/result")
    Observable<ResultEntity<LongCourseResultEntity>> longCourseResult(
            @FieldMap Map<String, String> params
    );
}
