/*
 * Copies the route extras into a RecognitionResultActivity: inject casts the target and reads
 * "correction_entity" and "is_sample" from its launch Intent into the activity's package-visible
 * fields.
 */
package com.garrora.correction.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.correction.entity.CorrectionEntity;

public class RecognitionResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecognitionResultActivity substitute = (RecognitionResultActivity)target;
    substitute.correctionEntity = (CorrectionEntity) substitute.getIntent().getParcelableExtra("correction_entity");
    // A missing "is_sample" extra leaves the field at its current value, which is false unless
    // something set it earlier.
    substitute.isSample = substitute.getIntent().getBooleanExtra("is_sample", substitute.isSample);
  }
}
