/*
 * A pull-to-refresh header that shows a LionReadBookRefreshView and keeps a plain hint TextView in
 * sync with it. Each RefreshingLayout state callback sets the hint string, mirrors it into the
 * refresh view, and starts or stops the refresh view's animations and the spinning progress bar.
 * initViews looks up the child views, builds the spinner rotation and puts the header into its
 * reset, visible state. The refresh view's showHeight is reported as the refresh trigger.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.RefreshingLayout;
import com.mivaro.reader.R;

public class HeadReadBookLayout extends RefreshingLayout {
	
	private TextView hintText;
	private LinearLayout contentLayout;
	
	private boolean refreshing;
	private RefreshProgressBar progressBar;
	private RotateAnimation rotateAnimation;
	private LionReadBookRefreshView refreshView;
	private LinearLayout tipLayout;
	
	public HeadReadBookLayout(Context context) {
		super(context);
		initViews();
	}

	public HeadReadBookLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		refreshView = (LionReadBookRefreshView) findViewById(R.id.lwrv);
		progressBar = (RefreshProgressBar) findViewById(R.id.pull_to_refresh_progress_bar);
		tipLayout = (LinearLayout) findViewById(R.id.layout_home_anim_tip);
		
		// The spinner turns from 720 down to 0 degrees about its centre in 3 s, which is two
		// reverse turns per cycle. It repeats without end until clearAnimation is called.
		rotateAnimation = new RotateAnimation(720, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        
        // The header starts in the reset state with the refresh view visible, which hides
        // tipLayout.
        onReset();
        setHeaderVisibility(View.VISIBLE);
        final int pxMaxHeight = getResources().getDisplayMetrics().widthPixels;
        contentLayout.setMinimumHeight(pxMaxHeight >> 1);
        // This second call wins, so the content's minimum height equals the screen width in
        // pixels, e.g. 1080.
        contentLayout.setMinimumHeight(pxMaxHeight);
        refreshView.stopLoading();
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_read_book, null);
		return container;
	}

	@Override
	public int getContentHeight() {
		if(contentLayout != null) {
			// getHeight() is 0 until the content has been laid out. The 60 dp fallback applies
			// only when the lookup found no content layout.
			return contentLayout.getHeight();
		} else {
			return (int) (getResources().getDisplayMetrics().density * 60.0f);
		}
	}
	
	public int getRefreshTrigger() {
		return refreshView.getShowHeight();
	}

	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		refreshing = false;
		refreshView.stopLoading();
	}

	@Override
	protected void onReleaseToRefresh() {
		// The hint is written to the TextView first and then copied from it, so both views always
		// show the same resolved string.
		hintText.setText(R.string.pull_to_refresh_header_hint_ready);
		refreshView.setRefreshMessage(hintText.getText());
	}

	@Override
	protected void onPrepareReset() {
		refreshView.stopLoading();
		// The bar is reset to empty and its spin removed, so the next pull starts from zero.
		progressBar.setProgress(0.0f);
		progressBar.clearAnimation();
	}

	@Override
	protected void onPullToRefresh() {
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
		refreshView.setRefreshMessage(hintText.getText());
	}

	@Override
	protected void onRefreshing() {
		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
		// The refresh view's book and spinner animations start before the hint is updated. The
		// header's own progress bar then spins with the shared rotation.
		refreshView.startLoading();
		refreshView.setRefreshMessage(hintText.getText());
		refreshing = true;
        progressBar.startAnimation(rotateAnimation);
	}

	protected float getScaleFlag() {
		return 1.0f;
	}

	@Override
	public void onPull(float scale) {
		if(!refreshing) {
			contentLayout.getHeight();
			refreshView.getShowHeight();
		}
	}
	
	/**
	 * 设置刷新view的可见性
	 * @param visibility
	 */
	protected void setHeaderVisibility(int visibility){
		refreshView.setVisibility(visibility);
		//  tipLayout 只在刷新view不可见时显示
		if(visibility == View.VISIBLE){
			// tipLayout and the refresh view are kept opposite: whenever the refresh view is not
			// VISIBLE (INVISIBLE or GONE), the tip is shown.
			tipLayout.setVisibility(GONE);
		}else{
			tipLayout.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 设置下拉刷新时提示
	 * @param hintMessage
	 */
	protected void setHintMessage(CharSequence hintMessage){
		refreshView.setRefreshMessage(hintMessage);
		hintText.setText(hintMessage);
	}
	
	/**
	 * 更新刷新提示View的进度
	 * @param progress
	 */
	protected final void updateProgress(int progress){
		// The same progress value goes to the header's bar and to the refresh view's bar.
		progressBar.setProgress(progress);
		refreshView.setRefreshProgress(progress);
	}
	
	/**
	 * 下拉刷新提示View对用户是否可见
	 * @return
	 */
    protected final boolean isRefreshViewShown() {
    	// An INVISIBLE refresh view still counts as shown here; only GONE returns false.
    	return refreshView.getVisibility() != View.GONE;
	}
}
