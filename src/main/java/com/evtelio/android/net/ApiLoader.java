/*
 * Builds API requests on top of Http: it prefixes paths with the API host and merges per-call
 * headers with a default set filled in by init. It also flattens parameters into form pairs and
 * wraps the caller's callback in ApiCallback. init must run before requests so that the default
 * headers and the Context used for uploads are set. For post, list-valued parameters may first
 * trigger an upload of local files, and each list is then sent as one semicolon-joined string.
 */
package com.evtelio.android.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.android.AppConfig;
import com.evtelio.android.data.GlobalData;
import com.evtelio.android.util.DeviceUtil;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * API访问
 */
public class ApiLoader
{
	public static final String DEBUG_SITE = "testapi.sample-app.example";
	public static final String WEB_SITE = "api.sample-app.example";
	public static final String SHARE_SITE = "share.sample-app.example";
	
	/**
	 * Default headers shared by all requests; filled by init, so the token stored here stays the
	 * value read at that time until init runs again.
	 */
	private static HashMap<String, String>	defHeader	= new HashMap<String, String>();

	private static Context					context;

	private static String					version		= null;

	public static void init(Context ctx)
	{
		context = ctx;

		// version
		try
		{
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			LogUtils.d("Version", "Version Name :" + version);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		LogUtils.d("ACCOUNT", "ACCOUNT UDID : " + Util.getDeviceId(context));

		defHeader.put("ACCOUNT_UDID", Util.getDeviceId(context));
		defHeader.put("ACCOUNT_TOKEN", GlobalData.getAccessToken());
		// If the package lookup above failed, version is still null and the agent string ends in
		// "null".
		defHeader.put("User-Agent", "QuanQuan for Android/" + version);
		defHeader.put("Lang", DeviceUtil.getSystemLang());
	}

	/**
	 * 接口拼装
	 * 
	 * @param path
	 * @return
	 */
	public static String composeApi(String path)
	{
		// A missing leading slash is added, so "user/info" and "/user/info" give the same URL.
		if(!path.startsWith("/"))
		{
			path = "/" + path;
		}
		String site = System.getProperty("kind.api.site"); // 本机的替身服务器，见 README
		// When the kind.api.site system property is set it replaces the whole scheme and host;
		// otherwise debug builds use plain http and release builds https, both to WEB_SITE.
		return (site != null ? site : (AppConfig.DEBUG ? "http://" : "https://") + WEB_SITE) + path;
	}

	/**
	 * 拼装HEADER
	 * 
	 * @param header
	 * @return
	 */
	private static HashMap<String, String> composeHeader(HashMap<String, String> header)
	{
		HashMap<String, String> temp = new HashMap<>();
		// With no caller headers, a fresh copy of the defaults is returned.
		if(header == null)
		{
			temp.putAll(defHeader);
			header = temp;
		}
		else
		{
			// The caller's map is changed in place and returned: defaults are merged in, then the
			// saved caller values are written back so they win on any shared key, e.g. a caller
			// Lang of "en" survives the default Lang.
			temp.putAll(header);
			header.putAll(defHeader);
			header.putAll(temp);
		}

		return header;
	}

	/**
	 * 拼装接口参数
	 * 
	 * @param params
	 * @return
	 */
	private static ArrayList<BasicNameValuePair> composeParams(HashMap<String, String> params)
	{
		ArrayList<BasicNameValuePair> data = null;
		// Null or empty params give null rather than an empty list, so Http attaches no form body.
		if(params != null && !params.isEmpty())
		{
			data = new ArrayList<>();
			for(Map.Entry<String, String> entry : params.entrySet())
			{
				data.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return data;
	}

	/**
	 * GET请求
	 * 
	 * @param api
	 * @param header
	 * @param callback
	 */
	public static void get(String api, HashMap<String, String> header, HttpCallback callback)
	{
		Http.get(composeApi(api), composeHeader(header), new ApiCallback(callback));
	}

	/**
	 *
	 * @param api 进行网络请求的api地址
	 * @param header 携带的附加
	 * @param params 请求参数，其中ArrayList类型的值会先上传本地文件，再以URL拼接后提交
	 * @param callback 回调
	 */
	public static <T> void post(String api, HashMap<String, String> header, HashMap<String, T> params, final HttpCallback callback)
	{
		final HashMap<String, String> postParams = new HashMap<String, String>();
		if(params != null)
		{
			String[] names = params.keySet().toArray(new String[0]);
			for(final String key : names)
			{
				// Any value that is not an ArrayList is sent as its String.valueOf text, so a null
				// value becomes "null".
				if(!(params.get(key) instanceof ArrayList))
				{
					postParams.put(key, String.valueOf(params.get(key)));
				}
				else
				{
					ArrayList<String> pictures = (ArrayList<String>)params.get(key);
					if(pictures != null)
					{
						/*
						挑出需要上传的本地文件
						 */
						final ArrayList<String> files = new ArrayList<>();
						for(String picture : pictures)
						{
							// Entries not starting with "http" are taken as local file paths that
							// need uploading.
							if(!picture.startsWith("http"))
							{
								files.add(picture);
							}
						}

						// 有需要上传，上传至文件服务
						if(files.size() > 0)
						{
							// Only onComplete does work in this callback; timeout, error and
							// progress are ignored.
							upload(context, files, new HttpCallback()
							{
								@Override
								public void onTimeout()
								{

								}

								@Override
								public void onError(Exception e)
								{

								}

								@Override
								public void onProgress(float progress)
								{

								}

								// Parses the reply as a JSON list of strings and replaces each
								// local entry of pictures, in order, with the next returned URL,
								// inserting it at i and removing the shifted old entry at i + 1.
								@Override
								public void onComplete(int code, String result)
								{
									Gson gson = new Gson();
									List<String> urls = gson.fromJson(result, new TypeToken<List<String>>()
									{
									}.getType());

									// 用上传后的URL替换本地路径
									for(int j = 0, i = 0; i < pictures.size(); i++)
									{
										if(files.contains(pictures.get(i)))
										{
											pictures.add(i, urls.get(j++));
											pictures.remove(i + 1);
										}
									}
								}
							});
						}

						String uploads = "";
						for(String url : pictures)
						{
							uploads += url + ";";
						}

						if(uploads.length() > 0)
						{
							uploads = uploads.substring(0, uploads.lastIndexOf(";"));
						}

						postParams.put(key, uploads);
					}
				}
			}
		}
		Http.post(composeApi(api), composeHeader(header), composeParams(postParams), new ApiCallback(callback));
	}

	/**
	 * Qiniu上传文件
	 * @param context
	 * @param files
	 * @param callback
	 */
	public static void upload(Context context, ArrayList<String> files, HttpCallback callback){
		// Delegates to QiniuUpload, which receives the caller's callback unchanged.
		QiniuUpload.doUpload(context, files, callback);
	}

}
