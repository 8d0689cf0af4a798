/*
 * Shows a paginated list of the users who have seen one post, fetched from the "postSawList" cloud
 * function, with the same flow as the likes list: the post comes from the arguments or the saved
 * state, and pages are fetched after the adapter's last item while the isLoading and isEnd flags
 * gate load-more. Tapping a row with a creator opens that user's profile. The first page
 * broadcasts the total seen count. No receiver is registered, so the list changes only through its
 * own fetches.
 */
package com.evtelio.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.adapter.PostSawsAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KPost;
import com.evtelio.android.model.KSaw;
import com.evtelio.android.widget.AutoLoadListView;
import com.evtelio.android.widget.HeaderViewPager.AbsListViewDelegate;
import com.evtelio.android.widget.HeaderViewPager.BaseHeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PostSawsFragment extends BaseHeaderViewPagerFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.listView)
    AutoLoadListView listView;

    @Bind(R.id.empty)
    TextView tvEmpty;

    private KPost mPost;
    private PostSawsAdapter adapter;
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    /**
     * True while a page request is in flight, which blocks overlapping requests from repeated
     * load-more callbacks.
     */
    private boolean isLoading = false;
    /**
     * Set once the server reports no next page, after which load-more does nothing.
     */
    private boolean isEnd = false;

    /**
     * The post's key is its class's simple name, shared with onCreate and onSaveInstanceState.
     */
    public static PostSawsFragment newInstance(KPost post,int index){
        PostSawsFragment f = new PostSawsFragment();
        Bundle b = new Bundle();
        b.putParcelable(KPost.class.getSimpleName(),post);
        b.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX",index);
        f.setArguments(b);
        return f;
    }

    private EndlessListener listener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            // Load-more fires each time the list reaches its end, so this check keeps at most one
            // request running and none after the last page.
            if(isEnd || isLoading)return;
            loadSaws();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments on recreation, since both hold the post under
        // the same key.
        final Bundle data = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        mPost = data.getParcelable(KPost.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post_read, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvEmpty.setText("\u6682\u65f6\u6ca1\u6709\u4eba\u770b\u8fc7");
        adapter = new PostSawsAdapter(getActivity());
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setEndlessListener(listener);
        // The adapter must exist before this call, because loadSaws reads its count to choose
        // between a first-page and a continuation request.
        loadSaws();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        if(mPost!=null){
            outState.putParcelable(KPost.class.getSimpleName(), mPost);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Lets the header pager ask whether the list itself is being dragged.
        return mAbsListViewDelegate.isViewBeingDragged(event, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KSaw saw = adapter.getItem(position);
        // Rows without a creator do nothing when tapped.
        if(saw.getCreatorModify() != null){
            PersonalActivity.start(getActivity(),saw.getCreatorModify());
        }
    }

    /**
     * The objectId of the last loaded item acts as the cursor for the next page.
     */
    private void loadSaws() {
        isLoading = true;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", mPost.getObjectId());
        // No cursor on the first call; with 15 rows shown, the 15th row's objectId asks for the
        // rows after it.
        if(adapter.getCount()>0)
            params.put("lastObjectId", adapter.getItem(adapter.getCount() - 1).getObjectId());
        KApi.callApi("postSawList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Reset before checking the error, so a failure does not leave paging blocked.
                isLoading = false;
                if (e == null) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    int hasNextPage = (int) result.get("hasNextPage");
                    // Zero means the server has no more pages, which ends further loads.
                    isEnd = (hasNextPage == 0) ? true : false;
                    // Only the first page, seen while the adapter is still empty, announces the
                    // total seen count to listeners.
                    if (adapter.getCount() == 0) {
                        int total = (int) result.get("total");
                        Intent intent = new Intent("Action.UPDATE_SAW_COUNT");
                        intent.putExtra("count", total);
                        intent.putExtra(KPost.class.getSimpleName(), mPost);
                        if (getActivity() != null && intent != null) {
                            getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        }
                    }

                    ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) result.get("data");
                    if (data.size() > 0) {
                        for (HashMap<String, Object> r : data) {
                            Gson gson = new Gson();
                            // Rows arrive as maps: a JSON round trip builds the typed object, and
                            // the map's properties are then copied onto it.
                            KSaw saw = gson.fromJson(gson.toJson(r), KSaw.class);
                            AVUtils.copyPropertiesFromMapToAVObject(r, saw);
                            adapter.add(saw);
                        }
                    }
                }
            }
        });
    }
}
