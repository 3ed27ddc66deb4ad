/*
 * Shows every image of one folder in a grid and lets the user toggle selections up to maxCount.
 * Images are found in MediaStore either by bucket name or, when no name is given, by a Camera then
 * DCIM path match. Both the header confirm button and the back action finish with RESULT_OK and
 * return the current set as "selected", which PicFromFolders1Activity reads back.
 */
package com.mivaro.reader.webview.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 相册选择页面
 */
public class PicFromFolders2Activity extends SuningActivity implements AdapterView.OnItemClickListener{

	/** 已选中的图片列表 */
	private HashSet<String> selectedPaths;
	/** 本地图片 */
	private List<String> picPaths;
	/** 本地文件夹路径 */
	private String folderPath;
	/** 图片异步加载工具 */
	private ImageLoader imageLoader;
	/** 最大可选中数量 */
	private int maxCount = 5;
	/** 服务器地址 */
	private String serverUrl;
	/**
	 * Built over picPaths and selectedPaths; onItemClick reads paths from it and refreshes it
	 * after each toggle.
	 */
	private SelectPictureAdapter adapter;
	/**
	 * Assigned in setupHeader, so it exists before onCreate configures it.
	 */
	private TextView confirmButton;

    /**
     * 手机相册图片展示
     * @param savedInstanceState bundle
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.activity_share_pic_grid,true);
		hideActionView();
		showBackAction();
		serverUrl = this.getIntent().getStringExtra("serverUrl");
		maxCount = this.getIntent().getIntExtra("pic_max_num_can_choose", 5);
		// Starts from the caller's selection, so counts carry across folders; a missing extra
		// gives an empty set.
		selectedPaths = (HashSet<String>)this.getIntent().getSerializableExtra("selectedPicPaths");
		if (selectedPaths == null) {
			selectedPaths = new HashSet<String>();
		}
		String buket = getIntent().getStringExtra("Buket");
		if (picPaths == null) {
			picPaths = new ArrayList<String>();
		}
		// Must run before the adapter is created so the grid opens with its images.
		loadPictures(buket);
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}
		confirmButton.setText(R.string.pub_confirm);
		// Back also runs confirmListener, so leaving by back returns the selection instead of
		// discarding it.
		setBackActionListener(confirmListener);
		updateSelectionState();
		GridView gridView = (GridView) findViewById(R.id.gdv_pre_showpic);
		gridView.setOnItemClickListener(this);
		adapter = new SelectPictureAdapter(this, picPaths, selectedPaths, imageLoader);
		gridView.setAdapter(adapter);
	}

    /**
     * 更新图片选择状态
     */
    private void updateSelectionState(){
		// Same enable rule and title format as the folder screen, but with this screen's own
		// colors.
		int selectedCount = selectedPaths.size();
		if (selectedCount <= 0) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
		}
		setHeaderTitle("选择图片（" + selectedCount+"/"+ maxCount+"）");
	}

    /**
     * 点击确定按钮，设置当前界面的结果给调用该界面的activity
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.putExtra("selected", selectedPaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

    /**
     * 加载图片
     * @param dirPath 文件夹名称，为null时加载相机图片
     */
    private void loadPictures(String dirPath) {
		ContentResolver mContentResolver = getContentResolver();
		String where2 = MediaStore.Images.Media.DATA + " LIKE ?";
		String where1 = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
		// A null name matches paths containing "Camera"; otherwise the match is on the exact
		// bucket display name.
		String where = dirPath == null ? where2 : where1;
		String[] selectionArgs = dirPath == null?  new String[]{"%Camera%"}: new String[]{dirPath};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, 
				where, selectionArgs, sortOrder);
		// If the Camera match gives no rows, the same path query is rerun with "%DCIM%".
		if(dirPath == null && (mCursor == null || mCursor.getCount() == 0)) {
			if (mCursor != null) {
				mCursor.close();
			}
			selectionArgs = new String[]{"%DCIM%"};
			mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, 
					where, selectionArgs, sortOrder);
		}
        if(mCursor != null) {
        	String path = null;
        	if(mCursor.moveToFirst()) {
        		// Adds each path in newest-first order; path is then cut to its directory, e.g.
        		// "/sdcard/DCIM/Camera/a.jpg" becomes "/sdcard/DCIM/Camera".
        		for(int i = 0; i < mCursor.getCount(); ++i) {
        			mCursor.moveToPosition(i);
        			path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        			picPaths.add(path);
        			path = path.substring(0, path.lastIndexOf("/"));
        		}
        		// Keeps the directory of the last row, which is the oldest image under this sort
        		// order.
        		if(dirPath == null || "Camera".equals(folderPath)) {
        			if(path != null) {
        				folderPath = path;
        			}
        		}
        	}
        	mCursor.close();
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a selected image deselects it even at the limit; example with maxCount 5 and
		// five selected: a new image shows the limit toast and the set stays unchanged.
		String path = (String)adapter.getItem(position);
		if(selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else if (selectedPaths.size() >= maxCount) {
			SuningToast.showMessage(this, "最多选择" + maxCount + "张图片");
		} else {
			selectedPaths.add(path);
		}
		// Redraws the grid so selection marks match the set, then refreshes the count in the
		// title.
		adapter.notifyDataSetChanged();
		updateSelectionState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader when the screen closes; it is nulled so it is not reused afterward.
		if (imageLoader != null) {
			imageLoader.destory();
			imageLoader = null;
		}
	}

	/** The header's confirm action is the confirm button. */
	@Override
	protected void setupHeader(HeaderBuilder builder) {
		super.setupHeader(builder);
		confirmButton = builder.addTextAction(R.string.pub_confirm, confirmListener);
	}

	@Override
	public final String getPageName() {
		return this.getString(R.string.page_choose_pic);
	}

	@Override
	public boolean isPagerStatisticsEnable() {
		return false;
	}
}
