/*
 * Copies the two string and Bundle extras from a LoginActivity's launch intent into its
 * redirectPath and postCardData fields. The target passed to inject must be a LoginActivity, or
 * the cast fails.
 */
package com.garrora.module_login.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    // The extra keys match the names in the activity's Autowired annotations; a missing extra
    // leaves the field null.
    substitute.redirectPath = substitute.getIntent().getStringExtra("key_redirect_path");
    substitute.postCardData = (Bundle) substitute.getIntent().getParcelableExtra("key_postCardData");
  }
}
