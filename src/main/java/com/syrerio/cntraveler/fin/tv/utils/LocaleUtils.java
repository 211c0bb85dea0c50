/*
 * Handles dial-prefix strings on phone-like text. The formatting overloads hand the input back
 * unchanged. getStringWithoutLocale drops everything up to and including the first dash.
 */
package com.syrerio.cntraveler.fin.tv.utils;

import android.text.TextUtils;

/**
 * 地区区域工具类
 */
public class LocaleUtils {
    public static final String ITU_CC_PRC = "+86-";
    public static final int ITU_CC_PRC_CODE = 0;

    private static final boolean LOCALE_PREFIX = false;

    public static final String getLocaleFormatString(String input) {
        return getLocaleFormatString(ITU_CC_PRC_CODE, input);
    }

    /**
     * Keeps only the text after the first dash, so "ab-cd" gives "cd" and "a-b-c" gives "b-c";
     * null, empty or dash-free input comes back as is.
     */
    public static final String getStringWithoutLocale(final String str) {
        String result = str;
        if (!TextUtils.isEmpty(result)) {
            int dashIndex = result.indexOf('-');
            if (dashIndex >= 0) {
                result = result.substring(dashIndex + 1);
            }
        }

        return result;
    }

    /**
     * The code argument is not read, and number is returned unchanged, null included.
     */
    public static final String getLocaleFormatString(int itu_cc, String number) {
        return number;
    }
}
