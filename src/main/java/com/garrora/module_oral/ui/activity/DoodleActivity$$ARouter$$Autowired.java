/*
 * Copies the launch intent's extras into the matching fields of the DoodleActivity passed to
 * inject, using one extra key per field. The serialization service is looked up again on every
 * call. Numeric and boolean fields pass their current value as the default, so a missing extra
 * leaves them unchanged.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DoodleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DoodleActivity substitute = (DoodleActivity)target;
    substitute.bookUnitId = substitute.getIntent().getLongExtra("book_unit_id", substitute.bookUnitId);
    substitute.similarReqTag = substitute.getIntent().getIntExtra("similar_req_tag", substitute.similarReqTag);
    substitute.questionNums = substitute.getIntent().getIntExtra("nums", substitute.questionNums);
    // String and Bundle fields have no default argument, so an absent extra sets them to null and
    // replaces any earlier value.
    substitute.grade = substitute.getIntent().getStringExtra("key_grade");
    substitute.term = substitute.getIntent().getStringExtra("key_term");
    substitute.teachingVersion = substitute.getIntent().getStringExtra("key_teaching");
    substitute.bookUnit = substitute.getIntent().getStringExtra("key_book_unit");
    substitute.bookSession = substitute.getIntent().getStringExtra("key_book_session");
    substitute.isSimilar = substitute.getIntent().getBooleanExtra("key_is_similar", substitute.isSimilar);
    substitute.isPk = substitute.getIntent().getBooleanExtra("key_is_pk", substitute.isPk);
    substitute.pkData = substitute.getIntent().getParcelableExtra("key_pk_data");
  }
}
