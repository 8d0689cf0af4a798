package com.evtelio.android.controller;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.MainActivity;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.NetworkUtil;
import com.evtelio.android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class KChatNotification {
    private static KChatNotification instance;
    private static Context mContext;
    private static NotificationManagerCompat notificationManager;
    private HashMap<String, Integer> loadChatToCounts = new HashMap();
    private HashMap<String, Integer> loadImageCounts = new HashMap();
    private HashMap<String, Integer> requestCodes = new HashMap();
    private HashMap<String, Long> recentNotifyTimes = new HashMap();

    // 构造函数
    private KChatNotification(Context context) {
        mContext = context;
        notificationManager = NotificationManagerCompat.from(mContext);
    }

    // 初始化
    public static KChatNotification getInstance(Context context) {
        if (instance == null) {
            instance = new KChatNotification(context);
        }
        return instance;
    }

    // 获取新消息通知
    public synchronized void onNewMessage(KMessage message, KConversation conversation) {
        show(message, conversation);
    }

    // 移除通知
    public synchronized void cancel(String conversationName, long objectOid) {
        // The tag and id must match those used in show().
        notificationManager.cancel(conversationName, R.mipmap.ic_launcher);
        if(requestCodes.containsKey(objectOid)) {
            requestCodes.remove(objectOid);
        }
        if(loadImageCounts.containsKey(objectOid)) {
            loadImageCounts.remove(objectOid);
        }
        if(loadChatToCounts.containsKey(objectOid)) {
            loadChatToCounts.remove(objectOid);
        }
        if(recentNotifyTimes.containsKey(objectOid)) {
            recentNotifyTimes.remove(objectOid);
        }
    }

    // 移除所有通知
    public synchronized void cancelAll() {
        // Clearing the maps means the next message in any conversation alerts again and gets a new
        // request code.
        notificationManager.cancelAll();
        loadChatToCounts.clear();
        requestCodes.clear();
        loadImageCounts.clear();
        recentNotifyTimes.clear();
    }

    // 显示通知
    private synchronized void show(KMessage message, KConversation conversation) {
        // Nothing is posted when there are no unread messages.
        if (conversation.getUnreadCount() > 0) {
            Notification notification;
            // 类型 1 为群聊
            if (conversation.getType() == 1) {
                notification = createGroupNotification(message, conversation);
            } else {
                notification = createSingleNotification(message, conversation);
            }
            // The tag is the conversation's object id and the id is fixed, so each conversation
            // replaces its own notification. cancel() must be given the same object id as the tag
            // to remove it.
            notificationManager.notify(conversation.getObjectId(), R.mipmap.ic_launcher, notification);
        }
    }

    // 创建群聊通知
    private synchronized Notification createGroupNotification(KMessage message, KConversation conversation) {
        NotificationCompat.Builder builder;
        NotificationCompat.Style style;
        KTopic topic = conversation.getTopic();


        //实例化NotificationCompat.Builde并设置相关属性
        builder = new NotificationCompat.Builder(mContext);
        //设置PendingIntent
        addToTaskStack(builder, topic);

        //设置通知的基本信息：icon、标题、内容
        builder.setSmallIcon(R.drawable.ic_notify_chat);
        // The icon is used only if it is already cached, so building the notification never waits
        // on the network. Otherwise the launcher icon is used.
        if (KImageLoader.exist(topic.getPicture(), KImageLoader.ImageSize.THUMBNAIL)) {
            builder.setLargeIcon(KImageLoader.loadSync(topic.getPicture(), KImageLoader.ImageSize.THUMBNAIL));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        }
        builder.setContentTitle(topic.getDescription() + "(" + conversation.getUnreadCount() + ")");
        builder.setContentText(getNotificationContentText(message, true));
        builder.setTicker(getNotificationContentText(message, true));
        builder.setNumber(conversation.getUnreadCount());
        //设置Style
        if (conversation.getUnreadCount() > 1) {
            style = new NotificationCompat.InboxStyle();
            ((NotificationCompat.InboxStyle) style).setBigContentTitle(topic.getDescription()).setSummaryText("来自 群聊");
            ArrayList<KMessage> unreadMsg = conversation.loadUnreadMessagesForNotification();
            for (KMessage msg : unreadMsg) {
                ((NotificationCompat.InboxStyle) style).addLine(getNotificationContentText(msg, true));
            }
            // The extra line marks that there are more than five unread messages.
            if (conversation.getUnreadCount() > 5) {
                ((NotificationCompat.InboxStyle) style).addLine("......");
            }
        } else {
            style = new NotificationCompat.BigTextStyle();
            ((NotificationCompat.BigTextStyle) style).setBigContentTitle(topic.getDescription()).setSummaryText("来自 群聊").bigText(getNotificationContentText(message, true));
        }

        // 设置强调色
        builder.setColor(mContext.getResources().getColor(R.color.kind_primary_color));
        builder.setStyle(style);
        //设置Notification的Flag
        builder.setAutoCancel(true);

        boolean isRecentNotify = isRecentNotify(conversation.getObjectId());

        //设置声音
        if (isRecentNotify && !isInQuietTime() && UserKeeper.readNotifySound()) {
            Uri soundUri = Uri.parse("android.resource://" + DeviceUtil.getPackageName() + "/2131230740");
            builder.setSound(soundUri);
        }

        //设置震动
        if (isRecentNotify && !isInQuietTime() && UserKeeper.readNotifyVibrate()) {
            // Waits 100 ms, then vibrates for 200 ms.
            builder.setVibrate(new long[]{100, 200});
        }

        return builder.build();
    }

    // 创建单聊通知
    private synchronized Notification createSingleNotification(KMessage message, KConversation conversation) {
        NotificationCompat.Builder builder;
        NotificationCompat.Style style;
        KUser user = conversation.getUser();
        LogUtils.d("User", "notifi_createSingleNotification:" + user.getObjectId());

        //实例化NotificationCompat.Builde并设置相关属性
        builder = new NotificationCompat.Builder(mContext);
        //设置PendingIntent
        addToTaskStack(builder, user, conversation);

        //设置通知的基本信息：icon、标题、内容
        builder.setSmallIcon(R.drawable.ic_notify_chat);
        if (KImageLoader.exist(user.getPicture(), KImageLoader.ImageSize.THUMBNAIL)) {
            builder.setLargeIcon(KImageLoader.loadSync(user.getPicture(), KImageLoader.ImageSize.THUMBNAIL));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        }
        builder.setContentTitle(user.getNickName() + "(" + conversation.getUnreadCount() + ")");
        // The collapsed text leaves out the sender in a single chat, but the ticker includes it.
        builder.setContentText(getNotificationContentText(message, false));
        builder.setTicker(getNotificationContentText(message, true));
        builder.setNumber(conversation.getUnreadCount());
        //设置Style
        if (conversation.getUnreadCount() > 1) {
            style = new NotificationCompat.InboxStyle();
            ((NotificationCompat.InboxStyle) style).setBigContentTitle(user.getNickName()).setSummaryText(conversation.isFriend() ? "来自 好友" : "来自 陌生人");
            ArrayList<KMessage> unreadMsg = conversation.loadUnreadMessagesForNotification();
            for (KMessage msg : unreadMsg) {
                ((NotificationCompat.InboxStyle) style).addLine(getNotificationContentText(msg, false));
            }
            if (conversation.getUnreadCount() > 5) {
                ((NotificationCompat.InboxStyle) style).addLine("......");
            }
        } else {
            style = new NotificationCompat.BigTextStyle();
            ((NotificationCompat.BigTextStyle) style).setBigContentTitle(user.getNickName()).bigText(getNotificationContentText(message, false));
        }

        // 设置强调色
        builder.setColor(mContext.getResources().getColor(R.color.kind_primary_color));
        builder.setStyle(style);
        //设置Notification的Flag
        builder.setAutoCancel(true);

        boolean isRecentNotify = isRecentNotify(conversation.getObjectId());

        //设置声音
        if (isRecentNotify && !isInQuietTime() && UserKeeper.readNotifySound()) {
            Uri soundUri = Uri.parse("android.resource://" + DeviceUtil.getPackageName() + "/2131230740");
            builder.setSound(soundUri);
        }

        //设置震动
        if (isRecentNotify && !isInQuietTime() && UserKeeper.readNotifyVibrate()) {
            builder.setVibrate(new long[]{100, 200});
        }

        return builder.build();
    }

    // 添加TaskStack
    private void addToTaskStack(NotificationCompat.Builder builder, KUser user, KConversation conversation) {
        PendingIntent resultPending;
        TaskStackBuilder stackBuilder;
        Intent intent;

        stackBuilder = TaskStackBuilder.create(mContext);
        // This adds DialogueActivity's declared parent activities under it, so Back from the
        // notification returns to the parent, not the home screen.
        stackBuilder.addParentStack(DialogueActivity.class);
        intent = new Intent(mContext, DialogueActivity.class);
        LogUtils.d("User", "notifi_addToTaskStack:" + user.getObjectId());
        intent.putExtra(KUser.class.getSimpleName(), user);
        intent.putExtra("is_friend", conversation.isFriend());
        // DialogueActivity reads this to tell a single chat (false) from a room (true).
        intent.putExtra("Extra.IS_ROOM", false);
        stackBuilder.addNextIntent(intent);
        // 每个会话使用各自的请求码
        resultPending = stackBuilder.getPendingIntent(getRequestCode(user.getObjectId()), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPending);
    }

    // 添加TaskStack
    private void addToTaskStack(NotificationCompat.Builder builder, KTopic topic) {
        PendingIntent resultPending;
        TaskStackBuilder stackBuilder;
        Intent intent;

        stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(DialogueActivity.class);
        intent = new Intent(mContext, DialogueActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        // Marks the intent as a room, as opposed to a single chat.
        intent.putExtra("Extra.IS_ROOM", true);
        stackBuilder.addNextIntent(intent);
        // 每个会话使用各自的请求码
        resultPending = stackBuilder.getPendingIntent(getRequestCode(topic.getObjectId()), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPending);
    }

    // 更新请求码
    private int getRequestCode(String objectId) {
        // A random code is picked once per object id and kept until cleared. The loop repeats
        // until the code is not used by another id. PendingIntents that differ only in extras are
        // matched by request code, so a shared code would let FLAG_UPDATE_CURRENT overwrite
        // another conversation's target.
        if (!requestCodes.containsKey(objectId)) {
            int tmpRequestCode;
            do {
                // nextInt(Integer.MAX_VALUE) is never negative.
                tmpRequestCode = new Random().nextInt(Integer.MAX_VALUE);
                if (!requestCodes.containsValue(tmpRequestCode)) {
                    requestCodes.put(objectId, tmpRequestCode);
                }
            } while (!requestCodes.containsKey(objectId));
        }
        return requestCodes.get(objectId);
    }

    // 最近是否被通知
    private boolean isRecentNotify(String objectId) {
        long recentTime;
        boolean isRecentNotify;
        // The first notification for an id always counts as alerting. The time is recorded even if
        // quiet mode or the user's settings later keep the sound and vibration off.
        if (!recentNotifyTimes.containsKey(objectId)) {
            recentNotifyTimes.put(objectId, System.currentTimeMillis());
            isRecentNotify = true;
        } else {
            recentTime = recentNotifyTimes.get(objectId);
            // Returns false while less than 5000 ms have passed since the last alerting
            // notification for this id, and true otherwise. The time is reset only when it returns
            // true, so a gap is measured from the last alert. Example: an alert at 0 s, a message
            // at 3 s is silent, and a message at 6 s alerts and resets the clock.
            if (System.currentTimeMillis() < recentTime + 5000L) {
                isRecentNotify = false;
            } else {
                recentNotifyTimes.put(objectId, System.currentTimeMillis());
                isRecentNotify = true;
            }
        }
        return isRecentNotify;
    }

    // 是否在设定的断扰时间内
    private boolean isInQuietTime() {
        boolean isInQuietTime = false;
        if (UserKeeper.readQuietMode()) {
            Calendar cNow = Calendar.getInstance();
            Calendar cStart = Calendar.getInstance();
            Calendar cEnd = Calendar.getInstance();
            long startTime = UserKeeper.readQuietStart();
            long endTime = UserKeeper.readQuietEnd();
            Calendar tempStart = Calendar.getInstance();
            Calendar tempEnd = Calendar.getInstance();
            tempStart.setTimeInMillis(startTime);
            tempEnd.setTimeInMillis(endTime);
            cStart.set(Calendar.HOUR_OF_DAY, tempStart.get(Calendar.HOUR_OF_DAY));
            cStart.set(Calendar.MINUTE, tempStart.get(Calendar.MINUTE));
            cEnd.set(Calendar.HOUR_OF_DAY, tempEnd.get(Calendar.HOUR_OF_DAY));
            cEnd.set(Calendar.MINUTE, tempEnd.get(Calendar.MINUTE));
            // Only the hour and minute of the stored start and end are used, placed on today's
            // date. If start is after end, the window spans midnight. Example: 22:00–07:00 at
            // 23:00 moves end to tomorrow, and at 06:00 moves start to yesterday.
            if (cStart.getTimeInMillis() > cEnd.getTimeInMillis()) {
                if (cNow.getTimeInMillis() > cStart.getTimeInMillis() && cNow.getTimeInMillis() > cEnd.getTimeInMillis()) {
                    cEnd.add(Calendar.DAY_OF_YEAR, 1);
                } else if (cNow.getTimeInMillis() < cStart.getTimeInMillis() && cNow.getTimeInMillis() < cEnd.getTimeInMillis()) {
                    cStart.add(Calendar.DAY_OF_YEAR, -1);
                }
            }
            // Both bounds are strict, so a start equal to the end never counts as quiet.
            if (cEnd.getTimeInMillis() > cNow.getTimeInMillis() && cNow.getTimeInMillis() > cStart.getTimeInMillis()) {
                isInQuietTime = true;
            }
        }
        return isInQuietTime;
    }

    // 通知通知栏内容
    private SpannableStringBuilder getNotificationContentText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder SpannableStringBuilder;
        switch (message.getType()) {
            case TEXT:
                SpannableStringBuilder = getMessageText(message, addSenderName);
                break;
            case NOTIFICATION:
                // System notices never show a sender name, whatever addSenderName says.
                SpannableStringBuilder = getSystemNoticationText(message, addSenderName);
                break;
            case UCARD:
                SpannableStringBuilder = getUserCardText(message, addSenderName);
                break;
            case IMAGE:
                SpannableStringBuilder = getImageText(message, addSenderName);
                break;
            case GIF:
                SpannableStringBuilder = getGifText(message, addSenderName);
                break;
            case PHIZ:
                SpannableStringBuilder = getStaticPhizText(message, addSenderName);
                break;
            case VOICE:
                SpannableStringBuilder = getVoiceText(message, addSenderName);
                break;
            // Message types not listed here produce empty text.
            default:
                SpannableStringBuilder = new SpannableStringBuilder("");
                break;
        }
        return SpannableStringBuilder;
    }

    // 获取用户昵称
    private SpannableStringBuilder getUserName(KMessage message) {
        // Falls back to the nickname stored in the message attributes when there is no sender
        // object.
        if (message.getFromUser() != null) {
            return getUserName(message.getFromUser().getNickName());
        } else {
            return getUserName(message.getAttrNickName());
        }
    }

    // 获取用户昵称
    private SpannableStringBuilder getUserName(String userName) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // An empty name adds neither the name nor the " : " separator, so the text starts with the
        // content.
        if (!TextUtils.isEmpty(userName)) {
            SpannableString name = new SpannableString(userName);
            name.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(name);
            sb.append(" : ");
        }
        return sb;
    }

    // 获取消息内容
    private SpannableStringBuilder getMessageText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append(message.getContent());
        return sb;
    }

    // 获取名片消息
    private SpannableStringBuilder getUserCardText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append(message.getContent());
        return sb;
    }

    // 获取系统通知消息
    private SpannableStringBuilder getSystemNoticationText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        sb = new SpannableStringBuilder(message.getContent());
        return sb;
    }

    // 获取图片消息内容
    private SpannableStringBuilder getImageText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append("[发来一张图片]");
        return sb;
    }

    // 获取Gif消息内容
    private SpannableStringBuilder getGifText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append("[发来一张Gif]");
        return sb;
    }

    // 获取表情消息内容
    private SpannableStringBuilder getStaticPhizText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append("[发来一个表情]");
        return sb;
    }

    // 获取语音消息内容
    private SpannableStringBuilder getVoiceText(KMessage message, boolean addSenderName) {
        SpannableStringBuilder sb;
        if (addSenderName) {
            sb = getUserName(message);
        } else {
            sb = new SpannableStringBuilder();
        }
        sb.append("[发来一段语音]");
        return sb;
    }

    // 加载用户大图标
    private void loadLargeIcon(final KMessage message, final KUser user, final KConversation conversation) {

        // With no picture URL, the user is fetched again first. That fetch then calls back here
        // with the fresh user.
        if (TextUtils.isEmpty(user.getPicture())) {
            loadUser(message, user, conversation);
        } else {
            // 更新用户加载次数
            if (loadImageCounts.containsKey(user.getObjectId())) {
                loadImageCounts.put(user.getObjectId(), loadImageCounts.get(user.getObjectId()) + 1);
                if (loadImageCounts.get(user.getObjectId()) > 10) {
                    loadImageCounts.remove(user.getObjectId());
                    return;
                }
            } else {
                loadImageCounts.put(user.getObjectId(), 1);
            }

            KImageLoader.load(user.getPicture(), new ImageView(mContext), KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The load is retried only while the network is up, each try counting toward
                    // the limit of 10.
                    if (NetworkUtil.isNetworkAvailable()) {
                        loadLargeIcon(message, user, conversation);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On success the counter is cleared, and show() rebuilds the notification, now
                    // finding the icon in the cache.
                    loadImageCounts.remove(user.getObjectId());
                    show(message, conversation);
                }
            });
        }
    }

    // 加载聊天室大图标
    private void loadLargeIcon(final KMessage message, final KTopic topic, final KConversation conversation) {

        if (TextUtils.isEmpty(topic.getPicture())) {
            loadTopic(message, topic, conversation);
        } else {
            // 更新聊天室加载次数
            if (loadImageCounts.containsKey(topic.getObjectId())) {
                loadImageCounts.put(topic.getObjectId(), loadImageCounts.get(topic.getObjectId()) + 1);
                if (loadImageCounts.get(topic.getObjectId()) > 10) {
                    loadImageCounts.remove(topic.getObjectId());
                    return;
                }
            } else {
                loadImageCounts.put(topic.getObjectId(), 1);
            }

            KImageLoader.load(topic.getPicture(), new ImageView(mContext), KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadImageCounts.remove(topic.getObjectId());
                    show(message, conversation);
                }
            });
        }
    }

    // 加载用户信息
    private void loadUser(final KMessage message, final KUser user, final KConversation conversation) {
        // 更新用户加载次数
        if (loadChatToCounts.containsKey(user.getObjectId())) {
            loadChatToCounts.put(user.getObjectId(), loadChatToCounts.get(user.getObjectId()) + 1);
            if (loadChatToCounts.get(user.getObjectId()) > 10) {
                loadChatToCounts.remove(user.getObjectId());
                return;
            }
        } else {
            loadChatToCounts.put(user.getObjectId(), 1);
        }

        AVQuery<KUser> query = AVQuery.getQuery(KUser.class);
        // Cached results are used when present, so a retry may return the same cached answer.
        query.setPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.limit(1);
        query.whereEqualTo("objectId", user.getObjectId());
        query.findInBackground(new FindCallback<KUser>() {
            @Override
            public void done(List<KUser> list, AVException e) {
                if (e == null && list.size() > 0) {
                    loadChatToCounts.remove(user.getObjectId());
                    // The conversation gets the fetched user before the icon load, so the rebuilt
                    // notification shows the new picture and name.
                    conversation.setUser(list.get(0));
                    loadLargeIcon(message, list.get(0), conversation);
                } else if (NetworkUtil.isNetworkAvailable()) {
                    loadUser(message, user, conversation);
                }
            }
        });
    }

    // 加载聊天室信息
    private void loadTopic(final KMessage message, final KTopic topic, final KConversation conversation) {
        // 更新聊天室加载次数
        if (loadChatToCounts.containsKey(topic.getObjectId())) {
            loadChatToCounts.put(topic.getObjectId(), loadChatToCounts.get(topic.getObjectId()) + 1);
            if (loadChatToCounts.get(topic.getObjectId()) > 10) {
                loadChatToCounts.remove(topic.getObjectId());
                return;
            }
        } else {
            loadChatToCounts.put(topic.getObjectId(), 1);
        }

        AVQuery<KTopic> query = AVQuery.getQuery(KTopic.class);
        query.setPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.limit(1);
        query.whereEqualTo("objectId", topic.getObjectId());
        query.findInBackground(new FindCallback<KTopic>() {
            @Override
            public void done(List<KTopic> list, AVException e) {
                if (e == null && list.size() > 0) {
                    loadChatToCounts.remove(topic.getObjectId());
                    // The conversation gets the fetched topic before the icon load, so the rebuilt
                    // notification shows it.
                    conversation.setTopic(list.get(0));
                    loadLargeIcon(message, list.get(0), conversation);
                } else if (NetworkUtil.isNetworkAvailable()) {
                    loadTopic(message, topic, conversation);
                }
            }
        });
    }

    public void notifyKickAss(){
        Notification notification;
        NotificationCompat.Builder builder;
        NotificationCompat.Style style;

        final String title = "通知";
        final String content = "你的账号涉嫌违规被强制下线，如有疑问可去KIND贴吧申诉！";

        builder = new NotificationCompat.Builder(mContext);

        builder.setSmallIcon(R.drawable.ic_notify_chat);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(title);

        style = new NotificationCompat.BigTextStyle();
        ((NotificationCompat.BigTextStyle) style).setBigContentTitle(title).bigText(content);

        builder.setColor(mContext.getResources().getColor(R.color.kind_primary_color));
        builder.setStyle(style);
        builder.setAutoCancel(true);

        //设置声音
        Uri soundUri = Uri.parse("android.resource://" + DeviceUtil.getPackageName() + "/2131230740");
        builder.setSound(soundUri);
        builder.setVibrate(new long[]{100, 200});

        PendingIntent resultPending;
        TaskStackBuilder stackBuilder;
        Intent intent;

        stackBuilder = TaskStackBuilder.create(mContext);
        intent = new Intent(mContext, MainActivity.class);
        // Together with CLEAR_TASK, this opens MainActivity as a fresh task, dropping any screens
        // already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        stackBuilder.addNextIntent(intent);
        // A fixed request code is used, so repeated calls update the same PendingIntent.
        resultPending = stackBuilder.getPendingIntent(R.mipmap.ic_launcher, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPending);

        notification = builder.build();
        // No tag is given, so this does not replace a per-conversation notification, which are all
        // tagged.
        notificationManager.notify(R.mipmap.ic_launcher, notification);
    }
}
