/* Stand-in for this app's LeanCloud cloud code, part 4/4: users, friends, invite codes, reports.
 * Friend {from, to} (one record each way, as PersonalActivity counts to=user/from=me); Notification {from, to, type
 * 0 apply / 3 info, status 10 = handled, title, introduction, uri kind://user/<from> that MsgAdapter opens and checks} read by MsgActivity; Accuse {from, targetId,
 * modelType, type, content}. Per-user server data lives on the _User record: my_invite_code, fr_invite_code,
 * invitedTime, inviteCount, addressBook (1 = on), blackList (the relation's list of user pointers). */
package com.avos.avoscloud;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

class CloudFunctionsUser extends CloudFunctions {

    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static AVObject needUser(Object id) throws AVException {
        AVObject u = user(id);
        if (u == null) throw new AVException(211, "用户不存在");
        return u;
    }

    static List<AVObject> friends(String from) throws AVException {
        return where("Friend", f -> same(ptrId(f.get("from")), from));
    }

    static ArrayList<String> friendIds(String me) throws AVException {
        ArrayList<String> r = new ArrayList<>();
        for (AVObject f : newest(friends(me))) r.add(ptrId(f.get("to")));
        return r;
    }

    static boolean isFriend(String me, String uid) throws AVException {
        return friendIds(me).contains(uid);
    }

    static AVObject notification(String from, String to, int type, String title, String introduction) throws AVException {
        AVObject n = new AVObject("Notification");
        n.put("from", ptr("_User", from));
        n.put("to", ptr("_User", to));
        n.put("type", type);
        n.put("status", 0);
        n.put("title", title);
        n.put("introduction", introduction);
        n.put("uri", "kind://user/" + from);
        return save(n);
    }

    // ---- friends ----

    /** First the 小客服 account (server configuration), then the user's friends, newest friendship first. */
    static Object friendList(Map<String, Object> p) throws AVException {
        String me = me(p);
        ArrayList<Object> data = new ArrayList<>();
        data.add(kv("objectId", KEFU_ID, "nickname", "KIND小客服", "signature", "有问题找我"));
        for (String id : friendIds(me)) {
            HashMap<String, Object> u = userMap(id);
            if (u != null) data.add(u);
        }
        return kv("data", data);
    }

    /** A friend request: one pending Notification (type 0) from the user to the other one. */
    static Object applyFriend(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        needUser(uid);
        if (uid.equals(me)) throw new AVException(10031, "不能添加自己为好友");
        if (isFriend(me, uid)) throw new AVException(10030, "你们已经是好友了");
        AVObject n = first("Notification", o -> iv(o.get("type")) == 0 && iv(o.get("status")) != 10
                && same(ptrId(o.get("from")), me) && same(ptrId(o.get("to")), uid));
        if (n == null) n = notification(me, uid, 0, "请求添加你为好友", "");
        else save(n);
        push(me, pair(me, uid), "applyFriend", "message", sv(user(me).get("nickname")) + "请求添加你为好友");
        return meta(n);
    }

    /** Approves the request noId sent to the user: Friend records both ways, request handled, applicant told. */
    static Object approveFriend(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject n = need("Notification", p.get("noId"));
        if (!same(ptrId(n.get("to")), me) || iv(n.get("type")) != 0) throw new AVException(10032, "这不是给你的好友申请");
        String from = ptrId(n.get("from"));
        needUser(from);
        for (String[] pair : new String[][]{{me, from}, {from, me}}) {
            if (!isFriend(pair[0], pair[1])) {
                AVObject f = new AVObject("Friend");
                f.put("from", ptr("_User", pair[0]));
                f.put("to", ptr("_User", pair[1]));
                save(f);
            }
        }
        n.put("status", 10);
        save(n);
        AVObject u = user(me);
        notification(me, from, 3, "好友申请已通过", (u == null ? "" : sv(u.get("nickname"))) + "通过了你的好友申请");
        push(me, pair(me, from), "approveFriend");
        return meta(n);
    }

    static Object deleteFriend(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        for (AVObject f : new ArrayList<>(all("Friend"))) {
            String a = ptrId(f.get("from")), b = ptrId(f.get("to"));
            if (same(a, me) && same(b, uid) || same(a, uid) && same(b, me)) del(f);
        }
        push(me, pair(me, uid), "deleteFriend");
        return ok();
    }

    /** The user's "blackList" relation (the pointer list PersonalActivity's getRelation("blackList") query reads). */
    static ArrayList<String> blackIds(String uid) throws AVException {
        ArrayList<String> r = new ArrayList<>();
        AVObject u = user(uid);
        if (u != null && u.get("blackList") instanceof List) for (Object o : (List<?>) u.get("blackList")) r.add(ptrId(o));
        return r;
    }

    static Object blackList(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        needUser(uid);
        ArrayList<AVObject> l = new ArrayList<>();
        for (String id : blackIds(me)) if (!same(id, uid)) l.add(ptr("_User", id));
        if (iv(p.get("action")) == 1) l.add(ptr("_User", uid));
        AVObject u = needUser(me);
        u.put("blackList", l);
        save(u);
        return ok();
    }

    /** Profile page: the user, his latest rooms, followed tags and posts, and his relation to the caller. */
    static Object detail(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        AVObject u = needUser(uid);
        List<AVObject> topics = new ArrayList<>();
        for (AVObject t : CloudFunctionsTopic.topics()) if (CloudFunctionsTopic.members(t).contains(uid)) topics.add(t);
        ArrayList<Object> tags = new ArrayList<>();
        for (AVObject s : newest(where("PostTag", s -> CloudFunctionsPost.mine(s, uid) && (uid.equals(me) || iv(s.get("visible")) == 1))))
            tags.add(sv(s.get("name")));
        List<AVObject> posts = CloudFunctionsPost.posts(me, o -> same(ptrId(o.get("creator")), uid));
        HashMap<String, Object> user = userMap(u, uid.equals(me));
        user.put("postCount", posts.size());
        return kv("user", user,
                "topic", kv("total", topics.size(), "data", slice(topics, 0, 3, t -> CloudFunctionsTopic.topicMap(t, p))),
                "postTag", kv("total", tags.size(), "data", tags),
                "post", slice(posts, 0, 3, o -> CloudFunctionsPost.postMap(o, me)),
                "isFriend", isFriend(me, uid) ? 1 : 0,
                "isBlack", blackIds(me).contains(uid) ? 1 : 0);
    }

    // ---- address book ----

    static Object addressBookSwitch(Map<String, Object> p) throws AVException {
        AVObject u = needUser(me(p));
        int on = iv(p.get("swith")) == 1 ? 1 : 0;
        int was = iv(u.get("addressBook"));
        if (on == 1 && was == 1) throw new AVException(10022, "通讯录已启用");
        if (on == 0 && was != 1) throw new AVException(10024, "通讯录已停用");
        u.put("addressBook", on);
        save(u);
        return ok();
    }

    /** Users (with the address book switched on) whose phone number, or its MD5, is in the list. */
    static Object addressBookSearch(Map<String, Object> p) throws AVException {
        String me = me(p);
        HashSet<String> phones = new HashSet<>();
        for (String s : strings(p.get("phone"))) phones.add(s.toLowerCase());
        ArrayList<Object> data = new ArrayList<>();
        for (AVObject u : all("_User")) {
            String phone = sv(u.get("mobilePhoneNumber"));
            if (phone == null || same(u.getObjectId(), me) || iv(u.get("addressBook")) != 1) continue;
            if (phones.contains(phone) || phones.contains(md5(phone))) data.add(userMap(u, true));
        }
        return kv("data", data);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return s;
        }
    }

    // ---- invite codes ----

    static List<AVObject> invited(String code) throws AVException {
        List<AVObject> l = where("_User", u -> code != null && code.equalsIgnoreCase(sv(u.get("fr_invite_code"))));
        Collections.sort(l, (a, b) -> Long.compare(lv(b.get("invitedTime")), lv(a.get("invitedTime"))));
        return l;
    }

    /** The user's own code (made once, 8 characters, unique), the code he filled in, and how many he invited. */
    static Object inviteCode(Map<String, Object> p) throws AVException {
        AVObject u = needUser(me(p));
        String code = sv(u.get("my_invite_code"));
        if (empty(code)) {
            Random r = new Random();
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 8; i++) sb.append(CODE_CHARS.charAt(r.nextInt(CODE_CHARS.length())));
                code = sb.toString();
                String c = code;
                if (first("_User", o -> c.equalsIgnoreCase(sv(o.get("my_invite_code")))) == null) break;
            } while (true);
            u.put("my_invite_code", code);
            save(u);
        }
        String fr = sv(u.get("fr_invite_code"));
        return kv("my_invite_code", code, "fr_invite_code", fr == null ? "" : fr, "inviteCount", invited(code).size());
    }

    /** Fills in a friend's invite code, once. */
    static Object fillInviteCode(Map<String, Object> p) throws AVException {
        AVObject u = needUser(me(p));
        String code = p.get("code") == null ? "" : p.get("code").toString().trim();
        if (!empty(u.get("fr_invite_code"))) throw new AVException(10040, "你已经填写过邀请码了");
        AVObject inviter = first("_User", o -> code.length() > 0 && code.equalsIgnoreCase(sv(o.get("my_invite_code"))));
        if (inviter == null) throw new AVException(10041, "邀请码不存在");
        if (same(inviter.getObjectId(), u.getObjectId())) throw new AVException(10042, "不能填写自己的邀请码");
        String own = sv(inviter.get("my_invite_code"));
        u.put("fr_invite_code", own);
        u.put("invitedTime", now());
        save(u);
        inviter.put("inviteCount", invited(own).size());
        save(inviter);
        return ok();
    }

    static Object inviteList(Map<String, Object> p) throws AVException {
        AVObject u = needUser(me(p));
        String code = sv(u.get("my_invite_code"));
        if (empty(code)) return new ArrayList<>();
        return slice(invited(code), iv(p.get("skip")), PAGE, o -> userMap(o, false));
    }

    // ---- misc ----

    /** Password reset after the SMS check: the password (already hashed by the app) of the phone's account. */
    static Object modifyPassword(Map<String, Object> p) throws AVException {
        String phone = sv(p.get("phone"));
        String password = sv(p.get("password"));
        if (empty(phone) || empty(password)) throw new AVException(1, "请填写手机号和密码");
        AVObject u = first("_User", o -> phone.equals(sv(o.get("mobilePhoneNumber"))) || phone.equals(sv(o.get("username"))));
        if (!(u instanceof AVUser)) throw new AVException(211, "该手机号还没有注册");
        ((AVUser) u).setPassword(password);
        save(u);
        return ok();
    }

    /** A report of a user (modelType 1), post (2) or topic (4). */
    static Object accuseCreate(Map<String, Object> p) throws AVException {
        String me = me(p);
        if (empty(p.get("objectId"))) throw new AVException(1, "举报对象不能为空");
        AVObject a = new AVObject("Accuse");
        a.put("from", ptr("_User", me));
        a.put("targetId", sv(p.get("objectId")));
        a.put("modelType", iv(p.get("modelType")));
        a.put("type", iv(p.get("type")));
        a.put("content", p.get("content") == null ? "" : sv(p.get("content")));
        return meta(save(a));
    }

    /** School names users entered that contain the input; sid is the next offset. */
    static Object searchSchool(Map<String, Object> p) throws AVException {
        me(p);
        String q = p.get("name") == null ? "" : p.get("name").toString().trim();
        ArrayList<String> names = new ArrayList<>();
        for (AVObject u : all("_User")) {
            String s = sv(u.get("school"));
            if (!empty(s) && s.contains(q) && !names.contains(s)) names.add(s);
        }
        Collections.sort(names);
        int from = Math.min(names.size(), Math.max(0, iv(p.get("sid"))));
        int to = Math.min(names.size(), from + PAGE);
        return kv("data", new ArrayList<>(names.subList(from, to)), "sid", to < names.size() ? String.valueOf(to) : null);
    }
}
