/*
 * Fills OnlineSchoolRecordsDetailActivity's rate, rightNum and imgUrl from the "osr_rate",
 * "osr_right_num" and "osr_img" string extras. A missing extra sets its field to null, and for
 * rightNum initData then falls back to showing rate.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineSchoolRecordsDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineSchoolRecordsDetailActivity substitute = (OnlineSchoolRecordsDetailActivity)target;
    substitute.rate = substitute.getIntent().getStringExtra("osr_rate");
    substitute.rightNum = substitute.getIntent().getStringExtra("osr_right_num");
    substitute.imgUrl = substitute.getIntent().getStringExtra("osr_img");
  }
}
