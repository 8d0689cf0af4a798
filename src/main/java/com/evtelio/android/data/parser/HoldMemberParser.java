/*
 * Wraps a JSON object in a HoldMember. The whole object, not a nested key, is deserialized as a
 * User through the Gson context, and member_index is read beside it with 0 passed as default.
 * Non-object input yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.HoldMember;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class HoldMemberParser  implements JsonDeserializer<HoldMember> {
    @Override
    public HoldMember deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        HoldMember hold_member = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();

            hold_member = new HoldMember();
            // Because json itself is passed, the user fields and member_index sit at the same
            // level of the input.
            User user = context.deserialize(json, User.class);
            hold_member.setUser(user);
            hold_member.setMember_index(JsonProcessor.getJson2Integer(jsonO,"member_index", 0));

        }
        return hold_member;
    }
}
