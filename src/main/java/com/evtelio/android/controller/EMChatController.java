/*
 * Extends the chat SDK helper to track connection state, keep a per-user list of groups muted for
 * notifications, and keep each conversation's last message in step with topic and friendship
 * changes. Connection callbacks store the new status and broadcast a state-change intent, and
 * receivers read the value back through getConnectStatus. Mute settings live in a
 * SharedPreferences file named after the current user's oid and are mirrored in a static list that
 * is reloaded when the oid changes. Command messages are routed by action to the static update
 * methods, which rewrite attributes on a conversation's last message and persist them with
 * updateMessageBody.
 */
package com.evtelio.android.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evtelio.android.Application;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.emchat.controller.HXSDKHelper;
import com.evtelio.android.emchat.model.HXSDKModel;
import com.evtelio.android.emchat.model.KINDChatModel;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat controller: connection state, notification settings and
 * conversation/message bookkeeping.
 */
public class EMChatController extends HXSDKHelper {

    /**
     * Connection states returned by getConnectStatus; the field below starts at DISCONNECT until a
     * connection callback replaces it.
     */
    public static enum ConnectStatus {
        CONNECTED,
        DISCONNECT,
        CONNECTING,
        CONNECTION_CONFLICT;
    }
    private ConnectStatus status = ConnectStatus.DISCONNECT;

    private EMEventListener eventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
        }
    };

    /**
     * Static cache of muted group ids, shared by all instances, paired with the oid it was loaded
     * for so that a change of user forces a reload.
     */
    private static ArrayList<String> notNotifyGroups = null;
    private static String notNotifyGroupsOwner = null;

    /**
     * Returns the cached list itself, not a copy, so editNotNotfiyGroups can change it in place.
     * The list is rebuilt from the preference keys when nothing is cached or the oid differs; for
     * user 42 the file is "42_notNotifyGroups". Only keys are read and values are ignored.
     */
    public static ArrayList<String> getNotNotifyGroups(Context context) {
        String owner = String.valueOf(UserKeeper.readOid());
        if (notNotifyGroups == null || !owner.equals(notNotifyGroupsOwner)) {
            SharedPreferences sp = context.getSharedPreferences(owner + "_notNotifyGroups", Context.MODE_PRIVATE);
            Map<String, ?> groupMap = sp.getAll();
            ArrayList<String> groups = new ArrayList<String>();
            if (groupMap != null) {
                groups.addAll(groupMap.keySet());
            }

            notNotifyGroups = groups;
            notNotifyGroupsOwner = owner;
        }

        return notNotifyGroups;
    }

    /**
     * isChecked true mutes the group imid and false unmutes it, updating both the cached list and
     * the preference file. The contains checks skip adding a duplicate or removing an absent id.
     */
    public static void editNotNotfiyGroups(Context context, boolean isChecked, String imid) {
        SharedPreferences sp = context
                .getSharedPreferences(
                        String.valueOf(UserKeeper.readOid())
                                + "_notNotifyGroups", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (isChecked) {
            // Calling getNotNotifyGroups first loads the cache for the current oid, so the add
            // lands in the same list that later reads return.
            if (!getNotNotifyGroups(context).contains(imid)) {
                getNotNotifyGroups(context).add(imid);
                // The stored value is an empty string because only the key is read back.
                editor.putString(imid, "");
            }
        } else {
            if (getNotNotifyGroups(context).contains(imid)) {
                getNotNotifyGroups(context).remove(imid);
                editor.remove(imid);
            }
        }
        // commit writes synchronously and runs even when no change was made.
        editor.commit();
    }

    @Override
    protected void initHXOptions() {
        super.initHXOptions();
    }

    @Override
    protected HXSDKModel createModel() {
        // Message sound, vibration and speaker settings start switched off in the model this
        // helper uses.
        KINDChatModel chatModel = new KINDChatModel(appContext);

        chatModel.setSettingMsgSound(false);
        chatModel.setSettingMsgVibrate(false);
        chatModel.setSettingMsgSpeaker(false);
        return (HXSDKModel) chatModel;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered after the base listeners so the chat manager delivers events to eventListener
        // as well.
        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    /**
     * Reads the action from the command body and compares it case-insensitively. A matching action
     * sets the chat type, updates stored data, then broadcasts under the app's permission. The
     * checks are separate ifs, and an unknown action is only logged. Of the four intents, only
     * join_topic's carries the message as an extra.
     */
    private void handleCMDMessage(EMMessage message) {
    	CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
    	String action = cmdMsgBody.action;

        if ("join_topic".equalsIgnoreCase(action)) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            updateTopicLastMessage(message);
            Intent cmdIntent = new Intent("Action.CMD_JOIN_TOPIC");
            cmdIntent.putExtra(EMMessage.class.getSimpleName(), message);
            Application.getInstance().sendBroadcast(cmdIntent, Application.BROADCAST_PERMISSION);
        }
        if ("approve_friend".equalsIgnoreCase(action)) {
            message.setChatType(EMMessage.ChatType.Chat);
            updateFriendship(message);
            Intent cmdIntent = new Intent("Action.CMD_APPLY_FRIEND");
            Application.getInstance().sendBroadcast(cmdIntent, Application.BROADCAST_PERMISSION);
        }
        if ("delete_friend".equalsIgnoreCase(action)) {
            message.setChatType(EMMessage.ChatType.Chat);
            updateFriendship(message);
            Intent cmdIntent = new Intent("Action.CMD_DELETE_FRIEND");
            Application.getInstance().sendBroadcast(cmdIntent, Application.BROADCAST_PERMISSION);
        }
        if ("like_topic".equalsIgnoreCase(action)) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            updateTopicLastMessage(message);
            Intent cmdIntent = new Intent("Action.CMD_LIKE_TOPIC");
            Application.getInstance().sendBroadcast(cmdIntent, Application.BROADCAST_PERMISSION);
        }
        LogUtils.d("Notifi", "Notifi-Action : " + action);
    }

    @Override
    protected void onConnectionConflict() {
        boardcastStatus(ConnectStatus.CONNECTION_CONFLICT);
    }

    @Override
    protected void onConnectionConnected() {
        boardcastStatus(ConnectStatus.CONNECTED);
    }

    @Override
    protected void onConnectionDisconnected(int error) {
        boardcastStatus(ConnectStatus.DISCONNECT);
    }

    /**
     * Stores the status before broadcasting so that a receiver calling getConnectStatus sees the
     * new value; the intent itself carries no extras.
     */
    private void boardcastStatus(ConnectStatus status) {
        this.status = status;
        appContext.sendBroadcast(new Intent("Action.CHAT_CONNECT_STATE"), Application.BROADCAST_PERMISSION);
    }

    public ConnectStatus getConnectStatus() {
        return status;
    }

    /**
     * Builds a Topic from message attributes; a null message yields an empty Topic. Numeric
     * attributes may be sent as strings or ints: when reading one as a string throws
     * ClassCastException, it is read as an int instead. A non-numeric string raises
     * NumberFormatException, which propagates.
     */
    public static Topic getChatRoom(EMMessage message) {
        Topic topic = new Topic();
        if (message != null) {
            topic.setIm_id(message.getTo());
            topic.setOid(Long.parseLong(message.getStringAttribute("oid", "0")));
            topic.setDescription(message.getStringAttribute("introduction", ""));
            topic.setPicture(message.getStringAttribute("picture", ""));
            topic.setTopic_type(message.getStringAttribute("topic_type", ""));
            try {
                topic.setMember_count(Integer.parseInt(message.getStringAttribute("member_count", "0")));
            } catch (ClassCastException e) {
                topic.setMember_count(message.getIntAttribute("member_count", 0));
            }
            try {
                topic.setChat_status(Integer.parseInt(message.getStringAttribute("chat_status", "0")));
            } catch (ClassCastException ex) {
                topic.setChat_status(message.getIntAttribute("chat_status", 0));
            }
            try {
                topic.setStatus(Integer.parseInt(message.getStringAttribute("status", "0")));
            } catch (ClassCastException e) {
                topic.setStatus(message.getIntAttribute("status", 0));
            }
            try {
                topic.setCreate_time(Long.parseLong(message.getStringAttribute("create_time", "0")));
            } catch (ClassCastException e) {
                topic.setCreate_time(message.getIntAttribute("create_time", 0));
            }
            try {
                topic.setUpdate_time(Long.parseLong(message.getStringAttribute("update_time", "0")));
            } catch (ClassCastException e) {
                topic.setUpdate_time(message.getIntAttribute("update_time", 0));
            }
            // When a "topic" JSON attribute exists, Gson builds a fresh Topic from it that
            // replaces everything set above. If reading it throws EaseMobException, the
            // field-by-field topic is kept.
            try {
                JSONObject object = message.getJSONObjectAttribute("topic");
                Gson gson = (Gson) JsonProcessor.getJsonParser(Topic.class);
                topic = gson.fromJson(object.toString(), Topic.class);
            } catch (EaseMobException e) {
            }
        }
        return topic;
    }

    /**
     * Returns the stored User, or an unsaved one holding only the oid. A non-numeric id throws
     * NumberFormatException.
     */
    public static User getChatTo(String chatId) throws NumberFormatException {
        User chatto = User.get(chatId);
        if (chatto == null) {
            chatto = new User();
            chatto.setOid(Long.valueOf(chatId));
        }
        return chatto;
    }

    /**
     * Like the string overload, but keyed by the sender. A missing user is filled from the name,
     * avatar and is_friend attributes and saved, so later lookups find it. Only "1" counts as a
     * friend.
     */
    public static User getChatTo(EMMessage message) {
        User chatto = User.get(message.getFrom());
        if (chatto == null) {
            chatto = new User();
            chatto.setOid(Long.valueOf(message.getFrom()));
            chatto.setName(message.getStringAttribute("name", null));
            chatto.setPicture(message.getStringAttribute("avatar", null));
            chatto.setIs_friend(message.getStringAttribute("is_friend", "0").equals("1"));
            chatto.save();
        }
        return chatto;
    }

    /**
     * The conversation is keyed by the recipient, the group id. Topic attributes are copied onto
     * its last message and persisted. With no last message, nothing is changed or logged.
     */
    public static void updateTopicLastMessage(EMMessage message) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(message.getTo());
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            lastMessage.setAttribute("oid", message.getStringAttribute("oid", "0"));
            lastMessage.setAttribute("status", message.getStringAttribute("status", "0"));
            lastMessage.setAttribute("picture", message.getStringAttribute("picture", ""));
            lastMessage.setAttribute("member_count", message.getStringAttribute("member_count", "1"));
            lastMessage.setAttribute("create_time", message.getStringAttribute("create_time", "0"));
            lastMessage.setAttribute("update_time", message.getStringAttribute("update_time", "0"));
            lastMessage.setAttribute("introduction", message.getStringAttribute("introduction", ""));
            // A member count of six or more forces chat_status "1": "6" gives "1", while "5"
            // copies the sent chat_status. A non-numeric count throws NumberFormatException.
            if (Integer.parseInt(message.getStringAttribute("member_count", "1")) >= 6) {
                lastMessage.setAttribute("chat_status", "1");
            } else {
                lastMessage.setAttribute("chat_status", message.getStringAttribute("chat_status", "0"));
            }

            // The topic is first read as a JSON object. If that throws, it is read as a string,
            // and it is stored only when Gson parses it as a JSON object.
            try {
                JSONObject object = message.getJSONObjectAttribute("topic");
                if (object != null) lastMessage.setAttribute("topic", object);
            } catch (EaseMobException e) {
                e.printStackTrace();
                // the topic may have been sent as a JSON string instead of an object
                String json = message.getStringAttribute("topic", "");
                JsonElement element;
                JsonParser parser = new JsonParser();
                element = parser.parse(json);
                if (element.isJsonObject()) {
                    JSONObject object = null;
                    try {
                        // The text is parsed a second time with org.json because the SDK attribute
                        // takes a JSONObject.
                        object = new JSONObject(json);
                        lastMessage.setAttribute("topic", object);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Writes the changed attributes back to the stored message so they survive a reload.
            EMChatManager.getInstance().updateMessageBody(lastMessage);
            LogUtils.d("Notifi", "CMD-ACTION-JOIN-TOPIC : " + "\n OID : " + message.getStringAttribute("oid", "") +
                    "\n STATUS : " + message.getStringAttribute("status", "0") +
                    "\n PICTURE : " + message.getStringAttribute("picture", "") +
                    "\n MEMBER_COUNT : " + message.getStringAttribute("member_count", "1") +
                    "\n CREATE_TIME : " + message.getStringAttribute("create_time", "0") +
                    "\n UPDATE_TIME : " + message.getStringAttribute("update_time", "0") +
                    "\n INTRODUCTION : " + message.getStringAttribute("introduction", "") +
                    "\n CHAT_STATUS : " + message.getStringAttribute("chat_status", "0"));
        }
    }

    /**
     * Serializes the whole Topic with the same Gson parser that getChatRoom uses to read it back.
     * Only the "topic" attribute of the last message changes; the flat attributes keep their old
     * values.
     */
    public static void updateTopicLastMessage(Topic topic) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(topic.getIm_id());
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            Gson gson = (Gson) JsonProcessor.getJsonParser(Topic.class);
            String json = gson.toJson(topic);
            try {
                JSONObject object = new JSONObject(json);
                lastMessage.setAttribute("topic", object);
                EMChatManager.getInstance().updateMessageBody(lastMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The conversation is keyed by the sender. is_friend and create_time are copied onto its last
     * message, and create_time defaults to the current time in milliseconds. The user record is
     * updated even when the conversation has no messages.
     */
    public static void updateFriendship(EMMessage message) {
        EMConversation conversation = EMChatManager.getInstance().getConversation(message.getFrom());
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            lastMessage.setAttribute("is_friend", message.getStringAttribute("is_friend", "0"));
            lastMessage.setAttribute("create_time", message.getStringAttribute("create_time", String.valueOf(System.currentTimeMillis())));
            EMChatManager.getInstance().updateMessageBody(lastMessage);
        }
        // getChatTo may create and save the user from this same message; the flag is then set
        // again and saved in every case.
        User chatto = getChatTo(message);
        chatto.setIs_friend(message.getStringAttribute("is_friend", "0").equals("1"));
        chatto.save();
    }

    /**
     * A null user gives false and a friend gives true. A non-friend gives true only if any message
     * in the conversation was received from them, so an empty conversation or one holding only
     * sent messages gives false.
     */
    public static boolean isChattable(String id, User chatto) {
        boolean isChattable = false;
        if (chatto != null) {
            if (chatto.isIs_friend()) {
                isChattable = true;
            } else {
                // non-friends may chat once they have sent at least one message
                EMConversation conversation = EMChatManager.getInstance().getConversation(id);
                for (int i = 0; i < conversation.getMsgCount(); i++) {
                    EMMessage message = conversation.getMessage(i);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        isChattable = true;
                        break;
                    }
                }
            }
        }
        return isChattable;
    }
}
