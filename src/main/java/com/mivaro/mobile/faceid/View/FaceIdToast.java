/*
 * Shows a text banner as a window added through the application WindowManager, bottom-centred by
 * default. show sets the text, posts message 0 to add the view and message 1, delayed by text
 * length, to remove it; dismiss clears the text, which is what isShowing tests.
 */
package com.mivaro.mobile.faceid.View;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.faceid.R;

/**
 * 公用最底部Toast，使用windowManager显示
 */
public final class FaceIdToast {
	/**
	 * Set only by getInstance; show and the handler read it without a null check, so getInstance
	 * must run before show.
	 */
	static FaceIdToast instance;
	private static boolean centerPending;
	
	private View toastView;
	private TextView messageView;
	private static WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private static WindowManager mWindowManager;


	static {
		mWindowManager = (WindowManager) EpaKitsApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mParams.height = LayoutParams.MATCH_PARENT;
		mParams.width = LayoutParams.WRAP_CONTENT;
		mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		EpaKitsApplication.getInstance().getResources().getDisplayMetrics();
	}
	
	private FaceIdToast(){
		LayoutInflater inflater = (LayoutInflater) EpaKitsApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastView = inflater.inflate(R.layout.face_id_toast, null);
		
		messageView = (TextView) toastView.findViewById(R.id.face_id_toast);
	}
	
	public final void dismiss() {
		try {
			this.messageView.setText("");
			// Cancels any pending timed dismiss; removeView errors, such as for a view not
			// currently added, are caught and printed.
			instance.handler.removeMessages(1);
			mWindowManager.removeView(toastView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static FaceIdToast getInstance() {
		if (instance == null) {
			instance = new FaceIdToast();
		}
		return instance;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the instance, so the
	 * first getInstance call must come from a looper thread such as the main one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				try {
					
					int gravity = Gravity.CENTER | Gravity.BOTTOM;
					if (centerPending) {
						gravity = Gravity.CENTER;
					}
					centerPending = false;
					mParams.gravity = gravity;
					mWindowManager.addView(instance.toastView, mParams);
					
					// Sends the message text as a notification-state event so accessibility
					// services can read it out.
					AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
					event.getText().add(instance.messageView.getText().toString());
					instance.toastView.onPopulateAccessibilityEvent(event);
					instance.toastView.sendAccessibilityEventUnchecked(event);
					
				} catch (Exception e) {
					e.printStackTrace();
					// If addView fails, the same text is shown as a regular long Toast instead.
					Toast.makeText(EpaKitsApplication.getInstance(), instance.messageView.getText(), Toast.LENGTH_LONG).show();
				}
				
				break;
			case 1:
				FaceIdToast.this.dismiss();
				break;
			}
		}
	};

	public static void show(String content) {
		centerPending = false;
		instance.messageView.setText(content);
		instance.handler.sendEmptyMessage(0);
		// Shown for 150 ms per character: "hello" stays 750 ms and an empty string gives zero
		// delay; content must be non-null.
		int delay = 150 * content.length();
		instance.handler.removeMessages(1);
		instance.handler.sendEmptyMessageDelayed(1, delay);
	}
	
	public static boolean isShowing() {
		// Non-empty text counts as showing; dismiss resets it to empty.
		return instance.messageView.getText().length() == 0 ? false: true;
	}
}
