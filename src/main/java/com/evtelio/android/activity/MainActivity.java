/*
 * Launch screen: shows an animated splash, records any deep-link target from the launch Intent,
 * then after 1.5 s either opens IndexActivity for a signed-in user or reveals a three-page guide
 * with register and login buttons. onCreate runs the steps in a fixed order: bind views, set the
 * splash, read the URI, then decide the route. The signIn flag set in startPage selects which
 * delayed message goes to mHandler. handleMessage performs the transition on the main thread.
 * GuideAdapter feeds the guide pager and keeps the page indicator in step with the visible page.
 */
package com.evtelio.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVUser;
import com.evtelio.android.R;
import com.evtelio.android.data.DataAccessor;
import com.evtelio.android.keeper.AppKeeper;
import com.evtelio.android.model.KUser;
import com.evtelio.android.util.LogUtils;
import com.evtelio.android.util.UriParser;
import com.evtelio.android.widget.IndicatorView;
import com.umeng.analytics.MobclickAgent;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity {
    /**
     * Message codes for mHandler; MSG_ENTER and MSG_UNSIGN are posted with a 1500 ms delay so the
     * splash stays visible for that time.
     */
    private static final int MSG_ENTER = 101;
    private static final int MSG_INIT_VP = 102;
    private static final int MSG_UNSIGN = 103;

    @Bind(R.id.viewPager_guide)
    ViewPager vpGuide;
    @Bind(R.id.splash)
    GifImageView gifImageView;
    @Bind(R.id.indicator)
    IndicatorView indicator;


    /**
     * Set only by startPage; true when a cached signed-in user exists.
     */
    private boolean signIn = false;
    private ProgressDialog pb;


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task, so MainActivity becomes the
        // only activity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_main);
        // Views must be bound before changeSplash, which writes to gifImageView.
        ButterKnife.bind(this);
        changeSplash();
        pb = new ProgressDialog(this);
        pb.setMessage("登录中");
        // Deep-link targets are stored before startPage schedules navigation away from this
        // screen.
        handleUri();
        startPage();
    }

    @Override
    protected void doSomeThingWhenCreate() {
        setHasActionbar(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MainActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MainActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void hideSystemUI() {
    }

    private void showSystemUI() {
    }

    /**
     * Two independent checks on the launch URI. A "kind" scheme, matched case-insensitively, is
     * handed to UriParser. The path is compared with two string resources. The old path carries a
     * numeric "oid": "123" is stored as 123L, while "abc" throws NumberFormatException, which is
     * printed and ignored. The newer path carries a string "objectId" that is stored as is. Empty
     * values are skipped.
     */
    private void handleUri() {
        if (getIntent().getData() != null) {
            if (!TextUtils.isEmpty(getIntent().getData().getScheme())) {
                if (getIntent().getData().getScheme().equalsIgnoreCase("kind")) {
                    try {
                        UriParser.parse(this, getIntent().getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(getIntent().getData().getPath())) {
                if (getIntent().getData().getPath().equalsIgnoreCase(getText(R.string.share_topic_uri_path_old).toString())) {
                    String oid = getIntent().getData().getQueryParameter("oid");
                    if (!TextUtils.isEmpty(oid)) {
                        try {
                            AppKeeper.keepJumpToTopic(Long.parseLong(oid));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (getIntent().getData().getPath().equalsIgnoreCase(getText(R.string.share_topic_uri_path).toString())) {
                    String objectId = getIntent().getData().getQueryParameter("objectId");
                    if (!TextUtils.isEmpty(objectId)) {
                        AppKeeper.keepJumpToTopicObjectId(objectId);
                    }
                }
            }
        }
    }

    /**
     * Routes to the signed-in or guest path based on the flag startPage just set.
     */
    private void switchSign() {
        if (signIn) {
            enter();
        } else {
            enterUnsign();
        }
    }

    private void enterUnsign() {
        mHandler.sendEmptyMessageDelayed(MSG_UNSIGN, 1500);
    }

    private void enter() {
        mHandler.sendEmptyMessageDelayed(MSG_ENTER, 1500);
    }

    private void initVP() {
        mHandler.sendEmptyMessageDelayed(MSG_INIT_VP, 300);
    }

    /**
     * After 300 ms, swaps the splash for the guide container. An offscreen limit of 3 covers all
     * three pages, so every guide page stays alive while paging. The indicator total is taken from
     * the adapter's page count, which is 3.
     */
    private void unSignIn() {
        showSystemUI();
        gifImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gifImageView.setVisibility(View.GONE);
                findViewById(R.id.wrap).setVisibility(View.VISIBLE);
                GuideAdapter adapter = new GuideAdapter();
                vpGuide.setAdapter(adapter);
                vpGuide.setOffscreenPageLimit(3);
                indicator.setTotal(adapter.getCount());
                indicator.setResource(R.drawable.indicator_active, R.drawable.indicator_normal2);
                vpGuide.addOnPageChangeListener(adapter);
            }
        }, 300);
    }

    @OnClick(R.id.button_register)
    void onRegisterClick() {
        PhoneRegisterActivity.start(this);
    }

    @OnClick(R.id.button_login)
    void onLoginClick() {
        PhoneLoginActivity.start(this);
    }

    /**
     * Any cached user counts as signed in; DataAccessor is initialised with that user's objectId
     * before the delayed jump to IndexActivity.
     */
    private void startPage() {
        signIn = false;
        if (AVUser.getCurrentUser() != null) {
            signIn = true;
            DataAccessor.init(this, AVUser.getCurrentUser(KUser.class).getObjectId());
        }
        switchSign();
    }

    /**
     * Built during activity construction, so the no-arg Handler attaches to the main thread's
     * Looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER:
                    IndexActivity.start(MainActivity.this);
                    // finish removes the splash, so Back from IndexActivity does not return here.
                    finish();
                    break;
                case MSG_UNSIGN:
                    unSignIn();
                    break;
            }
        }
    };

    private void changeSplash() {

        String channel = "";
        try {
            // The channel comes from the UMENG_CHANNEL meta-data entry in the manifest and is only
            // logged.
            channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogUtils.d("Channel", channel);
        try {
            // Decoding the animated splash can run out of memory; the catch below substitutes a
            // static image cropped to fill the view.
            gifImageView.setImageResource(R.drawable.splash);
            gifImageView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError error) {
            // fall back to the static splash when the animated one does not fit in memory
            gifImageView.setImageResource(R.drawable.splash_static);
            gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gifImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves as both pager adapter and page-change listener, so selecting a page moves the
     * indicator.
     */
    private class GuideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * One guide page per drawable; the array length fixes the page count.
         */
        private final int[] res = {R.drawable.guide_main_1,
                R.drawable.guide_main_2, R.drawable.guide_main_3};


        @Override
        public int getCount() {
            return res.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView as its key, so the key and the view are
            // the same object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page is inset by the same margin on all four sides.
            int padding = getResources().getDimensionPixelSize(R.dimen.margin_30);
            ImageView iv = new ImageView(container.getContext());
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setImageResource(res[position]);
            iv.setPadding(padding, padding, padding, padding);
            container.addView(iv);
            return iv;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator's highlighted dot on the page the user has settled on.
            indicator.setIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
