package com.evtelio.android.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Http 把响应写入临时文件后以文件路径回调；这里读出响应内容（UTF-8），删除临时文件，
 * 再把内容交给调用方。
 */
public class ApiCallback implements HttpCallback {

    private final HttpCallback callback;

    public ApiCallback(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTimeout() {
        if (callback != null) {
            callback.onTimeout();
        }
    }

    @Override
    public void onProgress(float percentage) {
        if (callback != null) {
            callback.onProgress(percentage);
        }
    }

    @Override
    public void onComplete(int code, String fileName) {
        String body;
        File file = new File(fileName);
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            body = out.toString("UTF-8");
        } catch (Exception e) {
            onError(e);
            return;
        } finally {
            file.delete();
        }
        if (callback != null) {
            callback.onComplete(code, body);
        }
    }

    @Override
    public void onError(Exception error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
