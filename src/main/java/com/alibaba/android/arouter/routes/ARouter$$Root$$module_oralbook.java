/*
 * Maps the group name "oralbook" to ARouter$$Group$$oralbook.class. The key must equal the group
 * string used by each of that class's five routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_oralbook implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("oralbook", ARouter$$Group$$oralbook.class);
  }
}
