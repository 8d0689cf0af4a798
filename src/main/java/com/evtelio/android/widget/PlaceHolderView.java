/*
 * Shows the six seat slots of a chat-room topic, lets the current user claim a free seat, and
 * keeps the slots in step with the server. setTopic matches each hold member to the slot whose
 * 1-based member index it carries; it tags free slots with their seat number and taken slots with
 * the KUser, and onClick branches on that tag. Joining runs through joinChatroom, which marks the
 * seat locally with setJoined and then asks the topic to join. On success it loads history and
 * finishes in doJoined; on error it rolls the seat back with resetJoined. The shared index field
 * carries the chosen seat across these asynchronous steps, and a receiver registered while the
 * view is attached refetches the topic whenever a member joins.
 */
package com.evtelio.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.evtelio.android.Application;
import com.evtelio.android.R;
import com.evtelio.android.activity.DialogueActivity;
import com.evtelio.android.activity.PersonalActivity;
import com.evtelio.android.controller.AccountController;
import com.evtelio.android.controller.IMController;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.model.KConversation;
import com.evtelio.android.model.KMessage;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.model.KUser;
import com.evtelio.android.net.KImageLoader;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.LogUtils;

import java.util.HashMap;
import java.util.List;

public class PlaceHolderView extends RelativeLayout implements View.OnClickListener{

    /**
     * Default slot images in seat order; setTopic and resetJoined index this with seat number
     * minus one, so it must keep as many entries as placeholders.
     */
    static final int[] def_icon = {
            R.drawable.ic_chatroom_placeholder1,
            R.drawable.ic_chatroom_placeholder2,
            R.drawable.ic_chatroom_placeholder3,
            R.drawable.ic_chatroom_placeholder4,
            R.drawable.ic_chatroom_placeholder5,
            R.drawable.ic_chatroom_placeholder6
    };

    /**
     * placeholders and progresses are parallel arrays filled in init from fixed view ids, and slot
     * i holds seat i+1.
     */
    ImageView[] placeholders = new ImageView[6];
    View[] progresses = new View[6];
    android.widget.ImageView face = null;
    TextView tips = null;
    OnHoldListener hold_listener = null;
    OnJoinedListener join_listener = null;
    OnTopicUpdateListener update_listener = null;
    /**
     * Starts as an empty topic so that the methods reading it don't meet null before setTopic is
     * first called.
     */
    KTopic topic = new KTopic();
    /**
     * Seat chosen by the join in progress, 1-based; 0 means no seat, and the join flow sets it
     * back to 0 after both success and failure.
     */
    int index = 0;
    /**
     * When false, doJoined skips opening DialogueActivity even if chat status is 1; the error path
     * in joinChatroom does not read this flag.
     */
    boolean needJumpToDialogue = true;

    public PlaceHolderView(Context context) {
        super(context);
        init();
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public void setNeedJumpToDialogue(boolean needJumpToDialogue)
    {
        this.needJumpToDialogue = needJumpToDialogue;
    }

    /**
     * Must run before any other method, because all later code indexes placeholders and progresses
     * without null checks.
     */
    private void init(){
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(View.inflate(getContext(), R.layout.view_chatroom_placeholder, null), layoutParams);
        placeholders[0] = (ImageView)findViewById(R.id.holding1);
        placeholders[1] = (ImageView)findViewById(R.id.holding2);
        placeholders[2] = (ImageView)findViewById(R.id.holding3);
        placeholders[3] = (ImageView)findViewById(R.id.holding4);
        placeholders[4] = (ImageView)findViewById(R.id.holding5);
        placeholders[5] = (ImageView)findViewById(R.id.holding6);
        progresses[0] = findViewById(R.id.progress1);
        progresses[1] = findViewById(R.id.progress2);
        progresses[2] = findViewById(R.id.progress3);
        progresses[3] = findViewById(R.id.progress4);
        progresses[4] = findViewById(R.id.progress5);
        progresses[5] = findViewById(R.id.progress6);
        for(ImageView placeholder : placeholders){
            placeholder.setOnClickListener(this);
            // setRounded comes from the ImageView type in this package, not
            // android.widget.ImageView, which face uses instead.
            placeholder.setRounded(true);
        }
        face = (android.widget.ImageView)findViewById(R.id.zebra_face);
        ((AnimationDrawable)face.getDrawable()).start();
        tips = (TextView)findViewById(R.id.tips);
    }

    /**
     * Refetches the topic on each member-joined broadcast, so the slots also show seats taken by
     * other users.
     */
    private BroadcastReceiver cmd_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTopic();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the receiver alive only while
        // the view is in a window; only senders holding Application.BROADCAST_PERMISSION reach it.
        getContext().registerReceiver(cmd_receiver,new IntentFilter(IMController.ACTION_MEMBER_JOINED), Application.BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(cmd_receiver);
    }

    /**
     * Does nothing on null. For slot i it searches the hold members for memberIndex i+1. For
     * example, a member with index 3 lands in placeholders[2], while slot 0 with no match gets tag
     * 1 and def_icon[0]. If two members share an index, the first in list order wins.
     */
    public void setTopic(KTopic topic){
        if(topic != null){
            this.topic = topic;
            for(int m=0;m<topic.getHoldMembers().size();m++){
                KUser mem = topic.getHoldMembers().get(m);
                LogUtils.d("PlaceHolder", "objectId:"+mem.getObjectId()+" picture:"+mem.getPicture()+" index:"+mem.getMemberIndex());
            }
            for (int i = 0;i<placeholders.length;i++){
                KUser member = null;
                for(int m=0;m<topic.getHoldMembers().size();m++){
                    KUser mem = topic.getHoldMembers().get(m);
                    if(mem.getMemberIndex() == i+1){
                        member = mem;
                        break;
                    }
                }
                topic.getConversation().save();
                if(member == null){
                    placeholders[i].setTag(i+1);
                    placeholders[i].setImageResource(def_icon[i]);
                }else{
                    placeholders[i].setTag(member);
                    KImageLoader.load(member.getPicture(), placeholders[i], KImageLoader.ImageSize.THUMBNAIL);
                }
            }
            // Status 0 shows 6 minus the member count as seats still needed, for example 4 members
            // gives 2; any other status shows the member count itself.
            if(topic.getChatStatus() == 0){
                tips.setText("还需要"+(6-topic.getMemberCount())+"位小伙伴");
            }else{
                tips.setText("已经有"+topic.getMemberCount()+"位小伙伴");
            }
        }
    }

    /**
     * Returns false with a toast when the user already holds a seat. Otherwise it returns true
     * and, only for index > 0, shows that seat's spinner, adds the user with that index to the
     * hold members and redraws. Index 0, from joinChatroom(), returns true without touching any
     * slot.
     */
    public boolean setJoined(int index,KUser user){
        boolean result = true;
        if(topic.hasJoined(user)){
            // The toast wording depends on whether the user is the current user or someone else.
            KToast.showToastText(getContext(), (Application.getInstance().getCurrentUser().getObjectId().equals(user.getObjectId()) ? "你":"好友")+"已经在聊天室啦");
            result = false;
        }else{
            if(index > 0){
                progresses[index-1].setVisibility(View.VISIBLE);
                user.setMemberIndex(index);
                topic.getHoldMembers().add(user);
                setTopic(topic);
            }
        }
        return result;
    }

    /**
     * Undoes setJoined for a 1-based seat: hides the spinner, restores the default image, removes
     * the first hold member with that index and redraws. index must lie in 1..6, or the array
     * access throws.
     */
    public void resetJoined(int index){
        progresses[index-1].setVisibility(View.GONE);
        placeholders[index-1].setImageResource(def_icon[index-1]);
        if(topic.getHoldMembers() != null){
            for(int i=0;i<topic.getHoldMembers().size();i++){
                KUser member = topic.getHoldMembers().get(i);
                if(member.getMemberIndex() == index){
                    topic.getHoldMembers().remove(i);
                    break;
                }
            }
        }
        setTopic(topic);
    }
    public void setHoldListener(OnHoldListener listener){
        hold_listener = listener;
    }
    public void setJoinListener(OnJoinedListener listener){
        join_listener = listener;
    }

    public void setUpdateTopicListener(OnTopicUpdateListener listener){
        update_listener = listener;
    }


    @Override
    public void onClick(View view) {
        // The tag decides the action: null does nothing, a KUser opens that user's profile, and an
        // Integer is a free seat number.
        if (view.getTag() == null) {
        } else if (view.getTag() instanceof KUser) {
            //点击了好友
            PersonalActivity.start(getContext(), (KUser)view.getTag());
        } else {
            int index = (Integer)view.getTag();
            // A user already in the topic hands the tapped free seat to hold_listener instead of
            // joining again.
            if (topic.hasJoined()) {
                //弹出选项
                if (hold_listener != null) {
                    hold_listener.onHold(index);
                }
            } else {
                joinChatroom(index);
            }
        }
    }

    /**
     * Finishes a successful join after history loads. It hides the spinner and announces the join
     * only if the chosen seat really holds the current user. It then opens the dialogue when
     * status is 1 and needJumpToDialogue is set, notifies join_listener with true, and clears
     * index.
     */
    private void doJoined(){
        if(index > 0){
            progresses[index-1].setVisibility(View.GONE);
        }
        boolean myself = false;
        for(int i=0;i<topic.getHoldMembers().size();i++){
            KUser member = topic.getHoldMembers().get(i);
            //member.getMemberIndex() 从1开始，数组索引从0开始
            if(member.getMemberIndex() == index && Application.getInstance().getCurrentUser().getObjectId().equals(member.getObjectId())){
                //占了自己的位置
                myself = true;
                break;
            }
        }
        if(myself){
            // The broadcast carries the whole topic under the KTopic simple class name and reaches
            // only receivers holding the app's broadcast permission.
            Intent intent = new Intent("Action.TOPIC_JOIN");
            intent.putExtra(KTopic.class.getSimpleName(), topic);
            getContext().sendBroadcast(intent, Application.BROADCAST_PERMISSION);
        }
        if(this.topic.getChatStatus() == 1 && needJumpToDialogue)
        {
            DialogueActivity.start(this.getContext(), this.topic);
        }
        if(join_listener != null){
            join_listener.onJoined(topic, index,true);
        }
        index = 0;
    }

    private void loadHistoryMessage(final KTopic topic){
        // Loads up to 20 older messages and imports only those whose direction is not SEND;
        // doJoined runs on both success and error, so a failed history load still completes the
        // join.
        topic.getConversation().loadMoreMessageInBackground(20, new KConversation.MessageCallback() {

            @Override
            public void done(List<KMessage> messages, Exception error) {
                if(error == null){
                    for(KMessage message : messages){
                        if(message.getDirect() != KMessage.Direct.SEND) {
                            topic.getConversation().importMessage(message);
                        }
                    }
                }
                doJoined();
            }

        });
    }




    /**
     * Receives the 1-based number of a free seat tapped by a user who has already joined.
     */
    public interface OnHoldListener{
        void onHold(int index);
    }

    /**
     * joined is true when called from doJoined and false when called from the error path of
     * joinChatroom.
     */
    public interface OnJoinedListener{
        void onJoined(KTopic topic, int index,boolean joined);
    }

    public interface OnTopicUpdateListener{
        void onTopicUpdate(KTopic topic,boolean closed);
    }

    /**
     * Joins without a seat; index 0 skips both the local slot marking and the rollback.
     */
    public void joinChatroom() {
        joinChatroom(0);
    }

    /**
     * Finds the first user_card message whose embedded user has the account's oid, then removes
     * and re-adds it so that it moves to the end of the conversation. Messages whose user JSON
     * parses to null are skipped, and nothing changes when no such card is found.
     */
    private void moveMyCardToBottom() {
        EMConversation emConversation = EMChatManager.getInstance().getConversation(this.topic.getObjectId());
        EMMessage foundUserCardMsg = null;
        for(EMMessage emMessage : emConversation.getAllMessages()) {
            if(!emMessage.getStringAttribute("sub_type", "").equalsIgnoreCase("user_card")) {
                continue;
            }
            String userJson = emMessage.getStringAttribute("user", "");
            Gson gson = JsonProcessor.getJsonParser(User.class);
            User messageUser = gson.fromJson(userJson, User.class);
            if(messageUser == null) {
                continue;
            }
            if(messageUser.getOid() == AccountController.getAccountOid()) {
                foundUserCardMsg = emMessage;
                break;
            }
        }
        if(foundUserCardMsg != null) {
            emConversation.removeMessage(foundUserCardMsg.getMsgId());
            emConversation.addMessage(foundUserCardMsg);
        }
    }

    public void joinChatroom(int index){
        // Joins as the signed-in AVUser read as a KUser.
        joinChatroom(index, AVUser.getCurrentUser(KUser.class));
    }

    public void joinChatroom(int index, KUser currentUser) {
        // index is stored first because the callbacks below read this.index; the server join is
        // attempted only when setJoined accepts the user.
        this.index = index;
        if(setJoined(index, currentUser)){
            topic.join(index, currentUser, new KTopic.KTopicCallback() {
                @Override
                public void done(KTopic topic, AVException e) {
                    if (e == null) {
                        // On success the server's topic replaces the local one, the slots are
                        // redrawn, and history loading then leads into doJoined.
                        PlaceHolderView.this.topic = topic;
                        setTopic(PlaceHolderView.this.topic);
                        loadHistoryMessage(PlaceHolderView.this.topic);
                    } else {
                        // Code 20002 gets its own toast and, when chat status is 1, opens the
                        // dialogue directly; every other code gets the seat-taken toast.
                        switch (e.getCode()) {
                            case 20002:
                                KToast.showToastText(getContext(), "你已经加入聊天室了...", 999);
                                if(PlaceHolderView.this.topic.getChatStatus() == 1) {
                                    DialogueActivity.start(PlaceHolderView.this.getContext(), PlaceHolderView.this.topic);
                                }
                                break;
                            default:
                                e.printStackTrace();
                                KToast.showToastText(getContext(), "位置已被占了哦...", 999);
                        }
                        // After any error the topic is refetched, the optimistic seat is rolled
                        // back, the listener is told false, and index is cleared.
                        refreshTopic();
                        if (PlaceHolderView.this.index > 0){
                            resetJoined(PlaceHolderView.this.index);
                        }
                        if (join_listener != null) {
                            join_listener.onJoined(PlaceHolderView.this.topic, PlaceHolderView.this.index, false);
                        }
                        PlaceHolderView.this.index = 0;
                    }
                }
            });
        }
    }

    /**
     * Calls the topicDetail cloud function with the topic id, merges the returned map into the
     * existing topic object and redraws. Errors are only printed, and a null result without an
     * error is ignored.
     */
    private void refreshTopic(){
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("topicId", PlaceHolderView.this.topic.getObjectId());
        }};
        AVCloud.callFunctionInBackground("topicDetail", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if(e == null && o != null) {
                    // The unchecked cast assumes the function returns a map; any other result type
                    // throws ClassCastException.
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    PlaceHolderView.this.topic.setDataFromMap(result);
                    setTopic(PlaceHolderView.this.topic);
                } else if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

}
