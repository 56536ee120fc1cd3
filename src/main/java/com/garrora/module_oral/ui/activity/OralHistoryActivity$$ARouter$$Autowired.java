/*
 * Sets OralHistoryActivity.historyIndex from the "history_index" int extra. A missing extra leaves
 * the field's initial 0, so the first tab opens by default.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OralHistoryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OralHistoryActivity substitute = (OralHistoryActivity)target;
    substitute.historyIndex = substitute.getIntent().getIntExtra("history_index", substitute.historyIndex);
  }
}
