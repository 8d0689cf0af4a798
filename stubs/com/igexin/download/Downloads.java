/* Stand-in for the Getui download SDK's Downloads (com.igexin.download): the content address the SDK's download
 * provider is named by (set by the host app) and the task states of DownloadInfo.mStatus. */
package com.igexin.download;

public class Downloads {

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_ERROR = 491;

    public static String contentUrl;

    public static void setContentUrl(String url) {
        contentUrl = url;
    }
}
