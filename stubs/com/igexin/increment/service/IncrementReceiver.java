/* Stand-in for the Getui increment module's IncrementReceiver (com.igexin.increment.service): the update
 * notification's intent (it opens IncrementActivity with the update's extras), the dialog's pause/run of a download
 * (the download SDK is a stand-in that fetches nothing, so only the dialog changes) and its install of a downloaded
 * package (the system installer, when the request carries the service's verify code). */
package com.igexin.increment.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.igexin.increment.activity.IncrementActivity;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.Consts;
import com.igexin.increment.util.DownloadUtil;
import com.igexin.increment.view.IncrementDialogView;

import java.io.File;

class IncrementReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.igexin.download.action.notify.click".equals(intent.getAction())) {
            IncrementDialogView.refreshDownloadSatus(intent.getIntExtra("id", -1), intent.getStringExtra("action"));
        } else if ("install".equals(intent.getStringExtra("action"))
                && intent.getIntExtra("verifyCode", -1) == Consts.verifyCode) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(intent.getStringExtra("filepath"))),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
    }

    PendingIntent getPendingIntent(Context context, AppInfo appInfo, int requestCode) {
        Intent intent = new Intent(context, IncrementActivity.class);
        intent.putExtra("pkgname", appInfo.getPkgName());
        intent.putExtra("name", appInfo.getName());
        intent.putExtra("appIcon", appInfo.getLogo());
        intent.putExtra("url", appInfo.getUrl());
        intent.putExtra("versionName", appInfo.getVersionName());
        intent.putExtra("versionCode", appInfo.getVersionCode());
        intent.putExtra("fullSize", appInfo.getFullSize());
        intent.putExtra("diffSize", appInfo.getDiffSize());
        intent.putExtra("description", appInfo.getDescription());
        intent.putExtra("updateType", appInfo.getUpdateType());
        intent.putExtra("isWifi", DownloadUtil.isWifiConnected(context));
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
