/*
 * Static helpers that open the oral-practice screens through ARouter: answer results,
 * vertical-math results, the doodle practice screen in normal, similar and pk modes,
 * wrong-question book, history, school records and pk info. Login-gated openers set the NEED_LOGIN
 * extra. All of them except openPkInfo first pass the current activity to
 * LoginInterceptor.rememberActivity. Several screens share one route and tell modes apart only by
 * flags such as is_from_doodle, is_from_similar, key_is_similar and key_is_pk.
 */
package com.garrora.arouter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.arouter.interceptor.LoginInterceptor;

public class OralPracticeRouter {

    /**
     * 口算答题结果页面
     *
     * @param isFromDoodle
     * @param grade
     * @param term
     * @param teaching
     * @param bookUnit
     */
    public static void openPracticeResult(int questionId, String grade, String term, String teaching, String bookUnit, boolean isFromDoodle) {
        // Full form of the result screen: the question id plus the four book text fields under the
        // same key_* names the doodle openers use.
        ARouter.getInstance()
                .build("/oral/practiceResultActivity")
                .withInt("question_id", questionId)
                .withBoolean("is_from_doodle", isFromDoodle)
                .withString("key_term", term)
                .withString("key_grade", grade)
                .withString("key_teaching", teaching)
                .withString("key_book_unit", bookUnit)
                .navigation();

    }

    /**
     * 口算答题结果页面
     *
     * @param doodle_root_question_id
     */
    public static void openPracticeResultById(int doodle_root_question_id) {
        // Sends only question_id to the same route as openPracticeResult. is_from_doodle and the
        // book fields are not set at all.
        ARouter.getInstance()
                .build("/oral/practiceResultActivity")
                .withInt("question_id", doodle_root_question_id)
                .navigation();

    }

    /**
     * 笔算结果页面
     *
     * @param doodle_root_question_id
     */
    public static void openVerticalPracticeResult(int doodle_root_question_id) {
        // Same single-extra form as openPracticeResultById, but on the vertical-math result route.
        ARouter.getInstance()
                .build("/oral/verticalMathPracticeResultActivity")
                .withInt("question_id", doodle_root_question_id)
                .navigation();
    }

    /**
     * 口算错题本
     */
    public static void openWrongQuestionBook(Activity activity, int position) {
        // The activity is handed to LoginInterceptor before the NEED_LOGIN navigation, the same
        // order used by the other gated openers here.
        LoginInterceptor.rememberActivity(activity);
        ARouter.getInstance()
                .build("/oral/wrongQuestionBookActivity")
                .withInt("key_wrong_book_index", position)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    /**
     * 笔算结果页面
     *
     * @param isFromVerticalMath
     * @param grade
     * @param term
     * @param teaching
     * @param bookUnit
     */
    public static void openVerticalPracticeResultWithParams(int questionId, String grade, String term, String teaching, String bookUnit, boolean isFromVerticalMath) {
        // Mirrors openPracticeResult on the vertical-math route, with is_from_vertical_math in
        // place of is_from_doodle.
        ARouter.getInstance()
                .build("/oral/verticalMathPracticeResultActivity")
                .withInt("question_id", questionId)
                .withBoolean("is_from_vertical_math", isFromVerticalMath)
                .withString("key_term", term)
                .withString("key_grade", grade)
                .withString("key_teaching", teaching)
                .withString("key_book_unit", bookUnit)
                .navigation();
    }

    /**
     * 口算答题结果页面（同类题）
     *
     * @param key_similar_question_id
     */
    public static void openSimilarPracticeResult(int key_similar_question_id, long bookUnitId, int similarReqTag, int nums, boolean fromSimilarQuestion) {
        // Reuses the practice result route. is_from_similar, similar_req_tag and a long
        // book_unit_id select the similar-question variant.
        ARouter.getInstance()
                .build("/oral/practiceResultActivity")
                .withInt("question_id", key_similar_question_id)
                .withBoolean("is_from_similar", fromSimilarQuestion)
                .withInt("similar_req_tag", similarReqTag)
                .withLong("book_unit_id", bookUnitId)
                .withInt("nums", nums)
                .navigation();
    }

    public static void openCorrectionHistory(int position) {
        // history_index carries the list position the history screen is opened with.
        ARouter.getInstance()
                .build("/oral/correctionHistoryActivity")
                .withInt("history_index", position)
                .navigation();
    }

    public static void openDoodle(Activity activity, long bookUnitId, int nums, String teaching, String grade, String term, String bookUnit, String bookSession) {
        LoginInterceptor.rememberActivity(activity);
        // book_unit_id is written as a long here. The page also receives nums and the five book
        // text fields, including key_book_session.
        ARouter.getInstance()
                .build("/oral/doodleActivity")
                .withLong("book_unit_id", bookUnitId)
                .withInt("nums", nums)
                .withString("key_term", term)
                .withString("key_grade", grade)
                .withString("key_teaching", teaching)
                .withString("key_book_unit", bookUnit)
                .withString("key_book_session", bookSession)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    /**
     * @param bookUnitId
     * @param similarReqTag
     * @param nums
     */
    public static void openSimilarDoodle(Activity activity, long bookUnitId, int similarReqTag, int nums) {
        LoginInterceptor.rememberActivity(activity);
        // Similar mode on the doodle route: key_is_similar is always true, and no book text fields
        // are sent.
        ARouter.getInstance()
                .build("/oral/doodleActivity")
                .withLong("book_unit_id", bookUnitId)
                .withInt("similar_req_tag", similarReqTag)
                .withInt("nums", nums)
                .withBoolean("NEED_LOGIN", true)
                .withBoolean("key_is_similar", true)
                .navigation();
    }

    /**
     * 口算pk
     *
     * @param activity
     */
    public static void openPkDoodle(Activity activity, int type) {
        // Passes zero for version, grade and term ids. For example, openPkDoodle(a, 2) yields
        // key_pk_data holding 0, 0, 0 and key_pk_type 2.
        openPkDoodleWithIds(activity, 0, 0, 0, type);
    }

    public static void openPkDoodleWithIds(Activity activity, int book_version_id, int gradeId, int termId, int type) {
        LoginInterceptor.rememberActivity(activity);
        // The pk settings travel nested under key_pk_data rather than as top-level extras.
        // key_is_pk marks the doodle route as pk mode.
        Bundle bundle = new Bundle();
        bundle.putInt("key_book_version_id", book_version_id);
        bundle.putInt("key_grade_id", gradeId);
        bundle.putInt("key_term_id", termId);
        bundle.putInt("key_pk_type", type);
        ARouter.getInstance()
                .build("/oral/doodleActivity")
                .withBoolean("key_is_pk", true)
                .withBundle("key_pk_data", bundle)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    /**
     * 口算pk
     *
     * @param activity
     * @param bundle
     */
    public static void openPkDoodleWithBundle(Activity activity, Bundle bundle) {
        // The caller's bundle goes through unchanged as key_pk_data, so the caller supplies the
        // keys that openPkDoodleWithIds otherwise builds.
        LoginInterceptor.rememberActivity(activity);
        ARouter.getInstance()
                .build("/oral/doodleActivity")
                .withBoolean("key_is_pk", true)
                .withBundle("key_pk_data", bundle)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    /**
     * 在线学校记录列表页
     *
     * @param id
     */
    public static void openSchoolRecords(long id) {
        // stu_id carries the student id for the records list.
        ARouter.getInstance()
                .build("/oral/onlineSchoolRecordsActivity")
                .withLong("stu_id", id)
                .navigation();
    }

    /**
     * 在线学校记录详情页
     *
     * @param rate
     * @param record
     * @param questionImg
     */
    public static void openSchoolRecordsDetail(String rate, String record, String questionImg) {
        // The record argument travels under osr_right_num, and questionImg under osr_img.
        ARouter.getInstance()
                .build("/oral/onlineSchoolRecordsDetailActivity")
                .withString("osr_rate", rate)
                .withString("osr_right_num", record)
                .withString("osr_img", questionImg)
                .navigation();
    }

    public static void openWrongQuestionBookDefault(Activity activity) {
        // Opens the wrong-question book at index 0, going through the same login-gated path.
        OralPracticeRouter.openWrongQuestionBook(activity, 0);
    }

    public static void openPkInfo() {
        // Sets NEED_LOGIN without first calling LoginInterceptor.rememberActivity, since no
        // activity is available here.
        ARouter.getInstance()
                .build("/oral/pkInfoActivity")
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    public static void openVerticalMath(Activity activity, int bookUnitId, int nums, String teaching, String grade, String term, String bookUnit, String bookSession) {
        LoginInterceptor.rememberActivity(activity);
        // book_unit_id is written with withInt here, while the doodle openers write a long under
        // the same key.
        ARouter.getInstance()
                .build("/oral/verticalMathActivity")
                .withInt("book_unit_id", bookUnitId)
                .withInt("nums", nums)
                .withString("key_term", term)
                .withString("key_grade", grade)
                .withString("key_teaching", teaching)
                .withString("key_book_unit", bookUnit)
                .withString("key_book_session", bookSession)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }
}
