package com.evtelio.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Calendar calendar, String pattern) {
        return formatDate(calendar.getTimeInMillis(), pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 解析 yyyy-MM-dd（也接受 yyyy-M-d）。调用方都直接使用结果，
     * 所以空值或格式不对时返回当前时间。
     */
    public static Date parseDate(String date) {
        return parseDate(date, DEFAULT_PATTERN);
    }

    public static Date parseDate(String date, String pattern) {
        if (date == null) {
            return new Date();
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** 按生日（yyyy-MM-dd）算周岁：今年生日未到的少算一岁。 */
    public static int getAge(String birthday) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDate(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < cal.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
