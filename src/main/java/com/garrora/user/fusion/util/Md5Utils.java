/*
 * Hashes a string with MD5 into 32 lowercase hex characters and returns an empty string if MD5 is
 * unavailable.
 */
package com.garrora.user.fusion.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5计算工具类
 */
public class Md5Utils {
    /**
     * 计算MD5，返回小写十六进制字符串
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bs = md.digest(string.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : bs) {
                String tem = Integer.toHexString(0xFF & b);
                // A byte below 16 gives a single hex digit, so the leading zero keeps each byte at
                // two characters.
                if (tem.length() < 2) {
                    hexString.append("0");
                }
                hexString.append(tem);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // 不支持MD5时返回空串
        }
        return "";
    }
}
