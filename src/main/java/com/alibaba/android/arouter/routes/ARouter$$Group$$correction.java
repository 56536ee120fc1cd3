/*
 * Fills the path-keyed route map with the two activity routes of the "correction" group. Each
 * entry pairs a lookup path with RouteMeta holding the activity class, a lowercased path, the
 * group name and any extras the route declares.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.correction.ui.activity.RecognitionResultActivity;
import com.garrora.correction.ui.activity.TakePhotoActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$correction implements IRouteGroup {
  /**
   * Map.put replaces any RouteMeta already stored under the same path, so a repeated key keeps
   * only the later route.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // correction_entity and is_sample are the extras declared here, each with its integer code.
    // The take-photo route below declares none and passes null.
    atlas.put("/correction/recognitionResultActivity", RouteMeta.build(RouteType.ACTIVITY, RecognitionResultActivity.class, "/correction/recognitionresultactivity", "correction", new HashMap<String, Integer>() {{put("correction_entity", 9); put("is_sample", 0); }}, -1, -2147483648));
    atlas.put("/correction/takePhotoActivity", RouteMeta.build(RouteType.ACTIVITY, TakePhotoActivity.class, "/correction/takephotoactivity", "correction", null, -1, -2147483648));
  }
}
