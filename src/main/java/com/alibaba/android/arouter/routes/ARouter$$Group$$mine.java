/*
 * Adds the "mine" group's two activity routes to the path-keyed map. Neither declares extras, so
 * both pass null for the parameter map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.mine.ui.activity.AboutActivity;
import com.garrora.mine.ui.activity.SetActivity;

import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both entries share the "mine" group string and the same two trailing numbers, -1 and
    // Integer.MIN_VALUE.
    atlas.put("/mine/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/mine/aboutactivity", "mine", null, -1, -2147483648));
    atlas.put("/mine/setActivity", RouteMeta.build(RouteType.ACTIVITY, SetActivity.class, "/mine/setactivity", "mine", null, -1, -2147483648));
  }
}
