/*
 * Declares the Retrofit endpoints for arithmetic practice, wrong-question lists, competitions,
 * vertical-format questions, homework correction records and homework analysis. Each returns an
 * Observable of a ResultEntity wrapper around the response model. Paths starting with "/" resolve
 * against the base URL's host root, while those without it, such as "v2/practice/units", resolve
 * relative to the base URL's path. The same paths are declared more than once with different
 * response types: the POST and GET on practice-results, and competition/getQuestions with
 * different queries. The method chosen decides how the body is parsed.
 */
package com.garrora.module_oral.network;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.PageEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oral.entity.HistoryEntity;
import com.garrora.module_oral.entity.OnlineSchoolRecordsListEntity;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VMPracticeResultEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;
import com.garrora.module_oral.entity.WrongPracticeEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.entity.WrongShootQuestionListEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 口算练习api
 */
public interface OralApi {
    /**
     * 错题单元
     */
    @GET("/practice/wrong-units")
    Observable<ResultEntity<List<WrongPracticeUnitEntity>>> wrongPracticeUnits();

    /**获取竞赛题目*/
    @GET("/competition/getQuestions")
    Observable<ResultEntity<List<PracticeQuestionEntity>>> competitionQuestions(@Query("type") int type);

    /**答题记录*/
    @GET("/practice/practice-results")
    Observable<ResultEntity<PageEntity<HistoryEntity>>> practiceResults(@Query("page") int page, @Query("page_size") int size);

    /**可供选择的练习列表*/
    @GET("/v2/practices")
    Observable<ResultEntity<List<PracticeListEntity>>> practices(@Query("book_version") int book_version, @Query("grade_id") int grade_id, @Query("term") int term);

    /**练习单元列表*/
    @GET("v2/practice/units")
    Observable<ResultEntity<List<SelectUnitEntity>>> practiceUnits(@Query("book_version") int book_version, @Query("grade_id") int grade_id, @Query("term") int term,@Query("type") int type);

    /**
     * Cursor paging: the cursor passed in and limit select the next batch. unit_ids is sent as one
     * string, and a null String query is omitted by Retrofit.
     */
    @GET("/practice/wrongs")
    Observable<ResultEntity<WrongPracticeEntity>> wrongPractices(@Query("pt") int pt, @Query("mt") int mt, @Query("unit_ids") String unitIds, @Query("limit") int limit,@Query("cursor") long cursor);

    /**
     * 删除错题
     */
    @DELETE("/practice/wrongs")
    Observable<ResultEntity<EmptyEntity>> deleteWrongPractices(@Query("pt") int pt, @Query("ids") String id);


    /**
     * Requests nums questions for the given book unit.
     */
    @GET("/practice/questions")
    Observable<ResultEntity<List<PracticeQuestionEntity>>> practiceQuestions(@Query("book_unit_id") long bookUnitId, @Query("nums") int nums);

    /**
     * Cursor-based like wrongPractices, but for wrong answers collected from homework corrections,
     * filtered by mt.
     */
    @GET("/homework/correction-wrongs")
    Observable<ResultEntity<WrongShootQuestionListEntity>> correctionWrongs(@Query("cursor") long cursor, @Query("mt") int mt, @Query("limit") int limit);

    /**每日练习记录*/
    @GET("/dayday-practice/records")
    Observable<ResultEntity<List<OnlineSchoolRecordsListEntity>>> dayPracticeRecords(@Query("stu_id") long stuId, @Query("date") String data);

    /**
     * 删除口算练习记录
     */
    @DELETE("/practice/records")
    Observable<ResultEntity<EmptyEntity>> deletePracticeRecords(@Query("ids") String id);

    /**多条题目连续分析*/
    @POST("v2/homework/analyze")
    @FormUrlEncoded
    Observable<ResultEntity<HashMap<String,AnalyzeEntity>>> analyzeHomework(@FieldMap Map<String,String> options);

    /**获取教材参数*/
    @GET("v2/book/parameters")
    Observable<ResultEntity<BookParamEntity>> bookParameters(@Query("scene") int scene);

    /**
     * Page-number paging with page and page_size, returning the same PageEntity<HistoryEntity>
     * shape as practiceResults.
     */
    @GET("/homework/correction-records")
    Observable<ResultEntity<PageEntity<HistoryEntity>>> correctionRecords(@Query("page") int page, @Query("page_size") int size);

    /**获取竞赛题目*/
    @GET("/competition/getQuestions")
    Observable<ResultEntity<List<PracticeQuestionEntity>>> competitionQuestionsForGrade(@Query("book_version") int book_version, @Query("grade") int grade, @Query("term") int term,@Query("type") int type);

    /**
     * Fetches questions related by tag_id; the exq parameter carries the requested quantity.
     */
    @GET("/practice/similar-questions")
    Observable<ResultEntity<List<PracticeQuestionEntity>>> similarQuestions(@Query("tag_id") long tagId, @Query("exq") int quantity);

    /**
     * 删除批改错题
     */
    @DELETE("/homework/correction-wrongs")
    Observable<ResultEntity<EmptyEntity>> deleteCorrectionWrongs(@Query("ids") String id);

    /**提交答案*/
    @FormUrlEncoded
    @POST("/practice/practice-results")
    Observable<ResultEntity<PracticeQuestionEntity>> submitPracticeResult(@FieldMap Map<String,String> answers);

    /**练习结果*/
    @GET("/practice/practice-results/{id}")
    Observable<ResultEntity<VMPracticeResultEntity>> practiceResult(@Path("id") int id);

    //获取竖式题目
    @GET("vertical/getQuestions")
    Observable<ResultEntity<VerticalMathEntity>> verticalQuestions(@Query("unit_id") int book_unit_id, @Query("num") int num);
    /**
     * Like the other delete calls, it takes all ids as a single query string.
     */
    @DELETE("/homework/correction-records")
    Observable<ResultEntity<EmptyEntity>> deleteCorrectionRecords(@Query("ids") String id);

    /**
     * Same endpoint as submitPracticeResult; this variant parses the response as
     * VMCommitAnswerEntity for vertical-format answers.
     */
    @FormUrlEncoded
    @POST("/practice/practice-results")
    Observable<ResultEntity<VMCommitAnswerEntity>> commitVerticalAnswer(@FieldMap Map<String,String> date);

    /**
     * Same path as practiceResult, but parses the response as PracticeQuestionEntity.
     */
    @GET("/practice/practice-results/{id}")
    Observable<ResultEntity<PracticeQuestionEntity>> practiceQuestion(@Path("id") int id);

    /**
     * Each map entry is sent as one form field of the competition result.
     */
    @FormUrlEncoded
    @POST("/competition/pkResult")
    Observable<ResultEntity<EmptyEntity>> submitPkResult(@FieldMap Map<String,String> date);

    /**
     * Fetches a single correction record by the id substituted into the path.
     */
    @GET("/homework/correction-records/{id}")
    Observable<ResultEntity<CorrectionEntity>> correctionRecord(@Path("id") int id);
}
