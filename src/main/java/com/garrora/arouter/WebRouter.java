/*
 * Opens the shared web-view activity for an H5 address. The public string fields are path
 * constants, some with hash routes, a trailing id= or a %s pattern; they are not final, so other
 * code can reassign them. Every openWebPage overload fills in defaults and calls the
 * eight-argument version. That version ignores an empty url, remembers a non-null activity for
 * LoginInterceptor and navigates from that activity when one is given.
 */
package com.garrora.arouter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.arouter.interceptor.LoginInterceptor;

public class WebRouter {
    /**
     * 校对问题类型页面
     */
    public static String correctingQuestionTypeUrl = "/v1.0.0/correcting-question-type/correcting-question-type.html";
    /**
     * 周报页面
     */
    public static String weeklyUrl = "/v1.5.0/weekly/weekly.html#/";

    public static String activity21DayUrl = "/activePage/21day/index.html?source=705";

    public static String contactUsUrl = "/v1.7.2/contactUs/contact.html";

    public static String treasureBoxUrl = "/v1.7.0/treasureBox/treasureBox.html";

    public static String teamRankUrl = "/v1.7.0/teamRank/teamRank.html";

    /**
     * Ends with "id=", so appending a value gives the id query parameter.
     */
    public static String chooseResultUrl = "/v1.7.3/choose/#/result?id=";

    public static String chooseChoiceUrl  = "/v1.7.3/choose/#/choice";

    /**
     * Three %s slots, filled in order for id, wrong and finishedAPP. For example, formatting with
     * "7", "1", "0" gives "/v1.7.3/choose/#/choice?id=7&wrong=1&finishedAPP=0".
     */
    public static String chooseChoiceFormatUrl  = "/v1.7.3/choose/#/choice?id=%s&wrong=%s&finishedAPP=%s";

    public static String competitionTransferUrl = "/v1.7.1/competition#/Transfer";

    public static String competitionResultUrl = "/v1.7.1/competition#/Result";

    public static String normalCompetitionResultUrl = "/v1.7.1/competition/#/normal/Result";


    /**
     * WebView内加载H5页面
     *
     * @param url
     */
    public static void openWebPage(String url) {
        // Defaults: no activity, empty title, null bundle, web type 0, no login, no transition and
        // the title shown.
        openWebPage(null, "", url, null, 0, false, false, false);
    }

    /**
     * WebView内加载H5页面
     *
     * @param title
     * @param url
     */
    public static void openWebPage(String url, String title) {
        openWebPage(null, title, url, null, 0, false, false, false);
    }

    public static void openWebPage(String url, int webView) {
        // The int parameter named webView is passed on as key_web_type.
        openWebPage(null, "", url, null, webView, false, false, false);
    }

    /**
     * WebView内加载H5页面
     *
     * @param url
     * @param hideTitle
     */
    public static void openWebPage(String url, boolean hideTitle) {
        // Only hideTitle differs from the single-argument form.
        openWebPage(null, "", url, null, 0, false, false, hideTitle);
    }

    /**
     * WebView内加载H5页面
     *
     * @param activity
     * @param title
     * @param url
     * @param bundle
     * @param needLogin
     */
    public static void openWebPage(Activity activity, String title, String url, Bundle bundle, boolean needLogin) {
        // The only overload that takes a login flag with a default web type of 0.
        openWebPage(activity, title, url, bundle, 0, needLogin, false, false);
    }

    /**
     * WebView内加载H5页面
     *
     * @param activity
     * @param title
     * @param url
     */
    public static void openWebPage(Activity activity, String title, String url, Bundle bundle, int webType, boolean needLogin, boolean toDown2Top) {
        openWebPage(activity, title, url, bundle, webType, needLogin, toDown2Top, false);
    }

    public static void openWebPage(Activity activity, String url, boolean needLogin, int webType) {
        openWebPage(activity, "", url, null, webType, needLogin, false, false);
    }

    public static void openWebPage(Activity activity, String title, String url, Bundle bundle, int webType, boolean needLogin, boolean toDown2Top, boolean hideTitle) {
        // A null or empty url makes the whole call do nothing, so no activity is remembered
        // either.
        if (!TextUtils.isEmpty(url)) {
            if (activity != null) {
                // Overloads that pass no activity never reach this call.
                LoginInterceptor.rememberActivity(activity);
            }
            Postcard postcard = ARouter.getInstance()
                    .build("/common/webActivity")                //webView
                    .withString("url", url)
                    .withBundle("bundle", bundle)
                    .withInt("key_web_type", webType)
                    .withBoolean("key_is_hide_title", hideTitle)
                    .withBoolean("NEED_LOGIN", needLogin);
            // The title extra is added only when non-empty, so the "" passed by the short
            // overloads leaves it unset.
            if (!TextUtils.isEmpty(title)) {
                postcard.withString("title", title);
            }
            if (toDown2Top) {
                postcard.withTransition(-1, -1);
            }

            // With an activity, the page starts from it. Without one, ARouter's own context is
            // used.
            if (activity != null) {
                postcard.navigation(activity);
            } else {
                postcard.navigation();
            }
        }
    }
}
