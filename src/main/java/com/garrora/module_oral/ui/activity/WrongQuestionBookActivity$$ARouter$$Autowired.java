/*
 * Copies the key_wrong_book_index extra into wrongBookIndex. When the extra is absent, the field
 * keeps its current value, which defaults to 0.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WrongQuestionBookActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WrongQuestionBookActivity substitute = (WrongQuestionBookActivity)target;
    substitute.wrongBookIndex = substitute.getIntent().getIntExtra("key_wrong_book_index", substitute.wrongBookIndex);
  }
}
