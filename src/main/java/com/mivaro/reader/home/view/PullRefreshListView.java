/*
 * Wraps a FloorListView in the pull base view so that a downward pull at the top refreshes and an
 * upward pull at the bottom loads more. The base class builds the content, header and footer
 * through the create methods. It asks isReadyForRefresh and isReadyForLoad whether a pull may
 * begin, and both checks read the shared listView field that createListView fills. The refresh
 * distance comes from the header when it is a RefreshLoadingLayout, and otherwise from the base
 * class.
 */
package com.mivaro.reader.home.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.reader.custom.views.FooterLoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.LoadingLayout;
import com.mivaro.mobile.ebuy.snsdk.view.pading.PullBaseView;
import com.mivaro.reader.home.view.ptr.HeadReadBookLayout;
import com.mivaro.reader.home.view.ptr.RefreshLoadingLayout;

/**
 * ListView具有下拉刷新、上拉加载功能
 * 
 */
public class PullRefreshListView extends PullBaseView<ListView> {

    /** 加载更多时自动加载 */
    private boolean pullAutoLoadEnabled = true;

    /**
     * Set by createListView and read by both readiness checks. While it is null, isReadyForRefresh
     * reports ready and isReadyForLoad reports not ready.
     */
    protected ListView listView;

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        return createListView(context,attrs);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses override this to build the list, and they must also store the list in listView,
     * because the readiness checks read that field and not the content view.
     */
    protected ListView createListView(Context context, AttributeSet attrs) {
        listView = new FloorListView(context,attrs);
        return listView;
    }

    @Override
    protected boolean isReadyForRefresh() {
        boolean ready = false;
        // A missing or empty list counts as sitting at the top, so a pull can refresh it.
        if (listView == null || listView.getChildCount() == 0) {
            ready = true;
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // This is the first row's offset below the top padding. Example: with padding 8 and
            // row top 8 the offset is 0, which is ready if position 0 is first; with row top 3 it
            // is -5, the row is partly scrolled away, and the list is not ready.
            int top = listView.getChildAt(0).getTop() - listView.getPaddingTop();
            ready = top < 0 ? false : (firstVisiblePosition==0);
        }

        return ready;
    }

    /**
     * Ready only when the last position is visible and the last child's bottom meets the bottom
     * padding. Example: height 1000 and bottom padding 10 allow only bottom == 990. A list
     * too short to fill the view, or one whose last row is cut off, does not load.
     */
    @Override
    protected boolean isReadyForLoad() {
        boolean ready = false;

        if (listView != null) {
            int childCount = listView.getChildCount();
            if (childCount == 0) {
                ready = false;
            } else {
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // The last adapter position must be on screen; with 5 items the last visible
                // position must be 4.
                if (lastVisiblePosition >= listView.getCount() - 1) {
                    View childView = listView.getChildAt(childCount - 1);

                    if (childView.getTop() + childView.getHeight() + listView.getPaddingBottom() < listView.getHeight()) {
                        ready = false;
                    } else if (childView.getBottom() + listView.getPaddingBottom() > listView.getHeight()) {
                        ready = false;
                    } else {
                        ready = true;
                    }
                } else {
                    ready = false;
                }
            }
        }

        return ready;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeadReadBookLayout(context);
    }

    /**
     * 拉动多少后刷新
     */
    @Override
    protected int getRefreshTrigger(){
    	LoadingLayout headerLayout = getHeaderLoadingLayout();
    	int trigger = 0;
    	// Only a RefreshLoadingLayout header supplies its own distance; any other header, or none,
    	// falls back to the base value.
    	if(headerLayout != null && headerLayout instanceof RefreshLoadingLayout){
    		RefreshLoadingLayout refreshLayout = (RefreshLoadingLayout)headerLayout;
    		trigger = refreshLayout.getRefreshTrigger();
    	}else{
    		trigger = super.getRefreshTrigger();
    	}
    	return trigger;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    /**
     * 加载更多时是否自动加载
     * 
     * @param pullAutoLoadEnabled the pullAutoLoadEnabled to set
     */
    @Override
    public void setPullAutoLoadEnabled(boolean pullAutoLoadEnabled) {
        this.pullAutoLoadEnabled = pullAutoLoadEnabled;
    }

    /**
     * @return the pullAutoLoadEnabled
     */
    @Override
    public boolean isPullAutoLoadEnabled() {
        return pullAutoLoadEnabled;
    }

    @Deprecated
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // 重建时忽略保存的状态
        super.onRestoreInstanceState(null);
    }
}
