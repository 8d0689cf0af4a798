/*
 * Checks for a new app version in two ways. updateFromServer asks the app's check_update service;
 * if that reports a forced update, it shows a dialog that cannot be cancelled, and otherwise, or
 * when the request fails, it falls back to the Umeng update agent. The private constructor
 * configures the agent once to check only on Wi-Fi and not to pop up by itself. Its results arrive
 * in updateListener, which shows the agent's dialog when an update exists, or a toast when none
 * does and toastNoNewVersion is set. A forced update's positive button downloads the APK into the
 * temp directory and opens the package installer; the negative button finishes the activity and
 * calls the logout endpoint.
 */
package com.evtelio.android.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;
import com.evtelio.android.data.bean.Result;
import com.evtelio.android.data.bean.Update;
import com.evtelio.android.data.bean.User;
import com.evtelio.android.trigger.ObstructionTrigger;
import com.evtelio.android.util.Downloader;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.widget.KToast;
import com.umeng.common.Log;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;

public class UpdateContronller {

    private Context mContext;
    /**
     * Read by updateListener when no update is found. It is false by default, so checks show no
     * toast unless a caller turns it on.
     */
    private boolean toastNoNewVersion = false;

    private static UpdateContronller controller;
    /**
     * Optional listener that downloadListener forwards each Umeng download event to. silentUpdate
     * sets it, and it is kept for later calls.
     */
    private UmengDownloadListener extendDownloadListener = null;

    private UpdateContronller(Context context) {
        this.mContext = context;

        Log.LOG = false;
        UmengUpdateAgent.setUpdateOnlyWifi(true); // 目前我们默认在Wi-Fi接入情况下才进行自动提示更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(updateListener);
        UmengUpdateAgent.setDownloadListener(downloadListener);
        UmengUpdateAgent.setDialogListener(dialogButtonListener);
    }

    public static UpdateContronller getInstance(Context context) {
        if (controller == null) {
            controller = new UpdateContronller(context);
        }
        // The context is replaced on every call, even when the instance already exists, so dialogs
        // and toasts use the latest caller's context. The agent listeners are registered only
        // once, in the constructor.
        controller.mContext = context;
        return controller;
    }

    public void update() {
        UmengUpdateAgent.update(mContext);
    }

    public void forceUpdate() {
        UmengUpdateAgent.forceUpdate(mContext);
    }

    /***
     * 启动静默更新
     */
    public void silentUpdate(UmengDownloadListener downloadListener) {
        // Stored before the call so that events from this silent update reach the given listener;
        // passing null stops the forwarding.
        this.extendDownloadListener = downloadListener;
        UmengUpdateAgent.silentUpdate(mContext);
    }

    UmengDialogButtonListener dialogButtonListener = new UmengDialogButtonListener() {
        @Override
        public void onClick(int status) {
            switch (status) {
                default:
            }
        }
    };

    UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            switch (updateStatus) {
                // Only statuses 0 and 1 are handled; any other status falls through the switch and
                // shows nothing.
                case 0: // has update
                    LogUtils.d("Update", updateInfo.path);
                    UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                    break;

                case 1: // has no update
                    LogUtils.d("Update", updateInfo.path);
                    if (isToastNoNewVersion()) {
                        KToast.makeToastText(mContext,
                                mContext.getString(R.string.is_last_version), 101).show();
                    }
                    break;
            }
        }
    };

    UmengDownloadListener downloadListener = new UmengDownloadListener() {
        @Override
        public void OnDownloadUpdate(int compelte) {
            if (extendDownloadListener != null) {
                extendDownloadListener.OnDownloadUpdate(compelte);
            }
        }

        @Override
        public void OnDownloadStart() {
            if (extendDownloadListener != null) {
                extendDownloadListener.OnDownloadStart();
            }
        }

        @Override
        public void OnDownloadEnd(int downloadedSize, String localPath) {
            if (extendDownloadListener != null) {
                extendDownloadListener.OnDownloadEnd(downloadedSize, localPath);

            }
        }
    };

    public boolean isToastNoNewVersion() {
        return toastNoNewVersion;
    }

    public void setToastNoNewVersion(boolean toastNoNewVersion) {
        this.toastNoNewVersion = toastNoNewVersion;
    }

    public void updateFromServer() {
        ObstructionTrigger trigger = new ObstructionTrigger(null, new ObstructionTrigger.ObstructionCallback() {
            @Override
            public void onSucceed(Result result) {
                // A success with a null result, empty data or a null first item does nothing, so
                // neither the forced dialog nor the Umeng check runs. Only onFailed falls back to
                // update() unconditionally.
                if (result != null && result.getData().size() > 0 && result.getData().get(0) != null) {
                    Update server = (Update) result.getData().get(0);
                    // Both flags must be true for the blocking dialog. has_update alone still goes
                    // through the Umeng check.
                    if(server.isHas_update() && server.isForced_update()){
                        showForceUpdateDialog(server);
                    } else {
                        update();
                    }

                }
            }

            @Override
            public void onFailed(Result result) {
                //连接服务失败不影响
                update();
            }
        }, "/services/check_update", null, Update.class);
        trigger.processData(false);
    }

    private void showForceUpdateDialog(Update server) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Both buttons share ForceUpdateListener, which tells them apart by button code.
        // setCancelable(false) leaves these two buttons as the only way to close the dialog.
        builder.setMessage(server.getUpdate_message())
                .setTitle(R.string.emergent_update)
                .setNegativeButton(R.string.quit, new ForceUpdateListener(server.getDownload_link()))
                .setPositiveButton(R.string.update, new ForceUpdateListener(server.getDownload_link()))
                .setCancelable(false).show();
    }

    private void downloaderNewVersion(String url) {
        // The spinner shows from prepera until start reports the file size. The horizontal dialog
        // then tracks the bytes received.
        final ProgressDialog preperaDialog = new ProgressDialog(mContext);
        preperaDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preperaDialog.setMessage(mContext.getString(R.string.loading));
        preperaDialog.setCancelable(false);

        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(mContext.getString(R.string.downloading));
        progressDialog.setCancelable(false);

        Downloader.DownloadListener listener = new Downloader.DownloadListener() {
            @Override
            public void prepera() {
                LogUtils.d("Download", "Listener - PREPERA");
                preperaDialog.show();
            }

            @Override
            public void start(int fileSize) {
                LogUtils.d("Download", "Listener - START");
                if (preperaDialog.isShowing())
                    preperaDialog.dismiss();
                // Sizes are shown in whole kilobytes through integer division. A 5,242,880-byte
                // file gives a max of 5120, and 1,500 bytes received shows as 1.
                progressDialog.setMax(fileSize / 1024);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void progress(int loadingSize) {
                LogUtils.d("Download", "Listener - PROGRESS");
                progressDialog.setProgress(loadingSize / 1024);
            }

            @Override
            public void success(String filePath) {
                LogUtils.d("Download", "Listener - SUCCESS");
                if (preperaDialog.isShowing())
                    preperaDialog.dismiss();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                LogUtils.i("APK PATH", filePath);
                // FLAG_ACTIVITY_NEW_TASK lets the installer start even when mContext is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            }

            @Override
            public void failed(String error) {
                LogUtils.d("Download", "Listener - FAILED");
                if (preperaDialog.isShowing())
                    preperaDialog.dismiss();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false)
                        .setMessage(error)
                        .setPositiveButton(R.string.download_again, new ForceUpdateListener(url))
                        .show();
            }
        };
        Downloader download = new Downloader(listener);
        // The file is saved under AppConfig.getTempDir, and success passes its path to the
        // installer intent.
        download.down(new File(AppConfig.getTempDir()), url);
    }

    /**
     * Holds the download url for one dialog, so the forced-update dialog and the retry dialog can
     * both restart a download from the same link.
     */
    private class ForceUpdateListener implements DialogInterface.OnClickListener {

        private String url;

        public ForceUpdateListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    downloaderNewVersion(url);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    // Only an Activity context can be finished. The logout request is sent either
                    // way, with a null callback, so its result is not handled here.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }

                    ObstructionTrigger logoutTrigger = new ObstructionTrigger(null, null, "/user/logout",
                            new HashMap<String, Object>(), User.class);
                    logoutTrigger.processData(false);
                    break;
                default:
                    break;
            }
        }

    }
}
