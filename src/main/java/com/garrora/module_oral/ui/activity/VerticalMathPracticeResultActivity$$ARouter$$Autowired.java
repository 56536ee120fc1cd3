/*
 * Copies route extras from the target activity's launch intent into its fields. questionId and
 * fromVerticalMath keep their current field values as fallbacks when the extra is absent. The four
 * string fields are overwritten with null when their keys are missing, because getStringExtra
 * returns null in that case.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VerticalMathPracticeResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VerticalMathPracticeResultActivity substitute = (VerticalMathPracticeResultActivity)target;
    substitute.questionId = substitute.getIntent().getIntExtra("question_id", substitute.questionId);
    substitute.fromVerticalMath = substitute.getIntent().getBooleanExtra("is_from_vertical_math", substitute.fromVerticalMath);
    substitute.grade = substitute.getIntent().getStringExtra("key_grade");
    substitute.term = substitute.getIntent().getStringExtra("key_term");
    substitute.teaching = substitute.getIntent().getStringExtra("key_teaching");
    substitute.bookUnit = substitute.getIntent().getStringExtra("key_book_unit");
  }
}
