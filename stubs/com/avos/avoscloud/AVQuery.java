/* Stand-in for LeanCloud's AVQuery (com.avos.avoscloud): conditions, order, skip/limit and include evaluated on the
 * records of the in-process AVStore. A query run once is "cached": CACHE_ONLY fails with 120 (cache miss) until the
 * same query has run with another policy; every other policy reads the store. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AVQuery<T extends AVObject> {
    public enum CachePolicy {
        CACHE_ELSE_NETWORK, CACHE_ONLY, CACHE_THEN_NETWORK, NETWORK_ONLY
    }

    static final Set<String> cached = new HashSet<>();

    private final String className;
    private final Class<T> clazz;
    private final List<Object[]> conditions = new ArrayList<>(); // {operator, key, stored value}
    private String order;                                        // "+key" ascending, "-key" descending
    private final List<String> includes = new ArrayList<>();
    private int limit = -1, skip;
    private CachePolicy policy = CachePolicy.NETWORK_ONLY;

    public AVQuery(String className) {
        this(className, null);
    }

    AVQuery(String className, Class<T> clazz) {
        this.className = className;
        this.clazz = clazz;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(AVStore.classNameOf(clazz), clazz);
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<>(className);
    }

    public String getClassName() {
        return className;
    }

    private AVQuery<T> where(String operator, String key, Object value) {
        conditions.add(new Object[]{operator, key, AVStore.toStored(value)});
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where("=", key, value);
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        return where("in", key, values);
    }

    public AVQuery<T> whereContainsAll(String key, Collection<?> values) {
        return where("all", key, values);
    }

    public AVQuery<T> whereLessThanOrEqualTo(String key, Object value) {
        return where("<=", key, value);
    }

    public AVQuery<T> orderByAscending(String key) {
        order = "+" + key;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        order = "-" + key;
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> setCachePolicy(CachePolicy policy) {
        this.policy = policy;
        return this;
    }

    public AVQuery<T> setPolicy(CachePolicy policy) {
        return setCachePolicy(policy);
    }

    // ---- evaluation ----

    private static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()) == 0;
        }
        if (a instanceof AVObject && b instanceof AVObject) {
            AVObject x = (AVObject) a, y = (AVObject) b;
            return x.className.equals(y.className) && x.objectId.equals(y.objectId);
        }
        return a == null ? b == null : a.equals(b);
    }

    private static boolean contains(Object list, Object value) {
        for (Object o : (Collection<?>) list) {
            if (equal(o, value)) return true;
        }
        return false;
    }

    /** Numbers, dates and strings compare; anything else gives null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a != null && b != null && a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return null;
    }

    private static boolean test(Object[] condition, HashMap<String, Object> record) {
        String operator = (String) condition[0];
        Object field = AVStore.field(record, (String) condition[1]), value = condition[2];
        switch (operator) {
            case "=":
                return field instanceof Collection && !(value instanceof Collection)
                        ? contains(field, value) : equal(field, value);
            case "in":
                boolean in = false;
                for (Object o : field instanceof Collection ? (Collection<?>) field : Collections.singletonList(field)) {
                    in |= contains(value, o);
                }
                return in;
            case "all":
                if (!(field instanceof Collection)) return false;
                for (Object o : (Collection<?>) value) {
                    if (!contains(field, o)) return false;
                }
                return true;
            default: // "<="
                Integer c = compare(field, value);
                return c != null && c <= 0;
        }
    }

    private List<HashMap<String, Object>> matches() {
        List<HashMap<String, Object>> result = new ArrayList<>();
        for (HashMap<String, Object> record : AVStore.table(className).values()) {
            boolean ok = true;
            for (Object[] condition : conditions) ok &= test(condition, record);
            if (ok) result.add(record);
        }
        if (order != null) {
            Collections.sort(result, new Comparator<HashMap<String, Object>>() {
                public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
                    Object x = AVStore.field(a, order.substring(1)), y = AVStore.field(b, order.substring(1));
                    Integer c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : AVQuery.compare(x, y);
                    c = c == null ? 0 : c;
                    return order.startsWith("-") ? -c : c;
                }
            });
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private T materialise(HashMap<String, Object> record) {
        T object = (T) AVStore.newObject(className, clazz);
        AVStore.fill(object, className, record, includes);
        return object;
    }

    public List<T> find() throws AVException {
        synchronized (AVStore.class) {
            String key = className + order + includes + limit + "/" + skip;
            for (Object[] condition : conditions) key += condition[0] + "" + condition[1] + AVStore.encode(condition[2]);
            if (policy == CachePolicy.CACHE_ONLY && !cached.contains(key)) {
                throw new AVException(AVException.CACHE_MISS, "Cache miss.");
            }
            cached.add(key);
            List<HashMap<String, Object>> records = matches();
            List<T> result = new ArrayList<>();
            for (int i = skip; i < records.size() && (limit < 0 || result.size() < limit); i++) {
                result.add(materialise(records.get(i)));
            }
            return result;
        }
    }

    public T getFirst() throws AVException {
        int old = limit;
        limit = 1;
        try {
            List<T> list = find();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = old;
        }
    }

    public T get(String objectId) throws AVException {
        synchronized (AVStore.class) {
            HashMap<String, Object> record = AVStore.get(className, objectId);
            if (record == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object is not found.");
            return materialise(record);
        }
    }

    public int count() throws AVException {
        synchronized (AVStore.class) {
            return matches().size();
        }
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> list = null;
        AVException error = null;
        try {
            list = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> l = list;
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(l, e);
            }
        });
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        T object = null;
        AVException error = null;
        try {
            object = get(objectId);
        } catch (AVException e) {
            error = e;
        }
        final T o = object;
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(o, e);
            }
        });
    }

    public void countInBackground(final CountCallback callback) {
        int count = 0;
        AVException error = null;
        try {
            count = count();
        } catch (AVException e) {
            error = e;
        }
        final int c = count;
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(c, e);
            }
        });
    }
}
