/* Stand-in for LeanCloud's AVIMConversationQuery (com.avos.avoscloud.im.v2): a query over the _Conversation objects of
 * the LeanCloud store. Keys may name attribute paths ("attr.type"); numbers compare by value. The result comes on the
 * main thread as the client's AVIMConversation objects. */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private int limit = 10;
    private final List<String> members = new ArrayList<String>();
    private final Map<String, Object> equalTo = new HashMap<String, Object>();
    private String ascendingKey;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVIMConversationQuery containsMembers(List<String> members) {
        this.members.addAll(members);
        return this;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    public AVIMConversationQuery orderByAscending(String key) {
        ascendingKey = key;
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> result = new ArrayList<AVIMConversation>();
        AVException error = null;
        try {
            AVQuery<AVObject> query = new AVQuery<AVObject>("_Conversation");
            query.limit(1000);
            List<AVObject> found = new ArrayList<AVObject>();
            for (AVObject object : query.find()) {
                if (matches(object)) {
                    found.add(object);
                }
            }
            if (ascendingKey != null) {
                Collections.sort(found, new Comparator<AVObject>() {
                    @Override
                    public int compare(AVObject a, AVObject b) {
                        return compareValues(value(a, ascendingKey), value(b, ascendingKey));
                    }
                });
            }
            for (int i = 0; i < found.size() && i < limit; i++) {
                AVIMConversation conversation = client.getConversation(found.get(i).getObjectId());
                conversation.fill(found.get(i));
                result.add(conversation);
            }
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        AVIMClient.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }

    private boolean matches(AVObject object) {
        Object m = object.get("m");
        if (!members.isEmpty() && !(m instanceof List && ((List<?>) m).containsAll(members))) {
            return false;
        }
        for (Map.Entry<String, Object> entry : equalTo.entrySet()) {
            if (compareValues(value(object, entry.getKey()), entry.getValue()) != 0) {
                return false;
            }
        }
        return true;
    }

    private static Object value(AVObject object, String key) {
        if ("createdAt".equals(key)) {
            return object.getCreatedAt();
        }
        if ("updatedAt".equals(key)) {
            return object.getUpdatedAt();
        }
        if ("objectId".equals(key)) {
            return object.getObjectId();
        }
        String[] path = key.split("\\.");
        Object value = object.get(path[0]);
        for (int i = 1; i < path.length && value != null; i++) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(path[i]) : null;
        }
        return value;
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }
}
