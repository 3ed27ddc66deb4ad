/*
 * Maps the pull distance to the refresh progress and hint text of a RefreshLoadingLayout header.
 * onPull gets the pull as a fraction of the header height. Outside the release state the progress
 * grows toward a cap of 80. In the release state a pull of twice the refresh trigger or more marks
 * the refresh as triggered and shows the animation hint. refreshState keeps the last band so hints
 * are set only on band changes. Starting a refresh shows the loading hint and writes a log line.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.ILoadingLayout;
import com.mivaro.reader.R;
import com.mivaro.reader.home.view.ptr.RefreshLoadingLayout;
import com.mivaro.reader.utils.StringUtil;

public class RotateLoadingLayout extends RefreshLoadingLayout {

    /** 刷新状态 */
    private static final int STATE_NORMAL = -1;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESH_TRIGGERED = 2;

    /**
     * Assigned only inside onPull's release-state branch; other states leave the last band in
     * place.
     */
    private int refreshState = STATE_NORMAL;

    /** 刷新触发时显示的提示文本 */
    private CharSequence animationHintText;

    public RotateLoadingLayout(Context context) {
        super(context);
    }

    public RotateLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * scaleOfLayout is measured against this laid-out height.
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
    protected final void setLoadingVisibility(int visibility) {
        super.setLoadingVisibility(visibility);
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
        // Chooses between the two hints based on whether the walk view is visible.
        if (!isWalkVisible()) {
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
            // Example: height 240 and scale 0.6 give 144; with trigger 50, 144 - 100 = 44 ≥ 0, so
            // the band becomes triggered with progress 80.
            int offsetToTrigger = currentPos - getRefreshTrigger() * 2;
            int lastState = refreshState;
            if (offsetToTrigger >= 0) {
                setRefreshProgress(80);

                refreshState = STATE_REFRESH_TRIGGERED;
                // The animation hint is set only when entering this band from another one.
                if (lastState != refreshState) {
                    // 状态变化时显示动画提示文本
                    super.setHintMessage(animationHintText);
                }
            } else {
                // 下拉过程更新状态和界面表现
                int refreshTrigger = getRefreshTrigger();
                // Progress is synced here only while the walk view is hidden.
                if (!isWalkVisible()) {
                    if (currentPos == refreshTrigger) {
                         updateHeaderProgress(0);
                    } else {
                        // Example: trigger 50 and position 80 give (80 - 50) * 100 / 50 = 60,
                        // which is under the cap and used as is.
                        int pct = ((currentPos - refreshTrigger) * 100 / (refreshTrigger));
                        final int maxProgress = 80;
                        setRefreshProgress(pct < maxProgress ? pct : maxProgress);
                    }
                }
                refreshState = STATE_PULLING;

                // Hints change only on entry into PULLING, chosen by the walk view's visibility.
                if (refreshState != lastState) {
                    if (!isWalkVisible()) {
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
        // Integer math capped at 80: trigger 50 and position 40 give 40 * 80 / 50 = 64. A zero
        // trigger makes the division throw.
        int pct = (currentPos * 80 / getRefreshTrigger());
        final int maxProgress = 80;
        setRefreshProgress(pct < maxProgress ? pct : maxProgress);
    }

    @Override
    protected float getScaleFlag() {
        return 3.0f;
    }

    @Override
    protected void onRefreshing() {
        super.onRefreshing();
        super.setHintMessage(getResources().getString(R.string.pull_to_refresh_header_loading));
        // Writes an error-level log entry with a fixed tag each time a refresh starts.
        SuningLog.e("buding", "RotateLoadingLayout  onRefreshing");
    }
}
