/*
 * Builds a new Friend from a JSON object: id, type string, status, the current_user id and both
 * timestamps, with the nested "user" object deserialized into a User through the Gson context. A
 * non-object element gives null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Friend;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class FriendParser implements JsonDeserializer<Friend> {
    @Override
    public Friend deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
        Friend friend = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            friend = new Friend();
            friend.setOid(JsonProcessor.getJson2Long(jsonO, "oid"));
            friend.setType(JsonProcessor.getJson2String(jsonO, "type"));
            friend.setStatus(JsonProcessor.getJson2Integer(jsonO, "status"));
            // current_user is kept as a bare long id, while the related person arrives in full
            // under the "user" key below.
            friend.setCurrent_user(JsonProcessor.getJson2Long(jsonO, "current_user"));
            friend.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time"));
            friend.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time"));
            // The user key is optional; when it is absent, the Friend is returned with no user
            // set.
            if(jsonO.has("user")) {
                JsonObject userJson = jsonO.getAsJsonObject("user");
                User user = context.deserialize(userJson, User.class);
                friend.setUser(user);
            }
        }
        return friend;
    }
}
