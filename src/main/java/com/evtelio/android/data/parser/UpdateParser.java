/*
 * Fills a new Update from a JSON object describing a version check: platform, latest version,
 * message and download link as strings, plus three flags. Input that is not a JSON object returns
 * null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Update;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class UpdateParser implements JsonDeserializer<Update> {

    @Override
    public Update deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Update update = null;
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            update = new Update();
            update.setPlatform(JsonProcessor.getJson2String(object, "platform"));
            update.setLatest_version(JsonProcessor.getJson2String(object, "latest_version"));
            update.setUpdate_message(JsonProcessor.getJson2String(object, "update_message"));
            // Each flag is true only when its value reads as the string "1"; any other value, such
            // as "0" or "true", gives false.
            update.setForced_update("1".equals(JsonProcessor.getJson2String(object, "forced_update")));
            update.setHas_update("1".equals(JsonProcessor.getJson2String(object, "has_update")));
            update.setUser_available("1".equals(JsonProcessor.getJson2String(object, "user_available")));
            update.setDownload_link(JsonProcessor.getJson2String(object, "download_link"));
        }
        return update;
    }
}
