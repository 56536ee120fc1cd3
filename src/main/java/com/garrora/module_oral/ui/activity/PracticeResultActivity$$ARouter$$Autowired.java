/*
 * Copies the launch Intent's extras into the fields of the PracticeResultActivity passed to
 * inject, using the same keys as its @Autowired annotations. Int, long and boolean extras fall
 * back to the field's current value when the key is absent, so the field initializers act as
 * defaults. String extras are read with no default, so a missing key sets the field to null and
 * replaces its empty-string initializer.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PracticeResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a PracticeResultActivity; any other object makes this cast throw
        // ClassCastException.
        PracticeResultActivity substitute = (PracticeResultActivity)target;
        substitute.questionId = substitute.getIntent().getIntExtra("question_id", substitute.questionId);
        substitute.isFromDoodle = substitute.getIntent().getBooleanExtra("is_from_doodle", substitute.isFromDoodle);
        substitute.similarRequestTag = substitute.getIntent().getIntExtra("similar_req_tag", substitute.similarRequestTag);
        substitute.grade = substitute.getIntent().getStringExtra("key_grade");
        substitute.term = substitute.getIntent().getStringExtra("key_term");
        substitute.teaching = substitute.getIntent().getStringExtra("key_teaching");
        substitute.bookUnit = substitute.getIntent().getStringExtra("key_book_unit");
        substitute.bookUnitId = substitute.getIntent().getLongExtra("book_unit_id", substitute.bookUnitId);
        substitute.questionNums = substitute.getIntent().getIntExtra("nums", substitute.questionNums);
        substitute.isFromSimilar = substitute.getIntent().getBooleanExtra("is_from_similar", substitute.isFromSimilar);
    }
}
