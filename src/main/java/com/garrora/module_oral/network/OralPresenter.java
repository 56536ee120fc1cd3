/*
 * Wraps the oral-arithmetic REST calls. The constructor builds an OralApi from the shared Retrofit
 * client. Each method picks an endpoint, shapes its arguments and hands the call, together with
 * the caller's ResultCallback, to the inherited subscribeSingle. Most methods pass their arguments
 * straight through. A few choose between two endpoints by a flag or build form maps of string
 * values. One answers locally without a request: the practice history of a logged-out user.
 */
package com.garrora.module_oral.network;

import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.EmptyEntity;
import com.garrora.lib_common.entity.PageEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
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
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OralPresenter extends BaseRequest {

    /**
     * Created in the constructor; every request method goes through it.
     */
    OralApi api;

    /**
     * Each instance creates its own OralApi proxy from the singleton Retrofit client; the argument
     * is only handed to BaseRequest.
     */
    public OralPresenter(Object mDisposableObservable) {
        super(mDisposableObservable);
        api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);

    }

    /**
     * 获取批改历史与练习记录, type = 272：历史记录， 其他表示为练习记录
     */
    public void loadHistory(int type, int page, int pageSize, ResultCallback<PageEntity<HistoryEntity>> callback) {
        // Type 272 selects correction records. Any other type loads practice results, which
        // require a logged-in user.
        if (type == 272) {
            subscribeSingle(api.correctionRecords(page, pageSize), callback);
        } else {
            //如果个人中心未登录,则不做获取练习卡接口
            if (UserDataStore.getInstance().isLoggedIn()) {
                subscribeSingle(api.practiceResults(page, pageSize), callback);
            } else {
                // Logged-out callers get an immediate success holding an empty page list,
                // delivered on the calling thread with no request made.
                PageEntity<HistoryEntity> pageEntity = new PageEntity<>();
                pageEntity.setList(new ArrayList<>());
                ResultEntity<PageEntity<HistoryEntity>> resultEntity = new ResultEntity<>();
                resultEntity.setData(pageEntity);
                callback.onSuccess(resultEntity);
            }

        }
    }

    /**
     * 获取某本教材某个单元的练习列表
     */
    public void loadPracticeList(int id,int grade, int semester, ResultCallback<List<PracticeListEntity>> callback) {
        subscribeSingle(api.practices(id, grade, semester), callback);
    }

    /**
     * 获取某一套练习的题目
     */
    public void loadPracticeQuestion(int practiceId, ResultCallback<PracticeQuestionEntity> callback) {
        subscribeSingle(api.practiceQuestion(practiceId), callback);
    }

    /**
     * 获取某一套练习结果
     */
    public void loadPracticeResult(int practiceId, ResultCallback<VMPracticeResultEntity> callback) {
        subscribeSingle(api.practiceResult(practiceId), callback);
    }


    /**
     * 获取口算比赛模式单元列表
     */
    public void loadSelectUnits(int id, int grade, int semester, int type, ResultCallback<List<SelectUnitEntity>> callback) {
        // Book id, grade, semester and type are forwarded unchanged to the unit-listing endpoint.
        subscribeSingle(api.practiceUnits(id, grade, semester, type), callback);
    }

    /**
     * 获取口算错题本单元列表
     */
    public void loadWrongUnits(ResultCallback<List<WrongPracticeUnitEntity>> callback) {
        subscribeSingle(api.wrongPracticeUnits(), callback);
    }

    /**
     * 获取口算答案分析
     */
    public void loadWrongAnalysis(String wrongsNums, ResultCallback<HashMap<String, AnalyzeEntity>> callback) {
        // The answers string is sent as the single form value under the key "wrongs".
        Map<String, String> map = new HashMap<>();
        map.put("wrongs", wrongsNums);
        subscribeSingle(api.analyzeHomework(map), callback);
    }

    /**
     * 获取口算比赛模式练习题目
     */
    public void loadWrongQuestions(int unitId, ResultCallback<List<PracticeQuestionEntity>> callback) {
        // Fetches competition questions for one unit; loadQuestionsByType covers the grade-wide
        // variant.
        subscribeSingle(api.competitionQuestions(unitId), callback);
    }

    /**
     * 获取批改历史的批改结果
     */
    public void loadCorrection(int id, ResultCallback<CorrectionEntity> callback) {
        subscribeSingle(api.correctionRecord(id), callback);
    }

    /**
     * 在线加载教材参数
     */
    public void loadBookParam(ResultCallback<BookParamEntity> callback) {
        subscribeSingle(api.bookParameters(2), callback);
    }


    /**
     * 查询一套口算题
     *
     * @param practice 是否是口算练习
     * @param id       单元id或者练习id
     * @param grade    年级
     */
    public void loadQuestions(boolean practice, long id, int grade, ResultCallback<List<PracticeQuestionEntity>> callback) {
        // True calls similarQuestions and false calls practiceQuestions, both with the same id and
        // grade.
        if (practice) {
            subscribeSingle(api.similarQuestions(id, grade), callback);
        } else {
            subscribeSingle(api.practiceQuestions(id, grade), callback);
        }
    }

    /**
     * 口算练习提交数据
     */
    public void submitPractice(PracticeQuestionEntity questionEntity, ResultCallback<PracticeQuestionEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // Numbers are sent as strings built by concatenation; a time cost of 45000 becomes
        // "45000".
        params.put("book_unit_id", questionEntity.getBookUnitId() + "");
        params.put("question_nums", questionEntity.getQuestionNums() + "");
        params.put("wrong_nums", questionEntity.getWrongNums() + "");
        params.put("time_cost", questionEntity.getTimeCost() + "");
        // If serialising the details fails, the stack trace is printed and the request is still
        // sent, just without a details field.
        try {
            String jsonRecord = CommonUtils.toJson(questionEntity.getDetails());
            params.put("details", jsonRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscribeSingle(api.submitPracticeResult(params), callback);
    }

    /**
     * 获取响应日期的在线校园记录数据
     *
     * @param date     当前日期与该日期的距离
     */
    public void loadSchoolRecords(long date, String grade, ResultCallback<List<OnlineSchoolRecordsListEntity>> callback) {
        // The date long and the grade string are forwarded unchanged.
        subscribeSingle(api.dayPracticeRecords(date, grade), callback);
    }


    /**
     * 删除在线校园记录数据
     * 删除历史记录和删除在线校园记录是不同的接口
     *
     * @param practice 删除历史记录为true
     * @param modeIds  要删除的id，删除在线校园记录传一个相关的id，删除历史记录则是每一个对的id用逗号分割
     */
    public void loadWrongByMode(boolean practice, String modeIds, ResultCallback<EmptyEntity> callback) {
        // True deletes practice records and false deletes correction records; modeIds goes
        // unchanged to either endpoint.
        if (practice) {
            subscribeSingle(api.deletePracticeRecords(modeIds), callback);
        } else {
            subscribeSingle(api.deleteCorrectionRecords(modeIds), callback);
        }
    }


    /**
     * 亿题卡内跳转到拍照的错题列表接口
     */
    public void loadWrongShootQuestions(long correctionRecordId, int page, int pageSize, ResultCallback<WrongShootQuestionListEntity> callback) {
        // The paging arguments go straight to the correction-wrongs endpoint for one correction
        // record.
        subscribeSingle(api.correctionWrongs(correctionRecordId, page, pageSize), callback);
    }

    /**
     * 删除亿题拍照的错题
     */
    public void deleteWrongRecord(String questionIds, ResultCallback<EmptyEntity> callback) {
        // questionIds is forwarded as a single string, so any joining of ids is done by the
        // caller.
        subscribeSingle(api.deleteCorrectionWrongs(questionIds), callback);
    }


    /**
     * 口算每日一练错题本中的错题 - 全部(错题本)
     *
     * @param date     为毫秒级时间戳，日历选择的日期
     */
    public void loadWrongPractice(int page, int pageSize, long date, ResultCallback<WrongPracticeEntity> callback) {
        // The full wrong-book listing passes 1 as the first argument, then the page, no subject,
        // the page size and the chosen date.
        subscribeSingle(api.wrongPractices(1, page, null, pageSize, date), callback);
    }

    public void loadWrongPracticeBySubject(String subject, int status, long date, ResultCallback<WrongPracticeEntity> callback){
        // The per-subject listing reuses the same endpoint with 2 as the first argument, page 0
        // and the subject. It puts status where loadWrongPractice puts pageSize.
        subscribeSingle(api.wrongPractices(2, 0, subject, status, date), callback);
    }

    /**
     * 练习每日一练，错题全部/错题本中删掉某些并加入到某处题单
     *
     * @param practiceId 每日一练id
     * @param ids        选中的错题id，以逗号分割
     */
    public void submitWrongIds(int practiceId, String ids, ResultCallback<EmptyEntity> callback) {
        // Calls the deleteWrongPractices endpoint with the practice id and the comma-separated
        // ids.
        subscribeSingle(api.deleteWrongPractices(practiceId, ids), callback);
    }


    /**
     * 口算比赛模式的单元练习题
     */
    public void loadQuestionsByType(int id, int grade, int semester, int type, ResultCallback<List<PracticeQuestionEntity>> callback) {
        // Passes book id, grade, semester and type to the grade-wide competition endpoint.
        subscribeSingle(api.competitionQuestionsForGrade(id, grade, semester, type), callback);
    }


    /**
     * 提交在线PK赛结果
     *
     * @param modeId        pk赛类型
     * @param totalQuestion 总数
     * @param rightQuestion 正确的数量
     * @param costTime      用时（毫秒数）
     */
    public void submitPracticeStats(int modeId, int totalQuestion, int rightQuestion, long costTime, ResultCallback<EmptyEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // The form keys differ from submitPractice: type, question_num, success_sum and interval,
        // with the cost time in milliseconds sent as a string.
        params.put("type", modeId + "");
        params.put("question_num", totalQuestion + "");
        params.put("success_sum", rightQuestion + "");
        params.put("interval", costTime + "");
        subscribeSingle(api.submitPkResult(params), callback);
    }

    /**
     * 获取口算竖式题目
     */
    public void loadVerticalMath(int grade, int semester, ResultCallback<VerticalMathEntity> callback) {
        subscribeSingle(api.verticalQuestions(grade, semester), callback);
    }

    /**
     * 口算竖式  提交信息
     */
    public void submitVerticalMath(VMCommitAnswerEntity commitAnswerEntity, ResultCallback<VMCommitAnswerEntity> callback) {
        Map<String, String> params = new HashMap<>();
        // These fields are already strings and go in unchanged; only type is converted with
        // String.valueOf.
        params.put("book_unit_id", commitAnswerEntity.book_unit_id);
        params.put("question_nums", commitAnswerEntity.question_nums);
        params.put("wrong_nums", commitAnswerEntity.wrong_nums);
        params.put("time_cost", commitAnswerEntity.time_cost);
        params.put("type", String.valueOf(commitAnswerEntity.type));
        try {
            params.put("details", commitAnswerEntity.details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscribeSingle(api.commitVerticalAnswer(params), callback);
    }
}
