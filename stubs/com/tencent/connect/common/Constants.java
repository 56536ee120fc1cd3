package com.tencent.connect.common;

/**
 * Stand-in for the QQ SDK's constants (the QQ SDK is not served; this is not it): the request codes
 * of a QQ and a Qzone share, as QqShareHelper.onActivityResult checks them.
 */
public class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
