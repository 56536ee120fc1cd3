/*
 * Fills OnlineSchoolRecordsActivity.stuId from the launching intent's "stu_id" long extra and
 * looks up ARouter's SerializationService first.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineSchoolRecordsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineSchoolRecordsActivity substitute = (OnlineSchoolRecordsActivity)target;
    // The second argument is the default, so with no "stu_id" extra stuId keeps its current value,
    // which is 0 for a fresh activity.
    substitute.stuId = substitute.getIntent().getLongExtra("stu_id", substitute.stuId);
  }
}
