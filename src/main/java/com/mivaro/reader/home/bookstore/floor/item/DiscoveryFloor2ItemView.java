/*
 * Renders a single featured book card and turns taps into navigation or reading. setData fills the
 * card's views from a BookSummary and keeps it in book. Both click handlers and the event handler
 * read book, so setData must run before the card is used. Tapping the read button asks
 * BookManager2 to fetch the book, and its callback records the download URL. onSuningEvent then
 * uses that URL to pick this card's DownloadEvents, show or hide loading, and open the reader once
 * the book is local. Tapping the background opens the detail screen, with a one-second guard
 * against repeat taps.
 */
package com.mivaro.reader.home.bookstore.floor.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.bookstore.BookDetailActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class DiscoveryFloor2ItemView extends FrameLayout implements EventBusSubscriber {


    /**
     * Stays null when the context is not a SuningActivity. Every path below (dimension setup,
     * clicks, detach, events) uses it without a check.
     */
    private SuningActivity activity;
    View background;
    ImageView coverView;
    CircleImageView headView;
    TextView nameView;
    TextView authorView;
    TextView priceView;
    TextView originPriceView;
    TextView bookNameView;
    TextView flagView;
    TextView readButton;
    TextView introView;
    /**
     * Set by setData, replacing any previous book. Clicks and download events always act on the
     * book last bound.
     */
    BookSummary book;

    public DiscoveryFloor2ItemView(Context context) {
        super(context);
        if (context instanceof SuningActivity) {
            this.activity = (SuningActivity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.discovery_floor_2_item, this);
        background = findViewById(R.id.bg);
        SuningFunctionUtils.init720pDimens(activity, background, 182.4f, 242.8f);
        coverView = (ImageView) findViewById(R.id.pic);
        headView = (CircleImageView) findViewById(R.id.p_head);
        nameView = (TextView) findViewById(R.id.name);
        authorView = (TextView) findViewById(R.id.author);
        priceView = (TextView) findViewById(R.id.price);
        originPriceView = (TextView) findViewById(R.id.price1);
        bookNameView = (TextView) findViewById(R.id.p_name);
        flagView = (TextView) findViewById(R.id.flag);
        readButton = (TextView) findViewById(R.id.btn_read);
        introView = (TextView) findViewById(R.id.introduction);
        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // The read tap is recorded before the fetch starts, so it is counted even if no
                // download follows.
                StatisticsTools.setSPMClick("P54O", "1403", "140302", null, null);
                // The callback only stores the URL. The actual progress arrives later as
                // DownloadEvents, which onSuningEvent matches against downloadPath.
                BookManager2.getInstance().fetchAndOpen(activity, book.getProductCode(), new BookManager2.DownloadUrlCallback() {
                    @Override
                    public void onUrlReady(String downloadUrl) {
                        downloadPath = downloadUrl;
                    }
                });
            }
        });

        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsTools.setSPMClick("P54O", "1403", "140301", null, null);
                // Clicks with an empty product code are still counted above but open nothing. A
                // tap while clickable is false is likewise counted and ignored.
                if (!TextUtils.isEmpty(book.getProductCode()) && clickable) {
                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    // Taps are blocked for 1000 ms after navigating, so a double tap opens one
                    // detail screen. The re-enable runnable is posted on the background view's
                    // handler.
                    clickable = false;
                    background.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                }
            }
        });
        // Each card registers itself, so every card on the bus sees every DownloadEvent and relies
        // on the path and product-code filter to react only to its own.
        SuningApplication.registerEventBus(this);
    }

    /**
     * A destroyed screen's card leaves the bus here. A card scrolled out of the list comes back
     * attached and keeps it; one the pager discards leaves it in the adapter's destroyItem.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activity.isDestroyed()) {
            SuningApplication.unregisterEventBus(this);
        }
    }

    /**
     * Read and reset only by the background click handler. It is true at start and between the
     * 1000 ms guard windows.
     */
    boolean clickable = true;

    /**
     * May be called again on the same card with another book. Every view is rewritten except
     * flagView's visibility, which only changes in the empty-distance branch.
     */
    public void setData(BookSummary book) {
        this.book = book;
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor2ItemView setData ");
        SuningFunctionUtils.downloadImage(activity, book.getHeadUrl(), headView);
        bookNameView.setText(book.getPeopleName());

        // A book type equal to the string "5" labels the button 播放, and any other type labels it
        // 阅读.
        if (book.getBookType().equals("5")) {
            readButton.setText("播放");
        } else {
            readButton.setText("阅读");
        }

        // An empty or null distance hides the flag without collapsing its space. Otherwise the
        // distance text is shown as the flag.
        if (TextUtils.isEmpty(book.getDistance())) {
            flagView.setVisibility(View.INVISIBLE);
        } else {
            flagView.setText(book.getDistance());
        }

        SuningFunctionUtils.downloadImage(activity, book.getUrl(), coverView);
        nameView.setText(book.getName());
        authorView.setText("作者：" + book.getAuthor());

        introView.setText(book.getDes());

        // Equal price and sale show one grey price and hide the second field. Otherwise price is
        // struck through and sale shown beside it: price "30", sale "20" gives "30" struck out
        // next to "20". A null price always takes the else branch.
        if (book.getPrice() != null && book.getPrice().equals(book.getSale())) {
            priceView.setText(book.getPrice());
            priceView.setTextColor(activity.getResources().getColor(R.color.color_999999));
            originPriceView.setVisibility(View.INVISIBLE);
        } else {
            // setFlags replaces the paint's whole flag set with exactly strike-through plus
            // anti-aliasing.
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceView.setTextColor(activity.getResources().getColor(R.color.color_999999));
            originPriceView.setVisibility(View.VISIBLE);
            priceView.setText(book.getPrice());
            originPriceView.setText(book.getSale());
        }
    }


    /**
     * Null until fetchAndOpen's callback fires. Until then equals(null) fails in onSuningEvent, so
     * every download event is ignored.
     */
    private String downloadPath;

    /**
     * Acts only when both the download path and the product code match this card. Statuses 0 and 3
     * show the loading dialog. Status 5 dismisses it and opens the stored copy of the book. All
     * other statuses are ignored.
     */
    public void onSuningEvent(DownloadEvent downloadEvent) {

        if (downloadEvent != null) {
            DownloadInfo info = downloadEvent.getInfo();
            if (info != null) {
                if (info.getDownloadpath().equals(downloadPath) && info.getProdectCode().equals(book.getProductCode())) {
                    if (info.getStatus() == 0) {
                        activity.showLoadingDialog(false);
                    } else if (info.getStatus() == 3) {
                        activity.showLoadingDialog(false);
                    } else if (info.getStatus() == 5) {
                        activity.dismissLoading();

                        // Looks up the book saved for the current user by product code. Nothing
                        // opens if it is not found, but the loading dialog has already been
                        // dismissed.
                        Book bookLocal = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), book.getProductCode());
                        if (bookLocal != null) {
                            BookManager2.getInstance().openReader(activity, bookLocal, 0, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * These two empty handlers only satisfy EventBusSubscriber. The card does nothing on user or
     * exit events.
     */
    @Override
    public void onSuningEvent(UserEvent userEvent) {

    }

    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {

    }
}
