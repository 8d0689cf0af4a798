/*
 * A tag layout whose tags switch between a normal and an active look when tapped, with at most
 * maxSelect (3) selected at once. Selection is kept in the selected list, apart from the parent
 * TagsView's tag list. Child i's look follows whether tag i is in that list, both when a tag is
 * toggled and on every layout pass. onLayout flows the measured children into rows, positions each
 * row horizontally, and resizes the view to the rows' total height.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.android.R;

import java.util.ArrayList;

public class SelectableTagsView extends TagsView implements View.OnClickListener {

    /**
     * Upper bound on the selected list; setSelect refuses to add past it.
     */
    protected int maxSelect = 3;
    /**
     * Copied from the inherited normal text colour when this field initialises, so until
     * setTagActiveTextColor is called a selected tag differs only by background.
     */
    protected int mTagActiveTextColor = mTagTextColor;
    protected int mTagActiveBackground = R.drawable.group_detail_tag_bg;
    protected ArrayList<String> selected;

    public SelectableTagsView(Context context) {
        super(context);
        init();
    }

    public SelectableTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnTagClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Relies on child order matching tag order, so the tapped child's index picks its text.
        CharSequence text = tags.get(indexOfChild(v));
        if (getSelected().contains(text)) {
            unsetSelect((String) text);
        } else {
            setSelect((String) text);
        }
    }

    public void setSelect(String text) {
        // A tag not yet present is passed to addTag first, so selecting text from code can also
        // create the tag.
        if (!getTags().contains(text)) {
            addTag(text, 0);
        }

        if (!getSelected().contains(text)) {
            // With maxSelect tags already chosen it returns without selecting or restyling; e.g.
            // with 3 selected, a fourth tap does nothing.
            if (getSelected().size() >= maxSelect) return;
            getSelected().add(text);
        }
        getChildAt(getTags().indexOf(text)).setBackgroundResource(mTagActiveBackground);
        ((TextView)getChildAt(getTags().indexOf(text))).setTextColor(mTagActiveTextColor);
        refresh();
    }

    public void setTagActiveTextColor(int mTagActivityTextColor) {
        this.mTagActiveTextColor = mTagActivityTextColor;
        View view;
        // Applies the colour to every child, selected or not.
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            ((TextView)view).setTextColor(mTagActivityTextColor);
        }
        refresh();
    }

    public void setTagActiveBackground(int mTagsActiveBackground) {
        this.mTagActiveBackground = mTagsActiveBackground;
        View view;
        for (int i = 0; i < getChildCount(); i++) {
            view = getChildAt(i);
            view.setBackgroundResource(mTagsActiveBackground);
        }
        refresh();
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void unsetSelect(String text) {
        if (getSelected().contains(text)) {
            getSelected().remove(text);
        }

        if (getTags().contains(text)) {
            getChildAt(getTags().indexOf(text)).setBackgroundResource(mTagBackground);
            ((TextView)getChildAt(getTags().indexOf(text))).setTextColor(mTagTextColor);
            refresh();
        }
    }

    /**
     * Created lazily so the list exists even when queried before any selection.
     */
    public ArrayList<String> getSelected() {
        if (selected == null) {
            selected = new ArrayList<String>();
        }
        return selected;
    }

    @Override
    protected void onLayout(boolean b, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int row = 0;
        int lengthX = getPaddingLeft();
        int lengthY = getPaddingTop();
        int maxWidth = right - left - getPaddingRight() - getPaddingLeft();
        ArrayList<View> cache = new ArrayList<View>();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Restyles every child from the selection on each pass, so the look follows the list
            // whatever changed it.
            child.setBackgroundResource(getSelected().contains(getTags().get(i)) ? mTagActiveBackground : mTagBackground);
            ((TextView) child).setTextColor(getSelected()
                    .contains(getTags().get(i)) ? mTagActiveTextColor : mTagTextColor);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // lengthX adds one margin before each tag; the trailing margin is removed again in the
            // width check.
            lengthX += margin + width;
            lengthY = (row + 1) * (margin + height) + getPaddingTop();

            // E.g. maxWidth 300, margin 10, no padding, widths 120 each: after the second tag
            // lengthX is 260, and the third makes 390. Since 380 exceeds 300, the first two are
            // laid out as a row of width 260 and the third starts a new row.
            if (lengthX - margin > maxWidth) {
                layoutChildren(cache, lengthY, lengthX - width - margin, maxWidth);
                cache.clear();
                lengthX = margin + width + getPaddingLeft();
                row++;
                // Row bottoms use the current child's height, so rows are spaced as if all tags
                // share one height.
                lengthY = (row + 1) * (margin + height) + getPaddingTop();
            }
            cache.add(child);
        }

        if (cache.size() > 0) {
            layoutChildren(cache, lengthY, lengthX, maxWidth);
        }

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Resets this view's own height to the last row's bottom plus padding, dropping the final
        // margin.
        lp.height = lengthY - margin + getPaddingBottom();
        setLayoutParams(lp);
    }

    private void layoutChildren(ArrayList<View> children, int lengthY, int lengthX, int maxWidth) {
        if (children != null) {
            // Center the row horizontally within the available width
            int startX = (maxWidth - lengthX + (children.size() + 1) * margin) / 2;

            for (int i = 0; i < children.size(); i++) {
                int width = children.get(i).getMeasuredWidth();
                int height = children.get(i).getMeasuredHeight();
                startX += margin + width;
                // Each tag's bottom sits one margin above the row's bottom, lengthY, and its left
                // edge is one margin plus its width behind the advanced startX.
                children.get(i).layout(startX - width - margin, lengthY - height - margin, startX - margin, lengthY - margin);
            }
        }
    }
}
