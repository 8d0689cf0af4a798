/*
 * Stores tag data in the "pref_tags" SharedPreferences file of the application instance, using
 * Gson to turn a Tag into JSON and back.
 */
package com.evtelio.android.keeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.Tag;
import com.evtelio.android.util.DeviceUtil;

/**
 * Keep tags data
 */
public class TagsKeeper {

    private static final String PREF_NAME = "pref_tags";

    private static final String PREF_KEY_HOT_TAGS = "pref_key_hot_tags";
    private static final String PREF_KEY_TAG_SELECTED = "pref_key_tag_selected";

    /**
     * 保存标签
     */
    public static boolean keepTags(Tag tags) {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String json = new Gson().toJson(tags);
        // The key ends with the system language, so each language keeps its own tags, and readTags
        // only finds tags saved under the current language; commit writes synchronously and
        // returns whether the write succeeded.
        return pref.edit().putString(PREF_KEY_HOT_TAGS + DeviceUtil.getSystemLang(), json)
                .commit();
    }

    /**
     * 读取标签数据
     */
    public static Tag readTags() {
        Tag tag = null;
        SharedPreferences pref = Application.getInstance().getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        String json = pref.getString(PREF_KEY_HOT_TAGS + DeviceUtil.getSystemLang(), "");
        // A missing key reads back as the empty default, so the method returns null when nothing
        // was saved for this language.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            tag = gson.fromJson(json, Tag.class);
        }
        return tag;
    }

    /**
     * 保存用户选中的标签
     */
    public static void saveSelectedTag(String tag) {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(
                PREF_NAME, Context.MODE_APPEND);
        // The key starts with the current user's oid, so each user has a separate selected tag;
        // the commit result is not returned.
        pref.edit().putString(UserKeeper.readOid() + PREF_KEY_TAG_SELECTED,
                tag).commit();
    }
}
