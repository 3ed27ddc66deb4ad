/*
 * Shows a grid of books in rows of three that can be replaced by a timed countdown offer loaded
 * from the network. bindData first fills the grid from the floor item, trimmed to whole rows, then
 * runs BookInfoTask for the floor's id; if that returns at least three books, their product codes
 * are joined and sent to ProductSummaryTask, whose prices are written into the same BookSummary
 * objects before they replace the grid data. A CountdownTimer then feeds splitTime and
 * updateCountdownViews until zero, when the floor hides itself. countdownShown links the two
 * paths: while a countdown is on screen, a later bind with too few items does not hide the floor.
 */
package com.mivaro.reader.home.bookstore.floor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.adapter.GridViewAdapter4;
import com.mivaro.reader.home.bookstore.countdown.CountdownTimer;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.CountdownBookList;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.model.PriceListResponse;
import com.mivaro.reader.home.task.BookInfoTask;
import com.mivaro.reader.home.task.ProductSummaryTask;
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带倒计时的商品网格楼层 书城模版四
 */
public final class CountdownGridFloor extends BaseFloor {
    View backgroundView;
    TextView titleView;
    NoScrollGridView gridView;
    GridViewAdapter4 adapter;
    View floorLayout;
    View countdownLayout;
    TextView descView;
    TextView dayView;
    TextView hourView;
    TextView minuteView;
    TextView secondView;
    /**
     * Only one timer is kept; each successful price load cancels the old one before starting a new
     * one.
     */
    CountdownTimer countdownTimer;
    /**
     * Remaining time as split by splitTime and read by updateCountdownViews.
     */
    int days;
    int hours;
    int minutes;
    int seconds;

    /**
     * 列表点击的时间间隔控制
     */
    boolean clickEnabled = true;

    /**
     * 当前楼层是否显示倒计时
     */
    boolean countdownShown = false;

    /**
     * 当前楼层的ID
     */
    String floorId;

    /**
     * 上次刷新时楼层的ID
     */
    String lastFloorId;

    /**
     * 商品列表
     */
    List<BookSummary> books;

    /**
     * 倒计时图书信息
     */
    CountdownBookList countdownInfo;

    /**
     * 统计探针
     */
    String spmCode;

    @Override
    protected int getLayoutId() {
        return R.layout.book_store_floor_view_4;
    }

    @Override
    protected void initViews() {
        backgroundView = findView(R.id.bg);
        floorLayout = findView(R.id.bg_floor);
        countdownLayout = findView(R.id.countdownll);
        gridView = (NoScrollGridView) findView(R.id.gridview);
        titleView = (TextView) findView(R.id.title);
        descView = (TextView) findView(R.id.des);
        dayView = (TextView) findView(R.id.day);
        hourView = (TextView) findView(R.id.hour);
        minuteView = (TextView) findView(R.id.minter);
        secondView = (TextView) findView(R.id.second);
        // The adapter is created once here and reused; both bindData and the price callback
        // replace its data.
        adapter = new GridViewAdapter4(activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tracking is recorded for every tap, including ones ignored below because the
                // item has no product code or the lockout is active.
                BookSummary book = adapter.getItemAt(position);
                CMSTrickPointUtil.setSPMClick(spmCode, position);
                if (!TextUtils.isEmpty(book.getProductCode()) && clickEnabled) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    // Blocks further opens for 1000 ms, cleared by a runnable posted on titleView,
                    // so a quick double tap starts the detail screen once.
                    clickEnabled = false;
                    titleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    protected void initWithActivity(SuningActivity activity) {
        SuningFunctionUtils.initWidgetDimens(activity, backgroundView, 0.10694444f);
    }

    @Override
    protected void bindData(FloorItem floorItem) {
        // Kept as a string here; it is parsed to an int below for the task.
        floorId = floorItem.getActivityID();
        List<BookSummary> list = new ArrayList<BookSummary>();
        // Caps the grid at nine items, e.g. 14 items -> the first 9.
        if (floorItem.getList().size() > 9) {
            for (int i = 0; i < 9; i++) {
                list.add(floorItem.getList().get(i));
            }
            floorLayout.setVisibility(View.VISIBLE);
        } else if (floorItem.getList().size() < 3) { // 数据不足一行时，未显示倒计时则隐藏楼层
            if (!countdownShown) {
                floorLayout.setVisibility(View.GONE);
            }
        } else { // 有数据时先显示
            floorLayout.setVisibility(View.VISIBLE);
            // Drops the partial last row, e.g. 8 items -> remainder 2 -> the first 6; 9 items are
            // kept whole.
            int remainder = floorItem.getList().size() % 3;
            if (remainder == 0) { // 等于3的整数倍
                list.addAll(floorItem.getList());
            } else {
                list.addAll(floorItem.getList().subList(0, floorItem.getList().size() - remainder));
            }
        }
        titleView.setText(floorItem.getTitle());
        // Read by the item click listener when recording taps.
        spmCode = floorItem.getTrickPoint();
        // An empty list, from fewer than three items, leaves the grid's current data in place.
        if (list.size() > 0) {
            adapter.setData(list);
            gridView.requestLayout();
        }
        // floorId must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; this local int shadows the field.
        int floorId = Integer.parseInt(this.floorId);
        final BookInfoTask bookInfoTask = new BookInfoTask(floorId);
        bookInfoTask.setId(floorId);
        bookInfoTask.setLoadingType(1);
        bookInfoTask.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                if (suningNetResult.isSuccess()) {
                    countdownInfo = ((BookInfoTask) suningNetTask).parseResult();
                    // A failed request, a null result or fewer than three books leaves the grid
                    // showing the floor item's list, and nothing below runs.
                    if (countdownInfo != null && countdownInfo.getBookList() != null && countdownInfo.getBookList().size() >= 3) {
                        books = new ArrayList<BookSummary>();
                        // 拼接所有图书的productCode字符串
                        String codes = "";
                        for (BookItem bookItem : countdownInfo.getBookList()) { // 1.构造所有需要查询价格的图书数据
                            // Each book starts with image, name and code only; price and sale are
                            // filled in by the price callback, matched by product code.
                            BookSummary book = new BookSummary();
                            book.setUrl(bookItem.getImageUrl());
                            book.setName(bookItem.getTitle());
                            book.setProductCode(bookItem.getProductCode());
                            codes += bookItem.getProductCode() + ",";
                            books.add(book);
                        }
                        if (books != null && books.size() > 0) { // 有价格查询的商品数据
                            if (!TextUtils.isEmpty(codes)) { // 有商品code字符串
                                // The price request starts only inside the first callback, because
                                // it needs the collected codes.
                                final ProductSummaryTask task = new ProductSummaryTask(codes);
                                task.setId(1000);
                                task.setLoadingType(1);
                                task.setOnResultListener(new SuningNetTask.OnResultListener() {
                                    @Override
                                    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                                        if (suningNetResult.isSuccess()) {
                                            PriceListResponse response = ((ProductSummaryTask) suningNetTask).getProductSummary(); // 2.查询价格
                                            if (response != null && response.getData() != null) { // 对价格和活动价进行赋值
                                                // Every price entry is compared with every book, so
                                                // a code that appears twice gets the same price on
                                                // each copy, and a book with no matching entry never
                                                // has setPrice called.
                                                for (PriceListResponse.PriceInfo info : response.getData()) {
                                                    for (BookSummary book : books) {
                                                        if (info.getProductCode().equals(book.getProductCode())) {
                                                            // The suffix follows pricingMode: 1 uses
                                                            // txt_yidian_qianzi, 3 uses txt_yidian_ji, any other
                                                            // mode txt_yidian; the sale price below uses the
                                                            // same rule.
                                                            if (info.getPricingMode() == 1) { // 按字收费
                                                                book.setPrice(info.getPrice() + activity.getResources().getString(R.string.txt_yidian_qianzi));
                                                            } else if (info.getPricingMode() == 3) {
                                                                book.setPrice(info.getPrice() + activity.getResources().getString(R.string.txt_yidian_ji));
                                                            } else {
                                                                book.setPrice(info.getPrice() + activity.getResources().getString(R.string.txt_yidian));
                                                            }
                                                            if (info.getPromotionPrice() == 0) { // 活动价为0时显示"免费"
                                                                book.setSale("免费");
                                                            } else {
                                                                if (info.getPricingMode() == 1) { // 按字收费
                                                                    book.setSale(info.getPromotionPrice() + activity.getResources().getString(R.string.txt_yidian_qianzi));
                                                                } else if (info.getPricingMode() == 3) {
                                                                    book.setSale(info.getPromotionPrice() + activity.getResources().getString(R.string.txt_yidian_ji));
                                                                } else {
                                                                    book.setSale(info.getPromotionPrice() + activity.getResources().getString(R.string.txt_yidian));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The full countdown list replaces the trimmed grid
                                                // data, without the nine-item cap applied earlier.
                                                adapter.setData(books);
                                                gridView.requestLayout();
                                                // restTime is treated as seconds, since it is
                                                // multiplied by 1000 for the timer.
                                                long restTime = countdownInfo.getRestTime();
                                                if (restTime > 0) { // 获取数据才开始倒计时
                                                    if (descView != null) {
                                                        descView.setVisibility(View.VISIBLE);
                                                    }
                                                    if (countdownLayout != null) {
                                                        countdownLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    // Cancels a timer from an earlier bind so two timers
                                                    // never write to the same views.
                                                    if (countdownTimer != null) {
                                                        countdownTimer.cancel();
                                                        countdownTimer = null;
                                                    }
                                                    // The duration is restTime seconds plus one extra
                                                    // second, e.g. restTime 90 -> 91000 ms; a tick at
                                                    // 91000 ms would show 00 days 00:01:31.
                                                    countdownTimer = new CountdownTimer(restTime * 1000L + 1000L) {
                                                        @Override
                                                        public void onTick(long millisUntilFinished) {
                                                            splitTime(millisUntilFinished);
                                                            updateCountdownViews();
                                                        }

                                                        @Override
                                                        public void onFinish() {
                                                            // Forces an all-zero display, which makes
                                                            // updateCountdownViews hide the floor even if the
                                                            // last tick was not exactly zero.
                                                            splitTime(0L);
                                                            updateCountdownViews();
                                                        }
                                                    }.start();
                                                } else {
                                                    if (countdownTimer != null) {
                                                        countdownTimer.cancel();
                                                        countdownTimer = null;
                                                    }
                                                    if (descView != null) {
                                                        // INVISIBLE hides the countdown but keeps the space
                                                        // it takes in the layout.
                                                        descView.setVisibility(View.INVISIBLE);
                                                    }
                                                    if (countdownLayout != null) {
                                                        countdownLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                                floorLayout.setVisibility(View.VISIBLE);
                                                // From here a later bind with fewer than three items
                                                // will not hide the floor, until the countdown
                                                // reaches zero.
                                                countdownShown = true;
                                            }
                                        }
                                    }
                                });
                                task.execute();
                            }
                        } else { // 倒计时无数据，隐藏楼层
                            floorLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        bookInfoTask.execute();
        lastFloorId = this.floorId;
    }

    /**
     * 刷新倒计时显示，倒计时结束时隐藏楼层
     */
    private void updateCountdownViews() {
        if (hourView != null && minuteView != null && secondView != null && dayView != null) {
            hourView.setText(formatTwoDigits(hours));
            minuteView.setText(formatTwoDigits(minutes));
            secondView.setText(formatTwoDigits(seconds));
            dayView.setText(formatTwoDigits(days));
            // Zero on all four fields means the offer is over: the floor hides and countdownShown
            // is cleared, so the next bind decides visibility from its item count again.
            if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
                floorLayout.setVisibility(View.GONE);
                countdownShown = false;
            }
        }
    }

    /**
     * 将剩余毫秒数拆分为天、时、分、秒
     */
    private void splitTime(long millis) {
        // Integer division truncates at each step, e.g. 93784000 ms -> 93784 s -> 4 s and 1563 min
        // -> 3 min and 26 h -> 2 h and 1 day.
        int totalSeconds = (int) (millis / 1000L);
        seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        minutes = totalMinutes % 60;
        int totalHours = totalMinutes / 60;
        hours = totalHours % 24;
        // Days are not capped, so they can run past two digits.
        days = totalHours / 24;
    }

    static String formatTwoDigits(int value) {
        String text = String.valueOf(value);
        // Pads one digit with a leading zero, e.g. 7 -> "07"; longer values such as 123 pass
        // through unchanged.
        if (text.length() == 1) {
            return "0" + text;
        } else {
            return text;
        }
    }
}
