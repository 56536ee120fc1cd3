/*
 * Fills ShareActivity.imageUrl from the intent's "image_url" string extra when ARouter injects the
 * activity, and the field becomes null if the extra is absent. It also looks up ARouter's
 * SerializationService before the copy.
 */
package com.garrora.lib_share.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ShareActivity substitute = (ShareActivity)target;
    substitute.imageUrl = substitute.getIntent().getStringExtra("image_url");
  }
}
