/*
 * Builds or refreshes a Member keyed by group_id and by oid, which here is the user's id. It then
 * reads role and status and deserializes the rest of the object as the member's User. A non-object
 * element yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Member;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class MemberParser implements JsonDeserializer<Member> {
    @Override
    public Member deserialize(JsonElement json, Type typeOfT,
                             JsonDeserializationContext context) throws JsonParseException {
        Member member = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            long user_id = JsonProcessor.getJson2Long(jsonO, "oid");
            long group_id = JsonProcessor.getJson2Long(jsonO, "group_id");
            member = Member.get(group_id, user_id);
            if (null == member) {
                member = new Member();
                // A new member starts with status 0, and that 0 becomes the default passed to the
                // status read below.
                member.setStatus(0);
            }
            member.setGroup_id(group_id);
            member.setRole(JsonProcessor.getJson2Integer(jsonO, "role", member.getRole()));
            member.setStatus(JsonProcessor.getJson2Integer(jsonO, "status", member.getStatus()));
            // remove changes the caller's JsonObject, so after this call the input tree no longer
            // holds a status key.
            jsonO.remove("status");  // the member status must not end up in the user
            User user = context.deserialize(jsonO, User.class);
            member.setUser(user);
        }
        return member;
    }
}
