/*
 * Drives the read-book pull header's progress icon and hint text from the pull distance. onPull
 * receives the pull as a fraction of the header's laid-out height. Outside the release state it
 * maps the distance to a progress of at most 80. In the release state it tracks whether the pull
 * has passed twice the refresh trigger. refreshState remembers the last band, so the hint changes
 * only when the band changes, and isRefreshTriggered exposes that band to the list view.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.reader.R;
import com.mivaro.reader.home.view.ptr.HeadReadBookLayout;
import com.mivaro.reader.utils.StringUtil;

public class ReadLoadingLayout extends HeadReadBookLayout {

    /** 刷新状态 */
    private static final int STATE_NORMAL = -1;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESH_TRIGGERED = 2;

    /**
     * Changed only by onPull in the release state. Other states keep the last value, so
     * isRefreshTriggered stays true until a shorter release-state pull sets PULLING.
     */
    private int refreshState = STATE_NORMAL;

    /** 刷新触发时显示的提示文本 */
    private CharSequence animationHintText;

    public ReadLoadingLayout(Context context) {
        super(context);
    }

    public ReadLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes scaleOfLayout in onPull a fraction of the header's current height.
     */
    @Override
    public int getContentHeight() {
        // 用当前实际高度作为内容高度
        return getHeight();
    }

    /**
     * 设置加载中是否显示
     *
     * @param visibility View.VISIBLE等
     */
    @Override
    protected final void setHeaderVisibility(int visibility) {
        super.setHeaderVisibility(visibility);
    }

    /**
     * 设置提示消息
     *
     * @param hint 提示信息
     */
    @Override
    protected final void setHintMessage(CharSequence hint) {
        super.setHintMessage(hint);
    }

    /**
     * 设置刷新触发时显示的提示文本
     */
    public void setAnimationHintText(CharSequence hintText) {
        animationHintText = hintText;
    }


    @Override
    protected void onReleaseToRefresh() {
        // The hint depends on whether the refresh view is already shown.
        if (!isRefreshViewShown()) {
            super.setHintMessage(StringUtil.getString(R.string.pull_to_refresh_header_anim_hint));
        } else {
            super.setHintMessage(getResources().getString(R.string.pull_to_refresh_header_hint_ready));
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {
        super.onPull(scaleOfLayout);
        if (getState() != ILoadingLayout.State.RELEASE_TO_REFRESH) {
            updateHeaderProgress(scaleOfLayout);
        } else {
            // 超过两倍刷新距离视为刷新已触发
            int currentPos = (int) (getContentHeight() * scaleOfLayout);
            // Example: height 300 and scale 0.5 give a position of 150; with trigger 60, 150 - 120
            // = 30 ≥ 0, so the refresh counts as triggered.
            int offsetToTrigger = currentPos - getRefreshTrigger() * 2;
            int lastState = refreshState;
            if (offsetToTrigger >= 0) {
                updateProgress(80);

                refreshState = STATE_REFRESH_TRIGGERED;
                // The animation hint is sent once on entering the triggered band, not on every
                // pull event.
                if (lastState != refreshState) {
                    // 状态变化时显示动画提示文本
                    super.setHintMessage(animationHintText);
                }
            } else {
                // 下拉过程更新状态和界面表现
                int refreshTrigger = getRefreshTrigger();
                if (!isRefreshViewShown()) {
                    // 刷新视图未显示时才同步下拉进度
                    if (currentPos == refreshTrigger) {
                         updateHeaderProgress(0);
                    } else {
                        // Example: trigger 60 and position 90 give (90 - 60) * 100 / 60 = 50. A
                        // position below the trigger gives a negative value, which passes the cap
                        // unchanged.
                        int pct = ((currentPos - refreshTrigger) * 100 / (refreshTrigger));
                        final int maxProgress = 80;
                        updateProgress(pct < maxProgress ? pct : maxProgress);
                    }
                }
                refreshState = STATE_PULLING;

                // The hint is refreshed only on moving from another band into PULLING.
                if (refreshState != lastState) {
                    if (!isRefreshViewShown()) {
                        super.setHintMessage(StringUtil.getString(R.string.pull_to_refresh_header_anim_hint));
                    } else {
                        super.setHintMessage(getResources().getString(R.string.pull_to_refresh_header_hint_ready));
                    }
                }
            }
        }
    }

    /** 手动设置loading图标进度 */
    private void updateHeaderProgress(float scaleOfLayout) {
        int currentPos = (int) (getContentHeight() * scaleOfLayout);
        // Integer math capped at 80: trigger 60 and position 30 give 30 * 80 / 60 = 40. The
        // trigger must be non-zero or the division throws.
        int pct = (currentPos * 80 / getRefreshTrigger());
        final int maxProgress = 80;
        updateProgress(pct < maxProgress ? pct : maxProgress);
    }

    @Override
    protected float getScaleFlag() {
        return 3.0f;
    }

    /**
     * PullToRefreshListView reads this to skip smooth scrolling and to hold back the client
     * refresh callback.
     */
    final boolean isRefreshTriggered() {
        return refreshState == STATE_REFRESH_TRIGGERED;
    }

    @Override
    protected void onRefreshing() {
        super.onRefreshing();
        // The loading hint replaces whatever hint the superclass set.
        super.setHintMessage(getResources().getString(R.string.pull_to_refresh_header_loading));
    }
}
