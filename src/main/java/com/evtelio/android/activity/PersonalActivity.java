/*
 * Shows a user's profile screen and the actions the signed-in user can take on that user: chat,
 * sending a friend request, deleting a friend, blacklisting or unblacklisting, and reporting. The
 * profile user comes from saved state, then the launch intent, and otherwise defaults to the
 * current user. PersonalFragment renders the profile and calls back through onUserUpdate. That
 * callback and the friendship broadcasts both run refreshRelations, which queries the server in
 * the background and sets isFriend and isBlackList. Those two flags decide which buttons show,
 * whether the bar's right action is enabled, and which entries the "more" menu lists.
 */
package com.evtelio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.fragment.PersonalFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KFriend;
import com.evtelio.android.model.KRelation;
import com.evtelio.android.model.KUser;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 玩家个人信息
 */
public class PersonalActivity extends BaseActivity implements PersonalFragment.UserUpdateListener, View.OnClickListener {

    public static final int REQUEST_CODE_UPDATE_USER = 10008;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalActivity.class);
        context.startActivity(intent);
    }

    /**
     * The user is stored under KUser's simple class name, which is the key onCreate and
     * onSaveInstanceState use as well.
     */
    public static void start(Context context, KUser user) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra(KUser.class.getSimpleName(), user);
        context.startActivity(intent);
    }

    /**
     * The profile being shown; it is replaced whenever the fragment reports an updated user.
     */
    private KUser user;
    private View chatButton, friendButton, reportButton;
    /**
     * Both flags start false and change only through refreshRelations or deleteFriend, so menus
     * opened before the first query returns act as if there is no friendship and no blacklist
     * entry.
     */
    private boolean isFriend = false;
    private boolean isBlackList = false;
    /**
     * Friend deletions and approvals broadcast from elsewhere make the relationship state be
     * queried again.
     */
    private BroadcastReceiver friendShipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshRelations();
        }
    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated, so the saved user wins over the
        // launch extras.
        if (null == bundle)
            bundle = getIntent().getExtras();

        if (null != bundle && bundle.containsKey(KUser.class.getSimpleName()))
            user = bundle.getParcelable(KUser.class.getSimpleName());
        // Without a user extra, the screen shows the signed-in user.
        if (null == user)
            user = AVUser.getCurrentUser(KUser.class);

        setContentView(R.layout.activity_personal);
        // This first call runs while isFriend is still false, so the right action starts disabled
        // with no icon.
        initKindBar();
        chatButton = findViewById(R.id.personal_chat_button);
        friendButton = findViewById(R.id.personal_friend_button);
        reportButton = findViewById(R.id.personal_report_button);

        chatButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // For the user's own profile, or for the one fixed object id, the whole bottom tool bar is
        // hidden.
        if (Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())
                || "553f6922e4b05de5f83764b3".equals(user.getObjectId()))
            findViewById(R.id.personal_tool_bar).setVisibility(View.GONE);

        PersonalFragment fragment = new PersonalFragment();
        fragment.setUserUpdateListener(this);
        // The fragment is added without a tag and with commitAllowingStateLoss, so a commit after
        // state saving is not rejected.
        getSupportFragmentManager().beginTransaction().add(R.id.personal_content, fragment).commitAllowingStateLoss();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action.CMD_DELETE_FRIEND");
        intentFilter.addAction("Action.CMD_APPROVE_FRIEND");
        // The receiver only accepts senders holding the app's broadcast permission; onDestroy
        // unregisters it.
        registerReceiver(friendShipReceiver, intentFilter, Application.BROADCAST_PERMISSION, null);
        openPandoraBox();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The current, possibly updated, user is saved so a recreated activity reopens the same
        // profile.
        outState.putParcelable(KUser.class.getSimpleName(), user);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(friendShipReceiver);
        super.onDestroy();
    }

    /**
     * Matches the profile id against the map's values, not its keys; a match hides the friend and
     * report buttons and skips setting up the bar.
     */
    private boolean isInKIND() {
        String kindIds[] = AppConfig.KIND_IDS.keySet().toArray(new String[0]);
        for (int i = 0; i < kindIds.length; i++) {
            if (AppConfig.KIND_IDS.get(kindIds[i]).equals(user.getObjectId()))
                return true;
        }
        return false;
    }

    /**
     * On success the friend and report buttons show again at once, and onUserUpdate then
     * re-queries the server so both flags match it.
     */
    private void deleteFriend() {
        KApi.callApi("userDeleteFriend", new HashMap<String, Object>() {{
            put("userId", user.getObjectId());
        }}, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    isFriend = false;
                    friendButton.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.VISIBLE);
                    initKindBar();
                    onUserUpdate(user);// 强制刷新，让activity状态正确
                    KToast.showToastText(PersonalActivity.this, "已删除好友关系");
                } else {
                    e.printStackTrace();
                    KToast.showToastText(PersonalActivity.this, e.getMessage() + " 错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    private void blacklistUser() {
        // Blacklisting is skipped when the last query already found the user in the blacklist.
        if (!isBlackList) {
            requestUserBlacklistApi(true);
        }
    }

    private void unblacklistUser() {
        requestUserBlacklistApi(false);
    }

    private void requestUserBlacklistApi(boolean blackList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", user.getObjectId());
        // The server action code is 1 to add to the blacklist and 0 to remove from it.
        int action = blackList ? 1 : 0;
        params.put("action", action);
        KApi.callApi("userBlackListOperate", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    // No flag is changed here; isBlackList only changes when the refresh this
                    // triggers completes.
                    onUserUpdate(user); // 强制刷新，让activity状态正确
                    KToast.showToastText(PersonalActivity.this, "操作成功");
                } else {
                    KToast.showToastText(PersonalActivity.this, "拉黑失败 错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    /**
     * Sends an accusation against the profile user with model type 1 (user) and empty content.
     */
    private void reportUser() {
        HashMap<String, Object> params = new HashMap<>();
        //被举报的对象 id
        params.put("objectId", user.getObjectId());
        // 被举报对象类型：用户
        params.put("modelType", 1);
        params.put("type", 0);
        //举报内容
        params.put("content", "");
        KApi.callApi("accuseCreate", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    KToast.showToastText(PersonalActivity.this, "举报成功");
                } else {
                    KToast.showToastText(PersonalActivity.this, "举报失败,错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    /**
     * Called by PersonalFragment; for other users it refreshes the relationship flags, and for
     * self or the fixed id it hides the tool bar instead.
     */
    @Override
    public void onUserUpdate(KUser user) {
        this.user = user;
        if (!Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())
                && !user.getObjectId().equals("553f6922e4b05de5f83764b3"))
            refreshRelations();
        else
            findViewById(R.id.personal_tool_bar).setVisibility(View.GONE);

    }

    private void refreshRelations() {
        // Looks for the profile user inside the current user's "blackList" relation.
        AVRelation<KRelation> relation = AVUser.getCurrentUser(KUser.class).getRelation("blackList");
        AVQuery<KRelation> query = relation.getQuery(KRelation.class);
        query.whereEqualTo("objectId", user.getObjectId());
        query.findInBackground(new FindCallback<KRelation>() {
            @Override
            public void done(List<KRelation> list, AVException e) {
                if (e == null) {
                    // On a query error isBlackList keeps its previous value.
                    isBlackList = list.size() > 0;
                }
            }
        });

        // Counts friend records in one direction only, from the current user to the profile user.
        AVQuery<KFriend> friendQuery = AVQuery.getQuery(KFriend.class);
        friendQuery.whereEqualTo("to", user);
        friendQuery.whereEqualTo("from", AVUser.getCurrentUser());
        friendQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, AVException e) {
                if (null != e) {
                    e.printStackTrace();
                }

                // The flag is set even when e is non-null, using whatever count was passed. A
                // count of 1 gives isFriend true, which hides both the friend and report buttons;
                // a count of 0 for a user not in KIND_IDS shows both.
                isFriend = i > 0;
                friendButton.setVisibility(!isFriend && !isInKIND() ? View.VISIBLE : View.GONE);
                reportButton.setVisibility(isFriend || isInKIND() ? View.GONE : View.VISIBLE);
                initKindBar();
            }
        });
    }

    @Override
    protected void doSomeThingWhenCreate() {
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_chat_button:
                DialogueActivity.start(this, user, isFriend);
                break;
            case R.id.personal_friend_button:
                addFriend();
                break;
            case R.id.personal_report_button:
                moreMenu();
                break;
        }
    }

    /**
     * The friend request needs a single conversation with the user first. A non-null return sends
     * the request at once, and the callback sends it after an error-free completion.
     */
    private void addFriend() {
        KConversation conversation = IMController.getSingleConversionAsync(this.user, new IMController.SingleConversionCallback() {
            @Override
            public void done(KConversation conversation, AVException e) {
                if (e != null) {
                    e.printStackTrace();
                    KToast.showToastText(PersonalActivity.this, "发送失败,错误码 " + e.getCode());
                } else
                    addFriend2();
            }
        });
        if (null != conversation)
            addFriend2();
    }

    /**
     * Asks the server to send a friend application; only a toast reports the result.
     */
    private void addFriend2() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", user.getObjectId());
        KApi.callApi("userApplyFriend", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    KToast.showToastText(PersonalActivity.this, "已发送好友申请");
                } else {
                    KToast.showToastText(PersonalActivity.this, e.getMessage() + " 错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    /**
     * For another user outside KIND_IDS, the right action works only when isFriend is true. With
     * no friendship it is disabled and its icon is set to 0.
     */
    private void initKindBar() {
        setTitle("");
        if (user != null && !Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId())
                && !isInKIND()) {
            getKindBar().setRightActionEnable(isFriend);
            getKindBar().setRightActionIcon(isFriend ? R.drawable.ic_action_more : 0);
            getKindBar().setRightActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moreMenu();
                }
            });
        }
    }

    private void moreMenu() {
        // The list length depends on both flags. A friend who is not blacklisted gives [delete
        // friend, blacklist, report]; a non-friend who is blacklisted gives [unblacklist, report].
        ArrayList<String> items = new ArrayList<String>() {{
            if (isFriend)
                add("删除好友");
            if (isBlackList)
                add("解除黑名单");
            else
                add("拉黑");
            add("举报");
        }};

        new AlertDialog.Builder(this).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The position maps back to an action using the same flags the list was built
                // from, so they must not change between building and clicking.
                switch (i) {
                    case 0:
                        if (isFriend)
                            deleteFriend();
                        else if (isBlackList)
                            unblacklistUser();
                        else
                            blacklistUser();
                        break;
                    // For a non-friend, index 1 is the report entry, so this case has no break and
                    // falls through to case 2. For a friend, case 2 is reached only when the third
                    // item, report, is chosen.
                    case 1:
                        if (isFriend) {
                            if (isBlackList)
                                unblacklistUser();
                            else
                                blacklistUser();
                            break;
                        }
                    case 2:
                        reportUser();
                        break;
                }
            }
        }).show();
    }

    /**
     * 为底部按钮设置无边框点击背景
     */
    private void openPandoraBox() {
        // The theme's borderless ripple background is resolved separately for each of the three
        // buttons, so each gets its own Drawable.
        if (AppConfig.PANDORA_BOX) {
            int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray taLeft = chatButton.getContext().getTheme().obtainStyledAttributes(attrs);
            Drawable drawableLeft = taLeft.getDrawable(0);
            taLeft.recycle();
            TypedArray taRight = friendButton.getContext().getTheme().obtainStyledAttributes(attrs);
            Drawable drawableRight = taRight.getDrawable(0);
            taRight.recycle();
            TypedArray taReport = reportButton.getContext().getTheme().obtainStyledAttributes(attrs);
            Drawable drawableReport = taReport.getDrawable(0);
            taReport.recycle();

            // View.setBackground exists from API 16; older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                chatButton.setBackground(drawableLeft);
                friendButton.setBackground(drawableRight);
                reportButton.setBackground(drawableReport);
            } else {
                chatButton.setBackgroundDrawable(drawableLeft);
                friendButton.setBackgroundDrawable(drawableRight);
                reportButton.setBackgroundDrawable(drawableReport);
            }
        }
    }

}
