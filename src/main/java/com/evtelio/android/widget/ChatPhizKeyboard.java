package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;

/**
 * 聊天表情键盘: 第0组为文字表情(插入输入框), 之后为gif表情(直接发送)
 */
public class ChatPhizKeyboard extends PhizKeyboard {

  public interface OnExtPhizClickListener {
    void onPhizClick(String key);
  }

  private OnExtPhizClickListener onExtPhizClickListener = null;
  private boolean gifLoaded = false;

  public ChatPhizKeyboard(Context context) {
    super(context);
  }

  public ChatPhizKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnExtPhizClickListener(OnExtPhizClickListener listener) {
    this.onExtPhizClickListener = listener;
  }

  /**
   * 加载gif表情组
   */
  public void initGif() {
    if (gifLoaded) return;
    gifLoaded = true;
    groups.add(AppConfig.gif_naroro);
    groups.add(AppConfig.gif_kolala);
    groups.add(AppConfig.gif_momoko);

    int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
    int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.image_140);
    for (int i = groupsWrap.getChildCount(); i < groups.size(); i++) {
      ImageButton group = initGroup(i);
      group.setPadding(padding, padding, padding, padding);
      groupsWrap.addView(group, new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * 切换到第i组表情
   */
  public void selectGroup(int i) {
    if (i < groupsWrap.getChildCount()) {
      groupsWrap.getChildAt(i).performClick();
    }
  }

  @Override
  protected void handlePhiz(String key) {
    if (currentGroup == 0) {
      super.handlePhiz(key);
    } else if (onExtPhizClickListener != null) {
      onExtPhizClickListener.onPhizClick(key);
    }
  }

  @Override
  protected View handlePhizPage(ViewGroup container, int position) {
    if (currentGroup == 0) {
      return super.handlePhizPage(container, position);
    }
    ViewGroup page = (ViewGroup) inflater.inflate(R.layout.view_phiz_page, null);
    initPhizPage(page, position, false, groups.get(currentGroup));
    container.addView(page);
    return page;
  }

  @Override
  protected int getPageCount() {
    if (currentGroup == 0) {
      return super.getPageCount();
    }
    // gif页没有删除键, 每页多放一个
    return (int) Math.ceil(groups.get(currentGroup).size() / 21.0);
  }
}
