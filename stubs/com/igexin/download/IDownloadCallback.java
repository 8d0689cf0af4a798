/* Stand-in for the Getui download SDK's download callback (com.igexin.download): told of each task's progress and
 * of its end (DownloadInfo.mStatus). The increment service's DownloadHandler is the one the app sets. */
package com.igexin.download;

public interface IDownloadCallback {

    void update(DownloadInfo info);
}
