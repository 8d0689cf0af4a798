/* Stand-in for the Getui download SDK's SdkDownLoader (com.igexin.download): downloads a file over HTTP on a worker
 * thread into the download folder (set as a path like "/libs/tmp/", taken under the app's external files folder,
 * where an app may write), as <name>.apk, or <name>.patch for a differential update, telling the callback of the
 * progress (at most twice a second) and of the end. Task ids keep counting across restarts. */
package com.igexin.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SdkDownLoader {

    private static SdkDownLoader instance;

    private final Context context;
    private String downloadDir = "/";
    private IDownloadCallback callBack;

    private SdkDownLoader(Context context) {
        this.context = context;
    }

    public static synchronized SdkDownLoader getInstantiate(Context context) {
        if (instance == null) {
            instance = new SdkDownLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public IDownloadCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(IDownloadCallback callBack) {
        this.callBack = callBack;
    }

    public synchronized int newTask(String url, String name, String logo, boolean isDiff) {
        SharedPreferences sp = context.getSharedPreferences("igexin_download", Context.MODE_PRIVATE);
        final DownloadInfo info = new DownloadInfo();
        info.mId = sp.getInt("next_id", 1);
        sp.edit().putInt("next_id", info.mId + 1).commit();
        File root = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        info.mUri = url;
        info.mFileName = new File(new File(root, downloadDir), name + (isDiff ? ".patch" : ".apk")).getPath();
        info.mHint = name;
        info.mData6 = logo;
        new Thread() {
            @Override
            public void run() {
                download(info);
            }
        }.start();
        return info.mId;
    }

    private void download(DownloadInfo info) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.mUri).openConnection();
            info.mTotalBytes = connection.getContentLength();
            info.mStatus = Downloads.STATUS_RUNNING;
            File file = new File(info.mFileName);
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long reported = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    info.mCurrentBytes += n;
                    if (System.currentTimeMillis() - reported > 500) {
                        reported = System.currentTimeMillis();
                        report(info);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            info.mStatus = Downloads.STATUS_SUCCESS;
        } catch (IOException e) {
            info.mStatus = Downloads.STATUS_ERROR;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        report(info);
    }

    private void report(DownloadInfo info) {
        if (callBack != null) {
            callBack.update(info);
        }
    }
}
