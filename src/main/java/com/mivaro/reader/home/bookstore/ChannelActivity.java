/*
 * Shows a channel page as a pull-to-refresh list of book floors, loaded from a URL passed in the
 * launching intent. onCreate reads the intent extras, wires the header, list and adapter, then
 * calls loadChannelData, which runs task 1000. onJsonResult receives that task, ends the pull
 * animations and hands the visible items to FloorBuilder.parseFloors, which fills floorAdapter. A
 * pull refresh repeats the same load, and the scroll listener toggles a back-to-top button that
 * onClick scrolls to row 0. The type extra must be non-empty, or the screen shows a failure toast
 * and calls finish during onCreate.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.BookStoreFloorAdapter;
import com.mivaro.reader.home.bookstore.floor.FloorBuilder;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.task.CustomUrlItemListTask;
import com.mivaro.reader.home.view.FloorListView;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.List;

/**
 * 频道页
 */
public class ChannelActivity extends SuningActivity implements View.OnClickListener {

    TextView titleView;
    PullToRefreshNormalListView refreshListView;
    BookStoreFloorAdapter floorAdapter;
    FrameLayout topBg;
    FloorListView floorListView;
    ImageView backTopButton;
    FloorBuilder floorBinder;
    /**
     * Holds the last list of items returned by task 1000; it is left as it was when a request
     * fails.
     */
    List<HomeModel> channelBooks;
    String pageName;
    RelativeLayout searchHeadView;
    private String type;

    /**
     * 下拉刷新监听
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {

        // A pull refresh reloads only when the network is up. The header is completed in
        // onJsonResult once task 1000 returns, or at once when there is no network.
        @Override
        public void onRefresh(Object sender) {
            if (isNetworkAvailable2()) {
                loadChannelData();
            } else {
                refreshListView.onPullRefreshCompleted();
            }
        }
    };

    /**
     * 列表滚动监听
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem is zero-based, so the button appears once the sixth row is at the
            // top: a value of 5 shows it, and 4 or less hides it.
            if (firstVisibleItem > 4) {
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                backTopButton.setVisibility(View.GONE);
            }
        }
    };
    String floorSummary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        //添加状态栏
        TranslucentBarUtil.setTranslucentBar(this, true);
        //获取跳转链接
        type = getIntent().getStringExtra("ChannelActivity.type");
        // The type extra becomes the request URL in loadChannelData, while pageName becomes both
        // the title text and statistics layer4.
        pageName = getIntent().getStringExtra("ChannelActivity.pageName");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(pageName);
        backTopButton = (ImageView) findViewById(R.id.btn_back_top);
        backTopButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.bg_search).setOnClickListener(this);

        searchHeadView = (RelativeLayout) findViewById(R.id.search_head_view);
        topBg = (FrameLayout) findViewById(R.id.top_bg);
        int statusBarOffset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // 仅在SDK 23及以上且状态栏偏移大于0时下移头部
        if (Build.VERSION.SDK_INT >= 23 && statusBarOffset > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) searchHeadView.getLayoutParams();
            lp.topMargin = statusBarOffset;
            searchHeadView.setLayoutParams(lp);
        }
        ScaleManager.getInstance().scaleView(searchHeadView, 720, 77);
        //初始化布局
        refreshListView = (PullToRefreshNormalListView) findViewById(R.id.home_floor_scrollview);
        // Pull-up paging is turned off, so the only reload path is the pull-down refresh handled
        // by refreshListener.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullAutoLoadEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
        floorListView = (FloorListView) refreshListView.getContentView();
        floorListView.setOnScrollListener(scrollListener);
        //初始化适配器
        floorBinder = new FloorBuilder(this);
        floorAdapter = new BookStoreFloorAdapter(this, floorBinder);
        ((ListView) refreshListView.getContentView()).setAdapter(floorAdapter);
        // This is the first load. With an empty type it calls finish, but the statistics calls
        // below still run for this instance.
        loadChannelData();

        // Page statistics tag this screen with the channel page name, layer1 "10003" and the
        // channel title as layer4.
        getPageStatisticsData().setPageName(getString(R.string.page_channel));
        getPageStatisticsData().setLayer1("10003");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(pageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_back_top:
                //返回顶部
                floorListView.smoothScrollToPosition(0);
                break;
            case R.id.bg_search:
                // Records the search click with its SPM codes before opening SearchActivity.
                StatisticsTools.setSPMClick("sK71", "101", "10101", null, null);
                //点击搜索框
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /* 获取渠道楼层 */
    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 1000:
                // Both the refresh header and the load footer are closed whether the request
                // succeeded or not, so a failed request does not leave a spinner running.
                if (refreshListView != null) {
                    refreshListView.onPullRefreshCompleted();
                    refreshListView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    channelBooks = ((CustomUrlItemListTask) task).getVisibleItems();
                    // An empty result skips parseFloors, so the floors already in the adapter stay
                    // on screen. For a non-empty result, parseFloors is called with false and its
                    // returned string is kept in floorSummary.
                    if (channelBooks.size() > 0)
                        floorSummary = FloorBuilder.parseFloors(channelBooks, floorAdapter, false);
                }
                break;
        }
    }

    /**
     * 加载频道楼层数据
     */
    public void loadChannelData() {
        // Only a non-empty type leads to a network call, and the task is given id 1000 so that
        // onJsonResult can match the reply.
        if (!TextUtils.isEmpty(type)) {
            CustomUrlItemListTask task = new CustomUrlItemListTask();
            task.setId(1000);
            task.setUrl(type);
            task.setLoadingType(0);
            executeTask(task);
        } else {
            SuperActivityToast.create(this, "获取数据失败", SuperToast.Duration.SHORT).show();
            finish();
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page_channel);
    }
}
