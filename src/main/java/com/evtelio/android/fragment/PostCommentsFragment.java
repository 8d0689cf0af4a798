/*
 * Shows a paged list of comments for one post inside a header view pager, and lets the user reply
 * to or delete comments. The post comes from the arguments built by newInstance, or from saved
 * state, in onCreate. onViewCreated wires the adapter, the end-of-list listener and a broadcast
 * receiver, then requests the first page. loadComments asks the server for the page after the
 * adapter's last comment, and the endless listener repeats this while isLoading and isEnd allow
 * it. Clicks are routed by ownership, and a successful delete broadcasts the new comment count.
 */
package com.evtelio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.evtelio.android.adapter.PostCommentsAdapter;
import com.evtelio.android.inter.EndlessListener;
import com.evtelio.android.model.KComment;
import com.evtelio.android.model.KPost;
import com.evtelio.android.widget.AutoLoadListView;
import com.evtelio.android.widget.HeaderViewPager.AbsListViewDelegate;
import com.evtelio.android.widget.HeaderViewPager.BaseHeaderViewPagerFragment;
import com.evtelio.android.widget.KToast;

import java.util.ArrayList;
import java.util.HashMap;

public class PostCommentsFragment extends BaseHeaderViewPagerFragment implements AdapterView.OnItemClickListener {
    /**
     * Post whose comments are listed; loadComments reads its object id, so it must be set in
     * onCreate before the view is created.
     */
    private KPost mPost;
    @Bind(R.id.listView)AutoLoadListView listView;
    private PostCommentsAdapter adapter;
    @Bind(R.id.empty)TextView tvEmpty;
    private AbsListViewDelegate mAbsListViewDelegate = new AbsListViewDelegate();
    /**
     * Blocks overlapping page requests; it is set before each call and cleared in the callback
     * whether the call succeeds or fails.
     */
    private boolean isLoading = false;
    /**
     * Ensures that only the first successful response broadcasts the total count.
     */
    private boolean isFirstLoad = true;
    /**
     * Becomes true once the server reports hasNextPage as 0, which stops further load-more
     * requests.
     */
    private boolean isEnd = false;

    /**
     * Stores the post under its simple class name, the same key that onCreate and
     * onSaveInstanceState use.
     */
    public static PostCommentsFragment newInstance(KPost post, int index) {
        PostCommentsFragment fragment = new PostCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KPost.class.getSimpleName(), post);
        bundle.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the saved bundle is used, because onSaveInstanceState put the post there
        // under the same key; on first creation the arguments are read instead.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mPost = bundle.getParcelable(KPost.class.getSimpleName());
    }

    /**
     * Inserts a newly added comment at the top of the list; it is registered in onViewCreated
     * after the adapter exists and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("Action.ADD_COMMENT")) {
                KComment comment = intent.getParcelableExtra(KComment.class.getSimpleName());
                adapter.insert(comment, 0);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comments, null);
        // Fills listView and tvEmpty, which onViewCreated uses right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvEmpty.setText("暂时没有人评论");
        adapter = new PostCommentsAdapter(getActivity(), this);
        // The empty view shows the placeholder text whenever the adapter holds no comments.
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setEndlessListener(endlessListener);
        // Passing the app's broadcast permission limits delivery to senders that hold it.
        getActivity().registerReceiver(receiver, new IntentFilter("Action.ADD_COMMENT"), Application.BROADCAST_PERMISSION, null);
        // First page request; the adapter is still empty here, so no lastObjectId is sent.
        loadComments();
    }

    /**
     * Called by the list near its end; the two flags keep it from starting a second request or
     * asking past the last page.
     */
    private EndlessListener endlessListener = new EndlessListener() {
        @Override
        public void onLoadMore() {
            if (!isLoading && !isEnd) loadComments();
        }
    };

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mPost != null) outState.putParcelable(KPost.class.getSimpleName(), mPost);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent event) {
        // Lets the header view pager ask, through the delegate, whether the list itself is being
        // scrolled.
        return mAbsListViewDelegate.isViewBeingDragged(event, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position);
    }

    /**
     * Picks the action by ownership. The comment's creator gets a delete-only dialog, the post's
     * creator gets delete or reply, and anyone else replies directly. For example, if the current
     * user wrote the post but not the comment, the first check fails and the owner dialog opens.
     */
    public void onItemClick(int position) {
        KComment comment = adapter.getItem(position);
        if (comment.getCreatorModify().getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId())) {
            showContextDialog(comment);
        } else if (mPost.getCreatorModify().getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId())){
            showOwnerDialog(comment);
        } else {
            replyToComment(comment);
        }
    }

    private void showOwnerDialog(final KComment comment) {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"删除", "回复"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the order of the item array: 0 asks to confirm a
                        // delete, 1 replies.
                        switch (which) {
                            case 0:
                                showDeleteCommentDialog(comment);
                                break;
                            case 1:
                                replyToComment(comment);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Hands the comment to another component through a permission-limited broadcast instead of
     * opening an input here.
     */
    private void replyToComment(KComment comment) {
        Intent intent = new Intent("Action.REPLY_COMMENT");
        intent.putExtra(KComment.class.getSimpleName(), comment);
        getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
    }

    private void showDeleteCommentDialog(final KComment comment) {
        new AlertDialog.Builder(getActivity())
                .setMessage("删除评论?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Deletes the comment on the server, then removes it locally, lowers the post's count and
     * broadcasts that count along with the updated post.
     */
    private void deleteComment(final KComment comment) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", comment.getObjectId());
        KApi.callApi("postCommentDelete", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // The response can arrive after the fragment is detached; without an activity
                // there is nothing to toast or broadcast.
                if (getActivity() == null) return;
                if (e == null) {
                    KToast.showToastText(getActivity(), "删除成功", 999);
                    adapter.remove(comment);
                    mPost.decreaseCommentCount();
                    Intent intent = new Intent("Action.UPDATE_COMMENT_COUNT");
                    intent.putExtra("count", mPost.getCommentCount());
                    intent.putExtra(KPost.class.getSimpleName(), mPost);
                    getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                } else KToast.showToastText(getActivity(), "删除失败", 999);
            }
        });
    }

    /**
     * Pages by cursor: the object id of the last comment in the adapter tells the server where to
     * continue, so each page is appended in server order. For example, with 20 comments shown, the
     * 20th comment's id is sent and the next page is added after it.
     */
    private void loadComments() {
        isLoading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("postId", mPost.getObjectId());
        if (adapter.getCount() > 0) params.put("lastObjectId", adapter.getItem(adapter.getCount() - 1).getObjectId());

        KApi.callApi("postCommentList", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                // Cleared before the error check so that a failed request does not block later
                // load-more calls.
                isLoading = false;
                if (e == null) {
                    HashMap<String, Object> results = (HashMap<String, Object>) o;
                    int hasNextPage = (Integer) results.get("hasNextPage");
                    // Any hasNextPage value other than 0 leaves more pages to load.
                    isEnd = hasNextPage == 0 ? true : false;

                    // Only the first successful response reports the total, so later pages do not
                    // repeat this broadcast.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        int count = (Integer) results.get("total");
                        Intent intent = new Intent("Action.UPDATE_COMMENT_COUNT");
                        intent.putExtra("count", count);
                        intent.putExtra(KPost.class.getSimpleName(), mPost);
                        if (getActivity() != null)
                            getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);

                        // When the post has no comments at all, an extra AUTO_COMMENT_POST
                        // broadcast is also sent.
                        if (count == 0){
                            Intent intent1 = new Intent("Action.AUTO_COMMENT_POST");
                            if (getActivity() != null)
                                getActivity().sendBroadcast(intent1, Application.BROADCAST_PERMISSION);
                        }
                    }

                    // Each entry is a raw map. It becomes a KComment through a JSON round trip
                    // with Gson, AVUtils then copies the map's properties onto that object, and
                    // the comment is appended.
                    ArrayList<HashMap<String ,Object>> comments = (ArrayList<HashMap<String, Object>>) results.get("data");
                    if (comments.size() > 0) {
                        for (HashMap<String, Object> map : comments) {
                            Gson gson = new Gson();
                            KComment comment = gson.fromJson(gson.toJson(map), KComment.class);
                            AVUtils.copyPropertiesFromMapToAVObject(map, comment);
                            adapter.add(comment);
                        }
                    }
                } else if (e.getCode() == 60021) showPostAlreadyDelete();
            }
        });
    }

    /**
     * Shown when the list call fails with code 60021; it cannot be cancelled, and confirming it
     * finishes the host activity.
     */
    private void showPostAlreadyDelete() {
        // Skipped if the response arrives after the fragment has lost its activity.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
            .setMessage("该动态已被删除")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            }).show();
    }

    /**
     * Offers a single delete item for the user's own comment and deletes as soon as it is tapped,
     * with no confirmation step like the owner's path. The callback repeats deleteComment's local
     * removal, count decrease and broadcast.
     */
    private void showContextDialog(final KComment comment) {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"删除评论"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("commentId", comment.getObjectId());
                        KApi.callApi("postCommentDelete", params, new FunctionCallback<Object>() {
                            @Override
                            public void done(Object o, AVException e) {
                                // The same detached-fragment guard as in deleteComment.
                                if (getActivity() == null) return;
                                if (e == null) {
                                    KToast.showToastText(getActivity(), "删除成功", 999);
                                    adapter.remove(comment);
                                    mPost.decreaseCommentCount();
                                    Intent intent = new Intent("Action.UPDATE_COMMENT_COUNT");
                                    intent.putExtra("count", mPost.getCommentCount());
                                    intent.putExtra(KPost.class.getSimpleName(), mPost);
                                    getActivity().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                                } else KToast.showToastText(getActivity(), "删除失败", 999);
                            }
                        });
                    }
                })
                .show();
    }
}
