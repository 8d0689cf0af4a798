/*
 * Shows one chat topic's details: its name, member grid, reminder switch and quiet-mode hours,
 * with actions to rename, share, report and quit. onCreate reads the topic from saved state or the
 * intent, and onViewCreated binds the views to it. onViewCreated then starts a topicDetail API
 * call whose result replaces mTopic, sets the quit button's visibility, reloads the share
 * thumbnail and refills the member adapter. Child activities report back through onActivityResult
 * under request codes 10011 (a new name) and 10003 (a user to add). Reminder changes and a
 * successful quit are broadcast with Application.BROADCAST_PERMISSION.
 */
package com.evtelio.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.FriendsActivity;
import com.evtelio.android.activity.NewMsgNotifyActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.ReportActivity;
import com.evtelio.android.activity.ValueInputActivity;
import com.evtelio.android.adapter.ChatRoomMemberAdapter;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.WrappableGridView;

import java.util.HashMap;
import java.util.List;

/**
 * The conversation is taken once in onCreate and is never replaced, even after the detail call
 * swaps mTopic for a fresh KTopic.
 */
public class ChatRoomInfoFragment extends Fragment implements View.OnClickListener {

    private Activity activity;
    private KTopic mTopic;
    private KConversation conversation;
    private WrappableGridView gvMember;
    private SwitchCompat swNotify;
    private KTextView tvChatRoomName;
    private TextView tvQuietMode;
    private Button btnQuit;
    private ChatRoomMemberAdapter memberAdapter;

    /**
     * Null until the thumbnail finishes loading; the share button is made visible only at that
     * point.
     */
    private Bitmap shareThunmImg;
    private ProgressDialog pDialog;


	/**
	 * Position is read against the adapter's real member count. With 5 members, positions 0 to 4
	 * are members, 5 opens FriendsActivity to add someone, and 6 or higher toggles modify mode.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < memberAdapter.getRealCount()) {
                final KUser user = (KUser) memberAdapter.getItem(position);
                // In modify mode a tap removes that member through mTopic.quit. The grid drops the
                // member only when the callback reports no error.
                if(memberAdapter.isModify()) {
                    mTopic.quit(user, new KTopic.KTopicCallback() {
                        @Override
                        public void done(KTopic topic, AVException e) {
                            if(e == null) {
                                memberAdapter.remove(user);
                            }
                        }
                    });


                }else{
                    PersonalActivity.start(activity, user);
                }
			} else if (position == memberAdapter.getRealCount()) {
                FriendsActivity.start(ChatRoomInfoFragment.this, mTopic);
			} else {
                memberAdapter.setModify(!memberAdapter.isModify());
                memberAdapter.notifyDataSetChanged();
            }
		}
	};

    /**
     * Stores the new reminder flag on the conversation, then sends Action.CHATS_UPDATE so
     * receivers of that action can refresh.
     */
    private CompoundButton.OnCheckedChangeListener mOnNotifyChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            conversation.setRemind(isChecked);
            activity.sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The chosen bundle must hold a KTopic under the class's simple name; nothing here handles
        // its absence.
        Bundle bundle = savedInstanceState==null?activity.getIntent().getExtras():savedInstanceState;
        mTopic = (KTopic) bundle.getParcelable(KTopic.class.getSimpleName());
        conversation = mTopic.getConversation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current mTopic, which is the refreshed copy once the detail call has returned.
        outState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_room_info, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because every later line uses the fields that initView assigns.
        initView();
        tvChatRoomName.setText(mTopic.getDescription());
        swNotify.setChecked(conversation.isRemind());
        // The listener is attached after setChecked, so the initial value does not write the flag
        // or send a broadcast.
        swNotify.setOnCheckedChangeListener(mOnNotifyChange);
        memberAdapter = new ChatRoomMemberAdapter(activity, mTopic);
		gvMember.setAdapter(memberAdapter);

        gvMember.setOnItemClickListener(mOnItemClickListener);
        getView().findViewById(R.id.chatroom_name_button).setOnClickListener(this);
        getView().findViewById(R.id.chatroom_report_button).setOnClickListener(this);
        getView().findViewById(R.id.chatroom_share_button).setOnClickListener(this);
        getView().findViewById(R.id.funtion_quiet_mode).setOnClickListener(this);

        btnQuit.setOnClickListener(this);

        // Loads the thumbnail from the topic passed in now; it loads again once the detail call
        // returns.
        loadShareImg();
        updateChatRoomInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so quiet hours changed in NewMsgNotifyActivity show up on return.
        setQuietModeInfo();
    }

    private void initView() {
        gvMember = (WrappableGridView) getView().findViewById(R.id.gridView);
        swNotify = (SwitchCompat) getView().findViewById(R.id.switch_notify);
        tvChatRoomName = (KTextView) getView().findViewById(R.id.textView_name);
        tvQuietMode = (TextView) getView().findViewById(R.id.textView_quiet_mode);
        btnQuit = (Button) getView().findViewById(R.id.button_quit);

        // A single dialog instance, reused by the quit flow.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(getText(R.string.progressing));
    }

    /**
     * 加载分享图片
     */
    private void loadShareImg() {
        // The throwaway ImageView exists only to satisfy the loader; the listener keeps the bitmap
        // itself.
        KImageLoader.load(mTopic.getPicture(), new ImageView(activity), KImageLoader.ImageSize.THUMBNAIL,
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        shareThunmImg = loadedImage;
                        // The view may already be gone when the load completes, so the button is
                        // looked up only if it still exists.
                        if(getView() != null) getView().findViewById(R.id.chatroom_share_button).setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 设置静音时间段信息
     */
    private void setQuietModeInfo() {
        String info;
        // With quiet mode on, shows the stored start and end times as "HH:mm - HH:mm"; otherwise
        // it shows the fixed not-enabled text.
        if(UserKeeper.readQuietMode()) {
            long startTime = UserKeeper.readQuietStart();
            long endTime = UserKeeper.readQuietEnd();
            info = DateUtil.formatDate(startTime, "HH:mm") + " - " + DateUtil.formatDate(endTime, "HH:mm");
        }else {
            info = "未开启";
        }
        tvQuietMode.setText(info);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funtion_quiet_mode:
                NewMsgNotifyActivity.start(activity);
                break;
            case R.id.chatroom_name_button://编辑聊天室名称
                editChatRoomName();
                break;
            case R.id.chatroom_share_button://分享聊天室
                shareChatRoom();
                break;
            case R.id.chatroom_report_button://举报聊天室
                reportChatRoom();
                break;
            case R.id.button_quit:
                quitChatRoom();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Updates the label and the IM conversation name, then saves in the background
                // with no callback, so a failed save is not reported.
                case 10011:
                    tvChatRoomName.setText(data.getStringExtra("value"));
                    conversation.getAVIMConversation().setName(data.getStringExtra("value"));
                    conversation.getAVIMConversation().updateInfoInBackground(null);
                    LogUtils.d("Max-ChatroomInfo", "return value : " + data.getExtras());
                    break;
                case 10003:
                    final KUser user = data.getParcelableExtra(KUser.class.getSimpleName());
                    if(user != null && !TextUtils.isEmpty(user.getObjectId())) {
                        // The join goes through with 0 as its first argument. On success the user
                        // is appended to the grid.
                        mTopic.join(0, user, new KTopic.KTopicCallback() {
                            @Override
                            public void done(KTopic topic, AVException e) {
                                if(e == null) {
                                    memberAdapter.add(user);
                                }else {
                                    // Error codes above 10000 show the server's message, and code
                                    // 20002 also opens DialogueActivity when the topic's chat
                                    // status is 1. Any other code shows a generic failure that
                                    // includes the code, e.g. "(123)".
                                    if(e.getCode() > 10000) {
                                        KToast.showToastText(getActivity(), e.getMessage(), 999);
                                        if(e.getCode() == 20002) {
                                            //已经加入了该聊天室
                                            if(topic.getChatStatus() == 1)
                                                DialogueActivity.start(getActivity(), topic);
                                        }
                                    }else
                                        KToast.showToastText(getActivity(), "加入聊天室失败...(" + e.getCode() + ")", 999);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 分享讨论区
     */
    private void shareChatRoom() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StringBuilder builder = new StringBuilder();
                        // The link is made of the host, the share_topic_uri_path string, the
                        // topic's objectId and fixed query flags.
                        builder.append("http://").append("share.example").append(getText(R.string.share_topic_uri_path));
                        builder.append("?objectId="+mTopic.getObjectId());
                        builder.append("&from=singlemessage&isappinstalled=1");
                        // Item 0 shares to sessions and item 1 to the timeline. The title is "#tag
                        // description", and the thumbnail may still be null if the image has not
                        // loaded.
                        WeChat.getInstance(activity).shareWeb(shareThunmImg, builder.toString(),
                                "#" + mTopic.getTopicTag() + " " + mTopic.getDescription(),
                                "我分享了一个24小时聊天主题，快来开聊",
                                i == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
                    }
                })
                .create().show();
    }

    /**
     * 修改聊天室名称
     */
    private void editChatRoomName() {
        // Opens the input screen prefilled with the current label text.
        ValueInputActivity.start(ChatRoomInfoFragment.this, "聊天室名称", tvChatRoomName.getText().toString(), 0, 24);
    }

    /**
     * 举报聊天室
     */
    private void reportChatRoom() {
        ReportActivity.startForTopic(activity, mTopic);
    }

    /**
     * 退出聊天室
     */
    private void quitChatRoom() {
        // Asks for confirmation first; only the positive button shows progress and quits the
        // current user.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.topic_quit_dialog_message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pDialog.show();
                        mTopic.quit(AVUser.getCurrentUser(KUser.class), new KTopic.KTopicCallback() {
                            @Override
                            public void done(KTopic topic, AVException e) {
                                // If the fragment is detached by the time the callback runs,
                                // nothing happens, not even dismissing the progress dialog.
                                if(getActivity() != null) {
                                    pDialog.dismiss();
                                    if (e == null) {
                                        // Tells receivers which topic was left, then closes the
                                        // hosting activity and shows a toast naming the topic.
                                        Intent i = new Intent("Action.QUIT_TOPIC");
                                        i.putExtra(KTopic.class.getSimpleName(), mTopic);
                                        activity.sendBroadcast(i, Application.BROADCAST_PERMISSION);
                                        activity.finish();
                                        KToast.showToastText(activity, getString(R.string.topic_quit_tips_success, mTopic.getDescription()));
                                    } else {
                                        KToast.showToastText(activity, getString(R.string.topic_quit_tips_failed));
                                    }
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * 更新讨论区信息
     */
    private void updateChatRoomInfo() {
        // Fetches topic details by objectId. On an error the callback does nothing and the old
        // topic stays in place.
        HashMap<String, Object> params = new HashMap<>();
        params.put("topicId", mTopic.getObjectId());
		KApi.callApi("topicDetail", params, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, AVException e) {
				if(e == null) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> params = (HashMap<String, Object>) object;
					KTopic topic = new KTopic();
					// A fresh KTopic is filled from the returned map and replaces mTopic outright.
					AVUtils.copyPropertiesFromMapToAVObject(params, topic);
					mTopic = topic;
                    // Runs before initMemberList so the adapter holds the new topic before its
                    // members are reloaded.
                    setTopicRole();
					loadShareImg();
					initMemberList(mTopic.getHoldMembersSorted());
				}
			}
		});
    }

	/**
	 * 初始化成员列表
	 */
	private void initMemberList(List<KUser> memberList) {
        // A null or empty list leaves the current grid untouched rather than clearing it.
        if(memberList != null && memberList.size() > 0) {
            memberAdapter.clear();
            memberAdapter.addAll(memberList);
        }
	}

    /**
     * 设置聊天室角色
     */
    private void setTopicRole() {
        // The quit button shows only if the current user's id is in list "m" and differs from
        // string "c". A user in "m" whose id equals "c" gets GONE, and a missing "m" leaves the
        // visibility as it was.
        if(mTopic.getList("m") != null) {
            btnQuit.setVisibility((mTopic.getList("m").contains(AVUser.getCurrentUser(KUser.class).getObjectId()) && !AVUser.getCurrentUser(KUser.class).getObjectId().equals(mTopic.getString("c"))) ? View.VISIBLE : View.GONE);
        }

        // The adapter receives the refreshed topic whether or not "m" is present.
        memberAdapter.setTopic(mTopic);
    }

}
