/*
 * Copies route extras into RecognitionActivity: image_path goes into imagePath, and
 * should_delete_image goes into shouldDeleteImage, which keeps its current value as the default
 * when the extra is absent. inject casts its target to RecognitionActivity, so it only accepts
 * that class.
 */
package com.garrora.module_oral.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecognitionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecognitionActivity substitute = (RecognitionActivity)target;
    substitute.imagePath = substitute.getIntent().getStringExtra("image_path");
    substitute.shouldDeleteImage = substitute.getIntent().getBooleanExtra("should_delete_image", substitute.shouldDeleteImage);
  }
}
