/*
 * Main screen: hosts three fragment pages (ChatFragment, TopicFragment, SameFragment) in a
 * ViewPager with a tab bar, plus a side drawer that lists topic channels. onCreate starts
 * background services, builds the tabs, restores the selected page, registers the logout and
 * topic-creation receivers, follows any stored jump to a topic, and fills the drawer first from
 * the cached list and then from the server. Picking a channel, by hand in the drawer or
 * automatically after a load, is sent as a permission-guarded broadcast, and isAlreadyLoadTopic
 * stops the automatic pick from being sent twice. The page listener keeps tab highlighting, the
 * saved index and the drawer lock in step, and the drawer can only be opened on page 1. onDestroy
 * unregisters the receivers and stops the services that onCreate started.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.TopicChannelListAdapter;
import com.evtelio.android.controller.KChatNotification;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.controller.UpdateContronller;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.data.bean.Topic;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.fragment.ChatFragment;
import com.evtelio.android.fragment.CreateTopicChannelFragment;
import com.evtelio.android.fragment.PersonalFragment;
import com.evtelio.android.fragment.SameFragment;
import com.evtelio.android.fragment.TopicFragment;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KPostTag;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ApiLoader;
import com.evtelio.android.service.LoginService;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.Locator;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.RecyclerView.KRecyclerViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexActivity extends BaseActivity implements  PersonalFragment.UserUpdateListener {

	/**
	 * Time in milliseconds of the last update check; starting at 0 makes the first onResume always
	 * check.
	 */
	private long checkUpdateTime = 0;
	/**
	 * Time in milliseconds of the last expiry check done by showExpireTopicIfHas; starting at 0
	 * makes the first call always check.
	 */
	private long checkExpireTime = 0;
	/**
	 * Normal-state icons, indexed by tab position 0 to 2, matching the tags set in initView;
	 * selectTab picks from this array or TABS_ACTIVE by the same index.
	 */
	private final static int[] TABS_ICON = {R.drawable.ic_tab_chat_normal, R.drawable.ic_tab_chatroom_normal, R.drawable.ic_tab_same_normal};
	private final static int[] TABS_ACTIVE = {R.drawable.ic_tab_chat_active, R.drawable.ic_tab_chatroom_active, R.drawable.ic_tab_same_active};
	private UpdateContronller updateContronller;
    private CreateTopicChannelFragment createTopicChannelFragment;

	private ViewPager viewPager;
	private TextView tabChat;
	private TextView tabKind;
	private TextView tabSame;

	private TextView badge;
	/**
	 * Tab views in page order, so the list position equals both the view's tag and the ViewPager
	 * page it opens.
	 */
	private ArrayList<TextView> tabs = new ArrayList<TextView>();
    private TopicFragment topicFragment;
	private ChatFragment chatFragment;
	private SameFragment sameFragment;

	private int index = 0; //主界面Fragtment下标

	private DrawerLayout drawer;
	private RecyclerView rvTopicChannels;
	private FrameLayout frameTips;

	private TopicChannelListAdapter channelListAdapter;
    /**
     * Set once the first channel has been broadcast automatically, so the cached-list path in
     * initDrawer and the server path in loadTopicChanelList send the load broadcast only once
     * between them.
     */
    private boolean isAlreadyLoadTopic = false;

	/**
	 * Drawer item clicks: a channel that can be joined is marked as checked and broadcast;
	 * otherwise a toast shows the channel's own warning text if it is compatible, or a generic
	 * incompatibility message if not.
	 */
	private KRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = new KRecyclerViewAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			KTopicChannel channel = (KTopicChannel) channelListAdapter.getItem(position);
			if(channel.canJoin()) {
				channelListAdapter.setCheckPosition(position);
				Intent load = new Intent("Action.DISCOVERY_LOAD_TOPIC");
				load.putExtra("Extra.DISCOVERY_PARAM_CHANNEL", channel);
				// Sent with the app's broadcast permission, so only receivers holding that
				// permission get the selected channel.
				sendBroadcast(load, Application.BROADCAST_PERMISSION);
				drawer.closeDrawers();
			} else {
				if(channel.isCompatibility()) {
					KToast.showToastText(IndexActivity.this, channel.getWarnningText(), 999);
				} else {
					KToast.showToastText(IndexActivity.this, R.string.error_channel_not_compatibility, 999);
				}
			}
		}
	};

	/**
	 * Builds the three pages; the fields assigned here are what onBackPressed, handleJump and the
	 * page listener use to reach each fragment.
	 */
	private FragmentPagerAdapter pageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
		@Override
		public Fragment getItem(int position) {
			Fragment f;
			switch (position) {
				// default falls through to case 0, so any position outside 1 and 2 gets a chat
				// page.
				default:
				case 0:
					chatFragment = ChatFragment.newInstance();
					f = chatFragment;
					break;
				case 1:
					topicFragment = TopicFragment.newInstance();
					f = topicFragment;
					break;
				case 2:
					sameFragment = new SameFragment();
					f = sameFragment;
					break;
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object f = super.instantiateItem(container, position);
			if(f instanceof ChatFragment) {
				chatFragment = (ChatFragment) f;
			} else if(f instanceof TopicFragment) {
				topicFragment = (TopicFragment) f;
			} else if(f instanceof SameFragment) {
				sameFragment = (SameFragment) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			// Must stay equal to the size of tabs and of both icon arrays, since positions index
			// all of them.
			return 3;
		}
	};

    /**
     * Runs for swipes and for setCurrentItem calls alike, so it is where the current index, the
     * tab highlight and the drawer lock are kept in step.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            index = position;
            selectTab(position);
            // The channel drawer belongs to the topic page (position 1): every other page locks it
            // closed so it cannot be swiped open there.
            if(position != 1){
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                //离开话题页时，如果下拉列表是展开状态，将其收起
                if(topicFragment != null && topicFragment.getPullDown().isExpend()){
                    topicFragment.getPullDown().hide();
                }
            }else{
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

	private View.OnClickListener mOnTabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in initView holds the page position, 0 to 2.
			int position = (Integer) v.getTag();
			selectTab(position);
			index = position;
			// Moving the pager also fires onPageSelected, which sets the drawer lock for the new
			// page.
			viewPager.setCurrentItem(position, true);
		}
	};

	/**
	 * Repaints every tab, giving the selected one the active color and the active icon and the
	 * rest the normal ones; the icon is placed as the top compound drawable.
	 */
	private void selectTab(int position) {
		for(int i = 0; i<tabs.size();i++) {
			tabs.get(i).setTextColor(Color.parseColor(i == position ? "#ffffffff" : "#6f6480"));
			tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0, i == position ? TABS_ACTIVE[i] : TABS_ICON[i], 0, 0);
		}
	}

	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // The channel list is fetched again each time the drawer opens, which also refreshes
            // the red point on the topic page.
            loadTopicChanelList();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

	/**
	 * Opens the main screen as the root of a new task, clearing any activities below it. A user
	 * must already be logged in, because the current user's objectId is read to set up
	 * DataAccessor. The caller's intent data is passed on.
	 */
	public static void start(Activity activity) {
        DataAccessor.init(activity, AVUser.getCurrentUser().getObjectId());
		Intent intent = new Intent(activity, IndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setData(activity.getIntent().getData());
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Service and data startup runs before setContentView and does not depend on any view.
        CountDown.start();
        ApiLoader.init(getApplicationContext());
		Locator.locate();
        LoginService.start(IndexActivity.this);
        PostTagController.loadPostTagsVisible(true);
        PostTagController.loadPostTagsInvisible(true);
		setContentView(R.layout.activity_index);
		// initView must run before openPandoraBox and before the tab clicks below, because both
		// use the tab views it looks up.
		initView();
		openPandoraBox();
		// Restores the page that onSaveInstanceState stored, so the performClick below reopens it.
		if(savedInstanceState != null) {
			index = savedInstanceState.getInt("index");
		}
		// A limit of 3 with 3 pages keeps every page alive, so the fragment fields stay valid
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pageAdapter);
		viewPager.addOnPageChangeListener(mOnPageChangeListener);

		updateContronller = UpdateContronller.getInstance(this);

		//接受注销广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("Action.LOGOUT");
		filter.addAction("Action.LOGOUT_INITIATIVE");
		// Both receivers are registered with the app permission and are unregistered in doExit
		// from onDestroy.
		registerReceiver(logoutReceiver, filter, Application.BROADCAST_PERMISSION, null);

		registerReceiver(createTopicReceiver, new IntentFilter("Action.TOPIC_CREATE"), Application.BROADCAST_PERMISSION, null);
        // On the very first launch the topic tab is opened and the flag is cleared; otherwise the
        // tab for index is clicked, which also moves the pager through mOnTabListener.
        if(UserKeeper.readFirstIn()) {
            UserKeeper.keepFirstIn(false);
            tabKind.performClick();
        } else {
            tabs.get(index).performClick();
        }

        handleJump();

        // The fragment is looked up in the layout and hidden at once; showCreateTopicChannel and
        // hideCreateTopicChannel both rely on this reference.
        createTopicChannelFragment = (CreateTopicChannelFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_create_topic_channel);
        hideCreateTopicChannel();
        initDrawer();
        //创建话题频道入口提醒
        if(UserKeeper.readShowTopicChannelEntry()) {
            showChannelGuide();
            UserKeeper.keepShowTopicChannelEntry();
        }
        loadPostTag();
	}

	@Override
	protected void doSomeThingWhenCreate() {
		setHasActionbar(false);
		// Requests an action bar that overlays the content instead of pushing it down.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
        // Checked on every resume, but checkUpdate limits actual checks to one per 30 minutes.
        checkUpdate();
        // Clears all chat notifications whenever this screen comes to the front.
        KChatNotification.getInstance(IndexActivity.this).cancelAll();
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Locator.stopLocate();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current page so onCreate can reopen it after the activity is recreated.
		outState.putInt("index",index);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		rvTopicChannels = (RecyclerView) findViewById(R.id.recyclerView_topic_channel);
		frameTips = (FrameLayout) findViewById(R.id.frame_tips);

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		tabChat = (TextView)findViewById(R.id.tab_chat);
		tabKind = (TextView)findViewById(R.id.tab_kind);
		tabSame = (TextView)findViewById(R.id.tab_same);
		tabChat.setTag(0);
		tabKind.setTag(1);
		tabSame.setTag(2);
		tabs.add(tabChat);
		tabs.add(tabKind);
		tabs.add(tabSame);
		for(TextView tv:tabs){
			tv.setOnClickListener(mOnTabListener);
		}

		badge = (TextView)findViewById(R.id.badge);
		RelativeLayout.LayoutParams badgeLp =  (RelativeLayout.LayoutParams) badge.getLayoutParams();
		// Places the badge at a fraction of the screen width from the left; for example, a 1080 px
		// wide screen gives a left margin of 1080 / 5.5, about 196 px.
		badgeLp.leftMargin = (int) (Util.getScreenWidth(IndexActivity.this) / 5.5f);
		badge.setLayoutParams(badgeLp);
	}

	/**
	 * Fills the channel list from the cached copy right away so the drawer is not empty, then asks
	 * the server for a fresh list.
	 */
	private void initDrawer() {
		drawer.setDrawerListener(drawerListener);
        channelListAdapter = new TopicChannelListAdapter(this);
		channelListAdapter.setOnItemClickListener(mOnItemClickListener);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rvTopicChannels.setLayoutManager(layoutManager);
		rvTopicChannels.setItemAnimator(new DefaultItemAnimator());
		rvTopicChannels.setAdapter(channelListAdapter);
        ArrayList<KTopicChannel> channels = UserKeeper.readTopicChannelList();
        channelListAdapter.addAll(channels);
        if(channels.size() > 0) {
            // After one second the first cached channel is selected automatically if it can be
            // joined, and isAlreadyLoadTopic is set so the server refresh does not broadcast it
            // again.
            drawer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final KTopicChannel channel = (KTopicChannel) channelListAdapter.getItem(0);
                    if(channel.canJoin()) {
                        channelListAdapter.setCheckPosition(0);
                        Intent load = new Intent("Action.DISCOVERY_LOAD_TOPIC");
                        load.putExtra("Extra.DISCOVERY_PARAM_CHANNEL", channel);
                        sendBroadcast(load, Application.BROADCAST_PERMISSION);
                        isAlreadyLoadTopic = true;
                    } else {
                        if(channel.isCompatibility()) {
                            KToast.showToastText(IndexActivity.this, channel.getWarnningText(), 999);
                        } else {
                            KToast.showToastText(IndexActivity.this, R.string.error_channel_not_compatibility, 999);
                        }
                    }
                }
            }, 1000);
        }
        loadTopicChanelList();
	}

	/**
	 * 使首页的三个按钮涟漪效果化
	 */
	private void openPandoraBox() {
		// Only takes effect when the AppConfig flag is on; otherwise the tabs keep the backgrounds
		// from the layout.
		if(AppConfig.PANDORA_BOX) {
			tabChat.setBackgroundResource(R.drawable.ripple_primary_borderless);
			tabKind.setBackgroundResource(R.drawable.ripple_primary_borderless);
			tabSame.setBackgroundResource(R.drawable.ripple_primary_borderless);
		}
	}

	public void setTab(int index) {
		viewPager.setCurrentItem(index, true);
	}

	/**
	 * Can be called from any thread because the update is posted to the UI thread. For example, a
	 * count of 150 shows "99+" and a count of 0 hides the badge.
	 */
	public void showBadge(final long unreadCount) {
        //badge放到这里进行主线刷新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // badge stays null until initView runs, so an early call does nothing.
                if(null != badge) {
                    badge.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
                    badge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
	}

    /**
     * Follows a topic jump stored in AppKeeper. A numeric id greater than 0 takes precedence over
     * the string objectId, and each is cleared before the request so the jump happens only once.
     */
    private void handleJump() {
        long oid = AppKeeper.readJumpToTopic();
        if(oid > 0) {
            AppKeeper.keepJumpToTopic(0L);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("topicId", String.valueOf(oid));
            // The server's topic detail map is copied into a KTopic; after 500 ms it is put at the
            // top of the topic page and that tab is opened. If the request fails or the topic page
            // does not exist yet, the jump is dropped.
            KApi.callApi("topicDetail", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    if(e == null) {
                        HashMap<String, Object> result = (HashMap<String, Object>) o;
                        final KTopic topic = new KTopic();
                        AVUtils.copyPropertiesFromMapToAVObject(result, topic);
                        tabKind.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(topicFragment != null) {
                                    topicFragment.addTopicToFirst(topic);
                                    tabKind.performClick();
                                }
                            }
                        }, 500);
                    }
                }
            });
        } else {
            final String objectId = AppKeeper.readJumpToTopicObjectId();
            if(!TextUtils.isEmpty(objectId)) {
                AppKeeper.keepJumpToTopicObjectId(null);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("topicId", objectId);
                KApi.callApi("topicDetail", params, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object o, AVException e) {
                        if(e == null) {
                            HashMap<String, Object> result = (HashMap) o;
                            final KTopic topic = new KTopic();
                            AVUtils.copyPropertiesFromMapToAVObject(result, topic);
                            tabKind.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(topicFragment != null) {
                                        topicFragment.addTopicToFirst(topic);
                                        tabKind.performClick();
                                    }
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
    }

	private void doExit() {
		// Unregisters the receivers that onCreate registered, so this must run once for each
		// onCreate.
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(createTopicReceiver);
	}

    @Override
    public void onDestroy() {
        doExit();
        CountDown.stop();
        LoginService.stop(IndexActivity.this);
        super.onDestroy();
    }

    /**
     * Back closes things in priority order: the topic page's pull-down list first, then the same
     * page's pop list, and only otherwise sends the whole task to the background instead of
     * finishing the activity.
     */
    @Override
    public void onBackPressed() {
        //搜帖下拉菜单展开状态下点击返回键收起
        if(topicFragment != null && topicFragment.getPullDown().isExpend()){
            topicFragment.getPullDown().hide();
        }else if(sameFragment != null && sameFragment.isSameCardPopListShowing()){
            sameFragment.getSameCard().dismissPopList();
        }else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onUserUpdate(KUser user) {
    }

    private void checkUpdate() {
        // Runs at most once per 30 minutes (30*60*1000 ms), and does not show a message when no
        // new version is found.
        if(System.currentTimeMillis() - 30*60*1000 > checkUpdateTime) {
            checkUpdateTime = System.currentTimeMillis();
            updateContronller = UpdateContronller.getInstance(this);
            updateContronller.setToastNoNewVersion(false);
            updateContronller.update();
        }
    }

    private void showChannelGuide() {
        View guide = View.inflate(this, R.layout.tips_channel_guide, null);
        View iv = guide.findViewById(R.id.guide);
        // The guide image is made 1.08 times the display width in height; a 1080 px wide display
        // gives 1166 px.
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Float.valueOf(DeviceUtil.getDisplayWidth(IndexActivity.this) * 1.08f).intValue()));
        guide.findViewById(R.id.button_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameTips.removeAllViews();
                // Opens the topic page first because the drawer only unlocks on page 1, then opens
                // the drawer after 200 ms.
                tabs.get(1).performClick();
                frameTips.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawer.openDrawer(Gravity.START);
                    }
                }, 200);
            }
        });
        frameTips.removeAllViews();
        frameTips.addView(guide);
    }

    private void showExpireTopicIfHas() {
        // Checks at most once every 2 minutes; the almost-expired dialog takes precedence, and the
        // expired list is only checked when no topic is about to expire.
        if(System.currentTimeMillis() - 120*1000 > checkExpireTime) {
            checkExpireTime = System.currentTimeMillis();
            ArrayList<Topic> topics = checkAlmostExpireTopic();
            if(topics.size() > 0) {
                showAlmostExpireDialog(topics);
            } else {
                topics = checkExpiredTopic();
                if(topics.size() > 0) {
                    showExpiredDialog(topics);
                }
            }
        }
    }

	public DrawerLayout getDrawer() {
		return drawer;
	}

	public void showCreateTopicChannel() {
		createTopicChannelFragment.refresh();
		getSupportFragmentManager().beginTransaction().show(createTopicChannelFragment).commit();
	}

	public void hideCreateTopicChannel() {
		getSupportFragmentManager().beginTransaction().hide(createTopicChannelFragment).commit();
	}

    //获取已过期话题
    private ArrayList<Topic> checkExpiredTopic() {
        // A topic counts as expired once 24 hours have passed since its create time; for example,
        // a topic created 25 hours ago is in the returned list. The expired topics are removed
        // from the stored list, which is written back.
        ArrayList<Topic> topics = UserKeeper.readOwnTopics();
        ArrayList<Topic> expiredTopic = new ArrayList<Topic>();
        //检查本地话题是否过期
        for(int i = 0; i < topics.size(); i++) {
            long l = topics.get(i).getCreate_time();
            if(System.currentTimeMillis() > l + 24 * 60 * 60 * 1000) {
                expiredTopic.add(topics.get(i));
            }
        }
        if(topics.size() > 0) {
            for(Topic topic : topics) {
                LogUtils.d("Topic", "OID:" + topic.getOid() + " Title:" + topic.getDescription());
            }
        }
        topics.removeAll(expiredTopic);
        UserKeeper.keepOwnTopics(topics);
        return expiredTopic;
    }

    //获取即将过期话题
    private ArrayList<Topic> checkAlmostExpireTopic() {
        ArrayList<Topic> topics = UserKeeper.readOwnTopics();
        ArrayList<Topic> almostExpiredTopic = new ArrayList<Topic>();
        //检查本地话题是否过期
        for(int i = 0; i < topics.size(); i++) {
            long l = topics.get(i).getCreate_time();
            // Almost expired means strictly between 23 and 24 hours after creation; a topic
            // created 23.5 hours ago matches, while one created exactly 24 hours ago matches
            // neither this check nor the expired one.
            if(System.currentTimeMillis() > l + 23 * 60 * 60 * 1000 && System.currentTimeMillis() < l + 24 * 60 * 60 * 1000) {
                almostExpiredTopic.add(topics.get(i));
            }
        }
        if(topics.size() > 0) {
            for(Topic topic : topics) {
                LogUtils.d("Topic", "Almost Expire topic - OID:" + topic.getOid() + " Title:" + topic.getDescription());
            }
        }
        topics.removeAll(almostExpiredTopic);
        UserKeeper.keepOwnTopics(topics);
        return almostExpiredTopic;
    }

    private void showExpiredDialog(ArrayList<Topic> topics) {
        final Dialog dialog = new Dialog(this, R.style.KIND_Dialog_WithTitle_WithBackground);
        View view = View.inflate(this, R.layout.dialog_expire_topic, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        Button btn = (Button) view.findViewById(R.id.button);
        iv.setImageResource(R.drawable.img_dialog_expired);
        SpannableString ss = new SpannableString(getString(R.string.topic_expired_tips, topics.size()));
        // Colors as many characters as the count has digits, starting at offset 2 of the formatted
        // text; for example, 12 topics colors offsets 2 and 3, and 5 topics colors offset 2 alone.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f56153")), 2, String.valueOf(topics.size()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showAlmostExpireDialog(ArrayList<Topic> topics) {
        final Dialog dialog = new Dialog(this, R.style.KIND_Dialog_WithTitle_WithBackground);
        View view = View.inflate(this, R.layout.dialog_expire_topic, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        Button btn = (Button) view.findViewById(R.id.button);
        iv.setImageResource(R.drawable.img_dialog_almost_expire);
        SpannableString ss = new SpannableString(getString(R.string.topic_almost_expire_tips, topics.size()));
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f56153")), 2, String.valueOf(topics.size()).length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

	/**
	 * When a topic-creation broadcast arrives, the topic tab is opened.
	 */
	private BroadcastReceiver createTopicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            //发帖完成用去探索Tab显示帖子成功
            tabKind.performClick();
		}
	};

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // For this action, a dialog that cannot be dismissed must be confirmed; confirming
            // opens MainActivity, logs the user out and finishes this screen. The other action
            // finishes at once, without a dialog.
            if(action.equals("Action.LOGOUT")) {
                new AlertDialog.Builder(context).setMessage(R.string.beT).setCancelable(false)
                        .setPositiveButton(IndexActivity.this.getString(R.string.i_know),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.start(IndexActivity.this);
                                AVUser.logOut();
                                finish();
                            }
                        }).create().show();
            } else if(action.equals("Action.LOGOUT_INITIATIVE")) {
                finish();
            }
        }
    };

    private void loadPostTag() {
        // Reads the "data" list of tag maps, copies each map into a KPostTag, and leaves out any
        // tag whose name equals the fixed literal below. It then replaces the stored tags and
        // broadcasts that they changed.
        KApi.callApi("postTagSubscribeList", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if(e == null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) result.get("data");
                    ArrayList<PostTag> postTags = new ArrayList<PostTag>();
                    for(HashMap<String, Object> d : data) {
                        KPostTag tag = new KPostTag();
                        AVUtils.copyPropertiesFromMapToAVObject(d, tag);
                        if(!tag.getName().equals("好友动态")) {
                            postTags.add(new PostTag(tag));
                        }
                    }
                    PostTagController.refreshAllPostTag(postTags);
                    sendBroadcast(new Intent("Action.POST_TAG_MOVE"), Application.BROADCAST_PERMISSION);
                }
            }
        });
    }

    private void loadTopicChanelList() {
        KApi.callApi("topicChannelList", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    // Each returned map is turned into JSON and back into a KTopicChannel through
                    // Gson, and the new list is cached in UserKeeper before the adapter is
                    // updated.
                    ArrayList<HashMap> result = (ArrayList<HashMap>) o;
                    ArrayList<KTopicChannel> channels = new ArrayList<KTopicChannel>();
                    ArrayList<Integer> channelIds = new ArrayList<Integer>();
                    for (HashMap r : result) {
                        LogUtils.d("TopicChannel", new Gson().toJson(r));
                        Gson gson = new Gson();
                        KTopicChannel channel = gson.fromJson(gson.toJson(r), KTopicChannel.class);
                        channels.add(channel);
                        channelIds.add(channel.getChannelId());
                    }
                    UserKeeper.keepTopicChannelList(channels);
                    // If the drawer already shows channels, the list is just replaced. Only when
                    // it was empty is the first channel selected automatically after one second,
                    // and only if initDrawer has not already done so.
                    if(channelListAdapter.getItemCount() > 0) {
                        channelListAdapter.clear();
                        channelListAdapter.addAll(channels);
                    } else {
                        channelListAdapter.addAll(channels);
                        if(channels.size() > 0) {
                            drawer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final KTopicChannel channel = (KTopicChannel) channelListAdapter.getItem(0);
                                    if(channel.canJoin()) {
                                        if(!isAlreadyLoadTopic) {
                                            channelListAdapter.setCheckPosition(0);
                                            Intent load = new Intent("Action.DISCOVERY_LOAD_TOPIC");
                                            load.putExtra("Extra.DISCOVERY_PARAM_CHANNEL", channel);
                                            sendBroadcast(load, Application.BROADCAST_PERMISSION);
                                            isAlreadyLoadTopic = true;
                                        }
                                    } else {
                                        if(channel.isCompatibility()) {
                                            KToast.showToastText(IndexActivity.this, channel.getWarnningText(), 999);
                                        } else {
                                            KToast.showToastText(IndexActivity.this, R.string.error_channel_not_compatibility, 999);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                    //检查最新频道列表和本地是否一致，不一致就提醒
                    ArrayList<Integer> oldChannelIds = UserKeeper.readTopicChannelIDList();
                    // Compares the new ids with the stored ones. If the counts differ, or the
                    // counts match but any new id is missing from the old list, the red point is
                    // shown and the new ids are saved. For example, old [1,2,3] and new [1,2,4]
                    // shows it. When the sets match, nothing is saved.
                    if(channelIds.size() == oldChannelIds.size()) {
                        for(Integer channelId : channelIds) {
                            if(!oldChannelIds.contains(channelId)) {
                                showTopicChannelRedPoint();
                                UserKeeper.keepTopicChannelIDList(channelIds);
                                return;
                            }
                        }
                    } else {
                        showTopicChannelRedPoint();
                        UserKeeper.keepTopicChannelIDList(channelIds);
                    }
                }
            }
        });
    }

    private void showTopicChannelRedPoint() {
        // The red point is shown only if the topic page has already been created.
        if(topicFragment != null) {
            topicFragment.getRedPoint().setVisibility(View.VISIBLE);
        }
    }
}
