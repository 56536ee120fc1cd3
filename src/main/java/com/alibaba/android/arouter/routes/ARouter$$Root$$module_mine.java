package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Links the "mine" group name to the class that loads it.
 */
public class ARouter$$Root$$module_mine implements IRouteRoot {
  /**
   * ARouter calls this to fill its root map; another put for "mine" would replace this group
   * class.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key must match the "/mine/" path prefix.
    routes.put("mine", ARouter$$Group$$mine.class);
  }
}
