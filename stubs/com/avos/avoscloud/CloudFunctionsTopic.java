/* Stand-in for this app's LeanCloud cloud code, part 3/4: topics (chat rooms and single topics), which are
 * `_Conversation` objects {name, c, m, attr, expireTime} shared with the IM stand-in, and topic channels
 * (`TopicChannels`). Stored attr keeps the topic's own data (type 1, topicType, channelId, channel, picture, tag,
 * chatNum, lat/lng, cityName, chatStatus, memberCount, memberIndex, likeCount, readCount, approachedCount, addTime);
 * answers add the computed keys the app reads (holdMember, creator, expireTime left, memberCount, avgAge,
 * genderTag, topicTags, distance). Topic likes/reads are `Relation` records (KRelation types 0..3).
 * The topic tags (`Tag`), which the app queries itself, are seeded when AVOSCloud loads the store. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class CloudFunctionsTopic extends CloudFunctions {

    static final long LIFE = 24L * 3600 * 1000;   // a topic lives 24 h
    static final long ADD_SECONDS = 3600;          // life time one member can add to a room
    static final int UPGRADE_APPROACHES = 5;       // say-hi count a single topic needs to become a room
    static final int DISCOVER_SIZE = 10;

    /** The server's channel configuration, stored as TopicChannels when the store has none:
     *  channelId, name, topicType, tags, sub title, guide text. */
    static final Object[][] CHANNELS = {
            {1, "聊天室", 0, "聊天室,群聊", "和附近的人一起聊24小时", "创建一个24小时的聊天室，人数到齐就开聊"},
            {2, "单聊", 1, "单聊,打招呼", "等有缘人来打招呼", "发布一个24小时的单聊主题，等人来打招呼，5人打招呼后可升级为聊天室"},
    };

    /** The server's topic tags, stored as Tag rows {name, status 0, type 0 (all topics)} when the store has none. */
    static final String[] TAGS = {"电影", "音乐", "美食", "旅行", "运动", "夜聊"};

    // ---- topic helpers ----

    static HashMap<String, Object> attr(AVObject t) {
        return map(t.get("attr"));
    }

    static boolean isTopic(AVObject t) {
        return attr(t).containsKey("topicType");
    }

    static int type(AVObject t) {
        return iv(attr(t).get("topicType"));
    }

    static boolean open(AVObject t) {
        return lv(t.get("expireTime")) > now();
    }

    static ArrayList<String> members(AVObject t) {
        return strings(t.get("m"));
    }

    static List<AVObject> topics() throws AVException {
        return newest(where("_Conversation", CloudFunctionsTopic::isTopic));
    }

    static AVObject topic(Object id) throws AVException {
        AVObject t = byId("_Conversation", id);
        if (t == null && id != null) t = first("_Conversation", o -> isTopic(o) && same(attr(o).get("oid"), id));
        if (t == null || !isTopic(t)) throw new AVException(101, "主题不存在");
        return t;
    }

    /** Stores m, memberIndex, memberCount and chatStatus (a waiting room opens when chatNum members are in). */
    static void setMembers(AVObject t, ArrayList<String> m, HashMap<String, Object> a) {
        t.put("m", m);
        HashMap<String, Object> idx = map(a.get("memberIndex"));
        idx.keySet().retainAll(m);
        a.put("memberIndex", idx);
        a.put("memberCount", m.size());
        if (iv(a.get("chatStatus")) == 0 && iv(a.get("topicType")) != 1 && m.size() >= iv(a.get("chatNum"))) {
            a.put("chatStatus", 1);
            a.put("beginTime", now());
        }
        t.put("attr", a);
    }

    static HashMap<String, Object> topicMap(AVObject t, Map<String, Object> p) throws AVException {
        HashMap<String, Object> m = full(t);
        HashMap<String, Object> a = attr(t);
        HashMap<String, Object> idx = map(a.remove("memberIndex"));
        ArrayList<String> mem = members(t);
        ArrayList<HashMap<String, Object>> hold = new ArrayList<>();
        int males = 0, ages = 0, aged = 0;
        for (String id : mem) {
            AVObject u = user(id);
            if (u == null) continue;
            HashMap<String, Object> um = userMap(u, false);
            um.put("index", iv(idx.get(id)));
            hold.add(um);
            if (iv(u.get("sex")) == 1) males++;
            int age = age(u);
            if (age > 0) {
                ages += age;
                aged++;
            }
        }
        Collections.sort(hold, (x, y) -> Integer.compare(iv(x.get("index")), iv(y.get("index"))));
        a.put("holdMember", hold);
        a.put("memberCount", mem.size());
        HashMap<String, Object> creator = userMap(t.get("c"));
        if (creator != null) a.put("creator", creator);
        a.put("expireTime", num(Math.max(0, lv(t.get("expireTime")) - now())));
        HashMap<String, Object> tags = new HashMap<>();
        if (!empty(a.get("cityName"))) tags.put("cityName", a.get("cityName"));
        if (aged > 0) {
            a.put("avgAge", ages / aged);
            tags.put("ageTag", (ages / aged) + "岁");
        }
        if (!hold.isEmpty()) {
            int g = males * 2 >= hold.size() ? 1 : 0;
            a.put("genderTag", g);
            tags.put("genderTag", hold.size() == 1 ? (g == 1 ? "男" : "女") : (g == 1 ? "男生多" : "女生多"));
        }
        a.put("topicTags", tags);
        if (p != null && p.containsKey("lat") && a.containsKey("lat")) a.put("distance", km(dv(p.get("lat")), dv(p.get("lng")), dv(a.get("lat")), dv(a.get("lng"))));
        m.put("attr", a);
        return m;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((r2 - r1) / 2), 2) + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    static ArrayList<Object> topicMaps(List<AVObject> l, Map<String, Object> p) throws AVException {
        return maps(l, t -> topicMap(t, p));
    }

    // ---- channels ----

    static List<AVObject> channels() throws AVException {
        if (all("TopicChannels").isEmpty()) {
            for (Object[] c : CHANNELS) {
                AVObject o = new AVObject("TopicChannels");
                o.put("channelId", c[0]);
                o.put("sort", c[0]);
                o.put("name", c[1]);
                o.put("topicType", c[2]);
                o.put("tag", c[3]);
                o.put("subTitle", c[4]);
                o.put("subTitleAndroid", c[4]);
                o.put("guideText", c[5]);
                o.put("guideTextAndroid", c[5]);
                o.put("warnningText", "当前时间不能加入" + c[1]);
                o.put("createWarnningText", "当前时间不能创建" + c[1]);
                o.put("status", 0);
                o.put("join", kv("sex", 2));
                o.put("create", kv("createEnable", 1, "sex", 2));
                save(o);
            }
        }
        List<AVObject> l = new ArrayList<>(all("TopicChannels"));
        Collections.sort(l, (x, y) -> Integer.compare(iv(x.get("sort")), iv(y.get("sort"))));
        return l;
    }

    static void tags() throws AVException {
        if (!AVStore.table("Tag").isEmpty()) return;
        for (String name : TAGS) {
            AVObject o = new AVObject("Tag");
            o.put("name", name);
            o.put("status", 0);
            o.put("type", 0);
            o.save();
        }
    }

    static AVObject channel(int channelId) throws AVException {
        for (AVObject c : channels()) if (iv(c.get("channelId")) == channelId) return c;
        return null;
    }

    static Object channelList() throws AVException {
        List<AVObject> open = where("_Conversation", t -> isTopic(t) && open(t));
        return maps(channels(), c -> {
            HashMap<String, Object> m = full(c);
            int topics = 0;
            HashSet<String> users = new HashSet<>();
            for (AVObject t : open) {
                if (iv(attr(t).get("channelId")) != iv(c.get("channelId"))) continue;
                topics++;
                users.addAll(members(t));
            }
            m.put("onlineInfo", kv("topicCount", topics, "userCount", users.size()));
            return m;
        });
    }

    // ---- functions ----

    static Object create(Map<String, Object> p) throws AVException {
        String me = me(p);
        if (empty(p.get("name"))) throw new AVException(20010, "请填写主题描述");
        AVObject channel = channel(iv(p.get("channelId")));
        if (channel == null) throw new AVException(20011, "频道不存在");
        int topicType = p.containsKey("topicType") ? iv(p.get("topicType")) : iv(channel.get("topicType"));
        ArrayList<String> m = new ArrayList<>();
        m.add(me);
        HashMap<String, Object> a = new HashMap<>();
        a.put("type", 1);
        a.put("topicType", topicType);
        a.put("topicVersion", 2);
        a.put("oid", String.valueOf(topics().size() + 1));
        a.put("channelId", iv(channel.get("channelId")));
        HashMap<String, Object> ch = full(channel);
        ch.remove("onlineInfo");
        a.put("channel", ch);
        for (String k : new String[]{"picture", "tag", "cityName", "lat", "lng", "cityLat", "cityLng"})
            if (p.get(k) != null) a.put(k, plain(p.get(k)));
        a.put("chatNum", topicType == 1 ? 1 : (p.containsKey("chatNum") ? iv(p.get("chatNum")) : 6));
        a.put("createdTime", now());
        a.put("chatStatus", 0);
        a.put("memberIndex", kv(me, 1));
        for (String k : new String[]{"likeCount", "readCount", "approachedCount", "addTime"}) a.put(k, 0);
        AVObject t = new AVObject("_Conversation");
        t.put("name", p.get("name").toString());
        t.put("c", me);
        t.put("expireTime", now() + LIFE);
        setMembers(t, m, a);
        save(t);
        return topicMap(t, p);
    }

    static Object detail(Map<String, Object> p) throws AVException {
        return topicMap(topic(p.get("topicId")), p);
    }

    /** Open topics of the requested channel (or topic type), minus the ones just seen (filterId) and the ones the
     *  user marked "not interested" (topicImproper, kept), filtered by age, newest first or nearest first. */
    static Object discover(Map<String, Object> p) throws AVException {
        String me = me(p);
        HashSet<String> skip = new HashSet<>(strings(p.get("filterId")));
        for (String id : skip) readRelation(me, id, false);
        for (String id : strings(p.get("topicImproper"))) readRelation(me, id, true);
        for (AVObject r : relations(me, 0)) if (iv(r.get("improper")) == 1) skip.add(sv(r.get("topicId")));
        int channelId = iv(p.get("channelId"));
        int topicType = p.containsKey("topicType") ? iv(p.get("topicType")) : -1;
        int minAge = p.containsKey("minAge") ? iv(p.get("minAge")) : 0;
        int maxAge = p.containsKey("maxAge") ? iv(p.get("maxAge")) : Integer.MAX_VALUE;
        List<AVObject> found = new ArrayList<>();
        for (AVObject t : topics()) {
            HashMap<String, Object> a = attr(t);
            int type = iv(a.get("topicType"));
            if (skip.contains(t.getObjectId())) continue;
            if (type < 3 && !open(t) || type == 1 && iv(a.get("chatStatus")) == 2) continue;
            if (channelId > 0 ? iv(a.get("channelId")) != channelId : topicType >= 0 && (topicType == 1) != (type == 1)) continue;
            found.add(t);
        }
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        for (AVObject t : found) {
            HashMap<String, Object> m = topicMap(t, p);
            @SuppressWarnings("unchecked") HashMap<String, Object> a = (HashMap<String, Object>) m.get("attr");
            int avg = iv(a.get("avgAge"));
            if (avg > 0 && (avg < minAge || avg > maxAge)) continue;
            data.add(m);
        }
        if ("1".equals(sv(p.get("preference")))) Collections.sort(data, (x, y) -> Double.compare(
                dv(((HashMap<?, ?>) x.get("attr")).get("distance")), dv(((HashMap<?, ?>) y.get("attr")).get("distance"))));
        HashMap<String, Object> param = new HashMap<>();
        for (Map.Entry<String, Object> e : p.entrySet()) if (!e.getKey().startsWith("App-")) param.put(e.getKey(), plain(e.getValue()));
        if (p.containsKey("channelId")) param.put("channelId", channelId);
        return kv("data", new ArrayList<Object>(data.subList(0, Math.min(DISCOVER_SIZE, data.size()))), "param", param);
    }

    static List<AVObject> relations(String me, int type) throws AVException {
        return where("Relation", r -> iv(r.get("type")) == type && same(ptrId(r.get("from")), me));
    }

    /** One "read" Relation (type 0) per user and topic; a new one counts in the topic's readCount. */
    static void readRelation(String me, String topicId, boolean improper) throws AVException {
        AVObject r = null;
        for (AVObject o : relations(me, 0)) if (same(o.get("topicId"), topicId)) r = o;
        if (r == null) {
            AVObject t = byId("_Conversation", topicId);
            if (t == null) return;
            HashMap<String, Object> a = attr(t);
            a.put("readCount", iv(a.get("readCount")) + 1);
            t.put("attr", a);
            save(t);
            r = new AVObject("Relation");
            r.put("from", ptr("_User", me));
            r.put("type", 0);
            r.put("topicId", topicId);
        } else if (!improper || iv(r.get("improper")) == 1) {
            return;
        }
        if (improper) r.put("improper", 1);
        save(r);
    }

    static Object join(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = empty(p.get("userId")) ? me : p.get("userId").toString();
        AVObject t = topic(p.get("topicId"));
        HashMap<String, Object> a = attr(t);
        int type = iv(a.get("topicType"));
        if (type == 1 || type > 2) throw new AVException(20003, "这个主题不能加入");
        if (!open(t)) throw new AVException(20001, "聊天室已过期");
        ArrayList<String> m = members(t);
        if (m.contains(uid)) throw new AVException(20002, uid.equals(me) ? "你已经加入聊天室了" : "对方已经在聊天室中了");
        if (!uid.equals(me) && !m.contains(me)) throw new AVException(20004, "加入聊天室后才能邀请好友");
        if (user(uid) == null) throw new AVException(211, "用户不存在");
        HashMap<String, Object> idx = map(a.get("memberIndex"));
        int seat = iv(p.get("index"));
        if (seat <= 0 || idx.containsValue(seat)) {
            seat = 0;
            for (Object v : idx.values()) seat = Math.max(seat, iv(v));
            seat++;
        }
        idx.put(uid, seat);
        a.put("memberIndex", idx);
        m.add(uid);
        setMembers(t, m, a);
        save(t);
        push(me, t.getObjectId(), "joinTopic", "topicAttr", topicMap(t, null).get("attr"));
        return topicMap(t, p);
    }

    static Object quit(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = empty(p.get("userId")) ? me : p.get("userId").toString();
        AVObject t = topic(p.get("topicId"));
        ArrayList<String> m = members(t);
        if (!m.contains(uid)) throw new AVException(20006, "不在聊天室中");
        if (!uid.equals(me) && !same(t.get("c"), me)) throw new AVException(20007, "只有创建者可以移除成员");
        if (same(t.get("c"), uid)) throw new AVException(20008, "创建者不能退出聊天室");
        push(me, t.getObjectId(), "quitTopic", "userId", uid); // before the removal, so a removed member hears it too
        m.remove(uid);
        setMembers(t, m, attr(t));
        save(t);
        return topicMap(t, p);
    }

    /** Topic likes (type 1) and event likes (type 3): one per user; answers the like count (Integer). */
    static Object like(Map<String, Object> p, String key, int type) throws AVException {
        String me = me(p);
        AVObject t = topic(p.get(key));
        String id = t.getObjectId();
        if (first("Relation", r -> iv(r.get("type")) == type && same(r.get("topicId"), id) && same(ptrId(r.get("from")), me)) == null) {
            AVObject r = new AVObject("Relation");
            r.put("from", ptr("_User", me));
            r.put("type", type);
            r.put("topicId", id);
            save(r);
        }
        int count = where("Relation", r -> iv(r.get("type")) == type && same(r.get("topicId"), id)).size();
        HashMap<String, Object> a = attr(t);
        a.put("likeCount", count);
        t.put("attr", a);
        save(t);
        if (type == 1) push(me, id, "likeTopic", "likeCount", count);
        return count;
    }

    static Object likeUsers(Map<String, Object> p, String key, int type) throws AVException {
        String id = topic(p.get(key)).getObjectId();
        int size = p.containsKey("size") ? iv(p.get("size")) : PAGE;
        List<AVObject> l = newest(where("Relation", r -> iv(r.get("type")) == type && same(r.get("topicId"), id)));
        return slice(l, (Math.max(1, iv(p.get("page"))) - 1) * size, size, r -> userMap(ptrId(r.get("from"))));
    }

    /** A member adds ADD_SECONDS of life to a room once; later calls answer the totals without adding. */
    static Object addTime(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject t = topic(p.get("topicId"));
        String id = t.getObjectId();
        if (!members(t).contains(me)) throw new AVException(20005, "加入聊天室后才能增加生命值");
        AVObject mine = first("TopicAddTime", o -> same(o.get("topicId"), id) && same(ptrId(o.get("user")), me));
        HashMap<String, Object> a = attr(t);
        if (mine == null) {
            if (!open(t)) throw new AVException(20001, "聊天室已过期");
            mine = new AVObject("TopicAddTime");
            mine.put("topicId", id);
            mine.put("user", ptr("_User", me));
            mine.put("time", ADD_SECONDS);
            save(mine);
            a.put("addTime", lv(a.get("addTime")) + ADD_SECONDS);
            t.put("attr", a);
            t.put("expireTime", lv(t.get("expireTime")) + ADD_SECONDS * 1000);
            save(t);
            push(me, id, "topicAddTime", "addTime", num(lv(a.get("addTime"))), "expireTime", num(Math.max(0, lv(t.get("expireTime")) - now())));
        }
        return kv("topicId", id, "addTime", num(lv(mine.get("time"))), "addTotalTime", num(lv(a.get("addTime"))),
                "expireTime", num(Math.max(0, lv(t.get("expireTime")) - now())));
    }

    static Object addTimeUsers(Map<String, Object> p) throws AVException {
        String id = topic(p.get("topicId")).getObjectId();
        int size = p.containsKey("size") ? iv(p.get("size")) : PAGE;
        List<AVObject> l = newest(where("TopicAddTime", o -> same(o.get("topicId"), id)));
        return slice(l, (Math.max(1, iv(p.get("page"))) - 1) * size, size, o -> userMap(ptrId(o.get("user"))));
    }

    /** Say hi to a single topic: one Approached {target, user, message, status 0} per user, counted in approachedCount. */
    static Object approach(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject t = topic(p.get("topicId"));
        String id = t.getObjectId();
        if (type(t) != 1) throw new AVException(24007, "只能和单聊主题打招呼");
        if (!open(t)) throw new AVException(20001, "主题已过期");
        if (same(t.get("c"), me)) throw new AVException(24005, "不能和自己打招呼");
        AVObject ap = first("Approached", o -> same(ptrId(o.get("target")), id) && same(ptrId(o.get("user")), me));
        if (ap == null) {
            ap = new AVObject("Approached");
            ap.put("target", ptr("_Conversation", id));
            ap.put("user", ptr("_User", me));
        }
        ap.put("message", sv(p.get("message")));
        ap.put("status", 0);
        save(ap);
        HashMap<String, Object> a = attr(t);
        a.put("approachedCount", where("Approached", o -> same(ptrId(o.get("target")), id)).size());
        t.put("attr", a);
        save(t);
        HashMap<String, Object> m = meta(ap);
        m.put("message", ap.get("message"));
        m.put("status", 0);
        m.put("user", userMap(me));
        return m;
    }

    /** A single topic with enough say-hi's becomes a new room (topicType 2) of its creator and the users who said hi. */
    static Object upgrade(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject t = topic(p.get("topicId"));
        String id = t.getObjectId();
        HashMap<String, Object> a = attr(t);
        if (type(t) != 1) throw new AVException(24002, "只有单聊主题可以升级");
        if (!same(t.get("c"), me)) throw new AVException(24003, "只有创建者可以升级");
        if (iv(a.get("chatStatus")) == 2) throw new AVException(24004, "这个主题已经升级过了");
        if (!open(t)) throw new AVException(20001, "主题已过期");
        ArrayList<String> m = new ArrayList<>();
        m.add(me);
        HashMap<String, Object> idx = kv(me, 1);
        for (AVObject ap : where("Approached", o -> same(ptrId(o.get("target")), id))) {
            String u = ptrId(ap.get("user"));
            if (u != null && !m.contains(u)) {
                m.add(u);
                idx.put(u, m.size());
            }
        }
        if (m.size() - 1 < UPGRADE_APPROACHES) throw new AVException(24006, "还差" + (UPGRADE_APPROACHES + 1 - m.size()) + "个聊友才能升级");
        HashMap<String, Object> na = new HashMap<>(a);
        AVObject group = null;
        for (AVObject c : channels()) if (group == null && iv(c.get("topicType")) == 0) group = c;
        if (group != null) {
            na.put("channelId", iv(group.get("channelId")));
            HashMap<String, Object> ch = full(group);
            na.put("channel", ch);
        }
        na.put("topicType", 2);
        na.put("oid", String.valueOf(topics().size() + 1));
        na.put("chatNum", m.size());
        na.put("chatStatus", 0);
        na.put("memberIndex", idx);
        na.put("createdTime", now());
        na.put("fromTopicId", id);
        na.put("addTime", 0);
        AVObject n = new AVObject("_Conversation");
        n.put("name", t.get("name"));
        n.put("c", me);
        n.put("expireTime", now() + LIFE);
        setMembers(n, m, na);
        save(n);
        a.put("chatStatus", 2);
        a.put("upgradeTopicId", n.getObjectId());
        t.put("attr", a);
        save(t);
        return topicMap(n, p);
    }

    static Object myList(Map<String, Object> p) throws AVException {
        String me = me(p);
        List<AVObject> l = new ArrayList<>();
        for (AVObject t : topics()) if (members(t).contains(me)) l.add(t);
        return topicMaps(l, p);
    }

    /** The rooms a user is in (his own single topics are not "joined" ones). */
    static Object userJoinList(Map<String, Object> p) throws AVException {
        me(p);
        String uid = sv(p.get("userId"));
        List<AVObject> l = new ArrayList<>();
        for (AVObject t : topics()) if (members(t).contains(uid) && type(t) != 1 && type(t) < 3) l.add(t);
        return kv("data", pageAfter(l, p.get("lastObjectId"), PAGE, t -> topicMap(t, p)).get("data"));
    }

    /** Open topics with a tag, newest first; page/size, pages after the first anchored at firstRecordTime. */
    static Object tagTopics(Map<String, Object> p) throws AVException {
        me(p);
        String tag = sv(p.get("tag"));
        long first = p.containsKey("firstRecordTime") ? lv(p.get("firstRecordTime")) : 0;
        int size = p.containsKey("size") ? iv(p.get("size")) : PAGE;
        List<AVObject> l = new ArrayList<>();
        for (AVObject t : topics())
            if (open(t) && type(t) < 3 && same(attr(t).get("tag"), tag) && iv(attr(t).get("chatStatus")) != 2 && (first <= 0 || created(t) <= first)) l.add(t);
        return slice(l, (Math.max(1, iv(p.get("page"))) - 1) * size, size, t -> topicMap(t, p));
    }
}
