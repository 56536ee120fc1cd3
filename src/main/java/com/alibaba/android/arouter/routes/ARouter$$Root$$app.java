package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Links the "app" group name to the class that loads it.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  /**
   * ARouter calls this to fill its root map; another put for "app" would replace this group class.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key must match the "/app/" path prefix.
    routes.put("app", ARouter$$Group$$app.class);
  }
}
