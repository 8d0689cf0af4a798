/*
 * Copies the two invite codes, the invite count and a status flag from a JSON object into a new
 * Invite, returning null for any non-object element.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Invite;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class InviteParser  implements JsonDeserializer<Invite> {
    @Override
    public Invite deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        Invite invite = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();

            invite = new Invite();
            invite.setFr_invite_code(JsonProcessor.getJson2String(jsonO, "fr_invite_code"));
            invite.setMy_invite_code(JsonProcessor.getJson2String(jsonO, "my_invite_code"));
            // invite_num is read and stored as a string, and status goes through the boolean
            // reader, so no numeric conversion happens in this parser.
            invite.setInvite_num(JsonProcessor.getJson2String(jsonO, "invite_num"));
            invite.setStatus(JsonProcessor.getJson2Boolean(jsonO,"status"));

        }
        return invite;
    }
}
