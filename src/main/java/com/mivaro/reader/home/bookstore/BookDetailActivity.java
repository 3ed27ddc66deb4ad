/*
 * Shows the detail page for one book and keeps its buy, read, shelf, like, comment and
 * recommendation controls in step with the server. onCreate reads the product code from the
 * launching intent, pads it, wires the views and binds the audio service. onResume then fires a
 * set of numbered network tasks. Their replies come back through onJsonResult and are dispatched
 * by id. The detail reply (1000) starts the pricing chain 1006 → 1007 → 1011 → 1013, which decides
 * whether the bottom bar shows buy buttons or the read button. The flags onShelf, zanned, bought,
 * isFree and isShareActive are shared between those handlers, the click handler and the download
 * and share bus events.
 */
package com.mivaro.reader.home.bookstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.entity.BookDecrypt;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.AudioCatalogActivity;
import com.mivaro.reader.audio.AudioPlayerController;
import com.mivaro.reader.audio.AudioService;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.ResourceManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.bookstore.adapter.CommentsAdapter;
import com.mivaro.reader.home.bookstore.adapter.GridViewAdapter2;
import com.mivaro.reader.home.bookstore.countdown.CountdownTimer;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.CommentEntry;
import com.mivaro.reader.home.bookstore.model.CommentListResponse;
import com.mivaro.reader.home.bookstore.model.LikeListResponse;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.bookstore.model.ProductInfo;
import com.mivaro.reader.home.bookstore.model.ProductListResponse;
import com.mivaro.reader.home.bookstore.model.ShareInfo2;
import com.mivaro.reader.home.bookstore.view.ExpandableTextView;
import com.mivaro.reader.home.bookstore.view.HorizontalProgressBarWithNumber;
import com.mivaro.reader.home.bookstore.view.ObservableScrollView;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.event.DownloadProgressEvent;
import com.mivaro.reader.home.event.ShareEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.BookDetailTask;
import com.mivaro.reader.home.task.CheckPurchaseTask;
import com.mivaro.reader.home.task.FreeShareStateTask;
import com.mivaro.reader.home.task.PagedBookListTask2;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.home.task.ProductCheckTask2;
import com.mivaro.reader.home.task.ProductCheckTask3;
import com.mivaro.reader.home.task.ProductDetailTask;
import com.mivaro.reader.home.task.ProductInfoTask2;
import com.mivaro.reader.home.task.ProductListTask;
import com.mivaro.reader.home.task.ProductSpecTask;
import com.mivaro.reader.home.task.ProductFlagTask;
import com.mivaro.reader.home.task.ShareTask;
import com.mivaro.reader.home.task.ShelfStateTask;
import com.mivaro.reader.home.task.ZanStateTask;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.LoginListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks for most of its own buttons through onClick. While comments are expanded, onClick
 * only collapses them and runs no button action.
 */
public class BookDetailActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Colour given to the top bar once the page is scrolled past the cover picture. The scroll
     * listener passes it together with the value 5, and passes a transparent colour with 1 above
     * that point.
     */
    String bgColor = "#ffffff";

    /**
     * Overwritten in onCreate by the padded intent extra. Most load tasks, the audio binder and
     * the share and download event filters key on this value.
     */
    String bookId = "000000000123456782";

    /**
     * Set by the shelf replies 1001 and 1002, by the local lookup in loadShelfState and by the
     * guest add in onClick. Once it is true, loadShelfState does nothing and the add-to-shelf
     * click sends no request.
     */
    boolean onShelf = false;

    /**
     * Chooses which request the like button sends: 1004 while false, 1005 while true. It is reset
     * from every successful like-state reply.
     */
    boolean zanned = false;

    /**
     * Set true by a free promotion, a zero price, a zero member price with a VIP level, the
     * purchase reply 1007 or a completed download. DownloadProgressEvent is ignored while it is
     * false. It is also passed to shelf, catalog and trial-read calls.
     */
    boolean bought = false;

    /**
     * URL handed back by startTrialRead. DownloadEvent only acts on downloads whose path equals
     * it, so it stays empty and matches nothing until a trial read starts.
     */
    String downloadPath = "";

    /**
     * True between onResume and onPause. Download events are dropped while it is false, so a
     * finished download does not open the reader while this page is in the background.
     */
    private boolean resumed2 = false;

    private ImageView bookCover;

    private ImageView bookImage, copyImage;

    TextView btnAllComment, btnBuy;

    TextView charNumber, updateTime;

    boolean isVipBook = false;

    /**
     * Set by any price branch that shows the free text. Together with bought, it decides whether
     * the price reply goes on to check the purchase. It is also passed to both catalog screens.
     */
    boolean isFree = false;

    Gson gson;

    TextView titleTv, bookName, bookActivityTitle, authorView;

    TextView freeShareButton;

    TextView addCommentButton;

    View hasBookBg;

    View noBookBg;

    View catalogView;

    View topChangeBg;

    TextView bookChapter, bookAuthor;

    TextView addShelfButton;

    TextView zanButton;

    View shadowBg;

    TextView freeReadButton;

    ObservableScrollView scrollView;

    RelativeLayout topBar;

    View topBookInfoView;

    LinearLayout bottomLayout;

    LinearLayout bookInfoLayout;

    TextView dayView;

    TextView hourView;

    TextView minuteView;

    TextView secondView;

    View showTimeView;

    View countdownLayout;

    View commentInfo, fromView;

    View recommendView, commentView;

    View btnsBg;

    View divider1, divider2, divider3, divider4, divider5, divider6, divider7, divider8;

    /**
     * Started in onCreate with a threshold of 4 and handed to every comment-list task.
     */
    ConfigurableRefreshCounter refreshHelper;

    ImageView vipFlag;

    ImageView flagSound, shadow, shadow1;

    BookItem bookDetail;

    ListView commentList;

    GridViewAdapter2 recommendAdapter;

    CommentsAdapter commentsAdapter;

    /**
     * At most one countdown runs at a time. It is cancelled before a replacement is created, when
     * a reply has no promotion, and in onDestroy.
     */
    CountdownTimer countDownTimer;

    /**
     * The countdown fields hours, minutes, seconds and days are written only by the countdown
     * callbacks, then formatted into the four time views.
     */
    int hours;

    int minutes;

    int seconds;

    int days;

    /**
     * Last price reply. Every branch of the 1006 handler reads its data object.
     */
    PriceResponse bookPriceInfo;

    GridView recommendGrid;

    /**
     * Set by the share-state reply 1011 and by the free-share click. updateBuyButtons reads it to
     * restyle the buy button.
     */
    boolean isShareActive = false;

    ExpandableTextView description;

    /**
     * Null until the service connects. onServiceConnected and onResume both report bookId, so the
     * service learns the current book whichever of the two happens last.
     */
    private AudioService.PlayerBinder audioBinder;

    /**
     * Connection passed to bindService in onCreate and released with unbindService in onDestroy.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioBinder = (AudioService.PlayerBinder) service;
            // The cast result is checked, so a null binder just skips the product report.
            if (audioBinder != null) {
                audioBinder.onProductChanged(bookId);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    /**
     * Mirrors the comments adapter's expand state through its expand listener. While true, clicks
     * on the description or on any view routed to onClick only collapse the comments.
     */
    boolean commentsEnabled;

    View picBg, picNewBg;

    @Override
    public final String getPageName() {
        return getString(R.string.page_book_detail);
    }

    /**
     * Built in onCreate from the home model's share prefix plus the padded bookId. It stays empty
     * when the home model is null, and the share screen then gets an empty URL.
     */
    String shareUrl = "";

    /**
     * Makes the page-statistics fields get filled once per activity instance, on the first detail
     * reply, whether that reply succeeded or not.
     */
    private boolean statisticsSent = false;

    TextView noComment, noRecommend;

    HorizontalProgressBarWithNumber progressBar;

    TextView bottomReadButton;

    TextView realPrice, lastPrice;

    /**
     * Loaded by reply 1010, raised by one on a successful like (1004) and lowered by one on an
     * unlike (1005). It can go to zero or below, and refreshZanText then shows the plain label.
     */
    private long zanCount = 0;

    /**
     * Wires the views, computes the share URL, loads recommendations once and binds the audio
     * service. Everything else is loaded from onResume, so returning from the buy, comment or
     * share screens refreshes the page.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.activity_book_detail);
        gson = new Gson();
        // A missing extra gives null here, which padBookId turns into an empty string.
        bookId = getIntent().getStringExtra("BookDetailActivity.id");
        bookId = padBookId(bookId);
        if (SuningApplication.getInstance2().homeModel != null) {
            // Uses the padded id, so the share link carries the same 18-character code the tasks
            // use.
            shareUrl = SuningApplication.getInstance2().homeModel.getShareModule().getShareBookDetailUrlHead() + bookId;
        }
        refreshHelper = new ConfigurableRefreshCounter();
        refreshHelper.start();
        // The counter is started before comment tasks receive it in loadComments.
        refreshHelper.setThreshold(4);
        // bg_has_book has no case in onClick's switch, so tapping it only collapses expanded
        // comments.
        findViewById(R.id.bg_has_book).setOnClickListener(this);
        findViewById(R.id.des).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Collapses expanded comments when the description is tapped. Otherwise the tap
                // does nothing here.
                if (commentsAdapter != null && commentsEnabled) {
                    commentsAdapter.collapseAll();
                }
            }

        });
        addCommentButton = (TextView) findViewById(R.id.btn_add_comment);
        addCommentButton.setOnClickListener(this);
        commentInfo = findViewById(R.id.comment_info);
        noComment = (TextView) findViewById(R.id.no_comment);
        noRecommend = (TextView) findViewById(R.id.no_recommand);
        titleTv = (TextView) findViewById(R.id.title_tv);
        freeShareButton = (TextView) findViewById(R.id.free_share);
        freeShareButton.setOnClickListener(this);
        flagSound = (ImageView) findViewById(R.id.flag_sound);
        shadowBg = findViewById(R.id.bg_shadow);
        charNumber = (TextView) findViewById(R.id.char_number);
        vipFlag = (ImageView) findViewById(R.id.vip_flag);
        shadow = (ImageView) findViewById(R.id.shadow);
        shadow1 = (ImageView) findViewById(R.id.shadow1);
        updateTime = (TextView) findViewById(R.id.update_time);
        bookActivityTitle = (TextView) findViewById(R.id.book_activity_title);
        hasBookBg = findViewById(R.id.bg_has_book);
        noBookBg = findViewById(R.id.bg_no_book);
        progressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.progress);
        bottomReadButton = (TextView) findViewById(R.id.bg_bottom_read);
        bottomReadButton.setOnClickListener(this);
        showTimeView = findViewById(R.id.bg_show_time);
        zanButton = (TextView) findViewById(R.id.btn_zan);
        zanButton.setOnClickListener(this);
        addShelfButton = (TextView) findViewById(R.id.btn_add_book_shelf);
        bookChapter = (TextView) findViewById(R.id.book_chapter);
        bookName = (TextView) findViewById(R.id.book_name);
        bookAuthor = (TextView) findViewById(R.id.book_auther);
        authorView = (TextView) findViewById(R.id.author);
        btnBuy = (TextView) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        topChangeBg = findViewById(R.id.bg_top_change);
        topBar = (RelativeLayout) findViewById(R.id.bg_top);
        // Each scaleView call pairs a view with a design width and height. Full-width rows pass
        // 720 as the width.
        ScaleManager.getInstance().scaleView(topBar, 720f, 96f);
        freeReadButton = (TextView) findViewById(R.id.free_read_tv);
        freeReadButton.setOnClickListener(this);
        topBar.setFocusable(true);
        topBar.setFocusableInTouchMode(true);
        topBar.requestFocus();
        bookInfoLayout = (LinearLayout) findViewById(R.id.bg_book_info);
        picBg = findViewById(R.id.bg_pic);
        picNewBg = findViewById(R.id.bg_pic_new);
        description = (ExpandableTextView) findViewById(R.id.des);
        realPrice = (TextView) findViewById(R.id.real_price);
        lastPrice = (TextView) findViewById(R.id.last_price);
        // The strike-through is set again after every price reply, because an equal promotional
        // price clears these flags to 0.
        realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // On API 23 and above, with a positive status-bar offset, the top bar is pushed down by
        // the full offset and the new picture background by half of it. For example, a 72 px
        // offset gives the top bar a 72 px margin and adds 36 px to the picture's margin. The
        // casts require that the parents are a LinearLayout and a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarHeight > 0) {
            LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
            topLayoutParams.topMargin = statusBarHeight;
            topBar.setLayoutParams(topLayoutParams);
            ConstraintLayout.LayoutParams picParams = (ConstraintLayout.LayoutParams) picNewBg.getLayoutParams();
            picParams.topMargin += (statusBarHeight / 2);
            picNewBg.setLayoutParams(picParams);
        }
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrolled(final int scrollY) {
                int[] locations = new int[2];
                picBg.getLocationInWindow(locations);
                // Compares the scroll offset with the picture's current window Y. For example,
                // with picBg at 400 and scrollY at 120, the bar stays transparent and the lower
                // shadow is hidden. Once scrollY reaches or passes that Y, the bar takes bgColor
                // and the shadow shows.
                if (scrollY < locations[1]) {
                    SuningFunctionUtils.updateSearchBarState(topChangeBg, "#00000000", 1);
                    shadow1.setVisibility(View.GONE);
                } else {
                    SuningFunctionUtils.updateSearchBarState(topChangeBg, bgColor, 5);
                    shadow1.setVisibility(View.VISIBLE);
                }
            }
        });
        topBookInfoView = findViewById(R.id.bg_top_book_info);
        ScaleManager.getInstance().scaleView(topBookInfoView, 720f, 440f);
        bottomLayout = (LinearLayout) findViewById(R.id.bg_bottom);
        ScaleManager.getInstance().scaleView(bottomLayout, 720f, 103.7f);
        catalogView = findViewById(R.id.bg_catalog);
        ScaleManager.getInstance().scaleView(catalogView, 720f, 96f);
        fromView = findViewById(R.id.bg_from);
        ScaleManager.getInstance().scaleView(fromView, 720f, 96f);
        commentView = findViewById(R.id.bg_comment);
        ScaleManager.getInstance().scaleView(commentView, 720f, 96f);
        bookCover = (ImageView) findViewById(R.id.bg_book);
        bookImage = (ImageView) findViewById(R.id.book);
        copyImage = (ImageView) findViewById(R.id.copy);
        ScaleManager.getInstance().scaleView(bookImage, 171f, 229f);
        ScaleManager.getInstance().scaleView(copyImage, 180f, 229f);
        ScaleManager.getInstance().scaleView(bookCover, 720f, 320f);
        dayView = (TextView) findViewById(R.id.day);
        hourView = (TextView) findViewById(R.id.hour);
        minuteView = (TextView) findViewById(R.id.minter);
        secondView = (TextView) findViewById(R.id.second);
        countdownLayout = findViewById(R.id.countdownll);
        btnsBg = findViewById(R.id.bg_btns);
        ScaleManager.getInstance().scaleView(btnsBg, 720f, 96f);
        btnAllComment = (TextView) findViewById(R.id.btn_all_comment);
        btnAllComment.setOnClickListener(this);
        ScaleManager.getInstance().scaleView(btnAllComment, 720f, 96f);
        recommendView = findViewById(R.id.bg_recommand);
        ScaleManager.getInstance().scaleView(recommendView, 720f, 96f);
        divider1 = findViewById(R.id.divider1);
        ScaleManager.getInstance().scaleView(divider1, 720f, 1.9f);
        divider2 = findViewById(R.id.divider2);
        ScaleManager.getInstance().scaleView(divider2, 720f, 19.2f);
        divider3 = findViewById(R.id.divider3);
        ScaleManager.getInstance().scaleView(divider3, 720f, 19.2f);
        divider4 = findViewById(R.id.divider4);
        ScaleManager.getInstance().scaleView(divider4, 720f, 19.2f);
        divider5 = findViewById(R.id.divider5);
        ScaleManager.getInstance().scaleView(divider5, 720f, 2.9f);
        divider6 = findViewById(R.id.divider6);
        ScaleManager.getInstance().scaleView(divider6, 720f, 1.9f);
        divider7 = findViewById(R.id.divider7);
        ScaleManager.getInstance().scaleView(divider7, 720f, 19.2f);
        divider8 = findViewById(R.id.divider8);
        ScaleManager.getInstance().scaleView(divider8, 720f, 2.9f);
        commentList = (ListView) findViewById(R.id.list_comment);
        // Asks the parent views not to intercept touch events for the comment list.
        commentList.requestDisallowInterceptTouchEvent(true);
        commentsAdapter = new CommentsAdapter(this);
        commentsAdapter.setExpandListener(new CommentsAdapter.ExpandListener() {

            @Override
            public void onExpandChanged(final boolean expanded) {
                // Stores the adapter's expand state so the description and onClick can collapse
                // comments instead of acting.
                commentsEnabled = expanded;
            }
        });
        commentsAdapter.setDeleteListener(new CommentsAdapter.DeleteListener() {

            @Override
            public void onDeleted() {
                // After a delete, both the list and the comment state are reloaded, so the
                // add-comment button can reappear when the user no longer has a comment.
                loadComments();
                loadCommentState();
            }
        });
        commentsAdapter.setEditListener(new CommentsAdapter.EditListener() {

            @Override
            public void onEdit(final CommentEntry item) {
                // The dimming shadow shown here is hidden by onResume 100 ms after this page comes
                // back.
                shadowBg.setVisibility(View.VISIBLE);
                final Intent intent = new Intent(BookDetailActivity.this, AddCommentActivity.class);
                intent.putExtra("AddCommentActivity.bean", item);
                BookDetailActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
            }
        });
        commentList.setAdapter(commentsAdapter);
        recommendGrid = (GridView) findViewById(R.id.grid_recommand);
        recommendAdapter = new GridViewAdapter2(this);
        recommendGrid.setAdapter(recommendAdapter);
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                StatisticsTools.setSPMClick("u7frN", "703", StringUtil.appendEventNo("703", position), null, null);
                // Opens another instance of this activity for the tapped recommendation, passing
                // its product code under the same extra key that onCreate reads.
                final BookSummary item = recommendAdapter.getItemAt(position);
                if (item == null || !isReady) {
                    return;
                }
                final Intent intent = new Intent(BookDetailActivity.this, BookDetailActivity.class);
                intent.putExtra("BookDetailActivity.id", item.getProductCode());
                BookDetailActivity.this.startActivity(intent);
                // block repeated taps until the handler re-enables them
                isReady = false;
                handler.sendEmptyMessageDelayed(1000, 1000L);
            }
        });
        addShelfButton.setOnClickListener(this);
        catalogView.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_simialr).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        // Recommendations are loaded only here, on retry and from the similar-books button, not on
        // every resume.
        loadRecommend();
        // BIND_AUTO_CREATE starts the service if needed. The reply arrives in audioConnection.
        bindService(new Intent(this, AudioService.class), audioConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reports the book to the audio service before calling super, hides the dim shadow after a
     * short delay and reloads every per-user state. The reloads run on each resume, so a purchase
     * or comment made on another screen shows up when the user returns.
     */
    @Override
    protected void onResume() {
        if (audioBinder != null) {
            audioBinder.onProductChanged(bookId);
        }
        super.onResume();
        resumed2 = true;
        // The shadow is shown before the buy, add-comment and edit-comment screens open. It is
        // hidden 100 ms after returning.
        if (shadowBg.getVisibility() == View.VISIBLE) {
            shadowBg.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shadowBg.setVisibility(View.GONE);
                }
            }, 100);
        }
        if (isNetworkAvailable2()) {
            // Reloading the detail also re-runs the price, purchase and share chain that its reply
            // starts.
            loadBookDetail();
            loadZanCount();
            loadShelfState();
            loadComments();
            loadCommentState();
            // The like state needs a logged-in user. The like count is public and is loaded either
            // way.
            if (isLogin2()) {
                loadZanState();
            }
            netErrorLayout.setVisibility(View.GONE);
        } else {
            showNetError();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed2 = false;
    }

    /**
     * Cancels the countdown so no more ticks write to the views, then releases the audio service
     * binding made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        unbindService(audioConnection);
    }

    /**
     * Same loads as onResume, plus recommendations, which onResume does not reload.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();
        if (isNetworkAvailable2()) {
            loadBookDetail();
            loadRecommend();
            loadZanCount();
            loadShelfState();
            loadComments();
            loadCommentState();
            if (isLogin2()) {
                loadZanState();
            }
        } else {
            showNetError();
        }
    }

    /**
     * Drops a leading "e" and left-pads the code with zeros to 18 characters;
     * codes longer than 18 characters yield an empty string.
     */
    public static String padBookId(final String bookId) {
        String realBookId;
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(bookId)) {
            realBookId = "";
        } else {
            realBookId = bookId;
            // Only one leading "e" is removed.
            if (realBookId.startsWith("e")) {
                realBookId = realBookId.substring(1);
            }
            // Worked example: "e12345" becomes "12345", pad is 13, and the result is thirteen
            // zeros followed by "12345", which is 18 characters. An 18-character code gives pad 0
            // and is returned unchanged. A 19-character code gives a negative pad and an empty
            // result.
            final int pad = 18 - realBookId.length();
            if (pad > 0) {
                String temp = "";
                for (int i = 0; i < pad; i++) {
                    temp += "0";
                }
                realBookId = temp + realBookId;
            } else if (pad != 0) {
                realBookId = "";
            }
        }
        return realBookId;
    }

    /**
     * Cuts text longer than 15 characters to its first 14 plus "...". A 20-character name becomes
     * 17 characters. Texts of 15 or fewer characters are returned as they are, and null or empty
     * text gives "".
     */
    private static String ellipsize(final String text) {
        String temp;
        if (TextUtils.isEmpty(text)) {
            temp = "";
        } else {
            if (text.length() > 15) {
                temp = text.substring(0, 14) + "...";
            } else {
                temp = text;
            }
        }
        return temp;
    }

    /**
     * A positive count is formatted by StringUtil into the counted label. Zero or negative counts
     * show the plain like label.
     */
    private void refreshZanText() {
        if (zanCount > 0) {
            zanButton.setText(getString(R.string.txt_dianzan_show, StringUtil.getShowTxtFromInt(zanCount)));
        } else {
            zanButton.setText(getString(R.string.txt_dianzan));
        }
    }

    /**
     * Dispatches each reply by the id set when the task was created. Unknown ids fall through to
     * the default case. super is called first so the base activity sees every reply.
     */
    @Override
    public final void onJsonResult(final SuningJsonTask task, final SuningNetResult result) {
        super.onJsonResult(task, result);

        switch (task.getId()) {
        case 1000: {
            if (result.isSuccess()) {

                // A successful reply switches from the no-book view to the book view even when the
                // parsed book is null. In that case only the price lookup that follows runs.
                noBookBg.setVisibility(View.GONE);
                hasBookBg.setVisibility(View.VISIBLE);
                bookDetail = ((BookDetailTask) task).getBook();

                if (bookDetail != null) {
                    // The same image URL is loaded twice: a blurred, cross-faded copy fills the
                    // header background and a sharp copy fills the cover.
                    com.bumptech.glide.Glide.with(this).load(bookDetail.getImageUrl())
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(100)))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(bookCover);
                    com.bumptech.glide.Glide.with(this).load(bookDetail.getImageUrl()).into(bookImage);
                    copyImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bookDetail.getDescription())) {
                        description.setText(bookDetail.getDescription().trim());
                    }
                    titleTv.setText(bookDetail.getTitle());
                    bookName.setText(bookDetail.getTitle());

                    // The source row is shown only for one fixed supplier code and hidden for all
                    // others.
                    if ("0010157644".equals(bookDetail.getSupplierCode())) {
                        fromView.setVisibility(View.VISIBLE);
                    } else {
                        fromView.setVisibility(View.GONE);
                    }
                    // book type 5 is an audio book
                    if (bookDetail.getBookType() == 5) {
                        charNumber.setVisibility(View.GONE);
                        flagSound.setVisibility(View.VISIBLE);
                        // The labels change to the open texts only when the shared player is
                        // playing and its book id equals this page's id. Otherwise the trial and
                        // play texts are used.
                        if (AudioPlayerController.getInstance().isPlaying()
                                && bookId.equals(AudioPlayerController.getInstance().getBookId())) {
                            freeReadButton.setText("打开试听");
                            bottomReadButton.setText("打开播放");
                        } else {
                            freeReadButton.setText("免费试听");
                            bottomReadButton.setText("立即播放");
                        }
                        // The anchor text is prefixed before ellipsizing, so the prefix counts
                        // toward the 15-character limit.
                        authorView.setText(ellipsize("主播：" + bookDetail.getAnchor()));
                        authorView.setVisibility(View.VISIBLE);
                        bookAuthor.setText(ellipsize(bookDetail.getAuthor()));
                    } else {
                        bookAuthor.setText(bookDetail.getAuthor());
                        authorView.setVisibility(View.GONE);
                        flagSound.setVisibility(View.GONE);
                    }

                    // Type 1 hides the word count. Every other type, audio included, goes through
                    // the word-count and chapter logic below.
                    if (bookDetail.getBookType() == 1) {
                        isVipBook = true;
                        charNumber.setVisibility(View.GONE);
                    } else {
                        String number;
                        // Converts the word count into units of ten thousand. Below 10000, each
                        // band maps to one decimal: 1500 gives "0.1" and 4500 gives "0.4". At
                        // 10000 or more, the integer part is count / 10000 and the decimal is the
                        // thousands digit, with a 0 shown as 1. For example, 123456 gives "12.3"
                        // and 50000 gives "5.1".
                        int bookSize = bookDetail.getWordNums();
                        if (bookSize < 2000) {
                            number = "0.1";
                        } else if (bookSize < 3000) {
                            number = "0.2";
                        } else if (bookSize < 4000) {
                            number = "0.3";
                        } else if (bookSize < 4000) {
                            number = "0.4";
                        } else if (bookSize < 5000) {
                            number = "0.4";
                        } else if (bookSize < 6000) {
                            number = "0.5";
                        } else if (bookSize < 7000) {
                            number = "0.6";
                        } else if (bookSize < 8000) {
                            number = "0.7";
                        } else if (bookSize < 9000) {
                            number = "0.8";
                        } else if (bookSize < 10000) {
                            number = "0.9";
                        } else {
                            number = "" + bookSize / 10000;
                            String afterNumber;
                            String subStart = String.valueOf(bookSize);
                            int length = subStart.length();
                            // length - 4 indexes the thousands digit. It is safe here because this
                            // branch only runs for counts of at least 10000, which have five or
                            // more digits.
                            char tempChar = subStart.charAt(length - 4);
                            if ("0".equals(String.valueOf(tempChar))) {
                                afterNumber = "1";
                            } else {
                                afterNumber = String.valueOf(tempChar);
                            }
                            number = number + "." + afterNumber;
                        }

                        charNumber.setText("共" + number + "万字");
                        // Only type 2 makes the label visible here. Other types keep whatever
                        // visibility they already have, and type 5 was hidden above.
                        if (bookDetail.getBookType() == 2) {
                            charNumber.setVisibility(View.VISIBLE);
                        }

                        // A continue state of 1 shows the latest chapter and a relative update
                        // time in red. Any other state shows the finished label in grey.
                        if (bookDetail.getContinueState() == 1) {
                            String chapterName = bookDetail.getLastChapterTitle();
                            String time = "";
                            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                            try {
                                long lastTime = sim.parse(bookDetail.getUpdateTime()).getTime();
                                SuningLog.e("lastTime", "lastTime:" + lastTime + " now:" + System.currentTimeMillis());
                                // The update time is parsed with the fixed pattern above. diff
                                // starts in seconds and is stepped down to minutes, hours and
                                // days. An age over 30 days leaves the text empty while the view
                                // is still shown. A parse failure shows the chapter name and hides
                                // the update text.
                                long diff = (System.currentTimeMillis() - lastTime) / 1000;
                                // Worked example: an update 3 hours 20 minutes ago gives 12000
                                // seconds. That is 200 minutes, then 3 hours, so the hours-ago
                                // text is shown with 3.
                                if (diff < 60) {
                                    time = "刚刚更新";
                                } else {
                                    diff = diff / 60;
                                    if (diff < 60) {
                                        time = diff + "分钟前更新";
                                    } else {
                                        diff = diff / 60;
                                        if (diff < 24) {
                                            time = diff + "小时前更新";
                                        } else {
                                            int days = (int) (diff / 24);
                                            if (days <= 30) {
                                                time = days + "天前更新";
                                            }
                                        }
                                    }
                                }

                                updateTime.setVisibility(View.VISIBLE);
                                updateTime.setText(time);
                                updateTime.setTextColor(getResources().getColor(R.color.color_e83030));
                                bookChapter.setText(chapterName);
                                bookChapter.setTextColor(getResources().getColor(R.color.color_e83030));
                            } catch (Exception e) {
                                updateTime.setVisibility(View.GONE);
                                bookChapter.setText(chapterName);
                                bookChapter.setTextColor(getResources().getColor(R.color.color_e83030));
                            }
                        } else {
                            if (!TextUtils.isEmpty(bookDetail.getLastChapterTitle())) {
                                bookChapter.setText(bookDetail.getLastChapterTitle());
                            } else {
                                updateTime.setVisibility(View.GONE);
                                if (bookDetail.getBookType() == 5) {
                                    bookChapter.setText(getString(R.string.book_detail_ji_num,
                                            bookDetail.getChapterNums()));
                                } else {
                                    bookChapter.setText(getString(R.string.book_detail_chapter_num,
                                            bookDetail.getChapterNums()));
                                }
                            }
                            // The finished label is shown in both sub-branches, including after
                            // the line above hid the view.
                            updateTime.setVisibility(View.VISIBLE);
                            updateTime.setText(R.string.txt_detail_over);
                            bookChapter.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }

                    // Saves the content key and encryption method under the current user id. This
                    // runs on every successful detail load that has a book.
                    BookDecrypt bookInfo = new BookDecrypt();
                    bookInfo.setCk(bookDetail.getContentKey());
                    bookInfo.setKa(bookDetail.getEncryptionMethod());
                    bookInfo.setProductCode(bookDetail.getProductCode());
                    bookInfo.setBookId(bookDetail.getBookId());
                    bookInfo.setUserId(UserIdProvider.getInstance().getUserId());
                    ResourceManager.getInstance().saveResource(bookInfo);
                }
                // The price request is made only after a successful detail reply, so on failure
                // the bottom bar stays hidden and no purchase check runs.
                loadPriceInfo();
            } else {
                // A failed detail reply shows the no-book view and hides both the buy bar and the
                // read button.
                noBookBg.setVisibility(View.VISIBLE);
                hasBookBg.setVisibility(View.GONE);

                bottomLayout.setVisibility(View.GONE);
                bottomReadButton.setVisibility(View.GONE);
            }

            // Empty when no book was parsed, in which case layer 7 is left unset.
            String bookType = (null == bookDetail) ? "" : bookDetail.getSupplierCode();
            if (!statisticsSent) {
                String partnerPath = SuningApplication.getInstance2().getSource();
                String extendMessage;
                // Adds the application's source to layer 3 only when it is non-empty.
                if (!TextUtils.isEmpty(partnerPath)) {
                    extendMessage = "null/null:src=" + partnerPath;
                } else {
                    extendMessage = "null/null";
                }

                getPageStatisticsData().setPageName(getString(R.string.page_book_detail));
                getPageStatisticsData().setLayer1("10005");
                getPageStatisticsData().setLayer3(extendMessage);
                getPageStatisticsData().setLayer4(getString(R.string.page_book_tag));
                getPageStatisticsData().setLayer5(bookId);
                if (!TextUtils.isEmpty(bookType)) {
                    getPageStatisticsData().setLayer7(bookType);
                }
                // The city name is cleared along with the page statistics.
                SuningApplication.getInstance2().setCityName("");
                statisticsSent = true;
            }
            break;
        }
        case 1001: {
            if (result.isSuccess()) {
                // A matched reply counts as added: it shows the success toast and the added icon.
                // An unmatched reply only resets the text.
                onShelf = ((ProductCheckTask) task).isMatched();
                if (onShelf) {
                    showToast(R.string.add_shelf_success);
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_add_really);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    addShelfButton.setCompoundDrawables(rightDraw, null, null, null);
                    addShelfButton.setText(getString(R.string.book_detail_added_shelf));
                } else {
                    addShelfButton.setText(getString(R.string.book_detail_add_shelf));
                }
                // Records the book in the local shelf under the current user with the ADD action.
                // This runs whether or not the server matched.
                BookManager2.getInstance().resolveBook(bookDetail, UserIdProvider.getInstance().getUserId(),
                        Book.SyncAction.ADD, bought);
            }
            break;
        }
        case 1002:
            if (result.isSuccess()) {
                // Both branches set the icon and text, so an earlier shelf state shown on the
                // button is always replaced by this reply.
                onShelf = ((ShelfStateTask) task).isOnShelf();
                if (onShelf) {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_add_really);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    addShelfButton.setCompoundDrawables(rightDraw, null, null, null);
                    addShelfButton.setText(getString(R.string.book_detail_added_shelf));
                } else {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_add);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    addShelfButton.setCompoundDrawables(rightDraw, null, null, null);
                    addShelfButton.setText(getString(R.string.book_detail_add_shelf));
                }
            }
            break;
        case 1003:
            if (result.isSuccess()) {
                // Updates the like icon only. The count comes separately from reply 1010.
                zanned = ((ZanStateTask) task).isZanned();
                if (zanned) {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan_on);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                } else {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                }
            }
            break;
        case 1004:
            if (result.isSuccess()) {
                // A matched like raises the local count by one, so the label changes without
                // another count request.
                zanned = ((ProductCheckTask2) task).isMatched();
                if (zanned) {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan_on);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                    zanCount = zanCount + 1;
                    refreshZanText();
                } else {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                }
            }
            break;
        case 1005:
            if (result.isSuccess()) {
                // A false flag here turns the like icon off and lowers the count by one. A true
                // flag keeps the like on.
                zanned = ((CheckPurchaseTask) task).isNotPurchased();
                if (zanned) {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan_on);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                } else {
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_zan);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    zanButton.setCompoundDrawables(rightDraw, null, null, null);
                    zanCount = zanCount - 1;
                    refreshZanText();
                }
            }
            break;
        case 1006:
            if (result.isSuccess()) {
                bookPriceInfo = ((ProductInfoTask2) task).getProduct();
                // The promotion type is copied onto the book, so that opening the reader from a
                // finished download passes it on.
                if (bookDetail != null) {
                    bookDetail.setPromotionType(bookPriceInfo.getData().getPromotionType());
                }
                if (bookPriceInfo.getData().getPromotionType() > 0) {
                    // A promotion with no remaining time hides the time row. Only a positive
                    // remaining time, in seconds, starts a countdown.
                    if (bookPriceInfo.getData().getRestTime() == 0) {
                        showTimeView.setVisibility(View.INVISIBLE);
                    } else {
                        showTimeView.setVisibility(View.VISIBLE);
                        long remainingTime = bookPriceInfo.getData().getRestTime();
                        if (remainingTime > 0) {
                            if (countdownLayout != null) {
                                countdownLayout.setVisibility(View.VISIBLE);
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // The timer runs for the remaining seconds plus one extra second, in
                            // milliseconds.
                            countDownTimer = new CountdownTimer(remainingTime * 1000 + 1000) {

                                @Override
                                public void onTick(final long millisUntilFinished) {
                                    // Splits the remaining seconds into fields. For example, 90061
                                    // s gives 1 day, 1 hour, 1 minute and 1 second, shown as 01,
                                    // 01, 01 and 01. The null checks let the callback return
                                    // without touching views.
                                    int totalSecond = (int) (millisUntilFinished / 1000);
                                    seconds = totalSecond % 60;
                                    minutes = totalSecond / 60 % 60;
                                    hours = totalSecond / 60 / 60 % 24;
                                    days = totalSecond / 60 / 60 / 24;
                                    if (hourView == null || minuteView == null || secondView == null
                                            || dayView == null) {
                                        return;
                                    }
                                    hourView.setText(twoDigits(hours));
                                    minuteView.setText(twoDigits(minutes));
                                    secondView.setText(twoDigits(seconds));
                                    dayView.setText(twoDigits(days));
                                }

                                @Override
                                public void onFinish() {
                                    // The finish callback shows all four fields as 00.
                                    seconds = 0;
                                    minutes = 0;
                                    hours = 0;
                                    days = 0;
                                    if (hourView == null || minuteView == null || secondView == null
                                            || dayView == null) {
                                        return;
                                    }
                                    hourView.setText(twoDigits(hours));
                                    minuteView.setText(twoDigits(minutes));
                                    secondView.setText(twoDigits(seconds));
                                    dayView.setText(twoDigits(days));
                                }
                            }.start();
                        } else {
                            // A negative remaining time hides the countdown and requests the price
                            // again.
                            if (countdownLayout != null) {
                                countdownLayout.setVisibility(View.INVISIBLE);
                            }
                            loadPriceInfo();
                        }
                        // Type 2 marks the book free and bought and shows the read button. Type 1
                        // only sets the special-price title.
                        if (bookPriceInfo.getData().getPromotionType() == 2) {
                            bookActivityTitle.setText(getString(R.string.book_detail_free));
                            // a free promotion lets the book be read right away
                            bottomLayout.setVisibility(View.GONE);
                            bottomReadButton.setVisibility(View.VISIBLE);
                            bought = true;
                            isFree = true;
                        } else if (bookPriceInfo.getData().getPromotionType() == 1) {
                            bookActivityTitle.setText(getString(R.string.book_detail_tejia));
                        }
                    }
                } else {
                    // With no promotion, the time row is hidden and any running countdown is
                    // cancelled. A list price of 0 marks the book free and bought.
                    showTimeView.setVisibility(View.INVISIBLE);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (bookPriceInfo.getData().getPrice() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        bottomReadButton.setVisibility(View.VISIBLE);
                        bought = true;
                        isFree = true;
                    }
                }

                // pricingMode only selects the unit text after the number: 1 and 3 have their own
                // units, and every other value uses a shared default. For types 1 and 3 a
                // insPrice of zero also shows as free; the default branch checks only the
                // promotional price.
                if (bookPriceInfo.getData().getPricingMode() == 1) {
                    realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian_qianzi));
                    if (bookPriceInfo.getData().getPromotionPrice() == 0
                            || bookPriceInfo.getData().getInsPrice() == 0) {
                        lastPrice.setText(getString(R.string.txt_free));
                        lastPrice.setVisibility(View.VISIBLE);
                        isFree = true;
                    } else {
                        lastPrice.setText(bookPriceInfo.getData().getPromotionPrice()
                                + getString(R.string.txt_yidian_qianzi));
                        lastPrice.setVisibility(View.VISIBLE);
                    }
                } else if (bookPriceInfo.getData().getPricingMode() == 3) {
                    realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian_ji));
                    if (bookPriceInfo.getData().getPromotionPrice() == 0
                            || bookPriceInfo.getData().getInsPrice() == 0) {
                        lastPrice.setText(getString(R.string.txt_free));
                        lastPrice.setVisibility(View.VISIBLE);
                        isFree = true;
                    } else {
                        lastPrice.setText(bookPriceInfo.getData().getPromotionPrice() + getString(R.string.txt_yidian_ji));
                        lastPrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian));
                    if (bookPriceInfo.getData().getPromotionPrice() == 0) {
                        lastPrice.setText(getString(R.string.txt_free));
                        lastPrice.setVisibility(View.VISIBLE);
                        isFree = true;
                    } else {
                        lastPrice.setText(bookPriceInfo.getData().getPromotionPrice() + getString(R.string.txt_yidian));
                        lastPrice.setVisibility(View.VISIBLE);
                    }
                }
                // The strike-through is restored on every reply, because an earlier reply may have
                // cleared it with an equal promotional price.
                realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // A list price of 0 hides the struck price and shows the free text in lastPrice.
                if (bookPriceInfo.getData().getPrice() == 0) {
                    realPrice.setVisibility(View.GONE);
                    lastPrice.setText(getString(R.string.txt_free));
                    lastPrice.setVisibility(View.VISIBLE);
                    isFree = true;
                } else {
                    realPrice.setVisibility(View.VISIBLE);
                }
                // When the promotional price equals the list price, no discount is shown:
                // lastPrice is hidden and the strike is removed. For example, 300 and 300 show the
                // list price unstruck. If both are 0, realPrice is made visible again with the
                // free text.
                if (bookPriceInfo.getData().getPromotionPrice() == bookPriceInfo.getData().getPrice()) {
                    lastPrice.setVisibility(View.GONE);
                    realPrice.getPaint().setFlags(0);
                    if (bookPriceInfo.getData().getPrice() == 0) {
                        realPrice.setVisibility(View.VISIBLE);
                        realPrice.setText(getString(R.string.txt_free));
                        isFree = true;
                    }
                }

                // A positive userType picks the badge: 1 shows the super badge and any other
                // positive level the VIP badge. The badge is visible only while insPrice is
                // below the list price.
                if (bookPriceInfo.getData().getUserType() > 0) {
                    if (bookPriceInfo.getData().getUserType() == 1) {
                        vipFlag.setImageResource(R.drawable.flag_super);
                    } else {
                        vipFlag.setImageResource(R.drawable.flag_vip);
                    }
                    if (bookPriceInfo.getData().getInsPrice() < bookPriceInfo.getData().getPrice()) {
                        vipFlag.setVisibility(View.VISIBLE);
                    } else {
                        vipFlag.setVisibility(View.INVISIBLE);
                    }
                    // When insPrice is non-negative and below the promotional price, it
                    // replaces the promotional price in lastPrice, using the same unit as the list
                    // price. The list price is struck through again, and an insPrice of zero
                    // shows as free.
                    if (bookPriceInfo.getData().getInsPrice() >= 0
                            && bookPriceInfo.getData().getInsPrice() < bookPriceInfo.getData().getPromotionPrice()) {
                        // The strike and both price views are re-enabled, because the equal-price
                        // step above may have hidden or cleared them.
                        realPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        realPrice.setVisibility(View.VISIBLE);
                        lastPrice.setVisibility(View.VISIBLE);

                        if (bookPriceInfo.getData().getPricingMode() == 1) {
                            realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian_qianzi));
                            lastPrice.setText(bookPriceInfo.getData().getInsPrice()
                                    + getString(R.string.txt_yidian_qianzi));
                        } else if (bookPriceInfo.getData().getPricingMode() == 3) {
                            realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian_ji));
                            lastPrice.setText(bookPriceInfo.getData().getInsPrice()
                                    + getString(R.string.txt_yidian_ji));
                            lastPrice.setVisibility(View.VISIBLE);
                        } else {
                            realPrice.setText(bookPriceInfo.getData().getPrice() + getString(R.string.txt_yidian));
                            lastPrice.setText(bookPriceInfo.getData().getInsPrice() + getString(R.string.txt_yidian));
                            lastPrice.setVisibility(View.VISIBLE);
                        }
                        if (bookPriceInfo.getData().getInsPrice() == 0) {
                            lastPrice.setText(getString(R.string.txt_free));
                            lastPrice.setVisibility(View.VISIBLE);
                            isFree = true;
                        }
                    }
                    // With a VIP level, an insPrice of zero marks the book as bought and
                    // switches the bottom bar to the read button.
                    if (bookPriceInfo.getData().getInsPrice() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        bottomReadButton.setVisibility(View.VISIBLE);
                        bought = true;
                    }
                } else {
                    vipFlag.setVisibility(View.INVISIBLE);
                }
                // A page that is neither free nor bought goes on to the purchase check. Otherwise
                // the buy bar is replaced by the read button.
                if (!isFree && !bought) {
                    loadPurchaseState();
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    bottomReadButton.setVisibility(View.VISIBLE);
                }
            }
            break;
        case 1007: {
            // Scrolls to the top on every purchase reply, even a failed one.
            scrollView.smoothScrollTo(0, 0);
            if (result.isSuccess()) {
                // A book that is not bought goes on to the free-share state, which picks the final
                // bottom bar.
                bought = ((ProductCheckTask3) task).isAvailable();
                if (!bought) {
                    loadFreeShareState();
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    bottomReadButton.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
        case 1009:
            if (result.isSuccess()) {
                final ProductListResponse entry = ((ProductDetailTask) task).getResult();
                // A missing or empty list shows the no-recommendation text. The return leaves
                // onJsonResult, which has nothing after the switch.
                if (entry == null || entry.getData() == null || entry.getData().size() <= 0) {
                    recommendView.setVisibility(View.GONE);
                    noRecommend.setVisibility(View.VISIBLE);
                    return;
                }
                final List<BookSummary> books = new ArrayList<BookSummary>();
                for (ProductInfo item : entry.getData()) {
                    final BookSummary entity = new BookSummary();
                    entity.setUrl(item.getExtenalFileds().getImageUrl());
                    entity.setName(item.getCatentdesc());
                    entity.setProductCode(item.getPartnumber());

                    // Keeps at most the first six products.
                    if (books.size() < 6) {
                        books.add(entity);
                    } else {
                        break;
                    }
                }
                recommendAdapter.setData(books);
                recommendView.setVisibility(View.VISIBLE);
                noRecommend.setVisibility(View.GONE);
            } else {
                recommendView.setVisibility(View.GONE);
                noRecommend.setVisibility(View.VISIBLE);
            }
            break;
        case 1010:
            if (result.isSuccess()) {
                final LikeListResponse likes = ((ProductListTask) task).getProductList();
                if (likes != null && likes.getData() != null && likes.getData().size() > 0) {
                    // The like count is taken from the first list element only.
                    zanCount = ((LikeListResponse.LikeItem) likes.getData().get(0)).getLikeCnt();
                    refreshZanText();
                }
            }
            break;
        case 1011:
            if (result.isSuccess()) {
                isShareActive = ((FreeShareStateTask) task).isShareActive();
                // The buy buttons are restyled before the branch, so the free-share button's
                // visibility matches the reply.
                updateBuyButtons();
                if (isShareActive) {
                    // An active share campaign fetches the share spec as 1013, and that reply
                    // shows the buy bar. An inactive one shows the buy bar directly.
                    final ProductSpecTask task2 = new ProductSpecTask(bookId);
                    task2.setId(1013);
                    task2.setLoadingType(1);
                    executeTask(task2);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomReadButton.setVisibility(View.GONE);
                }
            }
            break;
        case 1012:
            // The share reply re-checks the purchase whether it succeeded or not, so a share that
            // unlocks the book can switch to the read button.
            loadPurchaseState();
            break;
        case 1013: {
            if (result.isSuccess()) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomReadButton.setVisibility(View.GONE);
                final ShareInfo2 entry = ((ProductSpecTask) task).getProductSpec();
                // The free-share button text comes from the spec's first extra field.
                freeShareButton.setText(entry.getExtOne());
                // pre-fetch the share images
                SuningFunctionUtils.downloadImage(this, entry.getImageUrl(), new ImageView(this));
                SuningFunctionUtils.downloadImage(this, entry.getLogoUrl(), new ImageView(this));
                SuningFunctionUtils.downloadImage(this, entry.getBottomUrl(), new ImageView(this));
            }
            break;
        }
        case 1014:
            if (result.isSuccess()) {
                final CommentListResponse comments = ((PagedBookListTask2) task).parseResult();
                // An empty or missing list shows the no-comment text.
                if (comments == null || comments.getData() == null || comments.getData().size() == 0) {
                    noComment.setVisibility(View.VISIBLE);
                    commentInfo.setVisibility(View.GONE);
                } else {
                    noComment.setVisibility(View.GONE);
                    commentInfo.setVisibility(View.VISIBLE);
                    // The all-comments button and its divider appear only when the server returned
                    // more than three comments. The list below shows at most three.
                    if (comments.getData().size() <= 3) {
                        btnAllComment.setVisibility(View.GONE);
                        divider6.setVisibility(View.GONE);
                    } else {
                        btnAllComment.setVisibility(View.VISIBLE);
                        divider6.setVisibility(View.VISIBLE);
                    }
                    final List<CommentEntry> commentss = new ArrayList<CommentEntry>();
                    for (CommentListResponse.CommentItem item : comments.getData()) {
                        final CommentEntry entity = new CommentEntry();
                        entity.setComment(item.getContent());
                        entity.setHead(item.getUserInfoDto().getFaceUrl());
                        entity.setName(item.getUserInfoDto().getNick());
                        entity.setStar(item.getStar());
                        entity.setTime(item.getUpdateTime());
                        entity.setCustno(item.getCustno());
                        entity.setCommentId(item.getCommentId());
                        entity.setUpdateTimeStamp(item.getUpdateTimeStamp());
                        if (commentss.size() < 3) {
                            commentss.add(entity);
                        } else {
                            break;
                        }
                    }
                    commentsAdapter.setComments(commentss);
                }
            } else {
                noComment.setVisibility(View.VISIBLE);
                commentInfo.setVisibility(View.GONE);
            }
            break;
        case 1015:
            if (result.isSuccess()) {
                // A reply that the user has already commented hides the add-comment button; any
                // other reply shows it.
                addCommentButton.setVisibility(View.GONE);
            } else {
                addCommentButton.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Pads single-digit values with a leading zero: 7 gives "07" and 12 gives "12". Values with
     * three or more digits, such as 100 days, are kept as they are.
     */
    private static String twoDigits(final int num) {
        final String text = String.valueOf(num);
        return text.length() == 1 ? "0" + text : text;
    }

    /**
     * With an active share campaign, the free-share button is shown and the buy button takes a
     * secondary style. Otherwise the free-share button is hidden and buy keeps its primary style.
     */
    public final void updateBuyButtons() {
        if (isShareActive) {
            freeShareButton.setVisibility(View.VISIBLE);
            btnBuy.setBackgroundResource(R.drawable.shape_free_read);
            btnBuy.setTextColor(getResources().getColor(R.color.color_444444));
        } else {
            freeShareButton.setVisibility(View.GONE);
            btnBuy.setBackgroundResource(R.drawable.shape_buy_now);
            btnBuy.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    public void onClick(final View v) {
        // Any click while comments are expanded only collapses them. The user has to click again
        // to trigger the button.
        if (commentsAdapter != null && commentsEnabled) {
            commentsAdapter.collapseAll();
        } else {
            switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_book_shelf:
                StatisticsTools.setSPMClick("u7frN", "701", "70101", null, null);
                // The 99-book limit is checked before onShelf. For example, with 99 books on the
                // shelf, the full toast appears even when this book is already there.
                List<Book> shelfBooks = BookManager2.getInstance().getShelfBooks(UserIdProvider.getInstance().getUserId());
                // an empty shelf comes back as null
                long count = shelfBooks == null ? 0 : shelfBooks.size();
                if (count >= 99) {
                    showToast(R.string.bookshelf_full_tip);
                    break;
                }
                // Logged-in users go through the server (1001). Guests are added locally and
                // updated at once.
                if (!onShelf) {
                    if (isLogin2()) {
                        if (bookDetail != null) {
                            ProductCheckTask task = new ProductCheckTask(bookDetail.getProductCode());
                            task.setId(1001);
                            task.setLoadingType(1);
                            executeTask(task);
                        }
                    } else {
                        if (bookDetail != null) {
                            // guests keep the book on the local shelf under user id "-1"
                            if (BookManager2.getInstance().resolveBook(bookDetail, "-1", Book.SyncAction.ADD,
                                    bought) != null) {
                                onShelf = true;
                                showToast(R.string.add_shelf_success);
                                final Drawable rightDraw = getResources().getDrawable(
                                        R.drawable.btn_book_detail_add_really);
                                rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                                addShelfButton.setCompoundDrawables(rightDraw, null, null, null);
                                addShelfButton.setText(getString(R.string.book_detail_added_shelf));
                            } else {
                                showToast(R.string.add_shelf_failed);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_zan:
                StatisticsTools.setSPMClick("u7frN", "701", "70102", null, null);
                // While logged out, tapping like asks for login and tapping unlike does nothing.
                if (!zanned) {
                    if (isLogin2()) {
                        final ProductCheckTask2 task = new ProductCheckTask2(bookId);
                        task.setId(1004);
                        task.setLoadingType(1);
                        executeTask(task);
                    } else {
                        login2();
                    }
                } else {
                    if (isLogin2()) {
                        final CheckPurchaseTask task = new CheckPurchaseTask(bookId);
                        task.setId(1005);
                        task.setLoadingType(1);
                        executeTask(task);
                    }
                }
                break;
            case R.id.btn_share:
                StatisticsTools.setSPMClick("u7frN", "701", "70103", null, null);
                // Needs a loaded book. The share screen is started with request code 1000 and
                // receives the shareUrl built in onCreate.
                if (bookDetail != null) {
                    final Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("title", bookDetail.getTitle());
                    intent.putExtra("content", bookDetail.getDescription());
                    intent.putExtra("imgUrl", bookDetail.getImageUrl());
                    intent.putExtra("webpageUrl", shareUrl);
                    intent.putExtra("id", bookId);
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.bg_catalog:
                StatisticsTools.setSPMClick("u7frN", "702", "70201", null, null);
                if (bookDetail != null) {
                    // Audio books open the audio catalog with the free flag only. Other books open
                    // the text catalog with the chapter data, the book and both flags.
                    if (bookDetail.getBookType() == 5) {
                        Intent intent = new Intent(this, AudioCatalogActivity.class);
                        intent.putExtra("book.id", bookId);
                        intent.putExtra("book.is.free", isFree);
                        startActivity(intent);
                        return;
                    }
                    final Intent intent = new Intent(this, BookCatalogActivity.class);
                    intent.putExtra("book.chapters", bookDetail.getChapterNums());
                    intent.putExtra("book.id", bookId);
                    intent.putExtra("lastFreeChapter", bookDetail.getLastFreeChapter());
                    intent.putExtra("book.detail", bookDetail);
                    intent.putExtra("book.is.buy", bought);
                    intent.putExtra("book.is.free", isFree);
                    startActivity(intent);
                }
                break;
            case R.id.btn_add_comment:
                // Only logged-in users can comment. Others are sent to login.
                if (isLogin2()) {
                    shadowBg.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(BookDetailActivity.this, AddCommentActivity.class);
                    intent.putExtra("productCode", bookId);
                    BookDetailActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.anim_bottom_in, 0);
                } else {
                    login2();
                }
                break;
            case R.id.btn_all_comment:
                if (bookDetail != null) {
                    Intent intent = new Intent(this, CommentListActivity.class);
                    intent.putExtra("bean", bookDetail);
                    startActivity(intent);
                }
                break;
            case R.id.btn_simialr:
                StatisticsTools.setSPMClick("u7frN", "703", "70307", null, null);
                // Reloads recommendations for the same bookId.
                loadRecommend();
                break;
            case R.id.free_read_tv:
                StatisticsTools.setSPMClick("u7frN", "704", "70401", null, null);
                // Audio books are fetched with the TRIAL action. Text books start a trial read
                // whose download URL is kept in downloadPath, so a later DownloadEvent can be
                // matched to this page.
                if (bookDetail != null) {
                    if (bookDetail.getBookType() == 5) {
                        BookManager2.getInstance().fetchAndAddBook(this, bookId, -1, Book.SyncAction.TRIAL, false);
                    } else {
                        BookManager2.getInstance().startTrialRead(this, bookDetail, bought,
                                new BookManager2.DownloadUrlCallback() {

                                    @Override
                                    public void onUrlReady(final String url) {
                                        downloadPath = url;
                                    }
                                });
                    }
                }
                break;
            case R.id.btn_buy:
                StatisticsTools.setSPMClick("u7frN", "704", "70402", null, null);
                // Needs a login and a network connection. The shadow shown here is cleared by
                // onResume on return.
                if (isLogin2()) {
                    if (isNetworkAvailable2()) {
                        shadowBg.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(this, BuyBookActivity.class);
                        intent.putExtra("buy.productCode", bookId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_bottom_in, 0);
                    } else {
                        SuningToast.showMessage(getApplicationContext(), R.string.network_withoutnet);
                    }
                } else {
                    login2();
                }
                break;
            case R.id.free_share:
                StatisticsTools.setSPMClick("u7frN", "704", "70404", null, null);
                // These two tasks run through execute() with their own result listeners and no id,
                // so their replies are handled here and not in onJsonResult.
                if (isLogin2()) {
                    final FreeShareStateTask task = new FreeShareStateTask(bookId);
                    task.setLoadingType(0);
                    task.setOnResultListener(new SuningNetTask.OnResultListener() {

                        @Override
                        public <T> void onResult(final SuningNetTask<T> task, final SuningNetResult result) {
                            if (result.isSuccess()) {
                                isShareActive = ((FreeShareStateTask) task).isShareActive();
                                // When the campaign is active, the spec supplies the share target,
                                // texts and images for the zero-share screen, started with request
                                // code 1001. A null spec opens nothing.
                                if (isShareActive) {
                                    final ProductSpecTask task2 = new ProductSpecTask(bookId);
                                    task2.setLoadingType(1);
                                    task2.setOnResultListener(new SuningNetTask.OnResultListener() {

                                        @Override
                                        public <T> void onResult(final SuningNetTask<T> task, final SuningNetResult result) {
                                            if (result.isSuccess()) {
                                                final ShareInfo2 entry = ((ProductSpecTask) task)
                                                        .getProductSpec();
                                                if (entry != null) {
                                                    Intent intent = new Intent(BookDetailActivity.this,
                                                            ZoreShareActivity.class);
                                                    intent.putExtra("title", bookDetail.getTitle());
                                                    intent.putExtra("content", bookDetail.getDescription());
                                                    intent.putExtra("imgUrl", bookDetail.getImageUrl());
                                                    intent.putExtra("webpageUrl", entry.getTargetUrl() + bookId);
                                                    intent.putExtra("id", bookId);
                                                    intent.putExtra("share.title", entry.getTitle());
                                                    intent.putExtra("share.sub.title", entry.getSubtitle());
                                                    intent.putExtra("book.des", entry.getExtTwo());
                                                    intent.putExtra("img.bg", entry.getImageUrl());
                                                    intent.putExtra("img.logo", entry.getLogoUrl());
                                                    if (!TextUtils.isEmpty(entry.getBottomUrl())) {
                                                        intent.putExtra("img.bottom", entry.getBottomUrl());
                                                    }
                                                    intent.putExtra("book.name", bookDetail.getTitle());
                                                    // The original-price text is read from realPrice as
                                                    // the last price reply left it.
                                                    intent.putExtra("book.price", "原价:"
                                                            + realPrice.getText().toString());
                                                    startActivityForResult(intent, 1001);
                                                }
                                            }
                                        }
                                    });
                                    task2.execute();
                                } else {
                                    showToast((CharSequence) "活动已过期");
                                }

                                // Runs after either branch, so the buttons match the state just
                                // fetched.
                                updateBuyButtons();
                            }
                        }
                    });
                    task.execute();
                } else {
                    login2();
                }
                break;
            case R.id.bg_bottom_read:
                StatisticsTools.setSPMClick("u7frN", "704", "70403", null, null);
                if (bookDetail != null) {
                    // Logged-in users read right away, with bought passed as true. Guests log in
                    // first, and the listener starts the same action only when it receives 1.
                    if (isLogin2()) {
                        if (bookDetail.getBookType() == 5) {
                            BookManager2.getInstance().fetchAndAddBook(this, bookId, -1, Book.SyncAction.TRIAL, false);
                            return;
                        }

                        BookManager2.getInstance().startTrialRead(this, bookDetail, true,
                                new BookManager2.DownloadUrlCallback() {

                                    @Override
                                    public void onUrlReady(final String url) {
                                        downloadPath = url;
                                    }
                                });
                    } else {
                        login3(new LoginListener() {

                            @Override
                            public void onLoginResult(final int error) {
                                if (error == 1) {
                                    if (bookDetail.getBookType() == 5) {
                                        BookManager2.getInstance().fetchAndAddBook(BookDetailActivity.this,
                                                bookId, -1,
                                                Book.SyncAction.TRIAL, false);
                                    } else {
                                        BookManager2.getInstance().startTrialRead(BookDetailActivity.this,
                                                bookDetail, true, new BookManager2.DownloadUrlCallback() {

                                                    @Override
                                                    public void onUrlReady(final String url) {
                                                        downloadPath = url;
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Handles download progress for this book only after it counts as bought. The progress text
     * must contain bookId, and the percentage is parsed from the event's save-path field. A value
     * between 0 and 100 shows the progress bar in place of both bottom controls. Exactly 100
     * restores the read button. Other values, and text that does not parse, change nothing.
     */
    public void onSuningEvent(final DownloadProgressEvent event) {
        if (!bought) {
            return;
        }

        if (!TextUtils.isEmpty(event.getProgressText()) && event.getProgressText().contains(bookId)) {
            try {
                final double progress = Double.parseDouble(event.getSavePath());
                if (progress > 0 && progress < 100) {
                    bottomLayout.setVisibility(View.GONE);
                    bottomReadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) progress);
                } else if (progress == 100) {
                    bottomReadButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    bought = true;
                }
            } catch (final Exception e) {}
        }
    }

    /**
     * When a share event names this book, it sends the share task (1012), whose reply re-checks
     * the purchase, and fetches the book detail for the current user with the ADD action.
     */
    public void onSuningEvent(final ShareEvent event) {
        if (event != null && event.getContent().equals(bookId)) {
            final ShareTask task = new ShareTask(bookId);
            task.setId(1012);
            task.setLoadingType(1);
            executeTask(task);

            BookManager2.getInstance().fetchBookDetail(bookId, UserIdProvider.getInstance().getUserId(),
                    Book.SyncAction.ADD);
        }
    }

    /**
     * Acts only while resumed, and only for downloads whose path equals downloadPath and whose
     * product code equals bookId. Statuses 0 and 3 show the loading view. Status 5 hides it and
     * opens the reader; other statuses are ignored.
     */
    public void onSuningEvent(final DownloadEvent event) {
        if (!resumed2 || event == null) {
            return;
        }
        final DownloadInfo info = event.getInfo();
        if (info != null) {
            if (info.getDownloadpath().equals(downloadPath) && info.getProdectCode().equals(bookId)) {
                if (info.getStatus() == 0) {
                    showLoading();
                } else if (info.getStatus() == 3) {
                    showLoading();
                } else if (info.getStatus() == 5) {
                    // download finished: open the trial copy in the reader
                    dismissLoading();
                    // Reuses the shelf record for the current user when there is one. Otherwise a
                    // trial book record is built from the download info and the loaded detail.
                    Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(),
                            bookDetail.getProductCode());
                    if (book == null) {
                        book = new Book(info.getFileName(), info.getFiledir() + "/" + info.getFileName());
                        book.setProductCode(bookDetail.getProductCode());
                        book.setDownloadUrl(info.getDownloadpath());
                        book.setUserId(UserIdProvider.getInstance().getUserId());
                        book.setReadProgress(0);
                        book.setLastFreeChapterNo(bookDetail.getLastFreeChapter());
                        book.setActionFlag(Book.SyncAction.TRIAL.value);
                        book.setAuthor(bookDetail.getAuthor());
                        book.setCoverUrl(bookDetail.getImageUrl());
                        book.setTitle(bookDetail.getTitle());
                        book.setBookType(bookDetail.getBookType());
                        book.setReadTime(System.currentTimeMillis());
                        book.setChaptersNumber(bookDetail.getChapterNums());
                        book.setBookType(bookDetail.getFileType());
                    }
                    // The promotion type copied from the price reply is set on the book, whether
                    // it was found or built.
                    book.setPromotionType(bookDetail.getPromotionType());
                    BookManager2.getInstance().openReader(this, book, -1, false);
                }
            }
        }
    }

    /**
     * Guests always see the add-comment button. For logged-in users, reply 1015 decides.
     */
    final void loadCommentState() {
        if (isLogin2()) {
            final ProductFlagTask task = new ProductFlagTask(bookId);
            task.setId(1015);
            task.setLoadingType(0);
            executeTask(task);
        } else {
            addCommentButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The refresh counter from onCreate goes with every comment request.
     */
    final void loadComments() {
        final PagedBookListTask2 task = new PagedBookListTask2(bookId, refreshHelper);
        task.setId(1014);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * The recommendations reply is 1009. The background loads run with loading type 0, and the
     * detail, price and share-state loads use 1.
     */
    private void loadRecommend() {
        final ProductDetailTask task = new ProductDetailTask(bookId);
        task.setId(1009);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Its reply (1000) starts the price, purchase and share chain.
     */
    private void loadBookDetail() {
        final BookDetailTask task = new BookDetailTask(bookId);
        task.setId(1000);
        task.setLoadingType(1);
        executeTask(task);
    }

    /**
     * Called after a successful detail reply, and again when a promotion reports a negative
     * remaining time.
     */
    private void loadPriceInfo() {
        final ProductInfoTask2 task = new ProductInfoTask2(bookId);
        task.setId(1006);
        task.setLoadingType(1);
        executeTask(task);
    }

    /**
     * Reached when the purchase check says the book is not bought, or from loadPurchaseState for
     * guests.
     */
    private void loadFreeShareState() {
        final FreeShareStateTask task = new FreeShareStateTask(bookId);
        task.setId(1011);
        task.setLoadingType(1);
        executeTask(task);
    }

    private void loadZanCount() {
        final ProductListTask task = new ProductListTask(bookId);
        task.setId(1010);
        task.setLoadingType(0);
        executeTask(task);
    }

    /**
     * Does nothing once onShelf is true. It first looks in the local shelf: a record with the ADD
     * action marks the book as shelved without a request. Otherwise, logged-in users ask the
     * server (1002).
     */
    private void loadShelfState() {
        if (!onShelf) {
            if (!onShelf) {
                // The local lookup uses the padded bookId as the product code.
                Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(),
                        bookId);
                if (book != null && book.getActionFlag() == Book.SyncAction.ADD.value) {
                    onShelf = true;
                    final Drawable rightDraw = getResources().getDrawable(R.drawable.btn_book_detail_add_really);
                    rightDraw.setBounds(0, 0, rightDraw.getMinimumWidth(), rightDraw.getMinimumHeight());
                    addShelfButton.setCompoundDrawables(rightDraw, null, null, null);
                    addShelfButton.setText(getString(R.string.book_detail_added_shelf));
                    return;
                }
            }
            if (isLogin2()) {
                final ShelfStateTask task = new ShelfStateTask(bookId);
                task.setId(1002);
                task.setLoadingType(0);
                executeTask(task);
            }
        }
    }

    /**
     * Sends the like-state request (1003) only when logged in. The reply sets zanned and the icon.
     */
    private void loadZanState() {
        if (isLogin2()) {
            final ZanStateTask task = new ZanStateTask(bookId);
            task.setId(1003);
            task.setLoadingType(0);
            executeTask(task);
        }
    }

    /**
     * Logged-in users get a purchase check (1007). Guests skip it, fetch the free-share state and
     * are shown the buy bar at once.
     */
    private void loadPurchaseState() {
        if (isLogin2()) {
            final ProductCheckTask3 task = new ProductCheckTask3(bookId);
            task.setId(1007);
            task.setLoadingType(0);
            executeTask(task);
        } else {
            loadFreeShareState();
            bottomReadButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

}
