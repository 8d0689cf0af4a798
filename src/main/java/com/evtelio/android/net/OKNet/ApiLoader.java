/*
 * Builds Retrofit proxies for OkAPIs. newAPI picks the debug or production endpoint from
 * AppConfig.DEBUG, parses responses with a Gson parser chosen for the entity class, and uses an
 * OkHttp client with 30-second connect and read timeouts. It also attaches the static request
 * interceptor. init replaces that interceptor with one that adds device, token, version and
 * language headers, and newAPI reads the field at build time, so init must run before building any
 * proxy whose requests need those headers.
 */
package com.evtelio.android.net.OKNet;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtelio.android.AppConfig;
import com.evtelio.android.data.GlobalData;
import com.evtelio.android.util.JsonProcessor;
import com.evtelio.android.util.Util;
import com.squareup.okhttp.OkHttpClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ApiLoader {

    private static final String DEBUG_SITE = "http://testapi.example";
    private static final String WEB_SITE = "https://api.example";
    private static final String WECHAT_SITE = "https://api.weixin.qq.com";
    /**
     * Adds nothing until init replaces it.
     */
    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade requestFacade) {

        }
    };



    public static OkAPIs newAPI(Class classOfT) {
        return new RestAdapter.Builder()
                .setLogLevel(AppConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(AppConfig.DEBUG ? DEBUG_SITE : WEB_SITE)
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(JsonProcessor.getJsonParser(classOfT)))
                .setClient(createClient())

                .build()
                .create(OkAPIs.class);
    }

    /**
     * Points at the fixed WeChat host, with no interceptor and Retrofit's default converter and
     * client.
     */
    public static OkAPIs newWeChatAPI()
    {
        return new RestAdapter.Builder()
                .setLogLevel(AppConfig.DEBUG?RestAdapter.LogLevel.FULL:RestAdapter.LogLevel.NONE)
                .setEndpoint(WECHAT_SITE)
                .build()
                .create(OkAPIs.class);
    }

    private static OkClient createClient()
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        return new OkClient(okHttpClient);
    }

    public static void init(final Context context) {
        interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade requestFacade) {
                // Runs for every request, so the access token read below is current at send time;
                // the version stays empty if the package lookup fails.
                String versionName = "";
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }    //获取版本号
                String lang = Locale.getDefault().getLanguage();
                // Keeps only the part before the first underscore, if there is one.
                int _index = lang.indexOf("_");
                if(_index > 0)
                {
                    lang = lang.substring(0,_index);
                }
                requestFacade.addHeader("ACCOUNT_UDID", Util.getDeviceId(context));
                requestFacade.addHeader("ACCOUNT_TOKEN", GlobalData.getAccessToken());
                requestFacade.addHeader("User_Agent", "QuanQuan for Android/" + versionName);
                requestFacade.addHeader("Lang",lang);
            }
        };
    }
}
