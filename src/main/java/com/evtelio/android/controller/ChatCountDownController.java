/*
 * Refreshes the time labels of the visible rows of a conversation list about once a second. A
 * daemon Timer posts a message to a Handler, and the Handler rewrites each visible row's label.
 * Scrolling the list pauses these updates, and going idle resumes them. Friend conversations,
 * except those of type 1, show the last message's date. Other conversations show hours left in a
 * 24-hour window and are deleted through ChatFragment when that window runs out.
 */
package com.evtelio.android.controller;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.adapter.ChatAdapter;
import com.evtelio.android.fragment.ChatFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class ChatCountDownController {

	private ListView listView;
	private Timer timer;
	private TimerTask timerTask;
	private ChatFragment chatFragment;	
	
	/**
	 * Read by both the timer task and the update loop; the scroll listener flips it.
	 */
	private boolean active = true;
	
	public ChatCountDownController (ChatFragment activity, ListView lv) {
		this.chatFragment = activity;
		this.listView = lv;
		this.listView.setOnScrollListener(mOnScrollListener);
	}
	
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the controller, so
	 * timer ticks are turned into view updates on that thread, not on the timer thread.
	 */
	private Handler mHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			updateChatItem();
		}
		
	};
	
	private void updateChatItem () {
		
		int position = listView.getFirstVisiblePosition();
		int count = listView.getChildCount();
		
		// i is the adapter position; i - position is the child index within the visible rows.
		for (int i=position; i<position + count; i++ ) {
			
			// Checked for each row, so a scroll that starts partway through a pass stops it.
			if (!isActive()) return;
			View v = listView.getChildAt(i - position);
			
			if (v != null && v.getTag() != null) {
				
				ChatAdapter.ChatHolder holder = (ChatAdapter.ChatHolder)v.getTag();
				
				// The default tag on the time view holds the conversation, and the keyed tag
				// R.id.time holds the last update stamp.
				KConversation conversation = (KConversation)holder.time.getTag();
				
				KMessage message = conversation.getLastMessage();
				
				// Conversations addressed to the "kolala" and "naroro" ids are never changed here.
				if (AppConfig.KIND_IDS.get("kolala").equals(conversation.getTo())
						|| AppConfig.KIND_IDS.get("naroro").equals(conversation.getTo())) {
					continue;
				}
				
				if (message == null) {
					continue;
				}
				
				long createTime = conversation.getActualExpireCreatedAt();
				LogUtils.d("Lam-Test", "conversation - " + conversation.getName() 
						+ " actualExpireCreatedAt:" + createTime
						+ " expire:" + (System.currentTimeMillis() + 86400000L - createTime));
				
				long now = System.currentTimeMillis();				
				holder.time.setTag(R.id.time, now);
				
				// Friend conversations that are not type 1 show the last message's date in grey.
				// All others count down from getActualExpireCreatedAt.
				if (conversation.getType() != 1 && conversation.isFriend()) {
					
					holder.time.setTextColor(Color.parseColor("#b4b4b4"));
					holder.time.setText(Util.autoFormatDate(listView.getContext(), message.getTime()));
					
				}else {
					
						String time = formatTime(createTime);					
						holder.time.setText(time);
						if (time.equals("过期") && chatFragment != null) {
							// deleteConversation receives the adapter position i, not the child
							// index.
							chatFragment.deleteConversation(i);
						}
					
				}	
				
					
			}
			
		}
		
	}
	
	/**
	 * Uses the same 24-hour window as formatTime. With more than an hour left, it returns true if
	 * the last stamp is over an hour old. With 60 s or less left, it always returns true.
	 * Otherwise it returns true if the stamp is over a minute old. For example, with 30 minutes
	 * left and a stamp 90 s old, it returns true.
	 */
	private boolean needUpdateTime (long recordTime, long createTime) {
		
		long nowTime = System.currentTimeMillis();
		
		long diffTime = (nowTime - createTime)/1000;
		long remainTime = (24 * 60 * 60 - diffTime);
		
		if (remainTime > 60*60) {
			
			boolean need = ((nowTime - recordTime)/1000 > 60*60);
			return need;
			
		}else if (remainTime <= 60){
			return true;
		}else {
			
			boolean need = ((nowTime - recordTime)/1000 > 60);
			return need;
		}
		
	}
	
	/**
	 * Counts seconds left in a 24-hour window from createTime. For example, 5 hours after
	 * creation, 86400 - 18000 = 68400 s are left, so the result is "19h 消失". From 1 to 3600 s left
	 * gives "即将消失", and 0 or less gives "过期".
	 */
	private String formatTime (long createTime) {
		
		long now = System.currentTimeMillis();
		
		long time = (now - createTime)/1000;
		
		long remainTime = (24 * 60 * 60 - time);
		
		if (remainTime > 0) {
			
			if (remainTime > 60*60) {
				
				// Caps the value at 24 when createTime lies in the future and more than 24 hours
				// would remain.
				int remainHour = Math.min((int)(remainTime / 3600), 24);
				return  remainHour + "h 消失";
				
			}else {				
				return "即将消失";				
			}			
			
		}else {
			
			return "过期";
			
		}
		
	}
	
	public void start () {
		
		// start makes a new Timer without cancelling an existing one, so call it once, or again
		// only after stop.
		timerTask = new TimerTask() {
			
			@Override
			public void run() {				
				
				if (isActive()) {
					mHandler.sendEmptyMessage(0);
				}				
				
			}
		};
		
		timer = new Timer(true);
		// First tick runs at once, then one every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
		
	}
	
	public void stop () {
		// Setting timer to null lets resume build a fresh timer through start.
		timer.cancel();
		timer = null;
	}
	
	public void pause () {
		// The timer keeps running, but its ticks post nothing while inactive.
		active = false;		
	}
	
	public void resume () {
		active = true;
		if (timer == null) {
			start();
		}
	}
	
	public boolean isActive () {		
		return active;		
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		    switch (scrollState) {
		        //停止滑动时的状态
		        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:           
		            resume();
		            break;
		        //开始滑动时的状态
		        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		        	pause();
		            break;
		        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		        	pause();
		        	break;
		    }			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
}
