/*
 * Saves one draft Post per id as JSON in a preferences file named pref_temp_post followed by that
 * id. It reads the draft back and can wipe that file. Errors from serializing or parsing are
 * swallowed rather than thrown.
 */
package com.evtelio.android.keeper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.Post;

public class PostKeeper {
    
    private static final String PREF_NAME = "pref_temp_post";
    private static final String PREF_KEY_JSON = "pref_key_json";
    

    public static boolean keepPost(Post post, String oid) {
        String json = "";
        Gson gson = new Gson();
        // If toJson throws, the initial empty json is stored, and readPost later reads it back as
        // null.
        try {
            json = gson.toJson(post);
        } catch (Exception e) {
        }
        // The id is appended directly to the file name, so each id has its own file and a null id
        // opens one ending in "null".
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + oid, 32768);
        return pref.edit().putString(PREF_KEY_JSON, json).commit();
    }
    
    public static Post readPost(String oid) {
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + oid, 32768);
        String json = pref.getString(PREF_KEY_JSON, "");
        Post post = null;
        // Returns null when no draft is stored or the stored JSON fails to parse.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                post = gson.fromJson(json, Post.class);
            } catch (Exception e) {
            }
        }
        return post;
    }
    
    public static boolean clear(String oid) {
        // Clears every key in this id's file and returns commit()'s result.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + oid, 32768);
        return pref.edit().clear().commit();
    }

}
