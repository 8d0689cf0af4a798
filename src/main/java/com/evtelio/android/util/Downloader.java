package com.evtelio.android.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定目录，回调在主线程
 */
public class Downloader {

    public interface DownloadListener {
        void prepera();

        void start(int fileSize);

        void progress(int loadedBytes);

        void success(String filePath);

        void failed(String error);
    }

    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Downloader(DownloadListener listener) {
        this.listener = listener;
    }

    public void down(final File dir, final String url) {
        listener.prepera();
        new Task() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String name = Uri.parse(url).getLastPathSegment();
                    if (name != null) {
                        name = new File(name).getName();
                    }
                    if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                        name = Util.md5(url);
                    }
                    dir.mkdirs();
                    final File file = new File(dir, name);

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    final int size = conn.getContentLength();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.start(size);
                        }
                    });

                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    int loaded = 0;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        loaded += len;
                        final int current = loaded;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.progress(current);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.success(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.failed("下载失败：" + e.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.execute();
    }
}
