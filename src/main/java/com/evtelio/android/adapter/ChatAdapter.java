package com.evtelio.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.data.bean.FriendTag;
import com.evtelio.android.data.dao.PostTag;
import com.evtelio.android.fragment.ChatFragment;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.CountDown;
import com.evtelio.android.util.Util;
import com.joooonho.SelectableRoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表: 会话(KConversation), 关注的标签(PostTag), 好友动态(FriendTag)
 */
public class ChatAdapter extends BaseSwipeAdapter {

    private static final int TYPE_CONVERSATION = 0;
    private static final int TYPE_POST_TAG = 1;
    private static final int TYPE_FRIEND_TAG = 2;

    private Activity activity;
    private ChatFragment fragment;
    private List<Object> objects = new ArrayList<>();

    public ChatAdapter(Activity activity, ChatFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void refresh(ChatFragment fragment, List<Object> objects) {
        this.fragment = fragment;
        this.objects = new ArrayList<>(objects);
        notifyDataSetChanged();
    }

    public void remove(Object object) {
        objects.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return position < objects.size() ? objects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof KConversation) return TYPE_CONVERSATION;
        if (object instanceof PostTag) return TYPE_POST_TAG;
        return TYPE_FRIEND_TAG;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View item;
        if (getItemViewType(position) == TYPE_CONVERSATION) {
            item = View.inflate(activity, R.layout.item_chat, null);
            ChatHolder holder = new ChatHolder(item);
            item.setTag(holder);
            holder.layout.setTag(holder);
        } else {
            item = View.inflate(activity, R.layout.item_chat_post_tag, null);
            PostTagHolder holder = new PostTagHolder(item);
            item.setTag(holder);
            holder.layout.setTag(holder);
            holder.layout.setSwipeEnabled(getItemViewType(position) == TYPE_POST_TAG);
        }
        return item;
    }

    @Override
    public void fillValues(final int position, View item) {
        Object object = getItem(position);
        if (object instanceof KConversation) {
            fillConversation(position, (ChatHolder) item.getTag(), (KConversation) object);
        } else if (object instanceof PostTag) {
            fillPostTag(position, (PostTagHolder) item.getTag(), (PostTag) object);
        } else if (object instanceof FriendTag) {
            PostTagHolder holder = (PostTagHolder) item.getTag();
            FriendTag friendTag = (FriendTag) object;
            holder.tvTagName.setText("友");
            holder.tvPostTag.setText("好友动态");
            holder.tvPostCount.setText(String.valueOf(friendTag.getUnread()));
            holder.tvPostCount.setVisibility(friendTag.getUnread() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void fillConversation(final int position, ChatHolder holder, KConversation conversation) {
        if (conversation.getType() == 1 && conversation.getTopic() != null) {
            KTopic topic = conversation.getTopic();
            holder.name.setText(topic.getDescription());
            holder.memberCount.setText("(" + topic.getMemberCount() + ")");
            holder.memberCount.setVisibility(View.VISIBLE);
            KImageLoader.load(topic.getPicture(), holder.avatar, KImageLoader.ImageSize.THUMBNAIL);
        } else {
            KUser user = conversation.getUser();
            holder.name.setText(user != null ? user.getNickName() : conversation.getName());
            holder.memberCount.setVisibility(View.GONE);
            if (user != null && !TextUtils.isEmpty(user.getPicture())) {
                KImageLoader.load(user.getPicture(), holder.avatar, KImageLoader.ImageSize.THUMBNAIL);
            } else {
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }
        }
        // 免打扰标记
        holder.remind.setVisibility(conversation.isRemind() ? View.GONE : View.VISIBLE);

        KMessage message = conversation.getLastMessage();
        holder.message.setText(message != null ? getMessageDigest(message) : "");

        long unread = conversation.getUnreadCount();
        holder.badge.setText(String.valueOf(unread));
        holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        holder.time.setTag(conversation);
        holder.time.setTag(R.id.time, System.currentTimeMillis());
        if (AppConfig.KIND_IDS.containsValue(conversation.getTo())
                || (conversation.getType() != 1 && conversation.isFriend())) {
            holder.time.setTextColor(Color.parseColor("#b4b4b4"));
            holder.time.setText(message != null ? Util.autoFormatDate(activity, message.getTime()) : "");
        } else {
            // 24小时后消失
            long leftTime = conversation.getActualExpireCreatedAt() + 24 * 60 * 60 * 1000L - System.currentTimeMillis();
            String format = CountDown.formatTime(leftTime);
            holder.time.setText(format);
            if (format.equals("即将消失") || format.equals("过期")) {
                holder.time.setTextColor(Color.parseColor("#f7342b"));
            } else {
                holder.time.setTextColor(Color.parseColor("#b4b4b4"));
            }
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllItems();
                fragment.deleteConversation(position);
            }
        });
    }

    private void fillPostTag(final int position, PostTagHolder holder, PostTag postTag) {
        String name = postTag.getName() != null ? postTag.getName() : "";
        holder.tvTagName.setText(name.length() > 0 ? name.substring(0, 1) : "");
        holder.tvPostTag.setText(name);
        int count = postTag.getCount() != null ? postTag.getCount() : 0;
        holder.tvPostCount.setText(String.valueOf(count));
        holder.tvPostCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(postTag.getPicture())) {
            KImageLoader.load(postTag.getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
        } else {
            holder.ivAvatar.setImageDrawable(null);
        }

        holder.btnInvisible.setText("隐藏");
        holder.btnInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.invisiablePostTag(position);
            }
        });
        holder.btnUnsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.unsubscribePostTag(position);
            }
        });
    }

    // 最后一条消息的摘要
    private String getMessageDigest(KMessage message) {
        switch (message.getType()) {
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case GIF:
            case PHIZ:
                return "[表情]";
            default:
                return message.getContent() != null ? message.getContent() : "";
        }
    }

    public class ChatHolder {
        public SwipeLayout layout;
        public View remind;
        public TextView name;
        public TextView memberCount;
        public TextView time;
        public TextView badge;
        public TextView message;
        public SelectableRoundedImageView avatar;
        public Button btnDelete;

        public ChatHolder(View item) {
            layout = (SwipeLayout) item.findViewById(R.id.swipeLayout);
            remind = item.findViewById(R.id.remind);
            name = (TextView) item.findViewById(R.id.name);
            memberCount = (TextView) item.findViewById(R.id.member_count);
            time = (TextView) item.findViewById(R.id.time);
            badge = (TextView) item.findViewById(R.id.badge);
            message = (TextView) item.findViewById(R.id.message);
            avatar = (SelectableRoundedImageView) item.findViewById(R.id.avatar);
            btnDelete = (Button) item.findViewById(R.id.button_delete);

            layout.setDragEdge(SwipeLayout.DragEdge.Right);
            layout.setDragDistance(item.getResources().getDimensionPixelSize(R.dimen.swipe_drap_distance));
        }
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
        TextView tvPostCount;
        @Bind(R.id.button_invisible)
        Button btnInvisible;
        @Bind(R.id.button_unsubscribe)
        Button btnUnsubscribe;

        public PostTagHolder(View item) {
            ButterKnife.bind(this, item);

            layout.setDragEdge(SwipeLayout.DragEdge.Right);
            layout.setDragDistance(item.getResources().getDimensionPixelSize(R.dimen.swipe_drap_distance));
        }
    }
}
