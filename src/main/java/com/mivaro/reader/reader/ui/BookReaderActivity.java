/*
 * Runs the book reading screen. It finds the book from the intent extras or a file URI, builds a
 * reader through ReaderFactory, and gives that reader, the page widget and the controller view to
 * a PageReader, which drives paging. The uiHandler handles all timed work: it finishes controller
 * setup 500 ms after creation, saves reading time every minute while the user is active, stops
 * that counting after about three minutes without a refresh, and shows reading-length and
 * late-night reminders. Network responses arrive in onJsonResult, keyed by task id, and cover
 * purchase status, adding to the shelf, read-time reporting and paged digest-mark sync. The back
 * path may offer to add a trial book to the shelf before the screen exits.
 */
package com.mivaro.reader.reader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.reader.PageReader;
import com.mivaro.mobile.subook.core.reader.VoiceController;
import com.mivaro.mobile.subook.core.reader2.BaseBookReader;
import com.mivaro.mobile.subook.core.reader2.ReaderFactory;
import com.mivaro.mobile.subook.core.service.Refreshable;
import com.mivaro.mobile.subook.core.view.ControllerView;
import com.mivaro.mobile.subook.core.view.PageWidget;
import com.mivaro.mobile.subook.core.view.ZoomImageView;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ErrorReporter;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ToastUtil2;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.bookmanager.BackgroundSync;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.BookmarkManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.home.task.ProductCheckTask3;
import com.mivaro.reader.home.task.ProductInfoTask2;
import com.mivaro.reader.home.event.StartIntoBuyEvent;
import com.mivaro.reader.home.event.UserLoginEvent;
import com.mivaro.reader.reader.task.BookshelfPageTask;
import com.mivaro.reader.reader.task.PostilBatchTask;
import com.mivaro.reader.reader.task.ReadingProgressTask;
import com.mivaro.reader.reader.task.ServerTimeTask;
import com.mivaro.reader.reader.event.BookBuyEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.reader.reader.event.ShareEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 图书阅读页面
 */
public class BookReaderActivity extends SuningActivity implements Refreshable {

    /**
     * The book being read. It comes from the "book_info" extra or is looked up by the data URI
     * path, and is then changed by restored state, the UPDATE-to-ONLINE switch and shelf saving.
     */
    Book bookInfo;
    /**
     * Passed to the reader during creation, and read again from each new intent in onNewIntent.
     */
    private boolean fromDetails = false;
    private ControllerView controllerView;
    private BaseBookReader pageLoader;
    private PageReader readerController;
    private ZoomImageView zoomImageView;
    private PageWidget pageWidget;
    LinearLayout guideLayout;
    /**
     * Set only by message 10000, once the controller view has been initialised. It gates the theme
     * reapply in onResume, the handling of buy events and the purchase refetch after login.
     */
    private boolean controllerReady = false;

    private View loadingView = null;
    private ImageView loadingImage = null;
    private View coverView;
    /**
     * Set when onCreate throws. onDestroy then skips the reader and receiver teardown, because the
     * catch block has already released the controller.
     */
    private boolean initFailed;
    /**
     * The latest known purchase state. Once it is true, a login event no longer triggers a new
     * purchase request.
     */
    private boolean isPurchased = false;
    private PageEventReceiver pageEventReceiver;
    /**
     * True from onPause until the next onResume. The delayed cover-hiding runnable checks it, so
     * the cover stays visible if the screen is left again within 100 ms.
     */
    private boolean paused = false;

    // 阅读提醒
    TextView remindText;
    /**
     * True while no read-time segment is being counted. It starts true so the first onResume opens
     * a segment. onPause and the idle-check message set it back to true.
     */
    private boolean readStopped = true;
    /**
     * Set when msgRemindStop has added the elapsed reminder time to the saved total. The next
     * refresh then restarts the reminder countdown from that total instead of only pushing the
     * stop message back.
     */
    private boolean remindPaused = false;
    /**
     * Moves from stateIdle to stateRemindedOnce to stateRemindedTwice through msgRemind. Once it
     * reaches twice, refresh stops touching the reminder messages.
     */
    private int remindStage = 0;
    private final int stateIdle = 0;
    private final int stateRemindedOnce = 1;
    private final int stateRemindedTwice = 2;

    /**
     * Ids set on network tasks so that onJsonResult can tell the responses apart. The purchase
     * requests use the plain literals 103 and 102 instead.
     */
    private final int taskReadTime = 1000;
    private final int taskReserved101 = 101;
    private final int taskAddToShelf = 104;
    private final int msgReserved105 = 105;
    private final int msgReserved106 = 106;
    private final int taskChapterList = 107;

    /**
     * The what codes handled by uiHandler. Deferred controller setup uses the plain literal 10000.
     */
    private final int msgSaveReadTime = 100;
    private final int msgIdleCheck = 200;
    private final int msgRemind = 300;
    private final int msgRemindTimed = 301;
    private final int msgRemindStop = 302;

    /**
     * One minute between read-time saves.
     */
    private final long saveIntervalMs = 60 * 1000;
    /**
     * 3 minutes plus 3 seconds, which is 183 000 ms without a refresh before read-time counting
     * stops.
     */
    private final long idleDelayMs = 3 * 60 * 1000 + 3 * 1000;
    /**
     * 30 000 ms without a refresh before the reminder clock pauses and adds its elapsed time to
     * the saved total.
     */
    private final long remindResumeMs = 30 * 1000;
    private final long firstRemindMs = 40 * 60 * 1000; // 40分钟
    private final long secondRemindMs = 120 * 60 * 1000; // 两小时
    /**
     * Daemon timers for the 2, 3 and 4 o'clock reminders. They are kept so onDestroy can cancel
     * them, and stay null when reminders are turned off.
     */
    private Timer remindTimerAt2;
    private Timer remindTimerAt3;
    private Timer remindTimerAt4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the book lookup and reader construction sits in one try block. Any exception
        // releases the partly built controller, finishes the screen, sets initFailed and reports
        // the error with the book id, or 0 if there is no book yet.
        try {
            // Puts this activity into PageReader's static field before the reader objects are
            // created.
            PageReader.activity = this;
            bookInfo = (Book) getIntent().getSerializableExtra("book_info");
            fromDetails = getIntent().getBooleanExtra("isFromDetails", false);
            setContentView(R.layout.activity_book_reader);

            // The current system brightness is copied into the reader settings as a float, giving
            // the reader a starting value.
            int lastBright = ScreenUtils.getScreenBrightness();
            // 存储亮度信息
            ReaderSettings.getInstance(this).setBrightness((float) lastBright);

            // Lets the window draw beyond the screen decorations. For this reason the reminder
            // banner is moved down by the status bar height below.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Without the extra, the book is looked up by the data URI path, first on its own and
            // then for the current user. If both fail, the file is checked through BookManager2
            // and looked up again. A missing URI or a failed file check shows an I/O error toast
            // and finishes the screen.
            if (bookInfo == null) {
                boolean found = false;
                Uri uri = getIntent().getData();
                if (uri != null) {
                    bookInfo = BookManager2.getInstance().queryBook(uri.getPath());
                    if (bookInfo == null) {
                        bookInfo = BookManager2.getInstance().queryBookByPath(UserIdProvider.getInstance().getUserId(), uri.getPath());
                    }
                    if (bookInfo != null) {
                        found = true;
                    } else {
                        File bookFile = new File(uri.getPath());
                        if (BookManager2.getInstance().checkBookFile(this, bookFile)) {
                            bookInfo = BookManager2.getInstance().queryBook(uri.getPath());
                            found = true;
                        } else {
                            ToastUtil2.show(R.string.io_exception);
                            finish();
                        }
                    }
                } else {
                    ToastUtil2.show(R.string.io_exception);
                    finish();
                }
                if (!found) {
                    // This return leaves onCreate entirely, so digest sync, reminders and
                    // statistics setup are all skipped. initFailed stays false here, and
                    // onDestroy's null checks handle the fields that were never set.
                    return;
                }
            }

            // After the activity is recreated, the saved chapter number and position replace the
            // book's stored progress before the reader is built, so the book reopens where it was.
            if (savedInstanceState != null) {
                bookInfo.setReadChapterNum(savedInstanceState.getInt("chapterId"));
                bookInfo.setReadPosition(savedInstanceState.getLong("pos"));
            }

            // A book whose read type is UPDATE is switched to ONLINE and saved before reading
            // starts.
            if (bookInfo.getReadType() == Book.Origin.UPDATE.value) {
                bookInfo.setReadType(Book.Origin.ONLINE.value);
                BookManager2.getInstance().updateBook(bookInfo);
            }

            controllerView = (ControllerView) findViewById(R.id.view_controller);
            zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
            pageWidget = (PageWidget) findViewById(R.id.view_reader);

            guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
            // Tapping the guide overlay hides it and sets "is_first_read" to false, so later opens
            // do not show it again.
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideLayout.setVisibility(View.GONE);
                    SuningSP.getInstance().putPreferencesVal("is_first_read", false);
                }
            });

            loadingView = findViewById(R.id.book_loading_view);
            loadingImage = (ImageView) findViewById(R.id.iv_book_loading);
            coverView = findViewById(R.id.cover_view);
            remindText = (TextView) findViewById(R.id.remind_tv);
            // 状态栏高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remindText.getLayoutParams();
            // Places the reminder banner 12 dp below the status bar, because the window is drawn
            // under it.
            params.topMargin = ScreenUtils.getStatusBarHeight() + DimenUtils.dip2px(this, 12.0f);
            remindText.setLayoutParams(params);

            pageLoader = ReaderFactory.createReader(bookInfo, this);
            BackgroundSync.syncBook(bookInfo);

            pageLoader.setFromDetails(fromDetails);

            boolean from = getIntent().getBooleanExtra("from_book_over", false);
            // The "from_book_over" extra is passed on as PageReader's last argument. The
            // controller callback handles back navigation, and this activity is registered as the
            // page listener whose refresh reacts to reading activity.
            readerController = new PageReader(this, bookInfo, pageLoader, pageWidget, controllerView, zoomImageView, loadingView, loadingImage, from);
            readerController.setActionCallback(controllerCallback);
            readerController.setPageListener(this);
            controllerView.setOnBackListener(controllerCallback);
            readerController.applySystemUi();
            // Message 10000 is delayed by 500 ms. Controller view init, the immersive flags and
            // the purchase request therefore run after onCreate has returned.
            uiHandler.sendEmptyMessageDelayed(10000, 500);
            readerController.registerReceiver();

            int fromType = Book.Origin.RECOMMEND.value;

            // The receiver closes this screen on the page-activity action and watches connectivity
            // changes. onDestroy unregisters it.
            pageEventReceiver = new PageEventReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.mivaro.mobile.subook.activity.readpage.PageActivity");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(pageEventReceiver, intentFilter);
            // onDestroy sets isPaused back to true.
            pageLoader.isPaused = false;

        } catch (Exception e) {
            e.printStackTrace();
            SuningLog.e(null, e);
            if (readerController != null) {
                readerController.release();
            }
            finish();
            initFailed = true;
            ErrorReporter.report(bookInfo != null ? bookInfo.getBookId() : 0, "PageActivity", "onCreate", e);
            return;
        }
        // These steps run only after the try block has succeeded: deleted-digest sync, which then
        // starts server digest paging, followed by the first-read guide.
        syncDigestMarks();

        if (SuningSP.getInstance().getPreferencesVal("is_first_read", true)) {
            guideLayout.setVisibility(View.VISIBLE);
        }

        // The reminder start time and the accumulated time are reset on every open, so the
        // 40-minute count starts from zero for each book opened.
        SuningSP.getInstance().putPreferencesVal("remind_start_time", 0L);
        SuningSP.getInstance().putPreferencesVal("remind_total_time", 0L);
        startRemindTimer();

        // Each TimerTask runs on its timer's daemon thread and only posts msgRemindTimed, so the
        // banner itself is updated through uiHandler. None of these timers is created when
        // "reader_remind" is off.
        if (SuningSP.getInstance().getPreferencesVal("reader_remind", true)) {
            // 阅读时间提醒，凌晨2点、3点和4点提醒，执行且仅执行一次就好
            remindTimerAt2 = new Timer(true);
            remindTimerAt2.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(msgRemindTimed);
                }
            }, nextTimeOfDay(2));

            remindTimerAt3 = new Timer(true);
            remindTimerAt3.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(msgRemindTimed);
                }
            }, nextTimeOfDay(3));

            remindTimerAt4 = new Timer(true);
            remindTimerAt4.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiHandler.sendEmptyMessage(msgRemindTimed);
                }
            }, nextTimeOfDay(4));
        }

        // 设置埋点数据
        String cityName = SuningApplication.getInstance2().getCityName();
        // Layer 3 of the statistics is "null/null", with ":src=" and the city name appended when a
        // city name is set. The name is then cleared, so it tags only this page view.
        String lay3 = "null/null";
        if(!TextUtils.isEmpty(cityName)) {
            lay3 = "null/null:src="+cityName;
        }
        getPageStatisticsData().setPageName(getString(R.string.page_read));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3(lay3);
        getPageStatisticsData().setLayer4(getString(R.string.page_read_tag));
        // 置空cityName
        SuningApplication.getInstance2().setCityName("");
    }

    @Override
    protected void onResume() {
        // paused is cleared before anything else, so a pending cover-hiding runnable sees the
        // screen as active.
        paused = false;
        super.onResume();

        // StartIntoBuyEvent makes the cover view visible. It is hidden 100 ms after the screen
        // resumes, unless the screen has been paused again by then.
        if (coverView.getVisibility() == View.VISIBLE) {
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        coverView.setVisibility(View.GONE);
                    }
                }
            }, 100);
        }
        // Before message 10000 has run, the controller view is not initialised and its theme is
        // not applied here.
        if (controllerReady) {
            controllerView.applyTheme();
        }

        readerController.applyScreenOn();
        // Touch on the page widget is disabled while resumed and enabled again in onPause.
        pageWidget.disableTouch();
        // A new read segment starts only if none is running, so resuming does not queue a second
        // msgSaveReadTime.
        if (readStopped) {
            startReadTimer();
        }

        scheduleIdleCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Any exception from reopening is logged at debug level and ignored, which leaves the
            // current book open.
            fromDetails = intent.getBooleanExtra("isFromDetails", false);
            readerController.openFromIntent(intent);
        } catch (Exception e) {
            SuningLog.d("PageActivity", "onNewIntent(): e= " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        SuningLog.d("PageActivity", "关闭掉宝箱");
        readerController.onStop();
        // Periodic saves stop. An open segment is saved and closed so that time spent away is not
        // counted, and reading progress is saved locally and, when logged in, uploaded.
        uiHandler.removeMessages(msgSaveReadTime);
        pageWidget.enableTouch();
        if (!readStopped) {
            saveReadTime();
            readStopped = true;
        }
        syncReadProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the guide overlay and consumes the key. Every other key goes to
        // readerController, whose return value decides whether the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideLayout.getVisibility() == View.VISIBLE) {
                guideLayout.setVisibility(View.GONE);
                SuningSP.getInstance().putPreferencesVal("is_first_read", false);
                return true;
            }
        }
        return readerController.onKeyAction(keyCode);
    }

    @Override
    protected void onDestroy() {
        // When initFailed is set, the catch block in onCreate has already released the controller,
        // so only the handler and timer cleanup below runs.
        if (!initFailed) {
            if (pageLoader != null) {
                pageLoader.isPaused = true;
            }

            if (readerController != null) {
                readerController.unregisterReceiver();
                readerController.release();
            }

            if (pageEventReceiver != null) {
                try {
                    unregisterReceiver(pageEventReceiver);
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }
            }

            if (VoiceController.getInstance() != null) {
                VoiceController.getInstance().clear();
            }
        }
        // All pending handler messages are removed and the three time-of-day timers are cancelled
        // so they cannot post after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (remindTimerAt2 != null) {
            remindTimerAt2.cancel();
        }
        if (remindTimerAt3 != null) {
            remindTimerAt3.cancel();
        }
        if (remindTimerAt4 != null) {
            remindTimerAt4.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes reach the controller. The data intent is not passed
        // on.
        readerController.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        // Dispatches each finished network task by the id it was given. Purchase results update
        // the controller's bought state, and the digest-page results drive paging and local
        // reconciliation.
        switch (task.getId()) {
            case taskReadTime:
                if (result.isSuccess()) {
                    // The local read_time total is cleared on a successful report, which carries
                    // that whole total.
                    SuningSP.getInstance().putPreferencesVal("read_time", 0L);
                }
                break;

            // Any response to the shelf check, whether or not it succeeded, saves the book to the
            // shelf and exits.
            case taskAddToShelf:
                exitWithShelf(true);
                break;

            case 103:
                // Two conditions count as purchased: a purchase count above 0 with no unpaid
                // items, or payStatus 2. Either one sets bought and breaks out of the switch.
                // Otherwise a logged-in user with a product code gets a ProductCheckTask3 check.
                // For example, purchaseCount 1, unpaidCount 1 and payStatus 0 falls through to
                // that check.
                if (result.isSuccess()) {
                    ProductInfoTask2 task2 = (ProductInfoTask2) task;
                    PriceResponse data = task2.getProduct();
                    if (data != null) {
                        if (data.getData() != null
                                && data.getData().getPurchaseCount() > 0
                                && data.getData().getUnpaidCount() == 0) {
                            isPurchased = true;
                            readerController.setBought(isPurchased);
                            break;
                        }
                        if (data.getData() != null
                                && data.getData().getPayStatus() == 2) {
                            isPurchased = true;
                            readerController.setBought(isPurchased);
                            break;
                        }
                    }
                }
                if (isLogin() && !TextUtils.isEmpty(bookInfo.getProductCode())) {
                    ProductCheckTask3 productCheckTask = new ProductCheckTask3(bookInfo.getProductCode());
                    productCheckTask.setId(102);
                    productCheckTask.setLoadingType(0);
                    executeNetTask(productCheckTask);
                }
                break;

            // Id 102 is set by the fallback request above and 103 by fetchBookDetail.
            case 102:
                ProductCheckTask3 task3 = (ProductCheckTask3) task;
                // The check task's availability becomes the purchase state and is passed to the
                // controller.
                isPurchased = task3.isAvailable();
                readerController.setBought(isPurchased);
                break;

            case taskChapterList:
                // Each page of digest marks is added to chapterList. A page reporting fewer than
                // 10 items ends paging, and otherwise the next page is requested. For example,
                // counts of 10, 10 and 3 fetch pages 1 to 3, collect 23 marks and then reconcile.
                // On failure, unsynced local digests are still uploaded, but nothing is deleted.
                if (result.isSuccess()) {
                    BookshelfPageTask pageTask = (BookshelfPageTask) task;
                    final List<BookMark> list = pageTask.getBooks();
                    final int itemCount = pageTask.getRealCount();
                    if (list != null && !list.isEmpty()) {
                        if (chapterList == null) {
                            chapterList = new ArrayList<BookMark>();
                        }
                        chapterList.addAll(list);
                    }
                    if (itemCount < 10) {
                        clearUnsavedChapters();
                        // Off the main thread, deletes local digests with a positive server id
                        // that is not among the fetched marks. When nothing was fetched, only those
                        // with a positive server id are removed, so unsynced ones stay.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<BookMark> savedList = BookmarkManager.getInstance().queryDigests(bookInfo);
                                if (savedList != null && !savedList.isEmpty()) {
                                    int savedSize = savedList.size();
                                    if (chapterList != null && !chapterList.isEmpty()) {
                                        int fetchedSize = chapterList.size();
                                        for (int i = 0; i < savedSize; i++) {
                                            BookMark mark = savedList.get(i);
                                            if (mark == null || mark.getOnlineId() <= 0) {
                                                continue;
                                            }
                                            boolean exists = false;
                                            for (int j = 0; j < fetchedSize; j++) {
                                                BookMark item = chapterList.get(j);
                                                if (item != null && mark.getOnlineId() == item.getOnlineId()) {
                                                    exists = true;
                                                    break;
                                                }
                                            }
                                            if (!exists) {
                                                BookmarkManager.getInstance().removeLocal(mark.getBookMarkId());
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < savedSize; i++) {
                                            if (savedList.get(i).getOnlineId() > 0) {
                                                BookmarkManager.getInstance().removeLocal(savedList.get(i).getBookMarkId());
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
                    } else {
                        requestChapterList(bookInfo.getProductCode(), pageTask.getPage() + 1);
                    }
                } else {
                    clearUnsavedChapters();
                }
                break;
        }
    }

    @Override
    public final void refresh() {
        // Registered as the page listener, refresh restarts the idle check and, when needed, the
        // read timer. If the reminder clock was paused, it restarts from the saved total.
        // Otherwise msgRemindStop is pushed 30 s further out. For example, if the user turns a
        // page every 20 s, the stop never fires and the countdown keeps running, while a 30 s gap
        // adds the elapsed time to the total and cancels msgRemind.
        uiHandler.removeMessages(msgIdleCheck);
        if (remindStage != stateRemindedTwice) { //阅读提醒已经提醒两次
            if (remindPaused) {
                startRemindTimer();
            } else if (SuningSP.getInstance().getPreferencesVal("reader_remind", true)) {
                uiHandler.removeMessages(msgRemindStop);
                if (SuningSP.getInstance().getPreferencesVal("reader_remind", true)) {
                    uiHandler.sendEmptyMessageDelayed(msgRemindStop, remindResumeMs);
                }
            }
        }
        scheduleIdleCheck();
        if (readStopped) {
            startReadTimer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the reader controller writes into the bundle. onCreate reads "chapterId" and "pos"
        // back from it.
        readerController.saveState(outState);
    }

    @Override
    public void finish() {
        boolean isRoot = isTaskRoot();
        super.finish();
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_read);
    }

    /**
     * Built when the activity is created, so it runs on the main thread and may touch views.
     * onDestroy removes all of its pending messages.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Each minute, the finished segment is added to the total and a new one is opened,
                // which posts the next save, and reading progress is synced.
                case msgSaveReadTime: {
                    saveReadTime();
                    startReadTimer();
                    syncReadProgress();
                    break;
                }
                // Stops counting after the idle delay. Time since the last minute save is not
                // added, because onPause skips saving once readStopped is true and the next
                // startReadTimer overwrites the start time.
                case msgIdleCheck: {
                    readStopped = true;
                    uiHandler.removeMessages(msgSaveReadTime);
                    break;
                }
                // Each reminder shows its banner for 5 seconds. After the second reminder, the
                // pending msgRemindStop is removed and refresh stops queuing new ones, so the
                // reminder clock no longer adds time to its total.
                case msgRemind: {
                    if (remindStage == stateIdle) {
                        // 阅读40分钟提醒
                        remindStage = stateRemindedOnce;
                        remindText.setText(getString(R.string.reader_remind1));
                        remindText.setVisibility(View.VISIBLE);
                        remindText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                remindText.setVisibility(View.GONE);
                            }
                        }, 5000);
                        // The second reminder comes 7 200 000 − 2 400 000 = 4 800 000 ms, which is
                        // 80 minutes, after the first.
                        uiHandler.sendEmptyMessageDelayed(msgRemind, secondRemindMs - firstRemindMs);
                    } else {
                        // 阅读两小时提醒
                        remindStage = stateRemindedTwice;
                        remindText.setText(getString(R.string.reader_remind2));
                        remindText.setVisibility(View.VISIBLE);
                        remindText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                remindText.setVisibility(View.GONE);
                            }
                        }, 5000);
                        uiHandler.removeMessages(msgRemindStop);
                    }
                    break;
                }
                case msgRemindTimed: {
                    // The late-night banner does not depend on remindStage and can appear any
                    // number of times.
                    remindText.setText(getString(R.string.reader_remind3));
                    remindText.setVisibility(View.VISIBLE);
                    remindText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            remindText.setVisibility(View.GONE);
                        }
                    }, 5000);
                    break;
                }
                case msgRemindStop: {
                    // Adds the time since "remind_start_time" to "remind_total_time" and cancels
                    // the pending reminder. For example, a total of 600 000 ms with a start at 1
                    // 000 000 and now at 1 090 000 gives 690 000 ms, so a later restart at stage 0
                    // waits 2 400 000 − 690 000 = 1 710 000 ms.
                    remindPaused = true;
                    long totalTime = SuningSP.getInstance().getPreferencesVal("remind_total_time", 0L);
                    totalTime += System.currentTimeMillis()
                            - SuningSP.getInstance().getPreferencesVal("remind_start_time", 0L);
                    SuningSP.getInstance().putPreferencesVal("remind_total_time", totalTime);
                    uiHandler.removeMessages(msgRemind);
                    break;
                }
                case 10000: {
                    // Deferred setup: the controller view is initialised, themed and marked ready,
                    // the screen enters sticky immersive fullscreen, and purchase status is
                    // requested.
                    controllerView.init(BookReaderActivity.this, bookInfo, pageLoader, readerController);
                    controllerView.applyTheme();
                    controllerReady = true;
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    fetchBookDetail();
                    break;
                }
            }
        }
    };
    /**
     * 阅读时间统计分段统计，每分钟重发一次
     */
    final private void startReadTimer() {
        // Marks a segment as open and records its start time. saveReadTime measures the next
        // minute save from this time.
        readStopped = false;
        SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
        uiHandler.sendEmptyMessageDelayed(msgSaveReadTime, saveIntervalMs);
    }

    private void scheduleIdleCheck() {
        // Fires 183 s after it is queued unless refresh removes it first. onResume queues it
        // without removing an earlier one.
        uiHandler.sendEmptyMessageDelayed(msgIdleCheck, idleDelayMs);
    }

    private void startRemindTimer() {
        // The remaining delay is the stage threshold minus the saved total: 40 minutes at stage 0,
        // and 120 minutes otherwise. A total beyond the threshold gives a negative delay, which
        // Handler treats as zero, so the reminder fires at once. The 30 s msgRemindStop pauses the
        // clock unless refresh pushes it back.
        if (SuningSP.getInstance().getPreferencesVal("reader_remind", true)) {
            remindPaused = false;
            SuningSP.getInstance().putPreferencesVal("remind_start_time", System.currentTimeMillis());

            long delay;
            long totalTime = SuningSP.getInstance().getPreferencesVal("remind_total_time", 0L);
            if (remindStage == stateIdle) {
                delay = firstRemindMs - totalTime;
                uiHandler.sendEmptyMessageDelayed(msgRemind, delay);
            } else {
                delay = secondRemindMs - totalTime;
                uiHandler.sendEmptyMessageDelayed(msgRemind, delay);
            }
            uiHandler.sendEmptyMessageDelayed(msgRemindStop, remindResumeMs);
        }
    }

    /**
     * 返回下一次到达指定整点的时间
     */
    private static Date nextTimeOfDay(int hourOfDay) {
        // Uses the default time zone. For example, at 03:30 an hour of 2 has already passed today,
        // so tomorrow's 02:00 is returned, while an hour of 4 returns today's 04:00.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        final Date currentTime = new Date();
        final Date currentTimeForRemind = calendar.getTime();

        // 如果提醒的时间已过，到第二天提醒。
        if (currentTimeForRemind.before(currentTime)) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTime(currentTimeForRemind);
            tomorrow.add(Calendar.DATE, 1); // 获取明天的同一时间
            return tomorrow.getTime();
        }
        return currentTimeForRemind;
    }


    /**
     * Adds whole seconds since read_start_time to the local read_time total. When logged in, it
     * reports that whole total, which is kept until a report succeeds, to the server. A start time
     * of 0 means no segment was open, so it only opens one. Example: 61 500 ms elapsed adds 61 s,
     * and the 500 ms are not carried over.
     */
    private void saveReadTime() {
        long currTime = System.currentTimeMillis();
        long startTime = SuningSP.getInstance().getPreferencesVal("read_start_time", 0L);
        if (startTime == 0) {
            SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());
        } else {
            long readTime = (currTime - startTime) / 1000;
            readTime = SuningSP.getInstance().getPreferencesVal("read_time", 0L) + readTime;
            SuningSP.getInstance().putPreferencesVal("read_time", readTime);
            SuningSP.getInstance().putPreferencesVal("read_start_time", System.currentTimeMillis());

            SuningLog.e("readTime==" + (currTime - startTime) / 1000);
            if (isLogin()) {
                ServerTimeTask readTimeTask = new ServerTimeTask(readTime);
                readTimeTask.setId(taskReadTime);
                readTimeTask.setLoadingType(0);
                executeNetTask(readTimeTask);
            }
        }
    }

    private void syncReadProgress() {
        // The reader saves its progress locally first. The upload happens only when logged in,
        // both on each minute save and on pause.
        pageLoader.saveReadingProgress();
        if (isLogin()) {
            ReadingProgressTask progressTask = new ReadingProgressTask(bookInfo);
            progressTask.execute();
        }
    }

    /**
     * 返回处理：未加入书架的试读书提示加入书架
     */
    private PageReader.ActionCallback controllerCallback = new PageReader.ActionCallback() {
        @Override
        public final void onBack() {
            // When this screen is the task root, back opens MainActivity in a new task and then
            // falls through to exit without saving. A book with a product code that is not on the
            // shelf, or is only a trial, gets a dialog: Cancel exits without saving, and Confirm
            // adds the book to the shelf.
            if (BookReaderActivity.this.isTaskRoot()) {
                Intent intent = new Intent(BookReaderActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(bookInfo.getProductCode())) {
                Book book = BookManager2.getInstance().findBook(bookInfo.getUserId(), bookInfo.getProductCode());
                if (book == null || book.getActionFlag() == Book.SyncAction.TRIAL.value) {
                    final int shelfBookCount = BookManager2.getInstance().countActiveBooks(UserIdProvider.getInstance().getUserId());
                    displayDialog(getString(R.string.remind), getString(R.string.add_shelf_confirm), true, getString(R.string.app_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitWithShelf(false);
                                }
                            }, getString(R.string.mine_sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With 99 or more active books the shelf is treated as full,
                                    // so the book is not added and the screen closes. Logged-in
                                    // users first get a shelf check with id 104, whose response
                                    // saves the book and exits, while guests save directly.
                                    if (shelfBookCount >= 99) {
                                        ReaderFactory.current = null;
                                        displayToast(R.string.bookshelf_full_tip);
                                        finish();
                                    } else {
                                        if (isLogin()) {
                                            ProductCheckTask productCheckTask = new ProductCheckTask(bookInfo.getProductCode());
                                            productCheckTask.setId(taskAddToShelf);
                                            productCheckTask.setLoadingType(1);
                                            executeNetTask(productCheckTask);
                                        } else {
                                            exitWithShelf(true);
                                        }
                                    }
                                }
                            });
                    // Returning here keeps the screen open while the dialog is shown. Its buttons
                    // handle the exit.
                    return;
                }
            }
            BookReaderActivity.this.exitWithShelf(false);
        }
    };

    public void onSuningEvent(BookBuyEvent event) {
        // the purchase's kept event is for the reader open at it; one opened later (its controller not yet set up) drops it
        EventBusProvider.removeStickyEvent(BookBuyEvent.class);
        if (event != null && event.isEnabled() && controllerReady) {
            readerController.setBought(true);
            // An EPUB closes with a success toast after purchase. Other formats stay open with the
            // bought state set.
            if (bookInfo.getBookType() == Book.Format.EPUB.value) {
                displayToast(R.string.buy_success);
                BookReaderActivity.this.finish();
            }
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {
    }

    public void onSuningEvent(UserLoginEvent event) {
        // A login can change purchase state, so it is fetched again unless the book is already
        // known to be bought; before the controller is set up (message 10000) that set-up fetches it.
        if (!isPurchased && controllerReady) {
            fetchBookDetail();
        }
    }

    public void onSuningEvent(ShareEvent event) {
        // Share results go to the controller view, and a null event is ignored.
        if (event != null) {
            controllerView.onShareResult(event.getShareType());
        }
    }

    public void onSuningEvent(StartIntoBuyEvent event) {
        // Covers the reading page once buying starts. onResume hides it again.
        coverView.setVisibility(View.VISIBLE);
    }

    private void exitWithShelf(boolean need) {
        // When saving, the book is given the current user id, or "-1" for a guest, before it is
        // stored on the shelf. Either way the factory's current reader is cleared and the screen
        // finishes.
        if (need) {
            bookInfo.setUserId(isLogin() ? UserIdProvider.getInstance().getUserId() : "-1");
            BookManager2.getInstance().saveOnlineBook(bookInfo, true);
        }
        ReaderFactory.current = null;
        finish();
    }

    /**
     * 请求购买状态。
     */
    private void fetchBookDetail() {
        // A book without a product code needs no price request and is treated as bought straight
        // away.
        if (!TextUtils.isEmpty(bookInfo.getProductCode())) {
            ProductInfoTask2 request2 = new ProductInfoTask2(bookInfo.getProductCode());
            request2.setId(103);
            request2.setLoadingType(0);
            executeNetTask(request2);
        } else {
            isPurchased = true;
            readerController.setBought(isPurchased);
        }
    }

    /**
     * Digest marks collected across all server pages. It stays null until a non-empty page
     * arrives, and the background reconciliation thread reads it after paging ends.
     */
    List<BookMark> chapterList;

    private void syncDigestMarks() {
        // Digests deleted locally are sent to the server as comma-separated online ids, for
        // example ids 12 and 40 become "12,40". Their local records are removed only if that
        // succeeds. In every case paging of server digests then starts at page 1.
        final List<BookMark> marks = BookmarkManager.getInstance().queryDeletedMarks(bookInfo.getUserId(), bookInfo.getProductCode(), BookMark.Kind.DIGEST.value);
        if (marks != null && !marks.isEmpty()) {
            int size = marks.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(marks.get(i).getOnlineId());
            }

            PostilBatchTask batchTask = new PostilBatchTask(sb.toString());
            batchTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    if (result.isSuccess()) {
                        int size = marks.size();
                        for (int i = 0; i < size; i++) {
                            BookmarkManager.getInstance().removeLocal(marks.get(i).getBookMarkId());
                        }
                    }
                    requestChapterList(bookInfo.getProductCode(), 1);
                }
            });
            batchTask.execute();
        } else {
            requestChapterList(bookInfo.getProductCode(), 1);
        }
    }

    private void requestChapterList(String bookId, int from) {
        // The bookId parameter carries the product code, while the guard checks the book's own
        // product code. Page numbers start at 1 and increase by one each time a full page arrives.
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getProductCode())) {
            BookshelfPageTask task = new BookshelfPageTask(bookId, from);
            task.setId(taskChapterList);
            task.setLoadingType(0);
            executeNetTask(task);
        }
    }

    private void clearUnsavedChapters() {
        // Uploads every local digest that has no positive online id. It runs when paging ends or a
        // page request fails, before any local deletion.
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.getProductCode())) {
            List<BookMark> savedList = BookmarkManager.getInstance().queryDigests(bookInfo);
            if (savedList != null && !savedList.isEmpty()) {
                int localSize = savedList.size();
                for (int i = 0; i < localSize; i++) {
                    BookMark mark = savedList.get(i);
                    if (mark == null) {
                        continue;
                    }
                    if (mark.getOnlineId() <= 0) {
                        BookmarkManager.getInstance().uploadMark(mark, null);
                    }
                }
            }
        }
    }

    /**
     * Actions are matched with endsWith. The page-activity action closes this screen. On a
     * connectivity change, voice reading is cancelled when the active network's type name, in
     * lower case, is "mobile"; no active network or any other type leaves it running.
     */
    private final class PageEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.endsWith("com.mivaro.mobile.subook.activity.readpage.PageActivity")) {
                    BookReaderActivity.this.finish();
                } else if (action.endsWith(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connManager != null) {
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            String typeName = networkInfo.getTypeName();
                            if (!TextUtils.isEmpty(typeName)) {
                                typeName = typeName.toLowerCase(Locale.getDefault());
                                if (typeName.equals("mobile")) {
                                    SuningLog.i("TAG", "setmNeedShowMobile(true)");
                                    VoiceController.getInstance().cancel();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
