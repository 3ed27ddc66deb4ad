/*
 * Shows two paged order lists, a buy tab and an active tab, inside a ViewSwitcher driven by a
 * RadioGroup, each with its own pull-to-refresh list, adapter and ConfigurableRefreshCounter. Tab
 * changes, pull refresh and pull load all go through loadRecords, which starts a TypedPageTask
 * whose id, 1000 or 1001, tells onJsonResult which tab the reply belongs to. onJsonResult converts
 * each BookOrder into a BookHistoryItem, replaces or appends the tab's records depending on the
 * counter's isActive(), and turns further loading off when a page comes back short or empty. One
 * empty-state view is shared by both tabs.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.adapter.BuyRecordAdapter;
import com.mivaro.reader.home.mine.model.BookHistoryItem;
import com.mivaro.reader.home.mine.model.BookOrder;
import com.mivaro.reader.home.mine.model.BookOrderList;
import com.mivaro.reader.home.task.TypedPageTask;
import com.mivaro.reader.home.view.PullRefreshListView;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordActivity extends SuningActivity implements View.OnClickListener {
    /**
     * emptyView is shared by both tabs, so every place that shows or hides it checks which tab is
     * selected.
     */
    View emptyView, divider, topView, statusBarView;
    RadioGroup tabGroup;
    ViewSwitcher viewSwitcher;
    PullRefreshListView buyList;
    BuyRecordAdapter buyAdapter;
    /**
     * Each counter is handed to its tab's TypedPageTask; start() is called before a first,
     * tab-switch or refresh load and finish() before a load-more, and onJsonResult reads
     * isActive() to choose between setRecords and appendRecords.
     */
    ConfigurableRefreshCounter buyLoader;
    PullToRefreshNormalListView activeList;
    BuyRecordAdapter activeAdapter;
    ConfigurableRefreshCounter activeLoader;

    @Override
    public final String getPageName() {
        return getString(R.string.txt_buy_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_record);
        TranslucentBarUtil.setTranslucentBar(this, true);

        emptyView = findViewById(R.id.empty_bg);
        divider = findViewById(R.id.divider);
        SuningFunctionUtils.initWidgetDimens(this, divider, 0.004027778F);
        statusBarView = findViewById(R.id.bg_status_bar);
        int height = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status bar spacer is sized and shown only on API 23 and above with a positive
        // offset, otherwise it is removed from layout with GONE; the cast requires the spacer's
        // parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= 23 && height > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = height;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        topView = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this, topView, 100.0f / 750f);

        findViewById(R.id.btn_back).setOnClickListener(this);

        buyList = (PullRefreshListView) findViewById(R.id.list);
        // Both lists start with pull-load off; onJsonResult turns it on once a full page has
        // arrived.
        buyList.setPullLoadEnabled(false);
        buyList.setPullAutoLoadEnabled(true);
        buyAdapter = new BuyRecordAdapter(this);
        ((ListView) buyList.getContentView()).setAdapter(buyAdapter);
        // Both lists share the same refresh and load listeners, which pick the tab from the
        // RadioGroup's checked id rather than from the list that fired.
        buyList.setOnRefreshListener(refreshListener);
        buyList.setOnLoadListener(loadListener);

        buyLoader = new ConfigurableRefreshCounter();
        // Called before any request, matching the start() call that precedes every other fresh
        // load of this tab.
        buyLoader.start();

        activeList = (PullToRefreshNormalListView) findViewById(R.id.active_list);
        activeList.setPullLoadEnabled(false);
        activeList.setPullAutoLoadEnabled(true);
        activeAdapter = new BuyRecordAdapter(this);
        ((ListView) activeList.getContentView()).setAdapter(activeAdapter);
        activeList.setOnRefreshListener(refreshListener);
        activeList.setOnLoadListener(loadListener);
        activeLoader = new ConfigurableRefreshCounter();
        activeLoader.start();

        SuningFunctionUtils.initWidgetDimens(this, findViewById(R.id.bg_select), 110.0f / 900f);
        tabGroup = (RadioGroup) findViewById(R.id.page_select);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                // Hiding the shared empty view on every switch keeps one tab's empty state from
                // showing over the other; a reply for the new tab shows it again if needed.
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                switch (viewId) {
                    case R.id.btn_buy:
                        viewSwitcher.setInAnimation(BuyRecordActivity.this, android.R.anim.slide_in_left);
                        viewSwitcher.setOutAnimation(BuyRecordActivity.this, android.R.anim.slide_out_right);
                        viewSwitcher.setDisplayedChild(0);
                        // A tab is fetched on switch only while its adapter has no records, so
                        // returning to a filled tab keeps its list instead of reloading it.
                        if (buyAdapter != null && buyAdapter.getCount() == 0) {
                            buyLoader.start();
                            loadRecords(R.id.btn_buy);
                        }
                        break;
                    case R.id.btn_active:
                        viewSwitcher.setInAnimation(BuyRecordActivity.this, R.anim.slide_in_right);
                        viewSwitcher.setOutAnimation(BuyRecordActivity.this, R.anim.slide_out_left);
                        viewSwitcher.setDisplayedChild(1);
                        if (activeAdapter != null && activeAdapter.getCount() == 0) {
                            activeLoader.start();
                            loadRecords(R.id.btn_active);
                        }
                        break;
                }
            }
        });

        // If this changes the checked button, RadioGroup calls the listener set above before the
        // explicit load below runs.
        tabGroup.check(R.id.btn_buy);
        viewSwitcher.setDisplayedChild(0);
        loadRecords(R.id.btn_buy);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Builds a page task for a tab's button id: id 1000 with type "0" for the buy tab, id 1001
     * with type "4" for the active tab; any other id, such as the -1 that getCheckedRadioButtonId
     * returns when nothing is checked, sends no request.
     */
    final void loadRecords(int which) {
        switch (which) {
            case R.id.btn_buy:
                TypedPageTask task = new TypedPageTask(buyLoader);
                task.setId(1000);
                task.setType("0");
                task.setLoadingType(1);
                executeTask(task);
                break;
            case R.id.btn_active:
                task = new TypedPageTask(activeLoader);
                task.setId(1001);
                task.setType("4");
                task.setLoadingType(1);
                executeTask(task);
                break;
        }
    }

    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public final void onRefresh(Object from) {
            // Without network both lists' refresh indicators are ended at once, since no reply
            // will arrive to end them; with network only the checked tab's counter is restarted
            // before reloading.
            if (BuyRecordActivity.isNetworkAvailable2()) {
                int viewId = tabGroup.getCheckedRadioButtonId();
                if (viewId == R.id.btn_active)
                    activeLoader.start();
                if (viewId == R.id.btn_buy)
                    buyLoader.start();
                loadRecords(viewId);
            } else {
                buyList.onPullRefreshCompleted();
                activeList.onPullRefreshCompleted();
            }
        }
    };

    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public final void onLoad(Object from) {
            // Load-more calls finish() on the checked tab's counter instead of start(), and
            // onJsonResult appends whenever isActive() is false; unlike refresh, no network check
            // is made here.
            int viewId = tabGroup.getCheckedRadioButtonId();
            if (viewId == R.id.btn_active) {
                activeLoader.finish();
            }
            if (viewId == R.id.btn_buy) {
                buyLoader.finish();
            }
            loadRecords(viewId);
        }
    };

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        // The id set in loadRecords routes the reply: 1000 to the buy tab, 1001 to the active tab;
        // other ids only reach the superclass call above.
        switch (task.getId()) {
            case 1000:
                // Both indicators are ended before the result is checked, so a failed request
                // still stops them; a failed result otherwise leaves the list as it was.
                if (buyList != null) {
                    buyList.onPullRefreshCompleted();
                    buyList.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    BookOrderList orderList = ((TypedPageTask) task).getMineList();
                    // With a null or empty page, an active counter shows the empty view, but only
                    // while the buy tab is selected, and an inactive one turns pull-load off; the
                    // early return skips the conversion and the hide of the empty view below.
                    if (orderList == null || orderList.getData() == null || orderList.getData().size() == 0) {
                        if (buyLoader.isActive()) {
                            if (tabGroup.getCheckedRadioButtonId() == R.id.btn_buy)
                                emptyView.setVisibility(View.VISIBLE);
                        } else
                            buyList.setPullLoadEnabled(false);
                        return;
                    }
                    List<BookHistoryItem> items = new ArrayList<BookHistoryItem>();
                    for (BookOrder o : orderList.getData()) {
                        BookHistoryItem item = new BookHistoryItem();

                        item.setBookType(o.getBookType());
                        item.setTitle(o.getTitle());
                        item.setProductCode(o.getProductCode());
                        item.setPricingMode(o.getPricingMode());

                        // Modes 1 and 3 set a start number and a label whose last number is start
                        // + count - 1, so start 5 with count 3 gives "5-7" plus the range suffix
                        // and count 1 gives "5" with the single suffix; any other mode leaves both
                        // unset.
                        if(o.getPricingMode() == 1){
                        //按章计价
                            item.setStartNum(o.getStartChapterNo());
                            int num = o.getStartChapterNo() + o.getChapterNum()-1;
                            if(o.getStartChapterNo() == num){
                                item.setChapter(o.getStartChapterNo() + "章节");
                            }else{
                                item.setChapter(o.getStartChapterNo() + "-" + num + "章节  （已购章节不扣费）");
                            }

                        }else if(o.getPricingMode() == 3){
                        //按集计价
                            item.setStartNum(o.getStartChapterNo());
                            int num = o.getStartChapterNo() + o.getChapterNum()-1;
                            if(o.getStartChapterNo() == num){
                                item.setChapter(o.getStartChapterNo() + "集");
                            }else{
                                item.setChapter(o.getStartChapterNo() + "-" + num + "集  （已购集不扣费）");
                            }
                        }
                        // TextUtils.isEmpty covers null too, so a null or empty comment leaves the
                        // item's type untouched.
                        if (!(TextUtils.isEmpty(o.getComment()))){
                            item.setType(o.getComment());
                        }

                        // The parentheses make the three amounts combine before the empty string
                        // is appended, so numeric fields are summed rather than joined as text.
                        item.setYdian((o.getEponint() + o.getCoupon() + o.getPayment()) + "");

                        item.setTime(o.getOrderTime());
                        items.add(item);
                    }
                    // Pairs with the listeners: tab and refresh loads call start() and load-more
                    // calls finish() before requesting.
                    if (buyLoader.isActive())
                        buyAdapter.setRecords(items);
                    else
                        buyAdapter.appendRecords(items);
                    // A page whose real count is below the counter's threshold is taken as the
                    // last: with a threshold of 10, a page of 7 turns pull-load off, while 10 or
                    // more keeps it on.
                    if (orderList.getRealCount() < buyLoader.getThreshold()) {
                        // 数量不足一页，设定加载到头
                        buyList.setPullLoadEnabled(false);
                    } else {
                        buyList.setPullLoadEnabled(true);
                    }
                    // A non-empty page hides the shared empty view while its own tab is shown.
                    if (tabGroup.getCheckedRadioButtonId() == R.id.btn_buy)
                        emptyView.setVisibility(View.GONE);
                }
                break;
            // Mirrors the 1000 branch for the active tab, using activeList, activeAdapter,
            // activeLoader and the active tab's id for the empty view.
            case 1001:
                if (activeList != null) {
                    activeList.onPullRefreshCompleted();
                    activeList.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    BookOrderList orderList = ((TypedPageTask) task).getMineList();
                    // Same empty-page handling as the buy tab, gated on the active tab being
                    // selected.
                    if (orderList == null || orderList.getData() == null || orderList.getData().size() == 0) {
                        if (activeLoader.isActive()) {
                            if (tabGroup.getCheckedRadioButtonId() == R.id.btn_active)
                                emptyView.setVisibility(View.VISIBLE);
                        } else
                            activeList.setPullLoadEnabled(false);
                        return;
                    }

                    List<BookHistoryItem> items = new ArrayList<BookHistoryItem>();
                    for (BookOrder o : orderList.getData()) {
                        BookHistoryItem item = new BookHistoryItem();

                        item.setBookType(o.getBookType());
                        item.setTitle(o.getTitle());
                        item.setProductCode(o.getProductCode());
                        item.setPricingMode(o.getPricingMode());

                        if(o.getPricingMode() == 1){
                            //按章计价
                            item.setStartNum(o.getStartChapterNo());
                            int num = o.getStartChapterNo() + o.getChapterNum()-1;
                            if(o.getStartChapterNo() == num){
                                item.setChapter(o.getStartChapterNo() + "章节");
                            }else{
                                item.setChapter(o.getStartChapterNo() + "-" + num + "章节  （已购章节不扣费）");
                            }

                        }else if(o.getPricingMode() == 3){
                            //按集计价
                            item.setStartNum(o.getStartChapterNo());
                            int num = o.getStartChapterNo() + o.getChapterNum()-1;
                            if(o.getStartChapterNo() == num){
                                item.setChapter(o.getStartChapterNo() + "集");
                            }else{
                                item.setChapter(o.getStartChapterNo() + "-" + num + "集  （已购集不扣费）");
                            }
                        }
                        if (!(TextUtils.isEmpty(o.getComment()))){
                            item.setType(o.getComment());
                        }

                        item.setYdian((o.getEponint() + o.getCoupon() + o.getPayment()) + "");

                        item.setTime(o.getOrderTime());
                        items.add(item);
                    }

                    if (activeLoader.isActive())
                        activeAdapter.setRecords(items);
                    else
                        activeAdapter.appendRecords(items);
                    // Same short-page rule as the buy tab, judged against activeLoader's
                    // threshold.
                    if (orderList.getRealCount() < activeLoader.getThreshold()) {
                        // 数量不足一页，设定加载到头
                        activeList.setPullLoadEnabled(false);
                    } else {
                        activeList.setPullLoadEnabled(true);
                    }
                    if (tabGroup.getCheckedRadioButtonId() == R.id.btn_active)
                        emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
