/*
 * Shows the users who liked one post in a pull-to-refresh list that loads in both directions. A
 * PullRefreshLoader is set up with the post's likes API path and a local query on post id, newest
 * first. It reports back through onLocal, onServer and onFailed, which hide the loading indicator
 * and add Like items to the adapter, clearing it first when the loader is on page 1. Page start
 * and end are reported to MobclickAgent in onResume and onPause.
 */
package com.evtelio.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtelio.android.R;
import com.evtelio.android.adapter.LikesAdapter;
import com.evtelio.android.data.bean.Like;
import com.evtelio.android.data.bean.Post;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.dao.LikeDao;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.loader.PullRefreshLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.QueryBuilder;

public class LikesFragment extends Fragment implements BaseLoader.LoadCallback {

    public LikesFragment() {

    }

    /**
     * The post is stored as Serializable under the Post class's simple name, the key onViewCreated
     * reads back.
     */
    public static Fragment newInstance(Post post) {

        LikesFragment fragment = new LikesFragment();

        Bundle args = new Bundle();

        args.putSerializable(Post.class.getSimpleName(), post);

        fragment.setArguments(args);

        return fragment;
    }

    private PullToRefreshListView list;

    private LikesAdapter adapter;

    private PullRefreshLoader loader;

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field so the loader callbacks can reach the loading view later; the
		// onViewCreated parameter shadows it.
		view = View.inflate(getActivity(), R.layout.fragment_users, null);
		list = (PullToRefreshListView) view.findViewById(R.id.list);
		list.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	private View view = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        final Post post = (Post) getArguments().getSerializable(Post.class.getSimpleName());

        // Without a post, no adapter or loader is created, and no load is started.
        if (post != null) {
            adapter = new LikesAdapter(getActivity());
	        list.setOnItemClickListener(onUserClick);
	        list.setAdapter(adapter);

	        loader = new PullRefreshLoader(Like.class);
			loader
			.setRefreshView(list)
			.setPaging(true)
			.setEndlessAdapter(adapter)
			.setLoadCallback(this)
			.setApi("/post/likes_v2/"+post.getOid())
			.setConditions(new BaseLoader.Conditions() {
				@Override
				public void buildConditions(QueryBuilder builder) {
					builder.where(LikeDao.Properties.Post_id.eq(post.getOid()));
					builder.orderDesc(LikeDao.Properties.Create_time);
				}
			});
			// The loading view is shown once the load has started; the first callback, success or
			// failure, hides it.
			loader.refresh();
	        view.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onResume() {

        super.onResume();

        MobclickAgent.onPageStart(LikesFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd(LikesFragment.class.getSimpleName());
    }

	@Override
	public void onLocal(Result result) {
		// Cached results are handled exactly like server ones, so a cached page 1 fills the list
		// and a server page 1 later clears and replaces it.
		onServer(result);
	}

	@Override
	public void onFailed(Result result) {
		view.findViewById(R.id.loading_view).setVisibility(View.GONE);
	}

	@Override
	public void onServer(Result result) {
		view.findViewById(R.id.loading_view).setVisibility(View.GONE);
        // Page 1 means a fresh load, so old items are dropped; later pages append to the list.
        if (loader.getPage() == 1) {
            adapter.clear();
        }
		if (result.getData() != null) {
			for (int i = 0; i < result.getData().size(); i++) {
				adapter.add((Like)result.getData().get(i));
			}
        }
	}

    private AdapterView.OnItemClickListener onUserClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

            // The list position counts header views, so they are subtracted. For example, with one
            // header, index 1 maps to adapter position 0, and taps on headers or past the last
            // item are ignored.
            int position = index - ((ListView) parent).getHeaderViewsCount();

            if (position < 0 || position >= adapter.getCount()) return;

            Like like = (Like) adapter.getItem(position);
        }
    };
}
