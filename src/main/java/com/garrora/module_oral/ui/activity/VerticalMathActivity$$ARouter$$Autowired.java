/*
 * Copies the launch Intent's extras into the @Autowired fields of the VerticalMathActivity passed
 * to inject, matching keys one to one. The two int fields keep their current value when their
 * extra is missing. The five string fields are read with no default, so each becomes null when its
 * key is absent. Any other target type makes the cast throw.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerticalMathActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VerticalMathActivity substitute = (VerticalMathActivity)target;
        substitute.bookUnitId = substitute.getIntent().getIntExtra("book_unit_id", substitute.bookUnitId);
        substitute.questionNums = substitute.getIntent().getIntExtra("nums", substitute.questionNums);
        substitute.grade = substitute.getIntent().getStringExtra("key_grade");
        substitute.term = substitute.getIntent().getStringExtra("key_term");
        substitute.teaching = substitute.getIntent().getStringExtra("key_teaching");
        substitute.bookUnit = substitute.getIntent().getStringExtra("key_book_unit");
        substitute.bookSession = substitute.getIntent().getStringExtra("key_book_session");
    }
}
