package com.evtelio.android.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtelio.android.widget.KindBar;

/**
 * 所有页面的基类：页面顶部放一个 KindBar 作为标题栏（页面内容之上；
 * 请求了 FEATURE_ACTION_BAR_OVERLAY 时浮在内容上面），标题随 setTitle 变化，
 * 双击标题栏调用 onActionBarDoubleClick()。
 */
public class BaseActivity extends AppCompatActivity {

    private static final long DOUBLE_CLICK_TIME = 400;

    private KindBar kindBar;
    private boolean hasActionbar = true;
    private long lastBarClick = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kindBar = new KindBar(this);
        kindBar.setTitle(getTitle());
        kindBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastBarClick < DOUBLE_CLICK_TIME) {
                    lastBarClick = 0;
                    onActionBarDoubleClick();
                } else {
                    lastBarClick = now;
                }
            }
        });
        doSomeThingWhenCreate();
    }

    /**
     * 在 setContentView 之前执行（请求窗口特性、关闭标题栏等）
     */
    protected void doSomeThingWhenCreate() {
    }

    /**
     * 是否显示 KindBar 标题栏，须在 setContentView 之前调用
     */
    protected void setHasActionbar(boolean hasActionbar) {
        this.hasActionbar = hasActionbar;
        if (!hasActionbar) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public KindBar getKindBar() {
        return kindBar;
    }

    /**
     * 双击标题栏，返回是否已处理
     */
    public boolean onActionBarDoubleClick() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!hasActionbar) {
            super.setContentView(layoutResID);
        } else {
            setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
        }
    }

    @Override
    public void setContentView(View view) {
        if (!hasActionbar) {
            super.setContentView(view);
            return;
        }
        ViewGroup root;
        if (getDelegate().hasWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY)) {
            root = new FrameLayout(this);
            root.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(kindBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            root = new LinearLayout(this);
            ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
            root.addView(kindBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (kindBar != null) {
            kindBar.setTitle(title);
        }
    }
}
