/*
 * Maps language codes from AccountApiConfig to Locales and turns them into "language-COUNTRY"
 * tags, which are appended to URLs as the talaccsdklanguage query parameter. Unknown codes fall
 * back to the first system locale, or to the JVM default if that lookup throws.
 */
package com.garrora.user.fusion.util;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.garrora.user.fusion.config.AccountApiConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：语言工具类
 */
public class TalAccLanguageUtils {
    /**
     * Two keys point to simplified Chinese and two to Hong Kong Chinese, so each alias resolves
     * the same as its main code.
     */
    private static Map<String, Locale> localeMap = new HashMap<String, Locale>() {
        {
            put(AccountApiConfig.LanguageCodes.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE); //中文
            put(AccountApiConfig.LanguageCodes.HONG_KONG_CHINESE, new Locale("zh", "HK"));    //繁体
            put(AccountApiConfig.LanguageCodes.SIMPLIFIED_CHINESE_ALIAS, Locale.SIMPLIFIED_CHINESE); //中文
            put(AccountApiConfig.LanguageCodes.HONG_KONG_CHINESE_ALIAS, new Locale("zh", "HK"));    //繁体
        }
    };

    public static String localeToTag(Locale locale) {
        // Null gives "default", Locale.SIMPLIFIED_CHINESE gives "zh-CN", and a locale with no
        // country gives a tag ending in "-", such as "en-".
        return locale == null ? "default" : (locale.getLanguage() + "-" + locale.getCountry());
    }

    public static String tagForKey(String key) {
        return localeToTag(localeFor(key));
    }

    public static boolean hasLocale(String key) {
        return localeMap.containsKey(key);
    }

    public static Locale localeFor(String key) {
        if (hasLocale(key)) {
            return localeMap.get(key);
        } else {
            return currentLocale();
        }
    }

    public static Locale currentLocale() {
        try {
            // Resources.getSystem carries the device-wide configuration, so an app-level locale
            // override is not seen here.
            return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        } catch (Exception e) {
            return Locale.getDefault();
        }
    }

    /**
     * Adds the parameter with "&" when the URL already has a "?" and with "?" otherwise; sourceUrl
     * must not be null. With the Hong Kong code, "/page" becomes "/page?talaccsdklanguage=zh-HK"
     * and "/page?a=1" becomes "/page?a=1&talaccsdklanguage=zh-HK".
     */
    public static String appendLanguageParam(String sourceUrl, String lanCode) {
        String langParam = "talaccsdklanguage" + "=" + tagForKey(lanCode);
        StringBuilder stringBuilder = new StringBuilder(sourceUrl);
        if (sourceUrl.contains("?")) {
            stringBuilder.append("&").append(langParam);
        } else {
            stringBuilder.append("?").append(langParam);
        }
        return stringBuilder.toString();
    }

}
