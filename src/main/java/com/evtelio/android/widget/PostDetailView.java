/*
 * Renders one post's text, time, picture and like count in an inflated item_post layout and offers
 * actions on it. Long-pressing the text offers to copy it. The more button offers delete when the
 * current user created the post, and report otherwise. setPost must run before these actions,
 * since all of them read the post field. Deleting marks the post's status and, on success, removes
 * it from the adapter given to the constructor, if any.
 */
package com.evtelio.android.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.loader.BaseLoader;
import com.evtelio.android.model.KPost;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.util.Util;

import java.util.HashMap;

public class PostDetailView extends LinearLayout {

    /**
     * Used for dialogs, strings, the clipboard and broadcasts.
     */
    private Context context;

    private TextView post_time;
    private KTextView post_text;
    private TextView post_likes_count;
    private TextView post_like_button;
    private LinearLayout post_likes_list;
    private android.widget.ImageView post_more_buttton;
    private View post_likes_wrap;
    private TextView post_comment_button;
    private ProgressDialog progress;
    private ImageView post_picture;

    private KPost post;

    /**
     * Set only by the two-argument constructor, so it stays null when the view is built from XML.
     */
    private ArrayAdapter adapter;

    private boolean showLikes = true;
    private boolean showComments = false;

    public PostDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PostDetailView(Context _context, ArrayAdapter adapter) {
        super(_context);
        this.context = _context;
        this.adapter = adapter;
        init();
    }

    /**
     * Inflates item_post and looks up its views; the picture's corner radius comes from the
     * corner_20 dimension.
     */
    private void init(){
        addView(View.inflate(context, R.layout.item_post, null));
        post_time = (TextView) findViewById(R.id.post_time);
        post_text = (KTextView) findViewById(R.id.post_text);
        post_likes_wrap = findViewById(R.id.post_likes_wrap);
        post_likes_count = (TextView) findViewById(R.id.post_likes_count);
        post_like_button = (TextView) findViewById(R.id.post_like_button);
        post_likes_list = (LinearLayout) findViewById(R.id.post_likes_list);
        post_more_buttton = (android.widget.ImageView) findViewById(R.id.post_more_button);
        post_comment_button = (TextView) findViewById(R.id.post_comment_button);
        post_picture = (ImageView) findViewById(R.id.post_picture);
        post_picture.setCorners(getContext().getResources().getDimensionPixelSize(R.dimen.corner_20));
        post_more_buttton.setOnClickListener(onMoreClick);
        post_text.setOnLongClickListener(mOnTextLongClickListener);
        progress = new ProgressDialog(context);
        progress.setMessage(context.getString(R.string.sending));
        progress.setCancelable(false);
    }

    private View.OnLongClickListener mOnTextLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            new AlertDialog.Builder(context)
                    .setItems(new String[]{getContext().getString(R.string.post_copy)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which){
                                case 0:
                                    copyContent();
                                    break;
                            }
                        }
                    }).show();
            return true;
        }
    };

    @SuppressWarnings("deprecation")
    private void copyContent(){
        // Above SDK 10 the content ClipboardManager with ClipData is used; older releases use the
        // deprecated android.text version, hence the SuppressWarnings.
        if(Build.VERSION.SDK_INT > 10) {
            ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, post_text.getText().toString()));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(post_text.getText().toString());
        }
    }

    private void updateLikeBtn(){
        // Only the count text is updated; the like button itself is left unchanged.
        post_likes_count.setText(String.valueOf(post.getLikeCount()));
    }

    private View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            String[] menu_item = new String[1];
            // The menu has one entry, and its label and the action below use the same test
            // (creator present and matching the current user's object id), so the label always
            // matches what runs; a post with no creator is always reported.
            menu_item[0] = post.getCreator() != null && Application.getInstance().getCurrentUser().getObjectId().equals(post.getCreator().getObjectId()) ? "删除":"举报";
            new AlertDialog.Builder(context)
                    .setItems(menu_item, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(post.getCreator() != null && Application.getInstance().getCurrentUser().getObjectId().equals(post.getCreator().getObjectId())){
                                deletePost(post);
                            }else{
                                reportPost(post);
                            }
                        }
                    })
                    .create().show();
        }
    };

    /**
     * onServer shows a success toast and sends an Action.POST_DELETE broadcast with the post's
     * JSON only when the result carries non-empty data; failures show the server's error message.
     */
    private BaseLoader.LoadCallback deleteCallback = new BaseLoader.LoadCallback() {
        @Override
        public void onLocal(Result result) {
        }

        @Override
        public void onFailed(Result result) {
            KToast.makeToastText(context, result.getError_message(), 999).show();
        }

        @Override
        public void onServer(Result result) {
            KToast.makeToastText(context, PostDetailView.this.getContext().getString(R.string.success_post_delete)).show();
            if(result.getData() != null && result.getData().size() > 0){
                Intent intent = new Intent("Action.POST_DELETE");
                intent.putExtra(KPost.class.getSimpleName(), post.toJSONObject().toString());
                context.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
            }
        }
    };

    /**
     * Exposes the comment button so the caller can attach its own listener.
     */
    public View getCommentButton(){
        return post_comment_button;
    }

    /**
     * Ignores null. The text view is hidden when the content is empty. The created date must be
     * non-null, or getTime throws.
     */
    public void setPost(KPost post){
        if(post != null){
            this.post = post;
            post_text.setText(post.getContent());
            post_text.setVisibility(post_text.getText().length() > 0 ? View.VISIBLE : View.GONE);
            post_time.setText(Util.autoFormatTime(context, post.getCreatedAt().getTime()));
            ImageLoader.load(post.getMedia(), post_picture,470);

            updateLikeBtn();
        }
    }

    public void setShowLikes(boolean showLikes){
        this.showLikes = showLikes;
    }

    /**
     * Saves the post with status set to 1 instead of deleting the object, and fetchWhenSave asks
     * the save to refresh the post's fields from the server. The adapter drops the post only on
     * success and only when an adapter was given; failures show nothing.
     */
    private void deletePost(final KPost post){
        post.setStatus(1);
        post.setFetchWhenSave(true);
        post.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if(e == null && adapter != null) {
                    adapter.remove(post);
                }
            }
        });
    }

    /**
     * Calls the accuseCreate cloud function with the post id, a fixed modelType of 2, type 0 and
     * empty content, then toasts success or the error's message.
     */
    private void reportPost(final KPost post){
        HashMap<String, Object> params = new HashMap<String,Object>();
        params.put("objectId", post.getObjectId());
        params.put("modelType", 2);
        params.put("type", 0);
        params.put("content", "");
        AVCloud.callFunctionInBackground("accuseCreate", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    KToast.showToastText(getContext(), "举报成功");
                } else {
                    KToast.showToastText(getContext(), e.getMessage(), 999);
                }
            }
        });
    }

}
