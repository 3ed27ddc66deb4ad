/*
 * Single shared instance that lays a progress panel over an activity layout. show and showSheet
 * each inflate a new panel, find the parent layout in the window (layout_base or
 * sheet_layout_base), set blockTouch and call buildLayout, which wraps the panel in a transparent
 * full-size LinearLayout, attaches it and adds a click listener. dismiss removes that overlay and
 * clears the references, and onBackKey decides what a back press does. The fields hold only the
 * latest overlay, so each show must be paired with dismiss before the next one; dismiss can only
 * remove the overlay it still references.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 进度提示覆盖层
 */
public final class TransferProgressDialog {

    /** 等待信息. */
    private View progressView;
    
    /** 为true时点击覆盖层或按返回键不关闭. */
    boolean blockTouch = false;

    /** 获取当前的Root Layout */
    private ViewGroup parentLayout;
    
    /** 覆盖层. */
    private LinearLayout overlay;
    
    /** 提示文字. */
    private TextView messageText;
    
    /**
     * Created lazily on the first getInstance call; synchronized there so two threads cannot
     * create two instances.
     */
    private static TransferProgressDialog instance;
    
    private TransferProgressDialog() {
    	
    }
    
    public static synchronized TransferProgressDialog getInstance() {
    	
    	if (instance == null)
    		instance = new TransferProgressDialog();
    	
    	return instance;
    }

    /**
     * 显示加载框.
     */
    public final void show(Activity activity, String message) {
    	progressView = activity.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
    	messageText = progressView.findViewById(R.id.progress_txt);
        parentLayout = (ViewGroup) activity.getWindow().findViewById(R.id.layout_base);
        
        // true for the full-screen form: neither a tap nor the back key closes it, only an
        // explicit dismiss.
        blockTouch = true;
        overlay = new LinearLayout(activity);
        
        // A null or empty message keeps the text the layout file defines.
        if (!TextUtils.isEmpty(message))
            messageText.setText(message);
        
        // 构造覆盖层.
        buildLayout();
    }
    
    /**
     * 显示SHEET Loading.
     */
    public final void showSheet(Activity activity, String message) {
    	progressView = activity.getLayoutInflater().inflate(R.layout.transfer_dialog_progress, null);
    	messageText = progressView.findViewById(R.id.progress_txt);
        parentLayout = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_layout_base);
        
        // false for the sheet form: a tap on the overlay or the back key closes it.
        blockTouch = false;
        overlay = new LinearLayout(activity);
        
        if (!TextUtils.isEmpty(message))
            messageText.setText(message);
        
        // 构造覆盖层.
        buildLayout();
    }
    
    /**
     * 生成拦截触摸的覆盖层.
     */
    private void buildLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlay.setLayoutParams(layoutParams);
        // Transparent background, but the click listener added at the end still makes the
        // full-size overlay take every tap.
        overlay.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
        // These margins are raw pixels, not dp, so the gap changes with screen density.
        params.setMargins(20, 0, 20, 0);
        overlay.addView(progressView, params);

        // 将覆盖层添加到父控件
        if (parentLayout != null)
            parentLayout.addView(overlay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        overlay.setOnClickListener(new ProgressDialogClickListener(this));
    }
    
    public final void dismiss() {
    	// The null check allows dismiss to be called when nothing is shown, or twice in a row.
    	if (parentLayout != null && overlay != null)
        	parentLayout.removeView(overlay);
    	
    	// Clearing blockTouch and the references means a later onBackKey sees nothing shown and
    	// returns true.
    	blockTouch = false;
    	progressView = null;
    	parentLayout = null;
    	overlay = null;
    }
    
    /**
     * 按键判断.
     * @param keyCode 按键值
     */
    public final boolean onBackKey(int keyCode) {
        // Outcomes: back with blockTouch false and an overlay present dismisses it and returns
        // false; back with blockTouch false and nothing shown returns true; back while blockTouch
        // is true returns false; any other key returns true.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
        	if (!blockTouch) {
        		if (parentLayout != null && progressView != null && overlay != null) {
        			dismiss();
        			return false;
        		} else
        			return true;
        	} else
        		return false;
        }
        
        return true;
    }
}
