/*
 * Adds the five activity routes of the "oralbook" group to the path-keyed map. Three declare one
 * extra each, and the other two pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garrora.module_oralbook.ui.activity.ChooseRoleActivity;
import com.garrora.module_oralbook.ui.activity.ChooseRoleDialogActivity;
import com.garrora.module_oralbook.ui.activity.ChooseTeachGradeActivity;
import com.garrora.module_oralbook.ui.activity.OralBookActivity;
import com.garrora.module_oralbook.ui.activity.PrinterActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$oralbook implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both chooseRoleActivity and chooseTeachGradeActivity declare key_book_param with the same
    // code, so either can receive the same extra.
    atlas.put("/oralbook/chooseRoleActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseRoleActivity.class, "/oralbook/chooseroleactivity", "oralbook", new HashMap<String, Integer>() {{put("key_book_param", 9); }}, -1, -2147483648));
    // The key ends in "chooseRoleDialog" without an Activity suffix, even though the class is
    // ChooseRoleDialogActivity. Callers must use the key as written.
    atlas.put("/oralbook/chooseRoleDialog", RouteMeta.build(RouteType.ACTIVITY, ChooseRoleDialogActivity.class, "/oralbook/chooseroledialog", "oralbook", null, -1, -2147483648));
    atlas.put("/oralbook/chooseTeachGradeActivity", RouteMeta.build(RouteType.ACTIVITY, ChooseTeachGradeActivity.class, "/oralbook/chooseteachgradeactivity", "oralbook", new HashMap<String, Integer>() {{put("key_book_param", 9); }}, -1, -2147483648));
    atlas.put("/oralbook/oralBookActivity", RouteMeta.build(RouteType.ACTIVITY, OralBookActivity.class, "/oralbook/oralbookactivity", "oralbook", null, -1, -2147483648));
    // The path segment is printActivity, while the class is PrinterActivity. key_bundle is its
    // only extra.
    atlas.put("/oralbook/printActivity", RouteMeta.build(RouteType.ACTIVITY, PrinterActivity.class, "/oralbook/printactivity", "oralbook", new HashMap<String, Integer>() {{put("key_bundle", 9); }}, -1, -2147483648));
  }
}
