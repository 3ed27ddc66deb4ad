/*
 * Runs the bookstore tab: a pull-to-refresh list of content floors, a floating ad button, and a
 * search header whose look follows scrolling. Two requests go out through executeTask and come
 * back to onTaskResult keyed by id: 5000001 (ShelfItemsTask) fills the floor adapter and the
 * search hint, and 5000002 (ChannelTask) fills adData and then either opens a full-screen ad or
 * shows the ad button. adData and adIndex are shared by onTaskResult, adRotateTask and the ad
 * button click. Floors load from onCreateView, pull-to-refresh, the error view and
 * StoreRefreshEvent; ads load on resume and when the tab is shown.
 */
package com.mivaro.reader.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.mobile.util.ActivityUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.version.ui.update.VersionUpdateControl;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.home.advertisement.AdvertisementActivity;
import com.mivaro.reader.home.bookstore.adapter.BookStoreFloorAdapter;
import com.mivaro.reader.home.bookstore.floor.FloorBuilder;
import com.mivaro.reader.home.bookstore.model.ActivityBanner;
import com.mivaro.reader.home.bookstore.model.BannerListResponse;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.event.MessageNumberEvent;
import com.mivaro.reader.home.event.StoreRefreshEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.mine.MessagesActivity;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.task.ChannelTask;
import com.mivaro.reader.home.task.ShelfItemsTask;
import com.mivaro.reader.home.view.FloorListView;
import com.mivaro.reader.home.view.PullToRefreshListView;
import com.mivaro.reader.utils.FunctionUtils;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.io.Serializable;
import java.util.List;

/**
 * 书城
 */
public final class BookStoreFragment extends SuningBaseFragment implements View.OnClickListener {
    /**
     * The same page tag is set as the statistics page name in onActivityCreated.
     */
    @Override
    public final String getPagerStatistics() {
        return getString(R.string.page_store_tag);
    }

    /**
     * Made visible by showNetError and hidden again when any floor result reaches onTaskResult; a
     * click on it retries loadFloors.
     */
    View netErrorView;

    /**
     * Shows the unread-message count from MessageNumberEvent; hidden for a count of 0 or when the
     * read_message preference is off.
     */
    MessageTextView unreadCountView;

    ImageView messageIcon;

    View topLine;

    TextView hintText;

    /**
     * Shown by the scroll listener once the first visible row is past index 4; a click scrolls
     * back to row 0.
     */
    ImageView backTopButton;

    /**
     * Floating ad button; its image follows the banner at adIndex, and a click opens that banner.
     */
    ImageView adsImage;

    LinearLayout searchHeadView;

    /**
     * Header background; hidden while a refresh runs and shown again when the floor result or a
     * failed refresh comes back.
     */
    FrameLayout topBgLayout;

    View searchBar;

    PullToRefreshListView floorRefreshList;

    FloorListView floorListView;

    BookStoreFloorAdapter floorAdapter;

    FloorBuilder floorDataSource;

    /**
     * Receives the floor item list from ShelfItemsTask; read only inside onTaskResult.
     */
    List<HomeModel> adItems;
    /**
     * Last ad channel result, set to null when the ad request fails; every reader checks it,
     * getData() and a non-zero size before indexing.
     */
    BannerListResponse adData;

    /**
     * Color string handed to both search-bar helpers in the scroll listener.
     */
    String searchBarColor = "#ffffff";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and listeners, sizes the header, wires the list to its adapter, and only
        // then starts the first floor load.
        View view = inflater.inflate(R.layout.fragment_book_store, container, false);
        netErrorView = view.findViewById(R.id.bg_net_error_f);
        netErrorView.setOnClickListener(this);
        unreadCountView = (MessageTextView) view.findViewById(R.id.msg_unread_count_tv01);
        messageIcon = (ImageView) view.findViewById(R.id.message_iv);
        topLine = view.findViewById(R.id.top_line);
        hintText = (TextView) view.findViewById(R.id.text_hint02);
        backTopButton = (ImageView) view.findViewById(R.id.btn_back_top);
        backTopButton.setOnClickListener(this);
        adsImage = (ImageView) view.findViewById(R.id.btn_ads);
        adsImage.setOnClickListener(this);
        searchHeadView = (LinearLayout) view.findViewById(R.id.search_head_view);
        topBgLayout = (FrameLayout) view.findViewById(R.id.top_bg);
        // Only on API 23 and above, and only for a positive status-bar offset, the header is
        // pushed down by that many pixels as a top margin.
        int barHeight = TranslucentBarUtil.getStatusBarOffsetPx(getHostActivity());
        if (Build.VERSION.SDK_INT >= 23) {
            if (barHeight > 0) {
                FrameLayout.LayoutParams headLayoutParams = (FrameLayout.LayoutParams) searchHeadView.getLayoutParams();
                headLayoutParams.topMargin = barHeight;
                searchHeadView.setLayoutParams(headLayoutParams);
            }
        }
        searchBar = view.findViewById(R.id.bg_search);
        searchBar.setOnClickListener(this);
        view.findViewById(R.id.message_icon).setOnClickListener(this);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), searchHeadView, (float) 115.5 / (float) 1080);
        ScaleManager.getInstance().scaleView(searchBar, 590.0, 58.0);
        floorRefreshList = (PullToRefreshListView) view.findViewById(R.id.home_floor_scrollview);
        floorRefreshList.setPullLoadEnabled(false);// 上拉加载更多禁用
        floorRefreshList.setPullAutoLoadEnabled(true);// 滑动到底部是否自动加载更多
        floorRefreshList.setOnRefreshListener(refreshListener);
        // floorListView and the listView below are the same content view cast to two types; scroll
        // events go to scrollListener and rows come from floorAdapter.
        floorListView = (FloorListView) floorRefreshList.getContentView();
        floorListView.setOnScrollListener(scrollListener);
        floorDataSource = new FloorBuilder(getHostActivity());
        // The adapter reads from floorDataSource; onTaskResult later fills it through
        // FloorBuilder.parseFloors.
        floorAdapter = new BookStoreFloorAdapter(getHostActivity(), floorDataSource);
        ListView listView = (ListView) floorRefreshList.getContentView();
        listView.setAdapter(floorAdapter);
        floorRefreshList.setOnScrollChangedListener(new PullToRefreshListView.ScrollChangedListener() {
            @Override
            public void onScroll(int state) {
                // A scroll state of 2 hides the header background; every other state shows it.
                if (state == 2) {
                    topBgLayout.setVisibility(View.GONE);
                } else {
                    topBgLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the adapter is set, so the floor result has an adapter to fill.
        loadFloors();
        return view;
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem != 0) {
                SuningFunctionUtils.updateSearchBarState(topBgLayout, searchBarColor, 5);
                topLine.setVisibility(View.VISIBLE);
                messageIcon.setImageResource(R.drawable.icon_message_top_not);
            } else {
                SuningFunctionUtils.updateSearchBar(view, topBgLayout, searchBarColor, new SuningFunctionUtils.IconChangeListener() {
                    @Override
                    public void change(int position) {
                        if (position < 4) {
                            messageIcon.setImageResource(R.drawable.icon_message_top);
                        } else {
                            messageIcon.setImageResource(R.drawable.icon_message_top_not);
                        }
                    }
                });
                topLine.setVisibility(View.GONE);
            }
            // The back-to-top button shows from first visible row 5 on; at row 4 it is INVISIBLE,
            // which keeps its layout space.
            if (firstVisibleItem > 4) {
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                backTopButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_search:
                StatisticsTools.setSPMClick("sK71", "101", "10101", null, null);
                startActivity(new Intent(getHostActivity(), SearchActivity.class));
                break;
            case R.id.message_icon:
                StatisticsTools.setSPMClick("sK71", "102", "10201", null, null);
                // Messages open only for a logged-in user; otherwise a login request starts
                // instead.
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), MessagesActivity.class));
                } else {
                    requestLogin();
                }
                break;
            case R.id.btn_back_top:
                floorListView.smoothScrollToPosition(0);
                break;
            case R.id.btn_ads:
                // Opens the banner now on the button; adIndex stays below the list size because
                // onTaskResult resets it to 0 and adRotateTask wraps it.
                if (adData != null && adData.getData() != null && adData.getData().size() > 0) {
                    Intent intent = new Intent(getHostActivity(), AdvertisementActivity.class);
                    intent.putExtra("ad_item", (Serializable) adData.getData().get(adIndex));
                    startActivity(intent);
                    // Fade animations replace the default activity transition, as for the
                    // automatic ad opened in onTaskResult.
                    getHostActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                }
                break;
            case R.id.bg_net_error_f://网络错误提示点击事件
                // Retries the floor load only when a network check passes.
                if (checkNetworkAvailable()) {
                    if (checkNetworkAvailable()) {
                        loadFloors();
                    } else {
                        showNetError();
                    }
                }
                break;
        }
    }

    /**
     * Index of the banner shown on the ad button; reset to 0 by each ad result and advanced by
     * adRotateTask.
     */
    int adIndex = 0;

    /**
     * Moves to the next banner and loads its button image onto adsImage, then reposts itself on
     * adsImage every 5000 ms while there is more than one banner. With 3 banners adIndex goes 0,
     * 1, 2, then 3 wraps to 0. Because it is posted on adsImage, removeCallbacks on adsImage in
     * onTaskResult cancels a pending run.
     */
    private Runnable adRotateTask = new Runnable() {

        @Override
        public void run() {
            if (adData != null && adData.getData() != null && adData.getData().size() > 0) {
                adIndex++;

                if (adIndex >= adData.getData().size()) {
                    adIndex = 0;
                }
                // A new ImageView is passed to the download, and the callback applies the result
                // to adsImage.
                SuningFunctionUtils.downloadImage(getHostActivity(), adData.getData().get(adIndex).getButtonUrl(), new ImageView(getHostActivity()), new LoadListener() {
                    @Override
                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                        // Width is capped at 200 and height kept in proportion: a 400 x 150 image
                        // is scaled to 200 x 75, while narrower images keep their own size.
                        if (imageInfo.imageWidth > 200) {
                            ScaleManager.getInstance().scaleView(adsImage, 200.0, imageInfo.imageHeight * 200.0F / imageInfo.imageWidth);
                        } else {
                            ScaleManager.getInstance().scaleView(adsImage, imageInfo.imageWidth, imageInfo.imageHeight);
                        }
                        adsImage.setImageDrawable(imageInfo.getDrawable());
                    }
                });
                // With a single banner the task does not repost, so rotation stops.
                if (adData.getData().size() > 1) {
                    adsImage.postDelayed(this, 5000);
                }
            }
        }
    };

    private void showNetError() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the statistics page name and layer fields once the host activity exists.
     */
    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10001");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_store));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Ads reload on resume only while visible; onHiddenChanged covers being shown again
        // without a resume (at start the tab is shown before its resume, which loads them).
        if (!isHidden()) {
            loadAds();
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            loadAds();
        }
    }

    /**
     * Search hint from the last floor parse; it reaches hintText and SuningApplication.searchHint
     * only when non-empty, so an empty parse keeps the previous hint.
     */
    String storeHint = "";

    @Override
    public final void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        super.onTaskResult(task, result);
        switch (task.getId()) {
            case 5000001://楼层
                if (floorRefreshList != null) {
                    floorRefreshList.onPullRefreshCompleted();
                    floorRefreshList.onPullLoadCompleted();
                    topBgLayout.setVisibility(View.VISIBLE);
                }
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                if (result.isSuccess()) {
                    adItems = ((ShelfItemsTask) task).getShelfItems();
                    if (adItems.size() > 0) {
                        storeHint = FloorBuilder.parseFloors(adItems, floorAdapter, true);
                        if (!TextUtils.isEmpty(storeHint)) {
                            hintText.setText(storeHint);
                            SuningApplication.getInstance2().searchHint = storeHint;
                        }
                        ListView listView = (ListView) floorRefreshList.getContentView();
                        listView.setSelection(0);
                    }
                }
                break;
            case 5000002://广告
                // A successful ad result replaces adData and restarts at banner 0; when it holds
                // banners, the first banner's main image is downloaded and the next step is
                // decided once it finishes.
                if (result.isSuccess()) {
                    adData = ((ChannelTask) task).parseResult();
                    adIndex = 0;
                    if (adData != null && adData.getData() != null && adData.getData().size() > 0) {
                        final ActivityBanner banner = adData.getData().get(0);
                        SuningFunctionUtils.downloadImage(getHostActivity(), banner.getImageUrl(), new ImageView(getHostActivity()), new LoadListener() {
                            @Override
                            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                // When the application allows a full-screen ad and the fragment is
                                // still added, the first banner opens in AdvertisementActivity;
                                // otherwise the ad-button path below runs.
                                if (SuningApplication.getInstance2().advertAllowed) {
                                    if (isAdded()) {
                                        Intent intent = new Intent(getHostActivity(), AdvertisementActivity.class);
                                        intent.putExtra("ad_item", banner);
                                        startActivity(intent);
                                        getHostActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                                    }
                                } else {

                                    // autoRefresh makes the version check run at most once,
                                    // because the flag is cleared right after here and in the
                                    // other two branches of this case.
                                    if (SuningApplication.getInstance2().autoRefresh) {
                                        showUpdateDialog(getHostActivity());
                                        SuningApplication.getInstance2().autoRefresh = false;
                                    }
                                    // Requests the button and main image of every banner up front.
                                    if (adData != null && adData.getData() != null && adData.getData().size() > 0) {
                                        for (ActivityBanner item : adData.getData()) {
                                            SuningFunctionUtils.downloadImage(getHostActivity(), item.getButtonUrl(), new ImageView(getHostActivity()));
                                            SuningFunctionUtils.downloadImage(getHostActivity(), item.getImageUrl(), new ImageView(getHostActivity()));
                                        }
                                    }
                                    // Shows the first banner's button image on adsImage with the
                                    // same 200-width cap that adRotateTask uses.
                                    SuningFunctionUtils.downloadImage(getHostActivity(), banner.getButtonUrl(), new ImageView(getHostActivity()), new LoadListener() {
                                        @Override
                                        public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                            SuningLog.e("MAX_AD_IAMGE_WIDTH", imageInfo.imageWidth + "   " + imageInfo.imageHeight);
                                            adsImage.setVisibility(View.VISIBLE);
                                            if (imageInfo.imageWidth > 200) {
                                                ScaleManager.getInstance().scaleView(adsImage, 200.0, imageInfo.imageHeight * 200.0F / imageInfo.imageWidth);
                                                adsImage.setImageDrawable(imageInfo.getDrawable());
                                            } else {
                                                ScaleManager.getInstance().scaleView(adsImage, imageInfo.imageWidth, imageInfo.imageHeight);
                                                adsImage.setImageDrawable(imageInfo.getDrawable());
                                            }
                                        }
                                    });

                                    // Any pending rotation is removed before posting, so repeated
                                    // ad results keep a single 5000 ms loop.
                                    if (adData.getData().size() > 1) {
                                        adsImage.removeCallbacks(adRotateTask);
                                        adsImage.postDelayed(adRotateTask, 5000);
                                    }
                                }
                            }
                        });
                    } else {
                        if (SuningApplication.getInstance2().autoRefresh) {
                            showUpdateDialog(getHostActivity());
                            SuningApplication.getInstance2().autoRefresh = false;
                        }
                    }
                } else {
                    // A failed ad request clears the ad state and hides the button; the version
                    // check still runs once if autoRefresh is set.
                    adData = null;
                    adIndex = 0;
                    adsImage.setVisibility(View.GONE);
                    if (SuningApplication.getInstance2().autoRefresh) {
                        showUpdateDialog(getHostActivity());
                        SuningApplication.getInstance2().autoRefresh = false;
                    }
                }
                break;
        }
    }


    /**
     * Id 5000002 routes the result to the ad branch of onTaskResult.
     */
    private void loadAds() {
        ChannelTask channelTask = new ChannelTask(FunctionUtils.SOURCE_CHANNEL_ID);
        channelTask.setId(5000002);
        channelTask.setLoadingType(0);
        executeTask(channelTask);
    }


    /**
     * Without network the refresh ends at once, the header reappears and the error view shows;
     * with network the header stays hidden until the floor result shows it again.
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public void onRefresh(Object currentMode) {
            if (!checkNetworkAvailable()) {
                if (floorRefreshList != null) {
                    floorRefreshList.onPullRefreshCompleted();
                    floorRefreshList.onPullLoadCompleted();
                    topBgLayout.setVisibility(View.VISIBLE);
                    showNetError();
                }
            } else {
                topBgLayout.setVisibility(View.GONE);
                loadFloors();
            }
        }
    };
    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public void onLoad(Object currentMode) {
            floorRefreshList.setPullLoadEnabled(true);
            floorRefreshList.setPullAutoLoadEnabled(false);
        }
    };

    public final void loadFloors() {
        // Any running pull-refresh or pull-load indicator is ended before the request; id 5000001
        // routes the result to the floor branch of onTaskResult.
        if (!checkNetworkAvailable()) {
            showNetError();
        } else {
            if (floorRefreshList != null) {
                floorRefreshList.onPullRefreshCompleted();
                floorRefreshList.onPullLoadCompleted();
            }
            ShelfItemsTask shelfItemsTask = new ShelfItemsTask();
            shelfItemsTask.setId(5000001);
            shelfItemsTask.setLoadingType(1);
            executeTask(shelfItemsTask);
        }
    }

    /**
     * The unread badge shows only while the read_message preference is true (true when unset) and
     * the count is positive. Counts above 99 show txt_msg_max, so 120 shows that string and 7
     * shows "7"; 0 or less hides the badge.
     */
    public final void onSuningEvent(MessageNumberEvent counter) {
        if (SuningSP.getInstance().getPreferencesVal("read_message", true)) {
            if (counter.getCount() > 0) {
                unreadCountView.setVisibility(View.VISIBLE);
                if (counter.getCount() > 99) {
                    unreadCountView.setText(R.string.txt_msg_max);
                } else {
                    unreadCountView.setText(counter.getCount() + "");
                }
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a store id equal to "Refresh" starts a pull refresh with the header hidden; getStoreId
     * must not return null, since equals is called on its result.
     */
    public final void onSuningEvent(StoreRefreshEvent storeRefreshEvent) {
        if (storeRefreshEvent.getStoreId().equals("Refresh")) {
            floorRefreshList.refresh();
            topBgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a version check only for a non-null activity that can show a dialog and while no
     * update is running; being static, it reads no fragment state.
     */
    private static void showUpdateDialog(SuningActivity activity) {
        if (activity == null) {
            return;
        }
        if ((ActivityUtils.canShowDialog(activity) && !VersionUpdateControl.isUpdating())) {
            VersionUpdateControl control = new VersionUpdateControl(activity);
            control.startVersionCheck();
        }
    }

}
