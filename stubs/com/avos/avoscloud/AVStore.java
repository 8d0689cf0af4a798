/* Part of the stand-in for LeanCloud (com.avos.avoscloud): the in-process store that plays LeanCloud's server.
 * Records by class name -> objectId -> field map (objectId, createdAt, updatedAt as Date, pointers as bare AVObjects),
 * saved as plain JSON in the app's files folder after every write; plus the JSON and subclass helpers of the SDK. */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

final class AVStore {
    private static final String FILE = "avstore.json";
    private static final Map<String, LinkedHashMap<String, HashMap<String, Object>>> classes = new LinkedHashMap<>();
    private static final Map<String, Class<? extends AVObject>> subclasses = new HashMap<>();
    private static final Random random = new Random();

    private AVStore() {
    }

    // ---- records ----

    @SuppressWarnings("unchecked")
    static synchronized void load(Context context) {
        classes.clear();
        File file = new File(context.getFilesDir(), FILE);
        if (!file.isFile()) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(new FileInputStream(file), bytes);
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String className = names.next();
                JSONObject records = json.getJSONObject(className);
                for (Iterator<String> ids = records.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    table(className).put(id, (HashMap<String, Object>) toStored(decode(records.get(id))));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e("AVOSCloud", "cannot read " + file, e);
        }
    }

    static synchronized void save() {
        if (AVOSCloud.applicationContext == null) return;
        File file = new File(AVOSCloud.applicationContext.getFilesDir(), FILE);
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, LinkedHashMap<String, HashMap<String, Object>>> t : classes.entrySet()) {
                JSONObject records = new JSONObject();
                for (Map.Entry<String, HashMap<String, Object>> r : t.getValue().entrySet()) {
                    records.put(r.getKey(), encode(r.getValue()));
                }
                json.put(t.getKey(), records);
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException | JSONException e) {
            Log.e("AVOSCloud", "cannot write " + file, e);
        }
    }

    static synchronized LinkedHashMap<String, HashMap<String, Object>> table(String className) {
        LinkedHashMap<String, HashMap<String, Object>> table = classes.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            classes.put(className, table);
        }
        return table;
    }

    static synchronized HashMap<String, Object> get(String className, String objectId) {
        return objectId == null ? null : table(className).get(objectId);
    }

    static synchronized void remove(String className, String objectId) {
        table(className).remove(objectId);
        save();
    }

    static synchronized String newId() {
        return String.format("%024x", new BigInteger(96, random));
    }

    /** Field value of a record; "a.b" looks into nested maps. */
    @SuppressWarnings("rawtypes")
    static Object field(Map record, String key) {
        if (record.containsKey(key) || key.indexOf('.') < 0) return record.get(key);
        Object value = record;
        for (String part : key.split("\\.")) {
            value = value instanceof Map ? ((Map) value).get(part) : null;
        }
        return value;
    }

    /** The stored form of a value: bare pointers, HashMap, ArrayList, String, numbers, booleans, Date. */
    @SuppressWarnings("rawtypes")
    static Object toStored(Object value) {
        value = unwrap(value);
        if (value instanceof AVObject) {
            AVObject object = (AVObject) value;
            if (object.objectId == null) {
                try {
                    object.save();
                } catch (AVException e) {
                    throw new IllegalStateException(e);
                }
            }
            AVObject pointer = new AVObject(object.className);
            pointer.objectId = object.objectId;
            return pointer;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                map.put(String.valueOf(e.getKey()), toStored(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (Collection) value) list.add(toStored(o));
            return list;
        }
        if (value instanceof CharSequence) return value.toString();
        return value;
    }

    /** Loads a record into an object; pointers named in includes ("a" or "a.b") are filled from their records. */
    static void fill(AVObject object, String className, Map<String, Object> record, Collection<String> includes) {
        object.objectId = (String) record.get("objectId");
        object.createdAt = (Date) toStored(record.get("createdAt"));
        object.updatedAt = (Date) toStored(record.get("updatedAt"));
        object.data.clear();
        object.dirty.clear();
        for (Map.Entry<String, Object> e : record.entrySet()) {
            String key = e.getKey();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")
                    || (className.equals("_User") && key.equals("password"))) continue;
            boolean fetch = false;
            List<String> sub = new ArrayList<>();
            for (String include : includes) {
                if (include.equals(key)) fetch = true;
                if (include.startsWith(key + ".")) {
                    fetch = true;
                    sub.add(include.substring(key.length() + 1));
                }
            }
            object.data.put(key, out(e.getValue(), fetch, sub));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object out(Object value, boolean fetch, List<String> includes) {
        if (value instanceof AVObject) {
            AVObject pointer = (AVObject) value;
            AVObject object = newObject(pointer.className, null);
            object.objectId = pointer.objectId;
            HashMap<String, Object> record = fetch ? get(pointer.className, pointer.objectId) : null;
            if (record != null) fill(object, pointer.className, record, includes);
            return object;
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                map.put(e.getKey(), out(e.getValue(), false, includes));
            }
            return map;
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) list.add(out(o, fetch, includes));
            return list;
        }
        if (value instanceof Date) return new Date(((Date) value).getTime());
        return value;
    }

    // ---- subclasses ----

    static String classNameOf(Class<?> clazz) {
        AVClassName name = clazz.getAnnotation(AVClassName.class);
        if (name != null) return name.value();
        if (AVUser.class.isAssignableFrom(clazz)) return "_User";
        return clazz.getSimpleName();
    }

    static synchronized void register(String className, Class<? extends AVObject> clazz, boolean replace) {
        if (replace || !subclasses.containsKey(className)) subclasses.put(className, clazz);
    }

    /** A new object of the class registered for className (clazz wins when given). */
    static AVObject newObject(String className, Class<? extends AVObject> clazz) {
        if (clazz == null) {
            synchronized (AVStore.class) {
                clazz = subclasses.get(className);
            }
        }
        if (clazz != null) return instantiate(clazz);
        return "_User".equals(className) ? new AVUser() : new AVObject(className);
    }

    static <T> T instantiate(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
    }

    // ---- JSON, as the SDK writes and reads it ----

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A Date from an ISO string, a {__type: Date, iso} map, a Date or milliseconds; otherwise null. */
    @SuppressWarnings("rawtypes")
    static Date toDate(Object value) {
        value = unwrap(value);
        if (value instanceof Date) return (Date) value;
        if (value instanceof Number) return new Date(((Number) value).longValue());
        if (value instanceof Map) value = ((Map) value).get("iso");
        if (!(value instanceof String)) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse((String) value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Java value -> org.json value (AVObject as Pointer/Object, Date as {__type: Date}). */
    @SuppressWarnings("rawtypes")
    static Object encode(Object value) {
        try {
            value = unwrap(value);
            if (value == null) return JSONObject.NULL;
            if (value instanceof AVObject) return ((AVObject) value).toJSON(true);
            if (value instanceof Date) {
                return new JSONObject().put("__type", "Date").put("iso", iso((Date) value));
            }
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Object o : ((Map) value).entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    json.put(String.valueOf(e.getKey()), encode(e.getValue()));
                }
                return json;
            }
            if (value instanceof Collection) {
                JSONArray json = new JSONArray();
                for (Object o : (Collection) value) json.put(encode(o));
                return json;
            }
            if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
            return value.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** JSON or Java value -> Java: HashMap, ArrayList, AVObject for Pointer/Object maps, Date for Date maps. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object decode(Object value) {
        value = unwrap(value);
        if (value instanceof Map) {
            Map map = (Map) value;
            Object type = map.get("__type");
            if ("Date".equals(type)) return toDate(map);
            if ("Pointer".equals(type) || "Object".equals(type)) {
                AVObject object = newObject(String.valueOf(map.get("className")), null);
                fillFromMap(object, map);
                return object;
            }
            HashMap<String, Object> result = new HashMap<>();
            for (Object o : map.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                result.put(String.valueOf(e.getKey()), decode(e.getValue()));
            }
            return result;
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object o : (Collection) value) list.add(decode(o));
            return list;
        }
        return value;
    }

    /** What the SDK hands back for a value after it went to the server and back as JSON. */
    static Object viaJson(Object value) {
        try {
            return decode(new JSONArray(new JSONArray().put(encode(value)).toString()).get(0));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** AVUtils' copy: objectId, createdAt, updatedAt into the object, every other key decoded into its fields. */
    @SuppressWarnings("rawtypes")
    static void fillFromMap(AVObject object, Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            String key = String.valueOf(e.getKey());
            if (key.equals("objectId")) object.objectId = e.getValue() == null ? null : e.getValue().toString();
            else if (key.equals("createdAt")) object.createdAt = toDate(e.getValue());
            else if (key.equals("updatedAt")) object.updatedAt = toDate(e.getValue());
            else if (!key.equals("__type") && !(key.equals("className") && map.containsKey("__type"))) {
                object.data.put(key, decode(e.getValue()));
            }
        }
    }

    /** org.json objects, arrays and NULL as Map, List and null; Java arrays as List. */
    static Object unwrap(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) list.add(json.opt(i));
            return list;
        }
        if (value.getClass().isArray() && !(value instanceof byte[])) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
            return list;
        }
        return value;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}
