/* Stand-in for LeanCloud's AVRelation (com.avos.avoscloud): the members are kept in the parent's record as a list of
 * pointers; add/remove take effect when the parent is saved, getQuery reads the saved members. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AVRelation<T extends AVObject> {
    private final AVObject parent;
    private final String key;
    private final List<AVObject> added = new ArrayList<>(), removed = new ArrayList<>();

    AVRelation(AVObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public void add(T object) {
        added.add(object);
        parent.put(key, this);
    }

    public void remove(T object) {
        removed.add(object);
        parent.put(key, this);
    }

    /** The stored member list after the pending adds and removes (called by AVObject.save). */
    Object apply(Object stored) {
        List<Object> members = new ArrayList<>();
        if (stored instanceof List) members.addAll((List<?>) stored);
        for (AVObject object : removed) drop(members, object);
        for (AVObject object : added) {
            drop(members, object);
            members.add(AVStore.toStored(object));
        }
        added.clear();
        removed.clear();
        return members;
    }

    private static void drop(List<Object> members, AVObject object) {
        for (Iterator<Object> it = members.iterator(); it.hasNext(); ) {
            Object member = it.next();
            if (member instanceof AVObject && ((AVObject) member).objectId.equals(object.objectId)) it.remove();
        }
    }

    /** The saved members, read as instances of clazz. */
    public <M extends AVObject> AVQuery<M> getQuery(Class<M> clazz) {
        synchronized (AVStore.class) {
            HashMap<String, Object> record = AVStore.get(parent.className, parent.objectId);
            Object members = record == null ? null : record.get(key);
            String target = AVStore.classNameOf(clazz);
            List<String> ids = new ArrayList<>();
            if (members instanceof List) {
                for (Object member : (List<?>) members) {
                    if (!(member instanceof AVObject)) continue;
                    target = ((AVObject) member).className;
                    ids.add(((AVObject) member).objectId);
                }
            }
            AVQuery<M> query = new AVQuery<>(target, clazz);
            query.whereContainedIn("objectId", ids);
            return query;
        }
    }
}
