/* Stand-in for the Getui increment module's DownloadHandler (com.igexin.increment.service): the handler the download
 * SDK reports its downloads to. The stand-in SdkDownLoader fetches nothing, so no report comes. */
package com.igexin.increment.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

class DownloadHandler extends Handler {

    DownloadHandler(Context context) {
        super(Looper.getMainLooper());
    }
}
