/*
 * Turns a JSON object into a new Accuse bean. It copies the id, the status, both timestamps, and
 * the id and type string of the reported object, and a nested "creator" object is handed to the
 * Gson context to build the User. Any element that is not a JSON object yields null rather than an
 * Accuse.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Accuse;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class AccuseParser implements JsonDeserializer<Accuse> {
    @Override
    public Accuse deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        Accuse accuse = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            accuse = new Accuse();
            accuse.setOid(JsonProcessor.getJson2Long(jsonO, "oid"));
            accuse.setStatus(JsonProcessor.getJson2Integer(jsonO, "status"));
            accuse.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time"));
            accuse.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time"));
            accuse.setAccuse_object(JsonProcessor.getJson2Long(jsonO, "accuse_object"));
            accuse.setAccuse_object_type(JsonProcessor.getJson2String(jsonO, "accuse_object_type"));
            // The creator is optional. When the key is present, its value is read with
            // getAsJsonObject and deserialized through the context, so whichever adapter Gson
            // holds for User builds it.
            if(jsonO.has("creator")) {
                JsonObject userJson = jsonO.get("creator").getAsJsonObject();
                User user = context.deserialize(userJson, User.class);
                accuse.setCreator(user);
            }


        }
        return accuse;
    }
}
