/*
 * Feeds a ViewPager with DiscoveryFloor5ItemView pages, one per ProductList, and loops endlessly
 * once there are at least two entries. Pages are created in instantiateItem, added to the
 * container, and removed again in destroyItem. The product list is owned by the adapter; setData
 * and clear change it in place and notify the pager so that it rebuilds the visible pages.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor5ItemView;
import com.mivaro.reader.home.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFloor5Adapter1 extends PagerAdapter {
    SuningActivity activity;
    List<ProductList> items;

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        // more than one page: report an endless count so the pager loops
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object returned by instantiateItem is the page view, so matching is by
        // reference.
        return (view == o) ? true : false;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt from items, so let the pager recreate them after a data change
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 5 products, position 12 gives 12 % 5 = 2, so the page shows items.get(2); a single
        // product always maps to index 0.
        int newpositon = position % items.size();
        DiscoveryFloor5ItemView v = new DiscoveryFloor5ItemView(activity);
        v.setData(items != null && newpositon < items.size() ? items.get(newpositon) : null);
        container.addView(v);
        return v;
    }

    public DiscoveryFloor5Adapter1(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<ProductList>();
    }

    /**
     * Clears first so new data replaces rather than appends; data must be non-null for addAll.
     */
    public final void setData(List<ProductList> data) {
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor5Adapter1 setData ");
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public final void clear() {
        // Logs at error level before emptying the list and notifying the pager.
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor5Adapter1 clear ");
        items.clear();
        notifyDataSetChanged();
    }
}
