/*
 * Pull-to-refresh header that drives a walking animation view, a hint label and a circular
 * progress bar from the callbacks of its RefreshingLayout base class. onPull turns the pull
 * distance into walk progress. onReleaseToRefresh, onPullToRefresh and onRefreshing set the hint
 * text and copy it into the walk view. onRefreshing starts the loading animation and spins the
 * progress bar. onPrepareReset and onReset stop them again. The refreshing flag shared by these
 * methods blocks pull updates while a refresh runs.
 */
package com.mivaro.reader.home.view.ptr;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.RefreshingLayout;
import com.mivaro.reader.R;

public class RefreshLoadingLayout extends RefreshingLayout {

    private LinearLayout headerContent;
    private TextView hintText ;
    private LionWalkRefreshView walkView;

    private RefreshProgressBar progressBar;
    private RotateAnimation rotateAnimation;
    private LinearLayout tipLayout;

    /**
     * True from onRefreshing until onReset. While set, onPull leaves the walk view at the progress
     * 1 that onRefreshing gave it.
     */
    private boolean refreshing;

    public RefreshLoadingLayout(Context context) {
        super(context);
        initViews();
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // All of these lookups must find their views. If walkView is null, the onReset call below
        // throws.
        headerContent = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        walkView = (LionWalkRefreshView) findViewById(R.id.lwrv);
        progressBar = (RefreshProgressBar) findViewById(R.id.pull_to_refresh_progress_bar);
        tipLayout = (LinearLayout) findViewById(R.id.layout_home_anim_tip);
        
        // Turns from 720 to 0 degrees about the view's centre, so the bar spins backwards two full
        // turns every 3 seconds. It repeats until onPrepareReset clears it.
        rotateAnimation = new RotateAnimation(720,0,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // Puts the header in its idle state before first use: not refreshing and walk animation
        // stopped.
        onReset();
        setLoadingVisibility(View.VISIBLE);
        headerContent.setBackgroundResource(R.drawable.bg_sky_wall);

        // The second setMinimumHeight call replaces the first, so the header's minimum height ends
        // up equal to the screen width in pixels, for example 1080.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        headerContent.setMinimumHeight(screenWidth / 2);
        headerContent.setMinimumHeight(screenWidth);

        walkView.stopLoading();

    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // here.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_home, null);
    }

    @Override
    public int getContentHeight() {
        // Before layout has run, getHeight returns 0.
        if (headerContent != null) {
            return headerContent.getHeight();
        }

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Fallback of 60 dp converted to pixels; at density 3 this gives 180.
        return (int) (60 * dm.density);
    }

    /**
     * The pull distance at which the walk animation counts as complete, taken from the walk view.
     */
    public int getRefreshTrigger() {
        return walkView.getShowHeight();

    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        super.onStateChanged(curState, oldState);


    }

    @Override
    protected void onReset() {
        refreshing = false;
        walkView.stopLoading();
    }

    @Override
    protected void onReleaseToRefresh() {
        // The hint text is set first, so the walk view receives the new text when getText is read.
        hintText.setText(R.string.pull_to_refresh_header_hint_ready);
        walkView.setRefreshMessage(hintText.getText());
        SuningLog.e("buding","RefreshLoadingLayout  onReleaseToRefresh");
    }

    @Override
    protected void onPrepareReset() {
        walkView.stopLoading();

        progressBar.setProgress(0);
        progressBar.clearAnimation();
    }

    @Override
    protected void onPullToRefresh() {
        hintText.setText(R.string.pull_to_refresh_header_hint_normal);
        SuningLog.e("buding","RefreshLoadingLayout  onPullToRefresh");
        walkView.setRefreshMessage(hintText.getText());
    }

    @Override
    protected void onRefreshing() {
        SuningLog.e("buding","RefreshLoadingLayout  onRefreshing");
        // Forces full pull progress, since onPull no longer updates it once refreshing is true.
        walkView.setPullProgress(1);
        hintText.setText(R.string.pull_to_refresh_header_hint_loading);
        walkView.startLoading();
        walkView.setRefreshMessage(hintText.getText());
        refreshing = true;
        // Spins the bar with the infinite animation; onPrepareReset resets progress to 0 and
        // clears it.
        progressBar.startAnimation(rotateAnimation);
    }

    @Override
    public void onPull(float scale) {
        if (!refreshing) {
            // Pull progress is the pulled distance divided by the walk view's show height. With a
            // 400 px header, scale 0.5 and show height 250, the result is 200 / 250 = 0.8. This is
            // float division, so a show height of 0 gives infinity or NaN instead of throwing.
            float pulledHeight = headerContent.getHeight() * scale;
            float showHeight = walkView.getShowHeight();
            walkView.setPullProgress(pulledHeight/showHeight);
        }
    }

    protected float getScaleFlag() {
        return 1.0f;
    }

    protected void setLoadingVisibility(int visibility) {

        walkView.setVisibility(visibility);
        // The walk view and the tip layout are shown alternately: exactly one of them takes the
        // space.
        if (visibility == View.VISIBLE) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps the walk view's message and the hint label showing the same text.
     */
    protected void setHintMessage(CharSequence message) {
        walkView.setRefreshMessage(message);
        hintText.setText(message);
    }

    protected final void setRefreshProgress(int progress) {
        progressBar.setProgress(progress);
        walkView.setRefreshProgress(progress);
    }
    
    protected final boolean isWalkVisible() {
        // INVISIBLE still counts as visible here; only GONE returns false.
        return walkView.getVisibility() != View.GONE;
    }
}
