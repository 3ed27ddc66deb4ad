/*
 * Feeds a ViewPager with TopAdItemView pages built from BookSummary entries, looping endlessly
 * when there are two or more. instantiateItem builds each page and destroyItem removes it. setData
 * swaps the list and notifies the pager.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.view.TopAdItemView;

import java.util.ArrayList;
import java.util.List;

public class TopAdAdapter extends PagerAdapter {
    SuningActivity activity;
    List<BookSummary> items;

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
        // The page view is its own key object, so matching is by identity.
        return (view == o) ? true : false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 ads, position 8 gives 8 % 3 = 2, so the page shows items.get(2).
        int newpositon = position % items.size();
        TopAdItemView v = new TopAdItemView(activity);
        v.setData(items != null && newpositon < items.size() ? items.get(newpositon) : null);
        container.addView(v);
        return v;
    }

    public TopAdAdapter(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<BookSummary>();
    }

    /**
     * With no getItemPosition override the pager keeps pages it has already built after this call;
     * only pages instantiated afterwards read the new entries. A null data throws from addAll.
     */
    public final void setData(List<BookSummary> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

}
