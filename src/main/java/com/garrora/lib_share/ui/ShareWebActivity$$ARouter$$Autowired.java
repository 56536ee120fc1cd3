/*
 * Copies the four routing extras into ShareWebActivity's fields when ARouter injects the activity.
 * web_url, web_title and web_desc are read as strings and become null when absent. is_pic is read
 * as a boolean, and the field's current value serves as its default. It also looks up ARouter's
 * SerializationService first.
 */
package com.garrora.lib_share.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareWebActivity substitute = (ShareWebActivity)target;
    substitute.webUrl = substitute.getIntent().getStringExtra("web_url");
    substitute.webTitle = substitute.getIntent().getStringExtra("web_title");
    substitute.webDesc = substitute.getIntent().getStringExtra("web_desc");
    substitute.isPic = substitute.getIntent().getBooleanExtra("is_pic", substitute.isPic);
  }
}
