/*
 * Shows discovery topics one card at a time and fetches more from the cloud function
 * "topicDiscover_V2" when the current channel's queue runs out. Topics are kept per channel id in
 * a cache, and displayNextTopic pops the head of the current channel's list onto the card or calls
 * loadTopics when it is empty. Filter and channel changes from the pull-down widget are broadcast
 * and come back through loadReceiver, which replaces the query params or switches channel. Card
 * swipes add topic ids to filterIds and improperIds, which go with the next request and are
 * cleared once its response arrives. Broadcast receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evtelio.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.IndexActivity;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.keeper.UserKeeper;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KTopicChannel;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.Locator;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.KINDCard;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.PullDownWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TopicFragment extends Fragment {

    /**
     * ButterKnife fills these views in onCreateView and they are unbound in onDestroyView, so they
     * are only usable between those two calls.
     */
    @Bind(R.id.kindBar)
    KindBar kindBar;
    @Bind(R.id.pullDown)
    PullDownWidget pullDown;
    @Bind(R.id.view_pull_down_outside)
    View pullDownOutside;
    @Bind(R.id.loading)
    ImageView loading;
    @Bind(R.id.kindCard)
    KINDCard kindCard;
    @Bind(R.id.frame_tips)
    FrameLayout frameTips;
    @Bind(R.id.red_point)
    View redPoint;

    /**
     * The channel whose topics are shown; its id selects the cache entry used by getCurrentTopics.
     */
    private KTopicChannel channel;
    /**
     * Queued topics per channel id, so switching back to a channel reuses what is left of its list
     * without a new request.
     */
    private HashMap<Integer, ArrayList<KTopic>> cache = new HashMap<>();
    /**
     * Object ids the user swiped past, sent as "filterId" with every discover request and cleared
     * after the next response with fewer than three empty results in a row.
     */
    private ArrayList<String> filterIds = new ArrayList<>();
    /**
     * Object ids swiped left as improper, sent as "topicImproper" and cleared together with
     * filterIds.
     */
    private ArrayList<String> improperIds = new ArrayList<>();
    /**
     * User filter values merged into each request; they overwrite the base keys of the same name
     * in loadTopics, and changeParams replaces the whole map.
     */
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Counts discover responses in a row that came back with an empty data list; any non-empty
     * response sets it back to zero.
     */
    private int retryCount = 0;
    /**
     * Set in the discover callback whether the call failed or not; addTopicToFirst waits on it.
     */
    private boolean loaded = false;

    public static TopicFragment newInstance() {
        TopicFragment f = new TopicFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved channel wins over the stored one, so a recreated fragment keeps the channel the
        // user had picked instead of the persisted default.
        if (savedInstanceState != null) {
            channel = savedInstanceState.getParcelable(KTopicChannel.class.getSimpleName());
        } else {
            channel = UserKeeper.readGroupTopicChannel();
        }

        IntentFilter topicFilter = new IntentFilter();
        topicFilter.addAction("Action.TOPIC_CREATE");
        topicFilter.addAction("Action.ADD_TOPIC_TO_TOP");
        // Senders must hold Application.BROADCAST_PERMISSION for these broadcasts to reach the
        // receivers; all three registrations are undone in onDestroy.
        getActivity().registerReceiver(topicReceiver, topicFilter, Application.BROADCAST_PERMISSION, null);
        getActivity().registerReceiver(loadReceiver, new IntentFilter("Action.DISCOVERY_LOAD_TOPIC"), Application.BROADCAST_PERMISSION, null);
        getActivity().registerReceiver(userUpdateReceiver, new IntentFilter("Action.USER_UPDATE"), Application.BROADCAST_PERMISSION, null);

        // Default filter used until the pull-down widget reports a change through loadReceiver.
        params.put("minAge", "6");
        params.put("maxAge", "50");
        params.put("preference", "0");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putParcelable(KTopicChannel.class.getSimpleName(), channel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // No request is started here; the loading animation runs until loadTopics' callback stops
        // it, so the first load must come from a broadcast, a received topic or a card action.
        initKindBar();

        final KUser user = AVUser.getCurrentUser(KUser.class);
        pullDown.setOnTopicFilterChangedListener(mOnTopicFilterChangedListener);
        if (user != null) {
            pullDown.setAge(user.getAge());
        }
        pullDownOutside.setOnTouchListener(mOnTouchListener);

        kindCard.setKINDCardEventListener(mKINDKindCardEventListener);

        loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable)loading.getDrawable()).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10010 with RESULT_OK puts the returned topic at the head of the queue and
        // shows it right away.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 10010:
                    KTopic topic = data.getParcelableExtra(KTopic.class.getSimpleName());
                    addTopicToFirst(topic);
                    break;
                default:
                    break;
            }
        }
    }

    private void initKindBar() {
        kindBar.setAsUp(false);
        kindBar.setRightActionIcon(R.drawable.ic_action_add);
        kindBar.setLeftActionIcon(R.drawable.ic_action_tag);
        kindBar.setLeftActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left action toggles the filter panel; refresh runs before show so the panel
                // is updated before it opens.
                if (pullDown.isExpend()) {
                    pullDown.hide();
                } else {
                    pullDown.refresh();
                    pullDown.show();
                }
            }
        });
        kindBar.setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IndexActivity)getActivity()).showCreateTopicChannel();
            }
        });
    }

    // Retries adding the topic until the first load has finished
    private Handler handler = new Handler(){
        // Posted by addTopicToFirst, so the delayed message loops back into it every 500 ms until
        // loaded is true.
        @Override
        public void handleMessage(Message msg) {
            KTopic topic = (KTopic)msg.obj;
            addTopicToFirst(topic);
        }
    };
    /**
     * Once loaded, the topic goes to index 0 and displayNextTopic removes and shows it at once, so
     * the card shown before it is not put back in the queue.
     */
    public void addTopicToFirst(KTopic topic) {
        if(loaded){
            getCurrentTopics().add(0, topic);
            displayNextTopic();
        }else{
            Message msg = handler.obtainMessage();
            msg.obj = topic;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Only the current channel's list is cleared; lists of other channels in cache stay and are
     * shown on a later switch without a reload.
     */
    private void changeParams(HashMap<String, Object> params) {
        this.params = params;
        getCurrentTopics().clear();
        loadTopics();
    }
    /**
     * If the new channel still has cached topics the next one is shown with no request; otherwise
     * a load is started.
     */
    private void changeChannel(KTopicChannel channel) {
        this.channel = channel;
        kindBar.setTitle(channel.getName());
        if (getCurrentTopics().size() > 0) {
            displayNextTopic();
        } else {
            loadTopics();
        }
    }
    /**
     * Hides the card and shows the loading animation until the callback runs; the card is made
     * visible again in the callback whether or not the call succeeded.
     */
    private void loadTopics() {
        ((AnimationDrawable)loading.getDrawable()).start();
        loading.setVisibility(View.VISIBLE);
        kindCard.setVisibility(View.GONE);

        // This local map shadows the field; the field's entries are added on top of the base keys
        // below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("filterId", filterIds);
        params.put("topicImproper", improperIds);
        params.put("channelId", channel.getChannelId());
        params.put("topicType", channel.getTopicType());
        params.put("cityName", Locator.getCityName());
        params.put("lat", Locator.getLocation().latitude);
        params.put("lng", Locator.getLocation().longitude);
        // City coordinates are only sent when a city location is known.
        if (Locator.getCityLocation() != null) {
            params.put("cityLat", Locator.getCityLocation().latitude);
            params.put("cityLng", Locator.getCityLocation().longitude);
        }
        // putAll overwrites base keys with the user's filter values, for example a filter map
        // holding "channelId" would replace the channel's id.
        if (this.params.size() > 0) {
            params.putAll(this.params);
        }
        // Put after the merge, so "gender" is always "2" whatever the filter map held.
        params.put("gender", "2");

        LogUtils.d("Dev-TopicFragment", "discover params : " + params);

        KApi.callApi("topicDiscover_V2", params, new FunctionCallback() {
            @Override
            public void done(Object object, AVException e) {
                ((AnimationDrawable)loading.getDrawable()).stop();
                loading.setVisibility(View.GONE);
                kindCard.setVisibility(View.VISIBLE);
                showTopicTips();
                loaded = true;

                // Only a data value that is an ArrayList is handled; any other value leaves the
                // card as it was, with no topic shown.
                if (e == null) {
                    HashMap<String, Object> result = (HashMap<String, Object>)object;
                    if (result.get("data") instanceof ArrayList) {
                        ArrayList<HashMap<String, Object>> topics = (ArrayList<HashMap<String, Object>>)result.get("data");
                        HashMap<String, Object> params = (HashMap<String, Object>)result.get("param");
                        // The channel id comes back from the response's "param" map; without it
                        // the topics are cached under -1.
                        int channelId = -1;
                        if (params.containsKey("channelId")) {
                            channelId = ((Integer) params.get("channelId")).intValue();
                        }
                        // Example: three empty responses in a row make retryCount 1, 2, 3, and the
                        // third shows the empty card instead of clearing the id lists. retryCount
                        // is not reset there, so later empty responses keep showing the empty
                        // card.
                        if (topics.size() == 0) {
                            retryCount ++;
                        } else {
                            retryCount = 0;
                        }
                        if (retryCount >= 3) {
                            kindCard.displayCard(null, channel);
                        } else {
                            // The ids were sent with this request, so they are dropped once the
                            // response arrives.
                            filterIds.clear();
                            improperIds.clear();

                            if (topics != null && topics.size() > 0) {
                                ArrayList<KTopic> temp = new ArrayList<KTopic>();
                                for (int i = 0; i < topics.size(); i++) {
                                    KTopic kTopic = new KTopic();
                                    kTopic.setDataFromMap(topics.get(i));
                                    temp.add(kTopic);
                                }
                                // Replaces any list already cached for that channel id.
                                cache.put(channelId, temp);

                                // The user may have switched channel while the request ran; topics
                                // for another channel are only cached and shown when that channel
                                // is picked again.
                                if (channelId == channel.getChannelId()) {
                                    displayNextTopic();
                                }
                            } else {
                                kindCard.displayCard(null, channel);
                            }
                        }
                    }
                } else {
                    e.printStackTrace();
                    kindCard.displayCard(null, channel);
                }
            }
        });
    }
    /**
     * Removes expired topics first, then shows the head of the queue; an empty queue starts a new
     * load instead.
     */
    public synchronized void displayNextTopic() {
        cleanExpiredTopic();
        if (getCurrentTopics().size() > 0) {
            KTopic topic = getCurrentTopics().remove(0);
            kindCard.displayCard(topic, channel);
        } else {
            loadTopics();
        }
    }
    /**
     * Walks the queue from the front, removing topics whose expire time is zero or less, and stops
     * at the first topic with a positive expire time. Null entries and topic types 3 and 4 are
     * skipped, never removed. Example: [type 1 expire 0, type 3, type 1 expire 0, type 2 expire 5,
     * type 1 expire 0] loses the first and third items; the walk stops at the fourth, so the last
     * stays.
     */
    private synchronized void cleanExpiredTopic() {
        Iterator<KTopic> it = getCurrentTopics().iterator();
        while(it.hasNext()){
            KTopic topic = it.next();
            if (topic == null ||
                    topic.getTopicType() == 3 ||
                    topic.getTopicType() == 4) {
                continue;
            }
            if (topic.getAttrExpireTime() > 0) {
                break;
            }
            LogUtils.d("Topic", "Clean expired topic : " + topic.getOid());
            it.remove();
        }
    }
    private ArrayList<KTopic> getCurrentTopics() {
        // Creates an empty list the first time a channel id is asked for, so callers never get
        // null from here.
        if (!cache.containsKey(channel.getChannelId())) {
            cache.put(channel.getChannelId(), new ArrayList<KTopic>());
        }
        return cache.get(channel.getChannelId());
    }

    /**
     * Handles touches on the area outside the pull-down panel.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result;
            // A touch whose raw x and y are both below the panel's x and y is consumed without any
            // other action.
            if(event.getRawX()<pullDown.getX() && event.getRawY()<pullDown.getY()){
                result = true;
            } else {
                // Any other touch closes an open panel and is consumed; with the panel closed it
                // passes through to the views below.
                if (pullDown.isExpend()) {
                    pullDown.hide();
                    result = true;
                } else {
                    result = false;
                }
            }
            return result;
        }
    };
    /**
     * Changes are not applied directly; they are broadcast as "Action.DISCOVERY_LOAD_TOPIC" and
     * handled by loadReceiver, the same path other senders of that action take.
     */
    private PullDownWidget.OnTopicFilterChangedListener mOnTopicFilterChangedListener = new PullDownWidget.OnTopicFilterChangedListener() {
        @Override
        public void onParamChanged(HashMap<String, Object> params) {
            Intent intent = new Intent("Action.DISCOVERY_LOAD_TOPIC");
            intent.putExtra("Extra.DISCOVERY_PARAM_MAP", params);
            getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }

        @Override
        public void onChannelChanged(KTopicChannel channel) {
            Intent intent = new Intent("Action.DISCOVERY_LOAD_TOPIC");
            intent.putExtra("Extra.DISCOVERY_PARAM_CHANNEL", channel);
            getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(getView());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Matches the three registerReceiver calls in onCreate.
        getActivity().unregisterReceiver(topicReceiver);
        getActivity().unregisterReceiver(loadReceiver);
        getActivity().unregisterReceiver(userUpdateReceiver);
        super.onDestroy();
    }

    public PullDownWidget getPullDown() {
        return pullDown;
    }

    /**
     * A new or pinned topic is put at index 0 and shown right away, replacing the card on screen.
     */
    private BroadcastReceiver topicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("Action.TOPIC_CREATE") || action.equals("Action.ADD_TOPIC_TO_TOP")) {
                KTopic topic = intent.getParcelableExtra(KTopic.class.getSimpleName());
                getCurrentTopics().add(0, topic);
                displayNextTopic();
            }
        }
    };
    @OnClick(R.id.button_channel)
    public void onChannelClick(View v){
        ((IndexActivity)getActivity()).getDrawer().openDrawer(Gravity.START);
        // Opening the drawer hides the red point view.
        redPoint.setVisibility(View.GONE);
    }
    /**
     * Shows at most one guide, the first one not yet marked as seen, in the order slide, tag
     * create, create. It runs after every discover response.
     */
    private void showTopicTips() {
        if (!AppKeeper.readGuideSlideTips()) {
            showGuideSlideTips();
        } else if (!AppKeeper.readGuideTagCreateTips()) {
            showGuideTagCreateTips();
        } else if (!AppKeeper.readGuideCreateTips()) {
            showGuideCreateTips();
        }
    }
    private void showGuideSlideTips() {
        // Tapping the guide saves its flag and calls showTopicTips again, so the next unseen guide
        // follows.
        View guide = View.inflate(getActivity(), R.layout.guide_slide, null);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameTips.removeAllViews();
                AppKeeper.keepGuideSlideTips(true);
                showTopicTips();
            }
        });
        frameTips.addView(guide);
    }
    private void showGuideCreateTips() {
        // Same pattern as the slide guide, saving the create-guide flag before moving on.
        View guide = View.inflate(getActivity(), R.layout.guide_create, null);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameTips.removeAllViews();
                AppKeeper.keepGuideCreateTips(true);
                showTopicTips();
            }
        });
        frameTips.addView(guide);
    }
    private void showGuideTagCreateTips() {
        // Same pattern, saving the tag-create flag; showTopicTips then moves on to the create
        // guide.
        View guide = View.inflate(getActivity(), R.layout.guide_tag_create, null);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameTips.removeAllViews();
                AppKeeper.keepGuideTagCreateTips(true);
                showTopicTips();
            }
        });
        frameTips.addView(guide);
    }

    /**
     * Shown on the first left swipe; confirming records the topic in both id lists and moves to
     * the next card, while cancel leaves the topic on screen and sets no flag.
     */
    private void showGuideSlideLeft(final KTopic topic) {
        new AlertDialog.Builder(getActivity())
                .setTitle("左滑代表不喜欢此类的主题")
                .setMessage("遇到微商、露体或你不喜欢的话题，请左滑，KIND将减少此类话题的出现")
                .setNegativeButton("不喜欢",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppKeeper.keepGuideSlideLeft(true);
                                KToast.showToastText(getActivity(), "已提交KIND处理");
                                improperIds.add(topic.getObjectId());
                                filterIds.add(topic.getObjectId());
                                displayNextTopic();
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Shown on the first right swipe; confirming adds the topic to filterIds and advances, while
     * cancel leaves the card as it is and the guide comes back on the next right swipe.
     */
    private void showGuideSlideRight(final KTopic topic) {
        new AlertDialog.Builder(getActivity())
                .setTitle("右滑查看下一个主题")
                .setMessage("滑过的推荐主题将不会再出现，你参与的主题越多，KIND推荐给你的越准！")
                .setNegativeButton("下一张",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppKeeper.keepGuideSlideRight(true);
                                filterIds.add(topic.getObjectId());
                                displayNextTopic();
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Topics of type 3 or 4, and null, are never added to the id lists or trigger a guide; the
     * card just advances.
     */
    private KINDCard.KINDCardEventListener mKINDKindCardEventListener = new KINDCard.KINDCardEventListener() {
        @Override
        public void onFilterCard(KTopic topic) {
            if (topic != null && topic.getTopicType() != 3 &&
                    topic.getTopicType() != 4) {
                // Until the right-swipe guide is marked seen, the swipe only opens the dialog and
                // returns, so nothing advances here.
                if (!AppKeeper.readGuideSlideRight()) {
                    showGuideSlideRight(topic);
                    return;
                } else {
                    filterIds.add(topic.getObjectId());
                }
            }
            displayNextTopic();
        }

        @Override
        public void onImproperCard(KTopic topic) {
            if (topic != null && topic.getTopicType() != 3 &&
                    topic.getTopicType() != 4) {
                // After the left-swipe guide is seen, a left swipe both filters the topic and
                // marks it improper before advancing.
                if (!AppKeeper.readGuideSlideLeft()) {
                    showGuideSlideLeft(topic);
                    return;
                } else {
                    filterIds.add(topic.getObjectId());
                    improperIds.add(topic.getObjectId());
                    KToast.showToastText(getActivity(), "KIND已记录");
                }
            }
            displayNextTopic();
        }
    };
    private BroadcastReceiver userUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the filter panel's age in step with the current user after a user update
            // broadcast.
            KUser user = AVUser.getCurrentUser(KUser.class);
            pullDown.setAge(user.getAge());
        }
    };
    private BroadcastReceiver loadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast may carry both extras; params are applied first, clearing and reloading
            // the current channel, and the channel switch follows.
            if (intent.getExtras().containsKey("Extra.DISCOVERY_PARAM_MAP")) {
                changeParams((HashMap<String, Object>) intent.getSerializableExtra("Extra.DISCOVERY_PARAM_MAP"));
            }
            if (intent.getExtras().containsKey("Extra.DISCOVERY_PARAM_CHANNEL")) {
                changeChannel((KTopicChannel)intent.getParcelableExtra("Extra.DISCOVERY_PARAM_CHANNEL"));
            }
        }
    };

    public View getRedPoint() {
        return redPoint;
    }
}
