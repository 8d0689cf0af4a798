/*
 * Extracts one chat history entry into a new HistoryMessage: the message text from the first
 * element of payload.bodies, and the sender's name and avatar from payload.ext. A non-object
 * element yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.HistoryMessage;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class HistoryMessageParser implements JsonDeserializer<HistoryMessage> {
    @Override
    public HistoryMessage deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        HistoryMessage historyMessage = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();
            // The element must contain a payload object that holds an ext object and a bodies
            // array with at least one object. Only bodies[0] is read; any further bodies are
            // ignored.
            JsonObject payload = jsonO.getAsJsonObject("payload");
            JsonObject ext = payload.getAsJsonObject("ext");
            JsonObject bodies = payload.getAsJsonArray("bodies").get(0).getAsJsonObject();
            historyMessage = new HistoryMessage();
            historyMessage.setMsg(JsonProcessor.getJson2String(bodies, "msg"));
            historyMessage.setName(JsonProcessor.getJson2String(ext, "name"));
            historyMessage.setAvatar(JsonProcessor.getJson2String(ext, "avatar"));

        }
        return historyMessage;
    }
}
