package com.evtelio.android.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.evtelio.android.AppConfig;
import com.evtelio.android.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 上传本地文件（经 LeanCloud 文件服务 AVFile），以及本地图片路径的处理
 */
public class QiniuUpload {

    /**
     * 依次上传本地文件，全部完成后才返回，并回调 onComplete(200, 上传后的 URL 数组 JSON)，顺序与输入一致。
     * 保存结果在主线程回调，所以只能在后台线程调用（ApiLoader.post 在后台任务中调用）。
     */
    public static void doUpload(Context context, ArrayList<String> localPaths, HttpCallback callback) {
        ArrayList<String> urls = new ArrayList<String>();
        try {
            for (String path : localPaths) {
                File file = new File(getUploadPath(context, path));
                AVFile avFile = AVFile.withFile(file.getName(), file);
                final CountDownLatch latch = new CountDownLatch(1);
                final AVException[] error = new AVException[1];
                avFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        error[0] = e;
                        latch.countDown();
                    }
                });
                latch.await();
                if (error[0] != null) {
                    throw error[0];
                }
                urls.add(avFile.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(200, new Gson().toJson(urls));
        }
    }

    /**
     * 解码缩放倍数（2 的幂），使图片缩到 maxWidth x maxHeight 以内
     */
    public static int getOptInSampleSize(int outWidth, int outHeight, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sampleSize;
        }
        while (outWidth / sampleSize > maxWidth || outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * 图片 URI 对应的本地文件路径；content:// 查不到文件路径时返回 null
     */
    public static String getRealPathFromUri(Context context, String uriString) {
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uriString;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 要上传的本地文件路径；content:// 没有文件路径时先复制到临时目录
     */
    public static String getUploadPath(Context context, String picUri) {
        String path = getRealPathFromUri(context, picUri);
        if (path != null) {
            return path;
        }
        File copy = new File(AppConfig.getTempDir(), Util.md5(picUri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(picUri));
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
        return copy.getAbsolutePath();
    }
}
