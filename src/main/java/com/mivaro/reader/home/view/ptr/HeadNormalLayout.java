/*
 * A pull-to-refresh header that inflates a layout and drives one frame animation from the
 * RefreshingLayout state callbacks. The animation plays only in the refreshing state and is
 * stopped on reset, on release-to-refresh and before reset. The refreshing flag records whether
 * the header is currently loading.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.RefreshingLayout;
import com.mivaro.reader.R;

/**
 *  下拉刷新View
 */
public class HeadNormalLayout extends RefreshingLayout {
	
	private boolean refreshing;
	ImageView loadingImage;//正在加载的动画
	
	public HeadNormalLayout(Context context) {
		super(context);
		initViews();
	}

	public HeadNormalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// This lookup searches this view's own hierarchy, so it returns null unless the inflated
		// header is already a descendant when the constructor runs.
		loadingImage = (ImageView) findViewById(R.id.book);
	}
	
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_normal, null);
		return container;
	}

	@Override
	public int getContentHeight() {
		// The height is a fixed 60 dp, e.g. 180 px at density 3.0.
		return (int) (getResources().getDisplayMetrics().density * 60.0f);
	}
	
	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		refreshing = false;
		// The image's drawable must be an AnimationDrawable; any other drawable makes this cast,
		// and the other three like it, throw ClassCastException.
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) loadingImage.getDrawable();
        bookAnimatiomDrawable.stop();
	}

	@Override
	protected void onReleaseToRefresh() {
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) loadingImage.getDrawable();
        bookAnimatiomDrawable.stop();
	}

	@Override
	protected void onPrepareReset() {
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) loadingImage.getDrawable();
        bookAnimatiomDrawable.stop();
	}

	@Override
	protected void onPullToRefresh() {
		
	}

	@Override
	protected void onRefreshing() {
		final AnimationDrawable bookAnimatiomDrawable = (AnimationDrawable) loadingImage.getDrawable();
        // start() sits with the stops in the other callbacks, so frames play only while
        // refreshing.
        bookAnimatiomDrawable.start();
		
		refreshing = true;
	}

	protected float getScaleFlag() {
		return 1.0f;
	}

	@Override
	public void onPull(float scale) {
		if(refreshing) {
		}
		
	}

}
