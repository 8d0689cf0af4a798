/*
 * Caches one serialized FrontCover per system language in the personal_cover preferences file,
 * with a single save timestamp shared by all languages. keepCover writes the JSON and stamps the
 * current time. readCover parses the entry for the current language. readCoverIfNotExpired parses
 * it only when the timestamp falls before the start of the current hour.
 */
package com.evtelio.android.keeper;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.FrontCover;
import com.evtelio.android.util.DeviceUtil;

import java.util.Calendar;

public class CoverKeeper {

    private static final String PREF_NAME = "personal_cover";
    private static final String PREF_KEY = "system_covers";
    private static final String PREF_TIME = "update_time";
    /**
     * 保存系统封面数据到本地
     * @param cover 系统封面
     * @return 是否保存成功
     */
    public static boolean keepCover(FrontCover cover) {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        String json = new Gson().toJson(cover);
        Editor edit = pref.edit();
        // The timestamp key does not include the language, so saving a cover for one language also
        // resets the age check for every other language's entry.
        edit.putLong(PREF_TIME, System.currentTimeMillis());
        // The key is system_covers followed directly by DeviceUtil.getSystemLang(), so a language
        // change reads a different entry.
        return edit.putString(PREF_KEY + DeviceUtil.getSystemLang(), json).commit();
    }

    /**
     * 读取本地保存的系统封面数据
     * @return 系统封面
     */
    public static FrontCover readCover() {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        String json = pref.getString(PREF_KEY + DeviceUtil.getSystemLang(), "");
        FrontCover cover = null;
        // Returns null when nothing is stored for the current language.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            cover = gson.fromJson(json, FrontCover.class);
        }
        return cover;
    }
    
    /**
     * 读取本地保存的系统封面数据，仅当保存时间早于当前整点时返回
     * @return 系统封面
     */
    public static FrontCover readCoverIfNotExpired() {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        String json = pref.getString(PREF_KEY + DeviceUtil.getSystemLang(), "");
        long time = pref.getLong(PREF_TIME, 0);
        FrontCover cover = null;
        Calendar today = Calendar.getInstance();
        // Moves the time back to the top of the current hour, so 14:37:12 becomes 14:00:00;
        // set(...) leaves the millisecond field unchanged.
        today.set(
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.HOUR_OF_DAY),
                0, 0);
        // A cover saved at 14:05 is returned from 15:00 onward and is null before then. A missing
        // timestamp reads as 0, which always passes this check.
        if (time < today.getTimeInMillis()) {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                cover = gson.fromJson(json, FrontCover.class);
            }
        }
        return cover;
    }
}
