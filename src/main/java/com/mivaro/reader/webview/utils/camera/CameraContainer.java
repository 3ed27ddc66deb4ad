/*
 * Hosts the camera preview and turns a shutter press into a saved JPEG. takePhoto passes
 * pictureCallback to CameraView, and PhotoSaver crops and writes the returned bytes on a new
 * worker thread before the listener gets the file path. The worker calls the listener directly, so
 * onPhotoSaved does not run on the UI thread. A tap on the layout asks CameraView to focus at the
 * touch point.
 */
package com.mivaro.reader.webview.utils.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** 拍摄页面布局 */
public class CameraContainer extends RelativeLayout {

	/** 拍摄页面的Camera视图 */
	private CameraView cameraView;

	/** 拍摄后照片大小 */
	private int picSize;

	/** 回调接口 */
	private CaptureListener listener;

	/** 照片保存器 */
	private PhotoSaver photoSaver;

	/** 照相回调 */
	private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public final void onPictureTaken(final byte[] data, Camera camera) {
			// Decoding and writing a full-size JPEG happens off the UI thread. The saver is
			// created on the first capture and reused after that.
			Thread thread = new Thread(new Runnable() {
				@Override
				public final void run() {
					if (photoSaver == null) {
						photoSaver = new PhotoSaver();
					}
					photoSaver.setPicSize(picSize);
					String url = photoSaver.savePhoto(data);
					if (listener != null) {
						// The path is null when the camera returned no data or the file write
						// threw.
						listener.onPhotoSaved(url);
					}
				}
			});
			thread.start();
		}
	};

	/** 触屏对焦回调 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public final void onAutoFocus(boolean success, Camera camera) {
			SuningLog.i("---auto focus", "auto focus when touch screen");
		}
	};

	/**
	 * 拍摄页面布局

	 * @param context 上下文。
	 * @param attrs 属性集合。
	 */
	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.include_webviewjs_cameracontainer, this);

		cameraView = (CameraView) findViewById(R.id.cameraView);
		setOnTouchListener(new TouchListener());
	}

	/**
	 * 设置拍摄后照片大小
	 *
	 * @param size 照片大小。
	 */
	public void setPicSize(int size) {
		// Zero or negative sizes fall back to 350; for example, setPicSize(-1) stores 350.
		this.picSize = size > 0 ? size : 350;
	}

	/**
	 * 转换相机
	 */
	public final void switchCamera() {
		cameraView.switchCamera();
	}

	/** 拍摄 */
	public final void takePhoto(CaptureListener lis) {
		listener = lis;
		// The listener is stored first because pictureCallback reads this field when the worker
		// finishes.
		cameraView.takePicture(pictureCallback, listener);
	}

	/** 触屏对焦 */
	private final class TouchListener implements OnTouchListener {
		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Point point = new Point((int) event.getX(), (int) event.getY());
					cameraView.focusAt(point, autoFocusCallback);
					break;
				default:
					break;
			}
			// Returning true consumes the whole gesture, so the ACTION_UP for this touch is
			// delivered here.
			return true;
		}
	}

	/**
	 * 拍照监听
	 */
	public interface CaptureListener {
		/** onCaptureStart*/
		void onCaptureStart();

		/**拍照完毕*/
		void onPhotoSaved(String str);
	}

	/** 照片保存 */
	private final class PhotoSaver {
		/** 照片大小 */
		private int picSize = 350;

		/**
		 * 构造函数。
		 */
		public PhotoSaver() {
			super();
			// The directory is created up front because FileOutputStream cannot create a file in a
			// missing folder.
			File fileDir = new File("/sdcard/suning.ebuy/image/js");
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}

		/** 保存照片到SD卡 */
		public final String savePhoto(byte[] data) {
			String filePath = null;
			if (data != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				int width;
				int height;
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				// 以短边为宽，按长边比例裁切
				Bitmap targetBmp;
				// The crop keeps the full short side and 73% of the long side, starting 7.5% in,
				// in either orientation. For a 4000x3000 landscape frame, width becomes 3000 and
				// height 4000, so the crop starts at x=300 and is 2920 wide by 3000 high. A
				// 3000x4000 portrait frame gives 3000 by 2920 from y=300.
				if (height < width) {
					width = height;
					height = bitmap.getWidth();
					targetBmp = Bitmap.createBitmap(bitmap, height * 75 / 1000, 0, height * 73 / 100, width, null, false);
				} else {
					targetBmp = Bitmap
							.createBitmap(bitmap, 0, height * 75 / 1000, width, height * 73 / 100, null, false);
				}
				// Every capture overwrites this single file, so the path passed to the listener
				// names the latest photo.
				String targetFilePath = "/sdcard/suning.ebuy/image/js/js_camera.jpg";

				File targetFile = new File(targetFilePath);
				FileOutputStream outStream = null;
				try {
					outStream = new FileOutputStream(targetFile);
					ByteArrayOutputStream osStream = new ByteArrayOutputStream();
					targetBmp.compress(Bitmap.CompressFormat.JPEG, 100, osStream);
					outStream.write(osStream.toByteArray());
					outStream.flush();
					outStream.close();
					filePath = targetFilePath;
				} catch (Exception e) {
					SuningLog.e("CameraContainer", e.toString());
				} finally {
					if (outStream != null) {
						try {
							outStream.close();
						} catch (Exception e) {
							SuningLog.e("CameraContainer", e.toString());
						}
					}
				}
			} else {
				// savePhoto runs on the worker thread, so the failure toast is posted to the
				// view's UI thread.
				CameraContainer.this.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(CameraContainer.this.getContext(),
								CameraContainer.this.getContext().getString(R.string.take_pic_fail), Toast.LENGTH_SHORT).show();
					}
				});
			}

			return filePath;
		}

		/**
		 * 设置照片大小
		 *
		 * @param size
		 */
		public final void setPicSize(int size) {
			this.picSize = size;
		}
	}
}
