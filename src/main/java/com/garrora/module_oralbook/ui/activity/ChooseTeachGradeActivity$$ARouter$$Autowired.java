/*
 * Implements ARouter's ISyringe for ChooseTeachGradeActivity: inject reads the Parcelable extra
 * "key_book_param" from the activity's intent into its bookParam field. If the extra is missing,
 * bookParam ends up null.
 */
package com.garrora.module_oralbook.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.lib_common.entity.BookParamEntity;

public class ChooseTeachGradeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a ChooseTeachGradeActivity; any other object throws ClassCastException here.
    ChooseTeachGradeActivity substitute = (ChooseTeachGradeActivity)target;
    substitute.bookParam = (BookParamEntity) substitute.getIntent().getParcelableExtra("key_book_param");
  }
}
