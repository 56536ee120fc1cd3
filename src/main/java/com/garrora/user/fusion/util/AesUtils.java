/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, turns a password string into a
 * 32-character key, and carries ciphertext as uppercase hex text. encryptString turns UTF-8 text
 * into encrypted bytes and then hex. decryptString reverses this through hexToBytes, decrypt and
 * UTF-8 decoding. Failures are logged and come back as null results, not exceptions.
 */
package com.garrora.user.fusion.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public class AesUtils {

    /**
     * Pads the password with '0' characters up to 32, or cuts it to 32, and uses its UTF-8 bytes
     * as the key; a null password is treated as empty. For example, "abc" becomes "abc" followed
     * by 29 zeros, which is 32 ASCII bytes and so a 256-bit key.
     */
    private static SecretKeySpec makeKey(String key) {
        if (key == null) {
            key = "";
        }
        StringBuffer keyStr = new StringBuffer(32);
        keyStr.append(key);
        while (keyStr.length() < 32) {
            keyStr.append("0");
        }
        if (keyStr.length() > 32) {
            keyStr.setLength(32);
        }

        byte[] keyB = null;
        try {
            keyB = keyStr.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LoggerFactory.getLogger("TalFusion").logInfo("cereateKey:" + e);
        }
        SecretKeySpec skey = new SecretKeySpec(keyB, "AES");
        return skey;
    }

    /**
     * Builds the key and IV the same way decrypt does, so text is decryptable only with the same
     * password string. After logging, it returns null if the cipher cannot be set up or the data
     * cannot be processed.
     */
    public static byte[] encrypt(byte[] src, String pwd) {
        try {
            SecretKeySpec key = makeKey(pwd);
            System.out.println(key);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
            IvParameterSpec iv = new IvParameterSpec("asdqwe1234567890".getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").logInfo("AESencrypt:" + e);
            return null;
        }
    }

    /**
     * The result is two hex characters per ciphertext byte; a 5-byte input pads to one 16-byte
     * block, which gives 32 hex characters.
     */
    public static String encryptString(String src, String pwd) {
        byte[] b = null;
        try {
            b = src.getBytes("UTF-8");
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").logInfo("AESEncrypt:" + e);
        }
        return bytesToHex(encrypt(b, pwd));
    }

    /**
     * Returns null after logging on any failure, such as input whose length is not a multiple of
     * the 16-byte block size.
     */
    public static byte[] decrypt(byte[] src, String pwd) {
        try {
            SecretKeySpec key = makeKey(pwd);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
            IvParameterSpec iv = new IvParameterSpec("asdqwe1234567890".getBytes());// 使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(src);
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").logInfo("AESdecrypt" + e);
            return null;
        }
    }

    /**
     * Reads two characters per byte, so a trailing odd character is dropped and input shorter than
     * 2 gives an empty array; "0A" becomes byte 10. A non-hex pair throws NumberFormatException,
     * which decryptString catches, and decrypt then returns null.
     */
    private static byte[] hexToBytes(String src) {
        if (src == null || src.length() < 2) {
            return new byte[0];
        }
        src = src.toLowerCase();
        int l = src.length() / 2;
        byte[] ret = new byte[l];

        for (int i = 0; i < l; i++) {
            ret[i] = (byte) (Integer.parseInt(src.substring(i * 2, i * 2 + 2),
                    16) & 0x00FF);
        }
        return ret;
    }

    /**
     * Accepts the uppercase hex that bytesToHex produces and returns null when decryption fails.
     */
    public static String decryptString(String src, String pwd) {
        byte[] b = null;
        try {
            b = hexToBytes(src);
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").logInfo("AESdecrypt:" + e);
        }
        b = decrypt(b, pwd);
        if (b == null) {
            return null;
        }
        String s = null;
        try {
            s = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LoggerFactory.getLogger("TalFusion").logInfo("AESdecrypt:" + e);
        }
        return s;
    }

    /**
     * Each byte is masked with 0xFF so negative bytes map into 00 to FF. A single-digit result
     * gets a leading zero, so byte 10 becomes "0A".
     */
    public static String bytesToHex(byte[] b) {
        StringBuffer buf = new StringBuffer(b.length * 2);
        int i;

        for (i = 0; i < b.length; i++) {
            // 两位一组，表示一个字节,把字节转换为16进制并添加到StringBuffer中
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                buf.append("0");
            }
            buf.append(s);
        }

        return buf.toString().toUpperCase();
    }

}
