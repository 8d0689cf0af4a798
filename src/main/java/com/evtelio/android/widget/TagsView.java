/*
 * Lays out text tags as TextView children left to right, wrapping to a new row when a tag would
 * pass the right padding. setTags and addTag keep the tags list and the children in step, and each
 * tag is inflated with the current style fields. Style setters also restyle existing children and
 * call refresh; onLayout then places the children and writes the total height into the layout
 * params.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;

import java.util.ArrayList;

/**
 * <p>
 * 标签布局Wrapper <br/>
 * <b>直接继承ViewGroup</b>
 * </p>
 */
@SuppressWarnings("unused")
public class TagsView extends ViewGroup {

	protected ArrayList<CharSequence> tags;
	/**
	 * Pixel gap after each tag and below each row; setChildMargins stores it but does not refresh.
	 */
	protected int margin = 0;
    protected float mTagTextSize = 14;
    protected int mTagTextColor = 0xff333333;
    protected int mTagBackground = R.drawable.group_detail_tag_translucence_bg;
    protected View.OnClickListener mOnTagClickListener;

	public TagsView(Context context) {
		super(context);
	}
	
	public TagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rebuilds from scratch in list order; a null list leaves no children.
	 */
	public void setTags(ArrayList<CharSequence> tags) {
		removeAllViews();
		this.tags = tags;
		if (tags != null) {
			for (CharSequence tag : tags) {
				addTagView(tag);
			}
		}
		refresh();
	}

    public void setTagsForString(ArrayList<String> tags) {
        ArrayList<CharSequence> charSequences = new ArrayList<CharSequence>();
        for (String s : tags) {
            charSequences.add(s);
        }
        setTags(charSequences);
    }

	public void addTag(String tag) {
		addTag(tag, getTags().size());
	}

	/**
	 * index must lie in 0..tag count or ArrayList.add throws; the same index is used as the child
	 * position.
	 */
	public void addTag(String tag, int index) {
		getTags().add(index, tag);
		addTagView(tag, index);
		refresh();
	}

	public ArrayList<CharSequence> getTags() {
		if (tags == null) {
			tags = new ArrayList<CharSequence>();
		}
		return tags;
	}
	
	public void addTagView(CharSequence tag) {
		addTagView(tag, getChildCount());
	}
	
	/**
	 * Styles come from the fields at call time, so a setter called before adding affects this tag
	 * without restyling.
	 */
	public void addTagView(CharSequence tag, int index) {
		TextView text = ((TextView) View.inflate(getContext(),
                R.layout.group_detail_tag, null));
		text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text.setShadowLayer(1.5f, 0f, 0f, Color.GRAY);
		text.setBackgroundResource(mTagBackground);
		text.setTextColor(mTagTextColor);
		text.setTextSize(mTagTextSize);
		text.setText(tag);
		text.setTag(tag);
		if (mOnTagClickListener != null) {
			text.setOnClickListener(mOnTagClickListener);
		}
		addView(text, index);
	}

	/**
	 * Layout and redraw run 50 ms later on the view's message queue, not immediately.
	 */
	public void refresh() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				requestLayout();
                invalidate();
			}
		}, 50);
	}

	public void setChildMargins(int margin) {
		this.margin = margin;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			// UNSPECIFIED with size 0 lets each child report its natural size, which onLayout then
			// wraps by.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int row = 0;
		int lengthX = getPaddingLeft();
		int lengthY = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Example with no padding, margin 10, width 200 and tags 80 wide: lengthX goes 90,
			// then 180, placing tags at 0–80 and 90–170. The third gives 270, and 260 > 200 moves
			// it to row 1 at 0–80.
			lengthX += width + margin;
			lengthY = row * (height + margin) + height + margin + getPaddingTop();
			if (lengthX - margin > (r - l - getPaddingRight())) {
				lengthX = width + margin + getPaddingLeft();
				row++;
				// In one-row mode the first wrapping tag stops the loop, and lengthY still
				// describes row 0.
				if (isOneRow && row > 0) {
					break;
				}
				lengthY = row * (height + margin) + height + margin + getPaddingTop();
			}
			child.layout(lengthX - width - margin, lengthY - height - margin,
					lengthX - margin, lengthY - margin);
		}
		// Height is the last row's bottom plus bottom padding; with no children it is top plus
		// bottom padding minus one margin.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = lengthY - margin + getPaddingBottom();
		setLayoutParams(lp);
	}
	private boolean isOneRow = false;

	/**
	 * 设置是否只显示一行Tag
	 * @param isOneRow 是否只有一行
	 */

	public void setDrawOneRow(boolean isOneRow) {
		this.isOneRow = isOneRow;
	}

    /**
     * 设置Tag的字号
     */
    public void setTagTextSize(float tagTextSize) {
        mTagTextSize = tagTextSize;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTextSize(tagTextSize);
        }
        refresh();
    }

    /**
     * 设置Tag的点击监听
     */
	public void setOnTagClickListener(View.OnClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(mOnTagClickListener);
		}
	}

    public void setTagBackground(@DrawableRes int resId) {
        mTagBackground = resId;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setBackgroundResource(resId);
        }
        refresh();
    }

    /**
     * 设置TagTextColor
     */
    public void setTagTextColor(int color) {
        mTagTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            ((TextView) view).setTextColor(color);
        }
        refresh();
    }
}
