/*
 * Builds one full-size container per instance and attaches it to the window view with the given
 * id. The container holds a loading view and an error view stacked in its centre, and both start
 * hidden. showLoading() and hideLoading() then toggle the container, its gray background and the
 * loading view.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * Full-screen overlay loading indication.
 */
public final class LoadingOverlay {
	private ViewGroup parentView;

	private View loadingView;
    private View errorView;
	private RelativeLayout container;

	public LoadingOverlay(Activity activity, int parentId) {
        loadingView = activity.getLayoutInflater().inflate(R.layout.recharge_loading, null);
        errorView = activity.getLayoutInflater().inflate(R.layout.recharge_loaderror, null);
        // A parentId not found in the window leaves the container unattached, so later show and
        // hide calls change nothing on screen.
        parentView = (ViewGroup) activity.getWindow().findViewById(parentId);

        container = new RelativeLayout(activity);
        
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, relativeParams);
        container.addView(errorView, relativeParams);
        
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parentView != null){
        	parentView.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The container itself stays visible, but with no background and both children gone it
        // draws nothing until showLoading().
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
	}

	public final void showLoading() {
		container.setVisibility(View.VISIBLE);
		// swallow clicks so the views below stay untouched while loading
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		container.setBackgroundResource(R.drawable.rechargepaysdk_bg_whole_gray);
		loadingView.setVisibility(View.VISIBLE);
	}

	public final void hideLoading(){
		loadingView.setVisibility(View.GONE);
		container.setVisibility(View.GONE);
		// Color 0 is fully transparent, so this clears the gray drawable set by showLoading().
		container.setBackgroundColor(0);
	}

}
