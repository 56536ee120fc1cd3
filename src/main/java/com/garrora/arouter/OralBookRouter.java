/*
 * Opens the oral-book print screen in four modes, and the grade chooser. Each public print helper
 * builds a Bundle holding key_type 1 to 4 and that mode's own keys. It then hands the bundle to
 * openPrint, which nests it under key_bundle, sets NEED_LOGIN to true and navigates without an
 * explicit context. The chooser is started for a result instead.
 */
package com.garrora.arouter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

public class OralBookRouter {

    /**
     * 打开打印页面（类型 1）
     *
     * @param url  图片地址
     * @param name 文件名称
     */
    public static void openPrintBook(String url, String name, String teach, String grade, String term, String bookUnit) {
        Bundle bundle = new Bundle();
        // Type 1 carries the file url and name plus the book location fields teaching, grade, term
        // and unit.
        bundle.putInt("key_type", 1);
        bundle.putString("key_url", url);
        bundle.putString("key_term", term);
        bundle.putString("key_grade", grade);
        bundle.putString("key_file_name", name);
        bundle.putString("key_teaching", teach);
        bundle.putString("key_book_unit", bookUnit);
        openPrint(bundle);
    }

    /**
     * 打开打印页面（类型 2）
     *
     * @param unitId     单元id
     * @param unitTitle  单元标题
     * @param num        数量
     * @param isVertical 是否竖式
     */
    public static void openPrintUnit(long unitId, String unitTitle, int num, boolean isVertical) {
        Bundle bundle = new Bundle();
        // Type 2 identifies a unit by its long id and adds a count and the vertical-layout flag.
        bundle.putInt("key_type", 2);
        bundle.putLong("key_unit_id", unitId);
        bundle.putString("key_unit_title", unitTitle);
        bundle.putInt("key_num", num);
        bundle.putBoolean("key_is_vertical", isVertical);
        openPrint(bundle);
    }

    /**
     * 打开打印页面（类型 3）
     *
     * @param ids 题目id
     */
    public static void openPrintIds(String ids) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", 3);
        bundle.putString("key_ids", ids);
        openPrint(bundle);
    }

    /**
     * 打开打印页面（类型 4）
     *
     * @param ids
     * @param pt
     * @param isRoot
     */
    public static void openPrintIdsWithPt(String ids, int pt, boolean isRoot) {
        // Type 4 holds the same key_ids string as type 3, plus key_pt and key_is_root.
        Bundle bundle = new Bundle();
        bundle.putInt("key_type", 4);
        bundle.putString("key_ids", ids);
        bundle.putInt("key_pt", pt);
        bundle.putBoolean("key_is_root", isRoot);
        openPrint(bundle);
    }

    /**
     * Shared by all four print helpers, so the route path and the NEED_LOGIN flag are set in one
     * place. A mode's keys only reach the page inside key_bundle, never as top-level extras.
     */
    private static void openPrint(Bundle bundle) {
        ARouter.getInstance()
                .build("/oralbook/printActivity")
                .withBundle("key_bundle", bundle)
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }

    /**
     * Started with request code 273, so activity receives the chooser's outcome in
     * onActivityResult under that code.
     */
    public static void openChooseTeachGrade(Activity activity, Parcelable bookParam) {
        ARouter.getInstance()
                .build("/oralbook/chooseTeachGradeActivity")                         //选年级页面
                .withParcelable("key_book_param", bookParam)
                .navigation(activity, 273);
    }
}
