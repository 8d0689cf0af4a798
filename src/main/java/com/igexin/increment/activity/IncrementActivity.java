/*
 * Shows the update prompt for one app package, taking its details from intent extras. On Wi-Fi the
 * prompt is shown after the download has already been started: the activity queues the task,
 * records the app under the returned task id, and passes that id to the dialog view. In both cases
 * it sends usage data for the app found in IncrementService.appInfoMap. It reports again when the
 * back key is pressed.
 */
package com.igexin.increment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.igexin.download.SdkDownLoader;
import com.igexin.increment.dao.AppInfoDao;
import com.igexin.increment.data.AppDownload;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.service.IncrementService;
import com.igexin.increment.view.IncrementDialogView;

public class IncrementActivity extends Activity{
	/**
	 * Set in onCreate from appInfoMap, and null when the package is not in the map, in which case
	 * nothing is reported on back.
	 */
	private AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean isWifi = intent.getBooleanExtra("isWifi", false);
		// Stays -1 unless a download was started on Wi-Fi, so the dialog view can tell the two
		// cases apart.
		int id = -1;
		//wifi环境下提示更新默认下载，下载过程中点击按键，下载id传递问题处理
		if(isWifi)
		{
			String appIcon = intent.getStringExtra("appIcon");
			String url = intent.getStringExtra("url");
			String name = intent.getStringExtra("name");
			
			AppInfo appInfo = new AppInfo();
			appInfo.setName(name);
			appInfo.setLogo(appIcon);
			appInfo.setDiffSize(intent.getLongExtra("diffSize", 0));
			appInfo.setFullSize(intent.getLongExtra("fullSize", 0));
			appInfo.setVersionName(intent.getStringExtra("versionName"));
			appInfo.setDescription(intent.getStringExtra("description"));
			appInfo.setVersionCode(intent.getIntExtra("versionCode", 0));
			appInfo.setPkgName(intent.getStringExtra("pkgname"));
			appInfo.setUpdateType(intent.getStringExtra("updateType"));
			
			SdkDownLoader downLoader = SdkDownLoader.getInstantiate(this);
			downLoader.setDownloadDir("/libs/tmp/");
			AppDownload appDownload = new AppDownload(url, name, appIcon);
			// The returned task id is what links the stored AppInfo row and the dialog to this
			// download.
			id =  downLoader.newTask(appDownload.getUrl(), appDownload.getName(),
					appDownload.getLogo(),false);
			
			// The database record is skipped when IncrementService has no data helper, but the
			// download still proceeds.
			if (IncrementService.basicDataHelper != null) {
				AppInfoDao appInfoDao = new AppInfoDao(IncrementService.basicDataHelper);
				appInfoDao.insert(id, appInfo);
			}
			
			// This assigns the local AppInfo, not the field, so the map entry replaces the one
			// built from extras for this call only.
			appInfo = (AppInfo) IncrementService.appInfoMap.get(intent.getStringExtra("pkgname"));
			IncrementService.DownLoadFormOriginalUrl(appInfo);
		}
		
		// This is the field, read back on the back key.
		appInfo = (AppInfo) IncrementService.appInfoMap.get(intent.getStringExtra("pkgname"));
		if(appInfo!=null)
		{
			StringBuilder bi = new StringBuilder();
			// On Wi-Fi, two report lines joined by a newline are sent instead of one.
			if(isWifi)
				bi.append(IncrementService.getBIData(appInfo, 2, true)+"\n"
						+IncrementService.getBIData(appInfo, 3, true));
			else
				bi.append(IncrementService.getBIData(appInfo, 2, true));
			
			IncrementService.sendBIMessage(bi.toString(), "2");
		}

		setContentView(IncrementDialogView.ShowDialogView(intent, isWifi, this, id));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// A repeat count of 0 ignores auto-repeat events while the key is held, so one press
		// reports once.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			//按返回键上传用户操作数据
			if(appInfo!=null)
				IncrementService.uploadBIData(appInfo, 7, true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
