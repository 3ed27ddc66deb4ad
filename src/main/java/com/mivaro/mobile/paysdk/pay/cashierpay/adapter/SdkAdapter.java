package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the cashier's list adapters: the rows are the items of datas, which a subclass creates
 * in its constructor.
 */
public abstract class SdkAdapter<T> extends BaseAdapter {
    protected List<T> datas;

    /**
     * Appends the rows (a null list adds none) and redraws the list.
     */
    public void addAll(List<T> items) {
        if (items != null) {
            datas.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
