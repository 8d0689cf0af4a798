package com.evtelio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.evtelio.android.R;
import com.evtelio.android.util.SoundUtil;

public class PullRefreshListView extends PullToRefreshListView {

  public PullRefreshListView(Context context) {
    super(context);
    // this.FRICTION = 4f; // PullToRefresh 2.1.1: FRICTION is a package-private static final (2.0f), not settable here
  };

  public PullRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // this.FRICTION = 4f; // PullToRefresh 2.1.1: FRICTION is a package-private static final (2.0f), not settable here
  }

  @Override
  protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
    LoadingLayout loading = super.createLoadingLayout(context, mode, attrs);
    View parent = (View)loading.findViewById(R.id.pull_to_refresh_text).getParent();
    parent.setVisibility(GONE);
    loading.setLoadingDrawable(getContext().getResources().getDrawable(R.drawable.refresh_loading));
    parent = (View)loading.findViewById(R.id.pull_to_refresh_image).getParent();
    FrameLayout.LayoutParams parentLp = (FrameLayout.LayoutParams)parent.getLayoutParams();
    parentLp.gravity = Gravity.CENTER;
    parent.setLayoutParams(parentLp);
    return loading;
  }
  

  private boolean played = false;
  
  @Override
  protected void onReleaseToRefresh() {
    super.onReleaseToRefresh();
    if (!played) {
      played = true;
      SoundUtil.playPull();
    }
  }
  
  @Override
  protected void onReset() {
    super.onReset();
    played = false;
  }
  
}
