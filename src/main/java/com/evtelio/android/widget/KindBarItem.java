/*
 * A centred slot that shows either a text title or an icon. init creates both child views hidden,
 * and each title or icon setter shows its own view and hides the other. The title is white and
 * sized from a pixel dimension; the icon is padded on every side and scaled to fit inside.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.android.R;
import com.evtelio.android.util.DeviceUtil;

public class KindBarItem extends LinearLayout {
	private TextView title;
	private ImageView icon;
	
	public KindBarItem(Context context) {
		super(context);
		init();
	}
	 
	
	public KindBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init(){
		setGravity(Gravity.CENTER);
		// Both children fill the item in both directions; only one is visible at a time, and a
		// GONE view takes no space.
		LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(
	    		   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    paramTitle.gravity = Gravity.CENTER;
		title = new TextView(getContext());
		title.setLayoutParams(paramTitle);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setTextColor(Color.WHITE);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.text_30));
		title.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams paramIcon = new LinearLayout.LayoutParams(
	    		   LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    paramIcon.gravity = Gravity.CENTER;
		icon =new ImageView(getContext());
		icon.setLayoutParams(paramIcon);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setScaleType(ScaleType.CENTER_INSIDE);
		icon.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_10), 
				getResources().getDimensionPixelSize(R.dimen.margin_10), 
				getResources().getDimensionPixelSize(R.dimen.margin_10), 
				getResources().getDimensionPixelSize(R.dimen.margin_10));
		icon.setVisibility(View.GONE);
		
		addView(title);
		addView(icon);
		
	}
	


	/**
	 * Treats size as dp: it converts it with DeviceUtil.dpToPx and applies the result in pixels.
	 */
	public void setTitleSize(int size){
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtil.dpToPx((float) size, getContext()));
	}
	public void setTitle(String title){
		this.title.setText(title);
		this.title.setVisibility(VISIBLE);
		this.icon.setVisibility(GONE);
	}
	/**
	 * The int is a string resource ID, not a number to display.
	 */
	public void setTitle(int title){
		this.title.setText(title);
		this.title.setVisibility(VISIBLE);
		this.icon.setVisibility(GONE);
	}
	/**
	 * Each icon overload switches the item to its icon and leaves the title's text unchanged.
	 */
	public void setIcon(int resrouce){
		this.icon.setImageResource(resrouce);
		this.title.setVisibility(GONE);
		this.icon.setVisibility(VISIBLE);
	}
	public void setIcon(Bitmap bitmap){
		this.icon.setImageBitmap(bitmap);
		this.title.setVisibility(GONE);
		this.icon.setVisibility(VISIBLE);
	}
	public void setIcon(Drawable drawable){
		this.icon.setImageDrawable(drawable);
		this.title.setVisibility(GONE);
		this.icon.setVisibility(VISIBLE);
	}
}
