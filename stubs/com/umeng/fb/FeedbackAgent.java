/* Stand-in for Umeng feedback's FeedbackAgent (com.umeng.fb): Umeng's feedback service and its conversation
 * screen can't be had, so startFeedbackActivity() lets the user send the feedback through any app that can
 * send text (a chooser over ACTION_SEND), with the app's name in the subject. */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        String app = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, app + " 意见反馈");
        Intent chooser = Intent.createChooser(send, "意见反馈");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
