/*
 * Covers an Activity with a full-screen progress layout added as its own window. show removes any
 * earlier overlay, adds the new one through the activity's WindowManager and lets a tap dismiss
 * it; dismiss removes the window and reset drops every reference. One shared instance serves all
 * callers.
 */
package com.mivaro.mobile.faceid.View;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.faceid.R;

public final class ProgressOverlay {
	private static ProgressOverlay instance;
	private Activity activity;
	private View progressView;
	private View cachedView;
	private LinearLayout container;

	/**
	 * Synchronized, so threads racing the first call still get one instance.
	 */
	public static synchronized ProgressOverlay getInstance() {
		if (instance == null) {
			instance = new ProgressOverlay();
		}
		return instance;
	}

	public final void dismiss() {
		// All three must be set, so calling dismiss twice or before show does nothing.
		if ((container != null) && (progressView != null) && (activity != null)) {
				try {
					activity.getWindowManager().removeView(this.container);
				}catch (Exception e) {
				}
				reset(); // 删除后, 所有与旧的progressView相关的对象置为空
		}
	}

	boolean canceled = false;
	public final void show(Activity activity) {
		if (this.container != null) {
			dismiss();
		}
		if (activity != null){
			reset();
			
			this.activity = activity;
			// Built on the application context, so the container itself holds no reference to the
			// activity.
			this.container = new LinearLayout(this.activity.getApplicationContext());

			this.canceled = false;
			if (this.activity != null) {
				progressView = this.activity.getLayoutInflater().inflate(R.layout.face_id_dialog_progress, null);
				progressView.findViewById(R.id.progress_txt);

				progressView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				container.addView(progressView);

				// FLAG_NOT_FOCUSABLE leaves key input with the activity.
				WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				// activity 已结束时不再 addView
				if (!this.activity.isFinishing()) {
					try {
						// Goes through the activity's own WindowManager, so the TYPE_APPLICATION
						// window belongs to that activity; a failure is only logged.
						activity.getWindowManager().addView(container, param);
					}catch (Exception e){
						Log.e("epa",e.getMessage());
					}
				}
				// 点击遮罩时, 若未取消则关闭
				container.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ProgressOverlay.this.canceled) {
							dismiss();
						}
					}
				});
			}
		}
	}



	/**
	 * Dropping the references keeps the overlay from holding the activity after dismiss.
	 */
	private void reset() {
		this.activity = null;
		this.progressView = null;
		this.cachedView = null;
		this.canceled = false;
		this.container = null;
	}
}
