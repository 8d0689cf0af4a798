/*
 * Builds a HotCategory whose only content is a Category deserialized from the same JSON object
 * through the Gson context. Whatever Category adapter that context holds does the field reading,
 * and non-object input returns null.
 */
package com.evtelio.android.data.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evtelio.android.data.bean.Category;
import com.evtelio.android.data.bean.HotCategory;

import java.lang.reflect.Type;

public class HotCategoryParser  implements JsonDeserializer<HotCategory> {
    @Override
    public HotCategory deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        HotCategory hot = null;
        if (json.isJsonObject()) {

            hot = new HotCategory();
            Category category = context.deserialize(json, Category.class);
            hot.setCategory(category);

        }
        return hot;
    }
}
