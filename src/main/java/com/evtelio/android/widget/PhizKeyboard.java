/*
 * An emoticon panel that pages icon grids through a ViewPager, with one tab per group and a page
 * indicator that follows the selected page. Tapping an icon inserts its key text into the attached
 * EditText, drawn as an ImageSpan over that text. The delete cell sends key events to the same
 * EditText, so setInput must be called before either kind of cell is tapped. currentGroup is
 * shared state: group tabs change it, and the adapter reads it to size and fill pages. A broadcast
 * receiver tracks the soft keyboard; it is registered in init and unregistered when the view is
 * detached.
 */
package com.evtelio.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtelio.android.AppConfig;
import com.evtelio.android.Application;
import com.evtelio.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PhizKeyboard extends LinearLayout {

  /**
   * keyboardShowed and keyboardHided come from the keyboard broadcast; phizesShowed and
   * phizesHided come from the deferred setVisibility.
   */
  public static interface KeyboardListener {
    void phizesShowed();
    void phizesHided();
    void keyboardShowed();
    void keyboardHided();
  }
  
  private ViewPager phizPager = null;
  private PhizAdapter adapter = null;
  private IndicatorView indicator = null;
  private KeyboardListener listener = null;

  /**
   * Index into groups; every page count and every page fill reads it, so it must stay within
   * groups' bounds.
   */
  protected int currentGroup = 0;
  protected EditText input = null;
  protected Button send = null;
  protected Context context = null;
  protected LayoutInflater inflater = null;
  protected LinearLayout groupsWrap = null;
  
  /**
   * When true, making the panel visible first closes the soft keyboard.
   */
  private boolean whenShowHideSoftKeyboard = false;
  
  public PhizKeyboard(Context context) {
    super(context);
    this.context = context;
    init();
  }
  
  public PhizKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    unregisterReceiver();
  };
  
  private void init() {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is inflated with a null parent, so these explicit MATCH_PARENT params are what
    // size it here.
    addView(inflater.inflate(R.layout.widget_phiz_layout, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    
    findViewById(R.id.hide).setOnClickListener( new OnClickListener() {
      @Override
      public void onClick(View v) {
        setVisibility(GONE);
      }
    });
    
    send = (Button) findViewById(R.id.send);
    
    phizPager = (ViewPager) findViewById(R.id.phizes);
    adapter = new PhizAdapter();
    phizPager.setAdapter(adapter);
    phizPager.addOnPageChangeListener(onPageChanged);
    
    indicator = (IndicatorView) findViewById(R.id.indicator);
    // groups is already filled here, because field initializers run after super() and before the
    // rest of the constructor, so the count uses group 0.
    indicator.setTotal(adapter.getCount());
    indicator.setResource(R.drawable.indicator_active, R.drawable.indicator_normal);
    
    groupsWrap = (LinearLayout) findViewById(R.id.groups);
    initGroups();
    // Only senders holding Application.BROADCAST_PERMISSION can reach the receiver;
    // onDetachedFromWindow undoes this registration.
    context.registerReceiver(keyboardShowReceiver, new IntentFilter("Action.KEYBOARD_CHANGE"), Application.BROADCAST_PERMISSION, null);
  }
  
  protected void initGroups() {
    
    int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_10);
    int buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.image_140);
    // One LayoutParams instance is shared by every tab, so all tabs get the same fixed width and
    // full height.
    LayoutParams groupLp = new LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
    
    for(int i = 0; i < groups.size(); i++) {
      ImageButton group = initGroup(i);
      group.setPadding(padding, padding, padding, padding);
      groupsWrap.addView(group, groupLp);
    }
    
  }
  
  protected ImageButton initGroup(int i) {
    // LinkedHashMap keeps insertion order, so the tab shows the group's first entry; a group with
    // no entries makes keys[0] throw.
    String[] keys = groups.get(i).keySet().toArray(new String[0]);
    ImageButton group = new ImageButton(context);
    group.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    group.setBackgroundResource(i == 0 ? R.drawable.phiz_tab_active : R.drawable.phiz_tab_normal);
    group.setImageResource(groups.get(i).get(keys[0]));
    group.setOnClickListener(onGroupClick);
    // onGroupClick reads this index back to switch groups.
    group.setTag(i);
    return group;
  }
  
  protected void handlePhiz(String key) {
    // The key must exist in the current group; otherwise get returns null and unboxing it throws.
    Drawable drawable = input.getResources().getDrawable(groups.get(currentGroup).get(key));
    // Each side is divided before it is multiplied, so 64 px becomes 64/3=21, then 42, rather than
    // 42.67.
    drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() / 3 * 2), (drawable.getIntrinsicHeight() / 3 * 2));
    ImageSpan ip = new ImageSpan(drawable);
    SpannableString ss = new SpannableString(key);
    ss.setSpan(ip, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Inserts at the selection start without replacing any selected text.
    input.getText().insert(input.getSelectionStart(), ss);
  }
  
  protected View handlePhizPage(ViewGroup container, int position) {
    ViewGroup page = (ViewGroup) inflater.inflate(R.layout.view_phiz_page, null);
    initPhizPage(page, position, true, groups.get(currentGroup));
    ((SquareImageView)page.findViewById(R.id.del)).setImageResource(R.drawable.phiz_del);
    page.findViewById(R.id.del).setOnClickListener(onDelClick);
    container.addView(page);
    return page;
  }
  
  protected void initPhizPage(ViewGroup page, int position, boolean hasDel, LinkedHashMap<String, Integer> phizes) {
    // Keys keep insertion order, so each page shows a contiguous slice of the group.
    String[] keys = phizes.keySet().toArray(new String[0]);

    int rowCount = page.getChildCount();
    for (int r = 0; r < rowCount; r++) {
      ViewGroup row = (ViewGroup)page.getChildAt(r);
      int colCount = row.getChildCount();
      // base is the number of icons per page, with one slot taken by the delete cell; for example,
      // 3 rows of 7 gives 21-1=20, so page 1 starts at key 20.
      int base = rowCount * colCount;
      if (hasDel) base--;
      for (int c = 0; c < colCount; c++) {
        int viewIndex = r * colCount + c;
        int keyIndex = viewIndex + position * base;
        // Cells at or past base, such as the delete slot, and cells beyond the last key are left
        // unbound.
        if (viewIndex < base && keyIndex < keys.length) {
          ImageView phiz = (ImageView) row.getChildAt(c);
          phiz.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          phiz.setTag(keys[keyIndex]);
          phiz.setOnClickListener(onPhizClick);
          phiz.setImageResource(phizes.get(keys[keyIndex]));
        }
      }
    }
  }

  protected int getPageCount() {
    int count = groups.get(currentGroup).size();
    // Assumes 20 icons per page, so the page layout must give the same base; 45 icons gives
    // ceil(2.25)=3 pages, and an empty group gives 0.
    return (int) Math.ceil(count / 20.0);
  }

  protected OnClickListener onPhizClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (input != null) {
        String key = (String) view.getTag();
        if (key != null) {
          handlePhiz(key);
        }
      }
    }
  };
  
  private OnClickListener onDelClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      // Feeds a full down/up pair of delete keys straight to the input's handlers, which removes
      // text much as a hardware backspace would.
      int keyCode = KeyEvent.KEYCODE_DEL;
      KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
      KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
      input.onKeyDown(keyCode, keyEventDown);
      input.onKeyUp(keyCode, keyEventUp);
    }
  };
  
  private OnClickListener onGroupClick = new OnClickListener() {
    @Override
    public void onClick(View view) {
      if (view.getTag() != null) {
        currentGroup = (Integer)view.getTag();
        // Setting the adapter again drops the old pages, rebuilds them from the new group and
        // returns the pager to page 0, so the indicator is reset to match.
        adapter.notifyDataSetChanged();
        phizPager.setAdapter(adapter);
        indicator.setIndex(0);
        indicator.setTotal(adapter.getCount());
      }
      // Tab highlights are refreshed even when the tag is missing, so they always reflect
      // currentGroup.
      for (int i = 0; i < groupsWrap.getChildCount(); i++) {
        groupsWrap.getChildAt(i).setBackgroundResource(
            i == currentGroup ? R.drawable.phiz_tab_active : R.drawable.phiz_tab_normal);
      }
    }
  };

  public void setInput(EditText input) {
    this.input = input;
  }
  
  public EditText getInput() {
    return input;
  }
  
  public Button getSend() {
    return send;
  }
  
  private ViewPager.OnPageChangeListener onPageChanged = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
      // Keeps the indicator dot in step with the page the user swiped to.
      indicator.setIndex(position);
    }
  };
  
  private class PhizAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return getPageCount();
    }
    @Override
    public View instantiateItem(ViewGroup container, int position) {
      return handlePhizPage(container, position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Pages are the views themselves, so removal and isViewFromObject work on the returned
      // object directly.
      container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view.equals(object);
    }
  }
  
  public void setKeyboardListener(KeyboardListener listener) {
    this.listener = listener;
  }
  
  @Override
  public void setVisibility(final int visibility) {
    // The keyboard is closed right away, while the real visibility change and the listener call
    // are posted 50 ms later on a Handler tied to the calling thread's Looper.
    if (visibility == VISIBLE && whenShowHideSoftKeyboard) hideKeyboard();
    new Handler().postDelayed(new Runnable() {
      public void run() {
        PhizKeyboard.super.setVisibility(visibility);
        if (listener != null) {
          if (visibility == VISIBLE) {
            listener.phizesShowed();
          } else {
            listener.phizesHided();
          }
        }
      }
    }, 50);
  };
  
  private BroadcastReceiver keyboardShowReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        // status -3: soft keyboard shown, -2: soft keyboard hidden
        if (intent.getIntExtra("Extra.STATUS", 0) == -3) {
          if (listener != null) listener.keyboardShowed();
          // Hides the panel whenever the soft keyboard opens, through the deferred path, which
          // also fires phizesHided.
          setVisibility(GONE);
        } else if (intent.getIntExtra("Extra.STATUS", 0) == -2) {
          if (listener != null) listener.keyboardHided();
        }
      }
    }
  };
  
  public void hideKeyboard() {
    // toggleSoftInput flips the current state, so it is called only when the monitor reports the
    // keyboard is open.
    if (KeyboardMonitorLayout.isShowingKeyboard()) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
  
  public void showKeyboard() {
    // The same toggle opens the keyboard here, so it is guarded by the opposite check.
    if (!KeyboardMonitorLayout.isShowingKeyboard()) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
  
  public void unregisterReceiver() {
    try {
      // A second call, for example an explicit one followed by detach, makes unregisterReceiver
      // throw IllegalArgumentException, which is caught and logged.
      context.unregisterReceiver(keyboardShowReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Anonymous subclass with an instance initializer; each map added here becomes a tab, with keys
   * mapped to drawable ids.
   */
  protected ArrayList<LinkedHashMap<String, Integer>> groups = new ArrayList<LinkedHashMap<String, Integer>>() {
    { add(AppConfig.yellow_zh);
    }
  };
  
  public boolean isWhenShowHideSoftKeyboard() {
    return whenShowHideSoftKeyboard;
  }
  
  /**
   * Read only when setVisibility(VISIBLE) is next called.
   */
  public void setWhenShowHideSoftKeyboard(boolean whenShowHideSoftKeyboard) {
    this.whenShowHideSoftKeyboard = whenShowHideSoftKeyboard;
  }
  
}
