/*
 * Flip card for an event topic. The front shows the creator avatar, cover, description, and like
 * and read counts. The back lists joined users in a grid that pages in more as it scrolls.
 * displayCard resets paging state and fills the front, and updateCardBack starts loading the user
 * list. Each page comes from the "eventLikeUserList" cloud function and reaches the adapter
 * through mHandler. The join button opens the event's web page, adds the current user to the grid
 * once, and calls likeEvent, which replaces the local like count with the returned value.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.activity.WebViewActivity;
import com.evtelio.android.adapter.LikeUsersAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  活动的话题卡片
 *
 */
public class EventFlipCard extends FlipCard {
	
    private AutoLoadGridView gvJoinUsers; //参加活动用户
    private LikeUsersAdapter joinUsersAdapter= null;   
    private SquareImageView ivCover; //活动封面图
    private SquareImageView ivAvatar; //活动创建者头像
    private Button btnJoin; //参与按钮
    private TextView tvDescription; //描述
    private TextView tvLikeCount; //参加人数
    private TextView tvReadCount; //浏览次数
    
    private KTopic mTopic; //活动
    
    /**
     * 1-based number of the next page to request. It advances after every successful response.
     */
    private int page = 1;

    /**
     * isLoading blocks overlapping requests. isOver stops paging once a page returns fewer than 10
     * rows.
     */
    private boolean isLoading = false;//是否正在加载后续数据
    private boolean isOver = false; //是否已经到结尾
    
    /**
     * Creation time of the first listed user on page 1, sent with later page requests. 0 means
     * unknown, and the parameter is then omitted.
     */
    private long firstRecordTime = 0; //第一条记录的时间

    
    public EventFlipCard(Context context) {	
        super(context);    
        this.bindFlipCardView(R.layout.flip_card_event);
    	initView();
    }

    public EventFlipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bindFlipCardView(R.layout.flip_card_event);
    	initView();
    }
    
    /**
     * 初始化视图
     */
    private void initView() { 	 	
    	
    	tvDescription = (TextView) findViewById(R.id.textView_description);
    	tvDescription.setMovementMethod(LinkMovementMethod.getInstance());// 点击超链接必须调用的方法
    	tvLikeCount = (TextView) findViewById(R.id.textView_like_count);
    	tvReadCount = (TextView) findViewById(R.id.textView_read_count);
        ivCover = (SquareImageView) findViewById(R.id.imageView_cover); 
        ivCover.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_20));
    	ivAvatar = (SquareImageView) findViewById(R.id.imageView_avatar);
    	ivAvatar.setRounded(true);
    	btnJoin = (Button) findViewById(R.id.button_join);
    	gvJoinUsers = (AutoLoadGridView) findViewById(R.id.gridView_join_users);  	
    	joinUsersAdapter = new LikeUsersAdapter(getContext());
    	gvJoinUsers.setAdapter(joinUsersAdapter);
    	gvJoinUsers.setOnItemClickListener(mOnItemClickListener);
    	gvJoinUsers.setEndlessListener(endlessListener);  
    	btnJoin.setOnClickListener(mOnClickListener);
    	ivAvatar.setOnClickListener(mOnClickListener);
    }
    
	private EndlessListener endlessListener = new EndlessListener() {
		@Override
		public void onLoadMore() {
			loadjoinUsers();
		}
	};
    
    /**
     * 显示该条话题卡片
     *
     * @param topic
     */
    public void displayCard(KTopic topic) {
    	
    	// Paging state is reset, so a reused card starts again from page 1 for the new topic.
    	isLoading = false;
    	isOver = false;
    	page = 1;
    	firstRecordTime = 0;
    	
        mTopic = topic;       
        updateCardData();
        updateCardFront();
        doDisplayCardAnimation();
    }

    /**
     *  填入该条话题的数据
     */
    private void updateCardData() {
    	//头像
    	ImageLoader.load(mTopic.getCreator().getPicture(), ivAvatar, 80, 80, R.drawable.chatroom_card_avatar);
    	//封面图
	   	ImageLoader.load(mTopic.getPicture(), ivCover, DeviceUtil.getDisplayWidth(getContext()), DeviceUtil
					.getDisplayWidth(getContext()), R.drawable.chatroom_card_picture_default);
    	//描述
    	SpannableStringBuilder ssb = new SpannableStringBuilder();    
        ssb.append(mTopic.getDescription());	
    	tvDescription.setText(ssb);   
    	//看的人和喜欢得人
        tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
        tvReadCount.setText(FormatUtil.formatNumber(mTopic.getReadCount()) + "人看过");  
        //清空参加用户列表
        joinUsersAdapter.clear();
    }
    
 
    @Override
    public void updateCardBack() {
    	//设置不可见
    	gvJoinUsers.setVisibility(View.INVISIBLE);
    	// The grid stays hidden while the base class updates the back, then reappears 200 ms
    	// later.
    	super.updateCardBack();
    	//恢复可见
    	postDelayed(new Runnable() {			
			@Override
			public void run() {
				gvJoinUsers.setVisibility(View.VISIBLE);
			}
		}, 200);
    	
    	//重新加载数据
    	loadjoinUsers();
        
    }

	/**
	 * 加载参加的用户
	 */
	private void loadjoinUsers() {
		//防止多次加载
		if(isLoading || isOver)
			return;
		
		// Set before the async call and cleared at the start of the callback for both success and
		// error, so a failed page can be requested again.
		isLoading = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", mTopic.getObjectId());
		params.put("page", page);
		// Page size 10 matches the check below. For example, with 23 users, pages 1 and 2 return
		// 10 rows and page 3 returns 3, which sets isOver.
		params.put("size", 10);
		if(firstRecordTime > 0)
			params.put("firstRecordTime", firstRecordTime);
		AVCloud.callFunctionInBackground("eventLikeUserList", params,
				new FunctionCallback<Object>() {

					@Override
					public void done(final Object o, AVException e) {
						isLoading = false;
						if (e == null) {
							// run() is called directly, so this code runs on the callback's
							// thread. The result reaches the adapter through mHandler.
							new Runnable() {

								public void run() {
									@SuppressWarnings("unchecked")
									ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) o;
									ArrayList<KUser> users = new ArrayList<KUser>();

									if (list.size() < 10)
										isOver = true;										
									
									for (int i = 0; i < list.size(); i++) {
										KUser user = new KUser();
										AVUtils.copyPropertiesFromMapToAVObject(
												list.get(i), user);
										//去掉自己
										if(!user.getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId()))
											users.add(user);
									}
									
									// Taken from the first kept user on page 1. If page 1 yields
									// no users, it stays 0.
									if(page == 1 && users.size() > 0)
										firstRecordTime = users.get(0).getCreateTime();
									
									// Advances even when every row was filtered out.
									page ++;

									mHandler.sendMessage(mHandler.obtainMessage(
											0, users));
								}

							}.run();
						}
					}
				});
	}
    
    @Override
    public void updateCardFront() {	
        super.updateCardFront();       
    }

    @Override
    protected void showReportDialog() {
		//不支持举报
    }
    
    /**
     * Returns the topic last passed to displayCard, or null before the first call.
     */
    public KTopic getTopic(){
    	return mTopic;
    } 
    
    
    private void join(){    	   	
    	// The page opens first. Then the grid and count are updated locally, and the server result
    	// replaces the count when it arrives.
    	WebViewActivity.start(getContext(), mTopic.getUrl());
    	//界面增加一个自己
    	addSelfJoin();
    	//数据库操作 
    	mTopic.likeEvent(new FunctionCallback() {
			
			@Override
			public void done(Object o, AVException e) {
				if(e == null){
					// On success, the returned value is cast to Integer and overwrites the count
					// that addSelfJoin incremented locally.
					Integer likeCount = (Integer) o;
					mTopic.setLikeCount(likeCount);
					tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
				}
			}
		});
    }
    
    //增加自己到界面
    private void addSelfJoin(){    	
    	//自己已经加入
    	for(int i=0; i < joinUsersAdapter.getCount(); ++i){
    		// If the current user is already in the adapter, nothing is inserted or incremented,
    		// so repeated taps raise the local count only once.
    		if(Application.getInstance().getCurrentUser().getObjectId().equals(joinUsersAdapter.getItem(i).getObjectId()))
    			return;
    	}
    	
    	// Inserted at position 0 so the current user appears first in the grid.
    	joinUsersAdapter.insert(AVUser.getCurrentUser(KUser.class), 0);
    	mTopic.incrementLike();
    	tvLikeCount.setText(FormatUtil.formatNumber(mTopic.getLikeCount()) + "人喜欢");
    }
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes straight into the adapter, whose order is the grid's order.
			KUser user = joinUsersAdapter.getItem(position);
			PersonalActivity.start(getContext(), user);			
		}
	};
    
	
    /**
     * Created without a Looper, so it is bound to the thread that constructs the card, and addAll
     * runs there.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<KUser> users = (ArrayList<KUser>) msg.obj;
			joinUsersAdapter.addAll(users);
		};
	};

   /**
    * Dispatches by view id. Only the avatar and the join button register this listener.
    */
   private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {			
			case R.id.imageView_avatar:
				PersonalActivity.start(getContext(), mTopic.getCreator());
				break;
			case R.id.button_join:
				join();
				break;
			}
		}
	};
}
