/*
 * Handles the outcome of sending a chat message through the EaseMob SDK. On success, an image
 * message is registered with MessageAdapter's image list; a message counts as an image if its SDK
 * type is IMAGE or its "msg_type" attribute is "image". On both success and error, the given list
 * adapter is refreshed on the activity's UI thread. The one-argument constructor leaves the
 * activity and adapter null, so it refreshes nothing.
 */
package com.evtelio.android.chat;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evtelio.android.adapter.MessageAdapter;

public class SendCallback implements EMCallBack {

    private EMMessage message = null;
    private Activity activity = null;
    private BaseAdapter adapter = null;

    public SendCallback(EMMessage message, Activity activity, BaseAdapter adapter) {
        this.message = message;
        this.adapter = adapter;
        this.activity = activity;
    }

    public SendCallback(EMMessage message) {
        this(message, null, null);
    }

    @Override
    public void onSuccess() {

        // The two image checks run independently of each other. An SDK image message is also
        // fetched asynchronously before it is added.
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMChatManager.getInstance().asyncFetchMessage(message);
            MessageAdapter.addImageToList(activity, message.getFrom(), message);
        }

        if ("image".equals(message.getStringAttribute("msg_type", null))) {
            MessageAdapter.addImageToList(activity, message.getFrom(), message);
        }

        update();

    }

    @Override
    public void onError(int i, String s) {
        update();
    }

    @Override
    public void onProgress(int i, String s) {

    }

    /**
     * notifyDataSetChanged is posted through runOnUiThread because Android adapters must be
     * notified on the UI thread. Nothing happens when the activity is null.
     */
    private void update() {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }

    }

}
