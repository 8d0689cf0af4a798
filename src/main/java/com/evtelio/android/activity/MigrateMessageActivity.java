/*
 * Copies the user's locally stored chat history from the Easemob SDK into KConversation and
 * KMessage records on AVOS Cloud, driving a progress bar while it runs. Creating the activity
 * starts MigrateTask, which logs into Easemob and, on success, walks every local conversation: it
 * finds the matching server KTopic, saves a KConversation, and imports each message into it.
 * Conversations whose topic is not found are retried in further recursive passes. Finishing, or
 * confirming exit, logs out of Easemob, stores false for the current user's upgrade flag, opens
 * IndexActivity and closes this screen.
 */
package com.evtelio.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.evtelio.android.R;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MigrateMessageActivity extends BaseActivity {

    private TextView text;
    private ProgressBar progress;

    /**
     * Kept as a field so the exit dialog can cancel the same task that onCreate started.
     */
    private MigrateTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migrate_message);

        getKindBar().init();
        getKindBar().setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        text = (TextView) findViewById(R.id.text);
        progress = (ProgressBar) findViewById(R.id.progress);

        // Migration begins as soon as the layout and views exist; the views must be bound first
        // because the task writes to text and progress.
        task = new MigrateTask();
        task.execute();
    }

    @Override
    protected void doSomeThingWhenCreate() {
        // Window features have to be requested before content is added, so this must run before
        // setContentView rather than after the layout is set.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }

    /**
     * Back asks for confirmation, because leaving aborts the import. The dialog warns that the old
     * chat history will be lost; the negative button just dismisses it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("退出导入？")
                .setMessage("关闭页面会终止数据导入，旧聊天记录会丢失。")
                .setNegativeButton("留在这里",null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(true) sets the cancelled flag and interrupts. doMigrate checks
                        // isCancelled only between conversations, so messages of the conversation
                        // in progress keep importing.
                        task.cancel(true);

                        EMChatManager.getInstance().logout();
                        // Stores false against the current user's objectId, the same call doFinish
                        // makes.
                        AppKeeper.keepNeedUpgradeConversation(AVUser.getCurrentUser().getObjectId(),false);
                        IndexActivity.start(MigrateMessageActivity.this);
                        finish();
                    }
                }).create().show();
    }

    class MigrateTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A large max gives enough integer resolution to split progress across conversations
            // and then across each conversation's messages.
            progress.setMax(1000000);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only starts the login; the migration itself runs from the login callback's
            // onSuccess.
            loginEmChat();
            return null;
        }

        private void startMirateMessage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    text.setText("正在导入旧聊天记录 ... ");
                }
            });

            Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

            // Copies the values into a list so that indexed access is stable and a list of failed
            // conversations can later replace it.
            migrateList = new ArrayList<EMConversation>(conversations.values());
            doMigrate();
            // Skipped after cancellation because the exit dialog has already done the logout and
            // navigation.
            if (!isCancelled())
                doFinish();
        }

        /**
         * Allows up to 10 retry passes, so at most 11 passes in total.
         */
        private static final int MAX_RETRY_TIMES = 10;

        private List<EMConversation> migrateList;
        /**
         * Shared across the recursive doMigrate calls; it counts completed retry rounds.
         */
        private int tryTimes = 0;

        private void doMigrate() {
            ArrayList<EMConversation> failed = new ArrayList<EMConversation>();

            if (migrateList.size() > 0) {
                // Each pass divides the progress still remaining. For example, with max 1000000,
                // progress 0 and 4 conversations, diff = 1000000 / 4 / 2 = 125000, so each
                // conversation is worth about 2 × diff.
                int init = progress.getMax() - progress.getProgress();
                int diff = init / migrateList.size() / 2;
                for (int i = 0; i < migrateList.size() && !isCancelled(); i++) {
                    try {
                        EMConversation emConv = migrateList.get(i);

                        // Skipped conversations publish no progress, because continue bypasses the
                        // closing publishProgress.
                        if ("naroro".equals(emConv.getUserName()) || "kolala".equals(emConv.getUserName())) // 跳过 小助手
                            continue;

                        EMMessage lastMessage = emConv.getLastMessage();

                        if (lastMessage != null) {
                            List<EMMessage> emMessages = new ArrayList<EMMessage>();
                            // Seeded with the last message so the loader below has a message id to
                            // page back from.
                            emMessages.add(lastMessage);

                            AVQuery<KTopic> convQuery = AVQuery.getQuery(KTopic.class);

                            final KUser user;

                            // Group chats match a type-1 topic by the conversation's Easemob name
                            // and carry no peer user.
                            if (lastMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                                user = null;
                                convQuery.whereEqualTo("attr.imIdStr", emConv.getUserName());
                                convQuery.whereEqualTo("attr.type", 1);

                                // Loads older messages before the earliest one held, in batches of
                                // up to 9999. It repeats until the conversation's in-memory list
                                // holds as many messages as the stored total.
                                while(emMessages.size() < emConv.getAllMsgCount()) {
                                    emConv.loadMoreGroupMsgFromDB(emMessages.get(0).getMsgId(), 9999);
                                    emMessages = emConv.getAllMessages();
                                }

                            } else {
                                // Single chats look up the peer whose oid equals the conversation
                                // name. If none matches, the log line below throws, and the outer
                                // catch counts the conversation as done without a retry.
                                AVQuery<KUser> userQuery = AVUser.getUserQuery(KUser.class);
                                userQuery.whereEqualTo("oid", emConv.getUserName());
                                user = userQuery.getFirst();

                                LogUtils.d("MigreateMessage","user objectId:"+user.getObjectId());

                                convQuery.whereEqualTo("attr.type",0);
                                // Finds a type-0 topic whose member array m holds both users.
                                // Ascending createdAt makes getFirst return the oldest such topic.
                                convQuery.whereContainsAll("m", new ArrayList<Object>() {{
                                    add(user.getObjectId());
                                    add(AVUser.getCurrentUser().getObjectId());
                                }});
                                convQuery.orderByAscending("createdAt");

                                while(emMessages.size() < emConv.getAllMsgCount()) {
                                    emConv.loadMoreMsgFromDB(emMessages.get(0).getMsgId(), 9999);
                                    emMessages = emConv.getAllMessages();
                                }
                            }

                            LogUtils.d("Max-MigrateMessage", "start migrate message " + (i + 1) + "/" + migrateList.size() + " " + migrateList.get(i).getUserName());

                            KTopic topic = convQuery.getFirst();
                            LogUtils.d("MigreateMessage","topic objectId:"+(topic != null ? topic.getObjectId() : null));

                            publishProgress(diff);

                            if (topic != null) {
                                KConversation kConv = new KConversation(topic, lastMessage);
                                // Only type-0 conversations get the peer attached; for groups,
                                // user is null.
                                if (kConv.getType() == 0)
                                    kConv.setUser(user);

                                kConv.save();

                                LogUtils.d("Max-MigrateMessage", "conversation id : " + kConv.getObjectId());

                                // Splits the second half of this conversation's share across its
                                // messages. With diff 125000 and 3 messages, mdiff is 41666, so
                                // about 2 × diff is published in all. The list holds at least
                                // lastMessage, so the divisor is never zero.
                                int mdiff = diff / emMessages.size();

                                LogUtils.d("Max-MigrateMessage", emConv.getUserName() + " message count : " + emMessages.size() + "\n\r");

                                for (int n = 0; n < emMessages.size(); n++) {

                                    EMMessage emMessage = emMessages.get(n);

                                    // Sent messages default to the current user. The helper
                                    // account gets a synthetic sender. Received messages are
                                    // looked up by oid with CACHE_ELSE_NETWORK, so repeated
                                    // senders can be served from cache. If that query fails or
                                    // finds nothing, the sender falls back to a placeholder whose
                                    // objectId is the Easemob sender name.
                                    KUser fromUser = AVUser.getCurrentUser(KUser.class);

                                    if ("naroro".equals(emMessage.getFrom())) {
                                        fromUser = new KUser();
                                        fromUser.setObjectId("naroro");
                                        fromUser.setName("KIND 小助手");
                                    } else if (emMessage.direct == EMMessage.Direct.RECEIVE) {
                                        fromUser = new KUser();
                                        fromUser.setObjectId(emMessage.getFrom());
                                        AVQuery<KUser> fromQuery = AVUser.getUserQuery(KUser.class);
                                        fromQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
                                        fromQuery.whereEqualTo("oid", emMessage.getFrom());
                                        try {
                                            KUser found = fromQuery.getFirst();
                                            if (found != null)
                                                fromUser = found;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtils.d("Max-MigrateMessage", "query from user failed ... ");
                                        }
                                    }

                                    publishProgress(mdiff);

                                    importMessage(fromUser, emMessage, kConv);

                                    LogUtils.d("Max-MigrateMessage", kConv.getObjectId() + " - " + (n + 1) + "/" + emMessages.size() + "  from : " + fromUser.getName());
                                }
                                // Skips the closing diff * 2, because this path has already
                                // published diff plus the per-message shares.
                                continue;
                            } else {
                                // Queued for the next pass. Progress is published only once
                                // retries are exhausted, so in earlier rounds this share stays in
                                // the remaining amount that the next pass divides.
                                failed.add(emConv);
                                if(tryTimes>=MAX_RETRY_TIMES)
                                    publishProgress(diff);
                                LogUtils.d("Max-MigrateMessage", "conversation not found ... ");
                                continue;
                            }
                        }else {
                            LogUtils.d("Max-MigrateMessage", "last message is null");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("Max-MigrateMessage", "某个地方出错了 "+e.getLocalizedMessage());

                    }

                    // Reached only when the last message is null or an exception was caught.
                    publishProgress(diff * 2);
                }
            }

            // Recurses on just the failed conversations; the next pass recomputes diff from the
            // progress still left.
            if (failed.size() > 0 && tryTimes < MAX_RETRY_TIMES) {
                migrateList = failed;
                tryTimes++;
                doMigrate();
            }
        }


        /**
         * Called from a non-UI path, so all view changes and navigation are posted to the UI
         * thread.
         */
        private void doFinish() {
            LogUtils.d("Max-Migrateessage", "迁移聊天记录完成 ... ");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    text.setText("导入聊天记录完成");

                    EMChatManager.getInstance().logout();
                    AppKeeper.keepNeedUpgradeConversation(AVUser.getCurrentUser().getObjectId(), false);
                    IndexActivity.start(MigrateMessageActivity.this);
                    finish();
                }
            });
        }

        /**
         * A failure on one message is logged and swallowed, so the caller's loop goes on to the
         * rest. Synchronized on the task instance.
         */
        private synchronized void importMessage(KUser kUser, EMMessage emMessage, KConversation kConv) {
            try {
                KMessage kMessage = new KMessage(kUser.getObjectId(), emMessage);
                kConv.importMessage(kMessage);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("Max-MigrateMessage", "import message 出错 " + e.getLocalizedMessage());
            }
        }

        private void loginEmChat() {
            KUser mUser = AVUser.getCurrentUser(KUser.class);
            String username = mUser.getOid();
            // The Easemob password is the md5 of the user's oid.
            String oldPwd = Util.md5(username);
            EMChatManager.getInstance().login(username, oldPwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    startMirateMessage();
                }

                @Override
                public void onError(int i, String s) {
                    // Code -1005 stops retrying, shows a login-failure message and leaves the
                    // activity open. Any other error waits 500 ms and logs in again, with no limit
                    // on attempts.
                    switch (i) {
                        case -1005:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    text.setText("旧聊天记录登录失败，无法导入");
                                }
                            });
                            break;
                        default:
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {

                            }
                            loginEmChat();
                            break;
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Each value is an increment added to the current progress, not an absolute position.
            progress.setProgress(progress.getProgress() + values[0]);
        }
    }
}
