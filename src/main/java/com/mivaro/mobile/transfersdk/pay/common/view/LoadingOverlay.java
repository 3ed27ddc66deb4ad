/*
 * Builds a full-size overlay inside the layout whose id is passed in, holding a loading view and
 * an error view stacked in one RelativeLayout container. The constructor inflates both views,
 * stacks them in the container, attaches the container to the parent if the parent is found, and
 * starts with both children hidden. show() makes the container visible, gray and click-absorbing,
 * and reveals the loading view. hide() hides the loading view and the container and clears the
 * background.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.transfersdk.pay.R;

/**
 * 加载等待覆盖层：包括加载中和加载失败两层
 */
public final class LoadingOverlay {

    /** 等待信息. */
    private View loadingView;

    /** 加载失败信息. */
    private View errorView;
    
    /** 获取当前的Root Layout */
    private ViewGroup parentView;
    
    
    private RelativeLayout container;

    /**
     * 构造函数.
     * 
     * @param activity 所在的Activity
     * @param id 覆盖层所在Layout的id
     */
    public LoadingOverlay(Activity activity, int id) {
    	
    	// Both views are inflated with no parent, so their sizing comes only from the params
    	// passed to container.addView below.
    	loadingView = activity.getLayoutInflater().inflate(R.layout.transfer_loading, null);
        errorView = activity.getLayoutInflater().inflate(R.layout.transfer_loaderror, null);

        // If the id is not in the window this is null; the container is then built but never
        // attached, and show and hide only change a view that is not on screen.
        parentView = (ViewGroup) activity.getWindow().findViewById(id);
        container = new RelativeLayout(activity);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        container.addView(loadingView, layoutParams);
        container.addView(errorView, layoutParams);
        
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (parentView != null)
        	parentView.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The container itself stays visible, but with no background and no click listener yet it
        // draws nothing and does not take taps until show() runs.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 显示LoadingOverlay.
     */
    public final void show() {
    	container.setVisibility(View.VISIBLE);
    	// Setting any click listener makes the container clickable, so taps on the overlay stop
    	// here and do not reach the views beneath it; the listener itself does nothing.
    	container.setOnClickListener(new LoadingOverlayClickListener(this));
    	container.setBackgroundResource(R.drawable.paysdk_bg_whole_gray);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏LoadingOverlay.
     */
    public final void hide() {
        loadingView.setVisibility(View.GONE);
    	container.setVisibility(View.GONE);
        // Colour 0 is fully transparent and replaces the gray drawable that show() set.
        container.setBackgroundColor(0);
    }
}
