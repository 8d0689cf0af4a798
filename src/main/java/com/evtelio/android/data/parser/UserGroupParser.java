/*
 * Wraps a Group in a new UserGroup: the same JSON object is passed whole to the Gson context as
 * Group, so its fields sit at the top level, not under a nested key. Input that is not a JSON
 * object returns null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Group;
import com.evtelio.android.data.bean.UserGroup;

import java.lang.reflect.Type;

public class UserGroupParser implements JsonDeserializer<UserGroup> {

    @Override
    public UserGroup deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) throws JsonParseException {
        UserGroup userGroup = null;
        if (json.isJsonObject()) {
            userGroup = new UserGroup();
            Group group = context.deserialize(json, Group.class);
            userGroup.setGroup(group);
        }
        return userGroup;
    }

}
