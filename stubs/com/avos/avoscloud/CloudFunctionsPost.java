/* Stand-in for this app's LeanCloud cloud code, part 2/4: "Same" photo posts. Stored classes:
 * Post {creator, media, content, tag, similar, status (1 = deleted), type, lat, lng};
 * PostComment / PostLike / PostSaw {postId, user, postOwner, [replyTo, content], status, msgCleared};
 * PostTag: one subscription of a user to a tag {name, user, visible, readTime}.
 * Answers are the post / comment / like / saw / tag maps the app turns into KPost, KComment, KLike, KSaw, KPostTag
 * (Gson + AVUtils copy), with counts and the caller's isLike/isSaw/subscribe computed from the records. */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class CloudFunctionsPost extends CloudFunctions {

    static final int POST_DAY_LIMIT = 10;   // posts one user may publish in 24 h
    static final int DISCOVER_SIZE = 10;

    // ---- helpers ----

    static AVObject post(Object id) throws AVException {
        AVObject p = byId("Post", id);
        if (p == null || iv(p.get("status")) == 1) throw new AVException(60021, "该动态已被删除");
        return p;
    }

    static List<AVObject> records(String cls, String postId) throws AVException {
        return newest(where(cls, o -> same(o.get("postId"), postId) && iv(o.get("status")) == 0));
    }

    static boolean mine(AVObject o, String me) {
        return same(ptrId(o.get("user")), me);
    }

    static HashMap<String, Object> postMap(AVObject p, String me) throws AVException {
        String id = p.getObjectId();
        String owner = ptrId(p.get("creator"));
        HashMap<String, Object> m = full(p);
        HashMap<String, Object> c = userMap(owner);
        m.put("creator", c);
        m.put("creatorModify", c);
        if (c != null) {
            for (String k : new String[]{"birthday", "hobby", "qualities"}) if (c.get(k) instanceof String) m.put(k, c.get(k));
            if (c.get("sex") instanceof Number) m.put("sex", c.get("sex"));
            if (c.get("locationName") instanceof String) m.put("cityName", c.get("locationName"));
        }
        m.put("createdTime", created(p));
        m.put("updatedTime", p.getUpdatedAt() == null ? created(p) : p.getUpdatedAt().getTime());
        List<AVObject> likes = records("PostLike", id);
        List<AVObject> saws = records("PostSaw", id);
        m.put("likeCount", likes.size());
        m.put("commentCount", records("PostComment", id).size());
        m.put("sawCount", saws.size());
        m.put("accuseCount", where("Accuse", a -> same(a.get("targetId"), id) && iv(a.get("modelType")) == 2).size());
        int isLike = 0, isSaw = same(owner, me) ? 1 : 0;
        for (AVObject o : likes) if (mine(o, me)) isLike = 1;
        for (AVObject o : saws) if (mine(o, me)) isSaw = 1;
        m.put("isLike", isLike);
        m.put("isSaw", isSaw);
        m.put("subscribe", !empty(p.get("tag")) && sub(me, sv(p.get("tag"))) != null ? 1 : 0);
        return m;
    }

    /** A comment, like or saw as KComment/KLike/KSaw read it. */
    static HashMap<String, Object> recordMap(AVObject o, String me) throws AVException {
        HashMap<String, Object> m = meta(o);
        m.put("status", iv(o.get("status")));
        if (o.get("content") != null) m.put("content", sv(o.get("content")));
        AVObject p = byId("Post", o.get("postId"));
        if (p != null) m.put("postModify", postMap(p, me));
        m.put("creatorModify", userMap(ptrId(o.get("user"))));
        if (!empty(o.get("replyTo"))) m.put("replyToModify", userMap(o.get("replyTo")));
        return m;
    }

    static AVObject record(String cls, AVObject p, String me) throws AVException {
        AVObject o = new AVObject(cls);
        o.put("postId", p.getObjectId());
        o.put("user", ptr("_User", me));
        o.put("postOwner", ptrId(p.get("creator")));
        o.put("status", 0);
        return o;
    }

    static List<AVObject> posts(String me, java.util.function.Predicate<AVObject> f) throws AVException {
        return newest(where("Post", p -> iv(p.get("status")) == 0 && f.test(p)));
    }

    static int postedToday(String me) throws AVException {
        long since = now() - 24L * 3600 * 1000;
        return where("Post", p -> same(ptrId(p.get("creator")), me) && created(p) > since).size();
    }

    // ---- posts ----

    static Object createNum(Map<String, Object> p) throws AVException {
        int n = postedToday(me(p));
        if (n >= POST_DAY_LIMIT) throw new AVException(60020, "24小时内最多发布" + POST_DAY_LIMIT + "张同频，休息一下再来吧");
        return kv("count", n, "limit", POST_DAY_LIMIT);
    }

    static Object create(Map<String, Object> p) throws AVException {
        String me = me(p);
        createNum(p);
        if (empty(p.get("media"))) throw new AVException(60026, "请上传图片");
        int similar = iv(p.get("similar"));
        String tag = p.get("tag") == null ? "" : p.get("tag").toString().trim();
        if (similar == 1 && tag.length() == 0) throw new AVException(60027, "请填写标签");
        AVObject o = new AVObject("Post");
        o.put("creator", ptr("_User", me));
        o.put("media", sv(p.get("media")));
        o.put("content", p.get("content") == null ? "" : sv(p.get("content")));
        o.put("tag", tag);
        o.put("similar", similar);
        o.put("status", 0);
        o.put("type", 0);
        o.put("lat", dv(p.get("lat")));
        o.put("lng", dv(p.get("lng")));
        save(o);
        return postMap(o, me);
    }

    static Object delete(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject o = post(p.get("postId"));
        if (!same(ptrId(o.get("creator")), me)) throw new AVException(60023, "只能删除自己的同频");
        o.put("status", 1);
        save(o);
        return ok();
    }

    /** Others' "same" posts the user has not seen yet (no PostSaw of his, not in filterId), newest first, each with
     *  the reason it was chosen (discoverReason): a friend's post, a followed tag, or a new post. */
    static Object discover(Map<String, Object> p) throws AVException {
        String me = me(p);
        HashSet<String> skip = new HashSet<>(strings(p.get("filterId")));
        for (AVObject s : where("PostSaw", s -> mine(s, me))) skip.add(sv(s.get("postId")));
        HashSet<String> black = new HashSet<>(CloudFunctionsUser.blackIds(me));
        List<AVObject> l = posts(me, o -> iv(o.get("similar")) == 1 && !skip.contains(o.getObjectId())
                && !same(ptrId(o.get("creator")), me) && !black.contains(ptrId(o.get("creator"))));
        HashSet<String> friends = new HashSet<>(CloudFunctionsUser.friendIds(me));
        return kv("data", maps(l.subList(0, Math.min(DISCOVER_SIZE, l.size())), o -> {
            HashMap<String, Object> m = postMap(o, me);
            m.put("discoverReason", friends.contains(ptrId(o.get("creator"))) ? "好友动态" : iv(m.get("subscribe")) == 1 ? "关注的标签" : "新同频");
            return m;
        }));
    }

    /** Posts of the user and his friends; action 2 pages to posts older than timestamp. */
    static Object friendCircle(Map<String, Object> p) throws AVException {
        String me = me(p);
        HashSet<String> who = new HashSet<>(CloudFunctionsUser.friendIds(me));
        who.add(me);
        long before = iv(p.get("action")) == 2 ? lv(p.get("timestamp")) : 0;
        List<AVObject> l = posts(me, o -> who.contains(ptrId(o.get("creator"))) && (before <= 0 || created(o) < before));
        HashMap<String, Object> r = pageAfter(l, null, PAGE, o -> postMap(o, me));
        r.remove("total");
        return r;
    }

    static Object userPosts(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        return pageAfter(posts(me, o -> same(ptrId(o.get("creator")), uid)), p.get("postId"), PAGE, o -> postMap(o, me));
    }

    /** Posts of a tag; opening the tag feed marks the user's subscription read (its count restarts). */
    static Object tagPosts(Map<String, Object> p) throws AVException {
        String me = me(p);
        String tag = sv(p.get("tag"));
        AVObject s = tag == null ? null : sub(me, tag);
        if (s != null) {
            s.put("readTime", now());
            save(s);
        }
        return pageAfter(posts(me, o -> iv(o.get("similar")) == 1 && same(o.get("tag"), tag)), null, 100, o -> postMap(o, me));
    }

    // ---- likes, comments, views ----

    /** Toggles the user's like; answers the like (the removed one when unliking). */
    static Object likeOperation(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject post = post(p.get("postId"));
        for (AVObject o : records("PostLike", post.getObjectId())) {
            if (mine(o, me)) {
                HashMap<String, Object> m = recordMap(o, me);
                del(o);
                return m;
            }
        }
        HashMap<String, Object> like = recordMap(save(record("PostLike", post, me)), me);
        tellOwner(me, post);
        return like;
    }

    static Object sawAdd(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject post = post(p.get("postId"));
        if (!same(ptrId(post.get("creator")), me) && first("PostSaw", o -> same(o.get("postId"), post.getObjectId()) && mine(o, me)) == null) {
            save(record("PostSaw", post, me));
            tellOwner(me, post);
        }
        return ok();
    }

    static Object commentAdd(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject post = post(p.get("postId"));
        if (empty(p.get("content"))) throw new AVException(60025, "评论内容不能为空");
        AVObject o = record("PostComment", post, me);
        o.put("content", sv(p.get("content")));
        if (!empty(p.get("userId")) && user(p.get("userId")) != null) o.put("replyTo", sv(p.get("userId")));
        HashMap<String, Object> comment = recordMap(save(o), me);
        tellOwner(me, post);
        return comment;
    }

    static Object commentDelete(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject o = need("PostComment", p.get("commentId"));
        if (!mine(o, me) && !same(o.get("postOwner"), me)) throw new AVException(60024, "只能删除自己的评论或自己同频下的评论");
        o.put("status", 1);
        save(o);
        return ok();
    }

    /** postCommentList / postLikeList / postSawList: {hasNextPage, total, data} after lastObjectId. */
    static Object recordList(String cls, Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject post = post(p.get("postId"));
        return pageAfter(records(cls, post.getObjectId()), p.get("lastObjectId"), PAGE, o -> recordMap(o, me));
    }

    static final String[] MSG_CLASSES = {null, "PostComment", "PostLike", "PostSaw"};

    static boolean forMe(AVObject o, String me) throws AVException {
        if (mine(o, me) || iv(o.get("msgCleared")) == 1) return false;
        if (!same(o.get("postOwner"), me) && !same(o.get("replyTo"), me)) return false;
        AVObject post = byId("Post", o.get("postId"));
        return post != null && iv(post.get("status")) == 0;
    }

    /** Comments (type 1), likes (2) or views (3) others made on the user's posts (and replies to him). */
    static Object messageList(Map<String, Object> p) throws AVException {
        String me = me(p);
        int type = iv(p.get("type"));
        if (type < 1 || type > 3) throw new AVException(1, "type must be 1, 2 or 3");
        List<AVObject> l = new ArrayList<>();
        for (AVObject o : all(MSG_CLASSES[type])) if (iv(o.get("status")) == 0 && forMe(o, me)) l.add(o);
        Object last = iv(p.get("action")) == 2 ? p.get("postMessageId") : null;
        HashMap<String, Object> r = pageAfter(newest(l), last, PAGE, o -> recordMap(o, me));
        r.remove("total");
        return r;
    }

    /** postMessageCount: the post owner's unread comment/like/view counts, over his chat with the user if there is one. */
    static void tellOwner(String me, AVObject post) throws AVException {
        String owner = ptrId(post.get("creator"));
        String conv = same(owner, me) ? null : pair(me, owner);
        if (conv == null) return;
        int[] n = new int[MSG_CLASSES.length];
        for (int i = 1; i < n.length; i++) for (AVObject o : all(MSG_CLASSES[i])) if (iv(o.get("status")) == 0 && forMe(o, owner)) n[i]++;
        push(me, conv, "postMessageCount", "data", kv("commentCount", n[1], "likeCount", n[2], "sawCount", n[3]));
    }

    static Object messageClear(Map<String, Object> p) throws AVException {
        String me = me(p);
        for (int i = 1; i < MSG_CLASSES.length; i++)
            for (AVObject o : new ArrayList<>(all(MSG_CLASSES[i]))) {
                if (forMe(o, me)) {
                    o.put("msgCleared", 1);
                    save(o);
                }
            }
        return ok();
    }

    // ---- tags ----

    static AVObject sub(String me, String name) throws AVException {
        return first("PostTag", s -> mine(s, me) && same(s.get("name"), name));
    }

    /** {name, visible, count (others' new posts since readTime), updatedTime, picture (latest post)}. */
    static HashMap<String, Object> tagMap(AVObject s, String me) throws AVException {
        HashMap<String, Object> m = meta(s);
        String name = sv(s.get("name"));
        m.put("name", name);
        m.put("visible", iv(s.get("visible")));
        long read = lv(s.get("readTime"));
        List<AVObject> l = posts(me, o -> iv(o.get("similar")) == 1 && same(o.get("tag"), name));
        int count = 0;
        for (AVObject o : l) if (created(o) > read && !same(ptrId(o.get("creator")), me)) count++;
        m.put("count", count);
        m.put("updatedTime", l.isEmpty() ? created(s) : created(l.get(0)));
        if (!l.isEmpty()) m.put("picture", sv(l.get(0).get("media")));
        return m;
    }

    static Object subscribe(Map<String, Object> p) throws AVException {
        String me = me(p);
        if (empty(p.get("tag"))) throw new AVException(60028, "标签不能为空");
        String name = p.get("tag").toString().trim();
        AVObject s = sub(me, name);
        if (s == null) {
            s = new AVObject("PostTag");
            s.put("name", name);
            s.put("user", ptr("_User", me));
            s.put("readTime", now());
        }
        s.put("visible", 1);
        return tagMap(save(s), me);
    }

    static Object unsubscribe(Map<String, Object> p) throws AVException {
        String me = me(p);
        String name = sv(p.get("tag"));
        AVObject s = sub(me, name);
        if (s == null) return kv("name", name, "visible", 0, "count", 0);
        HashMap<String, Object> m = tagMap(s, me);
        del(s);
        return m;
    }

    static Object subscribeVisible(Map<String, Object> p) throws AVException {
        String me = me(p);
        AVObject s = sub(me, sv(p.get("tag")));
        if (s == null) throw new AVException(101, "没有关注这个标签");
        s.put("visible", iv(p.get("visible")) == 1 ? 1 : 0);
        return tagMap(save(s), me);
    }

    static Object subscribeList(Map<String, Object> p) throws AVException {
        String me = me(p);
        return kv("data", maps(newest(where("PostTag", s -> mine(s, me))), s -> tagMap(s, me)));
    }

    /** A user's followed tags (the hidden ones only for himself), after lastObjectId. */
    static Object userSubscribeList(Map<String, Object> p) throws AVException {
        String me = me(p);
        String uid = sv(p.get("userId"));
        List<AVObject> l = newest(where("PostTag", s -> mine(s, uid) && (uid.equals(me) || iv(s.get("visible")) == 1)));
        return kv("data", pageAfter(l, p.get("lastObjectId"), PAGE, s -> tagMap(s, me)).get("data"));
    }

    /** Tag names in use (posts and subscriptions) containing the input, most used first; sid is the next offset. */
    static Object searchTag(Map<String, Object> p) throws AVException {
        String me = me(p);
        String q = p.get("tag") == null ? "" : p.get("tag").toString().trim();
        HashMap<String, Integer> use = new HashMap<>();
        for (AVObject o : posts(me, o -> iv(o.get("similar")) == 1 && !empty(o.get("tag")))) use.merge(sv(o.get("tag")), 1, Integer::sum);
        for (AVObject s : all("PostTag")) use.merge(sv(s.get("name")), 0, Integer::sum);
        ArrayList<String> names = new ArrayList<>();
        for (String n : use.keySet()) if (n != null && n.toLowerCase().contains(q.toLowerCase())) names.add(n);
        Collections.sort(names, (a, b) -> use.get(a).equals(use.get(b)) ? a.compareTo(b) : use.get(b) - use.get(a));
        int from = Math.min(names.size(), Math.max(0, iv(p.get("sid"))));
        int to = Math.min(names.size(), from + PAGE);
        return kv("param", kv("tag", q), "data", new ArrayList<>(names.subList(from, to)), "sid", to < names.size() ? String.valueOf(to) : null);
    }
}
