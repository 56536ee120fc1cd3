/*
 * Answers whether the device is online and over which transport, reading the active network from
 * the system ConnectivityManager on each call. Nothing is cached, so each result reflects the
 * moment of the call. The no-argument checks use the app-wide context from AppUtils, while
 * getNetworkType takes its own context and turns a mobile network's subtype into a generation
 * label.
 */
package com.garrora.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public class NetworkUtils {
    /**
     * Throws even when reached by reflection, so the class is only used through its static
     * methods.
     */
    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Yields null when the connectivity service is missing or there is no active network; every
     * caller treats null as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Lets callers that hold no Context query the network through the application context.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        return getActiveNetworkInfo(AppUtils.getAppContext());
    }

    /**
     * Both conditions are needed: a network that is active but still connecting counts as
     * unavailable.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /**
     * The type is compared only after the connection check, so a Wi-Fi network that is not yet
     * connected gives false.
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean isMobile() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 网络类型: WIFI / 2G / 3G / 4G / 5G / UNKNOWN / NONE
     */
    public static String getNetworkType(Context context) {
        // Order matters: a missing or unconnected network gives "NONE" before any type is looked
        // at.
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A connected network that is neither Wi-Fi nor mobile gives "UNKNOWN" without reading its
        // subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Example: a connected mobile network with subtype LTE returns "4G"; a subtype not listed
        // below falls to "UNKNOWN".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }
}
