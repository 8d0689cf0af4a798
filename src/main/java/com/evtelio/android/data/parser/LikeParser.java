/*
 * Turns a JSON object into a Like, taking the instance Like.get returns for the oid when it is
 * non-null and otherwise creating one with that oid. Post id, status and timestamps are then read
 * with the like's current values passed as defaults. An optional creator object is deserialized as
 * a User through the Gson context, and a non-object element yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Like;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class LikeParser implements JsonDeserializer<Like> {
    @Override
    public Like deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        Like like = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            long oid = JsonProcessor.getJson2Long(jsonO, "oid");
            // Because an existing Like is reused, anything not overwritten below, such as the
            // creator when that key is absent, keeps what the object already held.
            like = Like.get(oid);
            if (null == like) {
                like = new Like();
                like.setOid(oid);
            }
            like.setPost_id(JsonProcessor.getJson2Long(jsonO, "post_id", like.getPost_id()));
            like.setStatus(JsonProcessor.getJson2Integer(jsonO, "status", like.getStatus()));
            like.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time", like.getCreate_time()));
            like.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time", like.getUpdate_time()));
            if(jsonO.has("creator")) {
                JsonObject userJson = jsonO.getAsJsonObject("creator");
                User user = context.deserialize(userJson, User.class);
                like.setCreator(user);
            }
        }
        return like;
    }
}
