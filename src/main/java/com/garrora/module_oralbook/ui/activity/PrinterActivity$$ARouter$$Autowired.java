/*
 * Injects the route argument into a PrinterActivity: it casts the target and reads the Parcelable
 * extra "key_bundle" from the activity's launching Intent into paramBundle.
 */
package com.garrora.module_oralbook.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

// Generated code. Do not modify!
public class PrinterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PrinterActivity substitute = (PrinterActivity)target;
    substitute.paramBundle = substitute.getIntent().getParcelableExtra("key_bundle");
  }
}
