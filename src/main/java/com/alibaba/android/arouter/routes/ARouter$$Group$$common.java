/*
 * Adds the one "common" route to the path-keyed map, with the names of the extras its activity
 * accepts.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.lib_common.ui.activity.WebActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The anonymous HashMap pairs each extra key with an integer code stored for it. "title" and
    // "url" share a code, and "bundle" has its own, so a new extra should copy the code of a
    // matching existing one.
    atlas.put("/common/webActivity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/common/webactivity", "common", new HashMap<String, Integer>() {{put("key_web_type", 3); put("key_is_hide_title", 0); put("title", 8); put("bundle", 9); put("url", 8); }}, -1, -2147483648));
  }
}
