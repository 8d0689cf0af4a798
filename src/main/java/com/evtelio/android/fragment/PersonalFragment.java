/*
 * Shows one user's profile and, when that user is the signed-in one, lets them edit it. The screen
 * is a pull-to-refresh list: a header holds the avatar, cover, name, activity and distance, recent
 * post photos, subscribed tags and topics, and PersonalDetailAdapter supplies the profile rows
 * below it. refreshUserData asks the "userDetail" cloud function for fresh data, copies the
 * returned user into mUser and passes the other parts to setSubscribe, setTopic and setPost. Every
 * edit is written to both mUser and currentUser, then save() stores currentUser, broadcasts
 * "Action.USER_UPDATE" and refreshes again. Receivers registered in onCreate and removed in
 * onDestroy reload or patch the screen when posts or the cover change.
 */
package com.evtelio.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.CoverPhotoActivity;
import com.evtelio.android.activity.CreatePostActivity;
import com.evtelio.android.activity.ImageCroperActivity;
import com.evtelio.android.activity.OriginalPictureActivity;
import com.evtelio.android.activity.PersonalPostActivity;
import com.evtelio.android.activity.PersonalTopicActivity;
import com.evtelio.android.activity.PostTagCollectionActivity;
import com.evtelio.android.activity.QualitiesActivity;
import com.evtelio.android.activity.QuestionsActivity;
import com.evtelio.android.activity.UserConstantChooseActivity;
import com.evtelio.android.activity.ValueInputActivity;
import com.evtelio.android.adapter.PersonalDetailAdapter;
import com.evtelio.android.controller.ChooseImageController;
import com.evtelio.android.data.bean.FrontCover;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.keeper.CoverKeeper;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.DateUtil;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.FormatUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.DatePickerDialogFragment;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PersonalFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Indexed by FormatUtil.getActiveness of the user's last update time. The array has three
     * entries, so that index must fall between 0 and 2 or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] ACTIVE_BGS = new int[]{R.drawable.bg_circle_active_high,
            R.drawable.bg_circle_active_middle, R.drawable.bg_circle_active_low};
    /**
     * Indexed by FormatUtil.getDistanceLevel of the user's coordinates. With five entries, the
     * level must lie between 0 and 4.
     */
    private static final int[] ACTIVE_ICONS = new int[]{R.drawable.ic_distance_phane,
            R.drawable.ic_distance_train, R.drawable.ic_distance_car,
            R.drawable.ic_distance_bike, R.drawable.ic_distance_walk};
    /**
     * -1 means no question answer is being edited. onItemClick sets it for question rows.
     * onActivityResult (request 10011) reads it to choose between updating a question and a titled
     * field, then resets it to -1.
     */
    private int edit_question_index = -1;
    private ProgressDialog progress_dialog;
    /**
     * True when the shown user is the signed-in user, as decided by Application.isMe in onCreate.
     * It gates the editing controls, the footer, the context menu, the new-cover check and what
     * the photo1 slot does.
     */
    private boolean is_index_me_tab = true;
    /**
     * mUser is the profile on screen and is overwritten by each server refresh. currentUser is the
     * signed-in user and is the only object save() persists. Edits go to both so that what is
     * shown and what is stored stay in step.
     */
    private KUser currentUser, mUser;
    /**
     * listener is optional, set through setUserUpdateListener, and is told of every setUserData
     * call. updateListner is the host activity, cast in onAttach, and is told only after a
     * successful server refresh.
     */
    private UserUpdateListener listener, updateListner;
    private ImageView cover;
    private View cover_add;
    private TextView user_sex, name;
    private PullRefreshListView listview;
    /**
     * Path returned by ChooseImageController.showImageChooser. It is kept in the saved state so it
     * survives recreation while the chooser is open, and it is handed back to
     * ChooseImageController.onActivityResult for requests 101 and 102.
     */
    private String imagePath;
    private Activity activity;
    private View all_photo, photo_wrap;
    private View pictureBg;
    private com.evtelio.android.widget.ImageView picture, photo1, photo2, photo3;
    private PersonalDetailAdapter adapter;
    /**
     * Retry path for setSubscribe. When frameTags has not been measured yet, setSubscribe posts
     * its map here with a 500 ms delay and handleMessage tries again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the same postTag map that setSubscribe queued, so the cast matches what
            // was sent.
            HashMap<String, Object> o = (HashMap<String, Object>) msg.obj;
            setSubscribe(o);
        }
    };
    /**
     * Starts at construction time. checkNewCovers fetches only while fewer than 30 minutes
     * (1,800,000 ms) have passed since this value, and every server reply moves it to the reply
     * time.
     */
    private long checkTime = System.currentTimeMillis();
    /**
     * Reloads the whole profile when a post is deleted, so the post photos and counts match the
     * server.
     */
    private BroadcastReceiver deletePostReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserData();
        }
    };
    /**
     * Reloads the profile when a post is published, so a new post shows up among the photos.
     */
    private BroadcastReceiver postingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserData();
        }
    };
    /**
     * Shows the cover URL from the "cover_photo" extra and hides the add-cover hint. It writes the
     * URL to "cover" on both users and persists currentUser through save().
     */
    private BroadcastReceiver updateCoverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cover_url = intent.getStringExtra("cover_photo");
            ImageLoader.load(cover_url, cover, false);
            cover_add.setVisibility(View.GONE);
            mUser.put("cover", cover_url);
            currentUser.put("cover", cover_url);
            save();
        }
    };
    private com.evtelio.android.widget.ImageView ivNewFlag;
    /**
     * These ButterKnife fields belong to the header layout. They are bound only in onCreateView by
     * ButterKnife.bind(this, header), so they are null before the view exists.
     */
    @Bind(R.id.textView_subscribe_count)
    TextView tvSubscribeCount;
    @Bind(R.id.textView_topic_count)
    TextView tvTopicCount;
    @Bind(R.id.frame_my_topic_list)
    LinearLayout frameMyTopicList;
    @Bind(R.id.frame_tags)
    LinearLayout frameTags;
    private KindBar kindBar;
    private com.evtelio.android.widget.ImageView ivAvtive;
    private TextView tvAvtive;
    private TextView tvFillPercent;
    @Bind(R.id.frame_my_subscribe)
    View frameMySubscribe;
    @Bind(R.id.frame_my_topic)
    View frameMyTopic;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them from saved
     * state.
     */
    public PersonalFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UserUpdateListener, or this cast throws
        // ClassCastException when the fragment attaches.
        updateListner = (UserUpdateListener) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = getActivity();
        // On first creation the shown user comes from the activity's intent extras. On recreation
        // it comes from the saved state written in onSaveInstanceState, which also restores
        // imagePath.
        if (bundle == null) {
            bundle = getActivity().getIntent().getExtras();
        } else {
            imagePath = bundle.getString("imagePath");
        }
        // If a KUser parcel is present under its simple class name, that user is shown; otherwise
        // the signed-in user is shown. currentUser always comes from Application so that edits
        // target the stored account.
        if (bundle != null && bundle.containsKey(KUser.class.getSimpleName())) {
            mUser = bundle.getParcelable(KUser.class.getSimpleName());
            currentUser = Application.getInstance().getCurrentUser();
        } else {
            mUser = Application.getInstance().getCurrentUser();
            currentUser = Application.getInstance().getCurrentUser();
        }
        is_index_me_tab = Application.getInstance().isMe(mUser);
        progress_dialog = new ProgressDialog(getActivity());
        progress_dialog.setMessage(getResources().getString(R.string.uploading));
        // The adapter gets the same own-profile flag, so its rows match the editing controls set
        // up here.
        adapter = new PersonalDetailAdapter(getActivity(), is_index_me_tab);
        // Each receiver is registered with Application.BROADCAST_PERMISSION, so only senders
        // holding that permission reach it. Each one is registered once here and unregistered once
        // in onDestroy on the same activity reference.
        activity.registerReceiver(postingReceiver, new IntentFilter("Action.POSTING"), Application.BROADCAST_PERMISSION, null);
        activity.registerReceiver(deletePostReceiver, new IntentFilter("Action.POST_DELETE"), Application.BROADCAST_PERMISSION, null);
        activity.registerReceiver(updateCoverReceiver, new IntentFilter("Action.UPDATE_COVER"), Application.BROADCAST_PERMISSION, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cover sits in the page layout. Everything else is inflated as a separate header that
        // is added to the list further down.
        View page = inflater.inflate(R.layout.fragment_personal, null);
        cover = (ImageView) page.findViewById(R.id.cover);
        View header = View.inflate(getActivity(), R.layout.header_personal, null);
        ButterKnife.bind(this,header);
        cover_add = header.findViewById(R.id.cover_add);
        user_sex = (TextView) header.findViewById(R.id.user_sex);
        name = (TextView) header.findViewById(R.id.name);
        all_photo = header.findViewById(R.id.all_photo);
        all_photo.setOnClickListener(this);
        pictureBg = header.findViewById(R.id.picture_bg);
        picture = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.picture);
        picture.setOnClickListener(this);
        picture.setRounded(true);
        tvAvtive = ((TextView) header.findViewById(R.id.textView_active));
        // The activity text and icon appear only on another user's profile. The fill-percent label
        // appears only on the user's own profile.
        tvAvtive.setVisibility(is_index_me_tab ? View.GONE : View.VISIBLE);
        ivAvtive = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.imageView_active);
        ivAvtive.setVisibility(is_index_me_tab ? View.GONE : View.VISIBLE);
        ivNewFlag = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.imageView_new_flag);
        tvFillPercent = (TextView) header.findViewById(R.id.textView_fill_percent);
        tvFillPercent.setVisibility(is_index_me_tab ? View.VISIBLE : View.GONE);
        photo_wrap = header.findViewById(R.id.photo_wrap);
        photo1 = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.photo1);
        photo2 = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.photo2);
        photo3 = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.photo3);
        photo1.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_10));
        photo2.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_10));
        photo3.setCorners(getResources().getDimensionPixelSize(R.dimen.corner_10));
        listview = (PullRefreshListView) page.findViewById(R.id.listview);
        // Own profile only: the cover block becomes clickable, a footer whose "add" button opens
        // QuestionsActivity is added, row clicks open editors, and long presses open the delete
        // menu.
        if (is_index_me_tab) {
            header.findViewById(R.id.cover_block).setOnClickListener(this);
            View footer = View.inflate(getActivity(), R.layout.footer_personal, null);
            footer.findViewById(R.id.add).setOnClickListener(this);
            listview.getRefreshableView().addFooterView(footer);
            listview.setOnItemClickListener(this);
            registerForContextMenu(listview.getRefreshableView());
        }
        // onItemClick and the context menu subtract the header count from list positions to get
        // adapter positions. This one header is what they subtract.
        listview.getRefreshableView().addHeaderView(header);
        listview.setOnRefreshListener(this);
        listview.setAdapter(adapter);
        // When a row is recycled, its countdown view is unregistered from CountDown, so the
        // recycled view is no longer driven by an old countdown.
        listview.getRefreshableView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                View count_down = view.findViewById(R.id.count_down);
                if (count_down != null) {
                    CountDown.unregisterCountdown(count_down);
                }
            }
        });
        // New covers are checked only for the signed-in user, because only they can change the
        // cover.
        if (is_index_me_tab) {
            checkNewCovers();
        }
        return page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onCreate looks up, so a recreated fragment shows the same
        // user instead of falling back to the signed-in one.
        outState.putParcelable(KUser.class.getSimpleName(), mUser);
        outState.putString("imagePath", imagePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Optional second listener. setUserData calls it each time it redraws with a non-null user.
     */
    public void setUserUpdateListener(UserUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // openPandoraBox needs listview, which onCreateView has already assigned. The cached user
        // is drawn at once, and refreshUserData then fetches fresh data.
        openPandoraBox();
        setUserData();
        refreshUserData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page timing covers only the time the
        // fragment is resumed.
        MobclickAgent.onPageStart(PersonalFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PersonalFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(postingReceiver);
        activity.unregisterReceiver(deletePostReceiver);
        activity.unregisterReceiver(updateCoverReceiver);
    }

    /**
     * Runs only when someone is signed in. It sends mUser's object id to the "userDetail" cloud
     * function, whose reply is a map with "topic", "postTag", "post", "user", "isFriend" and
     * "isBlack".
     */
    private void refreshUserData() {
        if (Application.getInstance().getCurrentUser() != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userId", mUser.getObjectId());
            KApi.callApi("userDetail", params, new FunctionCallback<Object>() {
                @Override
                public void done(final Object o, AVException e) {
                    // Ends the pull-to-refresh spinner 50 ms later whatever the outcome, so a
                    // failed request does not leave the list stuck refreshing.
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 50);
                    // The setters below use resources and views. Skipping them when the call
                    // failed or the fragment has detached avoids touching a dead screen.
                    if (e == null && getActivity() != null) {
                        HashMap<String, Object> result = (HashMap<String, Object>) o;
                        HashMap<String, Object> topic = (HashMap<String, Object>) result.get("topic");
                        HashMap<String, Object> postTag = (HashMap<String, Object>) result.get("postTag");
                        ArrayList<HashMap<String, Object>> post = (ArrayList<HashMap<String, Object>>) result.get("post");
                        HashMap<String, Object> user = (HashMap<String, Object>) result.get("user");
                        // Parsed through toString, so any numeric or string form of the flag
                        // works. A missing key throws here before any view is updated.
                        int isFriend = Integer.valueOf(result.get("isFriend").toString());
                        int isBlack = Integer.valueOf(result.get("isBlack").toString());
                        // Server fields are copied into the existing mUser object, so the host
                        // activity and setUserData see the refreshed values on the same instance.
                        AVUtils.copyPropertiesFromMapToAVObject(user, mUser);
                        updateListner.onUserUpdate(mUser);
                        setUserData();
                        setSubscribe(postTag);
                        setTopic(topic);
                        setPost(post);
                    }
                }
            });
        }
    }

    private void setFriend() {

    }

    /**
     * Expects "total" and a "data" list of tag names. The panel is hidden when total is 0 or the
     * user's getShowSame is false. Tags are laid out in one row only once frameTags has a measured
     * width; otherwise the map is queued on the handler and retried every 500 ms.
     */
    private void setSubscribe(HashMap<String, Object> o) {
        int total = Integer.valueOf(o.get("total").toString());
        frameMySubscribe.setVisibility(total == 0 || !mUser.getShowSame() ? View.GONE : View.VISIBLE);
        if (frameTags.getMeasuredWidth() > 0) {
            ArrayList<String> s = (ArrayList<String>) o.get("data");
            frameTags.removeAllViews();
            for (String string : s) {
                // Each tag reads "#" plus the name. Only the hash gets the highlight colour, and
                // only while the fragment is attached.
                SpannableStringBuilder b = new SpannableStringBuilder();
                SpannableString ss = new SpannableString("#");
                if (getActivity() != null) {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.kind_text_color_highlight)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                b.append(ss);
                b.append(string);

                TextView text = (TextView) View.inflate(getActivity(), R.layout.group_detail_tag, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_20);
                text.setLayoutParams(params);
                text.setSingleLine(true);
                text.setShadowLayer(1.5F, 0, 0, -7829368);
                text.setBackgroundResource(R.drawable.bg_tag_post_tag);
                text.setTextColor(Color.parseColor("#333333"));
                text.setText(b);
                //检查空间是否足够
                int width = 0;
                for (int i = 0; i < frameTags.getChildCount(); i++) {
                    width += frameTags.getChildAt(i).getMeasuredWidth()
                            + getResources().getDimensionPixelSize(R.dimen.margin_20);
                }
                // If less than 80 dp is left (240 px at density 3), the loop stops, and every
                // later tag is skipped. The width of the new tag itself is not part of this check.
                if (frameTags.getMeasuredWidth() - width < DeviceUtil.dpToPx(80F, getActivity()))
                    break;
                frameTags.addView(text);
            }
            // The count is written only on the measured pass, so it stays stale while the layout
            // is still pending.
            tvSubscribeCount.setText(total + "");
        } else {
            Message msg = handler.obtainMessage(0, o);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Expects "total" and a "data" list of topic maps, each copied into a KTopic. The section is
     * hidden when total is 0 or getShowChatRoom is false. The list is rebuilt from scratch: a 1 px
     * divider goes between rows, and each row is 48 dp tall with a 32 dp round thumbnail and the
     * topic description.
     */
    private void setTopic(HashMap<String, Object> o) {
        int total = Integer.valueOf(o.get("total").toString());
        frameMyTopic.setVisibility(total == 0 || !mUser.getShowChatRoom() ? View.GONE : View.VISIBLE);
        ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) o.get("data");
        final ArrayList<KTopic> topics = new ArrayList<>();
        for (HashMap<String, Object> d : data) {
            final KTopic topic = new KTopic();
            AVUtils.copyPropertiesFromMapToAVObject(d, topic);
            topics.add(topic);
        }

        frameMyTopicList.removeAllViews();
        for (int i = 0; i < topics.size(); i++) {
            if (i > 0) {
                View view = new View(getActivity());
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.divider_line));
                frameMyTopicList.addView(view);
            }
            // If the fragment detaches partway through, building stops early. The rows already
            // added stay, and the count is not updated.
            if (getActivity() == null)
                return;
            LinearLayout ll = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtil.dpToPx(48F, getActivity()));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ll.setGravity(Gravity.CENTER_VERTICAL);
            ll.setLayoutParams(layoutParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setMinimumHeight(DeviceUtil.dpToPx(48F, getActivity()));
            frameMyTopicList.addView(ll);

            CircleImageView iv = new CircleImageView(getActivity());
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                    DeviceUtil.dpToPx(32F, getActivity()),
                    DeviceUtil.dpToPx(32F, getActivity()));
            iv.setLayoutParams(ivParams);
            ll.addView(iv);
            KImageLoader.load(topics.get(i).getPicture(), iv, KImageLoader.ImageSize.THUMBNAIL);

            KTextView tv = new KTextView(getActivity());
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // getDimension returns a float pixel size, and intValue drops the fraction to get the
            // margin.
            tvParams.leftMargin = Float.valueOf(getResources().getDimension(R.dimen.margin_15)).intValue();
            tv.setLayoutParams(tvParams);
            ll.addView(tv);
            tv.setText(topics.get(i).getDescription());
        }
        tvTopicCount.setText(total + "");
    }

    /**
     * Turns the post maps into KPost objects and fills the photo slots in order. On the user's own
     * profile, photo1 is the new-post button, so only photo2 and photo3 show posts; another user's
     * profile uses all three.
     */
    private void setPost(ArrayList<HashMap<String, Object>> o) {
        ArrayList<KPost> list = new ArrayList();
        for (HashMap<String, Object> d : o) {
            KPost post = new KPost();
            AVUtils.copyPropertiesFromMapToAVObject(d, post);
            list.add(post);
        }
        ArrayList<ImageView> posts = new ArrayList<>();
        // The row is hidden only for another user who has no posts. The own profile keeps it
        // because photo1 is the add button.
        photo_wrap.setVisibility(list.size() == 0 && !is_index_me_tab ? View.GONE : View.VISIBLE);
        if (!is_index_me_tab) {
            posts.add(photo1);
        }
        posts.add(photo2);
        posts.add(photo3);
        all_photo.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        // Slot i shows post i's media at size 200 and keeps its URL in the view tag, which onClick
        // reads. Unused slots become INVISIBLE, keeping their space, and their tag is cleared. For
        // example, another user with two posts fills photo1 and photo2 and hides photo3.
        for (int i = 0; i < posts.size(); i++) {
            if (i < list.size()) {
                KPost post = list.get(i);
                posts.get(i).setVisibility(View.VISIBLE);
                ImageLoader.load(post.getMedia(), posts.get(i), 200);
                posts.get(i).setTag(post.getMedia());
            } else {
                posts.get(i).setTag(null);
                posts.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws the header from mUser and does nothing when it is null. It runs after every local
     * edit, save and server refresh, and ends by notifying the optional listener.
     */
    private void setUserData() {
        if (mUser != null) {
            // The add-cover hint appears only on the user's own profile when no cover is set.
            cover_add.setVisibility(is_index_me_tab && TextUtils.isEmpty(mUser.getCover())
                    ? View.VISIBLE : View.GONE);
            // On the own profile, photo1 shows the add-photo image every time the header is
            // redrawn. setPost then fills only photo2 and photo3.
            if (is_index_me_tab)
                photo1.setImageResource(R.drawable.bg_select_photo);
            photo1.setOnClickListener(this);
            photo2.setOnClickListener(this);
            photo3.setOnClickListener(this);
            adapter.setUser(mUser);
            // Nickname and constellation joined by a full-width comma. The constellation is worked
            // out with the Application context.
            name.setText(mUser.getNickName() + "，" + mUser.getConstellation(Application.getInstance()));
            ImageLoader.load(mUser.getPicture(), picture, false);
            ImageLoader.load(mUser.getCover(), cover, false);
            // Sex value 1 picks the male icon and avatar ring; any other value picks the female
            // ones.
            user_sex.setCompoundDrawablesWithIntrinsicBounds(
                    mUser.getSex() == 1 ? R.drawable.ic_personal_male : R.drawable.ic_personal_female,
                    0, 0, 0);
            pictureBg.setBackgroundResource(mUser.getSex() == 1 ?
                    R.drawable.bg_personal_avatar_male :
                    R.drawable.bg_personal_avatar_female);
            StringBuilder sb = new StringBuilder();
            // The distance is shown only when both coordinates are non-zero. A line break is added
            // only if an active time follows, so a full label reads "distance", newline, "active
            // time".
            if (mUser.getLat() != 0 && mUser.getLng() != 0) {
                sb.append(FormatUtil.formatDistance(mUser.getLat(), mUser.getLng()));
                if (mUser.getUpdatedAt() != null) {
                    sb.append("\n");
                }
            }
            if (mUser.getUpdatedAt() != null) {
                sb.append(FormatUtil.formatActiveTime(mUser.getUpdatedAt().getTime()));
                // The dot background is set only when an update time exists. Stealth mode uses the
                // invisible background; otherwise it is the activeness level from ACTIVE_BGS.
                ivAvtive.setBackgroundResource(
                        mUser.getStealthModel() ?
                                R.drawable.bg_circle_active_invisiable :
                                ACTIVE_BGS[FormatUtil.getActiveness(mUser.getUpdatedAt().getTime())]);
            }
            // In stealth mode a fixed label replaces both the distance and the active time.
            tvAvtive.setText(mUser.getStealthModel() ? "隐身" : sb);
            // The icon level comes from the coordinates even when they are zero and no distance
            // text was shown.
            ivAvtive.setImageResource(
                    mUser.getStealthModel() ?
                            R.drawable.ic_personal_active_invisiable :
                            ACTIVE_ICONS[FormatUtil.getDistanceLevel(mUser.getLat(), mUser.getLng())]);
            if (listener != null) {
                listener.onUserUpdate(mUser);
            }
            tvFillPercent.setText("完成度" + mUser.getFillPercent() + "%");
        }
    }

    /**
     * Loads the front-cover list from "/frontcover/front_cover_list". Local and failed results are
     * ignored. When the server answers, its first entry is compared with the covers saved by
     * CoverKeeper. If nothing is saved or the lists differ, the new-cover flag is shown; the
     * cover_block click clears it.
     */
    public void checkNewCovers() {
        if (checkTime + 30 * 60 * 1000 > System.currentTimeMillis()) {
            new BaseLoader(FrontCover.class).setApi("/frontcover/front_cover_list").setLoadCallback(new BaseLoader.LoadCallback() {
                @Override
                public void onLocal(Result result) {

                }

                @Override
                public void onFailed(Result result) {

                }

                @Override
                public void onServer(Result result) {
                    checkTime = System.currentTimeMillis();
                    // Only the first returned FrontCover is compared. An empty or null list leaves
                    // the flag as it is.
                    if (result.getData() != null && result.getData().size() > 0) {
                        FrontCover newCover = (FrontCover) result.getData().get(0);
                        FrontCover oldCover = CoverKeeper.readCover();
                        if (oldCover == null || !isSame(oldCover.getCovers(), newCover.getCovers())) {
                            if (is_index_me_tab) {
                                ivNewFlag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Equality that depends on order: both lists must be the same size and match item by item. For
     * example, [a, b] against [b, a] is false.
     */
    private boolean isSame(ArrayList<String> oldCovers, ArrayList<String> newCovers) {
        if (oldCovers.size() == newCovers.size()) {
            for (int i = 0; i < oldCovers.size(); i++) {
                if (!oldCovers.get(i).equals(newCovers.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pull-to-refresh reuses the normal reload. Its callback ends the spinner.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refreshUserData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A negative result means the header was long-pressed, and then no menu is built.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - listview.getRefreshableView().getHeaderViewsCount();
        if (position >= 0) {
            // Only adapter rows of type 3, the question rows, get the single delete item. Other
            // rows get no items.
            if (adapter.getItemViewType(position) == 3) {
                menu.add("删除");
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Delete is the only item this fragment adds, so the item itself is not checked. The list
        // position is converted to an adapter position the same way onCreateContextMenu does it.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        PersonalDetailAdapter.Entity entity = adapter.getItem(position - listview.getRefreshableView().getHeaderViewsCount());
        ArrayList<HashMap<String, String>> questions = mUser.getQuestions();
        // Removes the first question map equal to the row's map. If none matches, the list is
        // unchanged but is still written and saved.
        questions.remove(entity.question);
        mUser.setQuestions(questions);
        currentUser.setQuestions(questions);
        setUserData();
        save();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows give a negative position, and footer rows give a position at or past
        // getCount; both are ignored. Type 0 rows are not editable.
        position -= listview.getRefreshableView().getHeaderViewsCount();
        if (position >= 0 && position < adapter.getCount()) {
            PersonalDetailAdapter.Entity entity = adapter.getItem(position);
            if (entity.type != 0) {
                if (entity.type == 3) {
                    // The question index is the adapter position minus 20, so a tap at position 23
                    // edits question 3. onActivityResult checks this index against the question
                    // list before using it.
                    edit_question_index = position - 20;
                    ValueInputActivity.start(this, entity.question.get("q"), entity.question.get("a"), 0, 100);
                } else if (entity.title == R.string.text_qualities) {
                    QualitiesActivity.start(this, mUser.getQualities());
                } else {
                    // Entities of type 2 open the text input in mode 2; every other type uses mode
                    // 0, with the entity's own length limit.
                    int type = entity.type == 2 ? 2 : 0;
                    int title = entity.title;
                    String content = entity.content;
                    // The age row opens the birthday picker and the love-status row opens a list
                    // dialog. Location, hometown and job open chooser activities.
                    // onActivityResult's 999 branch matches these same title ids from the "tag"
                    // extra.
                    if (entity.title == R.string.text_age) {
                        chooseBirthday();
                    } else if (entity.title == R.string.text_love_status) {
                        chooseLoveStatus();
                    } else if (entity.title == R.string.text_locationName) {
                        UserConstantChooseActivity.startForPlace(this, entity.title, mUser.getLocationName());
                    } else if (entity.title == R.string.text_from) {
                        UserConstantChooseActivity.startForPlace(this, entity.title, mUser.getHomeTown());
                    } else if (entity.title == R.string.text_job) {
                        UserConstantChooseActivity.startForIndustry(this, entity.title, mUser.getJob());
                    } else {
                        ValueInputActivity.start(this, getString(title), content, type, entity.limit);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture:
                // On the own profile, an avatar tap offers two choices: view the original, or
                // change the avatar. Changing it opens the image chooser and keeps its returned
                // path in imagePath for requests 101 and 102. On another user's profile the
                // original opens at once.
                if (is_index_me_tab) {
                    new AlertDialog
                            .Builder(getActivity())
                            .setItems(
                                    new String[]{"查看原图", "更换头像"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    OriginalPictureActivity.start(getActivity(), mUser
                                                            .getPicture());
                                                    break;
                                                case 1:
                                                    imagePath = ChooseImageController.showImageChooser(PersonalFragment.this);
                                                    break;
                                            }
                                        }
                                    })
                            .create().show();
                } else {
                    OriginalPictureActivity.start(getActivity(), mUser.getPicture());
                }
                break;
            case R.id.add:
                QuestionsActivity.start(this, mUser.getQuestions());
                break;
            case R.id.cover_block:
                // When the new-cover flag is showing, the cover screen opens in refresh mode and
                // the flag is hidden. Otherwise it opens normally.
                if (ivNewFlag.getVisibility() == View.VISIBLE) {
                    CoverPhotoActivity.startForRefresh(getActivity());
                    ivNewFlag.setVisibility(View.GONE);
                } else {
                    CoverPhotoActivity.start(getActivity());
                }
                break;
            // On the own profile, photo1 starts a new post. The break sits inside the if, so on
            // another user's profile photo1 falls through and is handled like the other photo
            // slots.
            case R.id.photo1:
                if (is_index_me_tab) {
                    CreatePostActivity.startForPost(getActivity());
                    break;
                }
            case R.id.photo2:
            case R.id.photo3:
                // Only slots holding a URL react. The viewer gets the pictures in slot order, with
                // photo1 included only for other users, and opens at the tapped URL. For example,
                // tags u1 and u2 with photo2 tapped give [u1, u2] at index 1.
                if (v.getTag() != null) {
                    ArrayList<String> pics = new ArrayList<>();
                    if (!is_index_me_tab) {
                        pics.add((String) photo1.getTag());
                    }
                    if (photo2.getTag() != null) {
                        pics.add((String) photo2.getTag());
                    }
                    if (photo3.getTag() != null) {
                        pics.add((String) photo3.getTag());
                    }
                    OriginalPictureActivity.start(getActivity(), pics, pics.indexOf((String) v.getTag()));
                }
                break;
            case R.id.all_photo:
                PersonalPostActivity.start(getActivity(), mUser);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. "title" and "value" are read when present and stay null
        // otherwise. Every branch that does not return falls through to the redraw and save at the
        // end, and so do request codes not listed here.
        if (resultCode == Activity.RESULT_OK) {
            String title = null;
            String value = null;
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("title")) {
                    title = data.getStringExtra("title");
                }
                if (data.getExtras().containsKey("value")) {
                    value = data.getStringExtra("value");
                }
            }
            LogUtils.d("Max-Personal", "title:" + title + " value:" + value);
            switch (requestCode) {
                case 999:
                    // The chooser result is read straight from data again. Its "tag" is the title
                    // id that onItemClick passed in.
                    value = data.getStringExtra("value");
                    int tag = data.getIntExtra("tag", 0);
                    if (tag == R.string.text_locationName) {
                        mUser.setLocationName(value);
                        currentUser.setLocationName(value);
                    } else if (tag == R.string.text_from) {
                        mUser.setHomeTown(value);
                        currentUser.setHomeTown(value);
                    } else if (tag == R.string.text_job) {
                        mUser.setJob(value);
                        currentUser.setJob(value);
                    }
                    break;
                case 101:
                case 102:
                    // The chosen or captured image is sent to ImageCroperActivity with a 1:1
                    // ratio. The early return skips saving because nothing has changed yet.
                    ChooseImageController.onActivityResult(requestCode, resultCode, data, imagePath, getActivity(), new ChooseImageController.OnImageHandleListener() {
                        @Override
                        public void onHandled(String uri) {
                            ImageCroperActivity.start(PersonalFragment.this, uri, 1, 1, true);
                        }
                    });
                    return;
                // The cropped file path is first stored under "pictures" so the header updates at
                // once. The file is then uploaded. On success the 200x200 thumbnail URL replaces
                // the path, and save() dismisses the dialog. On failure, or if building the upload
                // throws, the dialog is dismissed, and the return means nothing is saved.
                case 10005:
                    progress_dialog.show();
                    mUser.put("pictures", data.getDataString());
                    currentUser.put("pictures", data.getDataString());
                    setUserData();
                    try {
                        final File file = new File(data.getDataString());
                        final AVFile avFile = AVFile.withFile(file.getName(), file);
                        avFile.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    mUser.put("pictures", avFile.getThumbnailUrl(true, 200, 200));
                                    currentUser.put("pictures", avFile.getThumbnailUrl(true, 200, 200));
                                    save();
                                } else {
                                    progress_dialog.dismiss();
                                    KToast
                                            .showToastText(
                                                    getActivity(),
                                                    "上传图片失败, 错误码:" + e.getCode(),
                                                    999);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        progress_dialog.dismiss();
                    }
                    return;
                case 10014:
                    mUser.setQualities(data.getStringArrayListExtra("value"));
                    currentUser.setQualities(data.getStringArrayListExtra("value"));
                    break;
                case 10011:
                    // A pending question edit takes priority. Its answer is written only if the
                    // index is inside the current list. The index returns to -1 either way, so the
                    // next input is not taken for a question.
                    if (edit_question_index > -1) {
                        ArrayList<HashMap<String, String>> questions;
                        if (edit_question_index >= 0
                                && edit_question_index < mUser.getQuestions().size()) {
                            questions = mUser.getQuestions();
                            questions.get(edit_question_index).put("a", value);
                            mUser.setQuestions(questions);
                            currentUser.setQuestions(questions);
                        }
                        edit_question_index = -1;
                    } else {
                        // With no question pending, the returned title is matched against the
                        // field titles to choose which property gets the value. An unknown or null
                        // title changes nothing, but the user is still saved.
                        if (getString(R.string.text_signature).equals(title)) {
                            mUser.put("signature", value);
                            currentUser.put("signature", value);
                        } else if (getString(R.string.text_name).equals(title)) {
                            mUser.put("nickname", value);
                            currentUser.put("nickname", value);
                        } else if (getString(R.string.text_birthday).equals(title)) {
                            mUser.setBirthday(value);
                            // The birthday also stores a timestamp parsed from the same string
                            // with DateUtil.parseDate.
                            mUser.setBirthdayStamp(DateUtil.parseDate(value).getTime());
                            currentUser.setBirthday(value);
                            currentUser.setBirthdayStamp(DateUtil.parseDate(value).getTime());
                        } else if (getString(R.string.text_location).equals(title)) {
                            mUser.put("location", value);
                            currentUser.put("location", value);
                        } else if (getString(R.string.text_from).equals(title)) {
                            mUser.put("hometown", value);
                            currentUser.put("hometown", value);
                        } else if (getString(R.string.text_job).equals(title)) {
                            mUser.put("job", value);
                            currentUser.put("job", value);
                        } else if (getString(R.string.text_school).equals(title)) {
                            mUser.put("school", value);
                            currentUser.put("school", value);
                        } else if (getString(R.string.text_hobby).equals(title)) {
                            mUser.setHobby(value);
                            currentUser.setHobby(value);
                        } else if (getString(R.string.text_app).equals(title)) {
                            mUser.setApp(value);
                            currentUser.setApp(value);
                        } else if (getString(R.string.text_book).equals(title)) {
                            mUser.setBook(value);
                            currentUser.setBook(value);
                        } else if (getString(R.string.text_music).equals(title)) {
                            mUser.setMusic(value);
                            currentUser.setMusic(value);
                        } else if (getString(R.string.text_movie).equals(title)) {
                            mUser.setMovie(value);
                            currentUser.setMovie(value);
                        } else if (getString(R.string.text_sport).equals(title)) {
                            mUser.setSport(value);
                            currentUser.setSport(value);
                        }
                    }
                    break;
                case 10015:
                    // From QuestionsActivity: if a question with the same "q" text already exists,
                    // its answer is replaced, and only the first match is touched. Otherwise a new
                    // question-and-answer map is appended.
                    ArrayList<HashMap<String, String>> questions = mUser.getQuestions();
                    boolean isEdit = false;
                    final String q = data.getStringExtra("q"), a = data.getStringExtra("a");
                    for (HashMap<String, String> r : questions) {
                        if (q.equals(r.get("q"))) {
                            r.put("a", a);
                            isEdit = true;
                            break;
                        }
                    }
                    if (!isEdit) {
                        questions.add(new HashMap<String, String>() {
                            {
                                put("q", q);
                                put("a", a);
                            }
                        });
                    }

                    mUser.setQuestions(questions);
                    currentUser.setQuestions(questions);
                    break;
            }
            // Shared tail for the branches that fell through: redraw, then persist currentUser.
            setUserData();
            save();
        }
    }

    /**
     * Shows the progress dialog and asks the SDK to send back the stored fields with the save
     * reply. On success the saved user becomes the application's current user, the screen is
     * redrawn, "Action.USER_UPDATE" is broadcast with the user under the app's permission, and the
     * profile is reloaded. On failure a toast shows the error code.
     */
    private void save() {
        progress_dialog.show();
        currentUser.setFetchWhenSave(true);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Application.getInstance().setCurrentUser(currentUser);
                    setUserData();
                    progress_dialog.dismiss();
                    Intent intent = new Intent("Action.USER_UPDATE");
                    intent.putExtra(KUser.class.getSimpleName(), currentUser);
                    activity.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                    refreshUserData();
                } else {
                    e.printStackTrace();
                    progress_dialog.dismiss();
                    KToast.showToastText(activity,
                            activity.getString(R.string.change_failed) + " 错误码:" + e.getCode(),
                            999);
                }
            }
        });
    }

    /**
     * Opens the full topic list for the shown user.
     */
    @OnClick(R.id.frame_my_topic)
    public void onMyTopicClick() {
        PersonalTopicActivity.start(getActivity(), mUser);
    }

    @OnClick(R.id.frame_my_subscribe)
    public void onMySubScribeClick() {
        // Opens the user's tag collection in mode 2.
        PostTagCollectionActivity.start(getActivity(), 2, mUser);

    }

    private void chooseLoveStatus() {
        // The chosen text from R.array.love_status is stored on both users and saved at once,
        // without going through onActivityResult.
        new AlertDialog.Builder(getActivity()).setItems(R.array.love_status, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = getResources().getStringArray(R.array.love_status)[which];
                mUser.setLoveStatus(content);
                currentUser.setLoveStatus(content);
                setUserData();
                save();
            }
        }).show();
    }

    private void chooseBirthday() {
        // The picker starts on currentUser's birthday. Calendar.MONTH is zero-based and is passed
        // through unchanged, so the picker receives a zero-based month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(DateUtil.parseDate(currentUser.getBirthday()));
        Bundle b = new Bundle();
        b.putInt("Year", cal.get(Calendar.YEAR));
        b.putInt("Month", cal.get(Calendar.MONTH));
        b.putInt("Day", cal.get(Calendar.DAY_OF_MONTH));
        DatePickerDialogFragment picker = new DatePickerDialogFragment();
        picker.setArguments(b);
        picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar now = Calendar.getInstance();
                Calendar temp = Calendar.getInstance();
                temp.set(year, monthOfYear, dayOfMonth);
                // The chosen day keeps the current time of day, and anything later than now is
                // refused with a toast.
                if (now.getTimeInMillis() < temp.getTimeInMillis()) {
                    KToast.showToastText(getActivity(), R.string.error_future_date, 999);
                } else {
                    // The month is shifted back to one-based and nothing is zero-padded. For
                    // example, year 1990, monthOfYear 2 and day 5 give "1990-3-5".
                    String tag = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    mUser.setBirthday(tag);
                    currentUser.setBirthday(tag);
                    setUserData();
                    save();
                }
            }
        });
        picker.show(getActivity().getSupportFragmentManager(), "frag_date_picker");
    }

    private void openPandoraBox() {
        // When AppConfig.PANDORA_BOX is on, the list selector becomes the theme's borderless
        // ripple background. The TypedArray is recycled right after the drawable is read.
        if (AppConfig.PANDORA_BOX) {
            int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
            TypedArray ta = listview.getContext().getTheme().obtainStyledAttributes(attrs);
            Drawable drawable = ta.getDrawable(0);
            ta.recycle();
            listview.getRefreshableView().setSelector(drawable);
        }
    }

    /**
     * Callback that receives the updated user. The host activity must implement it, as onAttach
     * requires, and a second instance can be set through setUserUpdateListener.
     */
    public interface UserUpdateListener {
        void onUserUpdate(KUser user);
    }
}
