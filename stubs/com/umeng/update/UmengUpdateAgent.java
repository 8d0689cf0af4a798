/* Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update): Umeng's update server can't be had, so every
 * check answers "no update" (UpdateStatus.No), or UpdateStatus.NoneWifi when the check is limited to Wi-Fi and
 * the device is not on Wi-Fi, through the listener the app set, on the main thread as the SDK does. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        check(context, updateOnlyWifi);
    }

    public static void forceUpdate(Context context) {
        check(context, false);
    }

    public static void silentUpdate(Context context) {
        check(context, true);
    }

    private static void check(Context context, boolean onlyWifi) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        final int status = onlyWifi && !wifi ? UpdateStatus.NoneWifi : UpdateStatus.No;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(status, new UpdateResponse(false, null));
                }
            }
        });
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setMessage(response.path)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogListener != null) dialogListener.onClick(UpdateStatus.Update);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogListener != null) dialogListener.onClick(UpdateStatus.NotNow);
                    }
                })
                .show();
    }
}
