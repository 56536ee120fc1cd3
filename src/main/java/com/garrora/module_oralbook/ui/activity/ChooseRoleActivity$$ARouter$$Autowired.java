/*
 * Sets a ChooseRoleActivity's bookParam from the Parcelable extra "key_book_param" of its intent.
 * inject takes the activity as an Object and casts it.
 */
package com.garrora.module_oralbook.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.lib_common.entity.BookParamEntity;

public class ChooseRoleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChooseRoleActivity substitute = (ChooseRoleActivity)target;
    // A missing extra leaves bookParam null.
    substitute.bookParam = (BookParamEntity) substitute.getIntent().getParcelableExtra("key_book_param");
  }
}
