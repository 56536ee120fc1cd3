/*
 * Copies the launching intent's extras into the matching fields of a WebActivity, using the same
 * key names the activity's route fields declare. The int and boolean reads fall back to the
 * field's current value when the extra is missing. The string and parcelable reads give null when
 * it is absent.
 */
package com.garrora.lib_common.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.webType = substitute.getIntent().getIntExtra("key_web_type", substitute.webType);
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("bundle");
    substitute.hideTitle = substitute.getIntent().getBooleanExtra("key_is_hide_title", substitute.hideTitle);
  }
}
