/*
 * Adds the single "login" route to the path-keyed map, with the two extras its activity declares.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.module_login.ui.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capital L ("/login/LoginActivity"). Map keys are case-sensitive, so a
    // lookup must use exactly that spelling and not the lowercased path inside RouteMeta.
    atlas.put("/login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", new HashMap<String, Integer>() {{put("key_redirect_path", 8); put("key_postCardData", 9); }}, -1, -2147483648));
  }
}
