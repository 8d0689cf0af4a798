/*
 * Builds a popup offering an update for one app and up to four recommended apps, then keeps its
 * buttons and progress bars in step with download and install events. ShowDialogView must run
 * first: it stores the activity, context, intent, download id and a new handler in static fields,
 * finds views by resource name through getResId, wires click listeners and fills recommendInfos
 * from applists. Later callbacks (refreshDownloadSatus, updateProcessBarStatus,
 * changeInstallStatus) route each event either to the main update controls or to one RecommendInfo
 * row, matching by download id, app name or package name, and advance the shared status code.
 * Downloads are started through the shared downloader, paused, resumed and installed through
 * broadcasts, and each step reports statistics through IncrementService.
 */
package com.igexin.increment.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.download.SdkDownLoader;
import com.igexin.increment.dao.AppInfoDao;
import com.igexin.increment.data.AppDownload;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.Consts;
import com.igexin.increment.service.IncrementService;
import com.igexin.increment.util.DownloadUtil;
import com.igexin.increment.util.UpdateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All widgets and state are static, so only one dialog is tracked at a time; a second
 * ShowDialogView call replaces every field and the callbacks then update only the newest views.
 */
public class IncrementDialogView {
	/**
	 * Matches the four recommendation slots in the layout, which the switch in ShowDialogView
	 * fills as cases 0 to 3.
	 */
	static final int RECOMMEND_SIZE = 4;
	public static ImageView logoImageView;
	public static TextView titleTextView;
	public static TextView appNameTextView;// 程序的名称
	public static TextView versionTextView;// 程序的版本
	public static TextView updateMsgTextView;// 升级说明
	public static TextView updateMsg1TextView;// 升级说明信息1
	public static TextView updateMsg2TextView;// 升级说明信息2
	public static TextView sizeTextView;// 程序大小
	public static TextView needSizeTextView;// 升级所需要的大小
	public static ImageView uploadImageView;// 更新按钮
	public static TextView uploadStatusTextView;// 升级状态
	public static TextView manageTextView;// 管理按钮
	public static TextView wifiTextView;// wifi下载
	public static TextView nextTextView;// 下次再说
	public static LinearLayout clickDownLinearLayout;// 点击推荐下载
	public static ImageView clickDownImageView;// 显示更多,隐藏更多箭头
	public static LinearLayout clickListLinearLayout;// 推荐列表
	public static ImageView closeImageView;// 关闭按钮
	static boolean type = false;
	public static ProgressBar progressBar;// 进度条
	static String pkgName = "";// 当前升级包名
	public static Context context;
	static Activity activity;
	static int Number = 0;
	// 0表示开始升级;1表示正在升级;2表示暂停;3表示升级完成 4打开
	static int status = 0;
	/**
	 * Only read in this class; ShowDialogView shows at most its first RECOMMEND_SIZE entries, in
	 * list order.
	 */
	public static List applists = new ArrayList();// 记录所有的推荐升级包
	/**
	 * One entry per visible recommendation row, rebuilt by each ShowDialogView; the callbacks
	 * search it by download id or package name to find the row to update.
	 */
	static List recommendInfos = new ArrayList();
	public static Intent itent;
	public static String filePath;// 安装包的文件地址
	/**
	 * Download id of the main update; refreshDownloadSatus compares incoming ids against it to
	 * decide between the main button and the recommendation rows.
	 */
	public static int downloadId = -1;
	public static Handler handler = null;

	/**
	 * A single listener instance serves all four recommendation icons, so it has to tell rows
	 * apart from the clicked view itself.
	 */
	static View.OnClickListener listener = new RecommendClickListener();// 推荐图标的点击监听

	/**
	 * Returns null when the layout resource cannot be found, otherwise the filled view;
	 * isDownloading only chooses whether the main button starts in its pause state, and id becomes
	 * the main downloadId.
	 */
	public static View ShowDialogView(final Intent itent, boolean isDownloading, Activity activity, int id) {
		// Reset before the isDownloading branch may raise it to 1, so a reused dialog never keeps
		// a finished or paused state from a previous app.
		status = 0;
		downloadId = id;
		handler = new DialogHandler();
		// 清空所有的推荐升级包信息
		recommendInfos.clear();
		IncrementDialogView.activity = activity;
		context = activity;
		pkgName = itent.getStringExtra("pkgname");// 获取当前包名
		IncrementDialogView.itent = itent;// 启动当前的意图
		AppInfo appinfo = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		// getIdentifier returns 0 for an unknown name, which is the only case that makes this
		// method give up.
		int layoutId = getResId(context, "increment_popup_dialog", "layout");
		if (layoutId == 0)
			return null;

		// 填充显示视图,即xml文件
		View view = inflater.inflate(layoutId, null);

		/** 设置dialog的九宫图 **/
		View mainView = view.findViewById(getResId(context, "m_background", "id"));
		// 读取图片
		Bitmap bmp;
		// The background is taken from an asset at runtime; when the decoded bitmap carries no
		// nine-patch chunk, the layout's own background is kept.
		try {
			bmp = BitmapFactory.decodeStream(context.getAssets().open("bg.9.png"));
			byte[] chunk = bmp.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				// 生成ninepatchdrable对象
				NinePatchDrawable npd = new NinePatchDrawable(bmp, chunk, new Rect(), null);
				if (npd != null) {
					mainView.setBackgroundDrawable(npd);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// May be null when the package is not in the map; the null value is handed to the
		// listeners unchanged, and the pause and continue helpers skip statistics for it.
		appinfo = (AppInfo) IncrementService.appInfoMap.get(pkgName);// 获取当前apk的信息

		titleTextView = (TextView) view.findViewById(getResId(context, "app_name_title", "id"));
		titleTextView.setText(String.format("%1$s正在升级...", itent.getStringExtra("name")));

		appNameTextView = (TextView) view.findViewById(getResId(context, "app_name", "id"));
		appNameTextView.setText(itent.getStringExtra("name")); // 设置程序的名称

		versionTextView = (TextView) view.findViewById(getResId(context, "app_version", "id"));
		versionTextView.setText(String.format("版本:%1$s", itent.getStringExtra("versionName")));// 设置程序的版本

		uploadStatusTextView = (TextView) view.findViewById(getResId(context, "upload_status", "id"));
		uploadStatusTextView.setText("更新");// 设置状态为:更新

		// 设置程序的大小
		long size = itent.getLongExtra("fullSize", 0);
		long size2 = itent.getLongExtra("diffSize", 0);
		sizeTextView = (TextView) view.findViewById(getResId(context, "app_size", "id"));
		// Bytes to megabytes with two decimals, e.g. 5,242,880 bytes / 1,048,576 = 5.00, shown as
		// "5.00M".
		float appsize = size / (1024f * 1024);
		sizeTextView.setText(String.format("大小:%1$s", String.format("%.2f", appsize) + "M"));
		// A positive diffSize means a smaller patch is available: the full size is struck through
		// and the needed size plus an extra badge image are shown.
		if (size2 > 0) {
			sizeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线

			needSizeTextView = (TextView) view.findViewById(getResId(context, "app_need_size", "id"));
			needSizeTextView.setVisibility(View.VISIBLE);
			float appsize2 = size2 / (1024f * 1024);
			needSizeTextView.setText(String.format("只需:%1$s", String.format("%.2f", appsize2) + "M"));// 只需大小

			try {
				ImageView province = (ImageView) view.findViewById(getResId(context, "app_logo_province", "id"));
				province.setVisibility(View.VISIBLE);
				Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("province.png"));
				province.setImageBitmap(decodeStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 设置升级说明,按"<br>"分行
		String description = itent.getStringExtra("description");
		// Only the first two pieces are shown; for "a<br>b<br>c" the two message lines get "a" and
		// "b" and "c" is dropped.
		String[] split = description.split("<br>");
		if (split != null && split.length > 0) {
			updateMsgTextView = (TextView) view.findViewById(getResId(context, "update_msg", "id"));
			updateMsgTextView.setText("更新说明:");
			updateMsg1TextView = (TextView) view.findViewById(getResId(context, "update_msg1", "id"));
			updateMsg1TextView.setText(split[0].toString());
			updateMsg2TextView = (TextView) view.findViewById(getResId(context, "update_msg2", "id"));
			if (split.length > 1) {
				updateMsg2TextView.setText(split[1].toString());
			}
		}

		// 设置程序图标
		logoImageView = (ImageView) view.findViewById(getResId(context, "app_logo", "id"));
		// A placeholder logo is shown right away, falling back to the system default icon, and
		// refreshAppLogoImage then loads the real logo for position 0, the main app.
		Bitmap assetsBitmap = IncrementService.getInstance().getImageFromAssetsFile("inc-default.png");
		if (assetsBitmap != null) {
			logoImageView.setImageBitmap(assetsBitmap);
		} else {
			logoImageView.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		refreshAppLogoImage(0, itent.getStringExtra("appIcon"), logoImageView);

		// One try covers five asset loads, so an IOException on any of them skips the ones after
		// it and leaves those views with their layout defaults.
		try {
			// 更新图标
			uploadImageView = (ImageView) view.findViewById(getResId(context, "click_upload", "id"));
			Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("update.png"));
			uploadImageView.setImageBitmap(decodeStream);
			// 关闭图标
			closeImageView = (ImageView) view.findViewById(getResId(context, "close", "id"));
			decodeStream = BitmapFactory.decodeStream(context.getAssets().open("icon_close.png"));
			closeImageView.setImageBitmap(decodeStream);

			// 向下拉三角
			clickDownImageView = (ImageView) view.findViewById(getResId(context, "click_down_img", "id"));
			decodeStream = BitmapFactory.decodeStream(context.getAssets().open("click_down.png"));
			clickDownImageView.setImageBitmap(decodeStream);

			// 显示更多的按钮
			clickDownLinearLayout = (LinearLayout) view.findViewById(getResId(context, "click_down", "id"));
			Drawable clickDownLinearLayoutDrawable = Drawable.createFromStream(context.getAssets().open("more.png"), null);
			clickDownLinearLayout.setBackgroundDrawable(clickDownLinearLayoutDrawable);

			// 显示更多的推荐列表
			clickListLinearLayout = (LinearLayout) view.findViewById(getResId(context, "down_click_linearLayout", "id"));
			Drawable clickListLayoutDrawable = Drawable.createFromStream(context.getAssets().open("bg2.png"), null);
			clickListLinearLayout.setBackgroundDrawable(clickListLayoutDrawable);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其他操作
		TextView otherTextView = (TextView) view.findViewById(getResId(context, "other_operation", "id"));
		otherTextView.setText("还可以进行以下操作：");

		// 管理此应用
		manageTextView = (TextView) view.findViewById(getResId(context, "manage_app", "id"));
		try {
			Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("btn_normal.png"));
			manageTextView.setBackgroundDrawable(new BitmapDrawable(decodeStream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		manageTextView.setText("管理此应用");
		// wifi下载
		wifiTextView = (TextView) view.findViewById(getResId(context, "wifi_download", "id"));
		try {
			Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("btn_focus.png"));
			wifiTextView.setBackgroundDrawable(new BitmapDrawable(decodeStream));
		} catch (IOException e) {
			e.printStackTrace();
		}
		wifiTextView.setText("WiFi下下载");
		// 下次再说
		nextTextView = (TextView) view.findViewById(getResId(context, "next_time", "id"));
		nextTextView.setText("下次再说");
		nextTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// 升级的进度条
		progressBar = (ProgressBar) view.findViewById(getResId(context, "app_progress", "id"));

		// 根据当前是否处于下载状态，走不同的流程
		if (isDownloading) {
			// status becomes 1 only after the pause image loads; if the asset fails to open, the
			// button keeps its update state and status stays 0.
			try {
				// 暂停按钮状态
				Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("pause.png"));
				uploadImageView.setImageBitmap(decodeStream);
				uploadStatusTextView.setText("暂停");
				status = 1;// 正在升级
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Each listener receives the appinfo looked up above, and the upload listener also keeps
		// the initial isDownloading flag.
		uploadImageView.setOnClickListener(new UploadClickListener(isDownloading, appinfo));// 更新按钮的监听

		closeImageView.setOnClickListener(new CloseClickListener(appinfo));// 关闭的监听

		manageTextView.setOnClickListener(new ManageClickListener(appinfo));// 管理此应用监听

		wifiTextView.setOnClickListener(new WifiClickListener(appinfo));// wifi下载监听

		clickDownLinearLayout.setOnClickListener(new ClickDownListener());

		nextTextView.setOnClickListener(new NextClickListener(appinfo));// 下次再说的监听

		// 设置推荐升级信息
		int provinceSize = applists.size();
		// Rows are shown only when applists has entries; otherwise the heading is hidden in the
		// else branch.
		if (provinceSize > 0) { // 有推荐升级
			TextView maybeTextView = (TextView) view.findViewById(getResId(context, "maybe", "id"));
			if (maybeTextView != null) {
				maybeTextView.setVisibility(View.VISIBLE);
				maybeTextView.setText("您可能还喜欢如下应用：");
			}

			String province_sb = "";
			if (provinceSize > RECOMMEND_SIZE) {
				provinceSize = RECOMMEND_SIZE;
			}
			// 设置推荐下载的模板图片
			BitmapDrawable bmpDraw = null;
			// One decoded drawable is shared as the background of every install label; if the
			// asset fails, the labels keep their layout backgrounds.
			try {
				bmpDraw = new BitmapDrawable(BitmapFactory.decodeStream(context.getAssets().open("setup_bg.png")));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Each case does the same work for one slot: row i uses layout names ending in i+1 and
			// logo position i+1, since position 0 is the main logo; the widgets go into a
			// RecommendInfo so later callbacks can find them, and the app records its slot through
			// setRecommendPosition.
			for (int i = 0; i < provinceSize; i++) {
				switch (i) {
				case 0: // 第一个推荐
					view.findViewById(getResId(context, "recommend_lin1", "id")).setVisibility(View.VISIBLE);
					recommendImageView1 = (ImageView) view.findViewById(getResId(context, "recommend_logo1", "id"));
					if (assetsBitmap != null) {
						recommendImageView1.setImageBitmap(assetsBitmap);
					} else {
						recommendImageView1.setImageResource(android.R.drawable.sym_def_app_icon);
					}
					refreshAppLogoImage(i + 1, ((AppInfo) applists.get(0)).getLogo(), recommendImageView1);
					recommend1TextView = (TextView) view.findViewById(getResId(context, "recommend1", "id"));
					recommend1TextView.setText(((AppInfo) applists.get(0)).getName());

					// 设置安装包的状态
					statusTextView1 = (TextView) view.findViewById(getResId(context, "status1", "id"));

					recInstall1 = (TextView) view.findViewById(getResId(context, "rec_install1", "id"));
					if (bmpDraw != null) {
						recInstall1.setBackgroundDrawable(bmpDraw);
					}
					recInstall1.setText("点击安装");

					recProgressBar1 = (ProgressBar) view.findViewById(getResId(context, "recommend_pro1", "id"));

					// 加入下载列表
					RecommendInfo recommendInfo1 = new RecommendInfo();
					recommendInfo1.appinfo = (AppInfo) applists.get(i);
					recommendInfo1.recommendImageView = recommendImageView1;
					recommendInfo1.statusTextView = statusTextView1;
					recommendInfo1.installTextView = recInstall1;
					recommendInfo1.progressBar = recProgressBar1;
					recommendInfos.add(recommendInfo1);// 将推荐的升级包加入到列表中

					recommendImageView1.setOnClickListener(listener);

					((AppInfo) applists.get(i)).setRecommendPosition(i + 1);
					break;
				case 1: // 第二个推荐
					view.findViewById(getResId(context, "recommend_lin2", "id")).setVisibility(View.VISIBLE);
					recommendImageView2 = (ImageView) view.findViewById(getResId(context, "recommend_logo2", "id"));
					if (assetsBitmap != null) {
						recommendImageView2.setImageBitmap(assetsBitmap);
					} else {
						recommendImageView2.setImageResource(android.R.drawable.sym_def_app_icon);
					}
					refreshAppLogoImage(i + 1, ((AppInfo) applists.get(1)).getLogo(), recommendImageView2);
					recommend2TextView = (TextView) view.findViewById(getResId(context, "recommend2", "id"));
					recommend2TextView.setText(((AppInfo) applists.get(1)).getName());

					statusTextView2 = (TextView) view.findViewById(getResId(context, "status2", "id"));

					recInstall2 = (TextView) view.findViewById(getResId(context, "rec_install2", "id"));
					if (bmpDraw != null) {
						recInstall2.setBackgroundDrawable(bmpDraw);
					}
					recInstall2.setText("点击安装");

					recProgressBar2 = (ProgressBar) view.findViewById(getResId(context, "recommend_pro2", "id"));

					RecommendInfo recommendInfo2 = new RecommendInfo();
					recommendInfo2.appinfo = (AppInfo) applists.get(i);
					recommendInfo2.recommendImageView = recommendImageView2;
					recommendInfo2.statusTextView = statusTextView2;
					recommendInfo2.installTextView = recInstall2;
					recommendInfo2.progressBar = recProgressBar2;
					recommendInfos.add(recommendInfo2);// 将推荐的升级包加入到列表中

					recommendImageView2.setOnClickListener(listener);

					((AppInfo) applists.get(i)).setRecommendPosition(i + 1);
					break;
				case 2: // 第三个推荐
					view.findViewById(getResId(context, "recommend_lin3", "id")).setVisibility(View.VISIBLE);
					recommendImageView3 = (ImageView) view.findViewById(getResId(context, "recommend_logo3", "id"));
					if (assetsBitmap != null) {
						recommendImageView3.setImageBitmap(assetsBitmap);
					} else {
						recommendImageView3.setImageResource(android.R.drawable.sym_def_app_icon);
					}
					refreshAppLogoImage(i + 1, ((AppInfo) applists.get(2)).getLogo(), recommendImageView3);
					recommend3TextView = (TextView) view.findViewById(getResId(context, "recommend3", "id"));
					recommend3TextView.setText(((AppInfo) applists.get(2)).getName());

					statusTextView3 = (TextView) view.findViewById(getResId(context, "status3", "id"));

					recInstall3 = (TextView) view.findViewById(getResId(context, "rec_install3", "id"));
					if (bmpDraw != null) {
						recInstall3.setBackgroundDrawable(bmpDraw);
					}
					recInstall3.setText("点击安装");

					recProgressBar3 = (ProgressBar) view.findViewById(getResId(context, "recommend_pro3", "id"));

					RecommendInfo recommendInfo3 = new RecommendInfo();
					recommendInfo3.appinfo = (AppInfo) applists.get(i);
					recommendInfo3.recommendImageView = recommendImageView3;
					recommendInfo3.statusTextView = statusTextView3;
					recommendInfo3.installTextView = recInstall3;
					recommendInfo3.progressBar = recProgressBar3;
					recommendInfos.add(recommendInfo3);// 将推荐的升级包加入到列表中

					recommendImageView3.setOnClickListener(listener);
					((AppInfo) applists.get(i)).setRecommendPosition(i + 1);
					break;
				case 3: // 第四个推荐
					view.findViewById(getResId(context, "recommend_lin4", "id")).setVisibility(View.VISIBLE);
					recommendImageView4 = (ImageView) view.findViewById(getResId(context, "recommend_logo4", "id"));
					if (assetsBitmap != null) {
						recommendImageView4.setImageBitmap(assetsBitmap);
					} else {
						recommendImageView4.setImageResource(android.R.drawable.sym_def_app_icon);
					}
					refreshAppLogoImage(i + 1, ((AppInfo) applists.get(3)).getLogo(), recommendImageView4);
					recommend4TextView = (TextView) view.findViewById(getResId(context, "recommend4", "id"));
					recommend4TextView.setText(((AppInfo) applists.get(3)).getName());

					statusTextView4 = (TextView) view.findViewById(getResId(context, "status4", "id"));

					recInstall4 = (TextView) view.findViewById(getResId(context, "rec_install4", "id"));
					if (bmpDraw != null) {
						recInstall4.setBackgroundDrawable(bmpDraw);
					}
					recInstall4.setText("点击安装");

					recProgressBar4 = (ProgressBar) view.findViewById(getResId(context, "recommend_pro4", "id"));

					RecommendInfo recommendInfo4 = new RecommendInfo();
					recommendInfo4.appinfo = (AppInfo) applists.get(i);
					recommendInfo4.recommendImageView = recommendImageView4;
					recommendInfo4.statusTextView = statusTextView4;
					recommendInfo4.installTextView = recInstall4;
					recommendInfo4.progressBar = recProgressBar4;
					recommendInfos.add(recommendInfo4);// 将推荐的升级包加入到列表中

					recommendImageView4.setOnClickListener(listener);

					((AppInfo) applists.get(i)).setRecommendPosition(i + 1);
					break;
				}

				// 发送BI推荐信息
				if (i < RECOMMEND_SIZE && ((AppInfo) applists.get(i)).getPkgName() != null && !((AppInfo) applists.get(i)).getPkgName().equals("")) {
					IncrementService.appInfoMap.put(((AppInfo) applists.get(i)).getPkgName(), applists.get(i));

					if (province_sb.equals(""))
						province_sb = IncrementService.getBIData((AppInfo) applists.get(i), 1, false);
					else
						province_sb += "\n" + IncrementService.getBIData((AppInfo) applists.get(i), 1, false);
				}
			}

			if (!province_sb.equals("")) {
				IncrementService.sendBIMessage(province_sb, "3");// 发送显示推荐统计
			}
		} else { // 无推荐升级
			// No recommendations: the heading is hidden and all four rows keep their layout
			// visibility.
			view.findViewById(getResId(context, "maybe", "id")).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * An id equal to the main downloadId toggles the main button, with "pause" giving status 2 and
	 * any other action status 1; other ids update each row whose downloadId matches, and those row
	 * ids are assigned in updateProcessBarStatus.
	 */
	public static void refreshDownloadSatus(int downloadId, String action) {
		if (IncrementDialogView.downloadId == downloadId) {
			try {
				if ("pause".equals(action)) {
					status = 2;
					Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("start.png"));
					uploadImageView.setImageBitmap(decodeStream);
					uploadStatusTextView.setText("继续");
				} else {
					status = 1;
					uploadStatusTextView.setText("暂停");
					Bitmap decodeStream = BitmapFactory.decodeStream(context.getAssets().open("pause.png"));
					uploadImageView.setImageBitmap(decodeStream);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			for (Iterator iterator = recommendInfos.iterator(); iterator.hasNext();) {
				RecommendInfo recommendInfo = (RecommendInfo) iterator.next();
				if (recommendInfo.downloadId == downloadId) {
					if ("pause".equals(action)) {
						recommendInfo.status = 2;
						recommendInfo.statusTextView.setText("暂停");
					} else {
						recommendInfo.status = 1;
						recommendInfo.statusTextView.setText("正在下载");
					}
				}
			}

		}

	}

	/**
	 * 开始下载当前升级包
	 * 
	 * @param appinfo
	 * @param isDiffUpdate
	 */
	public static int startDownloadService(AppInfo appinfo, boolean isDiffUpdate) {
		// A missing update type defaults to "full" before the record is stored below.
		if (appinfo.getUpdateType() == null)
			appinfo.setUpdateType("full");

		String appname = appinfo.getName();
		String appicon = appinfo.getLogo();
		String url = appinfo.getUrl();

		SdkDownLoader sdkDownLoader = SdkDownLoader.getInstantiate(context);
		// The directory is set on the shared downloader instance before the task is created, so
		// every task created afterwards uses it too.
		sdkDownLoader.setDownloadDir("/libs/tmp/");

		int downloadId;
		AppDownload appdownload = new AppDownload(url, appname, appicon);
		// The returned id is the key later used by the pause and continue broadcasts, by the
		// progress callbacks and by the stored record.
		downloadId = sdkDownLoader.newTask(appdownload.getUrl(), appdownload.getName(), appdownload.getLogo(), isDiffUpdate);

		IncrementService.DownLoadFormOriginalUrl(appinfo);

		// 记录下载数据包信息
		if (IncrementService.basicDataHelper != null) {
			AppInfoDao appInfoDao = new AppInfoDao(IncrementService.basicDataHelper);
			appInfoDao.insert(downloadId, appinfo);
		}
		return downloadId;
	}

	public static void pauseDownloadService(int id, AppInfo appinfo, boolean isDiffUpdate) {
		// The downloader is controlled by broadcast, not by a direct call; the receiver picks the
		// task by the "id" extra.
		Intent intent = new Intent("com.igexin.download.action.notify.click");
		intent.putExtra("action", "pause");// 设置Action
		intent.putExtra("id", id);
		context.sendBroadcast(intent);

		if (appinfo != null) {
			// The statistics code differs for a patch and a full package, so isDiffUpdate must
			// match how the task was started.
			if (isDiffUpdate) {
				IncrementService.uploadBIData(appinfo, 8, isDiffUpdate);// 发送暂停后的下载差量包信息
			} else {
				IncrementService.uploadBIData(appinfo, 6, isDiffUpdate);// 发送暂停后的下载全量包信息
			}
		}
	}

	public static void continueDownloadService(int id, AppInfo appinfo, boolean isDiffUpdate) {
		// Same broadcast as pauseDownloadService with action "run"; the statistics codes again
		// depend on isDiffUpdate.
		Intent intent = new Intent("com.igexin.download.action.notify.click");
		intent.putExtra("action", "run");// 设置Action
		intent.putExtra("id", id);
		context.sendBroadcast(intent);

		if (appinfo != null) {
			if (isDiffUpdate) {
				IncrementService.uploadBIData(appinfo, 9, isDiffUpdate);// 发送继续下载差量包信息
			} else {
				IncrementService.uploadBIData(appinfo, 7, isDiffUpdate);// 发送继续下载全量包信息
			}
		}
	}

	/**
	 * 校验并安装下载好的升级包
	 * 
	 * @param context
	 * @param id : 下载id
	 * @param filepath : 安装包文件路径
	 * @param appinfo : 升级程序的信息
	 * @param isDiffUpdate : 是否使用差量升级
	 */
	static void installPackage(Context context, int id, String filepath, AppInfo appinfo, boolean isDiffUpdate) {
		// 增量安装
		if (isDiffUpdate) { // 增量升级
			// A patch download is checked before installing: its checksum may match either the
			// full package or the patch checksum, and a mismatch only shows a toast without
			// installing.
			String filesum = UpdateUtil.getCheckSum(context, appinfo.getPkgName(), filepath);
			if (filesum.equals(appinfo.getFullChecksum()) || filesum.equals(appinfo.getDiffChecksum())) {
				// 校验和与全量包或差量包一致
				sendBroadcastInstall(id, filepath, appinfo, isDiffUpdate);
			} else {
				Toast toast = Toast.makeText(context, "安装包信息缺失，下次再试试！", Toast.LENGTH_LONG);
				toast.show();
			}
		} else { // 全量升级
			// Full packages are installed without a checksum check.
			sendBroadcastInstall(id, filepath, appinfo, isDiffUpdate);
		}
		// The download notification is cancelled in both branches, whether or not the install
		// broadcast was sent.
		int notifyid = DownloadUtil.getNotificationID(id);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyid);
	}

	public static void sendBroadcastInstall(int id, String filepath, AppInfo appinfo, boolean isDiffUpdate) {
		// setPackage limits delivery to receivers in this app, and verifyCode travels with the
		// intent for the receiver to compare.
		Intent intent = new Intent("com.igexin.increment");
		intent.putExtra("action", "install");// 安装
		intent.putExtra("filepath", filepath);
		intent.putExtra("downloadId", id);
		intent.putExtra("verifyCode", Consts.verifyCode);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
		if (appinfo != null) {
			if (isDiffUpdate) {
				IncrementService.uploadBIData(appinfo, 6, isDiffUpdate);// 发送安装差量包信息
			} else {
				IncrementService.uploadBIData(appinfo, 5, isDiffUpdate);// 发送安装全量包信息
			}
		}
	}

	/**
	 * 在更新过程中安装进度条显示进度
	 * 
	 * @param id
	 * @param Id
	 * @param filePath
	 */
	public static void updateProcessBarStatus(int id, int Id, String filePath) {
		// id is the download id and Id the progress percentage; nothing happens before
		// ShowDialogView has stored an intent or when the id has no entry in notificationInfoMap.
		if (itent != null) {
			AppInfo appInfo = (AppInfo) IncrementService.notificationInfoMap.get(id);
			String appinfoName = itent.getStringExtra("name");
			if (appInfo != null) {
				// The main app is matched by display name against the intent's "name" extra, not
				// by package name.
				if (appInfo.getName().equals(appinfoName)) {
					progressBar.setProgress(Id);
					IncrementDialogView.filePath = filePath;
					// At 100 percent the button switches to install and status becomes 3;
					// installing later uses the filePath stored just above.
					if (Id == 100) {
						Bitmap decodeStream;
						try {
							decodeStream = BitmapFactory.decodeStream(context.getAssets().open("setup.png"));
							uploadImageView.setImageBitmap(decodeStream);
							uploadStatusTextView.setText("安装");
							status = 3;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Other downloads are matched to a row by package name; the row records the
					// download id here, which is what lets refreshDownloadSatus find it, and the
					// loop stops at the first match.
					Iterator iterator = recommendInfos.iterator();
					while (iterator.hasNext()) {
						RecommendInfo recommendInfo = (RecommendInfo) iterator.next();
						if (appInfo.getPkgName().equals(recommendInfo.appinfo.getPkgName())) {
							recommendInfo.progressBar.setProgress(Id);
							recommendInfo.downloadId = id;
							if (Id == 100) {
								recommendInfo.status = 3;
								recommendInfo.filePath = filePath;
								recommendInfo.statusTextView.setText("安装");
							}
							break;
						}

					}
				}
			}
		}
	}

	/**
	 * The argument is compared with package names, the intent's "pkgname" extra for the main app
	 * and each row's package otherwise; a match sets status 4 so the next click opens the app.
	 */
	public static void changeInstallStatus(String appName) {
		if (itent != null) {
			String label = itent.getStringExtra("pkgname");
			try {
				// Only this branch opens an asset, so the IOException can come only from the main
				// button update.
				if (appName.equals(label)) {
					uploadImageView.setImageBitmap(BitmapFactory.decodeStream(context.getAssets().open("open.png")));
					uploadStatusTextView.setText("打开");
					status = 4;
				} else {
					for (Iterator iterator = recommendInfos.iterator(); iterator.hasNext();) {
						RecommendInfo recommendInfo = (RecommendInfo) iterator.next();
						if (appName.equals(recommendInfo.appinfo.getPkgName())) {
							recommendInfo.statusTextView.setText("打开");
							recommendInfo.status = 4;// 安装后,点击打开程序
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param imageUrl 图片的URL
	 * @return
	 */
	public static Bitmap getHttpBitmap(String imageUrl) {
		// Returns null on any failure, including a bad URL or undecodable data; it blocks on the
		// network, with a 6000 ms limit on connecting only.
		Bitmap bitmap = null;
		try {
			// 创建一个URL对象
			URL url = new URL(imageUrl);
			// 创建一个Http连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 设置一些参数
			urlConn.setConnectTimeout(6000);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// 获取返回的数据
			InputStream is = urlConn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 更新图标
	 * 
	 * @param appinfoRecommendPosition
	 * @param logoUrl
	 * @param imageView
	 */
	public static void refreshAppLogoImage(int appinfoRecommendPosition, String logoUrl, ImageView imageView) {
		// Position 0 stands for the main logo and 1 to 4 for the recommendation rows, as
		// ShowDialogView passes them.
		LogoLoadTask task = new LogoLoadTask(logoUrl, appinfoRecommendPosition);
		task.execute();
	}

	/**
	 * Widgets of the four recommendation rows, reassigned by ShowDialogView for each slot it
	 * fills; slots beyond the number of recommendations keep the views from an earlier dialog.
	 */
	public static TextView recInstall1;
	public static TextView recInstall2;
	public static TextView recInstall3;
	public static TextView recInstall4;
	public static TextView recommend1TextView;
	public static TextView recommend2TextView;
	public static TextView recommend3TextView;
	public static TextView recommend4TextView;
	public static ImageView recommendImageView1;
	public static ImageView recommendImageView2;
	public static ImageView recommendImageView3;
	public static ImageView recommendImageView4;
	public static TextView statusTextView1;
	public static TextView statusTextView2;
	public static TextView statusTextView3;
	public static TextView statusTextView4;
	public static ProgressBar recProgressBar1;
	public static ProgressBar recProgressBar2;
	public static ProgressBar recProgressBar3;
	public static ProgressBar recProgressBar4;

	/**
	 * Looks resources up by name in the app's own package rather than through generated constants;
	 * returns 0 when no resource of that name and type exists.
	 */
	public static int getResId(Context mContext, String name, String type) {
		ApplicationInfo ai = mContext.getApplicationInfo();
		Resources resources = mContext.getResources();
		int r_id = resources.getIdentifier(name, type, ai.packageName);
		return r_id;
	}

	/**
	 * Uses the context stored by ShowDialogView, so that method must have run first; the launch
	 * intent comes from the package manager for the given package.
	 */
	public static void startOpenApp(String pkg) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(pkg);
		context.startActivity(intent);
	}
}
