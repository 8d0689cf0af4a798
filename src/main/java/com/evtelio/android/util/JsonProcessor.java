/*
 * Builds Gson instances wired with the app's custom deserializers, and offers lenient readers that
 * pull typed values out of a Gson JsonObject. All the readers go through the three-argument string
 * getter. The numeric and boolean readers convert its result and fall back to a caller-supplied
 * default (zero or false when omitted) on failure, so a missing key, a JSON null or an unparseable
 * value never throws. No state is kept between calls, and each getJsonParser call builds a fresh
 * Gson.
 */
package com.evtelio.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evtelio.android.data.bean.Accuse;
import com.evtelio.android.data.bean.Category;
import com.evtelio.android.data.bean.ChatRoom;
import com.evtelio.android.data.bean.Comment;
import com.evtelio.android.data.bean.Friend;
import com.evtelio.android.data.bean.FrontCover;
import com.evtelio.android.data.bean.Graffito;
import com.evtelio.android.data.bean.Group;
import com.evtelio.android.data.bean.HistoryMessage;
import com.evtelio.android.data.bean.HoldMember;
import com.evtelio.android.data.bean.HotCategory;
import com.evtelio.android.data.bean.Invite;
import com.evtelio.android.data.bean.Like;
import com.evtelio.android.data.bean.Member;
import com.evtelio.android.data.bean.Notification;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.SayHi;
import com.evtelio.android.data.bean.Tag;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.bean.Update;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.data.bean.UserGroup;
import com.evtelio.android.data.parser.AccuseParser;
import com.evtelio.android.data.parser.CategoryParser;
import com.evtelio.android.data.parser.ChatRoomParser;
import com.evtelio.android.data.parser.CommentParser;
import com.evtelio.android.data.parser.FriendParser;
import com.evtelio.android.data.parser.FrontCoverParser;
import com.evtelio.android.data.parser.GraffitoParser;
import com.evtelio.android.data.parser.GroupParser;
import com.evtelio.android.data.parser.HistoryMessageParser;
import com.evtelio.android.data.parser.HoldMemberParser;
import com.evtelio.android.data.parser.HotCategoryParser;
import com.evtelio.android.data.parser.InviteParser;
import com.evtelio.android.data.parser.LikeParser;
import com.evtelio.android.data.parser.MemberParser;
import com.evtelio.android.data.parser.NotificationParser;
import com.evtelio.android.data.parser.PostParser;
import com.evtelio.android.data.parser.ResultParser;
import com.evtelio.android.data.parser.SayHiParser;
import com.evtelio.android.data.parser.TagParser;
import com.evtelio.android.data.parser.TopicParser;
import com.evtelio.android.data.parser.UpdateParser;
import com.evtelio.android.data.parser.UserGroupParser;
import com.evtelio.android.data.parser.UserParser;

import java.util.ArrayList;
import java.util.List;

public class JsonProcessor {
    /**
     * Returns a new Gson with one adapter per bean class. ResultParser is constructed with the
     * caller's type, so each Gson returned here is tied to that one class. Registering an adapter
     * makes Gson use it instead of reflection when that exact class is deserialized.
     */
    public static Gson getJsonParser(Class type) {
        return new GsonBuilder()
                .registerTypeAdapter(Result.class, new ResultParser(type))
                .registerTypeAdapter(Group.class, new GroupParser())
                .registerTypeAdapter(User.class, new UserParser())
                .registerTypeAdapter(Post.class, new PostParser())
                .registerTypeAdapter(Like.class, new LikeParser())
                .registerTypeAdapter(Comment.class, new CommentParser())
                .registerTypeAdapter(Notification.class, new NotificationParser())
                .registerTypeAdapter(Tag.class, new TagParser())
                .registerTypeAdapter(Graffito.class, new GraffitoParser())
                .registerTypeAdapter(Accuse.class, new AccuseParser())
                .registerTypeAdapter(Member.class, new MemberParser())
                .registerTypeAdapter(Update.class, new UpdateParser())
                .registerTypeAdapter(Friend.class, new FriendParser())
                .registerTypeAdapter(ChatRoom.class, new ChatRoomParser())
                .registerTypeAdapter(Category.class, new CategoryParser())
                .registerTypeAdapter(HotCategory.class, new HotCategoryParser())
                .registerTypeAdapter(UserGroup.class, new UserGroupParser())
                .registerTypeAdapter(Topic.class, new TopicParser())
                .registerTypeAdapter(HoldMember.class, new HoldMemberParser())
                .registerTypeAdapter(HistoryMessage.class, new HistoryMessageParser())
                .registerTypeAdapter(Invite.class, new InviteParser())
                .registerTypeAdapter(FrontCover.class, new FrontCoverParser())
                .registerTypeAdapter(SayHi.class, new SayHiParser())
                .create();
    }

    /**
     * Only the model-package Result gets a custom adapter here, again built around the caller's
     * type; any other class is handled by Gson's default reflection.
     */
    public static Gson getJsonParserForAV(Class type) {
        return new GsonBuilder()
                .registerTypeAdapter(com.evtelio.android.model.Result.class, new com.evtelio.android.model.parser.ResultParser(type))
                .create();
    }



    /**
     * Returns defaultvalue whenever reading fails. For an absent key json.get returns null and the
     * resulting NullPointerException is swallowed, as is the exception getAsString throws for
     * objects and JSON nulls. A number is returned in its string form, so 5 becomes "5".
     */
    public static String getJson2String(JsonObject json, String key, String defaultvalue) {
        String result = defaultvalue;
        try {
            result = json.get(key).getAsString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The empty-string fallback is what the numeric readers below fail to parse, which turns a
     * missing key into their own default.
     */
    public static String getJson2String(JsonObject json, String key) {
        return getJson2String(json, key, "");
    }

    /**
     * Collects each element's string form. If the key is missing, is not an array, or an element
     * cannot be read as a string, the exception stops the loop and the elements gathered so far
     * are returned, so the list may be partial but is never null.
     */
    public static List<String> getJson2StringArray(JsonObject json, String key) {
        List<String> array = new ArrayList<String>();
        try {
            JsonArray list = json.get(key).getAsJsonArray();
            for (int i = 0; i < list.size(); ++i) {
                array.add(list.get(i).getAsString());
            }
        } catch (Exception ex) {

        }
        return array;
    }

    public static Integer getJson2Integer(JsonObject json, String key) {
        return getJson2Integer(json, key, 0);
    }

    /**
     * Parses the string form, so both the JSON number 42 and the string "42" give 42. Inputs such
     * as "4.2", "", or a value beyond int range make Integer.valueOf throw, and defaultvalue is
     * returned.
     */
    public static Integer getJson2Integer(JsonObject json, String key, int defaultvalue) {
        Integer result = 0;
        try {
            result = Integer.valueOf(getJson2String(json, key));
        } catch (Exception ex) {
            result = defaultvalue;
        }
        return result;
    }

    public static Long getJson2Long(JsonObject json, String key) {
        return getJson2Long(json, key, 0);
    }

    /**
     * Same scheme as the integer reader, using Long.valueOf; the int 0 passed by the two-argument
     * overload widens to 0L.
     */
    public static Long getJson2Long(JsonObject json, String key, long defaultvalue) {
        Long result = 0L;
        try {
            result = Long.valueOf(getJson2String(json, key));
        } catch (Exception ex) {
            result = defaultvalue;
        }
        return result;
    }

    public static Float getJson2Float(JsonObject json, String key) {
        return getJson2Float(json, key, 0);
    }

    /**
     * Float.valueOf accepts forms such as "1e3" and "NaN", so those parse rather than fall back to
     * defaultvalue.
     */
    public static Float getJson2Float(JsonObject json, String key, float defaultvalue) {
        Float result = 0.0f;
        try {
            result = Float.valueOf(getJson2String(json, key));
        } catch (Exception ex) {
            result = defaultvalue;
        }
        return result;
    }

    public static Double getJson2Double(JsonObject json, String key) {
        return getJson2Double(json, key, 0);
    }

    /**
     * Mirrors the float reader at double precision: "3.5" gives 3.5 and "abc" gives defaultvalue.
     */
    public static Double getJson2Double(JsonObject json, String key, double defaultvalue) {
        Double result = 0.0d;
        try {
            result = Double.valueOf(getJson2String(json, key));
        } catch (Exception ex) {
            result = defaultvalue;
        }
        return result;
    }

    public static Boolean getJson2Boolean(JsonObject json, String key) {
        return getJson2Boolean(json, key, false);
    }

    /**
     * Passing null as the string default marks an absent or unreadable key, and only that case
     * keeps defaultvalue. A present value gives true for "true" in any letter case or for "1"
     * after trimming. So "false", "0" or "yes" all give false rather than the default.
     */
    public static Boolean getJson2Boolean(JsonObject json, String key, boolean defaultvalue) {
        Boolean result = defaultvalue;
        try {
            String value = getJson2String(json, key, null);
            if (value != null) {
                result = Boolean.valueOf(value) || "1".equals(value.trim());
            }
        } catch (Exception ex) {
            result = defaultvalue;
        }
        return result;
    }
}
