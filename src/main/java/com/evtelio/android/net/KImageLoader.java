package com.evtelio.android.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 按尺寸档加载图片（Universal-Image-Loader，由 ImageLoader.init 配置）。
 * 网络图片按档位请求缩略图（七牛 imageView 参数），本地、content:// 与 drawable:// 原样加载。
 */
public class KImageLoader {

    public enum ImageSize {
        THUMBNAIL(ImageLoader.IMAGE_SIZE_LOW),
        MIDDLE(ImageLoader.IMAGE_SIZE_MID),
        SHARP(ImageLoader.IMAGE_SIZE_BIG * 2),
        ORIGINAL(0);

        private final int width;

        ImageSize(int width) {
            this.width = width;
        }
    }

    private static String getUri(String uri, ImageSize size) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("/")) {
            uri = "file://" + uri;
        }
        return size.width > 0 ? ImageLoader.getSizedUrl(uri, size.width, 0) : uri;
    }

    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    public static void load(String uri, ImageView view, ImageSize size) {
        load(uri, view, size, null, false);
    }

    /**
     * @param reset 先清掉控件上原来的图片
     */
    public static void load(String uri, ImageView view, ImageSize size, boolean reset) {
        load(uri, view, size, null, reset);
    }

    public static void load(String uri, ImageView view, ImageSize size, SimpleImageLoadingListener listener) {
        load(uri, view, size, listener, false);
    }

    private static void load(String uri, ImageView view, ImageSize size, SimpleImageLoadingListener listener, boolean reset) {
        String path = getUri(uri, size);
        if (listener != null && view.getParent() == null) {
            // 只为取得图片而临时创建的控件：不绑定控件，直接加载
            ImageLoader.getLoader().loadImage(path, options().build(), listener);
            return;
        }
        ImageLoader.getLoader().displayImage(path, view, options().resetViewBeforeLoading(reset).build(), listener);
    }

    /**
     * 图片是否已在磁盘缓存中
     */
    public static boolean exist(String uri, ImageSize size) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        File file = ImageLoader.getLoader().getDiskCache().get(getUri(uri, size));
        return file != null && file.exists();
    }

    /**
     * 同步加载（不能在主线程加载网络图片）
     */
    public static Bitmap loadSync(String uri, ImageSize size) {
        return ImageLoader.getLoader().loadImageSync(getUri(uri, size), options().build());
    }
}
