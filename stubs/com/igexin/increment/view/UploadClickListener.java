/* Stand-in for the Getui increment module's UploadClickListener (com.igexin.increment.view): the dialog's main button,
 * by the dialog's status: update (start the download), pause, continue, install the downloaded package, open the app. */
package com.igexin.increment.view;

import android.view.View;

import com.igexin.increment.data.AppInfo;

class UploadClickListener implements View.OnClickListener {

    private final AppInfo appinfo;

    /** isDownloading is already the dialog's status (1). */
    UploadClickListener(boolean isDownloading, AppInfo appinfo) {
        this.appinfo = appinfo;
    }

    @Override
    public void onClick(View v) {
        boolean isDiffUpdate = appinfo != null && "diff".equals(appinfo.getUpdateType());
        switch (IncrementDialogView.status) {
        case 0:
            IncrementDialogView.downloadId = IncrementDialogView.startDownloadService(appinfo, isDiffUpdate);
            IncrementDialogView.refreshDownloadSatus(IncrementDialogView.downloadId, "run");
            break;
        case 1:
            IncrementDialogView.pauseDownloadService(IncrementDialogView.downloadId, appinfo, isDiffUpdate);
            break;
        case 2:
            IncrementDialogView.continueDownloadService(IncrementDialogView.downloadId, appinfo, isDiffUpdate);
            break;
        case 3:
            IncrementDialogView.installPackage(IncrementDialogView.context, IncrementDialogView.downloadId,
                    IncrementDialogView.filePath, appinfo, isDiffUpdate);
            break;
        case 4:
            IncrementDialogView.startOpenApp(IncrementDialogView.pkgName);
            break;
        }
    }
}
