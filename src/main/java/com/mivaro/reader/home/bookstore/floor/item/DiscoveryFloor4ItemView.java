/*
 * Renders a single recommended-book card at a given list position. setData fills the views from a
 * BookSummary and keeps it in book, and the click handlers read it. A read-button tap records
 * tracking text built from the position and book, then asks BookManager2 to fetch the book, saving
 * the download URL. onSuningEvent matches DownloadEvents on that URL and product code to show
 * loading and open the reader. A cover tap records tracking text and opens the detail screen,
 * guarded for one second against repeat taps.
 */
package com.mivaro.reader.home.bookstore.floor.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.view.RoundImageView;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public class DiscoveryFloor4ItemView extends FrameLayout implements EventBusSubscriber {


    /**
     * Null when the context is not a SuningActivity. The constructor, clicks, detach and events
     * all use it without a check.
     */
    private SuningActivity activity;
    View rootView;
    View backgroundView;
    RoundImageView coverView;
    TextView nameView;
    TextView authorView;
    TextView priceView;
    TextView originPriceView;
    TextView readButton;
    TextView readNumView;
    TextView introView;
    /**
     * Zero-based position fixed at construction. It is used only by buildTrackingText, which
     * writes it as position + 1.
     */
    private int position;
    BookSummary book;

    /**
     * Returns "" when book is null or has no handWork. Otherwise it joins position + 1, type,
     * supplier code, product code and handWork with underscores, writing "null" for any empty
     * code. Position 2, type "b", an empty supplier, product "P1" and handWork "h" give
     * "snyd_none_recsbr_1-3_b_null_P1_h".
     */
    static String buildTrackingText(int position, String type, BookSummary book) {
        String text = "";
        if (book != null && !TextUtils.isEmpty(book.getHandWork())) {
            StringBuilder sb = new StringBuilder();
            sb.append("snyd_none_recsbr_");
            sb.append("1-");
            sb.append(position + 1);
            sb.append("_");
            sb.append(type);
            sb.append("_");
            if (TextUtils.isEmpty(book.getSupplierCode())) {
                sb.append("null");
            } else {
                sb.append(book.getSupplierCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(book.getProductCode())) {
                sb.append("null");
            } else {
                sb.append(book.getProductCode());
            }
            sb.append("_");
            if (TextUtils.isEmpty(book.getHandWork())) {
                sb.append("null");
            } else {
                sb.append(book.getHandWork());
            }
            text = sb.toString();
        }

        return text;
    }

    public DiscoveryFloor4ItemView(Context context, int position) {
        super(context);
        this.position = position;
        if (context instanceof SuningActivity) {
            this.activity = (SuningActivity) context;
        }
        // Inflating with this as the root returns this, so rootView is the card itself. Lookups
        // through rootView and through findViewById find the same children.
        rootView = LayoutInflater.from(context).inflate(R.layout.discovery_floor_4_item, this);
        backgroundView = rootView.findViewById(R.id.bg);
        SuningFunctionUtils.init720pDimens(activity, backgroundView, 182.4f, 242.8f);
        coverView = (RoundImageView) rootView.findViewById(R.id.pic);
        nameView = (TextView) rootView.findViewById(R.id.name);
        authorView = (TextView) rootView.findViewById(R.id.author);
        priceView = (TextView) rootView.findViewById(R.id.price);
        originPriceView = (TextView) rootView.findViewById(R.id.price1);
        readButton = (TextView) rootView.findViewById(R.id.btn_read);
        readNumView = (TextView) rootView.findViewById(R.id.read_num);
        introView = (TextView) findViewById(R.id.introduction);
        readButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "b" tracking text is stored through setCityName on every read tap, before
                // the statistics call and the fetch.
                SuningApplication.getInstance2().setCityName(buildTrackingText(DiscoveryFloor4ItemView.this.position, "b", book));


                StatisticsTools.setSPMClick("P54O", "1405", "140502", null, null);
                // Stores the URL so onSuningEvent can tell this card's download apart from others
                // on the bus.
                BookManager2.getInstance().fetchAndOpen(activity, book.getProductCode(), new BookManager2.DownloadUrlCallback() {
                    @Override
                    public void onUrlReady(String downloadUrl) {
                        downloadPath = downloadUrl;
                    }
                });
            }
        });
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsTools.setSPMClick("P54O", "1405", "140501", null, null);
                // Unlike the read button, the "p" tracking text is stored only when navigation
                // actually happens. An empty product code or an active guard skips it.
                if (!TextUtils.isEmpty(book.getProductCode()) && clickable) {
                    SuningApplication.getInstance2().setCityName(buildTrackingText(DiscoveryFloor4ItemView.this.position, "p", book));

                    Intent intent = new Intent(activity, BookDetailActivity.class);
                    intent.putExtra("BookDetailActivity.id", book.getProductCode());
                    activity.startActivity(intent);
                    // Blocks cover taps for 1000 ms after navigating, so a double tap opens one
                    // detail screen.
                    clickable = false;
                    coverView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                }
            }
        });


        // Every card registers and receives all DownloadEvents. The path and product-code match in
        // onSuningEvent filters out other cards' downloads.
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
     * Used only by the cover click handler. It is true except during the 1000 ms after a
     * navigation.
     */
    boolean clickable = true;

    /**
     * May be called again on the same card with another book, and every view is rewritten each
     * time.
     */
    public void setData(BookSummary book) {
        this.book = book;
        SuningLog.e("DiscoveryFloor", "DiscoveryFloor4ItemView setData ");
        // The reading count is concatenated with the 人在读 suffix, so a count of 12 shows "12人在读".
        readNumView.setText(book.getReadingCount() + "人在读");
        // The string "5" gives the 播放 label, and any other type gives 阅读.
        if (book.getBookType().equals("5")) {
            readButton.setText("播放");
        } else {
            readButton.setText("阅读");
        }

        SuningFunctionUtils.downloadImage(activity, book.getUrl(), coverView);

        nameView.setText(book.getName());
        authorView.setText("作者：" + book.getAuthor());

        introView.setText(book.getDes());

        // Equal price and sale show one grey price and hide the second field. Otherwise price is
        // struck through and sale appears beside it. A null price takes the else branch.
        if (book.getPrice() != null && book.getPrice().equals(book.getSale())) {
            priceView.setText(book.getPrice());
            priceView.setTextColor(activity.getResources().getColor(R.color.color_999999));
            originPriceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceView.setTextColor(activity.getResources().getColor(R.color.color_999999));
            originPriceView.setVisibility(View.VISIBLE);
            priceView.setText(book.getPrice());
            originPriceView.setText(book.getSale());
        }

    }


    /**
     * Null until the fetch callback fires, so until then no DownloadEvent matches.
     */
    private String downloadPath;

    /**
     * Reacts only when path and product code both match. Statuses 0 and 3 show loading. Status 5
     * dismisses loading and opens the user's stored copy if found. Other statuses do nothing.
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
     * These two empty handlers only satisfy EventBusSubscriber. User and exit events are ignored.
     */
    @Override
    public void onSuningEvent(UserEvent userEvent) {

    }

    @Override
    public void onSuningEvent(ExitAppEvent exitAppEvent) {

    }
}
