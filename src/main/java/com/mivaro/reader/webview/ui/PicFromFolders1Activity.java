/*
 * Lists the device's image folders from MediaStore, one row per bucket, and drives a two-step
 * picker. Tapping a folder opens PicFromFolders2Activity with the current selection, and its
 * result replaces selectedPaths. The header confirm button uploads the selected paths to serverUrl
 * and returns the server reply as "picsUrlOnServer". maxCount and serverUrl flow unchanged from
 * this screen's intent into the folder screen.
 */
package com.mivaro.reader.webview.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ucwv.utils.UploadUtils;
import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 照片选择界面
 */
public class PicFromFolders1Activity extends SuningActivity implements AdapterView.OnItemClickListener {
	/** 已选中的图片 */
	private HashSet<String> selectedPaths = new HashSet<String>(5);
	/**
	 * Created in onCreate and destroyed with the activity; the adapter uses it to load folder
	 * thumbnails.
	 */
	private ImageLoader imageLoader;
	/**
	 * One map per folder with keys imageShow (a sample image path), folderName and imageNum; list
	 * position equals the adapter position.
	 */
	private List<HashMap<String, String>> folders;
	private String serverUrl;
	/**
	 * Assigned in setupHeader, so it must exist before onCreate calls setText and
	 * updateSelectionState.
	 */
	private TextView confirmButton;
	/** 最大可选中数量 */
	private int maxCount;

    /**
     * 初始化图片文件夹列表
     * @param savedInstanceState bundle
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithHeader(R.layout.activity_share_folderlist,true);
		showBackAction();
		hideActionView();
		serverUrl = this.getIntent().getStringExtra("serverUrl");
		// Clamped to 1..5: a missing extra, 0, -2 or 9 all become 5, while 3 stays 3.
		maxCount = this.getIntent().getIntExtra("pic_max_num_can_choose", 5);
		if (maxCount <= 0 || maxCount > 5) {
			maxCount = 5;
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}
		confirmButton.setText(R.string.pub_confirm);
		updateSelectionState();
		ListView listView = (ListView) findViewById(R.id.lv_folder);
		listView.setOnItemClickListener(this);
		// Must fill folders before the adapter is set, because getCount reads it directly.
		getFolderInfo();
		FolderAdapter adapter = new FolderAdapter();
		listView.setAdapter(adapter);
	}

    /**
     * 更新图片选择状态
     */
    private void updateSelectionState(){
		// The confirm button is enabled only with at least one selection; the title shows the
		// count, e.g. "选择图片（2/5）".
		int selectedCount = selectedPaths.size();
		if (selectedCount <= 0) {
			confirmButton.setEnabled(false);
			confirmButton.setTextColor(getResources().getColor(R.color.color_909090));
		} else {
			confirmButton.setEnabled(true);
			confirmButton.setTextColor(getResources().getColor(R.color.color_353d44));
		}
		setHeaderTitle("选择图片（" + selectedCount+"/"+ maxCount+"）");
	}
	/** 点击确定按钮监听 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		public void onClick(View view) {
			// With nothing selected the tap does nothing, so no upload and no loading dialog
			// start.
			if (selectedPaths != null && selectedPaths.size() > 0) {
				showLoading();
				UploadUtils upload = new UploadUtils();
				// The Handler delivers upload outcomes: 1101 with an optional error message, 1102
				// with the server's URL string; other codes only close the loading dialog.
				upload.uploadImage(serverUrl, selectedPaths, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						dismissLoading();
						switch (msg.what) {
							case 1101:// 上传失败
								if (msg.obj != null) {
									String message = (String) msg.obj;
									SuningToast.showMessage(PicFromFolders1Activity.this, message);
								}
								break;
							case 1102:// 上传成功
								String picUrlOnServer = (String) msg.obj;
								Intent intent_ok = new Intent();
								intent_ok.putExtra("picsUrlOnServer", picUrlOnServer);
								setResult(Activity.RESULT_OK, intent_ok);
								// Clearing and refreshing before finish leaves the header in its
								// empty state.
								selectedPaths.clear();
								updateSelectionState();
								finish();
								break;
							default:
								break;
						}
					}
				});
			}
		}
	};

    /**
     * 取得手机所有文件夹名称、文件夹内图片数量、文件夹中一张图片的路径
     */
    private void getFolderInfo(){
		folders = new ArrayList<HashMap<String, String>>();
    	ContentResolver mContentResolver = getContentResolver();
    	// The count column has no plain MediaStore constant, so it is written as raw SQL alongside
    	// the image columns.
    	String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, "bucket_display_name",  "count(_id) as count"};
    	// The selection string closes the provider's WHERE parenthesis and appends a GROUP BY on
    	// the bucket name, which turns the query into one row per folder with its image count.
    	Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    			projection, "0==0) GROUP BY (bucket_display_name",
    			null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor means the media provider gave no result; the user gets a toast and the
		// list stays empty.
		if(mCursor == null) {
			this.showToast("未找到图片，请确认是否已安装SD卡");
		} else if(mCursor.moveToFirst()) {
        	for(int i = 0; i < mCursor.getCount(); ++i) {
        		mCursor.moveToPosition(i);
	            String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String foldName = mCursor.getString(mCursor.getColumnIndexOrThrow("bucket_display_name"));
				String imgNum = mCursor.getString(mCursor.getColumnIndexOrThrow("count"));
	            HashMap<String, String> folderInfo = new HashMap<String, String>();
	            folderInfo.put("imageShow", path);
	            folderInfo.put("folderName", foldName);
	            folderInfo.put("imageNum", imgNum);
	            // 相机文件夹排在最前
	            if (!"Camera".equals(foldName) || i == 0) {
	                folders.add(folderInfo);
	            } else {
	                folders.add(0, folderInfo);
				}
        	}
        }
		// Closes the cursor on both the empty and the filled path.
		if (mCursor != null) {
			mCursor.close();
		}
    }

    /**
     * 照片文件夹选择Adapter
     */
    final class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A new holder is built on each call but discarded when a recycled view supplies its
		    // own tagged holder.
		    FolderViewHolder holder = new FolderViewHolder();
		    if (convertView == null) {
		    	LayoutInflater inflater = LayoutInflater.from(PicFromFolders1Activity.this);
				convertView = inflater.inflate(R.layout.layout_folder_list_item, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.folderName = (TextView)convertView.findViewById(R.id.tv_folder_name);
				holder.imageCount = (TextView)convertView.findViewById(R.id.tv_image_num);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder)convertView.getTag();
				// Resets a recycled row to the placeholder so it does not show the previous
				// folder's thumbnail while the new one loads.
				holder.icon.setImageResource(R.drawable.default_image);
			}
			holder.folderName.setText(folders.get(position).get("folderName"));
			holder.imageCount.setText(folders.get(position).get("imageNum"));
			// Thumbnails are decoded from disk at 100 by 100, with the default image as the
			// placeholder.
			imageLoader.loadDiskImage(folders.get(position).get("imageShow"), holder.icon, 
					100, 100, R.drawable.default_image);
			return convertView;
		}
		
		final class FolderViewHolder {
			ImageView icon;
			TextView folderName;
			TextView imageCount;
		}
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the folder name as "Buket" together with maxCount and the current selection, so
		// the grid screen can continue from the same count.
		Intent intent = new Intent(PicFromFolders1Activity.this, PicFromFolders2Activity.class);
		intent.putExtra("serverUrl", serverUrl);
		intent.putExtra("Buket", folders.get(position).get("folderName"));
		intent.putExtra("pic_max_num_can_choose", maxCount);
		intent.putExtra("selectedPicPaths", selectedPaths);
		// The request code 0x1101 is what onActivityResult matches to accept the returned
		// selection.
		PicFromFolders1Activity.this.startActivityForResult(intent, 0x1101);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK replaces selectedPaths with the grid screen's "selected" set; result code 0x1
		// passes its data straight back to this screen's caller and closes it.
		if(requestCode == 0x1101){
			if(resultCode == Activity.RESULT_OK){//点击图片返回
				selectedPaths = (HashSet<String>)data.getSerializableExtra("selected");
				updateSelectionState();
			}
			 else if(resultCode == 0x1){
				 PicFromFolders1Activity.this.setResult(Activity.RESULT_OK, data);
				 PicFromFolders1Activity.this.finish();
			 }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader and nulls it so getView is not served by a destroyed loader.
		if (imageLoader != null) {
			imageLoader.destory();
			imageLoader = null;
		}
	}
}
