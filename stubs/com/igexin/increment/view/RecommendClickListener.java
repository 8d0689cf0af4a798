/* Stand-in for the Getui increment module's RecommendClickListener (com.igexin.increment.view): a recommended app's
 * logo in the update dialog, by its status: download it, pause, continue, install it, open it. */
package com.igexin.increment.view;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        for (Object o : IncrementDialogView.recommendInfos) {
            RecommendInfo info = (RecommendInfo) o;
            if (info.recommendImageView != v) {
                continue;
            }
            switch (info.status) {
            case 0:
                info.downloadId = IncrementDialogView.startDownloadService(info.appinfo, false);
                IncrementDialogView.refreshDownloadSatus(info.downloadId, "run");
                break;
            case 1:
                IncrementDialogView.pauseDownloadService(info.downloadId, info.appinfo, false);
                break;
            case 2:
                IncrementDialogView.continueDownloadService(info.downloadId, info.appinfo, false);
                break;
            case 3:
                IncrementDialogView.installPackage(IncrementDialogView.context, info.downloadId, info.filePath,
                        info.appinfo, false);
                break;
            case 4:
                IncrementDialogView.startOpenApp(info.appinfo.getPkgName());
                break;
            }
        }
    }
}
