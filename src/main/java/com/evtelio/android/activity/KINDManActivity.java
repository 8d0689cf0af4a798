/*
 * Displays a fixed web page in a WebView and offers to share the same page to WeChat from the
 * title bar's right action. The index chosen in the share dialog picks a chat or the timeline, and
 * the app launcher icon is sent along with the link as its image.
 */
package com.evtelio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.evtelio.android.R;
import com.evtelio.android.social.WeChat;

public class KINDManActivity extends BaseActivity {

    private WebView webView;

    public static void start(Context context) {
        Intent intent = new Intent(context, KINDManActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKindBar();
        setContentView(R.layout.activity_kind_man);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled for the page, and wide viewport with overview mode scales a wide
        // page down to fit the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden by
        // setDisplayZoomControls(false) below.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl("http://www.brand-site.example/primitive.html");
    }

    private void initKindBar() {
        getKindBar().setRightActionIcon(R.drawable.ic_action_share);
        getKindBar().setRightActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    private void share() {
        new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 sends to a chat and any other index posts to the timeline; the launcher
                // icon is decoded again on each tap to serve as the share image.
                WeChat.getInstance(getApplicationContext()).shareWeb(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), "http://www.brand-site.example/primitive.html",
                        "加入KIND，成为我们一份子", "因为有你们的坚持，才会有今天的KIND",
                        which == 0 ? WeChat.Type.SESSIONS : WeChat.Type.TIMELINE);
            }
        }).create().show();
    }
}
