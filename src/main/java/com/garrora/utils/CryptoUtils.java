/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the results as Base64 text; it
 * also builds MD5 request signatures. The key comes from the app secret and the IV from the app id
 * bytes. Both Cipher objects are static and are created lazily by initCiphers. Each doFinal runs
 * under the class lock because one Cipher instance cannot serve several threads at once. sign
 * gathers form or query parameters, sorts and joins them with mapToQuery, appends the secret and
 * the suffix, URL-decodes the string and hashes it with Md5Utils.
 */
package com.garrora.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CryptoUtils {

    
    private static volatile Cipher encryptCipher;

    
    private static volatile Cipher decryptCipher;

    
    /**
     * Static synchronized, so it holds the same CryptoUtils.class monitor as the lazy checks and
     * the doFinal blocks. AES needs a 16, 24 or 32 byte key and CBC needs a 16 byte IV. If init
     * throws, the field is already assigned, so later calls skip re-initialising; their doFinal
     * then throws and encrypt and decrypt return their input.
     */
    public static synchronized void initCiphers() {
        String appSecret = AppUtils.getAppSecret();
        SecretKeySpec sks = new SecretKeySpec(appSecret.getBytes(), "AES");
        try {
            // 加密
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String appId = AppUtils.getAppId();
            // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            IvParameterSpec iv = new IvParameterSpec(appId.getBytes());
            encryptCipher.init(Cipher.ENCRYPT_MODE, sks, iv);
        } catch (Exception ignore) {
        }
        try {
            // 解密
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String appId = AppUtils.getAppId();
            // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            IvParameterSpec iv = new IvParameterSpec(appId.getBytes());
            decryptCipher.init(Cipher.DECRYPT_MODE, sks, iv);
        } catch (Exception ignore) {
        }
    }

    
    /**
     * Turns %XX escapes into characters and '+' into spaces, so "a=1%202" becomes "a=1 2". Empty
     * or null input, or a malformed escape that makes decode throw, yields "".
     */
    private static String urlDecode(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ret;
        try {
            ret = URLDecoder.decode(new String(url.getBytes(), StandardCharsets.UTF_8), "UTF-8");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }


    /**
     * Null or empty input comes back as is. On any failure, such as bad Base64 or bad padding, the
     * input comes back unchanged, so a caller cannot tell a failed decryption from plaintext.
     */
    public static String decrypt(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                if (decryptCipher == null) {
                    synchronized (CryptoUtils.class) {
                        if (decryptCipher == null) {
                            CryptoUtils.initCiphers();
                        }
                    }
                }
                byte[] data = Base64.decode(content, Base64.DEFAULT);
                synchronized (CryptoUtils.class) {
                    // doFinal resets the cipher to its initialised state, so the shared instance
                    // can be reused with the same IV on the next call.
                    data = decryptCipher.doFinal(data);
                }
                return new String(data);
            } else {
                return content;
            }
        } catch (Exception ignore) {
        }
        return content;
    }

    /**
     * A null content makes getBytes throw; that is caught, so null comes back, and any other
     * failure also returns the input unchanged.
     */
    public static String encrypt(String content) {
        try {
            if (encryptCipher == null) {
                synchronized (CryptoUtils.class) {
                    if (encryptCipher == null) {
                        CryptoUtils.initCiphers();
                    }
                }
            }
            byte[] decryptedData;
            synchronized (CryptoUtils.class) {
                decryptedData = encryptCipher.doFinal(content.getBytes());
            }
            // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline; decrypt
            // decodes with the same flag, so round trips match.
            byte[] encryptedData = Base64.encode(decryptedData, Base64.DEFAULT);
            return new String(encryptedData);
        } catch (Exception ignore) {
        }
        return content;
    }

    
    /**
     * Keys come out sorted by the TreeMap. A pair with no value is dropped and a value is cut at a
     * second '=', so "b=2&a=1&c=" gives {a=1, b=2}; for a repeated key the last one wins.
     */
    private static Map<String, String> parseParams(String s) {
        Map<String, String> map = new TreeMap<>();
        if (TextUtils.isEmpty(s)) {
            return map;
        }
        String[] arr = s.split("&");
        for (String str : arr) {
            String[] sp = str.split("=");
            if (sp.length > 1) {
                map.put(sp[0], sp[1]);
            }
        }
        return map;
    }


    /**
     * Splits at '?' into "host", the text before the first '?', and "param", the text up to any
     * second '?'. "/api/list?a=1" gives host "/api/list" and param "a=1"; a URL with no '?' gives
     * an empty map.
     */
    public static Map<String, String> parseUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        try {
            String[] arr = url.split("\\?");
            if (arr.length > 1) {
                map.put("host", arr[0]);
                map.put("param", arr[1]);
            }
        } catch (Exception ignore) {
        }
        return map;
    }

    
    /**
     * Only a POST with a FormBody, or a GET, DELETE or PATCH with a query, adds parameters; every
     * other case signs an empty parameter string. The parts are joined with no separator: params
     * "a=1&b=2", secret S, timestamp 100 and nonce n give
     * "a=1&b=2Stimestamp=100&nonce=n&device-id=" plus the device id. That string is decoded and
     * then hashed, so the server must build the same decoded text.
     */
    public static String sign(Request request, String appSecret, String nonce, long timestamp) {
        String requestParams;
        if (request.method().equals("POST")) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                Map<String, String> postParams = formBodyToMap((FormBody) requestBody);
                requestParams = mapToQuery(postParams);
            } else {
                // 非FormBody, 不处理
                requestParams = "";
            }
        } else if (request.method().equals("GET") || request.method().equals("DELETE")
                || request.method().equals("PATCH")) {
            String[] urlWithParams = request.url().url().toString().split("\\?");
            if (urlWithParams.length > 1) {
                Map<String, String> queryMap = parseParams(urlWithParams[1]);
                requestParams = mapToQuery(queryMap);
            } else {
                // 不包含请求参数, 不处理
                requestParams = "";
            }
        } else {
            requestParams = "";
        }
        String urlDecoded = urlDecode(requestParams + appSecret + buildSignSuffix(nonce, timestamp));
        return Md5Utils.md5(urlDecoded);
    }


    /**
     * These fields keep this fixed order and are not sorted together with the request parameters.
     */
    private static String buildSignSuffix(String nonce, long timestamp) {
        return "timestamp=" + timestamp + "&nonce=" + nonce + "&device-id=" + DensityUtils.getDeviceId();
    }

    
    /**
     * Names and values stay percent-encoded as sent, and sign's urlDecode decodes them later; a
     * repeated name keeps only its last value.
     */
    public static Map<String, String> formBodyToMap(FormBody requestBody) {
        Map<String, String> sortedMap = new TreeMap<>();
        if (requestBody == null) {
            return sortedMap;
        }
        for (int i = 0; i < requestBody.size(); i++) {
            sortedMap.put(requestBody.encodedName(i), requestBody.encodedValue(i));
        }
        return sortedMap;
    }

    
    /**
     * Copying into a TreeMap joins even a HashMap in key order; values are trimmed and a null
     * value throws. Each pair gets a leading '&' and replaceFirst removes only the first one, so
     * {b=" 2", a="1"} gives "a=1&b=2" and an empty map gives "".
     */
    public static String mapToQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            String key = p.getKey();
            String value = p.getValue();
            value = value.trim();
            sb.append("&").append(key).append("=").append(value);
        }
        String s = sb.toString();
        s = s.replaceFirst("&", "");
        return s;
    }


    /**
     * Decodes the URL-safe alphabet, with '-' and '_' in place of '+' and '/', and returns the
     * input unchanged if decoding throws.
     */
    public static String base64Decode(String base64Str) {
        try {
            return new String(Base64.decode(base64Str, Base64.URL_SAFE));
        } catch (Exception e) {
            e.printStackTrace();
            return base64Str;
        }
    }
}
