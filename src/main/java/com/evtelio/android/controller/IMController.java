/*
 * Keeps the app's instant-messaging session on the AVOSCloud IM SDK. It registers connection,
 * message and conversation handlers, opens and closes the client for the current user, and turns
 * incoming events into local database writes and broadcasts guarded by the app's permission.
 * Incoming messages are matched against two static caches. One is allConversation, a Vector filled
 * lazily from the greenDAO Conversation table. The other is singleChats, one-to-one chats keyed by
 * the other user's id. Typed messages are stored as chat messages, while all other content is
 * parsed as a JSON command with an "action" field. init must run before open so the handlers
 * exist, and getClient reads the current user's id, so a user must be set first.
 */
package com.evtelio.android.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.bean.FriendTag;
import com.evtelio.android.data.dao.Conversation;
import com.evtelio.android.data.dao.ConversationDao;
import com.evtelio.android.data.dao.Message;
import com.evtelio.android.data.dao.MessageDao;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.NetworkUtil;
import com.evtelio.android.util.Task;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Every member is static, so the handlers, both caches and the connection state are shared across
 * the whole process.
 */
public class IMController {
    /**
     * 收到新消息，自己/他人发送的
     */
    public static final String ACTION_NEW_MESSAGE = IMController.class.getName() + ".action.NEW_MESSAGE";

    /**
     * 收到命令消息
     */
    public static final String ACTION_CMD_MESSAGE = IMController.class.getName() + ".action.CMD_MESSAGE";

    /**
     * 发送的消息被确认
     */
    public static final String ACTION_ACK_MESSAGE = IMController.class.getName() + ".action.ACK_MESSAGE";

    /**
     * 群组成员离开
     */
    public static final String ACTION_MEMBER_LEFT = IMController.class.getName() + ".action.MEMBER_LEFT";

    /**
     * 群组成员加入
     */
    public static final String ACTION_MEMBER_JOINED = IMController.class.getName() + ".action.MEMBER_JOINED";

    /**
     * 群组成员被踢出
     */
    public static final String ACTION_MEMBER_KICKED = IMController.class.getName() + ".action.MEMBER_KICKED";

    /**
     * 群组成员被邀请
     */
    public static final String ACTION_MEMBER_INVITE = IMController.class.getName() + ".action.MEMBER_INVITE";

    /**
     * 网络状态变化
     */
    public static final String ACTION_NETWORK_CHANGE = IMController.class.getName() + ".action.NETWORK_CHANGE";

    /**
     * These are the values held in networkState. The ACTION_NETWORK_CHANGE broadcast carries no
     * extra, so getState is how a receiver reads the new value.
     */
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 2;

    /**
     * Starts as DISCONNECTED. It becomes CONNECTED only after a successful open or an SDK resume
     * event.
     */
    private static int networkState = STATE_DISCONNECTED;

    /**
     * Set before the client open starts and reset in its callback on both success and failure, so
     * a second open call made meanwhile is turned away instead of starting a parallel open.
     */
    private static boolean isOpening = false;


    /**
     * One-to-one conversations keyed by the other member's object id. It is filled by both
     * querySingleChats methods, chatWith and incoming type-0 messages, and it is emptied by close.
     * It is a plain HashMap written from SDK callbacks and Task bodies.
     */
    private static HashMap<String, KConversation> singleChats = new HashMap<>();

    /**
     * Null until the first getAllConversation, getAllConversationReload or refreshAllConversation
     * call. After that it is only cleared and refilled, never set back to null, so every later
     * caller gets the same Vector instance.
     */
    private static Vector<KConversation> allConversation = null;

    /**
     * Copies the SDK's connection pause and resume events into networkState, and each change is
     * broadcast through changeConnectionState.
     */
    static class NetWorkHandler extends AVIMClientEventHandler {
        @Override
        public void onConnectionPaused(AVIMClient avimClient) {
            LogUtils.d("NetWork", "AVIMConnection paused");
            changeConnectionState(STATE_DISCONNECTED);
        }

        @Override
        public void onConnectionResume(AVIMClient avimClient) {
            LogUtils.d("NetWork", "AVIMConnection resume");
            changeConnectionState(STATE_CONNECTED);
            // On resume the client is reopened only when a user is logged in. open(null) silently
            // does nothing if an open is already pending or no network is connected.
            if (Application.getInstance().getCurrentUser() != null) {
                open(null);
            }
        }
    }

    /**
     * Registered in init as the SDK's default message handler. It receives both chat content and
     * command messages and sends each to the right local update and broadcast.
     */
    static class MessageHanler extends AVIMMessageHandler {
        @Override
        public void onMessage(final AVIMMessage message, final AVIMConversation conversation, AVIMClient client) {
            super.onMessage(message, conversation, client);
            final String from = message.getFrom();
            // Messages whose sender id equals the current user's id, ignoring case, are dropped,
            // so only messages from others are stored or counted. A current user must be set when
            // a message arrives.
            if (!Application.getInstance().getCurrentUser().getObjectId().equalsIgnoreCase(from)) {
                LogUtils.d("Dev-IMController", conversation.getConversationId() + " => chat status : " + conversation.getAttribute("chatStatus") + " msg" + message.getContent());
                // The handling below is wrapped in a Task and started with execute, so the lookups
                // and saves go through that helper instead of running inline in the SDK callback.
                new Task() {
                    @Override
                    public void run() {
                        // The lookup searches the in-memory list, which loads from the database on
                        // its first use. When nothing matches, a new local record is saved from
                        // the SDK conversation so the steps below always have a KConversation to
                        // update.
                        KConversation kConversation = getConversationById(conversation.getConversationId());
                        if (kConversation == null) {
                            kConversation = KConversation.save(conversation);
                        }
                        //不在内存中
                        addIfNotExistsById(conversation.getConversationId());
                        // Server-side counters carried in the message are copied onto the
                        // conversation and saved before the message is stored, so the conversation
                        // row holds current values when listeners receive the broadcast.
                        updateAttrsWithMessage(kConversation, message);

                        LogUtils.d("Dev-IMController", "member count : " + kConversation.getAttr("memberCount") + " status : " + kConversation.getAttr("chat_status"));
                        String action;
                        // AVIMTypedMessage instances are real chat content: they are persisted,
                        // set as the conversation's last message and announced as
                        // ACTION_NEW_MESSAGE. Any other message is expected to hold a JSON object
                        // with an "action" field.
                        if (message instanceof AVIMTypedMessage) {
                            KMessage kMessage = KMessage.save(message);
                            kConversation.setLastMessage(kMessage);
                            action = IMController.ACTION_NEW_MESSAGE;
                            // A system notification is raised only when the app is not in the
                            // foreground and reminders are on for this conversation. In the
                            // foreground the broadcast alone reaches the screens.
                            if (!Application.getInstance().isForeground()) {
                                if (kConversation.isRemind()) {
                                    KChatNotification.getInstance(Application.getInstance()).onNewMessage(kMessage, kConversation);
                                }
                            }
                        } else {
                            // Command dispatch. The action strings compared below are all
                            // different, so at most one branch matches a given command, and
                            // unknown actions pass through to the generic broadcast.
                            JSONObject contentJson = JSON.parseObject(message.getContent());
                            String cmdAction = contentJson.getString("action");
                            LogUtils.d("CMD", cmdAction);
                            action = IMController.ACTION_CMD_MESSAGE;
                            Intent intent = new Intent();
                            // kickAss returns before the cmdActions broadcast, the singleChats
                            // update and the final broadcast, because the session is closed and
                            // the user logged out inside the handler.
                            if ("kickAss".equalsIgnoreCase(cmdAction)) {
                                handleCMDKickAss();
                                return;
                            }
                            if ("message_reading".equalsIgnoreCase(cmdAction)) {
                                handleCMDAlreadyRead(contentJson);
                            }
                            // joinTopic copies the topic attributes carried by the command onto
                            // this conversation and saves them.
                            if ("joinTopic".equalsIgnoreCase(cmdAction)) {
                                handleCMDJoinTopic(kConversation, contentJson);
                            }
                            if ("applyFriend".equalsIgnoreCase(cmdAction)) {
                                handleCMDApplyFriend(message, contentJson);
                            }
                            if ("topicAddTime".equalsIgnoreCase(cmdAction)) {
                                handleCMDAddTime(kConversation,contentJson);
                            }
                            // approveFriend and deleteFriend only flip the stored isFriend flag.
                            // Their broadcasts come from the cmdActions lookup further down.
                            if ("approveFriend".equalsIgnoreCase(cmdAction)) {
                                kConversation.setAttr("isFriend", true);
                                kConversation.save();
                            }
                            if ("deleteFriend".equalsIgnoreCase(cmdAction)) {
                                kConversation.setAttr("isFriend", false);
                                kConversation.save();
                            }
                            // For quitTopic, the leaving user's id and this conversation's object
                            // id are placed on the intent, which is sent by the cmdActions branch
                            // just below.
                            if ("quitTopic".equalsIgnoreCase(cmdAction)) {
                                String userId = contentJson.getString("userId");
                                String conversationId = kConversation.getObjectId();
                                intent.putExtra("userId", userId);
                                intent.putExtra("conversationId", conversationId);
                            }
                            // postMessageCount and userSubscribeTagData update counters kept by
                            // UserKeeper and touch no conversation.
                            if ("postMessageCount".equalsIgnoreCase(cmdAction)) {
                                handleCMDPostMessageCount(contentJson);
                            }
                            if ("userSubscribeTagData".equalsIgnoreCase(cmdAction)) {
                                handlePostTag(contentJson);
                            }
                            // Any command listed in cmdActions is also broadcast under its mapped
                            // action, with the raw message attached. For example, "likeTopic" has
                            // no local handler, yet it still goes out as "Action.CMD_LIKE_TOPIC"
                            // before the generic ACTION_CMD_MESSAGE broadcast.
                            if (cmdActions.containsKey(cmdAction)) {
                                intent.setAction(cmdActions.get(cmdAction));
                                intent.putExtra("message", message);
                                AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                            }
                        }

                        //单人聊天
                        if (conversation.getAttribute("type") != null) {
                            // Going through String.valueOf and Double.parseDouble accepts the
                            // attribute whether it arrives as an Integer, a Double or a numeric
                            // string. For example, 0, 0.0 and "0" all give 0.
                            int type = (int) Double.parseDouble(String.valueOf(conversation.getAttribute("type")));
                            // Type 0 marks a one-to-one chat. The sender is cached only when no
                            // entry exists yet, so a mapping set earlier by chatWith or a query is
                            // kept.
                            if (type == 0 && getSingleConversation(message.getFrom()) == null) {
                                singleChats.put(message.getFrom(), kConversation);
                            }
                        }

                        // Each message that does not hit the kickAss return ends with exactly one
                        // broadcast, either ACTION_NEW_MESSAGE or ACTION_CMD_MESSAGE, carrying the
                        // original AVIMMessage under the "message" extra.
                        Intent intent = new Intent(action);
                        intent.putExtra("message", message);
                        AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);

                    }
                }.execute();
            }

        }

        /**
         * Typed messages keep server attributes under "_lcattrs" inside their JSON content, while
         * command messages carry them at the top level. One-to-one conversations (type 0) take
         * only isFriend, and the rest take the seven topic fields listed. The conversation is
         * saved only when an attribute object was found. For example, content
         * {"_lcattrs":{"likeCount":3}} on a group conversation sets likeCount to 3 and leaves
         * readCount unchanged.
         */
        private void updateAttrsWithMessage(KConversation kConversation, AVIMMessage message) {
            JSONObject content = JSONObject.parseObject(message.getContent());
            if (content != null) {
                JSONObject attrs = content;
                if (message instanceof AVIMTypedMessage) {
                    attrs = content.getJSONObject("_lcattrs");
                }
                if (attrs != null) {
                    LogUtils.d("Dev-IMController", "attr : " + attrs.toJSONString());
                    if (kConversation.getType() == 0) {
                        setValueIfExists(attrs, kConversation, "isFriend");
                    } else {
                        setValueIfExists(attrs, kConversation, "addTime");
                        setValueIfExists(attrs, kConversation, "readCount");
                        setValueIfExists(attrs, kConversation, "likeCount");
                        setValueIfExists(attrs, kConversation, "chatStatus");
                        setValueIfExists(attrs, kConversation, "expireTime");
                        setValueIfExists(attrs, kConversation, "memberCount");
                        setValueIfExists(attrs, kConversation, "approachedCount");
                    }
                    kConversation.save();
                }
            }
        }

        /**
         * Only keys present in attrs are copied, so a missing field keeps its earlier local value.
         * A key present with a JSON null still counts as contained and is copied as null.
         */
        private void setValueIfExists(JSONObject attrs, KConversation kConversation, String key) {
            if (attrs.containsKey(key)) {
                kConversation.setAttr(key, attrs.get(key));
            }
        }

        /**
         * A delivery receipt marks the locally stored message with the same id as SENT and saves
         * it. Receipts for ids that were never stored are ignored.
         */
        @Override
        public void onMessageReceipt(final AVIMMessage message, final AVIMConversation conversation, AVIMClient client) {
            super.onMessageReceipt(message, conversation, client);
            new Task() {
                @Override
                public void run() {
                    KMessage kMessage = KMessage.getMessageById(message.getMessageId());
                    if (kMessage != null) {
                        kMessage.setStatus(KMessage.Status.SENT);
                        kMessage.save();
                    }
                }
            }.execute();
        }
    }

    /**
     * Each membership event becomes a bare broadcast. The intent carries no conversation id or
     * member list, so receivers learn only which kind of event happened.
     */
    static class ConversationHandler extends AVIMConversationEventHandler {
        @Override
        public void onMemberLeft(AVIMClient avimClient, AVIMConversation avimConversation, List<String> leftMembers, String operator) {
            Intent intent = new Intent(IMController.ACTION_MEMBER_LEFT);
            LogUtils.d("Dev-IMController", "member left from " + avimConversation.getConversationId());
            AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }

        @Override
        public void onMemberJoined(AVIMClient avimClient, AVIMConversation avimConversation, List<String> joinedMembers, String operator) {
            Intent intent = new Intent(IMController.ACTION_MEMBER_JOINED);
            LogUtils.d("Dev-IMController", "member join to " + avimConversation.getConversationId());
            AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }

        @Override
        public void onKicked(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {
            Intent intent = new Intent(IMController.ACTION_MEMBER_KICKED);
            LogUtils.d("Dev-IMController", "member kick from " + avimConversation.getConversationId());
            AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }

        @Override
        public void onInvited(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {
            Intent intent = new Intent(IMController.ACTION_MEMBER_INVITE);
            LogUtils.d("Dev-IMController", "member invite from " + avimConversation.getConversationId());
            AVOSCloud.applicationContext.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }
    }


    /**
     * Registers the connection, default message and conversation handlers with the SDK. Events
     * that arrive before this call are not routed to this class.
     */
    public static void init() {
        AVIMClient.setClientEventHandler(new NetWorkHandler());
        AVIMMessageManager.registerDefaultMessageHandler(new MessageHanler());
        AVIMMessageManager.setConversationEventHandler(new ConversationHandler());
    }

    /**
     * The SDK hands out one client per id, keyed here by the current user's object id, so open,
     * close and queries all act on the same client for that user.
     */
    public static AVIMClient getClient() {
        return AVIMClient.getInstance(Application.getInstance().getCurrentUser().getObjectId());
    }

    public static int getState() {
        return networkState;
    }

    /**
     * Returns null for any user id with no cached one-to-one chat. Callers use that null to decide
     * whether to query or create one.
     */
    public static KConversation getSingleConversation(String userObjectId) {
        return singleChats.containsKey(userObjectId) ? singleChats.get(userObjectId) : null;
    }

    public interface SingleConversionCallback {
        void done(KConversation singleConversion, AVException e);
    }

    public interface IMCallback {
        void done(AVException e);
    }

    /**
     * On a cache hit it returns the conversation at once and never calls the callback. On a miss
     * it returns null and works asynchronously: it queries the server for an existing type-0
     * conversation holding both users, and if the query succeeds but caches nothing, it creates
     * one with chatWith. The callback then receives the cached conversation, or null with the
     * error. Synchronization covers only the cache check and the start of the query, not the
     * callbacks.
     */
    public static synchronized KConversation getSingleConversionAsync(final KUser user, final SingleConversionCallback callback) {

        KConversation kConversation = getSingleConversation(user.getObjectId());

        if (kConversation == null) {
            querySingleChats(new IMCallback() {
                @Override
                public void done(AVException e) {
                    KConversation kConversation1 = null;
                    if (e == null) {
                        kConversation1 = IMController.getSingleConversation(user.getObjectId());
                        if (kConversation1 != null) {
                            callback.done(kConversation1, e);
                        } else {
                            //本地和云端都没有该单人会话，创建会话
                            IMController.chatWith(user, new IMCallback() {
                                @Override
                                public void done(AVException e) {
                                    KConversation kConversation1 = null;
                                    if (e == null) {
                                        kConversation1 = IMController.getSingleConversation(user.getObjectId());
                                    }
                                    callback.done(kConversation1, e);
                                }
                            });
                        }
                    } else {
                        callback.done(kConversation1, e);
                    }
                }
            }, user.getObjectId());
        }
        return kConversation;
    }

    /**
     * Asks for at most one type-0 conversation containing both users, the oldest by createdAt, and
     * caches it under the other member's id. An empty result reports a null error, so the caller
     * tells "none found" from a missing cache entry. A query error is retried straight away while
     * the network is available, and reported otherwise. Without a current user it fails at once
     * with code 206.
     */
    public static void querySingleChats(final IMCallback callback, final String oppositeUserObjectId) {
        final KUser me = AVUser.getCurrentUser(KUser.class);
        if (me == null) {
            callback.done(new AVException(206, "对当前用户丢失"));
            return;
        }
        final List<String> clients = new ArrayList<>();
        clients.add(me.getObjectId());
        clients.add(oppositeUserObjectId);

        AVIMConversationQuery conversationQuery = getClient().getQuery();
        conversationQuery.limit(1);
        conversationQuery.containsMembers(clients);
        conversationQuery.whereEqualTo("attr.type", 0);
        conversationQuery.orderByAscending("createdAt");
        conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> list, AVException e) {
                if (e == null) {
                    if (list.size() > 0) {
                        final AVIMConversation conversation = list.get(0);
                        // The first member who is not the current user is taken as the other
                        // party. The entry is cached if absent, the callback runs once, and the
                        // loop stops.
                        for (String member : conversation.getMembers()) {
                            if (me.getObjectId().equals(member)) {
                                continue;
                            }
                            if (!singleChats.containsKey(member)) {
                                singleChats.put(member, new KConversation(conversation));
                            }
                            if (callback != null) {
                                callback.done(null);
                            }
                            break;
                        }
                    } else {
                        if (callback != null) {
                            callback.done(e);
                        }
                    }
                } else {
                    if (NetworkUtil.isNetworkAvailable()) {
                        querySingleChats(callback, oppositeUserObjectId);
                    } else {
                        callback.done(e);
                    }
                }

            }
        });
    }

    /**
     * Bulk form: it fetches up to 1000 type-0 conversations containing the current user and caches
     * each under its first member who is not the current user, never overwriting an existing
     * entry. The callback gets null or the query error once the whole list is processed. With no
     * current user, nothing runs and the callback is not called.
     */
    public static void querySingleChats(final IMCallback callback) {
        final KUser me = AVUser.getCurrentUser(KUser.class);
        if (me != null) {
            final List<String> clients = new ArrayList<>();
            clients.add(me.getObjectId());

            AVIMConversationQuery conversationQuery = getClient().getQuery();
            conversationQuery.limit(1000);
            conversationQuery.containsMembers(clients);
            conversationQuery.whereEqualTo("attr.type", 0);
            conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
                @Override
                public void done(List<AVIMConversation> list, AVException e) {
                    if (e == null) {
                        for (int i = 0; i < list.size(); i++) {
                            final AVIMConversation conversation = list.get(i);
                            for (String member : conversation.getMembers()) {
                                if (me.getObjectId().equals(member)) {
                                    continue;
                                }
                                if (!singleChats.containsKey(member)) {
                                    singleChats.put(member, new KConversation(conversation));
                                }
                                break;
                            }
                        }
                    } else {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.done(e);
                    }
                }
            });
        }
    }

    /**
     * Runs only when no open is pending and a network is connected; otherwise a non-null callback
     * gets error 100 right away. On success the state becomes CONNECTED, the conversation list is
     * loaded in an AsyncTask, and the callback runs in onPostExecute on the main thread after
     * loading. On failure the same callback is handed to a retry 1000 ms later, posted to a
     * Handler bound to the Looper of the thread running this callback. A failed attempt therefore
     * reaches the callback only when a later retry is turned away.
     */
    public static void open(final IMCallback callback) {
        if (!isOpening && NetworkUtil.isNetworkConnected()) {
            changeConnectionState(STATE_CONNECTING);
            isOpening = true;
            getClient().open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVException e) {
                    isOpening = false;
                    if (e == null) {
                        changeConnectionState(STATE_CONNECTED);

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                getAllConversation();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                if (callback != null) {
                                    callback.done(null);
                                }
                            }
                        }.execute();
                    } else {
                        e.printStackTrace();
                        //延迟一秒重试
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                open(callback);
                            }
                        }, 1000);
                    }
                }
            });
        } else if (callback != null) {
            callback.done(new AVException(100, "聊天未连接"));
        }

    }

    public static void close() {
        close(null);
    }

    /**
     * Both caches are emptied and the database is left alone. Because allConversation is cleared
     * rather than nulled, getAllConversation returns the empty list afterwards, while
     * refreshAllConversation or getAllConversationReload refill it from the database.
     */
    public static void close(AVIMClientCallback callback) {
        singleChats.clear();
        if (allConversation != null) {
            allConversation.clear();
        }
        getClient().close(callback);
    }

    /**
     * Reads every stored conversation with a non-null objectId, newest updatedAt first, and wraps
     * each row in a KConversation. It returns an empty list, never null, when no builder or no
     * result is available.
     */
    public static synchronized ArrayList<KConversation> loadAllConversationFromDB() {
        ArrayList<KConversation> kConversations = null;
        QueryBuilder<Conversation> builder = DataAccessor.getBuilder(Conversation.class);
        if (builder != null) {
            builder.orderDesc(ConversationDao.Properties.UpdatedAt);
            builder.where(ConversationDao.Properties.ObjectId.isNotNull());
            List<Conversation> conversations = builder.list();
            if (conversations != null) {
                //读取数据库已缓存的
                kConversations = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    kConversations.add(new KConversation(conversation));
                }
            }
        }
        if (kConversations == null) {
            kConversations = new ArrayList<>();
        }
        return kConversations;
    }

    /**
     * Linear search by objectId through the cached list. The first call of getAllConversation may
     * load the list from the database. It returns null when no entry matches, and id must not be
     * null because id.equals is called on it.
     */
    public static KConversation getConversationById(String id){
        KConversation kConversation = null;
        for (int i = 0; i < getAllConversation().size(); i++){
            if (id.equals(getAllConversation().get(i).getObjectId())){
                kConversation = getAllConversation().get(i);
                break;
            }
        }
        return kConversation;
    }

    /**
     * Warms the cache on an AsyncTask. The synchronized keyword here covers only starting the
     * task, and the load itself is guarded by getAllConversation's own lock.
     */
    public static synchronized void loadAllConversationAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getAllConversation();
                return null;
            }
        }.execute();
    }

    /**
     * 重新加载数据库消息
     */
    public static synchronized void reloadAllConversationAsync() {
        // The reload runs on an AsyncTask, and the ACTION_NEW_MESSAGE broadcast inside it tells
        // receivers to redraw once the database has been reread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getAllConversationReload();
                return null;
            }
        }.execute();
    }


    /**
     * Lazy initialization: the first call loads the whole table, and later calls return the same
     * live Vector without touching the database. chatWith and addIfNotExistsById add to this
     * returned list directly.
     */
    public static synchronized List<KConversation> getAllConversation() {
        if (allConversation == null) {
            allConversation = new Vector<>();
            allConversation.addAll(loadAllConversationFromDB());
        }
        return allConversation;
    }

    /**
     * Keeps the same Vector instance but replaces its contents with the database rows. It then
     * broadcasts ACTION_NEW_MESSAGE with no message extra.
     */
    public static synchronized List<KConversation> getAllConversationReload() {
        if (allConversation == null) {
            allConversation = new Vector<>();
        }
        allConversation.clear();
        allConversation.addAll(loadAllConversationFromDB());
        Application.getInstance().sendBroadcast(new Intent(ACTION_NEW_MESSAGE), Application.BROADCAST_PERMISSION);
        return allConversation;
    }

    /**
     * Fills from the database only when the list is empty, for example after close, so entries
     * already in memory are never replaced by database rows here.
     */
    public static synchronized List<KConversation> refreshAllConversation() {
        if (allConversation == null) {
            allConversation = new Vector<>();
        }

        if (allConversation.size() == 0) {
            //如果内存中有数据则先不从数据库读取
            allConversation.addAll(loadAllConversationFromDB());
        }
        return allConversation;
    }

    /**
     * Rereads the cached conversation's fields and last message from the database. Empty ids and
     * ids not in memory do nothing.
     */
    public static synchronized void refreshCacheConversation(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            KConversation kConversation = getConversationById(conversationId);
            if (kConversation != null) {
                kConversation.refreshDataFromDB();
                kConversation.refreshLastMessage();
            }
        }
    }

    /**
     * 请注意：
     * <p/>
     * 由于清理数据等操作的存在，该函数如果第二次执行时内存中还存在Conversation实例，即会驻留在内存中
     * 需要判断是否已然存在
     *
     * @param id
     */
    public static synchronized void addIfNotExistsById(String id) {
        // An entry already in memory is refreshed in place, so no duplicate is added. An id
        // missing from memory is appended only if the database has a row for it, and ids never
        // stored are skipped.
        if (!TextUtils.isEmpty(id)) {
            KConversation kConversation = getConversationById(id);
            if (kConversation != null) {
                kConversation.refreshDataFromDB();
                kConversation.refreshLastMessage();
            } else {
                KConversation tmpKConversation = KConversation.getConversationByIdFromDB(id);
                if (tmpKConversation != null) {
                    tmpKConversation.refreshLastMessage();
                    getAllConversation().add(tmpKConversation);
                }
            }
        }
    }

    /**
     * Creates a server conversation between the current user and user, named after user.getName().
     * Its attrs hold type 0, fixed keys (avatar and name for the other user, avatar1 and name1 for
     * the current user) and, under each user's object id, a JSON object with that user's avatar
     * and nickname. On success the conversation is saved locally, cached under user's id and
     * appended to the list. The callback receives the SDK error, or null, either way.
     */
    public static void chatWith(final KUser user, final IMCallback callback) {
        KUser me = AVUser.getCurrentUser(KUser.class);
        final List<String> members = new ArrayList<>();
        members.add(AVUser.getCurrentUser(KUser.class).getObjectId());
        members.add(user.getObjectId());
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", 0);

        attrs.put("avatar", user.getPicture());
        attrs.put("avatar1", me.getPicture());
        attrs.put("name", user.getNickName());
        attrs.put("name1", me.getNickName());

        HashMap<String, Object> userMap = new HashMap<>();
        userMap.put("avatar",user.getPicture());
        userMap.put("nickname", user.getNickName());
        JSONObject userJson = new JSONObject(userMap);
        attrs.put(user.getObjectId(),userJson);

        HashMap<String, Object> meMap = new HashMap<>();
        meMap.put("avatar", me.getPicture());
        meMap.put("nickname", me.getNickName());
        JSONObject meJson = new JSONObject(meMap);
        attrs.put(me.getObjectId(), meJson);

        getClient().createConversation(members, user.getName(), attrs, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation avimConversation, AVException e) {
                if (e == null) {
                    KConversation kConversation = new KConversation(avimConversation);
                    kConversation.save();
                    singleChats.put(user.getObjectId(), kConversation);
                    getAllConversation().add(kConversation);
                }
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }


    /**
     * Stores the state and always broadcasts ACTION_NETWORK_CHANGE, even when the new value equals
     * the old one.
     */
    public static void changeConnectionState(int state) {
        networkState = state;
        AVOSCloud.applicationContext.sendBroadcast(new Intent(ACTION_NETWORK_CHANGE), Application.BROADCAST_PERMISSION);
    }


    /**
     * Parses the "data" array into PostTag objects, and a missing or empty array does nothing. The
     * one tag whose name matches the fixed string updates the stored FriendTag's unread count and
     * time. Every other tag goes to PostTagController, and the invisible-news count is saved again
     * after each one.
     */
    private static void handlePostTag(JSONObject jsonObject) {
        JSONArray array = jsonObject.getJSONArray("data");
        if (array != null && array.size() > 0) {
            List<PostTag> postTags = JSON.parseArray(array.toJSONString(), PostTag.class);
            for (PostTag postTag : postTags) {
                if (postTag.getName().equals("好友动态")) {
                    FriendTag friendTag = UserKeeper.readFriendTag();
                    friendTag.setUnread(postTag.getCount());
                    friendTag.setUpdatedTime(postTag.getUpdatedTime());
                    UserKeeper.keepFriendTag(friendTag);
                } else {
                    PostTagController.refreshPostTag(postTag);
                    UserKeeper.keepInvisiablePostTagCount(PostTagController.getInvisiableNewsCount());
                }
            }
        }
    }

    /**
     * Stores three counters from the "data" object. fastjson's getIntValue yields 0 for a missing
     * key, so an absent counter is stored as 0.
     */
    private static void handleCMDPostMessageCount(JSONObject jsonObject) {
        JSONObject messageCountJson = jsonObject.getJSONObject("data");
        UserKeeper.keepSameMsgCommentsCountOpen(messageCountJson.getIntValue("commentCount"));
        UserKeeper.keepSameMsgLikesCount(messageCountJson.getIntValue("likeCount"));
        UserKeeper.keepSameMsgSawsCount(messageCountJson.getIntValue("sawCount"));
    }

    /**
     * Ends the session: it clears the current user, closes the client and logs out of AVUser. The
     * user is then told with a system notification when the app is in the background, or with a
     * dialog when it is in the foreground.
     */
    private static void handleCMDKickAss() {
        Application.getInstance().setCurrentUser(null);
        getClient().close(null);
        AVUser.logOut();
        if (!Application.getInstance().isForeground()) {
            //不在前台
            KChatNotification.getInstance(Application.getInstance()).notifyKickAss();
        } else {
            Application.getInstance().showKickAssDialog();
        }
    }

    /**
     * For message_reading, the stored message named by messageId is marked READED. Unknown ids
     * change nothing.
     */
    private static void handleCMDAlreadyRead(JSONObject jsonObject) {
        KMessage kMessage = KMessage.getMessageById(jsonObject.getString("messageId"));
        if (kMessage != null) {
            kMessage.setStatus(KMessage.Status.READED);
            kMessage.save();
        }
    }

    private static void handleCMDAddTime(KConversation kConversation, JSONObject contentJson) {
    }

    /**
     * For applyFriend, an in-memory KConversation is built for the "naroro" account, whose object
     * id comes from AppConfig.KIND_IDS, with isFriend true, type 0 and reminders on. The command's
     * "message" text is saved as a SENT text message under the incoming message's id, and the
     * whole list is then reloaded from the database so the entry shows up.
     */
    private static void handleCMDApplyFriend(AVIMMessage message, JSONObject contentJson) {
        KUser naroro = new KUser();
        naroro.put("nickname", "KIND管家");
        naroro.setObjectId(AppConfig.KIND_IDS.get("naroro"));
        KConversation kConversation = new KConversation("naroro");
        kConversation.setAttr("isFriend", true);
        kConversation.setAttr("type", 0);
        kConversation.setUser(naroro);
        kConversation.setRemind(true);

        IMController.addIfNotExistsById(kConversation.getObjectId());

        KMessage kMessage = KMessage.createMessage(KMessage.Type.TEXT);
        kMessage.setId(message.getMessageId());
        kMessage.setStatus(KMessage.Status.SENT);
        kMessage.setFrom(AppConfig.KIND_IDS.get("naroro"));
        kMessage.setConversationId(kConversation.getObjectId());
        kMessage.setContent(contentJson.getString("message"));
        kMessage.save();

        IMController.reloadAllConversationAsync();
    }

    /**
     * Commands that are re-broadcast, each mapped to the broadcast action. kickAss is absent
     * because its branch returns first, and "likeTopic" is listed here although no local handler
     * matches it.
     */
    private static final HashMap<String, String> cmdActions = new HashMap<String, String>() {
        {
            put("deleteFriend", "Action.CMD_DELETE_FRIEND");
            put("joinTopic", "Action.CMD_JOIN_TOPIC");
            put("likeTopic", "Action.CMD_LIKE_TOPIC");
            put("quitTopic", "Action.CMD_QUIT_TOPIC");
            put("applyFriend", "Action.CMD_APPLY_FRIEND");
            put("approveFriend", "Action.CMD_APPROVE_FRIEND");
            put("topicAddTime", "Action.CMD_TOPIC_ADD_TIME");
            put("message_reading", "Action.CMD_MESSAGE_READING");
            put("postMessageCount", "Action.CMD_POST_MESSAGE_COUNT");
            put("userSubscribeTagData", "Action.USER_SUBSCRIBE_TAG_DATA");
        }
    };

    /**
     * Copies every key of the "topicAttr" object onto the conversation, overwriting values with
     * the same name, and saves once after the loop.
     */
    private static void handleCMDJoinTopic(KConversation kConversation, JSONObject contentJson) {
        JSONObject topicAttrJson = contentJson.getJSONObject("topicAttr");
        Iterator<String> keys = topicAttrJson.keySet().iterator();
        if (keys != null) {
            while (keys.hasNext()) {
                String key = keys.next();
                kConversation.setAttr(key, topicAttrJson.get(key));
            }
            kConversation.save();
        }
    }

    private static void handleCMDQuitTopic(KConversation kConversation, JSONObject contentJson) {
        String userId = contentJson.getString("userId");
    }

    /**
     * True only when a one-to-one chat with user is cached and it holds at least one message
     * received from that user. A null user or an uncached chat gives false.
     */
    public static boolean isChattable(KUser user) {
        boolean chattable = false;
        if (user != null) {
            KConversation kConversation = IMController.getSingleConversation(user.getObjectId());
            if (kConversation != null && kConversation.getReceiveMsgCountFrom(user) > 0) {
                chattable = true;
            }
        }
        return chattable;
    }

    /**
     * Bulk-deletes every stored message with this conversation id, then the conversation row
     * itself, without detaching cached entities. Neither allConversation nor singleChats is
     * changed here.
     */
    public static void deleteConversation(String id) {
        QueryBuilder builder = DataAccessor.getBuilder(Message.class);
        builder.where(MessageDao.Properties.ConvId.eq(id));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();

        QueryBuilder builder1 = DataAccessor.getBuilder(Conversation.class);
        builder1.where(ConversationDao.Properties.ObjectId.eq(id));
        builder1.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
