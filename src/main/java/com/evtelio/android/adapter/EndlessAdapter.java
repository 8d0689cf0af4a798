/*
 * An ArrayAdapter that tells an EndlessListener to load more whenever the last item is requested,
 * so a list scrolled to its end triggers paging through getItem. Subclasses such as
 * ChatroomAdapter fetch rows with getItem in getView, which is what reaches this hook.
 */
package com.evtelio.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evtelio.android.inter.EndlessListener;

import java.util.List;

public class EndlessAdapter<T> extends ArrayAdapter<T> {

    private EndlessListener listener;

    public EndlessAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setEndlessListener(EndlessListener listener) {
        this.listener = listener;
    }

    public EndlessAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public EndlessAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public EndlessAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public EndlessAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public EndlessAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the count return null instead of throwing. With an empty list even
        // position 0 returns null, and no load is requested.
        if (position >= getCount())
            return null;
        // Fires on every request for the last position, so one row may trigger onLoadMore more
        // than once. With 10 items, getItem(9) notifies the listener and then returns item 9.
        if (position == getCount() - 1 && listener != null)
            listener.onLoadMore();
        return super.getItem(position);
    }
}
