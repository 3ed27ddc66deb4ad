/*
 * Binds book summaries to cells that show a cover, name and price. Tapping a cell opens
 * BookDetailActivity for the book's product code, and tapping share creates a friend share link.
 * Both clicks first log a statistics event whose position code is built from the row position.
 * Detail launches are throttled by canClick, which all cells share. The share path requires login,
 * runs ShareTask, and on success passes the returned code, inside a share URL, to
 * FriendFreeShareActivity.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.FriendFreeShareActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.task.ShareTask;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter1 extends BaseAdapter {

	protected final String tag = getClass().getSimpleName();
	
	SuningActivity activity;
	List<BookSummary> books;
	
	/**
	 * Adapter-wide gate: after one detail launch, taps on any cell are ignored until it is reset
	 * one second later.
	 */
	boolean canClick = true;

	public DiscoveryAdapter1(SuningActivity activity) {
		this.activity = activity;
		books = new ArrayList<BookSummary>();
	}

	/**
	 * Copies the given books into the adapter's own list; the argument must not be null.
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

	private BookSummary getBook(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BookViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.discovery_floor1_item, parent, false);
			viewHolder = new BookViewHolder();
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.share = (TextView) convertView.findViewById(R.id.share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookViewHolder) convertView.getTag();
		}

		final BookSummary book = getBook(position);
		if (book != null) {
			// The background view is looked up on every bind rather than once at inflation, then
			// resized through init720pDimens with the given width and height values.
			viewHolder.background = convertView.findViewById(R.id.bg);
			SuningFunctionUtils.init720pDimens(activity, viewHolder.background, 170.0F, 220.99998F);
			
			// The scale type switches to FIT_XY only after the image has loaded.
			SuningFunctionUtils.downloadImage(activity, book.getUrl(), viewHolder.picture, new LoadListener() {
				@Override
				public void onLoadCompleted(View view, ImageInfo imageInfo) {
					viewHolder.picture.setScaleType(ScaleType.FIT_XY);
				}
			});
			
			viewHolder.name.setText(book.getName());
			// The price text is the price followed by the epoint string resource.
			viewHolder.price.setText(book.getPrice() + activity.getString(R.string.epoint));
			
			viewHolder.background.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//statistics
					final int ni = position + 1;
					String posCode;
					if(ni > 9){
						posCode = "1402"+ ni;
					}else{
						posCode = "14020"+ni;
					}
					StatisticsTools.setSPMClick("P54O", "1402", posCode, null, null);	
					// A book without a product code still logs the click but opens nothing.
					if(TextUtils.isEmpty(book.getProductCode()))
						return;
					if(canClick){						
						Intent intent = new Intent(activity, BookDetailActivity.class);
						intent.putExtra("BookDetailActivity.id", book.getProductCode());
						activity.startActivity(intent);
						// Blocks further launches until the runnable posted on the cell re-enables
						// them after 1000 ms, so a double tap opens the detail only once.
						canClick = false;
						viewHolder.background.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								canClick = true;
							}
						}, 1000l);
					}						
				}
			});
			
			viewHolder.share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//statistics
					int ni = position + 1;
					String posCode;
					// The share code repeats the padded position twice, so position 0 gives
					// "14020101" and position 11 gives "14021212".
					if(ni > 9){
						posCode = "1402"+ ni + ni;
					}else{
						posCode = "14020"+ni+"0"+ni;
					}
					StatisticsTools.setSPMClick("P54O", "1402", posCode, null, null);
					// A user who is not logged in is sent to login instead of sharing.
					if(SuningActivity.isLogin2()){
						ShareTask task = new ShareTask(book.getProductCode());
						task.setShareId("friend_share");
						task.setLoadingType(1);
						task.setOnResultListener(new SuningNetTask.OnResultListener() {

							@SuppressWarnings("rawtypes")
							@Override
							public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
								if(result.isSuccess()){
									// On success, the result data is the share code, which is
									// appended as a code query parameter to the friend share URL
									// head from the home model.
									String code = (String) result.getData();
									Intent intent = new Intent(activity, FriendFreeShareActivity.class);								
									// The title combines the signed-in user's nickname with fixed
									// invite text.
									intent.putExtra("title", SuningApplication.getInstance2().mineModel.getNick() + "赠送了一本书给你，立即领取");
									intent.putExtra("content", book.getName());
									intent.putExtra("imgUrl", book.getUrl());
									String querys = "?code="+code;
									String shareUrl = SuningApplication.getInstance2().homeModel.getShareModule().getFriendShareUrlHead()+querys;
									intent.putExtra("webpageUrl", shareUrl);
									SuningLog.e("share", shareUrl);
									intent.putExtra("name", book.getName());
									intent.putExtra("price", book.getPrice()+activity.getString(R.string.epoint));
									activity.startActivity(intent);
								}
							}


						});
						task.execute();
					}else{
						activity.login2();
					}
				}
			});
		}

		return convertView;
	}

	final static class BookViewHolder {
		View background;
		ImageView picture;
		TextView name, price, share;
	}

}
