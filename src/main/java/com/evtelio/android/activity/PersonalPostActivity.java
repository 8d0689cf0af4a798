/*
 * Shows one user's posts in a pull-to-refresh list under a profile header, paging through the
 * "postList" cloud function. The user's fields come in as intent extras from start and are rebuilt
 * into a KUser in onCreate. Every fetch goes through loadPost. Pull-down and new-posting
 * broadcasts reload from the first page, while pull-up and the adapter's endless callback append
 * the page after the last loaded post. The shared isLoading and isEnd flags stop requests from
 * overlapping and stop paging once the server reports no next page, and delete or update
 * broadcasts patch loaded posts in place without refetching.
 */
package com.evtelio.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.adapter.PostAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.widget.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalPostActivity extends BaseActivity implements EndlessListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    private PostAdapter adapter;
    private PullRefreshListView list;
    private KUser user;
    private ArrayList<String> pictures = new ArrayList<String>();
    /**
     * Set when a request starts and cleared in its callback whether it failed or not; every
     * trigger checks it so only one request runs at a time.
     */
    private boolean isLoading = false;
    /**
     * Becomes true when a successful response reports hasNextPage 0, and changes only on a later
     * successful response, such as a reload.
     */
    private boolean isEnd = false;

    /**
     * Each branch that does not start a load still ends the pull gesture after 100 ms, so the
     * refresh indicator is not left spinning.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if(!isLoading){
                loadPost(true);
            }else{
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                },100);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if(!isLoading){
                // Pull-up loads only while more pages exist; on the last page it just closes the
                // indicator.
                if(!isEnd){
                    loadPost(false);
                }else{
                    list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            list.onRefreshComplete();
                        }
                    },100);

                }
            }else{
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                },100);
            }
        }
    };

    /**
     * The name travels under the extra "name" and the picture under "picture", but onCreate stores
     * them in the KUser under "nickname" and "pictures"; keep both sides in step when changing
     * keys.
     */
    public static void start(Activity context, KUser user){
        Intent intent = new Intent(context,PersonalPostActivity.class);
        intent.putExtra("sex",user.getSex());
        intent.putExtra("name", user.getName());
        intent.putExtra("cover", user.getCover());
        intent.putExtra("picture", user.getPicture());
        intent.putExtra("objectId", user.getObjectId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds a local KUser from the extras only; no user fetch is made, so the header shows
        // exactly what the caller passed.
        user = new KUser();
        user.setObjectId(getIntent().getStringExtra("objectId"));
        user.put("sex", getIntent().getIntExtra("sex", 0));
        user.put("cover",getIntent().getStringExtra("cover"));
        user.put("nickname", getIntent().getStringExtra("name"));
        user.put("pictures", getIntent().getStringExtra("picture"));

        setContentView(R.layout.activity_personal_post);

        findViewById(R.id.posting).setOnClickListener(this);

        // The posting button is visible only when the signed-in user's objectId equals the viewed
        // user's.
        findViewById(R.id.posting).setVisibility(AVUser.getCurrentUser().getObjectId().equals(user.getObjectId())?View.VISIBLE:View.GONE);

        View header = View.inflate(this,R.layout.header_personal_post,null);
        ((ImageView) header.findViewById(R.id.user_sex)).setImageResource(user.getSex()==1 ? R.drawable.ic_personal_male : R.drawable.ic_personal_female);
        com.evtelio.android.widget.ImageView ivAvatar = (com.evtelio.android.widget.ImageView) header.findViewById(R.id.imageView_avatar);
        header.findViewById(R.id.imageView_bg).setBackgroundResource(user.getSex()==1 ? R.drawable.bg_personal_avatar_male : R.drawable.bg_personal_avatar_female);

        ivAvatar.setRounded(true);

        adapter = new PostAdapter(this);
        adapter.setEndlessListener(this);
        list = (PullRefreshListView) findViewById(R.id.list);
        // The header takes list position 0, which is why onItemClick subtracts the header count
        // before indexing the adapter.
        list.getRefreshableView().addHeaderView(header);
        list.getRefreshableView().setDivider(null);
        list.getRefreshableView().setDividerHeight(0);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(mOnRefreshListener2);
        list.getRefreshableView().setOnItemClickListener(this);
        list.getRefreshableView().setOnItemLongClickListener(this);
        list.setAdapter(adapter);

        ImageLoader.load(user.getPicture(),ivAvatar);
        ImageLoader.load(user.getCover(),(ImageView) findViewById(R.id.cover));

        ((TextView) findViewById(R.id.name)).setText(user.getName());

        loadPost(true);

        // Both receivers require the app's broadcast permission from senders and are unregistered
        // in onDestroy, so the two places must stay paired.
        registerReceiver(postingReceiver, new IntentFilter("Action.POSTING"), Application.BROADCAST_PERMISSION, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("Action.POST_DELETE");
        filter.addAction("Action.UPDATE_POST");
        registerReceiver(postReceiver, filter, Application.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(postingReceiver);
        unregisterReceiver(postReceiver);
    }

    @Override
    protected void doSomeThingWhenCreate() {
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps are ignored while the adapter reports it cannot be touched.
        if(adapter.isCanTouch()){
            // Example: with one header, tapping position 3 opens adapter item 2; tapping the
            // header gives -1 and does nothing.
            int i = position - list.getRefreshableView().getHeaderViewsCount();
            if (i >= 0) {
                KPost post = adapter.getItem(i);
                if (post != null) {
                    PostDetailActivity.start(this,post);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returns false so the long press is not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the posting button is registered with this listener, so any click opens the post
        // editor.
        CreatePostActivity.startForPost(this);
    }

    @Override
    public void onLoadMore() {
        // Called by the adapter through EndlessListener; it uses the same guards as pull-up.
        if(!isLoading && !isEnd){
            loadPost(false);
        }
    }

    private void loadPost(final boolean reload){
        isLoading = true;

        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("userId",user.getObjectId());
        // The cursor is the objectId of the last loaded post. A reload or an empty list omits it,
        // so the server returns the first page. With 20 posts loaded, a pull-up sends the 20th
        // post's id.
        if(adapter.getCount()>0 && !reload){
            params.put("postId",adapter.getItem(adapter.getCount()-1).getObjectId());
        }

        KApi.callApi("postList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Runs on success and on failure alike. On an error the list keeps its old rows
                // and isEnd is left unchanged.
                isLoading = false;
                list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.onRefreshComplete();
                    }
                }, 100);

                if (e == null) {
                    // The clear happens only after a successful response, so a failed reload
                    // leaves the current posts on screen.
                    if (reload) {
                        adapter.clear();
                    }
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    // The value is unboxed as an Integer; 0 marks the last page and any other
                    // value keeps paging on.
                    int hasNextPage = (Integer) result.get("hasNextPage");
                    isEnd = hasNextPage == 0;
                    ArrayList<HashMap<String, Object>> datas = (ArrayList<HashMap<String, Object>>) result.get("data");
                    if (datas != null) {
                        for (HashMap<String, Object> r : datas) {
                            // Each row map is turned into JSON and parsed into a KPost to fill its
                            // Java fields. The map's entries are then also copied onto the post as
                            // AVObject properties.
                            Gson gson = new Gson();
                            KPost post = gson.fromJson(gson.toJson(r), KPost.class);
                            AVUtils.copyPropertiesFromMapToAVObject(r, post);
                            adapter.add(post);
                        }
                    }
                }
            }
        });
    }

    private BroadcastReceiver postingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            // Any posting broadcast reloads the whole list from the first page rather than
            // inserting the new post locally.
            loadPost(true);
        }
    };

    private BroadcastReceiver postReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the first post whose objectId matches. The break matters because removing
            // shifts later indices and changes getCount.
            if(intent.getAction().equals("Action.POST_DELETE")){
                KPost del = intent.getParcelableExtra(KPost.class.getSimpleName());
                for (int i = 0; i < adapter.getCount(); i++) {
                    if(adapter.getItem(i).getObjectId().equals(del.getObjectId())){
                        adapter.remove(adapter.getItem(i));
                        break;
                    }
                }
            }else if(intent.getAction().equals("Action.UPDATE_POST")){
                // Only the comment, like and view counts and the like state are copied onto the
                // already loaded object; other fields keep their loaded values, and one
                // notifyDataSetChanged redraws the row.
                KPost post = intent.getParcelableExtra(KPost.class.getSimpleName());
                for (int i = 0; i < adapter.getCount(); i++) {
                    if(adapter.getItem(i).getObjectId().equals(post.getObjectId())){
                        KPost p = adapter.getItem(i);
                        p.setCommentCount(post.getCommentCount());
                        p.setIsLike(post.getIsLike());
                        p.setLikeCount(post.getLikeCount());
                        p.setSawCount(post.getSawCount());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        }
    };
}
