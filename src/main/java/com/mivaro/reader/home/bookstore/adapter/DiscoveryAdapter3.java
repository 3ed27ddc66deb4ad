/*
 * Binds book summaries to cells that each show a cover picture and the book name. Views are looked
 * up once per inflated cell, cached in BookViewHolder and reused for recycled cells. setBooks
 * replaces the data and triggers a rebind.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for discovery book items.
 */
public class DiscoveryAdapter3 extends BaseAdapter{
	
	protected final String tag = getClass().getSimpleName();
	
	SuningActivity activity;
	List<BookSummary> books;
	

	public DiscoveryAdapter3(SuningActivity activity) {
		this.activity = activity;
		books = new ArrayList<BookSummary>();
	}

	/**
	 * Copies into the adapter's own list, so the caller's list can change later without affecting
	 * the cells; the argument must not be null.
	 */
	public final void setBooks(List<BookSummary> books) {
		this.books.clear();
		this.books.addAll(books);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return getBook(position);
	}

	/**
	 * Public accessor for the book at a position, also used by getItem; an out-of-range position
	 * throws from List.get.
	 */
	public final BookSummary getBook(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BookViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.discovery_floor3_item, parent, false);
			viewHolder = new BookViewHolder();
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.share = (TextView) convertView.findViewById(R.id.share);
			// Unlike DiscoveryAdapter1, this caches the background with the other views at
			// inflation.
			viewHolder.background = convertView.findViewById(R.id.bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookViewHolder) convertView.getTag();
		}

		final BookSummary book = getBook(position);
		if (book != null) {
			// Each bind resizes the background through init720pDimens with the given width and
			// height values.
			SuningFunctionUtils.init720pDimens(activity, viewHolder.background, 170.0F, 220.99998F);
			// FIT_XY is set only once the image has loaded; until then a recycled cell keeps the
			// scale type from its previous book.
			SuningFunctionUtils.downloadImage(activity, book.getUrl(), viewHolder.picture, new LoadListener() {
				@Override
				public void onLoadCompleted(View view, ImageInfo imageInfo) {
					viewHolder.picture.setScaleType(ScaleType.FIT_XY);
				}
			});
			
			// Only the picture and the name are filled in; the price and share views are looked up
			// but left unchanged.
			viewHolder.name.setText(book.getName());
		}

		return convertView;
	}
	
	final static class BookViewHolder{
		View background;
		ImageView picture;
		TextView name,price,share;		
	}

}
