/*
 * Shows a pull-to-refresh list of books for one book list, or the zero-buy list when the intent
 * flag is set, and opens a book's detail screen on tap. For a normal list, task 2001 first fetches
 * the list info. Its result sets the title and, when a head image URL exists, downloads that image
 * to learn its size before task 2000 fetches a page. The zero-buy list goes straight to task 2002.
 * Both page results treat pageLoader.isActive() as a first page that replaces the rows behind a
 * header row, and otherwise append.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.ActivityInfo;
import com.mivaro.reader.home.bookstore.model.ActivityResponse;
import com.mivaro.reader.home.bookstore.model.BookListResponse;
import com.mivaro.reader.home.bookstore.adapter.BookListAdapter;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.model.BannerItem;
import com.mivaro.reader.home.task.ActivityTask;
import com.mivaro.reader.home.task.ColumnPageTask;
import com.mivaro.reader.home.task.ShareListTask;
import com.mivaro.reader.home.event.HeadEvent;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Id read from the intent. It is passed to the info and page tasks and appended to the share
     * link as the id query value.
     */
    private String bookListId;
    PullToRefreshNormalListView listView;
    BookListAdapter adapter;
    /**
     * Paging state shared by all page requests. start() is called before a fresh first page and
     * finish() before loading more, and the results branch on isActive() to replace or append
     * rows.
     */
    ConfigurableRefreshCounter pageLoader;
    ImageView backButton;
    ImageView backTopButton;
    ImageView shareButton;
    TextView titleView;
    RelativeLayout topBar;
    FrameLayout topBarBackground;
    /**
     * Info from the last successful task 2001, used only by the share button. Nothing on the
     * zero-buy path sets it, so sharing does nothing there.
     */
    ActivityResponse bookListInfo;
    Bitmap backgroundBitmap;
    /**
     * Head image size, taken from the download listener or from backgroundBitmap. It sizes the
     * header row when subtitle is set.
     */
    private int imageHeight;
    private int imageWidth;
    /**
     * Status bar height added as the top bar's top margin. It stays 0 below API 23 or when the
     * helper reports no offset, and it also feeds the spacer header height.
     */
    int statusBarOffset;
    /**
     * Holds the head image URL from the list info. When it is non-empty, the list starts with an
     * image header and the top bar uses white icons over it at the top.
     */
    private String subtitle;
    View divider;

    @Override
    public final String getPageName() {
        return getString(R.string.page_book_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.activity_book_list);
        // Both extras are optional: a missing id stays null and a missing flag means a normal book
        // list.
        bookListId = getIntent().getStringExtra("BookListActivity.id");
        isZeroBuy = getIntent().getBooleanExtra("BookListActivity.is.zore", false);
        netErrorLayout = (RelativeLayout) findViewById(R.id.bg_net_error);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backTopButton = (ImageView) findViewById(R.id.btn_back_top);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        titleView = (TextView) findViewById(R.id.title);
        topBarBackground = (FrameLayout) findViewById(R.id.bg_top_change);
        topBar = (RelativeLayout) findViewById(R.id.bg_top);
        ScaleManager.getInstance().scaleView(topBar, 720.0, 96.0);
        int tmpOffset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // Only on API 23 and later with a positive offset is the top bar pushed below the
        // translucent status bar. This is the only place statusBarOffset is set.
        if (Build.VERSION.SDK_INT >= 23 && tmpOffset > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBar.getLayoutParams();
            params.topMargin = tmpOffset;
            topBar.setLayoutParams(params);
            statusBarOffset = tmpOffset;
        }
        listView = (PullToRefreshNormalListView) findViewById(R.id.list);
        listView.setPullLoadEnabled(true);
        listView.setPullAutoLoadEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setOnLoadListener(loadListener);
        listView.setOnRefreshListener(refreshListener);
        // start() runs before any request so the first result is handled as a fresh first page
        // with a header row.
        pageLoader = new ConfigurableRefreshCounter();
        pageLoader.start();
        adapter = new BookListAdapter(this);
        ((ListView) listView.getContentView()).setAdapter(adapter);
        ((ListView) listView.getContentView()).setOnScrollListener(scrollListener);
        ((ListView) listView.getContentView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BannerItem banner = adapter.getBook(position);
                // Taps are ignored while isReady is false. After a detail screen opens, isReady is
                // cleared and message 1000 is posted to the inherited handler 1000 ms later, so
                // quick repeat taps open nothing. The header row is built without an id, so it
                // also fails the empty-id check.
                if (banner != null && !TextUtils.isEmpty(banner.getId()) && isReady) {
                    Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", banner.getId());
                    startActivity(intent);
                    isReady = false;
                    handler.sendEmptyMessageDelayed(1000, 1000L);
                }
            }
        });
        listView.setOnScrollChangedListener(new PullToRefreshNormalListView.ScrollChangedListener() {
            @Override
            public void onScroll(int state) {
                // State 2 from the list view hides the top bar and any other state shows it.
                // hideTopBarTask also shows it again 300 ms after each page result.
                if (state == 2) {
                    topBar.setVisibility(View.GONE);
                } else {
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Without a network only the error layout is shown and no request is sent. onRetry repeats
        // this same branch.
        if (isNetworkAvailable2()) {
            if (isZeroBuy) {
                titleView.setText("0元购");
                requestZeroBuyList();
            } else {
                requestBookListInfo();
            }
            netErrorLayout.setVisibility(View.GONE);
        } else {
            showNetError();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reruns the startup requests from onCreate after the base retry handling.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();
        if (isNetworkAvailable2()) {
            if (isZeroBuy) {
                titleView.setText("0元购");
                requestZeroBuyList();
            } else {
                requestBookListInfo();
            }
            netErrorLayout.setVisibility(View.GONE);
        } else {
            showNetError();
        }
    }

    /**
     * Task 2001 fetches the list's name, description and head image. Each branch of its result
     * leads to requestBookList; the head image branch gets there only from the load-completed
     * callback.
     */
    private void requestBookListInfo() {
        ActivityTask task = new ActivityTask(bookListId);
        task.setId(2001);
        task.setLoadingType(1);
        executeTask(task);
    }

    /**
     * Task 2000 loads one page of the list. Which page is decided by ColumnPageTask from
     * bookListId and pageLoader.
     */
    private void requestBookList() {
        ColumnPageTask task = new ColumnPageTask(bookListId, pageLoader);
        task.setId(2000);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Task 2002 loads the zero-buy list with the same pageLoader, so the first-page and append
     * rules of task 2000 apply here too.
     */
    private void requestZeroBuyList() {
        ShareListTask task = new ShareListTask("zero_buy", pageLoader);
        task.setId(2002);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Only a HeadEvent titled "booklist" is acted on. The header size is read from
     * backgroundBitmap before the page request, so the bitmap must be set by then.
     */
    public void onSuningEvent(HeadEvent event) {
        if (event.getTitle().equals("booklist")) {
            imageHeight = backgroundBitmap.getHeight();
            imageWidth = backgroundBitmap.getWidth();
            requestBookList();
        }
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            // Both pull animations are finished first, whether or not the request succeeded.
            case 2000:
                if (null != listView) {
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    listView.setPullLoadEnabled(true);
                    ColumnPageTask columnPageTask = (ColumnPageTask) task;
                    BookListResponse pageData = columnPageTask.getPageData();
                    // A missing or empty page turns off pull-to-load and leaves the current rows
                    // in place.
                    if (pageData == null || pageData.getData() == null || pageData.getData().size() <= 0) {
                        listView.setPullLoadEnabled(false);
                    } else {
                        List<BannerItem> banners = new ArrayList<>();
                        // Not active means a load-more page. Its rows are appended and the list is
                        // nudged 100 px over 100 ms to reveal them.
                        if (!pageLoader.isActive()) {
                            for (BookListResponse.BookDetail detail : pageData.getData()) {
                                BannerItem item = new BannerItem();
                                item.setPicUrl(detail.getImageUrl());
                                item.setName(detail.getTitle());
                                item.setAuthor(detail.getAuthor());
                                item.setDescription(detail.getDescription());
                                item.setId(detail.getProductCode());
                                item.setType(detail.getBookType() + "");
                                banners.add(item);
                            }
                            adapter.appendBooks(banners);
                            ((ListView) listView.getContentView()).smoothScrollBy(100, 100);
                            // A page with fewer real items than the threshold is taken as the last
                            // page. For example, 7 items under a threshold of 10 disables further
                            // loading.
                            if (pageData.getRealCount() < pageLoader.getThreshold()) {
                                listView.setPullLoadEnabled(false);
                            }
                        } else {
                            // header row: a spacer below the top bar, or the head image
                            if (TextUtils.isEmpty(subtitle)) {
                                BannerItem banner = new BannerItem();
                                banner.setAdLink("first");
                                // The spacer clears the status bar, the top bar and 20 more
                                // pixels. With a 60 px offset and a 96 px bar, that is 176 px. If
                                // the bar has not been laid out yet, getHeight() adds 0.
                                banner.setHeight(statusBarOffset + topBar.getHeight() + 20);
                                banners.add(banner);
                                divider.setVisibility(View.VISIBLE);
                            } else {
                                divider.setVisibility(View.GONE);
                                BannerItem banner = new BannerItem();
                                // The image header row carries the image URL in adLink and the
                                // size measured from the downloaded image.
                                banner.setAdLink(subtitle);
                                banner.setHeight(imageHeight);
                                banner.setWidth(imageWidth);
                                banners.add(banner);
                            }
                            for (BookListResponse.BookDetail detail : pageData.getData()) {
                                BannerItem item = new BannerItem();
                                item.setPicUrl(detail.getImageUrl());
                                item.setName(detail.getTitle());
                                item.setAuthor(detail.getAuthor());
                                item.setDescription(detail.getDescription());
                                item.setId(detail.getProductCode());
                                item.setType(detail.getBookType() + "");
                                banners.add(item);
                            }
                            // setBooks replaces every row, so a refresh drops pages that were
                            // appended earlier.
                            adapter.setBooks(banners);
                            if (banners.size() == 0) {
                                shareButton.setVisibility(View.GONE);
                            } else {
                                shareButton.setVisibility(View.VISIBLE);
                            }
                            if (pageData.getRealCount() < pageLoader.getThreshold()) {
                                listView.setPullLoadEnabled(false);
                            }
                        }
                    }
                }
                // Runs after every page result, success or failure, to make the top bar visible
                // again.
                topBar.postDelayed(hideTopBarTask, 300L);
                break;
            case 2001:
                if (result.isSuccess()) {
                    // Stored for the share button before any of the checks below, even if the page
                    // request that follows fails.
                    bookListInfo = ((ActivityTask) task).getActivity();
                    if (bookListInfo == null || bookListInfo.getData() == null) {
                        // A missing info body still loads the page, only without a title or header
                        // image.
                        requestBookList();
                    } else {
                        ActivityInfo activity = bookListInfo.getData();
                        if (activity != null && !TextUtils.isEmpty(activity.getActivityName())) {
                            titleView.setText(activity.getActivityName());
                            subtitle = activity.getHeadUrl();
                            if (!TextUtils.isEmpty(subtitle)) {
                                // The temporary ImageView only serves as a download target. The
                                // listener stores the image size and only then requests the page,
                                // so the header row is built with the measured size.
                                ImageView tmpView = new ImageView(this);
                                SuningFunctionUtils.downloadImage(this, subtitle, tmpView, new LoadListener() {
                                    @Override
                                    public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                        imageHeight = imageInfo.imageHeight;
                                        imageWidth = imageInfo.imageWidth;
                                        requestBookList();
                                    }
                                });
                            } else {
                                requestBookList();
                            }
                        } else {
                            requestBookList();
                        }
                    }
                } else {
                    // A failed info request still loads the list.
                    requestBookList();
                }
                break;
            case 2002:
                if (null != listView) {
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    listView.setPullLoadEnabled(true);
                    ShareListTask columnPageTask = (ShareListTask) task;
                    BookListResponse pageData = columnPageTask.getShareList();
                    if (pageData == null || pageData.getData() == null || pageData.getData().size() <= 0) {
                        listView.setPullLoadEnabled(false);
                    } else {
                        // The real count is forced to the threshold, so the under-threshold check
                        // below never disables loading. Zero-buy paging therefore stops only when
                        // an empty page arrives.
                        pageData.setRealCount(pageLoader.getThreshold());
                        List<BannerItem> banners = new ArrayList<>();
                        if (!pageLoader.isActive()) {
                            for (BookListResponse.BookDetail detail : pageData.getData()) {
                                BannerItem item = new BannerItem();
                                item.setPicUrl(detail.getImageUrl());
                                item.setName(detail.getTitle());
                                item.setAuthor(detail.getAuthor());
                                item.setDescription(detail.getDescription());
                                item.setId(detail.getProductCode());
                                item.setType(detail.getBookType() + "");
                                banners.add(item);
                            }
                            adapter.appendBooks(banners);
                            ((ListView) listView.getContentView()).smoothScrollBy(100, 100);
                            if (pageData.getRealCount() < pageLoader.getThreshold()) {
                                listView.setPullLoadEnabled(false);
                            }
                        } else {
                            // subtitle is only set by task 2001, which the zero-buy path never
                            // runs, so this branch adds the spacer row.
                            if (TextUtils.isEmpty(subtitle)) {
                                BannerItem banner = new BannerItem();
                                banner.setAdLink("first");
                                banner.setHeight(statusBarOffset + topBar.getHeight() + 20);
                                banners.add(banner);
                                divider.setVisibility(View.VISIBLE);
                            } else {
                                divider.setVisibility(View.GONE);
                                BannerItem banner = new BannerItem();
                                banner.setAdLink(subtitle);
                                banner.setHeight(imageHeight);
                                banner.setWidth(imageWidth);
                                banners.add(banner);
                            }
                            for (BookListResponse.BookDetail detail : pageData.getData()) {
                                BannerItem item = new BannerItem();
                                item.setPicUrl(detail.getImageUrl());
                                item.setName(detail.getTitle());
                                item.setAuthor(detail.getAuthor());
                                item.setDescription(detail.getDescription());
                                item.setId(detail.getProductCode());
                                item.setType(detail.getBookType() + "");
                                banners.add(item);
                            }
                            // Unlike task 2000, this path leaves the share button's visibility
                            // unchanged.
                            adapter.setBooks(banners);
                            if (pageData.getRealCount() < pageLoader.getThreshold()) {
                                listView.setPullLoadEnabled(false);
                            }
                        }
                    }
                }
                topBar.postDelayed(hideTopBarTask, 300L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                // Sharing needs the info from task 2001; without it the click is ignored.
                if (bookListInfo == null || bookListInfo.getData() == null) {
                    break;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("title", bookListInfo.getData().getActivityName());
                if (TextUtils.isEmpty(bookListInfo.getData().getDescription())) {
                    intent.putExtra("content", getString(R.string.txt_book_list_share_des));
                } else {
                    intent.putExtra("content", bookListInfo.getData().getDescription());
                }
                // This second title put overwrites the first one, falling back to a string
                // resource when the name is empty.
                if (TextUtils.isEmpty(bookListInfo.getData().getActivityName())) {
                    intent.putExtra("title", getString(R.string.txt_book_list_share_title));
                } else {
                    intent.putExtra("title", bookListInfo.getData().getActivityName());
                }
                if (!TextUtils.isEmpty(bookListInfo.getData().getImageUrl())) {
                    intent.putExtra("imgUrl", bookListInfo.getData().getImageUrl());
                }
                // The link is the configured list share head plus "?id=" and the list id. For
                // example, head H and id 42 give H?id=42.
                intent.putExtra("webpageUrl", SuningApplication.getInstance2().homeModel.getShareModule().getListShareUrlHead() + "?id=" + bookListId);
                startActivity(intent);
                break;
            case R.id.btn_back_top:
                ((ListView) listView.getContentView()).smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * Load-more calls finish() so pageLoader leaves first-page mode and the next result is
     * appended.
     */
    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {

        @Override
        public void onLoad(Object token) {
            pageLoader.finish();
            if (isZeroBuy) {
                requestZeroBuyList();
            } else {
                requestBookList();
            }
        }
    };

    /**
     * Refresh without a network stops both pull animations and shows the top bar and the error
     * layout. With a network it restarts paging, and for a normal list it re-fetches the info, so
     * the title and header image are reloaded too.
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {

        @Override
        public void onRefresh(Object token) {
            if (!isNetworkAvailable2()) {
                if (null != listView) {
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                    topBar.setVisibility(View.VISIBLE);
                    showNetError();
                }
            } else {
                pageLoader.start();
                if (isZeroBuy) {
                    requestZeroBuyList();
                } else {
                    requestBookListInfo();
                }
            }
        }
    };

    private boolean isZeroBuy;

    /**
     * Restyles the top bar from the scroll position: as soon as the first row has moved up, the
     * bar turns white with a dark title and icons. That means either a later row is first, or the
     * first row's top is above 0.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem > 0) {
                topBarBackground.setBackgroundResource(R.color.color_ffffff);
                divider.setVisibility(View.VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.color_444444));
                backButton.setImageResource(R.drawable.list_btn_back_black);
                shareButton.setImageResource(R.drawable.list_share_black);
            } else {
                View v = view.getChildAt(0);
                if (v != null) {
                    float top = v.getY();
                    if (top < 0) {
                        topBarBackground.setBackgroundResource(R.color.color_ffffff);
                        divider.setVisibility(View.VISIBLE);
                        titleView.setTextColor(getResources().getColor(R.color.color_444444));
                        backButton.setImageResource(R.drawable.list_btn_back_black);
                        shareButton.setImageResource(R.drawable.list_share_black);
                    } else {
                        // At the very top the bar is see-through. With a head image the icons and
                        // title turn white and the divider hides. Without one the icons are black
                        // and the title color and divider keep their last state.
                        topBarBackground.setBackgroundResource(R.color.translucent);
                        if (!TextUtils.isEmpty(subtitle)) {
                            backButton.setImageResource(R.drawable.list_btn_back_white);
                            shareButton.setImageResource(R.drawable.list_share_white);
                        } else {
                            backButton.setImageResource(R.drawable.list_btn_back_black);
                            shareButton.setImageResource(R.drawable.list_share_black);
                        }
                        if (!TextUtils.isEmpty(subtitle)) {
                            titleView.setTextColor(getResources().getColor(R.color.color_ffffff));
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // The back-to-top button shows once the first visible index is above 4, that is from
            // the sixth row on.
            if (firstVisibleItem > 4) {
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                backTopButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted 300 ms after each page result; it only sets the top bar visible.
     */
    private Runnable hideTopBarTask = new Runnable() {
        @Override
        public void run() {
            topBar.setVisibility(View.VISIBLE);
        }
    };
}
