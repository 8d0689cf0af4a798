/* Stand-in for LeanCloud's AVCloud (com.avos.avoscloud): runs the cloud function from CloudFunctions in process and
 * delivers its result, as the SDK decodes the server's JSON answer, on the main thread. */
package com.avos.avoscloud;

import java.util.Map;

public class AVCloud {
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        Object result = null;
        AVException error = null;
        try {
            result = AVStore.viaJson(CloudFunctions.call(name, (Map<String, Object>) params));
        } catch (AVException e) {
            error = e;
        } catch (RuntimeException e) {
            // a failing cloud function answers as the server does: error 141
            e.printStackTrace();
            error = new AVException(AVException.SCRIPT_ERROR, e.toString());
        }
        final T r = (T) result;
        final AVException e = error;
        if (callback != null) AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(r, e);
            }
        });
    }
}
