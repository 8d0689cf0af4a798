/*
 * Shows the current user's friends, fetched through the userFriendList cloud function, in a
 * pull-to-refresh list with one header row. It runs in one of two modes chosen by the Extra.CHOOSE
 * flag. In browse mode the header opens the user's own topics, a footer opens contacts, and
 * tapping a friend opens that friend's profile. In choose mode tapping a friend normally returns
 * that user as the activity result, and when a topic is given the header offers a WeChat share of
 * it. The user, post, topic and mode arrive as intent extras and are written back to the
 * saved-state bundle under the same keys, so onCreate reads either source the same way.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.FriendsAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.social.WeChat;
import com.evtelio.android.widget.KToast;
import com.evtelio.android.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, EndlessListener {

    private KPost mPost;
    private KUser mUser;
    private KTopic mTopic;

    private PullRefreshListView listView;

    private FriendsAdapter adapter;

    private ProgressDialog pDialog;

    private boolean mIsChoose;

    /**
     * Request code that the Activity and Fragment overloads pass to startActivityForResult.
     */
    public static final int REQUEST_CODE = 10003;

    public static void start(Context context, KUser user) {
        start(context, user, null, false);
    }

    /**
     * The post travels as its JSON string rather than as a parcelable, and onCreate rebuilds a
     * KPost from that string.
     */
    public static void start(Context context, KUser user, KPost post, boolean choose) {
        Intent intent = new Intent(context, FriendsActivity.class);
        intent.putExtra(KUser.class.getSimpleName(), user);
        if (post != null) {
            intent.putExtra(KPost.class.getSimpleName(), post.toJSONObject().toString());
        }
        intent.putExtra("Extra.CHOOSE", choose);
        context.startActivity(intent);
    }

    public static void start(Activity activity, boolean choose) {
        Intent intent = new Intent(activity, FriendsActivity.class);
        intent.putExtra("Extra.CHOOSE", choose);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Activity activity, KTopic topic) {
        Intent intent = new Intent(activity, FriendsActivity.class);
        intent.putExtra("Extra.CHOOSE", true);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starting through the fragment means the fragment's own onActivityResult receives the chosen
     * friend.
     */
    public static void start(Fragment fragment, KTopic topic) {
        Intent intent = new Intent(fragment.getActivity(), FriendsActivity.class);
        intent.putExtra(KTopic.class.getSimpleName(), topic);
        intent.putExtra("Extra.CHOOSE", true);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes a null user, which onCreate replaces with the logged-in user.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Thumbnail for WeChat shares. It stays null until loadShareImg's callback fires, and until
     * then the share uses a bundled drawable.
     */
    private Bitmap shareThunmImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved state, the intent extras serve as the bundle because both use the same
        // keys. Every start overload puts Extra.CHOOSE, so getExtras returns a bundle for each of
        // them.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState.containsKey(KUser.class.getSimpleName())) {
            mUser = savedInstanceState.getParcelable(KUser.class.getSimpleName());
        }
        if (savedInstanceState.containsKey(KPost.class.getSimpleName())) {
            mPost = new KPost();
            // Rebuilds the post from the JSON string form written by start and by
            // onSaveInstanceState.
            AVUtils.copyPropertiesFromJsonStringToAVObject(savedInstanceState.getString(KPost.class.getSimpleName()), mPost);
        }
        if (savedInstanceState.containsKey(KTopic.class.getSimpleName())) {
            mTopic = savedInstanceState.getParcelable(KTopic.class.getSimpleName());
        }
        // A missing user, or one without an objectId, falls back to the logged-in user.
        if (mUser == null || TextUtils.isEmpty(mUser.getObjectId())) {
            mUser = AVUser.getCurrentUser(KUser.class);
        }
        mIsChoose = savedInstanceState.getBoolean("Extra.CHOOSE", false);

        setContentView(R.layout.activity_friends);

        listView = (PullRefreshListView) findViewById(R.id.listView);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getText(R.string.sharing));

        View headerView = View.inflate(this, R.layout.item_friend_wechat, null);

        // Browse mode restyles the header as the entry to the user's own topics and adds the
        // contacts footer. Choose mode keeps the header as inflated and only changes the title
        // when a topic is being shared.
        if (!mIsChoose) {
            ((TextView) headerView.findViewById(R.id.text)).setText("我的聊天主题");
            ((TextView) headerView.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.kind_primary_color));
            ((ImageView) headerView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_mytopic);
            ((ImageView) headerView.findViewById(R.id.arrow)).setImageResource(R.drawable.ic_arrow_right_light);

            addFooterView();
        } else {
            if (mTopic != null) {
                setTitle("邀请好友");
            }
        }

        adapter = new FriendsAdapter(this);
        listView.setOnItemClickListener(mOnItemClickListener);
        // The header is added before setAdapter, and the click listener's position math counts it
        // through getHeaderViewsCount.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setDivider(null);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);

        loadFriends(true);

        // load share image if it is share topic
        if (mTopic != null && !TextUtils.isEmpty(mTopic.getObjectId())) {
            loadShareImg();
        }
    }

    private void addFooterView() {
        View footerView = View.inflate(this, R.layout.item_friend_footerview, null);
        footerView.findViewById(R.id.button_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsActivity.start(FriendsActivity.this);
            }
        });
        // The footer is added as not selectable, so tapping the row itself fires no item click and
        // only its button responds.
        listView.getRefreshableView().addFooterView(footerView, null, false);
    }

    private void loadShareImg() {
        // The new ImageView serves only as a load target; the bitmap is kept from the completion
        // callback.
        KImageLoader.load(mTopic.getPicture(), new com.evtelio.android.widget.ImageView(this), KImageLoader.ImageSize.THUMBNAIL, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                shareThunmImg = loadedImage;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("Extra.CHOOSE", mIsChoose);

        if (mUser != null) {
            savedInstanceState.putParcelable(KUser.class.getSimpleName(), mUser);
        }
        if (mPost != null) {
            // Stored as a JSON string to match how onCreate reads the post back with getString.
            savedInstanceState.putSerializable(KPost.class.getSimpleName(), mPost.toJSONObject().toString());
        }
        if (mTopic != null) {
            savedInstanceState.putParcelable(KTopic.class.getSimpleName(), mTopic);
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    private void loadFriends(final boolean refresh) {
        // A refresh clears the adapter before the call; without refresh, the returned entries are
        // appended to the rows already shown.
        if (refresh) {
            adapter.clear();
        }
        KApi.callApi("userFriendList", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Ending the refresh animation is posted 50 ms later, and this runs on both
                // success and error.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 50);
                if (e == null) {
                    // The reply is cast to a map whose "data" entry is a list of user maps; a
                    // reply of another shape throws ClassCastException here.
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    ArrayList<HashMap<String, Object>> friends = (ArrayList<HashMap<String, Object>>) result.get("data");
                    if (friends != null && friends.size() > 0) {
                        // Change notifications are paused during the loop and sent once
                        // afterwards, rather than once for each added friend.
                        adapter.setNotifyOnChange(false);
                        for (int i = 0; i < friends.size(); i++) {
                            // In choose mode the first returned entry is skipped, so three entries
                            // give two rows; browse mode shows all three.
                            if (mIsChoose && i == 0) {
                            } else {
                                KUser user = new KUser();
                                AVUtils.copyPropertiesFromMapToAVObject(friends.get(i), user);
                                adapter.add(user);
                            }
                        }
                        adapter.setNotifyOnChange(true);
                        adapter.notifyDataSetChanged();
                        // The empty placeholder is updated only when the server returned at least
                        // one entry. In choose mode a single returned entry is skipped, which
                        // leaves the adapter empty and the placeholder visible.
                        findViewById(R.id.empty).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                } else {
                    KToast.showToastText(FriendsActivity.this, e.getMessage() + " 错误码:" + e.getCode(), 999);
                }
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // Positions below the header count belong to the header row.
            if (position < listView.getRefreshableView().getHeaderViewsCount()) {
                if (mIsChoose) {
                    // In choose mode without a topic, tapping the header does nothing.
                    if (mTopic == null) {
                        return;
                    }
                    // The dialog has two items: item 0 shares to a chat session and item 1 to the
                    // timeline, chosen through which below.
                    new AlertDialog.Builder(FriendsActivity.this).setItems(new String[] { "微信好友", "微信朋友圈" }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The link is built from a fixed host, a path string resource and the
                            // topic's objectId.
                            StringBuilder builder = new StringBuilder();
                            builder.append("http://");
                            builder.append("share.app.example");
                            builder.append(getText(R.string.share_topic_uri_path));
                            builder.append("?objectId=" + mTopic.getObjectId());
                            builder.append("&from=singlemessage&isappinstalled=1");
                            WeChat.getInstance(FriendsActivity.this).shareWeb(
                                    shareThunmImg != null ? shareThunmImg : BitmapFactory
                                            .decodeResource(getResources(), R.drawable.ic_wechat_share), builder.toString(), "#" + mTopic.getTopicTag() + " "
                                            + mTopic.getDescription(), "我分享了一个24小时聊天主题，快来开聊", which == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
                        }
                    }).create().show();
                    return;
                }
                PersonalTopicActivity.start(FriendsActivity.this, AVUser.getCurrentUser(KUser.class));
            } else {
                // Subtracting the header count turns a list position into an adapter index: with
                // one header, list position 3 is adapter item 2.
                int newPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                final KUser friend = (KUser) adapter.getItem(newPosition);

                if (mIsChoose) {
                    // The friend is returned as the result when there is no topic or the topic
                    // already has an objectId; otherwise only the progress dialog is shown.
                    if (mTopic == null || !TextUtils.isEmpty(mTopic.getObjectId())) {
                        Intent intent = new Intent();
                        intent.putExtra(KUser.class.getSimpleName(), friend);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // 分享主题描述
                        pDialog.show();
                    }
                } else {
                    PersonalActivity.start(FriendsActivity.this, friend);
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        // Calls loadFriends without clearing, so the fetched entries are appended to the current
        // rows.
        loadFriends(false);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh clears the list and loads it again from the start.
        loadFriends(true);
    }

}
