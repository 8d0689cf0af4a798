/*
 * Stores a single Graffito as JSON in its own preferences file and parses it back, returning null
 * when nothing is stored.
 */
package com.evtelio.android.keeper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.Graffito;

public class GraffitosKeeper {
    private static final String PREF_NAME = "pref_graffitos";
    private static final String PREF_KEY_GRAFFITOS = "pref_key_graffitos";

    public static boolean keepGraffitos(Graffito graffito){
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        String json = new Gson().toJson(graffito);
        // Each call replaces the one stored value, so only the most recently kept Graffito can be
        // read.
        return  pref.edit().putString(PREF_KEY_GRAFFITOS, json).commit();
    }

    public static Graffito readGraffitos(){
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        String json = pref.getString(PREF_KEY_GRAFFITOS, "");
        Graffito graffito = null;
        // Empty or missing JSON yields null. Parse errors are not caught here, so any exception
        // from Gson reaches the caller.
        if(!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            graffito = gson.fromJson(json, Graffito.class);
        }
        return graffito;
    }
}
