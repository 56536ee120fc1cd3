/*
 * Maps the group name "oral" to the class whose loadInto adds all eleven oral routes. The class is
 * stored, not an instance.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_oral implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("oral", ARouter$$Group$$oral.class);
  }
}
