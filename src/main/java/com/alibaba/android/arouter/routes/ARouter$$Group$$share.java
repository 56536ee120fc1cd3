/*
 * Adds the "share" group's two activity routes to the path-keyed map, each with the extras its
 * activity accepts.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.lib_share.ui.ShareActivity;
import com.garrora.lib_share.ui.ShareWebActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$share implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/share/ShareActivity", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/share/shareactivity", "share", new HashMap<String, Integer>() {{put("image_url", 8); }}, -1, -2147483648));
    // The three web_ keys share one integer code, and is_pic has a different code.
    atlas.put("/share/ShareWebActivity", RouteMeta.build(RouteType.ACTIVITY, ShareWebActivity.class, "/share/sharewebactivity", "share", new HashMap<String, Integer>() {{put("web_url", 8); put("web_title", 8); put("web_desc", 8); put("is_pic", 0); }}, -1, -2147483648));
  }
}
