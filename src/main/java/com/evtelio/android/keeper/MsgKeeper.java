/*
 * Keeps per-user chat-window state: last-update time strings for the combined, system and user
 * windows, plus two red-dot display flags. Every method except clear() opens a preferences file
 * named pref_msg followed by UserKeeper.readOid(), so each user gets a separate file. Results
 * therefore depend on which user is current at call time. Update times are stored as plain strings
 * and come back as the empty string when absent.
 */
package com.evtelio.android.keeper;

import android.content.SharedPreferences;

import com.evtelio.android.Application;

public class MsgKeeper {
    
    private static final String PREF_NAME = "pref_msg";
    private static final String PREF_KEY_ALL_UPDATE_TIME = "pref_key_all_update_time";
    private static final String PREF_KEY_SYS_UPDATE_TIME = "pref_key_sys_update_time";
    private static final String PREF_KEY_USR_UPDATE_TIME = "pref_key_usr_update_time";
    private static final String PREF_KEY_USR_DISPLAY = "pref_key_usr_display";
    private static final String PREF_KEY_SYS_DISPLAY = "pref_key_sys_display";

    /**
     * 保存系统和用户聊天窗口的最后更新时间
     */
    public static boolean keepAllUpdateTime(String updateTime) {
        // If readOid() yields 42, the file opened is pref_msg42, and the key inside it is fixed.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768);
        return pref.edit().putString(PREF_KEY_ALL_UPDATE_TIME, updateTime).commit();
    }
    
    /**
     * 读取系统和用户聊天窗口的最后更新时间
     */
    public static String readAllUpdateTime() {
        String updateTime = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768).getString(PREF_KEY_ALL_UPDATE_TIME, "");
        return updateTime;
    }
    
    /**
     * 保存系统聊天窗口的最后更新时间
     */
    public static boolean keepSysUpdateTime(String updateTime) {
        // Writes into the same per-user file as the combined time, under a separate key.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768);
        return pref.edit().putString(PREF_KEY_SYS_UPDATE_TIME, updateTime).commit();
    }
    
    /**
     * 读取系统聊天窗口的最后更新时间
     */
    public static String readSysUpdateTime() {
        String updateTime = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768).getString(PREF_KEY_SYS_UPDATE_TIME, "");
        return updateTime;
    }
    
    /**
     * 保存用户聊天窗口的最后更新时间
     */
    public static boolean keepUsrUpdateTime(String updateTime) {
        // Writes the user-window time under its own key in the current user's file.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768);
        return pref.edit().putString(PREF_KEY_USR_UPDATE_TIME, updateTime).commit();
    }
    
    /**
     * 读取用户聊天窗口的最后更新时间
     */
    public static String readUsrUpdateTime() {
        String updateTime = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768).getString(PREF_KEY_USR_UPDATE_TIME, "");
        return updateTime;
    }
    
    /**
     * 关闭用户聊天窗口的小红点（始终写入 false）
     */
    public static boolean keepUsrChatDisplay(boolean display) {
        // After this call, readUsrChatDisplay returns false, the same value it gives when the key
        // was never written.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768);
        return pref.edit().putBoolean(PREF_KEY_USR_DISPLAY, false).commit();
    }
    
    /**
     * 关闭系统聊天窗口的小红点（始终写入 false）
     */
    public static boolean keepSysChatDisplay(boolean display) {
        // After this call, readSysChatDisplay returns false, the same value it gives when the key
        // was never written.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768);
        return pref.edit().putBoolean(PREF_KEY_SYS_DISPLAY, false).commit();
    }
    
    /**
     * 读取用户聊天窗口的小红点
     */
    public static boolean readUsrChatDisplay() {
        // Defaults to false when the current user's file has no entry.
        return Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768).getBoolean(PREF_KEY_USR_DISPLAY, false);
    }
    
    /**
     * 读取系统聊天窗口的小红点
     */
    public static boolean readSysChatDisplay() {
        return Application.getInstance().getSharedPreferences(PREF_NAME + UserKeeper.readOid(), 32768).getBoolean(PREF_KEY_SYS_DISPLAY, false);
    }
    
    /**
     * 清空不带用户 oid 的 pref_msg 存储
     */
    public static boolean clear() {
        // The per-user files that the other methods use keep all their data after this call.
        SharedPreferences pref = Application.getInstance().getSharedPreferences(PREF_NAME, 32768);
        return pref.edit().clear().commit();
    }
}
