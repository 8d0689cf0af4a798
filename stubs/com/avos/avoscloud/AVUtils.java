/* Stand-in for LeanCloud's AVUtils (com.avos.avoscloud): copies a map or JSON string into an AVObject the way the SDK
 * decodes server data (objectId, createdAt/updatedAt, nested objects as HashMap, arrays as ArrayList,
 * Pointer/Object maps as AVObjects, Date maps as Date). */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AVUtils {
    @SuppressWarnings("rawtypes")
    public static void copyPropertiesFromMapToAVObject(Map map, AVObject object) {
        AVStore.fillFromMap(object, map);
    }

    public static void copyPropertiesFromJsonStringToAVObject(String json, AVObject object) {
        try {
            AVStore.fillFromMap(object, (Map) AVStore.unwrap(new JSONObject(json)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
