/*
 * Supplies pages for a ViewPager that loops over book summaries. With more than one item, getCount
 * reports Integer.MAX_VALUE and instantiateItem maps the pager position back into the list by
 * modulo. Each page is a new DiscoveryFloor2ItemView given its book. Returning POSITION_NONE makes
 * the pager destroy and rebuild its pages after setItems or clearItems, and destroyItem takes each
 * discarded page out of the container and off the event bus.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.floor.item.DiscoveryFloor2ItemView;
import com.mivaro.reader.home.bookstore.model.BookSummary;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Looping pager adapter for discovery books.
 */
public class DiscoveryAdapter2 extends PagerAdapter{

	SuningActivity activity;
	List<BookSummary> items;
	private LayoutInflater inflater = null;
	
	boolean autoScroll = true;

	public DiscoveryAdapter2(SuningActivity activity) {
		this.activity = activity;
		items = new ArrayList<BookSummary>();
		inflater = LayoutInflater.from(activity);
		recycledViews = new LinkedList<View>();
	}

	public final void setItems(List<BookSummary> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public final void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero or one item keeps its real count, so a single book does not loop: 1 gives 1, while
		// 2 gives Integer.MAX_VALUE.
		int count = items != null ? items.size() : 0;
		if (count > 1) {
			count = Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object handed to the pager is the view itself.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Destroyed pages are removed from the container and not kept.
		View view = (View) object;
		container.removeView(view);
		// A page shown again gets a new card, so this one leaves the bus.
		SuningApplication.unregisterEventBus(view);
	}
	
	private  LinkedList<View> recycledViews = null;

	@Override
	public Object instantiateItem(ViewGroup container, int position) { 
		// Wraps the pager position, so with 3 books position 7 maps to book 1. This needs a
		// non-empty list, which holds because getCount returns 0 when there are no items.
		position %= items.size();
		DiscoveryFloor2ItemView view = new DiscoveryFloor2ItemView(activity);
		BookSummary data = items != null && position < items.size() ? items.get(position) : null;		
		view.setData(data);		
		container.addView(view);		
		return view;
	}
	
}
