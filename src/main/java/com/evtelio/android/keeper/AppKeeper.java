/*
 * Persists app-wide flags, login identifiers, a pending topic jump and a soft-keyboard height in
 * the default SharedPreferences of the Application instance. Each value has a static keep method
 * that writes it and a read or get method that returns it, or a fixed default when it was never
 * written. Writes go through commit(), so the caller blocks until the file is written. Every keep
 * method returns commit()'s boolean result except the three login setters, which discard it. Two
 * values are stored per user by adding an id to the key, so each user keeps a separate copy.
 */
package com.evtelio.android.keeper;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.evtelio.android.Application;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.LogUtils;

/**
 * All members are static and the class keeps no state of its own; every call looks the preferences
 * up again through PreferenceManager, so Application.getInstance() must already return a live
 * context.
 */
public class AppKeeper {
    
    /**
     * Each key string below is used by one keep/read pair in this class; changing a string leaves
     * values already saved under the old string unreachable.
     */
    private static final String PREF_KEY_FIRST_REG = "pref_key_first_reg";
    private static final String PREF_KEY_LOGIN_PHONE_NUMBER = "pref_key_login_phone_number";
    private static final String PREF_KEY_LOGIN_EMAIL_ACCOUNT = "pref_key_login_email_account";
    private static final String PREF_KEY_LOGIN_LAST_ACCOUNT = "pref_key_login_last_account";
    /**
     * The stored string differs from the constant's name; saved data is found by the string, so
     * the string must stay as it is.
     */
    private static final String PREF_KEY_CLEAR_DATA = "pref_key_upgrade_clear_data";
    private static final String PREF_KEY_CREATE_CHAT_TOPIC = "pref_key_create_chat_topic";
    private static final String PREF_KEY_CREATE_CHAT_TOPIC_RIGHT = "pref_key_create_chat_topic_right";
    private static final String PREF_KEY_GUIDE_CREATE = "pref_key_guide_create";
    private static final String PREF_KEY_GUIDE_TAG_CREATE = "pref_key_guide_tag_create";
    private static final String PREF_KEY_GUIDE_FRIEND = "pref_key_guide_friend";
    private static final String PREF_KEY_GUIDE_DISCOVER_FILTER = "pref_key_guide_discover_filter";
    private static final String PREF_KEY_GUIDE_TAB = "pref_key_guide_tab";
    private static final String PREF_KEY_LOADING_FINISH = "pref_key_loading_finish";
    private static final String PREF_KEY_REPORT_SHOW = "pref_key_report_show";
    private static final String PREF_KEY_JUMP_TOPIC_OID = "pref_key_jump_topic_oid";
    private static final String PREF_KEY_JUMP_TOPIC_OBJECTID = "pref_key_jump_topic_objectid";
    private static final String PREF_KEY_GUIDE_SLIDE = "pref_key_guide_slide";
    private static final String PREF_KEY_CHAT_ROOM_SOUND_OFF_TIPS = "pref_key_chat_room_sound_off_tips";
    private static final String PREF_KEY_LIFE_VALUE_SHOW = "pref_key_life_value_show";
    /**
     * Used only as a prefix: the methods below add "_" and a user id to it, giving one flag per
     * user.
     */
    private static final String PREF_KEY_NEED_UPGRADE_CONVERSATION = "pref_key_need_upgrade_conversation";
    /**
     * Used only as a prefix: the current user's id from UserKeeper.readOid() is appended directly,
     * with no separator.
     */
    private static final String PREF_KEY_SAY_HI_FROM_XIAO_KE_FU = "pref_key_say_hi_from_xiao_ke_fu";
    private static final String PREF_KEY_GUIDE_SLIDE_LEFT = "pref_key_guide_slide_left";
    private static final String PREF_KEY_GUIDE_SLIDE_RIGHT = "pref_key_guide_slide_right";
    /**
     * The constant name and the stored string differ; only the string decides which saved entry is
     * read and written.
     */
    private static final String PREF_KEY_GUIDE_INVISIABLE_POST_TAG = "pref_key_guide_post_tag";
    private static final String PREF_KEY_SHOW_SORRY = "pref_key_show_sorry";
    /**
     * Holds an int pixel height; when it is absent, the read method computes a fallback from the
     * display size instead.
     */
    private static final String PREF_KEY_SOFT_KEYBOARD_HEIGHT = "pref_key_soft_keyboard_height";
    
    /**
     * Writes the first-registration flag and returns commit()'s result, which is false when the
     * write to disk fails.
     */
    public static boolean keepFirstRegister(boolean isFirstReg) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_FIRST_REG, isFirstReg).commit();
    }
    
    /**
     * Returns false until keepFirstRegister has stored a value.
     */
    public static boolean readFirstRegister() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_FIRST_REG, false);
    }
    
    /**
     * Stored under the string pref_key_upgrade_clear_data, not under the constant's name.
     */
    public static boolean keepClearData(boolean isNeedClear) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_CLEAR_DATA, isNeedClear).commit();
    }
    
    /**
     * Defaults to true, unlike most flags here, so a fresh install reads as needing the clear
     * until keepClearData(false) is stored.
     */
    public static boolean readClearData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_CLEAR_DATA, true);
    }
    
    /**
     * Stores whether the chat-room sound-off tip was shown; false is returned by the reader until
     * this is called.
     */
    public static boolean keepChatRoomSoundOffTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_CHAT_ROOM_SOUND_OFF_TIPS, isShowed).commit();
    }

    public static boolean readChatRoomSoundOffTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_CHAT_ROOM_SOUND_OFF_TIPS, false);
    }
    
    /**
     * The key is the prefix followed directly by UserKeeper.readOid(); if that gives 42, the key
     * is pref_key_say_hi_from_xiao_ke_fu42. Keep and read must run while the same user is current,
     * or they touch different entries.
     */
    public static boolean keepSayHiFromXiaokefu(boolean isAdded) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_SAY_HI_FROM_XIAO_KE_FU + UserKeeper.readOid(), isAdded).commit();
    }

    /**
     * Returns false for any user whose suffixed key was never written.
     */
    public static boolean readSayHiFromXiaokefu() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_SAY_HI_FROM_XIAO_KE_FU + UserKeeper.readOid(), false);
    }
    
    /**
     * This flag uses its own key, separate from the left and right slide guide flags further down.
     */
    public static boolean keepGuideSlideTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_SLIDE, isShowed).commit();
    }
    
    /**
     * Returns false until keepGuideSlideTips has stored a value.
     */
    public static boolean readGuideSlideTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_SLIDE, false);
    }
    
    /**
     * Same pattern as the other tip flags: the value is stored as given and read back with false
     * as the default.
     */
    public static boolean keepGuideTabTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_TAB, isShowed).commit();
    }
    
    public static boolean readGuideTabTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_TAB, false);
    }
    
    /**
     * The value is stored under pref_key_loading_finish.
     */
    public static boolean keepLoddingFinishTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_LOADING_FINISH, isShowed).commit();
    }
    
    /**
     * Returns false until the matching keep method has stored a value.
     */
    public static boolean readLoddingFinishTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_LOADING_FINISH, false);
    }
    
    /**
     * Stores whether the report tip was shown; the reader below returns false until then.
     */
    public static boolean keepReportShowTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_REPORT_SHOW, isShowed).commit();
    }
    
    public static boolean readReportShowTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_REPORT_SHOW, false);
    }

    /**
     * Reads the first of two independent create-chat-topic flags; the "2" variants use the
     * separate _right key.
     */
    public static boolean readCreateChatTopicTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_CREATE_CHAT_TOPIC, false);
    }

    public static boolean keepCreateChatTopicTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_CREATE_CHAT_TOPIC, isShowed).commit();
    }
    
    /**
     * Reads pref_key_create_chat_topic_right; it is unaffected by keepCreateChatTopicTips.
     */
    public static boolean readCreateChatTopicTips2() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_CREATE_CHAT_TOPIC_RIGHT, false);
    }
    
    public static boolean keepCreateChatTopicTips2(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_CREATE_CHAT_TOPIC_RIGHT, isShowed).commit();
    }
    
    /**
     * The create and tag-create guide flags use two separate keys, so setting one leaves the other
     * unchanged.
     */
    public static boolean keepGuideCreateTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_CREATE, isShowed).commit();
    }
    
    public static boolean keepGuideTagCreateTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_TAG_CREATE, isShowed).commit();
    }

    /**
     * Returns false until keepGuideCreateTips has stored a value.
     */
    public static boolean readGuideCreateTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_CREATE, false);
    }
    
    /**
     * Returns false until keepGuideTagCreateTips has stored a value.
     */
    public static boolean readGuideTagCreateTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_TAG_CREATE, false);
    }
    
    /**
     * Reads pref_key_life_value_show, defaulting to false when it is unset.
     */
    public static boolean readGuideShowLifeValues() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_LIFE_VALUE_SHOW, false);
    }
    
    public static boolean keepGuideShowLifeValues(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_LIFE_VALUE_SHOW, isShowed).commit();
    }
    
    /**
     * Stores the discover-filter guide flag; the reader returns false until this runs.
     */
    public static boolean keepGuideDiscoverFilter(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_DISCOVER_FILTER, isShowed).commit();
    }
    
    public static boolean readGuideDiscoverFilter() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_DISCOVER_FILTER, false);
    }
    
    /**
     * Stores the friend guide flag; the reader returns false until this runs.
     */
    public static boolean keepGuideFriendTips(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_FRIEND, isShowed).commit();
    }
    
    public static boolean readGuideFriendTips() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_FRIEND, false);
    }
    
    /**
     * Stores the target topic's oid as a long under its own key, separate from the string object
     * id below.
     */
    public static boolean keepJumpToTopic(long oid) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putLong(PREF_KEY_JUMP_TOPIC_OID, oid).commit();
    }
    
    /**
     * Returns 0 when nothing is stored, so a stored 0 cannot be told apart from an absent value.
     */
    public static long readJumpToTopic() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getLong(PREF_KEY_JUMP_TOPIC_OID, 0l);
    }

    /**
     * Per SharedPreferences.Editor, passing null removes the key, after which the reader returns
     * the empty-string default.
     */
    public static boolean keepJumpToTopicObjectId(String objectId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putString(PREF_KEY_JUMP_TOPIC_OBJECTID, objectId).commit();
    }

    /**
     * Returns the empty string when no object id is stored.
     */
    public static String readJumpToTopicObjectId() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getString(PREF_KEY_JUMP_TOPIC_OBJECTID, "");
    }
    
    /**
     * The key is the prefix, "_" and userOid; for userOid "42" it is
     * pref_key_need_upgrade_conversation_42. A null userOid becomes the text "null" in the key, so
     * every caller passing null shares one entry.
     */
    public static boolean keepNeedUpgradeConversation(String userOid, boolean isNeed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_NEED_UPGRADE_CONVERSATION + "_" + userOid, isNeed).commit();
    }

    /**
     * Defaults to true, so a user with no saved entry reads as needing the upgrade until
     * keepNeedUpgradeConversation(userOid, false) is stored.
     */
    public static boolean readNeedUpgradeConversation(String userOid) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        // Reads the same key separately for a debug log line before the returned read; the result
        // comes only from the second read.
        LogUtils.d("Max-AppKeeper", "pref_key_need_upgrade_conversation : " + pref.getBoolean(PREF_KEY_NEED_UPGRADE_CONVERSATION + "_" + userOid, true));
        return pref.getBoolean(PREF_KEY_NEED_UPGRADE_CONVERSATION + "_" + userOid, true);
    }
    
    /**
     * The left and right slide guides each have their own key, independent of the plain slide
     * guide flag.
     */
    public static boolean keepGuideSlideLeft(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_SLIDE_LEFT, isShowed).commit();
    }
    
    /**
     * Returns false until keepGuideSlideLeft has stored a value.
     */
    public static boolean readGuideSlideLeft() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_SLIDE_LEFT, false);
    }
    
    /**
     * Stores the right slide guide flag; readGuideSlideRight returns false until this runs.
     */
    public static boolean keepGuideSlideRight(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_SLIDE_RIGHT, isShowed).commit();
    }
    
    public static boolean readGuideSlideRight() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_SLIDE_RIGHT, false);
    }
    
    /**
     * Stored under the string pref_key_guide_post_tag.
     */
    public static boolean keepGuideInvisiablePostTag(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_GUIDE_INVISIABLE_POST_TAG, isShowed).commit();
    }
    
    /**
     * Returns false until keepGuideInvisiablePostTag has stored a value.
     */
    public static boolean readGuideInvisiablePostTag() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_GUIDE_INVISIABLE_POST_TAG, false);
    }
    
    /**
     * Returns the empty string when no phone number has been saved.
     */
    public static String getLoginPhoneNumber() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getString(PREF_KEY_LOGIN_PHONE_NUMBER, "");
    }
    
    /**
     * Unlike the boolean setters, this discards commit()'s result, so the caller cannot see a
     * failed write; the write still completes before the method returns.
     */
    public static void keepLoginPhoneNumber(String number) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        Editor edit = pref.edit();
        edit.putString(PREF_KEY_LOGIN_PHONE_NUMBER, number);
        edit.commit();
    }
    
    /**
     * Returns the empty string when no email account has been saved.
     */
    public static String getLoginEmailAccout() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getString(PREF_KEY_LOGIN_EMAIL_ACCOUNT, "");
    }
    
    /**
     * The parameter is named number, but its value is stored as the login email account.
     */
    public static void keepLoginEmailAccount(String number) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        Editor edit = pref.edit();
        edit.putString(PREF_KEY_LOGIN_EMAIL_ACCOUNT, number);
        edit.commit();
    }
    
    /**
     * Returns the empty string when no last-used account has been saved.
     */
    public static String getLoginLastAccount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getString(PREF_KEY_LOGIN_LAST_ACCOUNT, "");
    }
    
    /**
     * Overwrites the previous last account; the commit result is discarded, as in the other login
     * setters.
     */
    public static void keepLoginLastAccount(String lastAccount) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        Editor edit = pref.edit();
        edit.putString(PREF_KEY_LOGIN_LAST_ACCOUNT, lastAccount);
        edit.commit();
    }
    
    /**
     * Stores the flag under pref_key_show_sorry; the reader below returns false until this runs.
     */
    public static boolean keepShowSorry(boolean isShowed) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putBoolean(PREF_KEY_SHOW_SORRY, isShowed).commit();
    }
    
    public static boolean readShowSorry() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getBoolean(PREF_KEY_SHOW_SORRY, false);
    }
    
    /**
     * With no saved height, it falls back to two fifths of DeviceUtil.getDisplayHeight,
     * multiplying before the integer division: 1920 gives 3840 / 5 = 768. The fallback is computed
     * on every call, even when a height is stored, because Java evaluates the argument before
     * getInt runs.
     */
    public static int readSoftKeyboardHeight() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.getInt(PREF_KEY_SOFT_KEYBOARD_HEIGHT, DeviceUtil.getDisplayHeight(Application.getInstance()) * 2 / 5);
    }
    
    /**
     * Once stored, this height is returned in place of the computed fallback.
     */
    public static boolean keepSoftKeyboardHeight(int height) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        return pref.edit().putInt(PREF_KEY_SOFT_KEYBOARD_HEIGHT, height).commit();
    }
}
