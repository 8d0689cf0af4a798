/*
 * Reads the tags array of a JSON object into a new Tag holding a list of strings in array order;
 * input that is not a JSON object yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Tag;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TagParser implements JsonDeserializer<Tag> {

    @Override
    public Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Tag tag = null;
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            tag = new Tag();
            // The tags key is expected to hold an array, and each element is read with
            // getAsString, so elements must be primitives such as strings or numbers.
            JsonArray arrayTags = object.getAsJsonArray("tags");
            ArrayList<String> tags = new ArrayList<String>();
            for (int i = 0; i < arrayTags.size(); i++) {
                String temp = arrayTags.get(i).getAsString();
                tags.add(temp);
            }
            tag.setTags(tags);
        }
        return tag;
    }
}
