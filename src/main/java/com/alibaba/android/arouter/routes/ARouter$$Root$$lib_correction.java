/*
 * Maps the group name "correction" to the class whose loadInto adds that group's routes. It stores
 * the class rather than an instance, so a caller must create one to get the routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$lib_correction implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("correction", ARouter$$Group$$correction.class);
  }
}
