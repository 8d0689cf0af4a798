/*
 * Builds a fresh Category from a JSON object: id, name, icon and status, plus the create and
 * update times, for which an explicit 0L default is passed to the JsonProcessor reader.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Category;
import com.evtelio.android.util.JsonProcessor;

import java.lang.reflect.Type;

public class CategoryParser  implements JsonDeserializer<Category> {
    @Override
    public Category deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        // There is no isJsonObject check here, and Gson's getAsJsonObject throws
        // IllegalStateException for an array, a primitive or JSON null. Unlike most parsers here,
        // this one therefore never returns null.
        JsonObject jsonO = json.getAsJsonObject();
        Category category = new Category();
        category.setOid(JsonProcessor.getJson2Long(jsonO, "oid"));
        category.setName(JsonProcessor.getJson2String(jsonO, "name"));
        category.setIcon(JsonProcessor.getJson2String(jsonO, "icon"));
        category.setStatus(JsonProcessor.getJson2Integer(jsonO, "status"));
        category.setCreate_time(JsonProcessor.getJson2Long(jsonO, "create_time", 0L));
        category.setUpdate_time(JsonProcessor.getJson2Long(jsonO, "update_time", 0L));
        return category;
    }
}
