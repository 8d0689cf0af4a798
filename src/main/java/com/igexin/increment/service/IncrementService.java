package com.igexin.increment.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.igexin.download.Downloads;
import com.igexin.download.SdkDownLoader;
import com.igexin.increment.data.AppInfo;
import com.igexin.increment.data.BasicDataHelper;
import com.igexin.increment.data.Consts;
import com.igexin.increment.data.UpLoadAppBean;
import com.igexin.increment.util.DownloadUtil;
import com.igexin.increment.util.IoUtil;
import com.igexin.increment.util.RC4Carder;
import com.igexin.increment.util.StringUtils;
import com.igexin.increment.util.UpdateUtil;
import com.igexin.increment.view.IncrementDialogView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncrementService extends Service
{

  public static Handler msgLooperHandler;
  public static Context context;
  private PackageAddReceiver packageAddReceiver;
  private static IncrementReceiver incrementReceiver;
  public static int DEFAULT_RETRY_TIMES = 3;

  static volatile byte isThreadInit = 0;

  static IncrementService instance = null;
  public static UpdateUtil updateUtil = new UpdateUtil();
  public static AppInfo appInfo = new AppInfo();

  public static HashMap<Integer, AppInfo> notificationInfoMap = new HashMap<Integer, AppInfo>();
  public static HashMap appInfoMap = new HashMap();
  public static Map<String, Bitmap> logoMaps = new HashMap<String, Bitmap>();

  public static BasicDataHelper basicDataHelper = null;

  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

public  void onCreate() {

	  super.onCreate();	

	    context = this;

	    instance = this;
	    
	    incrementReceiver = new IncrementReceiver();

	    packageAddReceiver = new PackageAddReceiver(this);
	    isThreadInit = 0;

	    String appid = UpdateUtil.getAppid(context);
	    if (appid != null) {
	      Consts.APPID = appid;
	    }

	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.igexin.increment");
	    filter.addAction("com.igexin.download.action.notify.click");
	    filter.addAction("android.intent.action.USER_PRESENT");
	    registerReceiver(incrementReceiver, filter);

	    IntentFilter packageFilter = new IntentFilter();
	    packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
	    packageFilter.addDataScheme("package");
	    registerReceiver(packageAddReceiver, packageFilter);

	    basicDataHelper = new BasicDataHelper(context);

	    Random random = new Random();
	    Consts.verifyCode = random.nextInt(1000);

	    Downloads.setContentUrl("increment.download." + context.getPackageName());

	    SdkDownLoader downLoader = SdkDownLoader.getInstantiate(context);

	    downLoader.setDownloadDir("/libs/tmp/");

	    DownloadHandler callback = (DownloadHandler)downLoader.getCallBack();
	    if (callback == null)
	      downLoader.setCallBack(new DownloadHandler(this));
  }

  public void onDestroy()
  {
    if (incrementReceiver != null)
      unregisterReceiver(incrementReceiver);

    if (packageAddReceiver != null)
      unregisterReceiver(packageAddReceiver);

    if (basicDataHelper != null) {
      basicDataHelper.closeSQLiteDatabase();
      basicDataHelper.close();
    }

    super.onDestroy();
  }

  @Override
  public void onStart(Intent intent, int startid)  
  {

    super.onStart(intent,startid);
    if (isThreadInit == 1) {
      Message msg = new Message();
      msg.what = 11001;
      msg.obj = intent;
      sendMessage(msg);
    }
    else
    {
      IncrementLooperThread Itl = new IncrementLooperThread(intent);
      Itl.start();
      try {
        // give the looper thread time to install msgLooperHandler
        Thread.sleep(200L);
        Message msg = new Message();
        msg.what = 11001;
        msg.obj = intent;
        sendMessage(msg);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  public void showMessageWarn(Context context, Intent intent)
  {
    int updateKind = 1;

    if ("full".equals(intent.getStringExtra("updateType"))) {
      updateKind = 1;

      appInfo.setUrl(intent.getStringExtra("fullFileurl"));
      intent.getStringExtra("fullFileurl");
    }
    else {
      updateKind = 0;

      appInfo.setUrl(intent.getStringExtra("diffFileurl"));
      intent
        .getStringExtra("diffFileurl");
    }

    String appName = intent.getStringExtra("name");
    if ((appName != null) && (appName.equals("null"))) {
      appName = "未知应用";
    }
    String url = intent.getStringExtra("logo");
    if ((url != null) && (url.equals("null"))) {
      url = null;
    }
    String pkgName = intent.getStringExtra("pkgName");
    String version = intent.getStringExtra("versionName");
    int versionCode = Integer.parseInt(intent.getStringExtra("versionCode"));
    long fullSize = intent.getLongExtra("fullSize", 0L);
    long diffSize = intent.getLongExtra("diffSize", 0L);
    String diffChecksum = intent.getStringExtra("diffChecksum");
    String fullChecksum = intent.getStringExtra("fullChecksum");
    String taskid = intent.getStringExtra("taskid");
    String originalUrl = intent.getStringExtra("originalUrl");

    int oldVer = updateUtil.getVersion(context, pkgName);

    String sendId = intent.getStringExtra("sendId");

    IncrementDialogView.applists.clear();
    if (intent.hasExtra("recommendApps")) {
      IncrementDialogView.applists = parseRecommends(
        intent.getStringExtra("recommendApps"), pkgName, taskid, 
        sendId);
    }

    appInfo.setName(appName);
    appInfo.setVersionName(version);
    appInfo.setDiffSize(diffSize);
    appInfo.setFullSize(fullSize);
    appInfo.setDiffChecksum(diffChecksum);
    appInfo.setFullChecksum(fullChecksum);
    appInfo.setLogo(url);

    appInfo.setUpdateType(intent.getStringExtra("updateType"));
    appInfo.setDescription(intent.getStringExtra("description"));
    appInfo.setPkgName(pkgName);
    appInfo.setTaskid(taskid);
    appInfo.setOriginalUrl(originalUrl);
    appInfo.setSendId(sendId);
    appInfo.setVersionCode(versionCode);
    appInfo.setOldVer(oldVer);

    appInfoMap.put(pkgName, appInfo);

    PendingIntent pendingIntent = incrementReceiver
      .getPendingIntent(context, appInfo, 0);

    NotificationManager manager = (NotificationManager)context
      .getSystemService("notification");

    Notification notification = new Notification();

    notification.icon = android.R.drawable.stat_sys_download;
    notification.tickerText = (appName + "有更新");

    notification.defaults = 4;
    notification.flags = 16;

    AudioManager audioManager = 
      (AudioManager)context.getSystemService("audio"); 
    int soundMode = audioManager.getRingerMode();

    if (2 == soundMode) {
      notification.defaults |= 2;
      notification.defaults |= 1;
    }
    else if (1 == soundMode) {
      notification.sound = null;
      notification.defaults |= 2;
    }

    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int layoutId = context.getResources()
      .getIdentifier("notification_inc", "layout", 
      applicationInfo.packageName);
    if (layoutId != 0) {
      notification.contentView = new RemoteViews(applicationInfo.packageName, 
        layoutId);

      int iconId = context
        .getResources()
        .getIdentifier("notification_icon", "id", 
        applicationInfo.packageName);

      int update_icon = context.getResources()
        .getIdentifier("notification_update_icon", "id", 
        applicationInfo.packageName);

      Bitmap defaultIcon = getImageFromAssetsFile("inc-default.png");
      if (url == null) {
        if (defaultIcon != null)
          notification.contentView.setImageViewBitmap(iconId, 
            defaultIcon);
        else
          notification.contentView.setImageViewResource(iconId, 
            android.R.drawable.sym_def_app_icon);
      }
      else
      {
        Bitmap btm = DownloadUtil.getBitmapFromUrl(url);
        if (btm != null)
          notification.contentView.setImageViewBitmap(iconId, btm);
        else if (defaultIcon != null)
          notification.contentView.setImageViewBitmap(iconId, 
            defaultIcon);
        else {
          notification.contentView.setImageViewResource(iconId, 
            android.R.drawable.sym_def_app_icon);
        }
      }

      notification.contentView.setOnClickPendingIntent(update_icon, 
        pendingIntent);

      try
      {
        Bitmap btm = BitmapFactory.decodeStream(context.getAssets()
          .open("update.png"));
        notification.contentView.setImageViewBitmap(update_icon, btm);
      }
      catch (IOException localIOException)
      {
      }

      notification.contentView.setTextViewText(
        context.getResources().getIdentifier("notification_name", 
        "id", applicationInfo.packageName), 
        appName);

      notification.contentView.setTextViewText(
        context.getResources().getIdentifier("notification_version", 
        "id", applicationInfo.packageName), 
        "V" + version);

      notification.contentView.setTextViewText(
        context.getResources().getIdentifier("notification_fullsize", 
        "id", applicationInfo.packageName), 
        String.format("%.2f", new Object[] { Float.valueOf((float)fullSize / 1048576.0F) }) + 
        "M");

      if (updateKind == 0) {
        notification.contentView.setTextViewText(
          context.getResources()
          .getIdentifier("notification_diffsize", "id", 
          applicationInfo.packageName), 
          "只需:" + 
          String.format("%.2f", 
          new Object[] { Float.valueOf((float)diffSize / 1048576.0F) }) + 
          "M");
      }

      notification.contentView.setTextViewText(
        context
        .getResources()
        .getIdentifier("notification_update_text", "id", 
        applicationInfo.packageName), 
        "更新");
    }

    if (layoutId == 0)
      notification.setLatestEventInfo(context, "", "",pendingIntent);
    else {
      notification.contentIntent = pendingIntent;
    }

    // notify at most once a day
    UpdateUtil util = new UpdateUtil();
    long lastNotifyTime = util.getNotifyTime();
    if (System.currentTimeMillis() - lastNotifyTime >= 86400000L) {
      manager.notify((int)System.currentTimeMillis(), notification);
      util.updateNotifyTime();
      uploadBIData(appInfo, 1, true);
    }
  }

  private static void getInstalledApp(List<UpLoadAppBean> list)
  {
    AppListComparator comparator = new AppListComparator();
    List<PackageInfo> packages = context.getPackageManager()
      .getInstalledPackages(0);
    int size = packages.size();
    for (int i = 0; i < size; i++)
      try {
        PackageInfo packageInfo = (PackageInfo)packages.get(i);
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // skip system apps
        if ((applicationInfo.flags & 1) <= 0) {
          UpLoadAppBean bean = new UpLoadAppBean();
          bean.setPkgName(applicationInfo.packageName);
          bean.setVersionCode(String.valueOf(packageInfo.versionCode));
          bean.setChecksum(UpdateUtil.getCheckSum(context, 
            applicationInfo.packageName, 
            applicationInfo.sourceDir));

          list.add(bean);
        }
      }
      catch (Exception e)
      {
      }

    Collections.sort(list, comparator);
  }

  public static void notifyDownloadSuccess(String pkgName)
  {
    AppInfo info = (AppInfo)appInfoMap.get(pkgName);
    if (info != null)
      if (info.getDescription() == null)
        uploadBIData(info, 3, false);
      else
        uploadBIData(info, 4, true);
  }

  protected static void parseData(String result, String pkgName, 
    String taskid, String sendId, boolean isRecommend)
  {
    try
    {
      JSONObject resultObj = new JSONObject(result);
      int errorNum = resultObj.getInt("result");
      if (isRecommend) {
        if (Consts.APPID == null) {
          Consts.APPID = UpdateUtil.getAppid(context);
        }
        if (Consts.APPID != null) {
          Intent intent = new Intent("com.igexin.sdk.action." + 
            Consts.APPID);
          intent.putExtra("action", 10003);
          intent.putExtra("result", errorNum);
          context.sendBroadcast(intent);
        }
      }

      if (errorNum != 0) {
        Intent intent = new Intent(context, IncrementService.class);
        intent.putExtra("action", "send");
        intent.putExtra("name", resultObj.getString("name"));
        intent.putExtra("logo", resultObj.getString("logo"));
        intent.putExtra("versionCode", resultObj.getString("versionCode"));
        intent.putExtra("versionName", resultObj.getString("versionName"));
        intent.putExtra("fullSize", resultObj.getLong("fullsize"));
        intent.putExtra("diffSize", resultObj.getLong("diffsize"));
        intent.putExtra("updateType", resultObj.getString("updateType"));
        intent.putExtra("diffFileurl", resultObj.getString("diffFileurl"));
        intent.putExtra("fullFileurl", resultObj.getString("fullFileurl"));

        intent.putExtra("originalUrl", resultObj.getString("originalUrl"));

        intent.putExtra("diffChecksum", resultObj.getString("diffChecksum"));
        intent.putExtra("fullChecksum", resultObj.getString("fullChecksum"));
        intent.putExtra("description", resultObj.getString("description"));
        if (resultObj.has("recommendApps")) {
          intent.putExtra("recommendApps", resultObj.getString("recommendApps"));
        }

        intent.putExtra("pkgName", pkgName);
        intent.putExtra("taskid", taskid);
        intent.putExtra("sendId", sendId);

        Message msg = new Message();
        msg.what = 11001;
        msg.obj = intent;
        sendMessage(msg);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  private static List parseRecommends(String recommendApps, String pkgName, String taskid, String sendid)
  {
    List<AppInfo> infos = null;
    try
    {
      JSONArray array = new JSONArray(recommendApps);

      infos = new ArrayList();
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);

        String recommendPkg = object.getString("pkgname");

        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean installed = false;

        for (int j = 0; j < packages.size(); j++)
        {
          if (recommendPkg.equals(((PackageInfo)packages.get(j)).packageName))
          {
            installed = true;
            break;
          }
        }

        if (!installed) {
          AppInfo info = new AppInfo();
          info.setPkgName(recommendPkg);
          info.setName(object.getString("name"));
          info.setLogo(object.getString("logo_url"));
          info.setUrl(object.getString("url"));
          info.setFullSize(object.getLong("size"));
          info.setTaskid(taskid);
          info.setSendId(sendid);

          infos.add(info);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      infos = null;
    }
    return infos;
  }

  public static String sendData(String URL, int retry_times)
  {
    String ret = null;
    Log.d("IncrementService", "originalUrl..." + URL);

    HttpPost post = new HttpPost(URL);
    try {
      HttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = httpClient.execute(post);
      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        ret = EntityUtils.toString(entity, "UTF-8");
      }
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      if (retry_times != 0)
        ret = sendData(URL, retry_times - 1);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      if (retry_times != 0)
        ret = sendData(URL, retry_times - 1);
    }
    catch (IOException e) {
      e.printStackTrace();
      if (retry_times != 0) {
        ret = sendData(URL, retry_times - 1);
      }
    }
    return ret;
  }

  public static String sendData(String URL, String data, int retry_times)
  {
    String ret = null;
    HttpPost post = new HttpPost(URL);
    try
    {
      byte[] data_byte = data.getBytes("UTF-8");
      ByteArrayInputStream byteInput = new ByteArrayInputStream(data_byte);
      HttpEntity entry = new InputStreamEntity(byteInput, data_byte.length);
      post.setEntity(entry);

      HttpClient httpClient = new DefaultHttpClient();
      HttpResponse response = httpClient.execute(post);
      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        ret = EntityUtils.toString(entity, "UTF-8");

        return ret;
      }
    }
    catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      if (retry_times == 0)
        return null;
      return sendData(URL, data, retry_times - 1);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      if (retry_times == 0)
        return null;
      return sendData(URL, data, retry_times - 1);
    }
    catch (IOException e) {
      e.printStackTrace();
      if (retry_times == 0) {
        return null;
      }
      return sendData(URL, data, retry_times - 1);
    }

    if (retry_times == 0) {
      return null;
    }
    return sendData(URL, data, retry_times - 1);
  }

  public static void DownLoadFormOriginalUrl(AppInfo appInfo)
  {
    OriginalUrlDownloadTask task = new OriginalUrlDownloadTask(appInfo);
    task.execute(new Void[0]);
  }

  public static IncrementService getInstance()
  {
    return instance;
  }

  public static List getRecommendAppList(String pkgName, String taskid, String sendId)
  {
    List<AppInfo> infos = new ArrayList();
    JSONObject request = new JSONObject();
    try {
      request.put("action", "recommend");
      request.put("cid", Consts.CID);
      request.put("pkgname", pkgName);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String responseData = sendData("http://inc.sdk.example/api.php", request.toString(), DEFAULT_RETRY_TIMES);

    if (responseData != null) {
      try
      {
        JSONObject resultObj = new JSONObject(responseData);
        if ("1".equals(resultObj.getString("result"))) {
          JSONArray array = resultObj.getJSONArray("apps");
          for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);

            String recommendPkg = object.getString("pkgname");

            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            boolean installed = false;

            for (int j = 0; j < packages.size(); j++)
            {
              if (recommendPkg.equals(((PackageInfo)packages.get(j)).packageName))
              {
                installed = true;
                break;
              }
            }

            if (!installed) {
              AppInfo info = new AppInfo();
              info.setPkgName(recommendPkg);
              info.setName(object.getString("name"));
              info.setLogo(object.getString("logo_url"));
              info.setUrl(object.getString("url"));
              info.setFullSize(object.getLong("size"));
              info.setTaskid(taskid);
              info.setSendId(sendId);

              infos.add(info);
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return infos;
  }

  public static String getBIData(AppInfo appInfo, int operationCode, boolean autoUpdate)
  {
    SimpleDateFormat normalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    String bidata = normalDate.format(date);
    if (autoUpdate)
    {
      bidata = bidata + "|" + Consts.VERSION + "|" + Consts.CID + "|" + 
        Consts.APPID + "|" + appInfo.getTaskid() + 
        "|" + appInfo.getSendId() + 
        "|" + operationCode + "|" + 
        appInfo.getPkgName() + "|" + appInfo.getUpdateType() + 
        "|" + appInfo.getOldVer() + "|" + 
        appInfo.getVersionCode();
    } else {
      bidata = bidata + "|" + Consts.VERSION + "|" + Consts.CID + "|" + 
        Consts.APPID + "|" + appInfo.getTaskid() + 
        "|" + appInfo.getSendId() + 
        "|" + operationCode + "|" + 
        appInfo.getPkgName() + "|" + appInfo.getRecommendPosition();
    }
    return bidata;
  }

  public static void uploadBIData(AppInfo appInfo, int operationCode, boolean autoUpdate) {
    String bidata = getBIData(appInfo, operationCode, autoUpdate);

    if (autoUpdate)
      sendBIMessage(bidata, "2");
    else
      sendBIMessage(bidata, "3");
  }

  public static void sendBIMessage(String bidata, String type)
  {
    if ((bidata.equals("")) || (type.equals(""))) {
      return;
    }

    Message msg = new Message();
    msg.what = 11002;

    Bundle data = new Bundle();
    data.putString("BIData", bidata);
    data.putString("type", type);
    msg.setData(data);
    sendMessage(msg);
  }

  static void upLoadAppList(long lastUploadTime)
  {
    List appList = new ArrayList();
    getInstalledApp(appList);
    int size = appList.size();
    if (size > 0) {
      JSONObject obj = new JSONObject();
      try {
        obj.put("action", "reportApps");
        obj.put("cid", Consts.CID);
        obj.put("app_id", Consts.APPID);
        obj.put("selfpkg", context.getPackageName());

        JSONArray appsArr = new JSONArray();
        for (int i = 0; i < size; i++) {
          JSONObject appObj = new JSONObject();
          appObj.put("pkgname", ((UpLoadAppBean)appList.get(i)).getPkgName());
          appObj.put("versionCode", ((UpLoadAppBean)appList.get(i)).getVersionCode());
          appObj.put("checksum", ((UpLoadAppBean)appList.get(i)).getChecksum());

          appsArr.put(appObj);
        }
        String code = StringUtils.getMD5Str(String.valueOf(System.currentTimeMillis()));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(appsArr.toString().getBytes());
        gos.close();
        int length = baos.size();

        // gzip payload framed by the first and last 8 chars of the MD5 string
        byte[] buf = new byte[length + 16];
        byte[] by1 = code.substring(0, 8).getBytes();
        byte[] by2 = code.substring(24, 32).getBytes();
        System.arraycopy(by1, 0, buf, 0, 8);
        System.arraycopy(baos.toByteArray(), 0, buf, 8, length);
        System.arraycopy(by2, 0, buf, length + 8, 8);
        baos.close();

        obj.put("apps", new String(buf, "ISO-8859-1"));

        String responseData = sendData("http://inc.sdk.example/api.php", obj.toString(), DEFAULT_RETRY_TIMES);

        if (responseData != null) {
          JSONObject resultObj = new JSONObject(responseData);
          String result = resultObj.getString("result");
          if ("1".equals(result)) {
            BasicDataHelper.lastUploadAppListTime = lastUploadTime;
            basicDataHelper.write2DB();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static String nowApplist() {
    ArrayList applist = new ArrayList();
    List datas = new ArrayList();
    getInstalledApp(datas);
    int size = datas.size();
    if (size > 0) {
      for (int i = 0; i < size; i++)
        applist.add(((UpLoadAppBean)datas.get(i)).getPkgName());
    }
    return applist.toString();
  }

  public static void sendMessage(Message msg)
  {
    if (msgLooperHandler != null)
      msgLooperHandler.sendMessage(msg);
  }

  public Bitmap getImageFromAssetsFile(String fileName)
  {
    Bitmap image = null;
    AssetManager am = getResources().getAssets();
    try
    {
      InputStream is = am.open(fileName);
      image = BitmapFactory.decodeStream(is);
      is.close();
    }
    catch (IOException localIOException)
    {
    }

    return image;
  }

  public static void sendBIData(String BIData, String BIType) {
    Cursor c = null;
    try {
      // keep at most 20 pending records: drop the oldest before inserting
      c = basicDataHelper.query("biinfo", null, null, null, null, null, 
        null);
      if ((c != null) && (c.getCount() >= 20)) {
        c.moveToFirst();
        int deleteid = c.getInt(c.getColumnIndex("id"));
        basicDataHelper.delete("biinfo", "id = ?", 
          new String[] { String.valueOf(deleteid) });
      }
      ContentValues values = new ContentValues();
      values.put("value", BIData);
      basicDataHelper.insert("biinfo", values);

      if (c != null)
        c.close();
      c = basicDataHelper.query("biinfo", null, null, null, null, null, 
        null);
      String bidata = "";
      String[] idArray = null;
      if (c != null) {
        int count = c.getCount();
        if (count > 20)
          idArray = new String[20];
        else
          idArray = new String[count];
        int index = 0;
        while ((c.moveToNext()) && (index < 20)) {
          int id = c.getInt(c.getColumnIndex("id"));
          String bi = c.getString(c.getColumnIndex("value"));

          idArray[(index++)] = String.valueOf(id);
          if (!bidata.equals(""))
            bidata = bidata + "\n" + bi;
          else {
            bidata = bi;
          }

        }
      }

      byte[] plaintext = bidata.getBytes();
      byte[] bipackage = IoUtil.Gzip(plaintext);

      byte[] keybytes = StringUtils.MD5(String.valueOf(System.currentTimeMillis()).getBytes());
      String key = new String(IoUtil.encode(keybytes, 0), "UTF-8");
      byte[] sendBody = RC4Carder.RC4(bipackage, StringUtils.MD5(keybytes));

      JSONObject obj = new JSONObject();
      obj.put("BIType", BIType);
      obj.put("Key", key);
      obj.put("isCompressed", Boolean.valueOf(true));
      obj.put("isEncrypted", Boolean.valueOf(true));
      obj.put("BIData", new String(IoUtil.encode(sendBody, 0), "UTF-8"));

      String requestUrl = "http://phone.sdk.example/api.php?action=upload_BI&cid=" + Consts.CID + "&format=json&appkey=YOUR_APP_KEY";

      String data = sendData(requestUrl, obj.toString(), DEFAULT_RETRY_TIMES);
      if (data != null) {
        JSONObject dataObj = new JSONObject(data);
        if (dataObj.getString("result").equals("ok")) {
          for (int i = 0; i < idArray.length; i++) {
            basicDataHelper.delete("biinfo", "id = ?", new String[] { idArray[i] });
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null)
        c.close();
    }
  }
}
