/* Stand-in for the Getui download SDK's DownloadInfo (com.igexin.download): the state of one download task,
 * with the members com.igexin.download.Utils reads. mHint is the app name, mData6 its logo URL; mNotify stays
 * true until the first progress notification has rung. */
package com.igexin.download;

public class DownloadInfo {

    public int mId;
    public String mHint;
    public String mData6;
    public boolean mNotify = true;
    public long mCurrentBytes;
    public long mTotalBytes;
}
