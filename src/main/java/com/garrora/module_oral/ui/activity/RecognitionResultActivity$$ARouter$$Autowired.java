/*
 * Injects RecognitionResultActivity's correctionEntity field from the Intent extra keyed
 * "correction_entity", which must match the name in that field's @Autowired annotation.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecognitionResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecognitionResultActivity substitute = (RecognitionResultActivity)target;
    // getParcelableExtra yields null when the extra is absent.
    substitute.correctionEntity = substitute.getIntent().getParcelableExtra("correction_entity");
  }
}
