/* Stand-in for the Getui increment module's UpdateUtil (com.igexin.increment.util): the app's Getui app id (the
 * PUSH_APPID meta-data of its manifest), an installed package's version code, a file's checksum (MD5, hex) and the
 * time of the last update notification (in the service's preferences). */
package com.igexin.increment.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.increment.service.IncrementService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateUtil {

    public static String getAppid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed package's version code, 0 when it is not installed. */
    public int getVersion(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The MD5 of the file (hex), "" when it can't be read. */
    public static String getCheckSum(Context context, String pkgName, String filePath) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new DigestInputStream(new FileInputStream(filePath), md5);
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public long getNotifyTime() {
        return IncrementService.context.getSharedPreferences("increment", Context.MODE_PRIVATE).getLong("notifyTime", 0);
    }

    public void updateNotifyTime() {
        IncrementService.context.getSharedPreferences("increment", Context.MODE_PRIVATE).edit()
                .putLong("notifyTime", System.currentTimeMillis()).apply();
    }
}
