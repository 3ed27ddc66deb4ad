/*
 * Backs a grid of local pictures. Each cell shows one path from pictureList as a 100x100
 * thumbnail, and is marked selected when that path is in selectedPaths. getView reuses recycled
 * cells through a ViewHolder kept in the view tag, so the three child lookups run once per
 * inflated cell. The list and the set are held by reference, so callers change them and then
 * refresh the grid to update what it shows.
 */
package com.mivaro.reader.webview.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.reader.R;

import java.util.List;
import java.util.Set;

public class SelectPictureAdapter extends BaseAdapter {

	/**pictureList*/
	private List<String> pictureList;
	/**selectedPaths*/
	private Set<String> selectedPaths;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	
	/**
	 * pictureList must not be null, since getCount reads its size. paths and imgLoader may be
	 * null, which skips the selection marks or the thumbnail load.
	 */
	public SelectPictureAdapter(Context context, List<String> pictureList, Set<String> paths, ImageLoader imgLoader) {
		this.pictureList = pictureList;
		this.selectedPaths = paths;
		this.inflater = LayoutInflater.from(context);
		imageLoader = imgLoader;
	}
	
	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_picture_grid, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.cover = convertView.findViewById(R.id.view_cover);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(imageLoader != null) {
			imageLoader.loadDiskImage(pictureList.get(position), holder.image, 100, 100, R.drawable.default_image);
		}
		
		// Both branches set the cover and the icon, because a recycled cell still shows the state
		// of the picture it last held.
		if (selectedPaths != null && selectedPaths.contains(pictureList.get(position))) {
			holder.cover.setVisibility(View.VISIBLE);
			holder.selectIcon.setImageResource(R.drawable.checkbox_pic_select);
		} else {
			holder.cover.setVisibility(View.GONE);
			holder.selectIcon.setImageResource(R.drawable.checkbox_pic_normal);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView image;
		View cover;
		ImageView selectIcon;
	}
}
