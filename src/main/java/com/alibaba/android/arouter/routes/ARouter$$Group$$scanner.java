/*
 * Adds the single "scanner" route, with no extras, to the path-keyed map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.scanner.android.CaptureActivity;

import java.util.Map;

public class ARouter$$Group$$scanner implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the capitalised CaptureActivity segment, and the path inside RouteMeta is
    // lowercased.
    atlas.put("/scanner/CaptureActivity", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class, "/scanner/captureactivity", "scanner", null, -1, -2147483648));
  }
}
