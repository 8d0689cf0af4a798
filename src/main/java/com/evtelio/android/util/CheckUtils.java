package com.evtelio.android.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,20}$");

    /**
     * 输入字数（按字符计，一个汉字或表情算一个）
     */
    public static int getInputLength(String value) {
        return value == null ? 0 : value.codePointCount(0, value.length());
    }

    /**
     * 字数是否不超过 max
     */
    public static boolean checkInputLength(String value, int max) {
        return getInputLength(value) <= max;
    }

    /**
     * 截取前 max 个字
     */
    public static String cutValueLength(String value, int max) {
        if (getInputLength(value) <= max) {
            return value;
        }
        return value.substring(0, value.offsetByCodePoints(0, max));
    }

    public static boolean checkEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    public static boolean checkPhone(String value) {
        return value != null && PHONE.matcher(value).matches();
    }
}
