/*
 * Maps the group name "debugtool" to ARouter$$Group$$debugtool.class. The key matches the first
 * path segment of every route in that group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_debugtool implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("debugtool", ARouter$$Group$$debugtool.class);
  }
}
