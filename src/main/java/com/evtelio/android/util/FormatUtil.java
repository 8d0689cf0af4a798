package com.evtelio.android.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class FormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 数字：一万以上显示为 N.N万
     */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        long tenth = number / 1000;
        return tenth % 10 == 0 ? (tenth / 10) + "万" : (tenth / 10) + "." + (tenth % 10) + "万";
    }

    /**
     * 帖子时间：刚刚、N分钟前、N小时前、N天前，超过一个月显示日期
     */
    public static String formatPostActiveTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return DateUtil.formatDate(millis, "yyyy-MM-dd");
    }

    /**
     * 用户最近活跃时间
     */
    public static String formatActiveTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚活跃";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前活跃";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前活跃";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前活跃";
        }
        return "30天前活跃";
    }

    /**
     * 活跃度：0 高（1小时内）、1 中（1天内）、2 低
     */
    public static int getActiveness(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < HOUR) {
            return 0;
        }
        if (diff < DAY) {
            return 1;
        }
        return 2;
    }

    /**
     * 话题剩余时间
     */
    public static String formatExpireTime(long remainingMillis) {
        if (remainingMillis <= 0) {
            return "已过期";
        }
        if (remainingMillis >= HOUR) {
            return remainingMillis / HOUR + "小时后消失";
        }
        return Math.max(1, remainingMillis / MINUTE) + "分钟后消失";
    }

    /**
     * 与当前位置的距离（米），位置未知时为 -1
     */
    private static double distance(double lat, double lng) {
        LatLng here = Locator.getLocation();
        if (here == null) {
            return -1;
        }
        float[] results = new float[1];
        Location.distanceBetween(here.latitude, here.longitude, lat, lng, results);
        return results[0];
    }

    /**
     * 与当前位置的距离
     */
    public static String formatDistance(double lat, double lng) {
        double meters = distance(lat, lng);
        if (meters < 0) {
            return "";
        }
        if (meters < 1000) {
            return "1km以内";
        }
        return Math.round(meters / 10) / 100.0f + "km";
    }

    /**
     * 距离等级：0 飞机（>1000km）、1 火车（>100km）、2 汽车（>10km）、3 自行车（>1km）、4 步行
     */
    public static int getDistanceLevel(double lat, double lng) {
        double meters = distance(lat, lng);
        if (meters < 0 || meters > 1000 * 1000) {
            return 0;
        }
        if (meters > 100 * 1000) {
            return 1;
        }
        if (meters > 10 * 1000) {
            return 2;
        }
        if (meters > 1000) {
            return 3;
        }
        return 4;
    }
}
