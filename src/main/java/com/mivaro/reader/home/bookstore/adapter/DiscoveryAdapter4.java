/*
 * Supplies looping pages of book summaries to a ViewPager, building each page as a new
 * DiscoveryFloor4ItemView that receives both its wrapped index and its book. With two or more
 * books, getCount reports Integer.MAX_VALUE so paging continues in both directions, and
 * instantiateItem reduces the pager position by modulo. Returning POSITION_NONE makes the pager
 * rebuild all its pages after setItems or clearItems.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor4ItemView;
import com.mivaro.reader.home.bookstore.model.BookSummary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Looping pager adapter for discovery books.
 */
public class DiscoveryAdapter4 extends PagerAdapter{

	SuningActivity activity;
	List<BookSummary> items;
	private LayoutInflater inflater = null;
	
	boolean autoScroll = true;

	public DiscoveryAdapter4(SuningActivity activity) {
		this.activity = activity;
		items = new ArrayList<BookSummary>();
		inflater = LayoutInflater.from(activity);
		recycledViews = new LinkedList<View>();
	}

	public final void setItems(List<BookSummary> items) {
		// Empties the recycledViews list before swapping in the new books.
		this.recycledViews.clear();
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public final void clearItems() {
		this.recycledViews.clear();
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 0 books give 0 pages, 1 book gives 1 page, and 2 or more give Integer.MAX_VALUE.
		int count = items != null ? items.size() : 0;
		if (count > 1) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// A page shown again gets a new card, so this one leaves the bus.
		SuningApplication.unregisterEventBus(view);
	}
	
	private  LinkedList<View> recycledViews = null;

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Wraps the position, so with 4 books position 9 gives index 1, which is also handed to
		// the page. This never runs on an empty list, because getCount returns 0 for no items.
		position %= items.size();
		DiscoveryFloor4ItemView view = new DiscoveryFloor4ItemView(activity, position);
		BookSummary data = items != null && position < items.size() ? items.get(position) : null;		
		view.setData(data);		
		container.addView(view);		
		return view;
	}
	
}
