/*
 * Maps a JSON object to a fresh SayHi with its read flag, message, creation time and optional
 * sender, the sender going back through the Gson context as User. Unlike the oid-keyed parsers,
 * nothing is looked up or reused, and input that is not a JSON object returns null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.SayHi;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

/**
 * Utility class to convert json to SayHi
 */
public class SayHiParser implements JsonDeserializer<SayHi> {

    @Override
    public SayHi deserialize(JsonElement json, Type typeof,
                             JsonDeserializationContext context) throws JsonParseException {
        SayHi sayHi = null;
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            sayHi = new SayHi();
            sayHi.setRead(JsonProcessor.getJson2Integer(jsonObject, "read"));
            sayHi.setMessage(JsonProcessor.getJson2String(jsonObject, "message"));
            sayHi.setCreate_time(JsonProcessor.getJson2Long(jsonObject, "create_time"));
            if (jsonObject.has("user")) {
                // When the user key is present its value must be an object; getAsJsonObject throws
                // on any other JSON type.
                JsonObject user = jsonObject.get("user").getAsJsonObject();
                User u = context.deserialize(user, User.class);
                sayHi.setUser(u);
            }
        }
        return sayHi;
    }
}
