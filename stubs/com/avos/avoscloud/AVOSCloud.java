/* Stand-in for LeanCloud's AVOSCloud (com.avos.avoscloud): initialize loads the in-process store from the app's files
 * folder (seeding the server's topic tags when it has none); SMS codes are made per phone, logged (tag "AVOSCloud") in
 * place of a text message, and checked. */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AVOSCloud {
    public static Context applicationContext;
    private static final Map<String, String> smsCodes = new HashMap<>();

    public static void initialize(Context context, String applicationId, String clientKey) {
        synchronized (AVStore.class) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            AVStore.load(applicationContext);
            try {
                CloudFunctionsTopic.tags();
            } catch (AVException e) {
                Log.e("AVOSCloud", "cannot seed tags", e);
            }
            AVUser.current = null;
            AVUser.currentLoaded = false;
            AVQuery.cached.clear();
            smsCodes.clear();
        }
    }

    /** Runs a callback on the main thread, as the SDK delivers them. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void requestSMSCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        synchronized (AVStore.class) {
            smsCodes.put(phone, code);
        }
        Log.i("AVOSCloud", "SMS code for " + phone + ": " + code);
        if (callback != null) post(new Runnable() {
            public void run() {
                callback.done(null);
            }
        });
    }

    /** Succeeds once for the last code requested for the phone; otherwise error 603. */
    public static void verifyCodeInBackground(String code, String mobilePhoneNumber, final AVMobilePhoneVerifyCallback callback) {
        AVException error = null;
        synchronized (AVStore.class) {
            if (code != null && code.equals(smsCodes.get(mobilePhoneNumber))) smsCodes.remove(mobilePhoneNumber);
            else error = new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
        }
        final AVException e = error;
        if (callback != null) post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
