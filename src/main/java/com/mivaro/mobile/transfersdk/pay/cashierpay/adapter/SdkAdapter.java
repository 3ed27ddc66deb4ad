/*
 * Base list adapter that keeps rows in the items list; subclasses fill items and supply getView,
 * while count, item lookup and ids (each id equals its position) come from that list.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 所有Adapter的抽象父类
 */
public abstract class SdkAdapter<T> extends BaseAdapter {

    /**
     * 数据源
     */
    protected List<T> items;

    /**
     * 追加数据源数据
     */
    public final void addItems(List<T> extraItems) {
        items.addAll(extraItems);
    }

    @Override
    public int getCount() {
        // items must be set before this is called; a subclass constructor does that.
        return (items.size() > 0) ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return (null != items && items.size() > 0) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
