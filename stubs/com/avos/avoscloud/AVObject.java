/* Stand-in for LeanCloud's AVObject (com.avos.avoscloud): an object of a LeanCloud class, saved to and fetched from
 * the in-process AVStore. Its own fields are transient because Gson reflects over the model subclasses. */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject {
    transient String className;
    transient String objectId;
    transient Date createdAt;
    transient Date updatedAt;
    transient HashMap<String, Object> data = new HashMap<>();
    /** keys put or removed since the last save or fetch */
    transient HashSet<String> dirty = new HashSet<>();
    transient boolean fetchWhenSave;

    public AVObject() {
        className = AVStore.classNameOf(getClass());
        // an @AVClassName model (or the app's AVUser subclass) answers queries made by class name
        if (getClass().isAnnotationPresent(AVClassName.class) || (this instanceof AVUser && getClass() != AVUser.class)) {
            AVStore.register(className, getClass(), false);
        }
    }

    public AVObject(String className) {
        this.className = className;
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject object = AVStore.newObject(className, null);
        object.objectId = objectId;
        return object;
    }

    public static <T extends AVObject> T createWithoutData(Class<T> clazz, String objectId) throws AVException {
        T object = AVStore.instantiate(clazz);
        object.objectId = objectId;
        return object;
    }

    public static <T extends AVObject> void registerSubclass(Class<T> clazz) {
        AVStore.register(AVStore.classNameOf(clazz), clazz, true);
    }

    public String getClassName() {
        return className;
    }

    /** "" until the object is saved or given an id, as the SDK answers. */
    public String getObjectId() {
        return objectId == null ? "" : objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public void remove(String key) {
        data.remove(key);
        dirty.add(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    public Set<String> keySet() {
        return data.keySet();
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    public int getInt(String key) {
        Number value = (Number) data.get(key);
        return value == null ? 0 : value.intValue();
    }

    public long getLong(String key) {
        Number value = (Number) data.get(key);
        return value == null ? 0 : value.longValue();
    }

    public double getDouble(String key) {
        Number value = (Number) data.get(key);
        return value == null ? 0 : value.doubleValue();
    }

    /** An ArrayList (a JSON array or other collection is converted and kept). */
    @SuppressWarnings("rawtypes")
    public List getList(String key) {
        Object value = data.get(key);
        if (value != null && !(value instanceof ArrayList)) {
            value = AVStore.decode(value);
            if (!(value instanceof ArrayList)) return null;
            data.put(key, value);
        }
        return (List) value;
    }

    @SuppressWarnings("unchecked")
    public <V> Map<String, V> getMap(String key) {
        Object value = data.get(key);
        if (value instanceof JSONObject) {
            value = AVStore.decode(value);
            data.put(key, value);
        }
        return value instanceof Map ? (Map<String, V>) value : null;
    }

    /** A stored org.json object, map or JSON string as an org.json object; throws for anything else. */
    public JSONObject getJSONObject(String key) {
        Object value = data.get(key);
        if (value == null || value instanceof JSONObject) return (JSONObject) value;
        try {
            Object json = value instanceof String ? new JSONObject((String) value) : AVStore.encode(value);
            if (json instanceof JSONObject) return (JSONObject) json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(key + " is not a JSON object", e);
        }
        throw new ClassCastException(key + " is not a JSON object");
    }

    /** The pointer under key as an instance of clazz (fields present when it was included). */
    public <T extends AVUser> T getAVUser(String key, Class<T> clazz) {
        Object value = data.get(key);
        if (value == null || clazz.isInstance(value)) return clazz.cast(value);
        if (!(value instanceof AVObject)) return null;
        T user = AVStore.instantiate(clazz);
        user.copyFrom((AVObject) value);
        data.put(key, user);
        return user;
    }

    @SuppressWarnings("unchecked")
    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        Object value = data.get(key);
        return value instanceof AVRelation ? (AVRelation<T>) value : new AVRelation<T>(this, key);
    }

    public void setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
    }

    /** objectId, createdAt, updatedAt (ISO strings) and every field; AVUtils.copyPropertiesFromJsonStringToAVObject reads it back. */
    public JSONObject toJSONObject() {
        return toJSON(false);
    }

    JSONObject toJSON(boolean nested) {
        try {
            JSONObject json = new JSONObject();
            if (nested) {
                json.put("__type", data.isEmpty() && createdAt == null ? "Pointer" : "Object");
                json.put("className", className);
            }
            if (objectId != null) json.put("objectId", objectId);
            if (createdAt != null) json.put("createdAt", AVStore.iso(createdAt));
            if (updatedAt != null) json.put("updatedAt", AVStore.iso(updatedAt));
            for (Map.Entry<String, Object> e : data.entrySet()) {
                json.put(e.getKey(), AVStore.encode(e.getValue()));
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void copyFrom(AVObject other) {
        objectId = other.objectId;
        createdAt = other.createdAt;
        updatedAt = other.updatedAt;
        data = new HashMap<>(other.data);
        dirty = new HashSet<>(other.dirty);
    }

    /** Creates the record (new objectId, createdAt) or writes the changed fields into it. */
    public void save() throws AVException {
        synchronized (AVStore.class) {
            Date now = new Date();
            HashMap<String, Object> record = AVStore.get(className, objectId);
            Collection<String> keys = dirty;
            if (record == null) {
                if (objectId == null) objectId = AVStore.newId();
                record = new HashMap<>();
                record.put("objectId", objectId);
                record.put("createdAt", now);
                AVStore.table(className).put(objectId, record);
                keys = data.keySet();
            }
            for (String key : new ArrayList<>(keys)) {
                Object value = data.get(key);
                if (!data.containsKey(key)) record.remove(key);
                else if (value instanceof AVRelation) record.put(key, ((AVRelation<?>) value).apply(record.get(key)));
                else record.put(key, AVStore.toStored(value));
            }
            record.put("updatedAt", now);
            createdAt = new Date(((Date) record.get("createdAt")).getTime());
            updatedAt = now;
            dirty.clear();
            if (fetchWhenSave) AVStore.fill(this, className, record, Collections.<String>emptyList());
            AVStore.save();
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public void delete() throws AVException {
        AVStore.remove(className, objectId);
    }

    public AVObject fetch() throws AVException {
        synchronized (AVStore.class) {
            HashMap<String, Object> record = AVStore.get(className, objectId);
            if (record == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
            AVStore.fill(this, className, record, Collections.<String>emptyList());
        }
        return this;
    }

    public void fetchInBackground(final GetCallback<AVObject> callback) {
        AVException error = null;
        try {
            fetch();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(AVObject.this, e);
            }
        });
    }
}
