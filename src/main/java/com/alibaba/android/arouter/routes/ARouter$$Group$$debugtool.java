/*
 * Adds the "debugtool" group's two activity routes to the path-keyed map. Each route is keyed by
 * path and carries no extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.module_debugtool.activity.ToggleEnvActivity;
import com.garrora.module_debugtool.activity.WatchLogActivity;

import java.util.Map;

public class ARouter$$Group$$debugtool implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "debugtool" matches the first path segment and the key that
    // ARouter$$Root$$module_debugtool uses to reach this class.
    atlas.put("/debugtool/toggleEnvActivity", RouteMeta.build(RouteType.ACTIVITY, ToggleEnvActivity.class, "/debugtool/toggleenvactivity", "debugtool", null, -1, -2147483648));
    atlas.put("/debugtool/watchLogActivity", RouteMeta.build(RouteType.ACTIVITY, WatchLogActivity.class, "/debugtool/watchlogactivity", "debugtool", null, -1, -2147483648));
  }
}
