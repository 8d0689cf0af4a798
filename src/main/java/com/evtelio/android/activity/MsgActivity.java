/*
 * Lists the current user's notifications in a pull-to-refresh list. Pulling down reloads the
 * newest 50 entries, and pulling up appends the next 50 by skipping the number already shown. The
 * type, taken from the Intent or from saved state, chooses the title, the empty-list text and
 * which MsgKeeper timestamp is stored after a load. isLoading stops loads from overlapping: it is
 * set in loadData and cleared in onPostExecute, and both run on the main thread. The query runs in
 * an AsyncTask, and the adapter is updated back on the UI thread.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.adapter.MsgAdapter;
import com.evtelio.android.keeper.MsgKeeper;
import com.evtelio.android.model.KNotification;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {

    public static final String PARAM_TYPE = "param_type";
    public static final int TYPE_NOTIFICATION_USER = 0;
    public static final int TYPE_NOTIFICATION_SYS = 1;
    /**
     * The query below always requests types 0 and 3, whatever value type holds; type only affects
     * the title, empty text and the stored timestamp.
     */
    public static final int TYPE_NOTIFICATION_ALL = 3;
    @Bind(R.id.listView)
    PullToRefreshListView mListView;

    @Bind(R.id.imageView_loading)
    ImageView ivLoading;

    private MsgAdapter mAdapter;

    private Context mContext;

    /**
     * The default is overwritten in onCreate, where a missing extra falls back to
     * TYPE_NOTIFICATION_USER rather than 3.
     */
    private int type = 3;
    private boolean isLoading = false;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MsgActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_TYPE, type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKindBar();
        setContentView(R.layout.activity_msg);
        ButterKnife.bind(this);
        mContext = this;

        // After recreation the type saved in onSaveInstanceState wins over the Intent extra.
        if (savedInstanceState == null)
            type = getIntent().getIntExtra(PARAM_TYPE, TYPE_NOTIFICATION_USER);
        else
            type = savedInstanceState.getInt(PARAM_TYPE, TYPE_NOTIFICATION_USER);
        // For TYPE_NOTIFICATION_ALL no text is chosen, so the empty view shows null text.
        String empty_text = null;
        if (type == TYPE_NOTIFICATION_USER) {
            setTitle(R.string.likescomments);
            empty_text = getString(R.string.personal_likecomment_list_empty);
        } else if (type == TYPE_NOTIFICATION_SYS) {
            empty_text = getString(R.string.personal_notification_list_empty);
            setTitle(R.string.notifications);
        } else if (type == TYPE_NOTIFICATION_ALL) {
            setTitle(R.string.allmsg);
        }
        ((TextView) findViewById(R.id.empty_text)).setText(empty_text);
        mListView.setOnRefreshListener(mOnRefreshListener2);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mListView.getRefreshableView().setDividerHeight(0);

        mAdapter = new MsgAdapter(mContext);
        // BOTH enables pull down for reload and pull up for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MsgActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MsgActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(PARAM_TYPE, type);
        super.onSaveInstanceState(outState);
    }

    private void initKindBar() {
        getKindBar().setRightTitle(R.string.action_info);
        // Opens the profile of a KUser built locally from a fixed nickname and the "naroro" entry
        // of AppConfig.KIND_IDS; nothing is fetched first.
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KUser kUser = new KUser();
                kUser.put("nickname", "KIND管家");
                kUser.setObjectId(AppConfig.KIND_IDS.get("naroro"));
                PersonalActivity.start(MsgActivity.this, kUser);
            }
        });
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // While a load is running, a new one is refused; the refresh header is closed shortly
            // afterwards so it does not keep spinning.
            if (!isLoading) {
                loadData(true);
            } else {
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 200);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLoading) {
                loadData(false);
            } else {
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 200);
            }

        }
    };

    private void loadData(final boolean reload) {
        // Guards against a second query while one is in flight, whether it comes from onCreate or
        // from a pull gesture.
        if (isLoading) return;
        isLoading = true;
        // The full-screen loading animation is shown only when nothing is listed yet; otherwise
        // only the pull header indicates progress.
        if (mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
            ivLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivLoading.getDrawable()).start();
        }
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                AVQuery<KNotification> query;
                query = AVQuery.getQuery(KNotification.class);
                query.whereEqualTo("to", AVUser.getCurrentUser());
                // The query is built for cached-then-network results but is run with one
                // synchronous find call in the background.
                query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
                query.orderByDescending("createdAt");
                query.include("from");
                query.limit(50);
                // Accepts notifications of type 0 or 3.
                query.whereContainedIn("type", new ArrayList<Integer>() {{
                    add(TYPE_NOTIFICATION_USER);
                    add(TYPE_NOTIFICATION_ALL);
                }});
                // Paging by offset: with 50 rows shown, a pull up skips 50 and fetches rows 51 to
                // 100. A reload starts again from the top.
                if (!reload)
                    query.skip(mAdapter.getCount());
                List<KNotification> list = null;

                try {
                    list = query.find();
                    for (KNotification notification : list) {
                        // Display times are formatted here, off the UI thread, from each entry's
                        // update time.
                        notification.setTime(Util.autoFormatDate(mContext, notification.getUpdatedAt().getTime()));
                        notification.getFrom();
                    }
                } catch (AVException e) {
                    e.printStackTrace();
                }
                // A failed query returns null, so onPostExecute leaves the list unchanged.
                return list;
            }

            @Override
            protected void onPostExecute(List list) {
                isLoading = false;
                // The empty view is attached only after the first load, so "empty" is not shown
                // while data is still loading.
                mListView.setEmptyView(findViewById(R.id.empty));
                mListView.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 50);
                ((AnimationDrawable) ivLoading.getDrawable()).stop();
                // On reload the old rows are cleared only once new data has arrived, so a failed
                // reload keeps what was shown.
                if (list != null) {
                    if (reload) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(list);
                    if (type == TYPE_NOTIFICATION_SYS) {
                        if (mAdapter.getCount() > 0) {
                            // Item 0 is the most recently created entry because of the descending
                            // sort. Its update time plus one is stored as a string: the addition
                            // runs before the concatenation, so 1000 becomes "1001".
                            long time = ((KNotification) mAdapter.getItem(0)).getUpdatedAt().getTime();
                            MsgKeeper.keepSysUpdateTime(time + 1 + "");
                        }
                    }
                    if (type == TYPE_NOTIFICATION_USER) {
                        if (mAdapter.getCount() > 0) {
                            long time = ((KNotification) mAdapter.getItem(0)).getUpdatedAt().getTime();
                            MsgKeeper.keepUsrUpdateTime(time + 1 + "");
                        }
                    }
                    if (type == TYPE_NOTIFICATION_ALL) {
                        if (mAdapter.getCount() > 0) {
                            long time = ((KNotification) mAdapter.getItem(0)).getUpdatedAt().getTime();
                            MsgKeeper.keepAllUpdateTime(time + 1 + "");
                        }
                    }

                }
            }
        }.execute();
    }
}// end class
