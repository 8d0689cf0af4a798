package com.evtelio.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.daimajia.swipe.SwipeLayout;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.FriendsActivity;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.activity.MsgActivity;
import com.evtelio.android.activity.PlaceHolderActivity;
import com.evtelio.android.activity.PostActivity;
import com.evtelio.android.activity.PostTagCollectionActivity;
import com.evtelio.android.activity.TopicSingleRoomActivity;
import com.evtelio.android.adapter.ChatAdapter;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.bean.FriendTag;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Task;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KindBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChatFragment extends Fragment {
	@Bind(R.id.connect_state) TextView vConnectState;
	@Bind(R.id.frame_empty) View vEmpty;
	@Bind(R.id.listView) ListView listView;
	@Bind(R.id.kindBar) KindBar kindBar;
	@Bind(R.id.frame_tips) FrameLayout frameTips;

	private Activity activity;
	private ChatAdapter adapter;
	
	private int index;
	private int top;
	
	private boolean isFirstEntry = true;

	public static ChatFragment newInstance() {
		ChatFragment fragment = new ChatFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();

		IntentFilter filter = new IntentFilter();
		filter.setPriority(2);

		filter.addAction("Action.CHATS_UPDATE");
		filter.addAction("Action.CHAT_BADGE_UPDATE");
		filter.addAction("Action.CMD_JOIN_TOPIC");
		filter.addAction("Action.CMD_APPLY_FRIEND");
		filter.addAction("Action.CMD_DELETE_FRIEND");
		filter.addAction("Action.CMD_LIKE_TOPIC");
		activity.registerReceiver(chatsReceiver, filter, Application.BROADCAST_PERMISSION, null);

		IntentFilter filter1 = new IntentFilter();
		filter1.setPriority(2);
		filter1.addAction("Action.TOPIC_JOIN");
		filter1.addAction("Action.TOPIC_CREATE");
		activity.registerReceiver(plageholderReceiver, filter1, Application.BROADCAST_PERMISSION, null);

		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction(IMController.ACTION_NEW_MESSAGE);
		chatFilter.addAction("Action.POST_TAG_ADD");
		chatFilter.addAction("Action.POST_TAG_DELETE");
		chatFilter.addAction("Action.POST_TAG_MOVE");
		chatFilter.addAction("Action.USER_SUBSCRIBE_TAG_DATA");
		chatFilter.addAction("Action.CMD_TOPIC_ADD_TIME");
		chatFilter.setPriority(2);
		activity.registerReceiver(chatReceiver, chatFilter, Application.BROADCAST_PERMISSION, null);

		IntentFilter stateFilter = new IntentFilter(IMController.ACTION_NETWORK_CHANGE);
		stateFilter.setPriority(2);
		activity.registerReceiver(stateReceiver, stateFilter, Application.BROADCAST_PERMISSION, null);

		IntentFilter quitFilter = new IntentFilter();
		quitFilter.addAction("Action.QUIT_TOPIC");
		quitFilter.addAction("Action.CMD_QUIT_TOPIC");
		activity.registerReceiver(quitReceiver, quitFilter, Application.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(chatReceiver);
		activity.unregisterReceiver(quitReceiver);
		activity.unregisterReceiver(stateReceiver);
		activity.unregisterReceiver(chatsReceiver);
		activity.unregisterReceiver(plageholderReceiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.fragment_chats, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initKindBar();

		adapter = new ChatAdapter(activity, this);
		listView.setAdapter(adapter);
		listView.setEmptyView(vEmpty);
		listView.setOnItemClickListener(onChatClick);

		getView().findViewById(R.id.empty).setOnClickListener(mOnClickListener);
		getView().findViewById(R.id.view_close_all_item).setOnTouchListener(mOnTouchListener);
	
		loadConversationsWithRecentChat();
		displayConnectState();
		
		showTips();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ChatFragment.class.getSimpleName());
		
		adapter.closeAllItems();
		loadConversationsWithRecentChat();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ChatFragment.class.getSimpleName());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.empty:
				((IndexActivity) activity).setTab(1);
				break;
			}
		}
	};
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isOwn = false;
			switch(v.getId()){
			case R.id.view_close_all_item:
				// close open items unless the touch lands on the delete area of the first open one
				List<SwipeLayout> layouts = getOpenedLayout();
				int size = layouts.size();
				if (size > 0) {
					SwipeLayout swipe = layouts.get(0);
					
					float offSet = 0;
					if(swipe.getTag() instanceof ChatAdapter.ChatHolder){
						offSet = DeviceUtil.getDisplayWidth(activity) - getResources().getDimensionPixelSize(R.dimen.image_160);
					}else if(swipe.getTag() instanceof ChatAdapter.PostTagHolder){
						offSet = DeviceUtil.getDisplayWidth(activity) - getResources().getDimensionPixelSize(R.dimen.height_320);
					}
					
					float swipeY = swipe.getY();
					if(!((offSet < event.getX()) && (event.getY() > swipeY))){
						adapter.closeAllItems();
						isOwn = true;
					}
				}
				
				break;
			}
			return isOwn;
		}
	};

	public void setEmptyViewEmpty() {
		vEmpty.findViewById(R.id.empty).setVisibility(View.VISIBLE);
		vEmpty.findViewById(R.id.loading).setVisibility(View.GONE);
	}

	public void setEmptyViewLoading() {
		vEmpty.findViewById(R.id.empty).setVisibility(View.GONE);
		vEmpty.findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	private void initKindBar() {
		kindBar.setAsUp(false);
		kindBar.setCustomCenter(View.inflate(getActivity(), R.layout.view_logo, null));
		
		kindBar.setLeftActionIcon(R.drawable.ic_action_friend);
		kindBar.setLeftActionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsActivity.start(getActivity(), false);
			}
		});
		
		if(PostTagController.getPostTagsInvisible().size() > 0){
			View rightAction = View.inflate(getActivity(), R.layout.item_action_collection, null);
			View badge = rightAction.findViewById(R.id.badge);
			badge.setVisibility(UserKeeper.readInvisiablePostTagCount() > 0 ? View.VISIBLE : View.GONE);
			
			kindBar.setCustomRight(rightAction);
			kindBar.setRightActionEnable(true);
		}else{
			kindBar.setCustomRight(new View(getActivity()));
			kindBar.setRightActionEnable(false);
		}
		
		kindBar.setRightActionClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserKeeper.keepInvisiablePostTagCount(0);
				
				PostTagCollectionActivity.start(getActivity());
				
				initKindBar();
			}
		});
	}

	public void refresh(List<Object> objects) {
		saveChatScrollPositon();
		adapter.refresh(this, objects);
		scrollToSavedPositon();
	}

	private void saveChatScrollPositon() {
		index = listView.getFirstVisiblePosition(); // 保存顶部的VIEW位置
		View v = listView.getChildAt(0);
		top = (v == null) ? 0 : v.getTop(); // 保存顶部的VIEW的TOP偏移量
	}

	private void scrollToSavedPositon() {
		if (index == 0 || top == 0) {
			listView.setSelectionAfterHeaderView();
		} else {
			listView.setSelectionFromTop(index, top);
		}
	}

	private void displayConnectState() {
		switch (IMController.getState()) {
		case 0:
			vConnectState.setVisibility(View.GONE);
			break;
		case 1:
			vConnectState.setText(R.string.chat_network_connecting);
			vConnectState.setVisibility(View.VISIBLE);
			break;
		case 2:
			vConnectState.setText(R.string.chat_network_disconnection);
			vConnectState.setVisibility(View.VISIBLE);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadConversationsWithRecentChat();
		}
	};

	private void doRefresh() {
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 250);
	}

	private AdapterView.OnItemClickListener onChatClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if(adapter.getItem(position) instanceof KConversation){
				KConversation conversation = (KConversation) adapter.getItem(position);

				//点进去的时候未读消息数清零
				clearUnread(position);
				
				LogUtils.d("Sam-ChatFragment", "conversation : " + conversation.getObjectId()
						+ " "+conversation.getAttrChatStatus());

				if (1 == conversation.getType()) {
					KTopic topic = conversation.getTopic();
					if (Double.parseDouble(conversation.getAttr("topicType").toString()) == 1.0) {// 聊天室
						TopicSingleRoomActivity.start(getActivity(), topic);
					} else {
						int chatStatus = (int) Double.parseDouble(conversation.getAttr("chatStatus").toString());
						if (chatStatus == 0) {//已报名
							PlaceHolderActivity.start(activity, topic);
						} else {//已加入
							DialogueActivity.start(activity, topic);
						}
					}
				} else {
					// 系统消息
					if ("naroro".equals(conversation.getObjectId())) {
						MsgActivity.start(activity, 1);
						conversation.clearUnread();
					} else {
						try {
							DialogueActivity.start(activity, conversation.getUser(), conversation.isFriend());
						}catch(Exception e){
							e.printStackTrace();
							
							KToast.showToastText(activity, activity.getString(R.string.can_not_chat_to), 999);
						}
					}
				}
			}else if(adapter.getItem(position) instanceof PostTag){
				PostActivity.startForPostTag(getActivity(), (PostTag) adapter.getItem(position));
			}else{
				// friend tag
				PostActivity.startForFriendTag(getActivity());
			}
		}
	};
	
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadConversationsWithRecentChat();
			initKindBar();
		}
	};

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			displayConnectState();
		}
	};

	private BroadcastReceiver chatsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadConversationsWithRecentChat();
		}
	};

	private BroadcastReceiver quitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!TextUtils.isEmpty(action)){
				if("Action.QUIT_TOPIC".equals(action)){
					if(intent != null){
						KTopic topic = intent.getParcelableExtra(KTopic.class.getSimpleName());
						IMController.deleteConversation(topic.getObjectId());
						activity.sendBroadcast(new Intent("Action.CHATS_UPDATE"), Application.BROADCAST_PERMISSION);
					}
				}else if("Action.CMD_QUIT_TOPIC".equals(action)){
					String userId = intent.getStringExtra("userId");
					String conversationId = intent.getStringExtra("conversationId");

					if(Application.getInstance().getCurrentUser().getObjectId().equals(userId)){
						KConversation conversation = IMController.getConversationById(conversationId);
						conversation.clearUnread();
						IMController.deleteConversation(conversation.getObjectId());

						adapter.remove(conversation);
					}
				}
			}
		}
	};

	private void loadConversationsWithRecentChat() {
		new AsyncTask<Activity, Void, Integer>() {
			List<Object> objects = new ArrayList<Object>();

			@Override
			protected void onPreExecute() {
				setEmptyViewLoading();
			}

			@Override
			protected Integer doInBackground(Activity... params) {
				LogUtils.d("Sam-ChatFragment", "do in background ... ");
				List<KConversation> conversations = null;
				if(isFirstEntry){
					conversations = IMController.refreshAllConversation();
				}else{
					conversations = IMController.getAllConversation();
				}
				
				long unreadCount = 0;
				for (int i = 0; i < conversations.size(); i++) {
					KConversation conversation = conversations.get(i);
					if (conversation.getMessageCount() > 0) {
						objects.add(conversation);
						if(conversation.isRemind()){
							unreadCount += conversation.getUnreadCount();
						}
					}
				}
				
				if(params[0] != null){
					((IndexActivity) params[0]).showBadge(unreadCount);
				}
				
				// 获取所有关注的PostTag
				objects.addAll(PostTagController.getPostTagsVisible());
				objects.add(UserKeeper.readFriendTag());
				
				sortConversationByLastChatTime(objects);
				return objects.size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				isFirstEntry = false;
				
				if (result == 0) {
					setEmptyViewEmpty();
				}
				refresh(objects);
			}
		}.execute(activity);
	}

	//按时间倒序排序
	private void sortConversationByLastChatTime(List<Object> objects) {
		Collections.sort(objects, new Comparator<Object>() {
			@Override
			public int compare(Object con1, Object con2) {
				long con1Time = 0;
				if(con1 instanceof KConversation){
					con1Time = ((KConversation) con1).getLastMessage()!= null ? ((KConversation) con1).getLastMessage().getTime() : 0;
				}else if(con1 instanceof PostTag){
					con1Time = ((PostTag) con1).getUpdatedTime();
				}else if(con1 instanceof FriendTag){
					con1Time = ((FriendTag) con1).getUpdatedTime();
				}
				
				long con2Time = 0;	
				if(con2 instanceof KConversation){
					con2Time = ((KConversation) con2).getLastMessage()!= null ? ((KConversation) con2).getLastMessage().getTime() : 0;
				}else if(con2 instanceof PostTag){
					con2Time = ((PostTag) con2).getUpdatedTime();
				}else if (con2 instanceof FriendTag) {
					con2Time = ((FriendTag) con2).getUpdatedTime();
				}
				
				return con2Time == con1Time ? 0 : (con2Time > con1Time ? 1 : -1);
			}
		});
	}
	
	public void invisiablePostTag(final int position){
		adapter.closeAllItems();
		if(adapter.getItem(position) instanceof PostTag){
			final PostTag postTag = (PostTag) adapter.getItem(position);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tag", postTag.getName());
			params.put("visible", 0);
			KApi.callApi("postTagSubscribeVisible", params, new FunctionCallback<Object>() {
				@Override
				public void done(Object result,	AVException e) {
					if (null == e) {
						showInvisiablePostTagTips();
						
						postTag.setVisible(0);
						PostTagController.moveToInvisble(postTag);
						Intent intent = new Intent("Action.POST_TAG_MOVE");
						getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
					}
				}
			});
		}
	}
	
	public void unsubscribePostTag(final int position) {
		adapter.closeAllItems();
		
		if(adapter.getItem(position) instanceof PostTag){
			final PostTag postTag = (PostTag) adapter.getItem(position);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("tag", postTag.getName());
			KApi.callApi("postTagUnsubscribe", params, new FunctionCallback<Object>() {
				@Override
				public void done(Object result,	AVException e) {
					if (null == e) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> r = (HashMap<String, Object>) result;
						KPostTag tag = new KPostTag();
						AVUtils.copyPropertiesFromMapToAVObject(r, tag);
						
						PostTag t = new PostTag(tag);
						PostTagController.removePostTag(t);
						Intent intent = new Intent("Action.POST_TAG_DELETE");
						intent.putExtra(PostTag.class.getSimpleName(), t);
						getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
					}
				}
			});
		}
	}
	
	public void deleteConversation(final int position) {
		listView.postDelayed(new Runnable() {
			public void run() {
				try{
					final KConversation conversation = (KConversation) adapter.getItem(position);
					conversation.clearUnread();

					SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_APPEND).edit();
					editor.remove(UserKeeper.readOid() + conversation.getObjectId()).commit();
					
					IMController.deleteConversation(conversation.getObjectId());
					adapter.remove(conversation);
					doRefresh();

					if(adapter.getCount() == 0){
						setEmptyViewEmpty();
					}
				}catch(Exception e){
					loadConversationsWithRecentChat();
				}
			}
		}, 250);
	}
	
	public List<SwipeLayout> getOpenedLayout() {
		int visiblePosition = listView.getFirstVisiblePosition();
		int visibleCount = listView.getChildCount();
		
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for(int i = visiblePosition; i < (visiblePosition + visibleCount); ++i){
			SwipeLayout item = (SwipeLayout) listView.getChildAt(i - visiblePosition);
			if ((item != null) && (item.getOpenStatus() == SwipeLayout.Status.Open)) {
				layouts.add(item);
			}
		}
		
		return layouts;
	}
	
	private void queryConversation(KUser user){
		KUser me = AVUser.getCurrentUser(KUser.class);
		
		if (me != null){
			List<String> clients = new ArrayList<String>();
			clients.add(me.getObjectId());
			clients.add(user.getObjectId());
	
			AVIMConversationQuery conversationQuery = IMController.getClient().getQuery();
			conversationQuery.limit(10);
			conversationQuery.containsMembers(clients);
			conversationQuery.whereEqualTo("attr.type", 0);
			
			conversationQuery.orderByAscending("createdAt");
			conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
				@Override
				public void done(List<AVIMConversation> list, AVException e) {
					if (null == e) {
						for(AVIMConversation conversation : list){
							LogUtils.d("Tom-Test", "queryConversation:"+conversation.getConversationId());
						}
					}
				}
			});
		}
	}
	
	// 隐藏item中的未读标记
	private void clearUnread(int position){
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(position - firstVisiblePosition);
		if (v != null && v.getTag() != null) {
			ChatAdapter.ChatHolder holder = (ChatAdapter.ChatHolder) v.getTag();
			holder.badge.setVisibility(View.GONE);
		}
	}
	
	private BroadcastReceiver plageholderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			(new Task(){
				@Override
				public void run() {
					KTopic topic = intent.getParcelableExtra(KTopic.class.getSimpleName());
					
					KMessage messageSys = KMessage.createMessage(KMessage.Type.NOTIFICATION);
					messageSys.setId(String.valueOf(System.currentTimeMillis()));
					messageSys.setChatType(KMessage.ChatType.GROUP);
					messageSys.setContent("你已加入聊天室 " + topic.getDescription());
					messageSys.setStatus(KMessage.Status.SENT);
					
					KConversation conversation = topic.getConversation();
					conversation.setType(1);
					conversation.setTopic(topic);
					conversation.importMessage(messageSys);
					
					IMController.addIfNotExistsById(conversation.getObjectId());
					
					LogUtils.d("Tom-Test", "Topic create on ChatFragment : " + conversation.getActualExpireCreatedAt());
					
					if(getActivity() != null){
						getActivity().runOnUiThread(new Runnable(){
							@Override
							public void run() {
								doRefresh();
							} 
						});
					}
				}
			}).execute();
		}
	};
	
	private void showTips(){
		if(!AppKeeper.readGuideFriendTips()){
			showGuideFriendTips();
		}
	}
	
	private void showInvisiablePostTagTips(){
		if(!AppKeeper.readGuideInvisiablePostTag()){
			showGuideInvisiablePostTagTips();
		}
	}
	
	private void showGuideFriendTips(){
		View guide = View.inflate(getActivity(), R.layout.guide_friend, null);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameTips.removeAllViews();
				AppKeeper.keepGuideFriendTips(true);
			}
		});
		frameTips.addView(guide);
	}
	
	private void showGuideInvisiablePostTagTips(){
		View guide = View.inflate(getActivity(), R.layout.guide_invisiable_post_tag, null);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frameTips.removeAllViews();
				AppKeeper.keepGuideInvisiablePostTag(true);
			}
		});
		frameTips.addView(guide);
	}
}
