/*
 * Picks a default language: area "TW", in any case, gives zh_TW, and anything else, including
 * null, gives zh_CN.
 */
package com.drarenor.dap.middleware.iam.util;

import java.util.Locale;

/**
 * @Description 工具类
 */
public class LanguageUtil {


    public static String getDefaultLanguage(String area) {

        if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(area)) {
            return "zh_TW";
        }
        return "zh_CN";
    }

}
