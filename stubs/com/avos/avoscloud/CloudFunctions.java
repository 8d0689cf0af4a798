/* Stand-in for this app's own LeanCloud cloud-code server (the 53 functions the app calls through
 * AVCloud.callFunctionInBackground / KApi.callApi). Every function is computed over the in-process store
 * (AVObject / AVQuery / AVUser) from the parameters its callers send, and answers the shapes the callers cast:
 * java.util.HashMap for objects, ArrayList for arrays, Integer for integral numbers, String, and the error
 * codes they test (20002 already joined, 60020 post limit, 60021 post deleted, 10022/10024 address book ...).
 * This file: dispatch and shared helpers; CloudFunctionsTopic / CloudFunctionsPost / CloudFunctionsUser hold the
 * functions. Unknown names answer LeanCloud's cloud-code error 141. Like the server, some functions push IM command
 * messages ({action, ...}, see push()) into the topic's conversation or the two users' one-to-one conversation. */
package com.avos.avoscloud;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public class CloudFunctions {

    static final int PAGE = 20;
    static final String KEFU_ID = "5541c6c6e4b05de5f839fae9"; // 小客服: first entry of every friend list (FriendsActivity skips it when choosing)

    /** Objects of each class read during one call; writes go through save()/del() so they stay in step. */
    static final HashMap<String, List<AVObject>> memo = new HashMap<>();

    public static synchronized Object call(String name, Map<String, Object> params) throws AVException {
        memo.clear();
        Map<String, Object> p = params == null ? new HashMap<String, Object>() : params;
        try {
            switch (name) {
                case "accuseCreate": return CloudFunctionsUser.accuseCreate(p);
                case "searchSchool": return CloudFunctionsUser.searchSchool(p);
                case "userAddressBookSearch": return CloudFunctionsUser.addressBookSearch(p);
                case "userAddressBookSwith": return CloudFunctionsUser.addressBookSwitch(p);
                case "userApplyFriend": return CloudFunctionsUser.applyFriend(p);
                case "userApproveFriend": return CloudFunctionsUser.approveFriend(p);
                case "userBlackListOperate": return CloudFunctionsUser.blackList(p);
                case "userDeleteFriend": return CloudFunctionsUser.deleteFriend(p);
                case "userDetail": return CloudFunctionsUser.detail(p);
                case "userFileInviteCode": return CloudFunctionsUser.fillInviteCode(p);
                case "userFriendList": return CloudFunctionsUser.friendList(p);
                case "userInviteCode": return CloudFunctionsUser.inviteCode(p);
                case "userInviteList": return CloudFunctionsUser.inviteList(p);
                case "userModifyPassword": return CloudFunctionsUser.modifyPassword(p);
                case "postCommentAdd": return CloudFunctionsPost.commentAdd(p);
                case "postCommentDelete": return CloudFunctionsPost.commentDelete(p);
                case "postCommentList": return CloudFunctionsPost.recordList("PostComment", p);
                case "postLikeList": return CloudFunctionsPost.recordList("PostLike", p);
                case "postSawList": return CloudFunctionsPost.recordList("PostSaw", p);
                case "postCreate": return CloudFunctionsPost.create(p);
                case "postCreateNum": return CloudFunctionsPost.createNum(p);
                case "postDelete": return CloudFunctionsPost.delete(p);
                case "postDiscover": return CloudFunctionsPost.discover(p);
                case "postFriendCircle": return CloudFunctionsPost.friendCircle(p);
                case "postLikeOperation": return CloudFunctionsPost.likeOperation(p);
                case "postList": return CloudFunctionsPost.userPosts(p);
                case "postMessageClear": return CloudFunctionsPost.messageClear(p);
                case "postMessageList": return CloudFunctionsPost.messageList(p);
                case "postSawAdd": return CloudFunctionsPost.sawAdd(p);
                case "postTagPostList": return CloudFunctionsPost.tagPosts(p);
                case "postTagSubscribe": return CloudFunctionsPost.subscribe(p);
                case "postTagUnsubscribe": return CloudFunctionsPost.unsubscribe(p);
                case "postTagSubscribeVisible": return CloudFunctionsPost.subscribeVisible(p);
                case "postTagSubscribeList": return CloudFunctionsPost.subscribeList(p);
                case "postUserSubscribeTagList": return CloudFunctionsPost.userSubscribeList(p);
                case "searchPostTag": return CloudFunctionsPost.searchTag(p);
                case "eventLike": return CloudFunctionsTopic.like(p, "eventId", 3);
                case "topicLikeTopic": return CloudFunctionsTopic.like(p, "topicId", 1);
                case "eventLikeUserList": return CloudFunctionsTopic.likeUsers(p, "eventId", 3);
                case "topicLikeUserList": return CloudFunctionsTopic.likeUsers(p, "topicId", 1);
                case "topicAddTime": return CloudFunctionsTopic.addTime(p);
                case "topicAddTimeUserList": return CloudFunctionsTopic.addTimeUsers(p);
                case "topicApproached": return CloudFunctionsTopic.approach(p);
                case "topicChannelList": return CloudFunctionsTopic.channelList();
                case "topicCreate_V2": return CloudFunctionsTopic.create(p);
                case "topicDetail": return CloudFunctionsTopic.detail(p);
                case "topicDiscover_V2": return CloudFunctionsTopic.discover(p);
                case "topicJoin": return CloudFunctionsTopic.join(p);
                case "topicMyList": return CloudFunctionsTopic.myList(p);
                case "topicQuit": return CloudFunctionsTopic.quit(p);
                case "topicTagTopics": return CloudFunctionsTopic.tagTopics(p);
                case "topicUpgrade": return CloudFunctionsTopic.upgrade(p);
                case "topicUserJoinList": return CloudFunctionsTopic.userJoinList(p);
                default: throw new AVException(141, "function not found: " + name);
            }
        } finally {
            memo.clear();
        }
    }

    // ---- store access ----

    static List<AVObject> all(String cls) throws AVException {
        List<AVObject> l = memo.get(cls);
        if (l == null) {
            l = new ArrayList<>();
            for (int skip = 0; ; skip += 1000) {
                AVQuery<AVObject> q = new AVQuery<AVObject>(cls);
                q.limit(1000);
                q.skip(skip);
                List<AVObject> r = q.find();
                if (r == null) break;
                l.addAll(r);
                if (r.size() < 1000) break;
            }
            memo.put(cls, l);
        }
        return l;
    }

    static List<AVObject> where(String cls, Predicate<AVObject> p) throws AVException {
        List<AVObject> r = new ArrayList<>();
        for (AVObject o : all(cls)) if (p.test(o)) r.add(o);
        return r;
    }

    static AVObject first(String cls, Predicate<AVObject> p) throws AVException {
        for (AVObject o : all(cls)) if (p.test(o)) return o;
        return null;
    }

    static AVObject byId(String cls, Object id) throws AVException {
        if (id == null) return null;
        String s = id.toString();
        return first(cls, o -> s.equals(o.getObjectId()));
    }

    static AVObject need(String cls, Object id) throws AVException {
        AVObject o = byId(cls, id);
        if (o == null) throw new AVException(101, "Object not found.");
        return o;
    }

    static AVObject user(Object id) throws AVException {
        return byId("_User", id);
    }

    static AVObject save(AVObject o) throws AVException {
        o.save();
        List<AVObject> l = memo.get(o.getClassName());
        if (l != null && !l.contains(o)) l.add(o);
        return o;
    }

    static void del(AVObject o) throws AVException {
        o.delete();
        List<AVObject> l = memo.get(o.getClassName());
        if (l != null) l.remove(o);
    }

    static AVObject ptr(String cls, String id) throws AVException {
        return AVObject.createWithoutData(cls, id);
    }

    /** objectId of a pointer field (AVObject, pointer map or plain id). */
    static String ptrId(Object v) {
        if (v instanceof AVObject) return ((AVObject) v).getObjectId();
        if (v instanceof Map) return sv(((Map<?, ?>) v).get("objectId"));
        return sv(v);
    }

    /** The calling user: the SDK's current user, else the App-UserID that KApi sends. */
    static String me(Map<String, Object> p) throws AVException {
        AVUser u = AVUser.getCurrentUser();
        String id = u != null ? u.getObjectId() : sv(p.get("App-UserID"));
        if (id == null || id.length() == 0) throw new AVException(206, "请先登录");
        return id;
    }

    // ---- IM commands ----

    /** Pushes a command (content {action, kv...}) about what a user did into a conversation, as the server does
     * through IM: from the server's own client, so every member hears it, the one who acted (from) included; a friend
     * request (which the app shows as "…请求添加你为好友") reaches only the other user. */
    static void push(String from, String convId, String action, Object... kv) {
        if (convId == null) return;
        HashMap<String, Object> c = kv(kv);
        c.put("action", action);
        com.avos.avoscloud.im.v2.AVIMMessage m = new com.avos.avoscloud.im.v2.AVIMMessage();
        m.setContent(com.alibaba.fastjson.JSON.toJSONString(c));
        String sender = "applyFriend".equals(action) ? from : "server";
        com.avos.avoscloud.im.v2.AVIMClient.getInstance(sender).getConversation(convId).sendMessage(m, null);
    }

    /** The one-to-one (attr.type 0) conversation of two users, or null. */
    static String pair(String a, String b) throws AVException {
        AVObject c = first("_Conversation", o -> same(map(o.get("attr")).get("type"), 0)
                && strings(o.get("m")).size() == 2 && strings(o.get("m")).containsAll(java.util.Arrays.asList(a, b)));
        return c == null ? null : c.getObjectId();
    }

    // ---- values ----

    static long now() {
        return System.currentTimeMillis();
    }

    static String sv(Object o) {
        return o == null ? null : o.toString();
    }

    static boolean empty(Object o) {
        return o == null || o.toString().trim().length() == 0;
    }

    static double dv(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o != null) try {
            return Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    static long lv(Object o) {
        return o instanceof Number && !(o instanceof Double || o instanceof Float) ? ((Number) o).longValue() : (long) dv(o);
    }

    static int iv(Object o) {
        return (int) lv(o);
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    static long created(AVObject o) {
        Date d = o.getCreatedAt();
        return d == null ? 0 : d.getTime();
    }

    static List<AVObject> newest(List<AVObject> l) {
        Collections.sort(l, (a, b) -> Long.compare(created(b), created(a)));
        return l;
    }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Integral numbers as Integer (Long when too big), other numbers as Double, as the SDK decodes cloud JSON. */
    static Object num(Number n) {
        if (n instanceof Double || n instanceof Float || n instanceof BigDecimal) {
            double d = n.doubleValue();
            if (d != Math.rint(d) || Double.isInfinite(d) || Math.abs(d) > 1e15) return d;
            return num((long) d);
        }
        long l = n.longValue();
        return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) (int) l : (Object) l;
    }

    /** Deep copy into HashMap / ArrayList / Integer / Double / String / Boolean. */
    @SuppressWarnings("unchecked")
    static Object plain(Object v) {
        if (v == null || v == org.json.JSONObject.NULL) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return num((Number) v);
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof Date) return iso((Date) v);
        if (v instanceof AVObject) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("__type", "Pointer");
            m.put("className", ((AVObject) v).getClassName());
            m.put("objectId", ((AVObject) v).getObjectId());
            return m;
        }
        if (v instanceof org.json.JSONObject) {
            HashMap<String, Object> m = new HashMap<>();
            org.json.JSONObject j = (org.json.JSONObject) v;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, plain(j.opt(k)));
            }
            return m;
        }
        if (v instanceof org.json.JSONArray) {
            ArrayList<Object> a = new ArrayList<>();
            org.json.JSONArray j = (org.json.JSONArray) v;
            for (int i = 0; i < j.length(); i++) a.add(plain(j.opt(i)));
            return a;
        }
        if (v instanceof Map) {
            HashMap<String, Object> m = new HashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            return m;
        }
        if (v instanceof Collection) {
            ArrayList<Object> a = new ArrayList<>();
            for (Object o : (Collection<Object>) v) a.add(plain(o));
            return a;
        }
        return v.toString();
    }

    @SuppressWarnings("unchecked")
    static HashMap<String, Object> map(Object v) {
        Object m = plain(v);
        return m instanceof HashMap ? (HashMap<String, Object>) m : new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static ArrayList<String> strings(Object v) {
        ArrayList<String> r = new ArrayList<>();
        Object a = plain(v);
        if (a instanceof ArrayList) for (Object o : (ArrayList<Object>) a) if (o != null) r.add(o.toString());
        return r;
    }

    // ---- result maps ----

    static HashMap<String, Object> meta(AVObject o) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("objectId", o.getObjectId());
        if (o.getCreatedAt() != null) m.put("createdAt", iso(o.getCreatedAt()));
        if (o.getUpdatedAt() != null) m.put("updatedAt", iso(o.getUpdatedAt()));
        return m;
    }

    /** All stored fields of an object plus objectId/createdAt/updatedAt. */
    static HashMap<String, Object> full(AVObject o) {
        HashMap<String, Object> m = new HashMap<>();
        for (String k : o.keySet()) if (!k.startsWith("_")) m.put(k, plain(o.get(k)));
        m.putAll(meta(o));
        return m;
    }

    /** A user's public profile; phone number and user name only for the user himself or when asked. */
    static HashMap<String, Object> userMap(AVObject u, boolean withPhone) {
        HashMap<String, Object> m = full(u);
        m.remove("password");
        m.remove("sessionToken");
        m.remove("authData");
        m.remove("blackList");
        if (!withPhone) {
            m.remove("mobilePhoneNumber");
            m.remove("username");
            m.remove("email");
        }
        return m;
    }

    static HashMap<String, Object> userMap(Object id) throws AVException {
        AVObject u = user(id);
        return u == null ? null : userMap(u, false);
    }

    static int age(AVObject u) {
        Calendar b = Calendar.getInstance();
        long s = lv(u.get("birthdayStamp"));
        if (s > 0) {
            b.setTimeInMillis(s * 1000);
        } else {
            String bd = sv(u.get("birthday"));
            if (bd == null || bd.length() < 4) return 0;
            try {
                b.set(Calendar.YEAR, Integer.parseInt(bd.substring(0, 4)));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return Calendar.getInstance().get(Calendar.YEAR) - b.get(Calendar.YEAR);
    }

    interface Mapper {
        Object map(AVObject o) throws AVException;
    }

    static ArrayList<Object> maps(List<AVObject> l, Mapper f) throws AVException {
        ArrayList<Object> r = new ArrayList<>();
        for (AVObject o : l) {
            Object m = f.map(o);
            if (m != null) r.add(m);
        }
        return r;
    }

    /** {hasNextPage, total, data}: the items after lastId (cursor paging by objectId) in a sorted list. */
    static HashMap<String, Object> pageAfter(List<AVObject> sorted, Object lastId, int size, Mapper f) throws AVException {
        int from = 0;
        if (lastId != null) for (int i = 0; i < sorted.size(); i++) if (same(lastId, sorted.get(i).getObjectId())) from = i + 1;
        int to = Math.min(sorted.size(), from + size);
        HashMap<String, Object> r = new HashMap<>();
        r.put("hasNextPage", to < sorted.size() ? 1 : 0);
        r.put("total", sorted.size());
        r.put("data", maps(sorted.subList(from, to), f));
        return r;
    }

    /** skip/limit paging. */
    static ArrayList<Object> slice(List<AVObject> sorted, int skip, int size, Mapper f) throws AVException {
        int from = Math.max(0, Math.min(skip, sorted.size()));
        return maps(sorted.subList(from, Math.min(sorted.size(), from + Math.max(0, size))), f);
    }

    static HashMap<String, Object> ok() {
        return new HashMap<>();
    }

    static HashMap<String, Object> kv(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
