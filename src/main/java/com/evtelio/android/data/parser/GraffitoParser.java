/*
 * Reads the "graffito" array of a JSON object into a list of strings and stores it on a new
 * Graffito. Any element that is not a JSON object yields null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Graffito;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GraffitoParser implements JsonDeserializer<Graffito> {
    @Override
    public Graffito deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        Graffito graffito = null;
        if (json.isJsonObject()) {
            JsonObject jsonO = json.getAsJsonObject();

            graffito = new Graffito();
            // The key must be present and hold an array whose entries are primitives, because
            // getAsString is called on each one; the list keeps the array order.
            JsonArray arrayGraffito = jsonO.getAsJsonArray("graffito");
            ArrayList<String> graffitos = new ArrayList<>();
            for (int i = 0; i < arrayGraffito.size(); ++i) {
                String temp = arrayGraffito.get(i).getAsString();
                graffitos.add(temp);
            }
            graffito.setGraffito(graffitos);

        }
        return graffito;
    }
}
