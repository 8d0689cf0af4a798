package com.evtelio.android.keeper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.FriendTag;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.model.KTopicChannel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 当前用户的账号与设置
 */
public class UserKeeper {

    private static final String PREF_NAME = "pref_user";

    private static final String PREF_KEY_OID = "pref_key_oid";
    private static final String PREF_KEY_TOKEN = "pref_key_token";
    private static final String PREF_KEY_USER = "pref_key_user";
    private static final String PREF_KEY_FIRST_IN = "pref_key_first_in";
    private static final String PREF_KEY_SHOW_TOPIC_CHANNEL_ENTRY = "pref_key_show_topic_channel_entry";
    private static final String PREF_KEY_SHOW_CREATE_TOPIC_WITH_CHANNEL = "pref_key_show_create_topic_with_channel_";
    private static final String PREF_KEY_TOPIC_CHANNEL_LIST = "pref_key_topic_channel_list";
    private static final String PREF_KEY_TOPIC_CHANNEL_ID_LIST = "pref_key_topic_channel_id_list";
    private static final String PREF_KEY_GROUP_TOPIC_CHANNEL = "pref_key_group_topic_channel";
    private static final String PREF_KEY_OWN_TOPICS = "pref_key_own_topics";
    private static final String PREF_KEY_FRIEND_TAG = "pref_key_friend_tag";
    private static final String PREF_KEY_INVISIABLE_POST_TAG_COUNT = "pref_key_invisiable_post_tag_count";
    private static final String PREF_KEY_NOTIFY_SOUND = "pref_key_notify_sound";
    private static final String PREF_KEY_NOTIFY_VIBRATE = "pref_key_notify_vibrate";
    private static final String PREF_KEY_QUIET_MODE = "pref_key_quiet_mode";
    private static final String PREF_KEY_QUIET_START = "pref_key_quiet_start";
    private static final String PREF_KEY_QUIET_END = "pref_key_quiet_end";
    private static final String PREF_KEY_SAME_FILTER_POST_COUNT = "pref_key_same_filter_post_count";
    private static final String PREF_KEY_SAME_SHOW_FILL_PROFILE_CARD_COUNT = "pref_key_same_show_fill_profile_card_count";
    private static final String PREF_KEY_SAME_OPEN = "pref_key_same_open";
    private static final String PREF_KEY_SAME_MSG_COMMENTS_COUNT = "pref_key_same_msg_comments_count";
    private static final String PREF_KEY_SAME_MSG_LIKES_COUNT = "pref_key_same_msg_likes_count";
    private static final String PREF_KEY_SAME_MSG_SAWS_COUNT = "pref_key_same_msg_saws_count";
    private static final String PREF_KEY_SHOW_CONTACT = "pref_key_show_contact";

    /**
     * 频道等 AVObject 子类只存自己的字段，不存 LeanCloud 基类的内部状态
     */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass().getName().startsWith("com.avos.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static SharedPreferences pref() {
        return Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
    }

    private static void keepJson(String key, Object value) {
        pref().edit().putString(key, value == null ? "" : GSON.toJson(value)).commit();
    }

    private static <T> T readJson(String key, Type type) {
        String json = pref().getString(key, "");
        T value = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                value = GSON.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 某天的 hour:00 的毫秒数
     */
    private static long hourOfDay(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    // 账号

    public static void keepOid(long oid) {
        pref().edit().putLong(PREF_KEY_OID, oid).commit();
    }

    public static long readOid() {
        return pref().getLong(PREF_KEY_OID, 0L);
    }

    public static void keepToken(String token) {
        pref().edit().putString(PREF_KEY_TOKEN, token).commit();
    }

    public static String readToken() {
        return pref().getString(PREF_KEY_TOKEN, "");
    }

    public static void keepUser(User user) {
        keepJson(PREF_KEY_USER, user);
    }

    public static User readUser() {
        return readJson(PREF_KEY_USER, User.class);
    }

    /**
     * 注销时清除账号信息
     */
    public static void clear() {
        pref().edit().remove(PREF_KEY_OID).remove(PREF_KEY_TOKEN).remove(PREF_KEY_USER).commit();
    }

    // 引导

    public static void keepFirstIn(boolean firstIn) {
        pref().edit().putBoolean(PREF_KEY_FIRST_IN, firstIn).commit();
    }

    public static boolean readFirstIn() {
        return pref().getBoolean(PREF_KEY_FIRST_IN, true);
    }

    /**
     * 频道入口提醒已显示
     */
    public static void keepShowTopicChannelEntry() {
        pref().edit().putBoolean(PREF_KEY_SHOW_TOPIC_CHANNEL_ENTRY, false).commit();
    }

    public static boolean readShowTopicChannelEntry() {
        return pref().getBoolean(PREF_KEY_SHOW_TOPIC_CHANNEL_ENTRY, true);
    }

    /**
     * 频道的创建话题提醒已看过
     */
    public static void keepShowCreateTopicWithChannel(int channelId) {
        pref().edit().putBoolean(PREF_KEY_SHOW_CREATE_TOPIC_WITH_CHANNEL + channelId, false).commit();
    }

    public static boolean readShowCreateTopicWithChannel(int channelId) {
        return pref().getBoolean(PREF_KEY_SHOW_CREATE_TOPIC_WITH_CHANNEL + channelId, true);
    }

    // 话题频道

    public static void keepTopicChannelList(ArrayList<KTopicChannel> channels) {
        keepJson(PREF_KEY_TOPIC_CHANNEL_LIST, channels);
    }

    public static ArrayList<KTopicChannel> readTopicChannelList() {
        ArrayList<KTopicChannel> channels = readJson(PREF_KEY_TOPIC_CHANNEL_LIST,
                new TypeToken<ArrayList<KTopicChannel>>() {}.getType());
        return channels == null ? new ArrayList<KTopicChannel>() : channels;
    }

    public static void keepTopicChannelIDList(ArrayList<Integer> channelIds) {
        keepJson(PREF_KEY_TOPIC_CHANNEL_ID_LIST, channelIds);
    }

    public static ArrayList<Integer> readTopicChannelIDList() {
        ArrayList<Integer> ids = readJson(PREF_KEY_TOPIC_CHANNEL_ID_LIST,
                new TypeToken<ArrayList<Integer>>() {}.getType());
        return ids == null ? new ArrayList<Integer>() : ids;
    }

    public static KTopicChannel readGroupTopicChannel() {
        return readJson(PREF_KEY_GROUP_TOPIC_CHANNEL, KTopicChannel.class);
    }

    // 自己创建的话题

    public static void keepOwnTopics(ArrayList<Topic> topics) {
        keepJson(PREF_KEY_OWN_TOPICS, topics);
    }

    public static ArrayList<Topic> readOwnTopics() {
        ArrayList<Topic> topics = readJson(PREF_KEY_OWN_TOPICS, new TypeToken<ArrayList<Topic>>() {}.getType());
        return topics == null ? new ArrayList<Topic>() : topics;
    }

    // 好友动态

    public static void keepFriendTag(FriendTag tag) {
        keepJson(PREF_KEY_FRIEND_TAG, tag);
    }

    public static FriendTag readFriendTag() {
        FriendTag tag = readJson(PREF_KEY_FRIEND_TAG, FriendTag.class);
        return tag == null ? new FriendTag() : tag;
    }

    public static void keepInvisiablePostTagCount(int count) {
        pref().edit().putInt(PREF_KEY_INVISIABLE_POST_TAG_COUNT, count).commit();
    }

    public static int readInvisiablePostTagCount() {
        return pref().getInt(PREF_KEY_INVISIABLE_POST_TAG_COUNT, 0);
    }

    // 新消息通知

    public static void keepNotifySound(boolean sound) {
        pref().edit().putBoolean(PREF_KEY_NOTIFY_SOUND, sound).commit();
    }

    public static boolean readNotifySound() {
        return pref().getBoolean(PREF_KEY_NOTIFY_SOUND, true);
    }

    public static void keepNotifyVibrate(boolean vibrate) {
        pref().edit().putBoolean(PREF_KEY_NOTIFY_VIBRATE, vibrate).commit();
    }

    public static boolean readNotifyVibrate() {
        return pref().getBoolean(PREF_KEY_NOTIFY_VIBRATE, true);
    }

    public static void keepQuietMode(boolean quiet) {
        pref().edit().putBoolean(PREF_KEY_QUIET_MODE, quiet).commit();
    }

    public static boolean readQuietMode() {
        return pref().getBoolean(PREF_KEY_QUIET_MODE, false);
    }

    /**
     * 免打扰开始时间，默认 23:00
     */
    public static void keepQuietStart(long millis) {
        pref().edit().putLong(PREF_KEY_QUIET_START, millis).commit();
    }

    public static long readQuietStart() {
        return pref().getLong(PREF_KEY_QUIET_START, hourOfDay(23));
    }

    /**
     * 免打扰结束时间，默认 8:00
     */
    public static void keepQuietEnd(long millis) {
        pref().edit().putLong(PREF_KEY_QUIET_END, millis).commit();
    }

    public static long readQuietEnd() {
        return pref().getLong(PREF_KEY_QUIET_END, hourOfDay(8));
    }

    // 同一时刻

    public static void keepSameFilterPostCount(int count) {
        pref().edit().putInt(PREF_KEY_SAME_FILTER_POST_COUNT, count).commit();
    }

    public static int readSameFilterPostCount() {
        return pref().getInt(PREF_KEY_SAME_FILTER_POST_COUNT, 0);
    }

    public static void keepSameShowFillProfileCardCount(int count) {
        pref().edit().putInt(PREF_KEY_SAME_SHOW_FILL_PROFILE_CARD_COUNT, count).commit();
    }

    public static int readSameShowFillProfileCardCount() {
        return pref().getInt(PREF_KEY_SAME_SHOW_FILL_PROFILE_CARD_COUNT, 0);
    }

    public static void keepSameOpen(boolean open) {
        pref().edit().putBoolean(PREF_KEY_SAME_OPEN, open).commit();
    }

    public static boolean readSameOpen() {
        return pref().getBoolean(PREF_KEY_SAME_OPEN, false);
    }

    public static void keepSameMsgCommentsCountOpen(int count) {
        pref().edit().putInt(PREF_KEY_SAME_MSG_COMMENTS_COUNT, count).commit();
    }

    public static int readSameMsgCommentsCountOpen() {
        return pref().getInt(PREF_KEY_SAME_MSG_COMMENTS_COUNT, 0);
    }

    public static void keepSameMsgLikesCount(int count) {
        pref().edit().putInt(PREF_KEY_SAME_MSG_LIKES_COUNT, count).commit();
    }

    public static int readSameMsgLikesCount() {
        return pref().getInt(PREF_KEY_SAME_MSG_LIKES_COUNT, 0);
    }

    public static void keepSameMsgSawsCount(int count) {
        pref().edit().putInt(PREF_KEY_SAME_MSG_SAWS_COUNT, count).commit();
    }

    public static int readSameMsgSawsCount() {
        return pref().getInt(PREF_KEY_SAME_MSG_SAWS_COUNT, 0);
    }

    // 通讯录

    public static void keepShowContact(boolean show) {
        pref().edit().putBoolean(PREF_KEY_SHOW_CONTACT, show).commit();
    }

    public static boolean readShowContact() {
        return pref().getBoolean(PREF_KEY_SHOW_CONTACT, false);
    }
}
