package com.evtelio.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.net.ImageLoader;
import com.evtelio.android.net.QiniuUpload;
import com.evtelio.android.widget.KToast;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtils {

    /**
     * 处理后照片的最大边长
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 把网络图片保存到相册目录
     */
    public static void save(final String imageUrl, final Context context) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Task() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    Bitmap bitmap = ImageLoader.getLoader().loadImageSync(imageUrl);
                    if (bitmap != null) {
                        File file = new File(AppConfig.getImageDir(), "Quan-" + Util.md5(imageUrl) + ".jpg");
                        saved = writeJpeg(bitmap, file, 100);
                        if (saved) {
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            appContext.sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KToast.showToastText(appContext, success ? R.string.has_been_save_to : R.string.error_save_photo, 999);
                    }
                });
            }
        }.execute();
    }

    /**
     * 按 EXIF 方向转正并缩小（最长边不超过 1280），存到临时目录。无法读取图片时返回 null。
     */
    public static File getCorrectPhoto(File photo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = QiniuUpload.getOptInSampleSize(options.outWidth, options.outHeight, MAX_SIZE, MAX_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int degree = readDegree(photo);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File file = new File(AppConfig.getTempDir(), Util.md5(photo.getAbsolutePath() + photo.lastModified()) + ".jpg");
        return writeJpeg(bitmap, file, 85) ? file : null;
    }

    private static int readDegree(File photo) {
        try {
            int orientation = new ExifInterface(photo.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
