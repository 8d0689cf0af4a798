/*
 * Stateless helpers for device state: network checks through ConnectivityManager, recursive file
 * counting, sizing and deletion, free external storage, size formatting, dp/px conversion,
 * clipboard copy and a foreground test. The file helpers recurse into subdirectories and call each
 * other; delFolder empties a directory through delAllFile before removing it. getDirSizeMD chooses
 * between the MB and KB formatters.
 */
package com.evtelio.android.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.evtelio.android.Application;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SystemUtil {

    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing
     * ConnectivityManager or a null array falls through to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    {
                        State state = info[i].getState();
                        if (state == State.CONNECTED) {
                            LogUtils.i("Network State", "网络不可用");
                            return true;
                        }
                    }
                }
            }
        }
        LogUtils.w("Network State", "没有网络连接");
        return false;
    }

    /**
     * CONNECTING also counts as available. A SecurityException shows a toast, and a
     * NullPointerException, for example when no Wi-Fi network info is reported, is swallowed; both
     * cases return false.
     */
    public static boolean isWifiAvailable(Context context) {
        try {
            State sWifi =
                    ((ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (sWifi == State.CONNECTED || sWifi == State.CONNECTING) {
                LogUtils.i("Network State", "WIFI");
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(context, "      o(>\ufe4f<)o      \n网络状态权限获取受阻", Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Same logic as isWifiAvailable, applied to TYPE_MOBILE.
     */
    public static boolean isGPRSAvailable(Context context) {
        try {
            State sWifi =
                    ((ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE))
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (sWifi == State.CONNECTED || sWifi == State.CONNECTING) {
                LogUtils.i("Network State", "GPRS");
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(context, "      o(>\ufe4f<)o      \n网络状态权限获取受阻", Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts entries below file without counting the directories themselves: each subdirectory
     * adds its recursive count, then subtracts one for itself. A folder holding a.txt and sub/
     * with b.txt and c.txt gives 2 + 2 - 1 = 3. A missing path gives 0.
     */
    public static long getFileCount(File file) {
        long fileCount = 0;
        if (file.exists()) {
            File files[] = file.listFiles();
            fileCount = files.length;
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileCount = fileCount + getFileCount(files[i]);
                    fileCount--;
                }
            }
        }
        return fileCount;
    }

    /**
     * Deletes every file under dir and, via delFolder, every subdirectory, but keeps dir itself.
     * Returns false for a missing or non-directory dir. Otherwise it returns true only if a
     * subdirectory was met, so a folder holding only files returns false even though the files
     * were deleted.
     */
    public static boolean delAllFile(File dir) {
        boolean bea = false;
        String path = dir.getAbsolutePath();
        if (!dir.exists()) {
            return bea;
        }
        if (!dir.isDirectory()) {
            return bea;
        }
        String[] tempList = dir.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when the absolute path already ends with one, as with a
            // root path.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delFolder(temp);
                bea = true;
            }
        }
        return bea;
    }

    /**
     * Empties dir first, since File.delete fails on a non-empty directory, then removes it;
     * exceptions are printed and swallowed.
     */
    public static void delFolder(File dir) {
        try {
            delAllFile(dir);
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths recursively, and each subdirectory also adds the length File reports for
     * the directory entry itself. A null or non-directory argument gives 0.
     */
    public static long getDirSize(File f) {
        long size = 0;
        if ((f != null) && (f.isDirectory())) {
            File[] flist = f.listFiles();
            for (File file : flist) {
                if (file.isFile()) {
                    size = size + file.length();
                } else if (file.isDirectory()) {
                    size = size + file.length();
                    size = size + getDirSize(file);
                }
            }
        }
        return size;
    }

    /**
     * The arithmetic is done in long, so the result is whole megabytes: 4096-byte blocks with 1000
     * available give 4,096,000 / 1024 / 1024 = 3, not 3.9. An unmounted card leaves both values at
     * 0 and returns 0.
     */
    public static double readSDCardFreeSpace() {
        long blockSize = 0;
        long availableBlocks = 0;
        String dir = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(dir)) {
            File SDCardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(SDCardDir.getPath());
            blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            availableBlocks = sf.getAvailableBlocks();
            LogUtils.d("", "block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:" + blockSize * blockCount / 1024 + "KB");
            LogUtils.d("", "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableBlocks * blockSize / 1024 / 1024 + "MB");
        }

        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * The threshold is 1,000,000 bytes while the conversion divides by 1,048,576. So 1,500,000
     * bytes gives "1.43 mb" and 500,000 gives "488.28 kb".
     */
    public static String getDirSizeMD(File f) {
        long size = getDirSize(f);
        if (size > 1000000) {
            return byte2MB(size);
        } else {
            return byte2KB(size);
        }
    }

    public static String byte2MB(long size) {

        double mm = (double) (size + 0.0) / (1024 * 1024);
        DecimalFormat df = new DecimalFormat("0.00");
        String filesize = df.format(mm);
        return filesize + " mb";
    }

    public static String byte2KB(long size) {
        double kk = (double) (size + 0.0) / 1024;
        DecimalFormat df = new DecimalFormat("0.00");
        String filesize = df.format(kk);
        return filesize + " kb";
    }


    /**
     * Multiplies by scaledDensity, which includes the user's font scale: with a scale of 2.0, 16
     * becomes 32. px2dp divides by the same factor, so the two are inverses.
     */
    public static float dp2px(float dpValue) {
        final float scale = Application.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return dpValue * scale;
    }


    public static float px2dp(float pxValue) {
        final float scale = Application.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return pxValue / scale;
    }

    public static void copyContent(Context context, String content) {
        // API level 11 and above use the content ClipboardManager with an unlabeled plain-text
        // ClipData; older levels use the text clipboard.
        if (Build.VERSION.SDK_INT > 10) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, content));
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        }
    }

    /**
     * Finds the process named after the package and reports background when its importance is
     * anything but IMPORTANCE_FOREGROUND. If no such process is listed, it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                LogUtils.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtils.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    LogUtils.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
