/*
 * Builds the status-bar notifications for a download: failed, finished (tapping broadcasts the
 * given intent), and in-progress. The in-progress one fills the app's own
 * "app_download_notification" layout with the name, an icon and a percentage bar. Layout, view and
 * drawable ids are looked up by name at run time, so the layout must exist in the host app's
 * resources. Callers pass the previous in-progress notification back in to update it, and
 * getNotificationID turns a download id into the id to post it under.
 */
package com.igexin.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.widget.RemoteViews;

public class Utils {

    /**
     * Returns 0 when the app package has no resource of that name and type, which the callers
     * below treat as "missing".
     */
    private static int getResourceId(Context context, String name, String type) {
        ApplicationInfo appInfo = context.getApplicationInfo();

        return context.getResources().getIdentifier(name, type, appInfo.packageName);
    }

    public static Notification getDownloadFailedNotification(Context context, String title) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.icon = android.R.drawable.stat_sys_warning;
        notification.setLatestEventInfo(context, title, "下载失败！", pendingIntent);

        return notification;
    }

    public static Notification getDownloadOKNotification(Context context, DownloadInfo downloadInfo,
            Intent intent) {
        // Using the download id as request code keeps each download's pending broadcast distinct,
        // so finishing one download does not replace another's intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, downloadInfo.mId, intent, 0);
        Notification notification = new Notification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.icon = android.R.drawable.stat_sys_download_done;
        notification.tickerText = "下载成功";
        notification.setLatestEventInfo(context, downloadInfo.mHint, "下载成功,点击安装！", pendingIntent);

        return notification;
    }

    public static Notification getDownloadingNotification(Context context, Notification notification,
            DownloadInfo downloadInfo, String title, String hint, String content) {
        // An unknown or zero total would make the percentage division below fail, so progress is
        // forced to 0 of 1, giving 0%.
        if (downloadInfo.mTotalBytes <= 0) {

            downloadInfo.mCurrentBytes = 0;
            downloadInfo.mTotalBytes = 1;
        }

        if (notification == null) {
            notification = new Notification();
        }

        // mNotify is consumed here, so only the first call for a download builds a fresh
        // notification that may vibrate or ring. Silent mode adds neither.
        if (downloadInfo.mNotify) {
            downloadInfo.mNotify = false;
            notification = new Notification();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                notification.sound = null;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                break;
            default:
                break;
            }
        } else {
            // Reused notifications have their sound and vibration stripped so each progress update
            // is silent.
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);

        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = "正在下载";
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.contentIntent = pendingIntent;

        int id=getResourceId(context, "app_download_notification", "layout");
        if (id==0||(notification.contentView = new RemoteViews(context.getPackageName(),
                        id)) == null) {
            // Without the layout there is nothing to show, and the caller receives null.
            notification = null;
        } else {
            String logo=downloadInfo.mData6; 
            boolean isHttp=logo!=null&&logo.startsWith("http");
            // a non-URL logo names a drawable resource of the app
            boolean haveLogo=(logo!=null&&
                    !"".equals(logo)&&
                    !isHttp&&
                    getResourceId(context, logo, "drawable")!=0);
            // An http logo sets neither haveLogo nor useDefaultIcon, so the icon view keeps
            // whatever the layout defines. A non-URL logo with no matching drawable falls back to
            // the defaults.
            boolean useDefaultIcon=logo==null||"".equals(logo)||!isHttp;
            
            if (haveLogo) {
                notification.contentView.setImageViewResource(
                        getResourceId(context, "download_icon", "id"),
                        getResourceId(context, logo, "drawable"));
            } else if(useDefaultIcon){
                // Prefers the app's own "push" drawable and uses the system default app icon only
                // when that is absent.
                int id2=getResourceId(context, "push", "drawable");
                if(id2!=0){
                    notification.contentView.setImageViewResource(
                            getResourceId(context, "download_icon", "id"),
                            id2);
                }else{
                notification.contentView.setImageViewResource(
                        getResourceId(context, "download_icon", "id"),
                        android.R.drawable.sym_def_app_icon);}
            }
            if (downloadInfo.mTotalBytes <= 0) {
                downloadInfo.mTotalBytes = 1;
            }
            // The multiplication is done in long arithmetic so large byte counts do not overflow
            // before dividing. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
            int progress = (int) ((long) downloadInfo.mCurrentBytes * 100 / downloadInfo.mTotalBytes);

            notification.contentView.setTextViewText(getResourceId(context, "download_name", "id"),
                    downloadInfo.mHint);
            notification.contentView.setProgressBar(getResourceId(context, "update_notification_progressbar", "id"),
                    100,progress ,false);
            notification.contentView.setTextViewText(getResourceId(context, "update_notification_progresstext", "id"),
                    String.valueOf(progress) + "%");
        }

        return notification;
    }

    public static int getNotificationID(int downloadID) {
        // Shifting left by 11 multiplies the id by 2048, so id 3 gives 6144. Distinct non-negative
        // ids below 2^20 give distinct results.
        return downloadID << 11;
    }

}
