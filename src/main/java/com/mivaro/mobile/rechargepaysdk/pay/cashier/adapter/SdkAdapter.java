/*
 * Base list adapter that keeps its rows in items and reports each row's position as its id;
 * subclasses must assign items before use, since getCount and addItems read it directly.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class SdkAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public final void addItems(List<T> data) {
        items.addAll(data);
    }

    @Override
    public int getCount() {
        if (items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
