/*
 * Fills the path-keyed map with all eleven activity routes of the "oral" group, and loadInto is
 * the only method here. Most routes pass an anonymous HashMap that pairs each accepted extra key
 * with an integer code, and three pass null because they declare no extras. Several routes share
 * key names such as key_term, key_grade, key_book_unit and nums. A change to one of these extras
 * should be checked against every route that lists it, because the codes are held separately for
 * each route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.module_oral.ui.activity.CorrectionDetailActivity;
import com.garrora.module_oral.ui.activity.DoodleActivity;
import com.garrora.module_oral.ui.activity.OnlineSchoolRecordsActivity;
import com.garrora.module_oral.ui.activity.OnlineSchoolRecordsDetailActivity;
import com.garrora.module_oral.ui.activity.OralHistoryActivity;
import com.garrora.module_oral.ui.activity.PKInfoActivity;
import com.garrora.module_oral.ui.activity.PracticeResultActivity;
import com.garrora.module_oral.ui.activity.VerticalMathActivity;
import com.garrora.module_oral.ui.activity.VerticalMathPracticeResultActivity;
import com.garrora.module_oral.ui.activity.VerticalMathResultAcitivity;
import com.garrora.module_oral.ui.activity.WrongQuestionBookActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$oral implements IRouteGroup {
  /**
   * Every entry uses RouteType.ACTIVITY, the group "oral", -1 and Integer.MIN_VALUE. Only the
   * path, the class and the extras map differ from one entry to the next.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The only declared extra is "id".
    atlas.put("/oral/correctionDetailActivity", RouteMeta.build(RouteType.ACTIVITY, CorrectionDetailActivity.class, "/oral/correctiondetailactivity", "oral", new HashMap<String, Integer>() {{put("id", 3); }}, -1, -2147483648));
    // The path names a correction history route, but the class is OralHistoryActivity. Lookups go
    // by the key string, so renaming the class would not change the path.
    atlas.put("/oral/correctionHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, OralHistoryActivity.class, "/oral/correctionhistoryactivity", "oral", new HashMap<String, Integer>() {{put("history_index", 3); }}, -1, -2147483648));
    // This route declares eleven extras, the most in this group. Both key_is_similar and key_is_pk
    // share one code, while key_pk_data uses the code that other routes give to bundle-like
    // extras.
    atlas.put("/oral/doodleActivity", RouteMeta.build(RouteType.ACTIVITY, DoodleActivity.class, "/oral/doodleactivity", "oral", new HashMap<String, Integer>() {{put("key_term", 8); put("key_teaching", 8); put("key_is_similar", 0); put("key_grade", 8); put("book_unit_id", 4); put("similar_req_tag", 3); put("key_book_session", 8); put("key_is_pk", 0); put("key_pk_data", 9); put("nums", 3); put("key_book_unit", 8); }}, -1, -2147483648));
    atlas.put("/oral/onlineSchoolRecordsActivity", RouteMeta.build(RouteType.ACTIVITY, OnlineSchoolRecordsActivity.class, "/oral/onlineschoolrecordsactivity", "oral", new HashMap<String, Integer>() {{put("stu_id", 4); }}, -1, -2147483648));
    atlas.put("/oral/onlineSchoolRecordsDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OnlineSchoolRecordsDetailActivity.class, "/oral/onlineschoolrecordsdetailactivity", "oral", new HashMap<String, Integer>() {{put("osr_right_num", 8); put("osr_rate", 8); put("osr_img", 8); }}, -1, -2147483648));
    atlas.put("/oral/pkInfoActivity", RouteMeta.build(RouteType.ACTIVITY, PKInfoActivity.class, "/oral/pkinfoactivity", "oral", null, -1, -2147483648));
    // This route shares key_term, key_teaching, key_grade, book_unit_id, similar_req_tag and nums
    // with the doodle route, and also adds question_id plus two is_from flags.
    atlas.put("/oral/practiceResultActivity", RouteMeta.build(RouteType.ACTIVITY, PracticeResultActivity.class, "/oral/practiceresultactivity", "oral", new HashMap<String, Integer>() {{put("key_term", 8); put("key_teaching", 8); put("key_grade", 8); put("book_unit_id", 4); put("similar_req_tag", 3); put("question_id", 3); put("is_from_doodle", 0); put("key_book_unit", 8); put("nums", 3); put("is_from_similar", 0); }}, -1, -2147483648));
    // Here book_unit_id is given code 3, whereas the doodle and practice-result routes give it 4.
    // The same key therefore carries different codes depending on which route is resolved.
    atlas.put("/oral/verticalMathActivity", RouteMeta.build(RouteType.ACTIVITY, VerticalMathActivity.class, "/oral/verticalmathactivity", "oral", new HashMap<String, Integer>() {{put("key_term", 8); put("key_teaching", 8); put("key_grade", 8); put("book_unit_id", 3); put("key_book_session", 8); put("nums", 3); put("key_book_unit", 8); }}, -1, -2147483648));
    atlas.put("/oral/verticalMathPracticeResultActivity", RouteMeta.build(RouteType.ACTIVITY, VerticalMathPracticeResultActivity.class, "/oral/verticalmathpracticeresultactivity", "oral", new HashMap<String, Integer>() {{put("key_term", 8); put("key_teaching", 8); put("key_grade", 8); put("question_id", 3); put("key_book_unit", 8); put("is_from_vertical_math", 0); }}, -1, -2147483648));
    // This route declares no extras, so the parameter map is null.
    atlas.put("/oral/verticalMathResultActivity", RouteMeta.build(RouteType.ACTIVITY, VerticalMathResultAcitivity.class, "/oral/verticalmathresultactivity", "oral", null, -1, -2147483648));
    // key_wrong_book_index is the only extra, with the same code that id and history_index use
    // above.
    atlas.put("/oral/wrongQuestionBookActivity", RouteMeta.build(RouteType.ACTIVITY, WrongQuestionBookActivity.class, "/oral/wrongquestionbookactivity", "oral", new HashMap<String, Integer>() {{put("key_wrong_book_index", 3); }}, -1, -2147483648));
  }
}
