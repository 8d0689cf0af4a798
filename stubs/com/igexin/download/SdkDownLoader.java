/* Stand-in for the Getui download SDK's SdkDownLoader (com.igexin.download): its download service can't be had. A new
 * task gets the next id, as the increment module keys its dialog and app-info rows on it; nothing is fetched, so the
 * callback handler set here is never told of progress. */
package com.igexin.download;

import android.content.Context;
import android.os.Handler;

public class SdkDownLoader {

    private static SdkDownLoader instance;

    private Handler callBack;
    private int lastId;

    public static synchronized SdkDownLoader getInstantiate(Context context) {
        if (instance == null) {
            instance = new SdkDownLoader();
        }
        return instance;
    }

    /** Nothing is fetched, so there is nothing to put in the folder. */
    public void setDownloadDir(String dir) {
    }

    public synchronized int newTask(String url, String name, String logo, boolean isDiffUpdate) {
        return ++lastId;
    }

    public Handler getCallBack() {
        return callBack;
    }

    public void setCallBack(Handler callBack) {
        this.callBack = callBack;
    }
}
