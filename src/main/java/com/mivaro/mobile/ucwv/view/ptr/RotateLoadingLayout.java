/*
 * Pull-to-refresh header that inflates getLayoutId() and keeps its hint text and spinner.
 * Subclasses change only the layout, so every layout must contain both view ids. The state
 * callbacks change the hint and show the spinner only while refreshing.
 */
package com.mivaro.mobile.ucwv.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.view.pading.LoadingLayout;

/**
 * The web container's pull-to-refresh header (the car style): a hint that follows the pull and a
 * spinner while refreshing.
 */
public class RotateLoadingLayout extends LoadingLayout {

    private TextView hintView;
    private ProgressBar progressBar;

    public RotateLoadingLayout(Context context) {
        super(context);
    }

    /** the header's layout */
    protected int getLayoutId() {
        return R.layout.cpt_ptr_header_car;
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // findViewById returns null when the layout lacks an id, and the callbacks below would
        // then throw.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        hintView = (TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview);
        progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_header_progressbar);
        return view;
    }

    @Override
    public int getContentHeight() {
        // This is the view's laid-out height, which is 0 before the first layout.
        return getHeight();
    }

    /** a refresh starts when the header is let go fully shown */
    public int getRefreshTrigger() {
        return getContentHeight();
    }

    @Override
    protected void onReset() {
        // INVISIBLE keeps the spinner's space, so the hint does not shift when it appears.
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        hintView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        hintView.setText(R.string.cpt_ptr_header_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setText(R.string.cpt_ptr_header_hint_loading);
    }
}
