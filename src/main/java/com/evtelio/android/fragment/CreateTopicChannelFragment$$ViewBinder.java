/*
 * Binds the three views that the topic-channel fragment marks with @Bind, looking each one up by
 * id in the source view and casting it to the field's type. unbind clears the same three fields,
 * so the fragment keeps no view references once unbound.
 */
package com.evtelio.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.widget.KindBar;

public class CreateTopicChannelFragment$$ViewBinder<T extends com.evtelio.android.fragment.CreateTopicChannelFragment>
        implements
        ButterKnife.ViewBinder<T> {

    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {

        View view;

        // findRequiredView fails when the id is absent from the source, so the fragment's layout
        // must contain all three ids.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");

        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");

        view = (View) finder.findRequiredView(source, R.id.kindbar, "field 'kindBar'");

        target.kindBar = finder.castView(view, R.id.kindbar, "field 'kindBar'");

        view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");

        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    }

    /**
     * Clears exactly the fields set in bind; any new bound field needs a matching line here.
     */
    public void unbind(final T target) {
        target.toolbar = null;
        target.kindBar = null;
        target.recyclerView = null;
    }
}
