/*
 * Detects the soft keyboard by watching how far this layout's bottom edge shrinks from the tallest
 * bottom it has seen, and keeps the result in one static flag shared by every instance and by the
 * static show and hide helpers. Each layout pass updates the flag. It then notifies an optional
 * listener, and sends a permission-guarded broadcast when the state differs from what this
 * instance last reported. A touch while the flag is set can hide the keyboard instead of reaching
 * children.
 */
package com.evtelio.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evtelio.android.Application;
import com.evtelio.android.util.Util;

public class KeyboardMonitorLayout extends LinearLayout{
	
	public static final String ACTION_KEYBOARD_CHANGE = "Action.KEYBOARD_CHANGE";
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;
	
	/**
	 * Static, so any instance's layout pass or the static helpers can overwrite it for all
	 * instances.
	 */
	private static boolean isKeyboardShowing = false;
	private boolean mHasKeyboard;
	
	/**
	 * Tallest bottom seen so far, used as the keyboard-free baseline.
	 */
	private int mHeight = 0;
	
	private Context context = null;
	private boolean autoHide = true;
	private boolean mHasInit;
	public KeyboardMonitorLayout(Context context) {
		super(context);
		this.context = context;
		mHasInit = false;
		mHeight = 0;
		mHasKeyboard = false;
		init();
	}

	public KeyboardMonitorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mHasInit = false;
		mHeight = 0;
		mHasKeyboard = false;
		init();
	}
	
	private void init() {
		
	}
	
	public static boolean isShowingKeyboard() {
		return isKeyboardShowing;
	}
	
	public void setAutoHide(boolean isAuto) {
		this.autoHide = isAuto;
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 *            主要用来获取InputMethodManager和当前焦点
	 */
	public static void hideKeyboard(Activity activity) {
		// Does nothing, and leaves the flag set, when no view holds focus.
		if (isShowingKeyboard() && activity.getCurrentFocus() != null) {
			InputMethodManager inputMgr = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
			isKeyboardShowing = false;
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param view
	 *            当前焦点，主要用来获取InputMethodManager，和短的键盘焦点
	 */
	public static void showKeyboard(View view) {
		// Skipped when the flag is already set, even if the keyboard is not actually on screen.
		if (!isShowingKeyboard()) {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
			isKeyboardShowing = true;
		}
	}
	/**
	 * With auto-hide on and the flag set, the touch is consumed by returning true, so children
	 * never receive it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isKeyboardShowing && autoHide) {
			InputMethodManager iMManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			iMManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			isKeyboardShowing = false;
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!mHasInit) {
			mHasInit = true;
			mHeight = b;
		}
		if (changed) {
			// The baseline only grows. With screen height 1920 the threshold is 640, so baseline
			// 1800 and bottom 1000 give a gap of 800, which counts as showing.
			mHeight = Math.max(mHeight, b);
			if ((mHeight - b) < Util.getScreenHeight(getContext()) / 3) {
				isKeyboardShowing = false;
			} else {
				isKeyboardShowing = true;
			}
			if (mOnSoftKeyboardChanged != null) {
				// The height passed is the gap, which is 0 once the layout returns to its
				// baseline.
				mOnSoftKeyboardChanged.onChanged(isKeyboardShowing, mHeight-b);
			}
		}

		super.onLayout(changed, l, t, r, b);
		
		// Compared with this instance's last reported state, so a flag changed by the static
		// helpers also triggers a broadcast on the next layout pass.
		if (isKeyboardShowing != mHasKeyboard) {
			mHasKeyboard = isKeyboardShowing;
			Intent intent = new Intent(KeyboardMonitorLayout.ACTION_KEYBOARD_CHANGE);
			intent.putExtra("Extra.STATUS", mHasKeyboard?KEYBOARD_STATE_SHOW:KEYBOARD_STATE_HIDE);
			context.sendBroadcast(intent, Application.BROADCAST_PERMISSION);
		}
	}

	public interface OnSoftKeyboardChanged {
		public void onChanged(boolean hasKeyboard, int height);
	}
	 
	private OnSoftKeyboardChanged mOnSoftKeyboardChanged;
	
	public OnSoftKeyboardChanged getOnSoftKeyboardChanged() {
		return mOnSoftKeyboardChanged;
	}

	public void setOnSoftKeyboardChanged(
			OnSoftKeyboardChanged mOnSoftKeyboardChanged) {
		this.mOnSoftKeyboardChanged = mOnSoftKeyboardChanged;
	}
	 

}
