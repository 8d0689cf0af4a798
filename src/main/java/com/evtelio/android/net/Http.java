/*
 * Static wrapper over one shared Apache HttpClient. The static block builds that client with
 * HTTP/1.1, UTF-8, a thread-safe connection manager and http/https schemes. Every verb method
 * builds a request and funnels into execute, which attaches a form or multipart body and headers,
 * runs the call on the calling thread and streams the response body into a temp file. The callback
 * gets the status code and that file's path rather than the body text, plus progress, timeout and
 * error events.
 */
package com.evtelio.android.net;

import com.evtelio.android.AppConfig;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class Http
{
	/**
	 * Single client shared by all requests; built once in the static block and reconfigured by
	 * setProxy.
	 */
	private static HttpClient	client	= null;

	static
	{
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		// Waiting for a pooled connection is capped at 15 seconds, separate from the 30-second
		// connect and read timeouts below.
		ConnManagerParams.setTimeout(params, 15000);

		// REQUEST_TIMEOUT is a compile-time constant, so it already holds 30000 here although it
		// is declared after this block.
		HttpConnectionParams.setConnectionTimeout(params, Http.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Http.REQUEST_TIMEOUT);

		// 支持HTTP HTTPS两种模式
		SchemeRegistry sr = new SchemeRegistry();
		sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// If setting up the https factory throws, the break leaves the loop and the client is
		// built with the http scheme alone.
		do
		{
			try
			{
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				sr.register(new Scheme("https", sf, 443));
			}
			catch (Exception e)
			{
				break;
			}
		}
		while(false);

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, sr);

		client = new DefaultHttpClient(cm, params);
	}

	// 30秒超时
	public static final int	REQUEST_TIMEOUT	= 30 * 1000;

	/**
	 * 设置代理
	 * 
	 * @param url
	 */
	public static void setProxy(String url, int port)
	{
		// A host longer than three characters becomes the default proxy for all later requests;
		// null or anything shorter removes the proxy.
		if(url != null && url.length() > 3)
		{
			client.getParams().setParameter("http.route.default-proxy", new HttpHost(url, port));
		}
		else
		{
			client.getParams().removeParameter("http.route.default-proxy");
		}
	}

	/**
	 * 验证是否有效的URL
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isValidURL(String url)
	{
		boolean result = false;
		if(url != null && url.length() > 0)
		{
			String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(:[0-9]+)?(/[\\w- ./?%@&=]*)?";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(url);
			result = matcher.matches();
		}
		return result;

	}

	/** * HTTP get请求 * * @param url * @param header * @param callback */
	public static void get(String url, HashMap<String, String> header, HttpCallback callback)
	{
		execute(new HttpGet(url), header, null, callback);
	}

	/** * HTTP post请求 * * @param url * @param header * @param params * @param callback */
	public static void post(String url, HashMap<String, String> header, ArrayList<BasicNameValuePair> params, HttpCallback callback)
	{
		// Passes no files, so execute sends a url-encoded form body.
		post(url, header, params, null, callback);
	}

	/**
	 * * HTTP post请求 *
	 * 
	 * @param url
	 * @param header
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void post(String url, HashMap<String, String> header, ArrayList<BasicNameValuePair> params, HashMap<String, String> files, HttpCallback callback)
	{
		HttpPost request = new HttpPost(url);
		execute(request, header, params, files, callback);
	}

	/** * HTTP put请求 * * @param url * @param header * @param params * @param callback */
	public static void put(String url, HashMap<String, String> header, ArrayList<BasicNameValuePair> params, HttpCallback callback)
	{
		HttpPut request = new HttpPut(url);
		execute(request, header, params, callback);
	}

	/** * HTTP delete请求 * * @param url * @param header * @param callback */
	public static void del(String url, HashMap<String, String> header, HttpCallback callback)
	{
		execute(new HttpDelete(url), header, null, callback);
	}

	/** * HTTP head请求 * * @param url * @param header * @param callback */
	public static void head(String url, HashMap<String, String> header, HttpCallback callback)
	{
		execute(new HttpHead(url), header, null, callback);
	}

	/** * HTTP trace请求 * * @param url * @param header * @param callback */
	public static void trace(String url, HashMap<String, String> header, HttpCallback callback)
	{
		execute(new HttpTrace(url), header, null, callback);
	}

	protected static void execute(HttpRequestBase request, HashMap<String, String> header, ArrayList<BasicNameValuePair> params, HttpCallback callback)
	{
		execute(request, header, params, null, callback);
	}

	/** * @param request * @param header * @param params * @param files * @param callback */
	protected static void execute(HttpRequestBase request, HashMap<String, String> header, ArrayList<BasicNameValuePair> params, HashMap<String, String> files, HttpCallback callback)
	{

		// With files, a multipart body is built: only paths that exist become file parts, and
		// params become string parts whose values are URL-encoded first, a param failing encoding
		// being dropped; the request must be an HttpPost for the cast that follows.
		if(files != null && files.size() > 0)
		{
			MultipartEntity entity = new MultipartEntity();
			String[] fileKeys = files.keySet().toArray(new String[] {});
			for(String key : fileKeys)
			{
				File file = new File(files.get(key));
				if(file.exists())
				{
					entity.addPart(key, new FileBody(file));
				}
			}

			if(params != null)
			{
				for(int i = 0; i < params.size(); i++)
				{
					try
					{
						entity.addPart(params.get(i).getName(), new StringBody(URLEncoder.encode(params.get(i).getValue(), "UTF-8")));
					}
					catch (Exception e)
					{

					}
				}
			}

			((HttpPost)request).setEntity(entity);
		}
		else if(params != null)
		{
			// The form body requires a request that carries an entity; a failure here reports
			// onError and sends nothing.
			try
			{
				((HttpEntityEnclosingRequestBase)request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			catch (Exception e)
			{
				if(callback != null)
				{
					callback.onError(e);
				}
				return;
			}
		}

		// setHeader replaces any earlier header of the same name, so each key yields one header.
		if(header != null)
		{
			String[] headerKeys = header.keySet().toArray(new String[] {});
			for(String key : headerKeys)
			{
				request.setHeader(key, header.get(key));
			}
		}

		try
		{
			// The start time covers connecting as well as reading and feeds the overall timeout
			// check in the read loop.
			long start = new Date().getTime();
			HttpResponse response = client.execute(request);

			LogUtils.d("Net-Http", "url " + response.getStatusLine().getStatusCode() + " : " + request.getURI().toString());

			// The response is saved in the temp dir under the md5 of the URI, so repeated calls to
			// the same URL overwrite one file.
			File download = new File(AppConfig.getTempDir() + "/" + Util.md5(request.getURI().toString()));
			if(download.exists())
			{
				download.delete();
			}
			download.createNewFile();

			FileOutputStream fos = new FileOutputStream(download);

			// With no entity an empty file is still created and its path reported with the status.
			if(response.getEntity() == null)
			{
				fos.close();
				if(callback != null)
				{
					callback.onComplete(response.getStatusLine().getStatusCode(), download.getAbsolutePath());
				}
				return;
			}

			InputStream is = response.getEntity().getContent();

			long current_size = 0, total_size = response.getEntity().getContentLength();

			byte[] reads = new byte[1024];

			int length = is.read(reads);

			// Reads 1 KB chunks until read stops returning data; progress is bytes so far over the
			// Content-Length.
			while(length > 0)
			{
				fos.write(reads, 0, length);
				if(callback != null)
				{
					long now = new Date().getTime();
					// Checked only when a callback exists: once 30 seconds have passed since start
					// the request is aborted, onTimeout fires and the partial file is kept, with
					// no onComplete.
					if(now - start >= REQUEST_TIMEOUT)
					{
						request.abort();
						if (callback != null)
						{
							callback.onTimeout();
						}
						fos.flush();
						fos.close();
						return;
					}
					current_size += length;
					// E.g. 3072 bytes read of a 10240-byte body reports 0.3.
					callback.onProgress(current_size / (float)total_size);
				}
				length = is.read(reads);
			}

			fos.flush();
			fos.close();

			if(callback != null)
			{
				callback.onComplete(response.getStatusLine().getStatusCode(), download.getAbsolutePath());
			}
		}
		catch (ConnectTimeoutException e)
		{
			// Connection timeouts map to onTimeout; any other exception, a read timeout included,
			// goes to onError.
			if(callback != null)
			{
				callback.onTimeout();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(callback != null)
			{
				callback.onError(e);
			}
		}
	}

}
