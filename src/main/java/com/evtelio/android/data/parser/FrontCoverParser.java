/*
 * Reads the "frontcovers" array of a JSON object into a list of strings and wraps it in a new
 * FrontCover. Any element that is not a JSON object yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.FrontCover;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FrontCoverParser implements JsonDeserializer<FrontCover> {
    @Override
    public FrontCover deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        FrontCover frontCover = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();

            frontCover = new FrontCover();
            // The key must be present and hold an array whose entries are primitives, because
            // getAsString is called on every entry; the array order is kept in the list.
            JsonArray arrayCovers = jsonO.getAsJsonArray("frontcovers");
            ArrayList<String> covers = new ArrayList<>();
            for (int i = 0; i < arrayCovers.size(); ++i) {
                String temp = arrayCovers.get(i).getAsString();
                covers.add(temp);
            }
            frontCover.setCovers(covers);

        }
        return frontCover;
    }
}
