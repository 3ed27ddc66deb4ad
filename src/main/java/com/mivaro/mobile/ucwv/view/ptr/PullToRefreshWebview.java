/*
 * Wraps a BusyWebView in the pull base view: pulling down at the top of the page reloads it, and
 * pull-up loading is turned off. The constructor uses mBusyWebView right after super, so it relies
 * on the base constructor having already called createContentView. A pull calls reload(true), and
 * the web view's refresh-complete callback ends the pull. The header style is chosen from the
 * static sHeaderType when the header is created.
 */
package com.mivaro.mobile.ucwv.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.mobile.ebuy.snsdk.view.pading.LoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.mobile.ucwv.ui.BusyWebView;

/**
 * @Description: 支持下拉刷新的WebView
 */

public class PullToRefreshWebview extends PullBaseView<BusyWebView> {

    public static final int REFRESH_HEADER_LION = 1;// 狮头下拉刷新

    public static final int REFRESH_HEADER_CAR = 2;// 小车下拉刷新

    public static final int REFRESH_HEADER_YOUTH = 3;

    /**
     * Shared by all instances and read only when a header is built. The lion value picks
     * RotateLoadingLayout2, the youth value picks RotateLoadingLayout3, and any other value picks
     * RotateLoadingLayout.
     */
    public static int sHeaderType = REFRESH_HEADER_CAR;

    protected BusyWebView mBusyWebView;

    private LoadingLayout mHeaderLayout;

    public PullToRefreshWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new IPullAction.OnRefreshListener<BusyWebView>() {

            @Override
            public void onRefresh(BusyWebView refreshView) {
                // Runs when the user releases past the trigger; the pull stays open until
                // BusyWebView reports that the refresh is complete.
                mBusyWebView.reload(true);
            }

        });

        mBusyWebView.setOnRefreshCompleteListener(new OnRefreshCompleteListener() {

            @Override
            public void onRefreshComplete() {
                onPullRefreshCompleted();
            }

        });
    }

    @Override
    protected BusyWebView createContentView(Context context, AttributeSet attrs) {
        mBusyWebView = new BusyWebView(context, attrs);
        return mBusyWebView;

    }

    @Override
    protected boolean isReadyForRefresh() {
        // A refresh may begin only when the inner core view is scrolled to the very top; any
        // offset, even 1, blocks it.
        return (int) mBusyWebView.getCoreView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForLoad() {
        // Always false, so no pull-up load starts; this is why createFooterLoadingLayout can
        // return null.
        return false;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        if (sHeaderType == REFRESH_HEADER_LION) {
            mHeaderLayout = new RotateLoadingLayout2(context);
        } else if (sHeaderType == REFRESH_HEADER_YOUTH) {
            mHeaderLayout = new RotateLoadingLayout3(context);
        } else {
            mHeaderLayout = new RotateLoadingLayout(context);
        }
        return mHeaderLayout;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        // ignore
        return null;
    }

    @Override
    protected int getRefreshTrigger() {
        // The trigger distance comes from the header; a header that is neither class, or no header
        // at all, leaves it at 0.
        int trigger = 0;
        if (mHeaderLayout != null) {
            if (mHeaderLayout instanceof RotateLoadingLayout) {
                trigger = ((RotateLoadingLayout) mHeaderLayout).getRefreshTrigger();
            } else if (mHeaderLayout instanceof RotateLoadingLayout2) {
                trigger = ((RotateLoadingLayout2) mHeaderLayout).getRefreshTrigger();
            }
        }
        return trigger;
    }

    @Override
    public void setPullAutoLoadEnabled(boolean enabled) {
        // ignore
    }

    @Override
    public boolean isPullAutoLoadEnabled() {
        return false;
    }

    /**
     * Implemented by the callback registered in the constructor, which lets BusyWebView signal the
     * end of a reload.
     */
    public interface OnRefreshCompleteListener<V extends View> {

        /***
         * To perform refresh complete
         */
        void onRefreshComplete();
    }
}
