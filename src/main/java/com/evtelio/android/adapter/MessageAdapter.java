/*
 * Binds a conversation's messages to chat list rows. getItemViewType maps each message's kind and
 * direction to an int row type. createViewForType inflates that type's layout once and stores its
 * holder in the view tag, and getView reuses the view, calls the kind-specific display method,
 * then fills the shared avatar, name, send status and time parts. Rows are recycled, so each
 * display method overwrites what it shows and tags views with the bound message for click handlers
 * and async callbacks. Long clicks on text, images and avatars go through onLongClick to listeners
 * the owner sets, and the sender and voice controller are injected by setters.
 */
package com.evtelio.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.GetCallback;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.activity.OriginalPictureActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.chat.AbsMessageHolder;
import com.evtelio.android.chat.MessageHolder;
import com.evtelio.android.chat.ReceiveGifHolder;
import com.evtelio.android.chat.ReceiveImageHolder;
import com.evtelio.android.chat.ReceiveStaticPhizHolder;
import com.evtelio.android.chat.ReceiveTextHolder;
import com.evtelio.android.chat.ReceiveVoiceHolder;
import com.evtelio.android.chat.SendGifHolder;
import com.evtelio.android.chat.SendHolder;
import com.evtelio.android.chat.SendImageHolder;
import com.evtelio.android.chat.SendStaticPhizHolder;
import com.evtelio.android.chat.SendTextHolder;
import com.evtelio.android.chat.SendVoiceHolder;
import com.evtelio.android.chat.UserCardHolder;
import com.evtelio.android.controller.MessageSender;
import com.evtelio.android.controller.VoicePlaybackController;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.net.KImageLoader.ImageSize;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;
import com.evtelio.android.widget.KTextView;
import com.evtelio.android.widget.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifDrawable;

/**
 * ArrayAdapter over KMessage items that also acts as the single long-click listener for its rows,
 * forwarding to the optional per-target listeners.
 */
public class MessageAdapter extends ArrayAdapter<KMessage> implements View.OnLongClickListener {

    /**
     * Row type ids handed to the list; each id getItemViewType returns must lie in
     * 0..TYPE_COUNT-1, since the list keeps a separate recycle pool per id.
     */
    public static final int TYPE_COMPLETE = 7;
    public static final int TYPE_NOTIFICATION = 6;
    public static final int TYPE_SAY_HI = 12;
    public static final int TYPE_USER_CARD = 13;
    public static final int SEND_TEXT = 0;
    public static final int RECEIVE_TEXT = 1;
    public static final int SEND_IMAGE = 2;
    public static final int RECEIVE_IMAGE = 3;
    public static final int SEND_VOICE = 4;
    public static final int RECEIVE_VOICE = 5;
    public static final int SEND_GIF = 8;
    public static final int RECEIVE_GIF = 9;
    public static final int SEND_STATIC_PHIZ = 10;
    public static final int RECEIVE_STATIC_PHIZ = 11;
    /**
     * One more than the largest id (13), so ids 0 to 13 each get a pool.
     */
    private static final int TYPE_COUNT = 14;
    private Context context = null;
    private View.OnLongClickListener avatarLongClick = null;
    private View.OnLongClickListener textLongClick = null;
    private View.OnLongClickListener imageLongClick = null;
    /**
     * Read once in the constructor and used for sent-message avatars and the name check in
     * getView; a later change of signed-in user is not seen by this adapter.
     */
    private KUser currentUser = null;
    private MessageSender sender;
    private VoicePlaybackController playbackController;
    private KConversation conversation;
    /**
     * Random source and string pool for the line shown under a user card; a new line is drawn on
     * every bind.
     */
    private Random userCardMsgRandom;
    private String[] userCardMsg;

    public MessageAdapter(Context context, KConversation conversation) {
        super(context, 0);
        this.context = context;
        this.conversation = conversation;

        // The array must be non-empty, because displayUserCard calls nextInt with its length and
        // nextInt(0) throws.
        userCardMsg = context.getResources().getStringArray(R.array.user_card_messages);
        userCardMsgRandom = new Random();

        currentUser = AVUser.getCurrentUser(KUser.class);
    }

    /**
     * Optional; getView sends read acks only when a sender has been set.
     */
    public void setMessageSender(MessageSender sender) {
        this.sender = sender;
    }

    /**
     * Must be set before any voice row is bound, since displayVoice reads its click listener
     * without a null check.
     */
    public void setVoicePlaybackController(VoicePlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Chooses the row layout from message kind plus direction, so sent and received bubbles of one
     * kind never share a recycled view.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        KMessage message = getItem(position);
        switch (message.getType()) {
            case NOTIFICATION:
                type = TYPE_NOTIFICATION;
                break;
            case TEXT:
                if (message.getDirect() == KMessage.Direct.SEND)
                    type = SEND_TEXT;
                else
                    type = RECEIVE_TEXT;
                break;
            case IMAGE:
                if (message.getDirect() == KMessage.Direct.SEND)
                    type = SEND_IMAGE;
                else
                    type = RECEIVE_IMAGE;
                break;
            case VOICE:
                if (message.getDirect() == KMessage.Direct.SEND)
                    type = SEND_VOICE;
                else
                    type = RECEIVE_VOICE;
                break;
            case GIF:
                if (message.getDirect() == KMessage.Direct.SEND)
                    type = SEND_GIF;
                else
                    type = RECEIVE_GIF;
                break;
            case PHIZ:
                if (message.getDirect() == KMessage.Direct.SEND)
                    type = SEND_STATIC_PHIZ;
                else
                    type = RECEIVE_STATIC_PHIZ;
                break;
            case HI:
                // A sent HI is drawn as a plain sent text bubble; only a received HI gets the
                // say-hi card layout.
                type = (message.getDirect() == KMessage.Direct.SEND ? SEND_TEXT : TYPE_SAY_HI);
                break;
            case UCARD:
                type = TYPE_USER_CARD;
                break;
            default:
                // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so these rows are not recycled;
                // createViewForType then builds a received-text row and getView binds it with
                // displayDefault.
                type = -1;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The id is just the position, so ids are not stable when messages are inserted above a row.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates the layout for one row type and wires listeners that never change per message, so
     * getView only has to bind data. Text and image bubbles get this adapter as long-click
     * listener; voice, GIF and phiz bubbles get none here.
     */
    private View createViewForType(int type) {
        View item = null;
        AbsMessageHolder holder = null;
        switch (type) {
            case SEND_TEXT:
                item = View.inflate(context, R.layout.item_message_send_text, null);
                holder = new SendTextHolder(item);
                ((SendTextHolder) holder).text.setOnLongClickListener(MessageAdapter.this);
                item.setTag(holder);
                break;
            case RECEIVE_TEXT:
                item = View.inflate(context, R.layout.item_message_receive_text, null);
                holder = new ReceiveTextHolder(item);
                ((ReceiveTextHolder) holder).text.setOnLongClickListener(MessageAdapter.this);
                item.setTag(holder);
                break;
            case SEND_IMAGE:
                item = View.inflate(context, R.layout.item_message_send_image, null);
                holder = new SendImageHolder(item);
                ((SendImageHolder) holder).image.setOnLongClickListener(MessageAdapter.this);
                ((SendImageHolder) holder).image.setOnClickListener(onImageClick);
                ((SendImageHolder) holder).image.setCorners(context.getResources().getDimensionPixelSize(R.dimen.corner_10));
                item.setTag(holder);
                break;
            case RECEIVE_IMAGE:
                item = View.inflate(context, R.layout.item_message_receive_image, null);
                holder = new ReceiveImageHolder(item);
                ((ReceiveImageHolder) holder).image.setOnLongClickListener(MessageAdapter.this);
                ((ReceiveImageHolder) holder).image.setOnClickListener(onImageClick);
                ((ReceiveImageHolder) holder).image.setCorners(context.getResources().getDimensionPixelSize(R.dimen.corner_10));
                item.setTag(holder);
                break;
            case SEND_VOICE:
                item = View.inflate(context, R.layout.item_message_send_voice, null);
                holder = new SendVoiceHolder(item);
                item.setTag(holder);
                break;
            case RECEIVE_VOICE:
                item = View.inflate(context, R.layout.item_message_receive_voice, null);
                holder = new ReceiveVoiceHolder(item);
                item.setTag(holder);
                break;
            // Notification, complete and say-hi rows have no holder; their views are looked up by
            // id at bind time.
            case TYPE_NOTIFICATION:
                item = View.inflate(context, R.layout.item_message_notification, null);
                break;
            case TYPE_COMPLETE:
                item = View.inflate(context, R.layout.item_message_complete, null);
                break;
            case SEND_GIF:
                item = View.inflate(context, R.layout.item_message_send_gif, null);
                holder = new SendGifHolder(item);
                item.setTag(holder);
                break;
            case RECEIVE_GIF:
                item = View.inflate(context, R.layout.item_message_receive_gif, null);
                holder = new ReceiveGifHolder(item);
                item.setTag(holder);
                break;
            case SEND_STATIC_PHIZ:
                item = View.inflate(context, R.layout.item_message_send_static_phiz, null);
                holder = new SendStaticPhizHolder(item);
                item.setTag(holder);
                break;
            case RECEIVE_STATIC_PHIZ:
                item = View.inflate(context, R.layout.item_message_receive_static_phiz, null);
                holder = new ReceiveStaticPhizHolder(item);
                item.setTag(holder);
                break;
            case TYPE_SAY_HI:
                item = View.inflate(context, R.layout.item_message_say_hi, null);
                break;
            // UserCardHolder is stored in the tag but is not treated as a MessageHolder, so it is
            // excluded from the shared avatar setup below.
            case TYPE_USER_CARD:
                item = View.inflate(context, R.layout.item_message_user_card, null);
                holder = new UserCardHolder(item);
                item.setTag(holder);
                break;
            // Fallback for type -1: a received-text row, bound later by displayDefault.
            default:
                item = View.inflate(context, R.layout.item_message_receive_text, null);
                holder = new ReceiveTextHolder(item);
                item.setTag(holder);
                break;
        }
        if (item != null) {
            // This exclusion list must match the one in getView: only the remaining types have a
            // MessageHolder with avatar, name and time views.
            if (type != TYPE_NOTIFICATION && type != TYPE_COMPLETE && type != TYPE_SAY_HI && type != TYPE_USER_CARD) {
                item.setTag(holder);
                // The avatar gets the click handler that opens the profile and is drawn round;
                // which user it shows is decided per bind in getView.
                if (((MessageHolder) holder).avatar != null) {
                    ((MessageHolder) holder).avatar.setOnClickListener(onAvatarClick);
                    ((MessageHolder) holder).avatar.setRounded(true);
                }
            }
        }
        return item;
    }

    /**
     * Binds one row: reuses the recycled view when given, runs the kind-specific display method,
     * then for message-bubble types fills avatar, name, delivery status, read ack and timestamp.
     * Every bind resets these parts because the view may still show a different message.
     */
    @Override
    public View getView(int position, View item, ViewGroup parent) {
        final int type = getItemViewType(position);
        // A convertView is only passed from this row type's pool, so its tag always holds the
        // holder type the switch below casts to.
        if (item == null)
            item = createViewForType(type);

        KMessage message = getItem(position);
        MessageHolder holder = null;
        if (type != TYPE_NOTIFICATION && type != TYPE_COMPLETE && type != TYPE_SAY_HI && type != TYPE_USER_CARD) {
            holder = (MessageHolder) item.getTag();
        }
        switch (type) {
            case SEND_TEXT:
            case RECEIVE_TEXT:
                displayText(message, holder);
                break;
            case SEND_IMAGE:
            case RECEIVE_IMAGE:
                displayImage(message, holder);
                break;
            case SEND_VOICE:
            case RECEIVE_VOICE:
                displayVoice(message, holder, position);
                break;
            case TYPE_NOTIFICATION:
                displayNotification(message, item);
                break;
            case SEND_GIF:
            case RECEIVE_GIF:
                displayGif(message, holder);
                break;
            case SEND_STATIC_PHIZ:
            case RECEIVE_STATIC_PHIZ:
                displayStaticPhiz(message, holder);
                break;
            case TYPE_SAY_HI:
                displaySayHi(message, item);
                break;
            case TYPE_USER_CARD:
                // The user card's holder is read separately because it is not a MessageHolder.
                UserCardHolder userCardHolder = (UserCardHolder) item.getTag();
                displayUserCard(message, userCardHolder);
                break;
            default:
                displayDefault(message, holder);
                break;
        }
        if (type != TYPE_NOTIFICATION && type != TYPE_COMPLETE && type != TYPE_SAY_HI && type != TYPE_USER_CARD) {
            holder.avatar.setOnLongClickListener(this);
            // Direction is stored under a key so onAvatarClick can tell a sent row (open own
            // profile) from a received one.
            holder.avatar.setTag(R.id.imageView_avatar, message.getDirect());
            if (message.getDirect() == KMessage.Direct.SEND) {
                displayMsgStatus(message, holder);
                displayUser(holder, message, currentUser);
            } else {
                // Only received rows put the message in the avatar's plain tag; onAvatarClick
                // reads it only for that direction.
                holder.avatar.setTag(message);
                displayUser(holder, message, message.getFromUser());
            }

            // In type-0 conversations a received message still in SENT or RECEIPT state is
            // acknowledged when it is first shown; voice messages are left out of this step.
            if (conversation.getType() == 0) {
                if (message.getDirect() == KMessage.Direct.RECEIVE && (message.getStatus() == KMessage.Status.SENT || message.getStatus() == KMessage.Status.RECEIPT) && type != RECEIVE_VOICE) {
                    // Without a sender no ack goes out, and the row still binds.
                    if (sender != null) {
                        sender.sendAck(message);
                    }
                }
            }

            // Names are shown only when the conversation's "type" attribute is 1 and the message
            // is from someone else; the VISIBLE and GONE branches both run so a recycled row never
            // keeps the old state.
            if (conversation.getAttrInt("type", 0) == 1 && !currentUser.getObjectId().equals(message.getFrom())) {
                holder.name.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.GONE);
            }

            holder.time.setText(Util.autoFormatDate(context, message.getTime()));
            // Time shows only when this message is over three minutes after the previous one; see
            // isShowTime.
            holder.time.setVisibility(isShowTime(position) ? View.VISIBLE : View.GONE);

        }
        return item;
    }

    /**
     * Shows a user's nickname and avatar. With no picture it shows the default avatar and fetches
     * the message's sender in the background; if that user has a picture, it calls itself again,
     * which then takes the first branch and stops. The message is stored in the name's tag so late
     * results can be matched to the row.
     */
    private void displayUser(final MessageHolder holder, final KMessage message, final KUser user) {
        LogUtils.d("Dev-Test", "displayUser - nickName:" + user.getNickName() + " picture:" + user.getPicture());
        holder.name.setText(user.getNickName());
        holder.name.setTag(message);
        if (!TextUtils.isEmpty(user.getPicture())) {
            KImageLoader.load(user.getPicture(), holder.avatar, ImageSize.THUMBNAIL, true);
        } else {
            KImageLoader.load("drawable://" + R.drawable.default_avatar, holder.avatar, ImageSize.THUMBNAIL);
            message.getFromUser(new GetCallback<KUser>() {
                @Override
                public void done(KUser kUser, AVException e) {
                    // The callback redraws only if the row still shows this message; by the time
                    // the fetch returns the view may have been recycled for another message, and
                    // identity comparison with the tag catches that.
                    if (e == null && kUser != null && !TextUtils.isEmpty(kUser.getPicture()) && holder.name.getTag() == message) {
                        displayUser(holder, message, kUser);
                    }
                }
            });
        }
    }

    /**
     * Shows delivery state on sent rows: progress while SENDING, the failed icon for FAILED or
     * NONE, and a read or success icon otherwise. Status icons are hidden in type-1 conversations.
     */
    private void displayMsgStatus(KMessage message, MessageHolder holder) {
        switch (message.getStatus()) {
            case SENDING:
                ((SendHolder) holder).status.setVisibility(View.GONE);
                ((SendHolder) holder).progress.setVisibility(View.VISIBLE);
                break;
            case FAILED:
            case NONE:
                ((SendHolder) holder).progress.setVisibility(View.GONE);
                ((SendHolder) holder).status.setVisibility(View.VISIBLE);
                ((SendHolder) holder).status.setImageResource(R.drawable.message_failed_icon);
                break;
            // READED has no break, so it runs on into the SENT case: progress is hidden, the read
            // icon is kept because the SENT check fails, and visibility follows the conversation
            // type.
            case READED:
                ((SendHolder) holder).status.setVisibility(View.VISIBLE);
                ((SendHolder) holder).status.setImageResource(R.drawable.message_readed_icon);
                ((SendHolder) holder).status.setVisibility(conversation.getType() == 1 ? View.GONE:View.VISIBLE);
            case SENT:
                ((SendHolder) holder).progress.setVisibility(View.GONE);
                if (message.getStatus() == KMessage.Status.SENT) {
                    ((SendHolder) holder).status.setImageResource(R.drawable.message_success_icon);
                }
                ((SendHolder) holder).status.setVisibility(conversation.getType() == 1 ? View.GONE:View.VISIBLE);
                break;
        }
        // A sent HI is bound as a text row but never shows a status icon, whatever its status.
        if (message.getType() == KMessage.Type.HI) {
            ((SendHolder) holder).status.setVisibility(View.GONE);
        }
    }

    /**
     * Used for type -1 rows; it only tags the text view with the message for the long-click
     * handler and sets no text.
     */
    private void displayDefault(KMessage message, MessageHolder holder) {
        ((ReceiveTextHolder) holder).text.setTag(message);
    }

    /**
     * Sets the bubble text and tags the text view with the message so the text long-click listener
     * can find what was pressed.
     */
    private void displayText(KMessage message, MessageHolder holder) {

        if (message.getDirect() == KMessage.Direct.SEND) {
            ((SendTextHolder) holder).text.setText(message.getContent());
            ((SendTextHolder) holder).text.setTag(message);
        } else {
            ((ReceiveTextHolder) holder).text.setText(message.getContent());
            ((ReceiveTextHolder) holder).text.setTag(message);
        }
    }

    /**
     * Sizes the image box from stored dimensions and loads a thumbnail. Sent messages prefer the
     * local file named in "local_image" when it still exists, so a just-sent picture shows without
     * downloading; otherwise the message content is used as the image path.
     */
    private void displayImage(KMessage message, MessageHolder holder) {
        String path = message.getContent();
        if (message.getDirect() == KMessage.Direct.SEND) {
            String localPath = message.getAttrString("local_image");
            if (!TextUtils.isEmpty(localPath)) {
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    path = localPath;
                }
            }
        }
        ImageView imageView;
        if (message.getDirect() == KMessage.Direct.RECEIVE) {
            imageView = ((ReceiveImageHolder) holder).image;
        } else {
            imageView = ((SendImageHolder) holder).image;
        }
        // Both limits start at the same max size; the longer side keeps it and the shorter side is
        // scaled to the image's aspect ratio, then raised to the min size. With max 200 and min
        // 80, a 1000x2000 image gets 100x200; a 2000x400 image would get 200x40, raised to 200x80.
        int imageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.message_image_max_size);
        int imageMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.message_image_max_size);
        // Missing dimension attributes default to the max size, giving a square box at the largest
        // size.
        int imageWidth = message.getAttrInt("imageWidth", imageMaxWidth);
        int imageHeight = message.getAttrInt("imageHeight", imageMaxHeight);
        if (imageHeight > imageWidth) {
            // Math.max(1, ...) stops a stored 0 height or width from causing a divide by zero.
            imageMaxWidth = (imageMaxHeight * imageWidth / Math.max(1, imageHeight));
            if (imageMaxWidth < context.getResources().getDimensionPixelSize(R.dimen.message_image_min_size))
                imageMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.message_image_min_size);
        } else {
            imageMaxHeight = (imageMaxWidth * imageHeight / Math.max(1, imageWidth));
            if (imageMaxHeight < context.getResources().getDimensionPixelSize(R.dimen.message_image_min_size))
                imageMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.message_image_min_size);
        }
        // New layout params are set on every bind because recycled image views keep the size of
        // the previous message.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageMaxWidth, imageMaxHeight));
        imageView.invalidate();
        KImageLoader.load(path, imageView, ImageSize.THUMBNAIL);
        // The message tag is read by onImageClick and the image long-click listener.
        imageView.setTag(message);
    }

    /**
     * Shows a voice bubble's length and a play or stop icon, the stop icon only when the
     * controller is playing this very message, compared by id. The bubble is tagged with its
     * position, and the controller's shared click listener resolves the message from that tag.
     */
    private void displayVoice(KMessage message, MessageHolder holder, int position) {
        if (message.getDirect() == KMessage.Direct.SEND) {
            SendVoiceHolder voiceHolder = (SendVoiceHolder) holder;
            // The "length" attribute is truncated to whole seconds, so 3.7 is shown as "3s"; a
            // missing length shows "0s".
            voiceHolder.tvSecond.setText(Double.valueOf(message.getAttrDouble("length", 0d)).intValue() + "s");
            if (playbackController != null && playbackController.getCurrentMessage() != null && playbackController.getCurrentMessage().getId().equals(message.getId()) && playbackController.isPlaying()) {
                voiceHolder.btnPlay.setImageResource(R.drawable.ic_voice_stop_send);
            } else {
                voiceHolder.btnPlay.setImageResource(R.drawable.ic_voice_play_send);
            }
            voiceHolder.bubble.setTag(position);
            voiceHolder.bubble.setOnClickListener(playbackController.mVoiceClickListenr);
        } else {
            ReceiveVoiceHolder voiceHolder = (ReceiveVoiceHolder) holder;
            voiceHolder.tvSecond.setText(Double.valueOf(message.getAttrDouble("length", 0d)).intValue() + "s");
            // Received voice messages show an unread dot until their status becomes READED;
            // INVISIBLE keeps the layout width steady.
            if (message.getStatus() == KMessage.Status.READED) {
                voiceHolder.ivUnread.setVisibility(View.INVISIBLE);
            } else {
                voiceHolder.ivUnread.setVisibility(View.VISIBLE);
            }

            if (playbackController != null && playbackController.getCurrentMessage() != null && playbackController.getCurrentMessage().getId().equals(message.getId()) && playbackController.isPlaying()) {
                voiceHolder.btnPlay.setImageResource(R.drawable.ic_voice_stop_receive);
            } else {
                voiceHolder.btnPlay.setImageResource(R.drawable.ic_voice_play_receive);
            }
            voiceHolder.bubble.setTag(position);
            voiceHolder.bubble.setOnClickListener(playbackController.mVoiceClickListenr);
        }
    }

    /**
     * Notifications are a single centered text line taken from the message content.
     */
    private void displayNotification(KMessage message, View item) {
        ((TextView) item.findViewById(R.id.text)).setText(message.getContent());
    }

    /**
     * Shows the sender's nickname and a round cover picture from message attributes; tapping the
     * cover opens a full-screen preview of the same picture.
     */
    private void displaySayHi(final KMessage message, View item) {
        String name = message.getAttrString("nickname");
        ((KTextView) item.findViewById(R.id.textView_name)).setText(name);
        SquareImageView ivCover = (SquareImageView) item.findViewById(R.id.imageView_cover);
        ivCover.setRounded(true);
        KImageLoader.load(message.getAttrString("picture"), ivCover, KImageLoader.ImageSize.THUMBNAIL);
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSayHiCoverPreviewDialog(message.getAttrString("picture"));
            }
        });
    }

    /**
     * Shows a built-in animated sticker looked up by the message content in three AppConfig
     * name-to-resource maps. The previous GifDrawable of a recycled view is stopped and recycled
     * first so its animation and native memory are released before the new resource is set. If a
     * name were in more than one map, the last matching map wins.
     */
    private void displayGif(KMessage message, MessageHolder holder) {
        String name = message.getContent();
        if (message.getDirect() == KMessage.Direct.SEND) {
            GifDrawable gifDrawable = (GifDrawable) ((SendGifHolder) holder).gif.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable.recycle();
            }
            if (name != null && AppConfig.gif_kolala.containsKey(name)) {
                ((SendGifHolder) holder).gif.setImageResource(AppConfig.gif_kolala.get(name));
            }
            if (name != null && AppConfig.gif_momoko.containsKey(name)) {
                ((SendGifHolder) holder).gif.setImageResource(AppConfig.gif_momoko.get(name));
            }
            if (name != null && AppConfig.gif_naroro.containsKey(name)) {
                ((SendGifHolder) holder).gif.setImageResource(AppConfig.gif_naroro.get(name));
            }
        } else {
            GifDrawable gifDrawable = (GifDrawable) ((ReceiveGifHolder) holder).gif.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable.recycle();
            }
            if (name != null && AppConfig.gif_kolala.containsKey(name)) {
                ((ReceiveGifHolder) holder).gif.setImageResource(AppConfig.gif_kolala.get(name));
            }
            if (name != null && AppConfig.gif_momoko.containsKey(name)) {
                ((ReceiveGifHolder) holder).gif.setImageResource(AppConfig.gif_momoko.get(name));
            }
            if (name != null && AppConfig.gif_naroro.containsKey(name)) {
                ((ReceiveGifHolder) holder).gif.setImageResource(AppConfig.gif_naroro.get(name));
            }


        }
    }

    /**
     * Shows a static sticker whose resource is looked up by the message content; names not in the
     * map leave the image unchanged.
     */
    private void displayStaticPhiz(KMessage message, MessageHolder holder) {
        String name = message.getContent();

        ImageView staticGif;
        if (message.getDirect() == KMessage.Direct.SEND)
            staticGif = ((SendStaticPhizHolder) holder).phiz;
        else
            staticGif = ((ReceiveStaticPhizHolder) holder).phiz;

        if (!TextUtils.isEmpty(name) && AppConfig.naroro_phizes.containsKey(name)) {
            staticGif.setImageResource(AppConfig.naroro_phizes.get(name));
        }
    }

    /**
     * Builds a user card from the "user" map attribute copied into a fresh KUser. Avatar, name and
     * the click target are set only when that user has an object id, and the card itself is the
     * tag onUserCardClick opens.
     */
    private void displayUserCard(KMessage message, UserCardHolder holder) {
        KUser user = new KUser();
        AVUtils.copyPropertiesFromMapToAVObject((Map) message.getAttr("user"), user);
        if (!TextUtils.isEmpty(user.getObjectId())) {
            KImageLoader.load(user.getPicture(), holder.ivAvatar, KImageLoader.ImageSize.THUMBNAIL);
            holder.card.setTag(user);
            holder.card.setOnClickListener(onUserCardClick);
            holder.tvName.setText(user.getName());
        }
        holder.tvTitle.setText(message.getAttrString("title"));
        // A random line from the resource array is chosen on every bind, so the text can change
        // when the row scrolls back into view.
        holder.tvMessage.setText(userCardMsg[userCardMsgRandom.nextInt(userCardMsg.length)]);

    }

    /**
     * Decides whether a row shows its timestamp. The first row always does; any other row shows it
     * only if more than 180000 ms (three minutes) passed since the message above. For example,
     * 10:00:00 then 10:02:30 hides the second time, while 10:00:00 then 10:03:01 shows it.
     */
    public boolean isShowTime(int position) {
        boolean show = true;
        if (position != 0) {
            // Despite its name, this is the time of the previous item in the list.
            long nextTime = getItem(position - 1).getTime();
            long curTime = getItem(position).getTime();
            if (curTime - nextTime > 3 * 60 * 1000) {
                show = true;
            } else {
                show = false;
            }
        }
        return show;
    }

    /**
     * Dispatches a long click by the pressed view's id to the listener the owner registered for
     * that target. Returning true marks the event consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.text:
                if (textLongClick != null) {
                    consumed = textLongClick.onLongClick(v);
                } else {
                    // With no text listener the long click is still consumed, so nothing else
                    // reacts to it.
                    consumed = true;
                }
                break;
            case R.id.image:
                if (imageLongClick != null) {
                    consumed = imageLongClick.onLongClick(v);
                }
                break;
            case R.id.avatar:
                if (avatarLongClick != null) {
                    consumed = avatarLongClick.onLongClick(v);
                }
                break;
            default:
                break;
        }
        return consumed;
    }

    public void setAvatarLongClick(View.OnLongClickListener avatarLongClick) {
        this.avatarLongClick = avatarLongClick;
    }

    public void setImageLongClick(View.OnLongClickListener imageLongClick) {
        this.imageLongClick = imageLongClick;
    }

    public void setTextLongClick(View.OnLongClickListener textLongClick) {
        this.textLongClick = textLongClick;
    }

    /**
     * Opens the full-size viewer over every image URL the conversation has stored, starting at the
     * tapped one. If the tapped URL is not in that list it is appended so indexOf finds it, and
     * the context must be an Activity for the cast to work.
     */
    private View.OnClickListener onImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> pictures = conversation.getAllImageUrlFromDB();
            KMessage message = (KMessage) v.getTag();
            if (message != null) {
                String url = message.getContent();
                if (!pictures.contains(url)) {
                    pictures.add(url);
                }
                OriginalPictureActivity.start((Activity) context, pictures, pictures.indexOf(url));

            }
        }
    };

    /**
     * Opens the profile of the avatar's user. For sent rows this is the current user. For received
     * rows a KUser is built from the sender id and the message's "nickname" attribute, so the
     * profile screen gets only those two fields.
     */
    private View.OnClickListener onAvatarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KMessage.Direct direct = (KMessage.Direct) (v.getTag(R.id.imageView_avatar));
            KUser user = null;
            if (direct == KMessage.Direct.SEND) {
                user = AVUser.getCurrentUser(KUser.class);
            } else {
                KMessage message = (KMessage) v.getTag();
                user = new KUser();
                user.setObjectId(message.getFrom());
                user.put("nickname", message.getAttrString("nickname"));
            }
            PersonalActivity.start(context, user);
        }
    };

    /**
     * Opens the profile of the user stored on the card by displayUserCard; cards without a user id
     * have no click listener.
     */
    private View.OnClickListener onUserCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KUser user = (KUser) v.getTag();
            if (user != null)
                PersonalActivity.start(context, user);
        }
    };

    /**
     * Shows a picture in a full-screen, borderless dialog. The progress bar is shown while loading
     * and hidden on any outcome, the picture becomes visible only once loading completes, and
     * tapping the picture dismisses the dialog.
     */
    private void showSayHiCoverPreviewDialog(final String cover) {
        final Dialog pictureDialog = new Dialog(context, R.style.KIND_Dialog_NoTitle_NoBackground);
        View view = View.inflate(context, R.layout.item_preview_picture, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView pv = (ImageView) view.findViewById(R.id.picture);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
        // The sharper size is requested here, unlike the thumbnails used in list rows.
        KImageLoader.load(cover, pv, ImageSize.SHARP, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                pb.setVisibility(View.GONE);
                pv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                pb.setVisibility(View.GONE);
            }
        });
        pv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureDialog.dismiss();
            }
        });
        // The window is stretched to fill the screen so the content layout's MATCH_PARENT takes
        // effect.
        pictureDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pictureDialog.setContentView(view);
        pictureDialog.show();
    }

    // Checks whether the id belongs to the customer service account
    private boolean isKefu(long uid) {
        if (AppConfig.DEBUG) {
            return uid == 1148362392607120192L;
        } else {
            return uid == 1148174737307263164L;
        }
    }
}
