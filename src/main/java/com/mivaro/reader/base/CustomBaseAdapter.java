/*
 * Abstract list adapter base that keeps a replaceable item list and derives row count, item lookup
 * and row ids from it, leaving row views to subclasses.
 */
package com.mivaro.reader.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 自定义基础adapter
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {
    public List<T> items;

    public Context context;
    public LayoutInflater inflater;

    public CustomBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself and asks attached views to refresh.
     */
    public final void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position serves as the id.
        return i;
    }
}
