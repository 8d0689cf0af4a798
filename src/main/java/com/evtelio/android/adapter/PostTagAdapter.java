/*
 * A swipeable list adapter for post tags, where each row reveals two buttons when dragged from the
 * right edge. The buttons call the server functions "postTagSubscribeVisible" and
 * "postTagUnsubscribe" through KApi. On success, the callback updates PostTagController, sends a
 * permission-guarded broadcast and drops the clicked tag from the list. Callers can also add,
 * clear, remove or update tags by name, and these changes redraw the list through
 * notifyDataSetChanged.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.evtelio.android.Application;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.controller.PostTagController;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.model.KPostTag;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostTagAdapter extends BaseSwipeAdapter {

    /**
     * Static, so one lock is shared by every adapter instance; add, addAll and remove hold it,
     * while clear and the server callbacks change the list without it.
     */
    private static final Object lock = new Object();
    private List<PostTag> objects = new ArrayList<>();
    private Context context;

    public PostTagAdapter(Context context) {
        this.context = context;
    }

    public void add(PostTag object) {
        synchronized (lock) {
            // New tags go to index 0 so they show first, whereas addAll appends to the end.
            objects.add(0, object);
            notifyDataSetChanged();
        }
    }

    public void addAll(List<PostTag> objects) {
        synchronized (lock) {
            this.objects.addAll(objects);
            notifyDataSetChanged();
        }
    }

    public void remove(PostTag object) {
        synchronized (lock) {
            objects.remove(object);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    /**
     * One listener serves both buttons; it reads the PostTag from the button's plain tag and the
     * row's SwipeLayout from R.id.newTag, both set in fillValues.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((SwipeLayout) v.getTag(R.id.newTag)).close();
            switch (v.getId()) {
                case R.id.button_invisible:
                    PostTag postTag = (PostTag) v.getTag();
                    visiblePostTag(postTag);
                    break;
                case R.id.button_unsubscribe:
                    postTag = (PostTag) v.getTag();
                    unsubscribePostTag(postTag);
                    break;
            }
        }
    };

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // The holder is stored as the row's tag so fillValues can reach the bound views without
        // looking them up again.
        View vPostTag = LayoutInflater.from(context).inflate(R.layout.item_chat_post_tag, null);
        vPostTag.setTag(new PostTagHolder(vPostTag));
        return vPostTag;
    }

    @Override
    public void fillValues(int position, View item) {
        PostTagHolder holder = (PostTagHolder) item.getTag();
        PostTag postTag = getItem(position);

        holder.btnInvisible.setText("首页显示");

        // Rows are reused, so both tags are reset on every bind to point at the current item and
        // row.
        holder.btnInvisible.setTag(postTag);
        holder.btnUnsubscribe.setTag(postTag);

        holder.btnInvisible.setTag(R.id.newTag, holder.layout);
        holder.btnUnsubscribe.setTag(R.id.newTag, holder.layout);

        holder.btnInvisible.setOnClickListener(mOnClickListener);
        holder.btnUnsubscribe.setOnClickListener(mOnClickListener);

        // The initial shown beside the name is its first character; an empty name makes substring
        // throw StringIndexOutOfBoundsException.
        holder.tvTagName.setText(postTag.getName().substring(0, 1));
        holder.tvPostTag.setText(postTag.getName());

        holder.tvCount.setText(postTag.getCount() + "");
        // A count of zero or below hides the badge, so 0 shows nothing while 3 shows "3".
        holder.tvCount.setVisibility(postTag.getCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public PostTag getItem(int position) {
        // A position at or past the end gives null instead of throwing.
        return position >= objects.size() ? null : objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    public class PostTagHolder {
        @Bind(R.id.swipeLayout)
        SwipeLayout layout;
        @Bind(R.id.textView_tag_name)
        TextView tvTagName;
        @Bind(R.id.imageView_avatar)
        CircleImageView ivAvatar;
        @Bind(R.id.textView_post_tag)
        TextView tvPostTag;
        @Bind(R.id.textView_post_count)
        TextView tvCount;
        @Bind(R.id.button_invisible)
        Button btnInvisible;
        @Bind(R.id.button_unsubscribe)
        Button btnUnsubscribe;

        public PostTagHolder(View item) {
            ButterKnife.bind(this, item);

            // Rows open by dragging from the right, with the distance taken from a dimension
            // resource.
            layout.setDragEdge(SwipeLayout.DragEdge.Right);
            layout.setDragDistance(item.getResources().getDimensionPixelSize(R.dimen.swipe_drap_distance));
        }
    }

    /**
     * 将话题设置为可见
     *
     * @param postTag
     */
    public void visiblePostTag(final PostTag postTag) {
        // Open rows are closed before the request so no row stays swiped while the list changes.
        closeAllItems();

        HashMap<String, Object> params = new HashMap<>();
        params.put("tag", postTag.getName());
        params.put("visible", 1);

        // Only a success changes anything; if avException is set, the list and the local state
        // stay as they were.
        KApi.callApi("postTagSubscribeVisible", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException avException) {
                if (null == avException) {
                    postTag.setVisible(1);
                    PostTagController.moveToVisible(postTag);

                    Intent intent = new Intent("Action.POST_TAG_MOVE");
                    context.sendBroadcast(intent, Application.BROADCAST_PERMISSION);

                    // This removes the same instance that was clicked, matched by equals rather
                    // than by name.
                    objects.remove(postTag);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 退订话题
     *
     * @param postTag
     */
    public void unsubscribePostTag(final PostTag postTag) {
        closeAllItems();

        HashMap<String, Object> params = new HashMap<>();
        params.put("tag", postTag.getName());

        KApi.callApi("postTagUnsubscribe", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException avException) {
                if (null == avException) {
                    // The server result is read as a map and copied into a new KPostTag. The
                    // controller and the broadcast get this rebuilt PostTag, but the list removes
                    // the object that was clicked.
                    HashMap<String, Object> r = (HashMap<String, Object>) o;
                    KPostTag tag = new KPostTag();
                    AVUtils.copyPropertiesFromMapToAVObject(r, tag);
                    PostTag t = new PostTag(tag);
                    PostTagController.removePostTag(t);

                    Intent intent = new Intent("Action.POST_TAG_DELETE");
                    intent.putExtra(PostTag.class.getSimpleName(), t);
                    context.sendBroadcast(intent, Application.BROADCAST_PERMISSION);

                    objects.remove(postTag);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 从列表中移除同名话题
     *
     * @param postTag
     */
    public void removePostTag(PostTag postTag) {
        // Matches by name and removes only the first match; a name not in the list leaves it
        // unchanged.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getName().equals(postTag.getName())) {
                remove(getItem(i));
                break;
            }
        }
    }

    /**
     * 更新话题热度
     *
     * @param postTag
     */
    public void refreshPostTag(PostTag postTag) {
        for (int i = 0; i < getCount(); i++) {
            // Only the count of the first item with the same name is overwritten, and the list is
            // redrawn only when a match is found.
            if (getItem(i).getName().equals(postTag.getName())) {
                getItem(i).setCount(postTag.getCount());
                notifyDataSetChanged();
                break;
            }
        }
    }
}
