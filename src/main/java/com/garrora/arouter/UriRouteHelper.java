/*
 * Starts the main activity and turns an incoming URI into a page id plus an optional Bundle.
 * parseUri compares the URI path with fixed path constants and returns a RouteResult. Only the web
 * path also pulls an address and title into a bundle. The navigate methods use CLEAR_TOP with
 * SINGLE_TOP, so an existing main activity is reused and everything above it is cleared. NEW_TASK
 * allows starting from a non-activity context.
 */
package com.garrora.arouter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

public class UriRouteHelper {
    /**
     * File.separator is "/" on Android, so scanCodePath is "/scanCode". parseUri compares it
     * exactly and case-sensitively with uri.getPath().
     */
    public static final String scanCodePath = File.separator + "scanCode";
    public static final String homePagePath = File.separator + "homePage";
    public static final String oralCalHistoryPath = File.separator + "oralCalHistory";
    public static final String webPath = File.separator + "web";
    public static final String onlinePracticeListPath = File.separator + "onlinePracticeListPage";
    public static final String photoCalculationPath = File.separator + "photoCalculation";

    /**
     * 打开主页面
     *
     * @param reqCode
     */
    public static void navigateMainActivity(final int reqCode) {
        // requestCode travels as an int extra, not as an activity request code.
        ARouter.getInstance()
                .build("/app/mainActivity")
                .withInt("requestCode", reqCode)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * 打开主页面，传Bundle数据
     *
     * @param reqCode
     * @param bundle
     */
    public static void navigateMainActivityWithBundle(final int reqCode, final Bundle bundle) {
        ARouter.getInstance()
                .build("/app/mainActivity")
                .withInt("requestCode", reqCode)
                .withBundle("key_bundle", bundle)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }
    /**
     * 对URI参数进行解析
     *
     * @param uri
     * @return
     */
    public static RouteResult parseUri(Uri uri) {
        String path = uri.getPath();
        // 272 is the fallback when no path matches, including a null path, because equals on a
        // constant with a null argument is false.
        int pageId = 272;
        if (scanCodePath.equals(path)) {
            pageId = 277;
        }

        if (homePagePath.equals(path)) {
            pageId = 278;
        }

        if (oralCalHistoryPath.equals(path)) {
            pageId = 279;
        }


        Bundle bundle = null;
        // The checks run one after another, but the path constants differ, so at most one branch
        // changes pageId.
        if (webPath.equals(path)) {
            try {
                // 跳过前 26 个字符，其余部分作为网页地址
                String param = uri.toString().substring(26);
                Uri paramUri = Uri.parse(param);
                // The title is read from the query of the extracted address itself. Without one,
                // only url is stored.
                String title = paramUri.getQueryParameter("title");
                // If exactly 26 characters were present, param is empty: no bundle is made and
                // pageId stays 272.
                if (!TextUtils.isEmpty(param)) {
                    bundle = new Bundle();
                    bundle.putString("url", param);
                    if (!TextUtils.isEmpty(title)) {
                        bundle.putString("title", title);
                    }
                    pageId = 280;
                }

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }

        if (onlinePracticeListPath.equals(path)) {
            pageId = 281;
        }

        if (photoCalculationPath.equals(path)) {
            pageId = 288;
        }

        // bundle is null for every page except a successful web match.
        return new RouteResult(pageId, bundle);
    }

    /**
     * Immutable pair of page id and optional bundle: both fields are set only in the constructor.
     */
    public static class RouteResult {
        private int pageId;
        private Bundle bundle;

        public RouteResult(final int pageId, final Bundle bundle) {
            this.pageId = pageId;
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public int getPageId() {
            return pageId;
        }
    }
}
