/*
 * Shows one post by hosting a single PostDetialFragment and adds a title-bar menu to delete or
 * report the post or save its image. The post and a start page come from intent extras or saved
 * state, and a fragment is created only when none was restored under FRAGMENT_MAIN. The post's
 * creator gets delete, anyone else gets report, and both get a save-photo item when the fragment
 * reports an image URL. A successful delete broadcasts "Action.POST_DELETE" with the post, which
 * list screens use to drop it, then closes. Fragments register their scroll listeners by position
 * through the attach and detach callbacks.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.fragment.PostDetialFragment;
import com.evtelio.android.model.KPost;
import com.evtelio.android.util.PhotoUtils;
import com.evtelio.android.widget.HeaderViewPager.ScrollableFragmentListener;
import com.evtelio.android.widget.HeaderViewPager.ScrollableListener;
import com.evtelio.android.widget.KToast;

import java.util.HashMap;

@SuppressWarnings("unused")
public class PostDetailActivity extends BaseActivity implements ScrollableFragmentListener {

    public static final int REQUEST_CODE = 101;

    public static final String FRAGMENT_MAIN = "FRAGMENT_MAIN";


    /**
     * Static, so it is shared by every instance and outlives each activity; entries are keyed by
     * fragment position, put on attach and removed on detach.
     */
    public static SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<>();

    private KPost mPost;

    /**
     * Falls back to 1 when the extra is missing; the two-argument start passes 3.
     */
    private int mStartPage = 1;

    private PostDetialFragment fragment;


    public static void start(Context context, KPost post, int startPage) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(KPost.class.getSimpleName(), post);
        intent.putExtra("startPage", startPage);
        context.startActivity(intent);
    }

    public static void start(Context activity, KPost post) {
        // Opens the post with start page 3.
        start(activity, post, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras;
        // On recreation the state written by onSaveInstanceState is used, which holds the same two
        // keys as the launch intent.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        mPost = extras.getParcelable(KPost.class.getSimpleName());
        mStartPage = extras.getInt("startPage", 1);

        setContentView(R.layout.activity_post_detail);
        initKindbar();
        // A fragment restored by the fragment manager is reused, so recreation does not stack a
        // second copy in the container.
        fragment = (PostDetialFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_MAIN);
        if (fragment == null) {
            fragment = PostDetialFragment.newInstance(mPost, mStartPage);
            // a restored fragment is already attached; only a new one is added
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FRAGMENT_MAIN).commit();
        }
    }

    private void initKindbar() {
        getKindBar().setRightActionIcon(R.drawable.ic_action_more);
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator is matched by objectId against the current user, which decides
                // between the delete menu and the report menu.
                if (mPost.getCreatorModify().getObjectId().equals(Application.getInstance().getCurrentUser().getObjectId())) {
                    showMoreMyDialog();

                } else {
                    showMoreOhterDialog();
                }
            }
        });
    }

    private void showMoreOhterDialog() {
        // With no image URL the menu has one item, so any click reports; otherwise index 0 reports
        // and index 1 saves the image from the fragment's URL.
        if (TextUtils.isEmpty(fragment.getImageUrl())) {
            new AlertDialog.Builder(PostDetailActivity.this).setItems(new String[]{
                    "举报"
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReportActivity.startForPost(PostDetailActivity.this, mPost);
                    dialog.dismiss();
                }

            }).show();
        } else {
            new AlertDialog.Builder(PostDetailActivity.this).setItems(new String[]{
                    "举报", "保存照片"
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            ReportActivity.startForPost(PostDetailActivity.this, mPost);
                            break;
                        case 1:
                            PhotoUtils.save(fragment.getImageUrl(), PostDetailActivity.this);
                            break;
                    }
                }

            }).show();
        }
    }


    private void showMoreMyDialog() {
        // Same layout as the other menu: one item deletes, or index 0 deletes and index 1 saves
        // the image; delete first asks for confirmation.
        if (TextUtils.isEmpty(fragment.getImageUrl())) {
            new AlertDialog.Builder(PostDetailActivity.this).setItems(new String[]{
                    "删除"
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDeletePostConfirmDialog();
                    dialog.dismiss();
                }

            }).show();
        } else {
            new AlertDialog.Builder(PostDetailActivity.this).setItems(new String[]{
                    "删除", "保存照片"
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            showDeletePostConfirmDialog();
                            break;
                        case 1:
                            PhotoUtils.save(fragment.getImageUrl(), PostDetailActivity.this);
                            break;
                    }
                }

            }).show();
        }
    }

    /**
     * 删除Post
     */
    private void deletePost() {
        // Shows progress, calls "postDelete" with the post's objectId, and dismisses the progress
        // dialog whatever the result; failures keep the screen open and show the error code.
        if (mPost != null) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("删除中...");
            dialog.show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("postId", mPost.getObjectId());
            KApi.callApi("postDelete", params, new FunctionCallback<Object>() {
                @Override
                public void done(Object o, AVException e) {
                    dialog.dismiss();
                    if (e == null) {
                        //删除动态成功
                        Intent intent = new Intent("Action.POST_DELETE");
                        // Carries the whole post, and list receivers match it by objectId to
                        // remove the item.
                        intent.putExtra(KPost.class.getSimpleName(), mPost);
                        sendBroadcast(intent, Application.BROADCAST_PERMISSION);
                        KToast.showToastText(PostDetailActivity.this, "删除成功");
                        finish();
                    } else {
                        //删除失败
                        KToast.showToastText(PostDetailActivity.this, "删除失败," + e.getCode(), 999);
                    }
                }
            });
        }
    }

    private void showDeletePostConfirmDialog() {
        new AlertDialog.Builder(PostDetailActivity.this).setMessage("删除同频?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative one just closes the dialog.
                deletePost();
                dialog.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back first lets the fragment hide its keyboard; the screen closes only when hideKeyboard
        // returns false.
        if (!fragment.hideKeyboard()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mPost != null) {
            // Stores the same keys onCreate reads, so recreation shows the same post and start
            // page.
            outState.putParcelable(KPost.class.getSimpleName(), mPost);
        }
        outState.putInt("startPage", mStartPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        // Registers the fragment's listener under its position; a second fragment at the same
        // position replaces the first.
        mScrollableListenerArrays.put(position, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener listener, int position) {
        mScrollableListenerArrays.remove(position);
    }

    public SparseArrayCompat<ScrollableListener> getScrollableListeners() {
        return mScrollableListenerArrays;
    }

}
