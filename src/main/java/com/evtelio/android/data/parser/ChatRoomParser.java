/*
 * Maps a JSON object to a ChatRoom whose only populated field is the "group_id" string; every
 * other key in the input is ignored.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.ChatRoom;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class ChatRoomParser implements JsonDeserializer<ChatRoom> {


    @Override
    public ChatRoom deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {

        // The input must be a JSON object, because getAsJsonObject throws for any other kind of
        // element.
        JsonObject jsonO = json.getAsJsonObject();
        ChatRoom chat_room = new ChatRoom();
        chat_room.setGroup_id(JsonProcessor.getJson2String(jsonO, "group_id"));

        return chat_room;
    }

}
