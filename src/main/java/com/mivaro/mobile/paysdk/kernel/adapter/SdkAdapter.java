/*
 * Base list adapter that keeps its rows in a subclass-supplied items list, can append to or empty
 * that list, and uses the position itself as each row's id; subclasses build the row views.
 */
package com.mivaro.mobile.paysdk.kernel.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class SdkAdapter<T> extends BaseAdapter {

    /**
     * Never assigned here, so a subclass must set it before addItems or getCount runs, because
     * both read it without a null check.
     */
    protected List<T> items;

    public final void addItems(final List<T> newItems) {
        items.addAll(newItems);
    }

    public final void clearItems() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return (items != null && items.size() > 0) ? items
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
