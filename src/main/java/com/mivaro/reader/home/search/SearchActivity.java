/*
 * Runs a book search screen that switches between four panels: a start panel (saved history, hot
 * words, recommended books), a keyword-suggestion list, a paged result list and an empty-result
 * panel. Typing sends a suggestion request (id 2000). Picking a suggestion, history chip or hot
 * word, or pressing the IME search key, calls searchBooks, which records the keyword in a history
 * string kept in preferences and requests a page of results (id 2001). Replies arrive in
 * onJsonResult, which dispatches on the task id. A result page is converted to BannerItem, then a
 * price summary request (id 2006) flags items before the list is filled or extended. The
 * pageLoader counter, keyword, queryType and the isReady flag are shared by all listeners; they
 * decide whether a page replaces or appends and whether taps are accepted.
 */
package com.mivaro.reader.home.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.adapter.GridViewAdapter2;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.TagElement;
import com.mivaro.reader.home.model.BannerItem;
import com.mivaro.reader.home.model.PriceListResponse;
import com.mivaro.reader.home.search.adapter.BookAdapter;
import com.mivaro.reader.home.search.adapter.HotAdapter;
import com.mivaro.reader.home.search.adapter.KeywordAdapter;
import com.mivaro.reader.home.search.model.BookGroup;
import com.mivaro.reader.home.search.model.BookResultGroup;
import com.mivaro.reader.home.search.model.SearchBook;
import com.mivaro.reader.home.search.model.SearchKeyword;
import com.mivaro.reader.home.task.BookListTask;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.home.task.ProductSummaryTask;
import com.mivaro.reader.home.task.SearchResultTask;
import com.mivaro.reader.home.task.SearchTask;
import com.mivaro.reader.home.task.SearchWordsTask;
import com.mivaro.reader.home.view.FlowLayout;
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.RefreshCounter;
import com.mivaro.reader.utils.KeybordUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the back, clear, delete-history, query-type, dropdown
 * and shadow views all route through the single onClick switch below.
 */
public class SearchActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Paging counter handed to every SearchResultTask. start() is called alongside each fresh
     * search. isActive() later decides whether a result page replaces the list (jumping to the
     * top) or is appended. getThreshold() is compared with the page size to decide whether loading
     * more stays enabled.
     */
    RefreshCounter pageLoader;

    /**
     * SearchResultTask返回的对象
     */
    BookResultGroup searchResult;

    /**
     * 转化后的book
     */
    List<BannerItem> bookItems;

    /**
     * 查询的书籍ID
     */
    String bookIds = "";

    /**
     * 搜索类型
     */
    private int queryType = 27;
    /**
     * 搜索关键字
     */
    String keyword = "";

    /**
     * 状态栏
     */
    View statusBarView;
    /**
     * 背景View
     */
    View topView;
    /**
     * 输入搜索内容
     */
    EditText searchEdit;
    /**
     * 清空按钮
     */
    ImageView clearButton;
    /**
     * 背景-历史查询
     */
    View historyContainer;
    /**
     * 背景-开始搜索
     */
    View startContainer;
    /**
     * 背景-搜索结果
     */
    View goodsContainer;
    /**
     * 背景-无数据
     */
    View emptyContainer;
    /**
     * 查询分类名称
     */
    TextView queryLabel;
    /**
     * 查询分类切换按钮
     */
    TextView firstQuery;
    /**
     * 查询分类切换按钮
     */
    TextView secondQuery;
    /**
     * 查询分类切换按钮
     */
    TextView thirdQuery;
    /**
     * 查询分类按钮背景箭头
     */
    ImageView arrowIcon;
    /**
     * 查询分类选择框
     */
    View chooseContainer;
    /**
     * 背景-书籍查询
     */
    View bookContainer;
    /**
     * 关键字提示控件
     */
    ListView keywordList;
    /**
     * 关键字输入提示适配器
     */
    KeywordAdapter keywordAdapter;
    /**
     * 背景-关键字输入提示
     */
    View keywordContainer;
    /**
     * 历史查询
     */
    FlowLayout historyFlow;
    /**
     * 热门查询关键字视图
     */
    NoScrollGridView hotGrid;
    /**
     * 热门查询适配器
     */
    HotAdapter hotAdapter;
    /**
     * 热门查询数据
     */
    List<HomeModel> recommendList;

    /**
     * 猜你喜欢列表
     */
    GridView findGrid;
    /**
     * 猜你喜欢适配器
     */
    GridViewAdapter2 findAdapter;

    /**
     * 背景
     */
    View recommendContainer;

    /**
     * 背景热门
     */
    View hotContainer;

    /**
     * 书籍查询列表
     */
    PullToRefreshNormalListView bookList;
    /**
     * 书籍查询适配器
     */
    BookAdapter bookAdapter;


    /**
     * 状态：输入搜索内容
     */
    private int viewState = 1;

    /**
     * 是否从热门或历史记录直接发起搜索
     */
    boolean fromBookAction = false;
    /**
     * 正在查询输入联想标志位
     */
    boolean isLoading;

    /**
     * 启动浏览状态
     */
    static final int VIEW_FLAG_START = 1;
    /**
     * 显示输入状态
     */
    static final int VIEW_FLAG_KEYWORD = 2;
    /**
     * 显示书籍状态
     */
    static final int VIEW_FLAG_BOOK = 3;

    /**
     * Raised just before the search box text is replaced in code, so the next afterTextChanged
     * call consumes it and skips the suggestion request. It is cleared there, so only one change
     * is skipped. Example: tapping the hot word "abc" raises it; setText("abc") fires the watcher,
     * which resets it to false without sending SearchWordsTask.
     */
    boolean fromHistory = false;
    /**
     * 滚动监听，输入法隐藏
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard only when a finger-driven drag starts
            // (SCROLL_STATE_TOUCH_SCROLL); fling and idle states leave it as is. The same listener
            // is attached to both the suggestion list and the result list.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    KeybordUtil.closeKeybord(searchEdit, SearchActivity.this);
                    break;
            }
        }

        // Required by the interface; no per-frame scroll work is done.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 刷新
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public void onRefresh(Object data) {
            // Acts only when isNetworkAvailable2() is true. It restarts the counter and reruns the
            // current keyword, then re-enables pull and auto load, which an earlier empty or short
            // page may have turned off. Pull-down refresh itself is turned off in onCreate through
            // setPullRefreshEnabled(false).
            if (isNetworkAvailable2()) {
                pageLoader.start();
                searchBooks(keyword);
                bookList.setPullLoadEnabled(true);
                bookList.setPullAutoLoadEnabled(true);
            }
        }
    };

    /**
     * 加载更多
     */
    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public void onLoad(Object data) {
            // Calls finish() on the counter instead of start() and resends the same keyword, so
            // the page arrives through the same 2001 handler; that handler appends when
            // pageLoader.isActive() is false. Unlike onRefresh, there is no network check here.
            pageLoader.finish();
            searchBooks(keyword);
            bookList.setPullLoadEnabled(true);
            bookList.setPullAutoLoadEnabled(true);
        }
    };

    @Override
    public String getPageName() {
        // The same page-name string is also set on the statistics data at the end of onCreate.
        return getString(R.string.page_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        TranslucentBarUtil.setTranslucentBar(this, true);
        clearButton = (ImageView) findViewById(R.id.btn_del);
        clearButton.setOnClickListener(this);
        recommendContainer = findViewById(R.id.bg_empty_tuijian);
        hotContainer = findViewById(R.id.bg_hot);
        statusBarView = findViewById(R.id.bg_status_bar);
        int barHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status bar spacer gets the offset as its height only on API 23 and above with a
        // positive offset. Otherwise it is set GONE and takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && barHeight > 0) {
            LinearLayout.LayoutParams head_params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            head_params.height = barHeight;
            statusBarView.setLayoutParams(head_params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        topView = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this, topView, 0.10694444f);
        findViewById(R.id.btn_search_del_his).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et);
        // When the application carries a search hint, it becomes both the hint and the prefilled
        // text, with the cursor at its end and the clear button shown. This runs before the
        // TextWatcher is attached below, so the prefill sends no suggestion request.
        if (!TextUtils.isEmpty(SuningApplication.getInstance2().searchHint)) {
            searchEdit.setHint(SuningApplication.getInstance2().searchHint);
            searchEdit.setText(SuningApplication.getInstance2().searchHint);
            searchEdit.setSelection(SuningApplication.getInstance2().searchHint.length());
            clearButton.setVisibility(View.VISIBLE);
        }

        historyContainer = findViewById(R.id.bg_history);
        startContainer = findViewById(R.id.bg_start);
        goodsContainer = findViewById(R.id.bg_goods);
        emptyContainer = findViewById(R.id.bg_empty);
        queryLabel = (TextView) findViewById(R.id.tv_query);
        firstQuery = (TextView) findViewById(R.id.query1);
        secondQuery = (TextView) findViewById(R.id.query2);
        thirdQuery = (TextView) findViewById(R.id.query3);
        arrowIcon = (ImageView) findViewById(R.id.bg_arrow);
        chooseContainer = findViewById(R.id.bg_choose);
        bookContainer = findViewById(R.id.bg_book);
        firstQuery.setOnClickListener(this);
        secondQuery.setOnClickListener(this);
        thirdQuery.setOnClickListener(this);
        // bg_query toggles the query-type dropdown and bg_shadow closes it; both are handled in
        // onClick.
        findViewById(R.id.bg_query).setOnClickListener(this);
        findViewById(R.id.bg_shadow).setOnClickListener(this);

        keywordList = (ListView) findViewById(R.id.list_keyword);
        keywordAdapter = new KeywordAdapter(this);
        keywordList.setOnScrollListener(scrollListener);
        keywordList.setAdapter(keywordAdapter);
        keywordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped suggestion becomes the keyword and is searched at once. fromHistory is
                // raised before setText so the watcher does not request suggestions for the text
                // placed here; the cursor is then moved to the end. When getItemAt returns null,
                // nothing happens.
                SearchKeyword key = keywordAdapter.getItemAt(position);
                KeybordUtil.closeKeybord(searchEdit, SearchActivity.this);
                if (key != null) {
                    keyword = key.getKeyword();
                    searchBooks(keyword);
                    fromHistory = true;
                    pageLoader.start();
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                }
            }
        });

        keywordContainer = findViewById(R.id.bg_keyword);
        historyFlow = (FlowLayout) findViewById(R.id.his);
        historyFlow.setHorizontalSpacing((int) (25));
        historyFlow.setVerticalSpacing((int) (15));

        hotGrid = (NoScrollGridView) findViewById(R.id.list_hot);
        hotAdapter = new HotAdapter(this);
        hotGrid.setAdapter(hotAdapter);
        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currPositon = "";
                // Builds the click statistics code from the tile position plus 4, zero-padded to
                // two digits. Example: position 0 gives pos 4 and "160104"; position 6 gives pos
                // 10 and "160110".
                int pos = position + 4;
                if (pos > 9) {
                    currPositon = "1601" + pos;
                } else {
                    currPositon = "16010" + pos;
                }
                StatisticsTools.setSPMClick("H3jeq", "1601", currPositon, null, null);
                KeybordUtil.closeKeybord(searchEdit, SearchActivity.this);
                keyword = hotAdapter.getItemAt(position);
                searchBooks(keyword);
                // Unlike suggestion taps, hot-word searches also raise fromBookAction, so Back
                // from the results returns to the start panel instead of the suggestion panel.
                fromBookAction = true;
                fromHistory = true;
                pageLoader.start();
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
            }
        });

        bookList = (PullToRefreshNormalListView) findViewById(R.id.list_book);
        bookList.setPullLoadEnabled(true);
        bookList.setPullAutoLoadEnabled(true);
        bookList.setOnRefreshListener(refreshListener);
        bookList.setOnLoadListener(loadListener);
        // Only pull-up loading is used, since pull-down refresh is disabled here. The result list
        // shares the scroll listener that hides the keyboard while dragging.
        bookList.setPullRefreshEnabled(false);
        ((ListView) bookList.getContentView()).setOnScrollListener(scrollListener);
        bookAdapter = new BookAdapter(this);
        bookAdapter.setListener(new BookAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                // The add button is ignored unless the item has a non-empty id. Without a login it
                // only calls login2(). With a login it sends ProductCheckTask (id 2005), whose
                // reply is handled in onJsonResult.
                BannerItem item = bookAdapter.getItemAt(position);
                if (item != null && !TextUtils.isEmpty(item.getId())) {
                    String code = item.getId();
                    if (!isLogin2()) {
                        login2();
                    } else {
                        ProductCheckTask task = new ProductCheckTask(code);
                        task.setId(2005);
                        task.setLoadingType(1);
                        executeTask(task);
                    }
                }
            }
        });
        ((ListView) bookList.getContentView()).setAdapter(bookAdapter);
        // Created after the listeners that reference it are registered; those listeners only run
        // on user interaction or replies that come after onCreate has returned.
        pageLoader = new RefreshCounter();
        findGrid = (GridView) findViewById(R.id.list_find);
        findAdapter = new GridViewAdapter2(this);
        findGrid.setAdapter(findAdapter);
        findGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens BookDetailActivity with the recommended book's product code. isReady works
                // as a tap lock: it is cleared after starting the activity, and a message with
                // what 1000 is posted to handler after 1000 ms. Further taps are ignored while
                // isReady stays false.
                BookSummary item = findAdapter.getItemAt(position);
                if (item != null && !TextUtils.isEmpty(item.getProductCode())) {
                    if (isReady) {
                        Intent intent = new Intent(SearchActivity.this, BookDetailActivity.class);
                        intent.putExtra("BookDetailActivity.id", item.getProductCode());
                        startActivity(intent);
                        isReady = false;
                        handler.sendEmptyMessageDelayed(1000, 1000);
                    }
                }
            }
        });

        ((ListView) bookList.getContentView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same guarded navigation for result rows, passing the padded book id built in the
                // 2001 handler.
                BannerItem item = bookAdapter.getItemAt(position);
                if (item != null) {
                    if (isReady) {
                        Intent intent = new Intent(SearchActivity.this, BookDetailActivity.class);
                        intent.putExtra("BookDetailActivity.id", item.getId());
                        startActivity(intent);
                        isReady = false;
                        handler.sendEmptyMessageDelayed(1000, 1000);
                    }
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns to the start panel and hides the clear button. INVISIBLE
                // keeps the button's space in the layout.
                if (TextUtils.isEmpty(s.toString())) {
                    showStartState();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (fromHistory) {
                        fromHistory = false;
                    } else {
                        // At most one SearchWordsTask (id 2000) is in flight. Text changes made
                        // while one is pending send nothing, so the suggestions match the text at
                        // request time until the next change after the reply clears isLoading.
                        if (!isLoading) {
                            SearchWordsTask task = new SearchWordsTask(s.toString());
                            task.setId(2000);
                            task.setLoadingType(0);
                            executeTask(task);
                            isLoading = true;
                        }
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getEditableText().toString();
                    // Uses the typed text and falls back to the hint when the text is empty, so a
                    // cleared prefilled box still searches the hint. After the clear button has
                    // set the hint to "", the fallback yields "" and searchBooks sends nothing.
                    // Returning false leaves the action to further default handling.
                    if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(searchEdit.getHint().toString())) {
                        keyword = searchEdit.getHint().toString();
                    }
                    pageLoader.start();
                    searchBooks(keyword);
                    KeybordUtil.closeKeybord(searchEdit, SearchActivity.this);
                }
                return false;
            }
        });


        // Builds the history chips, then shows the start panel; showStartState calls
        // refreshHistory again.
        refreshHistory();
        showStartState();

        // Two startup requests: hot words (2003) and recommended books (2004). Their replies fill
        // hotAdapter and findAdapter, or hide those sections.
        BookListTask task = new BookListTask();
        task.setId(2003);
        task.setLoadingType(1);
        executeTask(task);

        SearchTask searchTask = new SearchTask();
        searchTask.setId(2004);
        searchTask.setLoadingType(0);
        executeTask(searchTask);

        // Leaves suggestion requests unblocked for the first user edit.
        isLoading = false;

        String appName = SuningApplication.getInstance2().searchHint;
        // The app search hint becomes statistics layer 4; a null or empty hint is sent as "".
        String layer4 = TextUtils.isEmpty(appName) ? "" : appName;
        getPageStatisticsData().setPageName(getString(R.string.page_search));
        getPageStatisticsData().setLayer1("10004");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(layer4);
    }

    private void searchBooks(String key) {
        // Empty keys do nothing at all, not even a request. History is one preference string with
        // entries joined by "><", oldest first.
        if (!TextUtils.isEmpty(key)) {
            String history = SuningSP.getInstance().getPreferencesVal("search_history", "");
            if (!TextUtils.isEmpty(history)) {
                String[] strings = history.split("><");
                boolean flag = true;
                for (int i = 0; i < strings.length; i++) {
                    String string = strings[i];
                    // A key already present is neither moved nor re-added; only new keys change
                    // the stored string.
                    if (string.equals(key)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    // Caps history at 20 entries. Below 20 the key is appended. At 20 or more, the
                    // text up to and including the first "><" (the oldest entry) is dropped before
                    // appending. Example: "a><b><…><t" with 20 entries plus "u" becomes
                    // "b><…><t><u".
                    if (strings.length < 20) {
                        history += "><" + key;
                    } else {
                        int begin = history.indexOf("><");
                        history = history.substring(begin + 2) + "><" + key;
                    }
                    SuningSP.getInstance().putPreferencesVal("search_history", history);
                }
            } else {
                // The first entry is stored without a separator.
                history = key;
                SuningSP.getInstance().putPreferencesVal("search_history", history);
            }
            // Each call builds a new task with the shared counter and the current query type; the
            // reply arrives in onJsonResult case 2001.
            SearchResultTask task = new SearchResultTask(key, pageLoader, queryType);
            task.setId(2001);
            task.setLoadingType(0);
            executeTask(task);
        }
    }

    /**
     * 恢复查询历史
     */
    private void refreshHistory() {
        // Rebuilds the chip row from the stored string on each call, newest first, by walking the
        // split array backwards. removeAllViews runs first, so repeated calls do not duplicate
        // chips. An empty store hides the whole history section.
        String history = SuningSP.getInstance().getPreferencesVal("search_history", "");
        if (TextUtils.isEmpty(history)) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
            String[] strings = history.split("><");
            List<String> data = new ArrayList<String>();
            historyFlow.removeAllViews();
            for (int i = strings.length - 1; i >= 0; i--) {
                data.add(strings[i]);
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.color_444444));
                textView.setTextSize(16);
                textView.setBackgroundResource(
                        R.drawable.shape_search_histoty);
                textView.setPadding(10, 4, 10, 4);
                textView.setGravity(Gravity.CENTER);
                final String name = strings[i];
                // Keys longer than 20 characters show their first 19 characters plus "...". A
                // 25-character key shows 19 characters and the ellipsis; a 20-character key is
                // shown whole.
                if (name.length() > 20) {
                    String select = name.substring(0, 19);
                    textView.setText(select + "...");
                } else {
                    textView.setText(strings[i]);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeybordUtil.closeKeybord(searchEdit, SearchActivity.this);
                        // 使用完整的历史关键字，而不是截断后显示的文字
                        keyword = name;
                        pageLoader.start();
                        searchBooks(keyword);
                        // Raising fromBookAction makes Back from these results return to the start
                        // panel; fromHistory stops the following setText from requesting
                        // suggestions.
                        fromBookAction = true;
                        fromHistory = true;
                        searchEdit.setText(keyword);
                        searchEdit.setSelection(keyword.length());
                    }
                });
                historyFlow.addView(textView);
            }
        }
    }

    @Override
    protected boolean interceptBackKey() {
        // Returns true to consume Back in every case except the start panel with isReady true,
        // where the base class decides. While isReady is false (dropdown open, or a detail tap has
        // just locked it), Back only closes the dropdown, restores the down arrow and unlocks.
        boolean buttonLock = true;
        if (isReady) {
            if (viewState == VIEW_FLAG_START) {
                buttonLock = false;
            } else if (viewState == VIEW_FLAG_BOOK) {
                // From results, Back goes to the start panel when the search came from a hot word
                // or history chip, and that flag is then cleared. Otherwise it goes to the
                // suggestion panel. From suggestions, Back goes to the start panel.
                if (fromBookAction) {
                    showStartState();
                    fromBookAction = false;
                } else {
                    showKeywordState();
                }
            } else if (viewState == VIEW_FLAG_KEYWORD) {
                showStartState();
            }
        } else {
            isReady = true;
            chooseContainer.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.drawable.arrow_down);
        }
        return buttonLock ? buttonLock : super.interceptBackKey();
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        // Every request in this class is dispatched here by the id set on its task; super runs
        // first.
        switch (task.getId()) {
            case 2000:
                // Cleared even on failure, so typing can request suggestions again. Only words
                // with a non-empty keyword are kept, and the request's own keyword is passed to
                // the adapter with them. Suggestions are shown even when the filtered list is
                // empty.
                isLoading = false;
                if (result.isSuccess()) {
                    List<SearchKeyword> newList = new ArrayList<SearchKeyword>();
                    for (SearchKeyword word : ((SearchWordsTask) task).getResult().getWords()) {
                        if (!TextUtils.isEmpty(word.getKeyword())) {
                            newList.add(word);
                        }
                    }

                    keywordAdapter.setItems(newList, ((SearchWordsTask) task).getKeyword());
                    showKeywordState();
                }
                break;

            case 2001:
                if (result.isSuccess()) {
                    searchResult = ((SearchResultTask) task).getResult();
                    bookItems = new ArrayList<BannerItem>();
                    // Each reply rebuilds bookItems and bookIds from scratch. The later 2006 reply
                    // reads these fields and searchResult, so they must still describe the page it
                    // was requested for.
                    bookIds = "";
                    // With no goods, loading more is disabled. On an active counter the empty
                    // panel is shown, and viewState is set to 3 (the value of VIEW_FLAG_BOOK), so
                    // Back behaves as from results. Otherwise only the pull indicators are
                    // completed and the existing list stays.
                    if (searchResult == null || searchResult.getGoods() == null || searchResult.getGoods().size() <= 0) {
                        bookList.setPullLoadEnabled(false);
                        if (pageLoader.isActive()) {
                            viewState = 3;
                            startContainer.setVisibility(View.GONE);
                            keywordContainer.setVisibility(View.GONE);
                            goodsContainer.setVisibility(View.GONE);
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            if (bookList != null) {
                                bookList.onPullRefreshCompleted();
                                bookList.onPullLoadCompleted();
                            }
                        }
                    } else {
                        for (SearchBook links : searchResult.getGoods()) {
                            BannerItem item = new BannerItem();
                            // Items without extended fields are still added, but they get no id,
                            // name or picture and add nothing to bookIds.
                            if (links.getExtenalFileds() != null) {
                                item.setPicUrl(links.getExtenalFileds().getImageUrl());
                                item.setName(links.getCatentdesc());
                                item.setAuthor(links.getAuthor());
                                item.setDescription(links.getExtenalFileds().getDescription());
                                String bookId = BookDetailActivity.padBookId(links.getPartnumber());
                                item.setId(bookId);
                                // bookIds is a comma-terminated list of padded ids; for ids A and
                                // B it becomes "A,B,".
                                bookIds += (bookId + ",");
                                item.setType(links.getExtenalFileds().getBookType());
                            }
                            bookItems.add(item);
                        }

                        // When any id was collected, the list is filled only after the price
                        // summary reply (2006). Otherwise it is filled here with the same
                        // replace-or-append rule.
                        if (!TextUtils.isEmpty(bookIds)) {
                            ProductSummaryTask summaryTask = new ProductSummaryTask(bookIds);
                            summaryTask.setId(2006);
                            summaryTask.setLoadingType(0);
                            executeTask(summaryTask);
                        } else {
                            if (pageLoader.isActive()) {
                                bookAdapter.setItems(bookItems);
                                ((ListView) bookList.getContentView()).setSelection(0);
                            } else {
                                bookAdapter.appendItems(bookItems);
                            }
                            // A page shorter than the counter's threshold is taken as the last
                            // one, so loading more is disabled.
                            if (searchResult.getGoods().size() < pageLoader.getThreshold()) {
                                bookList.setPullLoadEnabled(false);
                            } else {
                                bookList.setPullLoadEnabled(true);
                            }
                            showGoodsState();
                        }
                    }
                }
                break;

            case 2003:
                if (result.isSuccess()) {
                    recommendList = ((BookListTask) task).getBookList();
                    // Hot words come from the tags of the first model only. An empty list, a null
                    // first model or missing tags hide the hot section.
                    if (recommendList.size() > 0) {
                        HomeModel model = recommendList.get(0);
                        if (model != null && model.getTag() != null && model.getTag().size() > 0) {
                            List<String> items = new ArrayList<String>();
                            for (TagElement element : model.getTag()) {
                                items.add(element.getElementName());
                            }
                            hotAdapter.setItems(items);
                        } else {
                            hotContainer.setVisibility(View.GONE);
                        }
                    } else {
                        hotContainer.setVisibility(View.GONE);
                    }


                }
                break;

            case 2004:
                if (result.isSuccess()) {
                    BookGroup group = ((SearchTask) task).getResult();
                    // A failed, null or empty reply hides the recommended section; otherwise each
                    // BookItem is copied into a BookSummary for findAdapter.
                    if (group == null || group.getData() == null || group.getData().size() <= 0) {
                        recommendContainer.setVisibility(View.GONE);
                    } else {
                        List<BookSummary> list = new ArrayList<BookSummary>();
                        for (BookItem item : group.getData()) {
                            BookSummary summary = new BookSummary();
                            summary.setUrl(item.getImageUrl());
                            summary.setName(item.getTitle());
                            summary.setProductCode(item.getProductCode());
                            list.add(summary);
                        }
                        findAdapter.setData(list);
                    }
                } else {
                    recommendContainer.setVisibility(View.GONE);
                }
                break;

            case 2005:
                // Success shows the add-to-shelf toast. Failure shows a dialog whose button
                // listener has an empty body.
                if (result.isSuccess()) {
                    showToast(getString(R.string.txt_search_add_shelf));
                } else {
                    showCancelableDialog(getString(R.string.txt_book_xiajia),
                            "",
                            true, "", null, getString(R.string.txt_search_tip1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                }
                break;

            case 2006:
                // Pull indicators are completed first, whether or not the summary succeeded.
                if (bookList != null) {
                    bookList.onPullRefreshCompleted();
                    bookList.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    PriceListResponse groups = ((ProductSummaryTask) task).getProductSummary();
                    if (groups != null && groups.getData() != null) {
                        for (PriceListResponse.PriceInfo info : groups.getData()) {
                            // An item is flagged via markFlagged when insPrice is below price,
                            // matched on id equal to the product code. Only the first matching
                            // item is flagged. Example: price 10 with insPrice 8 flags the item;
                            // equal prices do not.
                            if (info.getInsPrice() < info.getPrice()) {
                                for (BannerItem item : bookItems) {
                                    if (item.getId().equals(info.getProductCode())) {
                                        item.markFlagged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // On an active counter the list is replaced and jumps to the top. Otherwise
                    // the page is appended and the list scrolls by 100 pixels over 100 ms.
                    if (pageLoader.isActive()) {
                        bookAdapter.setItems(bookItems);
                        ((ListView) bookList.getContentView()).setSelection(0);
                    } else {
                        bookAdapter.appendItems(bookItems);
                        ((ListView) bookList.getContentView()).smoothScrollBy(100, 100);
                    }
                    if (searchResult.getGoods().size() < pageLoader.getThreshold()) {
                        bookList.setPullLoadEnabled(false);
                    } else {
                        bookList.setPullLoadEnabled(true);
                    }
                    showGoodsState();
                } else {
                    // On failure the items are shown unflagged, with the same replace-or-append
                    // and threshold rules but without the scroll.
                    if (pageLoader.isActive()) {
                        bookAdapter.setItems(bookItems);
                        ((ListView) bookList.getContentView()).setSelection(0);
                    } else {
                        bookAdapter.appendItems(bookItems);
                    }
                    if (searchResult.getGoods().size() < pageLoader.getThreshold()) {
                        bookList.setPullLoadEnabled(false);
                    } else {
                        bookList.setPullLoadEnabled(true);
                    }
                    showGoodsState();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // The keyboard is closed after super.finish(); the back button reaches this path too.
        super.finish();
        KeybordUtil.closeKeybord(searchEdit, this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                StatisticsTools.setSPMClick("H3jeq", "1601", "160102", null, null);
                finish();
                break;

            case R.id.bg_shadow:
                // A tap on the shadow closes the dropdown, restores the down arrow and unlocks
                // isReady.
                isReady = true;
                chooseContainer.setVisibility(View.GONE);
                arrowIcon.setImageResource(R.drawable.arrow_down);
                break;

            case R.id.btn_del:
                StatisticsTools.setSPMClick("H3jeq", "1601", "160101", null, null);
                // Clearing only acts on non-empty text. setText("") fires the watcher, which shows
                // the start panel. The hint is cleared too, so the IME search key no longer falls
                // back to it. The keyboard is opened in either case.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                    searchEdit.setHint("");
                    pageLoader.start();
                }
                KeybordUtil.openKeybord(searchEdit, this);
                break;

            case R.id.btn_search_del_his:
                StatisticsTools.setSPMClick("H3jeq", "1601", "160103", null, null);
                // History is cleared by storing an empty string, which refreshHistory treats as
                // having no history.
                SuningSP.getInstance().putPreferencesVal("search_history", "");
                historyContainer.setVisibility(View.GONE);
                showToast(getString(R.string.txt_search_del_all));
                break;

            case R.id.bg_query:
                // Toggles the dropdown. isReady is false while it is open, which also blocks
                // detail taps and makes Back close the dropdown first.
                boolean state = chooseContainer.getVisibility() == View.VISIBLE;
                if (state) {
                    isReady = true;
                    chooseContainer.setVisibility(View.GONE);
                    arrowIcon.setImageResource(R.drawable.arrow_down);
                } else {
                    isReady = false;
                    chooseContainer.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.arrow_up);
                }

                break;

            case R.id.query1:
                // 27, 28 and 29 are the query types sent with SearchResultTask, one per option in
                // order; 27 is the starting value of queryType.
                selectQueryType(27);
                break;
            case R.id.query2:
                selectQueryType(28);
                break;
            case R.id.query3:
                selectQueryType(29);
                break;

        }
    }

    private void selectQueryType(int type) {
        // Unlocks isReady, resets all three options to the base colour and highlights only the
        // chosen one. It then updates the label, closes the dropdown and reruns the current
        // keyword with a restarted counter. With an empty keyword, searchBooks sends nothing.
        isReady = true;
        queryType = type;
        String label = "";
        firstQuery.setTextColor(getResources().getColor(R.color.color_444444));
        secondQuery.setTextColor(getResources().getColor(R.color.color_444444));
        thirdQuery.setTextColor(getResources().getColor(R.color.color_444444));
        arrowIcon.setImageResource(R.drawable.arrow_down);
        switch (queryType) {
            case 27:
                label = getString(R.string.txt_search_query1);
                firstQuery.setTextColor(getResources().getColor(R.color.color_1b88ee));
                break;
            case 28:
                label = getString(R.string.txt_search_query2);
                secondQuery.setTextColor(getResources().getColor(R.color.color_1b88ee));
                break;
            case 29:
                label = getString(R.string.txt_search_query3);
                thirdQuery.setTextColor(getResources().getColor(R.color.color_1b88ee));
                break;
        }
        queryLabel.setText(label);
        bookContainer.setVisibility(View.VISIBLE);
        chooseContainer.setVisibility(View.GONE);
        pageLoader.start();
        searchBooks(keyword);
    }

    /**
     * 准备搜索
     */
    void showStartState() {
        // After each of these three state methods, exactly one of the four panels is visible. The
        // start and suggestion states also rebuild history, so keys just added by searchBooks
        // appear as chips.
        viewState = VIEW_FLAG_START;
        startContainer.setVisibility(View.VISIBLE);
        keywordContainer.setVisibility(View.GONE);
        goodsContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        refreshHistory();
    }

    /**
     * 显示搜索建议
     */
    private void showKeywordState() {
        viewState = VIEW_FLAG_KEYWORD;
        startContainer.setVisibility(View.GONE);
        keywordContainer.setVisibility(View.VISIBLE);
        goodsContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);
        refreshHistory();
    }

    /**
     * 显示搜索内容
     */
    private void showGoodsState() {
        // Unlike the other two states, this one does not rebuild the history chips.
        viewState = VIEW_FLAG_BOOK;
        startContainer.setVisibility(View.GONE);
        keywordContainer.setVisibility(View.GONE);
        goodsContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
    }
}
