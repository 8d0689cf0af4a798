/*
 * Wires a topic screen's views into a TopicFragment's fields and later clears them. bind looks up
 * each required view by id in the source and casts it when the field has a specific widget type.
 * It also attaches a debounced click listener to the channel button that forwards to
 * onChannelClick. unbind nulls the same seven fields so the fragment stops holding the views.
 */
package com.evtelio.android.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evtelio.android.R;
import com.evtelio.android.widget.KINDCard;
import com.evtelio.android.widget.KindBar;
import com.evtelio.android.widget.PullDownWidget;

public class TopicFragment$$ViewBinder<T extends TopicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so every field
        // assigned here is non-null after bind returns. The quoted description names the field in
        // that failure message.
        view = finder.findRequiredView(source, R.id.kindBar, "field 'kindBar'");
        target.kindBar = finder.castView(view, R.id.kindBar, "field 'kindBar'");
        view = finder.findRequiredView(source, R.id.pullDown, "field 'pullDown'");
        target.pullDown = finder.castView(view, R.id.pullDown, "field 'pullDown'");
        view = finder.findRequiredView(source, R.id.view_pull_down_outside, "field 'pullDownOutside'");
        // pullDownOutside and redPoint are plain View fields, so they take the found view without
        // a cast.
        target.pullDownOutside = view;
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.loading = finder.castView(view, R.id.loading, "field 'loading'");
        view = finder.findRequiredView(source, R.id.kindCard, "field 'kindCard'");
        target.kindCard = finder.castView(view, R.id.kindCard, "field 'kindCard'");
        view = finder.findRequiredView(source, R.id.frame_tips, "field 'frameTips'");
        target.frameTips = finder.castView(view, R.id.frame_tips, "field 'frameTips'");
        view = finder.findRequiredView(source, R.id.red_point, "field 'redPoint'");
        target.redPoint = view;
        view = finder.findRequiredView(source, R.id.button_channel, "method 'onChannelClick'");
        // The debouncing listener ignores further clicks until the first one has been handled, so
        // a fast double tap calls onChannelClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChannelClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind is cleared here, so a new bound field needs a line in both
        // methods.
        target.kindBar = null;
        target.pullDown = null;
        target.pullDownOutside = null;
        target.loading = null;
        target.kindCard = null;
        target.frameTips = null;
        target.redPoint = null;
    }
}
