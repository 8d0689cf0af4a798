package com.evtelio.android;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用配置：开关、官方账号、表情、目录
 */
public final class AppConfig {

    /**
     * 调试模式（测试服务器、日志）
     */
    public static final boolean DEBUG = false;

    /**
     * Android 5.0 及以上才有的效果（水波纹等）
     */
    public static final boolean PANDORA_BOX = Build.VERSION.SDK_INT >= 21;

    /**
     * KIND 官方账号：名称 → objectId
     * naroro：KIND管家（系统消息）；kolala：KIND小客服
     */
    public static final Map<String, String> KIND_IDS = new HashMap<String, String>() {
        {
            put("naroro", "553f6922e4b05de5f83764b3");
            put("kolala", "5541c6c6e4b05de5f839fae9");
        }
    };

    /**
     * GIF 表情：消息内容 → 图片
     */
    public static final LinkedHashMap<String, Integer> gif_kolala = new LinkedHashMap<String, Integer>() {
        {
            put("kolala_01", R.drawable.gif_kolala_01);
            put("kolala_02", R.drawable.gif_kolala_02);
            put("kolala_03", R.drawable.gif_kolala_03);
            put("kolala_04", R.drawable.gif_kolala_04);
        }
    };

    public static final LinkedHashMap<String, Integer> gif_momoko = new LinkedHashMap<String, Integer>() {
        {
            put("momoko_01", R.drawable.gif_momoko_01);
            put("momoko_02", R.drawable.gif_momoko_02);
            put("momoko_03", R.drawable.gif_momoko_03);
            put("momoko_04", R.drawable.gif_momoko_04);
        }
    };

    public static final LinkedHashMap<String, Integer> gif_naroro = new LinkedHashMap<String, Integer>() {
        {
            put("naroro_01", R.drawable.gif_naroro_01);
            put("naroro_02", R.drawable.gif_naroro_02);
            put("naroro_03", R.drawable.gif_naroro_03);
            put("naroro_04", R.drawable.gif_naroro_04);
        }
    };

    /**
     * 静态表情：消息内容 → 图片
     */
    public static final LinkedHashMap<String, Integer> naroro_phizes = new LinkedHashMap<String, Integer>() {
        {
            put("naroro_phiz_01", R.drawable.phiz_naroro_01);
            put("naroro_phiz_02", R.drawable.phiz_naroro_02);
            put("naroro_phiz_03", R.drawable.phiz_naroro_03);
            put("naroro_phiz_04", R.drawable.phiz_naroro_04);
        }
    };

    /**
     * 黄脸表情（键盘顺序）：文字 → 图片
     */
    public static final LinkedHashMap<String, Integer> yellow_zh = new LinkedHashMap<String, Integer>() {
        {
            put("[微笑]", R.drawable.phiz_yellow_01);
            put("[撇嘴]", R.drawable.phiz_yellow_02);
            put("[色]", R.drawable.phiz_yellow_03);
            put("[发呆]", R.drawable.phiz_yellow_04);
            put("[得意]", R.drawable.phiz_yellow_05);
            put("[流泪]", R.drawable.phiz_yellow_06);
            put("[害羞]", R.drawable.phiz_yellow_07);
            put("[闭嘴]", R.drawable.phiz_yellow_08);
            put("[睡]", R.drawable.phiz_yellow_09);
            put("[大哭]", R.drawable.phiz_yellow_10);
            put("[尴尬]", R.drawable.phiz_yellow_11);
            put("[发怒]", R.drawable.phiz_yellow_12);
            put("[调皮]", R.drawable.phiz_yellow_13);
            put("[呲牙]", R.drawable.phiz_yellow_14);
            put("[惊讶]", R.drawable.phiz_yellow_15);
            put("[难过]", R.drawable.phiz_yellow_16);
            put("[酷]", R.drawable.phiz_yellow_17);
            put("[冷汗]", R.drawable.phiz_yellow_18);
            put("[抓狂]", R.drawable.phiz_yellow_19);
            put("[吐]", R.drawable.phiz_yellow_20);
        }
    };

    private static String cacheDir;
    private static String tempDir;
    private static String thumbDir;
    private static String imageDir;
    private static String cameraDir;

    /**
     * 创建应用目录。缓存类目录（图片缓存、临时、缩略图）都放在同一个父目录下，
     * 清除缓存时删除该父目录后再调用本方法重建。
     */
    public static void init(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        cacheDir = mkdirs(new File(root, "image"));
        tempDir = mkdirs(new File(root, "temp"));
        thumbDir = mkdirs(new File(root, "thumb"));
        imageDir = mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KIND"));
        cameraDir = mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "KIND"));
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 图片缓存目录
     */
    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * 临时文件目录（下载等）
     */
    public static String getTempDir() {
        return tempDir;
    }

    /**
     * 缩略图目录
     */
    public static String getThumbDir() {
        return thumbDir;
    }

    /**
     * 保存图片的目录
     */
    public static String getImageDir() {
        return imageDir;
    }

    /**
     * 拍照目录
     */
    public static String getCameraDir() {
        return cameraDir;
    }
}
