/*
 * Builds a title bar from an inflated layout holding a left item, a right item, a centre frame, a
 * title and a subtitle, and forwards its setters to those child views. init inflates the layout
 * and looks up the views. When AppConfig.PANDORA_BOX is set, it gives both side items the theme's
 * selectableItemBackgroundBorderless drawable. It then applies the back-button mode. In that mode
 * the left item shows a back icon and finishes the hosting Activity on click; otherwise its icon
 * is blanked and its listener cleared. Icon setters also make the side item visible, while
 * custom-view setters replace what the item held.
 */
package com.evtelio.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.android.AppConfig;
import com.evtelio.android.R;

public class KindBar extends FrameLayout {

	private KindBarItem itemLeft;
	private KindBarItem itemRight;
	private LinearLayout frameCenter;
	private TextView title;
	private TextView subTitle;
	
	private boolean asUp = true;
	private Context mContext;
	
	public KindBar(Context context) {
		super(context);
		
		mContext = context;
		init();
	}
	
	public KindBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		init();
	}
	/**
	 * Looks the view up on each call and overwrites the field, so an item set through setItemLeft
	 * is replaced by the inflated one.
	 */
	public KindBarItem getLeftItem() {
		itemLeft = (KindBarItem) findViewById(R.id.item_left);
		return itemLeft;
	}
	
	public KindBarItem getRightItem() {
		itemRight = (KindBarItem) findViewById(R.id.item_right);
		return itemRight;
	}

	/**
	 * Can be called again: it removes all children first, so custom views and listeners set
	 * earlier are lost and the fields point at freshly inflated views.
	 */
	public void init(){
		removeAllViews();
		
		View view = View.inflate(getContext(), R.layout.view_kind_bar, null);
		addView(view);
		 
		itemLeft = (KindBarItem) findViewById(R.id.item_left);
		itemRight = (KindBarItem) findViewById(R.id.item_right);
		frameCenter = (LinearLayout) findViewById(R.id.frame_center);
		
		title = (TextView) findViewById(R.id.title);
		subTitle = (TextView) findViewById(R.id.sub_title);
		
		openPandoraBox();
		
		// Uses the current asUp, which is true on construction, so the left item starts as a back
		// button.
		setAsUp(asUp);
		
	}

	public void setAsUp(boolean asUp){
		this.asUp = asUp;
		
		if (this.asUp){
			setLeftActionIcon(R.drawable.ic_action_back);
			setLeftActionClick(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Only an Activity context can be finished. The context is then cleared, so
					// later clicks do nothing until setContext supplies a new one.
					if (mContext instanceof Activity){
						((Activity) mContext).finish();
						mContext = null;
					}
				}
				
			});
		}else {
			// A BitmapDrawable with no bitmap leaves the item visible but with no image, and a
			// null listener makes taps do nothing.
			setLeftActionIcon(new BitmapDrawable());
			setLeftActionClick(null);
		}
	}
	private void openPandoraBox(){
		if (AppConfig.PANDORA_BOX) {
			int[] attrs = new int[] { R.attr.selectableItemBackgroundBorderless };
			// Each side item gets a drawable from its own obtainStyledAttributes call rather than
			// sharing one instance; each TypedArray is recycled once read.
			TypedArray ta = itemLeft.getContext().getTheme()
					.obtainStyledAttributes(attrs);
			Drawable drawableFromTheme = ta.getDrawable(0);
			ta.recycle();

			TypedArray ta2 = itemRight.getContext().getTheme()
					.obtainStyledAttributes(attrs);
			Drawable drawableFromTheme2 = ta2.getDrawable(0);
			ta2.recycle();
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				itemLeft.setBackground(drawableFromTheme);
				itemRight.setBackground(drawableFromTheme2);
			} else {
				itemLeft.setBackgroundDrawable(drawableFromTheme);
				itemRight.setBackgroundDrawable(drawableFromTheme2);
			}
		}
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	public void setTitle(int title){
		this.title.setText(title);
	}
	public void setTitle(CharSequence title){
		this.title.setText(title);
	}
	
	public void setSubTitle(String subTitle){
		this.subTitle.setText(subTitle);
	}
	public void setSubTitle(int subTitle){
		this.subTitle.setText(subTitle);
	}
	
	/**
	 * Removes the item's own title and icon views too, so its title and icon setters afterwards
	 * change views that are no longer attached.
	 */
	public void setCustomLeft(View view){
		itemLeft.removeAllViews();
		itemLeft.addView(view);
	}
	public void setCustomRight(View view){
		itemRight.removeAllViews();
		itemRight.addView(view);
	}
	public void setCustomCenter(View view){
		frameCenter.removeAllViews();
		frameCenter.addView(view);
	}
	
	/**
	 * The item and each direct child get the same enabled state.
	 */
	public void setLeftActionEnable(boolean isEnable){
		itemLeft.setEnabled(isEnable);
		for (int i = 0; i < itemLeft.getChildCount(); i++){
			itemLeft.getChildAt(i).setEnabled(isEnable);
		}
	}
	
	public void setRightActionEnable(boolean isEnable){
		itemRight.setEnabled(isEnable);
		for (int i = 0; i < itemRight.getChildCount(); i++){
			itemRight.getChildAt(i).setEnabled(isEnable);
		}
	}
	
	public void setLeftTitle(String title){
		itemLeft.setTitle(title);
	}
	public void setLeftTitle(int title){
		itemLeft.setTitle(title);
	}
	public void setRightTitle(String title){
		itemRight.setTitle(title);
	}
	public void setRightTitle(int title){
		itemRight.setTitle(title);
	}
	
	/**
	 * KindBarItem hides its title and shows the icon; the item itself is then made visible.
	 */
	public void setLeftActionIcon(int resource){
		itemLeft.setIcon(resource);
		itemLeft.setVisibility(VISIBLE);
	}
	public void setRightActionIcon(int resource){
		itemRight.setIcon(resource);
		itemRight.setVisibility(VISIBLE);
	}
	public void setLeftActionIcon(Bitmap bitmap){
		itemLeft.setIcon(bitmap);
		itemLeft.setVisibility(VISIBLE);
	}
	public void setRightActionIcon(Bitmap bitmap){
		itemRight.setIcon(bitmap);
		itemRight.setVisibility(VISIBLE);
	}
	public void setLeftActionIcon(Drawable drawable){
		itemLeft.setIcon(drawable);
		itemLeft.setVisibility(VISIBLE);
	}
	public void setRightActionIcon(Drawable drawable){
		itemRight.setIcon(drawable);
		itemRight.setVisibility(VISIBLE);
	}
	
	/**
	 * Passing null removes the click listener.
	 */
	public void setLeftActionClick(OnClickListener onClickListener){
		itemLeft.setOnClickListener(onClickListener);
	}
	public void setRightActionClick(OnClickListener onClickListener){
		itemRight.setOnClickListener(onClickListener);
	}

	
	public KindBarItem getItemLeft() {
		return itemLeft;
	}

	/**
	 * Only replaces the field; the layout is unchanged, and getLeftItem restores the inflated
	 * view.
	 */
	public void setItemLeft(KindBarItem itemLeft) {
		this.itemLeft = itemLeft;
	}

	public KindBarItem getItemRight() {
		return itemRight;
	}

	public void setItemRight(KindBarItem itemRight) {
		this.itemRight = itemRight;
	}

	public LinearLayout getFrameCenter() {
		return frameCenter;
	}

	public void setFrameCenter(LinearLayout frameCenter) {
		this.frameCenter = frameCenter;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public TextView getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(TextView subTitle) {
		this.subTitle = subTitle;
	}
	
	public boolean isAsUp() {
		return asUp;
	}
	
	/**
	 * Gives the back-button click a context to finish, for example after a click has cleared it.
	 */
	public void setContext(Context context) {
		mContext = context;
	}
}
