/*
 * Shows a book's chapter list and opens the chapter the user taps. On creation it reads the book
 * from the launching intent and pages in the catalog through repeated network tasks, showing it
 * only once the expected chapter count is reached or a page comes back empty. Tapping a chapter
 * either opens it straight away or first fetches a download, and the download URL it hands back is
 * stored so that later download events for that URL can open the reader. A seek bar in a bottom
 * bar mirrors and drives the list's scroll position, and a handler slides that bar in while the
 * user scrolls or drags and out a few seconds after.
 */
package com.mivaro.reader.home.bookstore;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.audio.widget.MySeekBar;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.bookstore.adapter.BookCatalogAdapter;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.ChapterInfo;
import com.mivaro.reader.home.bookstore.model.ChapterListResponse;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.event.StartIntoBuyEvent;
import com.mivaro.reader.home.task.ChapterContentTask2;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookCatalogActivity extends SuningActivity implements View.OnClickListener {

    /**
     * Book passed in by the launching intent; onCreate and the click handler dereference it, so
     * the "book.detail" extra must be present.
     */
    BookItem bookDetail;
    /**
     * Chapters gathered across all catalog pages; each successful non-empty response appends to
     * it, and it is only handed to the adapter once loading stops.
     */
    List<ChapterInfo> chapters;
    boolean isBought;
    boolean isFree;

    private int chapterCount;
    private String bookId;
    /**
     * The last free chapter
     */
    private int lastFreeChapter;

    ListView listView;

    /**
     * Chapter number of the last tapped item, set before any async request so the result callbacks
     * and the download event open that same chapter.
     */
    int currentChapterId = 0;
    /**
     * URL reported by the last openBook callback; starts empty, and download events whose path
     * differs from it are ignored.
     */
    String downloadPath = "";

    BookCatalogAdapter adapter;
    private ConfigurableRefreshCounter refreshHelper;

    View shadowView;

    @Override
    public String getPageName() {
        return getString(R.string.tab_catalog);
    }

    /**
     * Dims the page with the shadow view; onResume hides it again shortly after the activity comes
     * back.
     */
    public void onSuningEvent(StartIntoBuyEvent event) {
        shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_book_catalog);
        TranslucentBarUtil.setTranslucentBar(this, true);

        // Expected total of chapters; paging in onJsonResult keeps requesting until the list holds
        // at least this many, so a value of 0 stops after the first page.
        chapterCount = getIntent().getIntExtra("book.chapters", 0);
        bookId = getIntent().getStringExtra("book.id");
        lastFreeChapter = getIntent().getIntExtra("lastFreeChapter", 0);
        bookDetail = (BookItem) getIntent().getSerializableExtra("book.detail");
        isBought = getIntent().getBooleanExtra("book.is.buy", false);
        isFree = getIntent().getBooleanExtra("book.is.free", false);

        // Refresh counter handed to each catalog task, with a threshold of 800 (1000 × 0.8); it is
        // finished between pages before the next request is made.
        refreshHelper = new ConfigurableRefreshCounter();
        refreshHelper.setThreshold((int) (1000 * 0.8));
        refreshHelper.start();

        chapters = new ArrayList<ChapterInfo>();
        barHandler = new CatalogHandler(this);

        shadowView = findViewById(R.id.bg_shadow);

        findViewById(R.id.btn_back).setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        seekBar = (MySeekBar) findViewById(R.id.seek_bar);

        statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status bar spacer is sized to the real offset only on API 23 and up with a positive
        // offset; otherwise it is removed from layout.
        if(Build.VERSION.SDK_INT >= 23 && statusBarHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        titleBar = findViewById(R.id.bg_title);
        SuningFunctionUtils.initWidgetDimens(this, titleBar, 0.14305556F);

        divider1 = findViewById(R.id.divider1);
        SuningFunctionUtils.initWidgetDimens(this, divider1, 0.0026388888F);

        divider2 = findViewById(R.id.divider2);
        SuningFunctionUtils.initWidgetDimens(this, divider2, 0.0013888889F);

        numberText = (TextView) findViewById(R.id.txt_number);
        numberText.setText(getString(R.string.book_detail_chapter_num, chapterCount));
        listView = (ListView) findViewById(R.id.list);
        adapter = new BookCatalogAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // The bottom bar starts pushed 48dp down, matching barVisible being false, until
        // MSG_SHOW_BAR animates it back to translation 0.
        bottomLayout.setTranslationY(DimenUtils.dip2px(this, 48));
        bottomLayout.setVisibility(View.VISIBLE);

        // For a book type of 1 the chapter count label and its divider are hidden.
        if(bookDetail.getBookType() == 1) {
            numberText.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // Starts the first catalog page; onJsonResult chains the following ones.
        loadCatalog();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The chapter number is saved first because the network branches below return before
            // opening and rely on it in their callbacks.
            currentChapterId = adapter.getChapter(position).getChapterNums();
            ChapterInfo chapterInfo = adapter.getChapter(position);

            // Published books that are not bought and whose tapped chapter has free state 1 go to
            // showBook when there is no local copy or the local copy is EPUB; in every other
            // published case control falls through to openBook at the end.
            if(bookDetail.getBookType() == Book.BookKind.PUBLISH.value) {
                if(chapterInfo.getFreeState() == 1 && !isBought) {
                    Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), bookDetail.getProductCode());

                    if (book == null || book.getBookType() == Book.Format.EPUB.value) {
                        BookManager2.getInstance().showBook(BookCatalogActivity.this, bookDetail.getProductCode(), -1);
                        return;
                    }
                }
            } else if(bookDetail.getBookType() == Book.BookKind.NETWORK.value) {
                if(chapterInfo.getFreeState() == 1) {
                    // Network books whose data source is not OLD go through refreshBook with the
                    // detail's last free chapter. OLD ones go through downloadBook with bookId and
                    // the lastFreeChapter extra. The two results carry different data types: a
                    // String path here and the chapter (ChapterInfo, with its download URL) below.
                    if(bookDetail.getDataSource() != Book.Freshness.OLD.value) {
                        // On success the result is a book path; an empty path shows a failure
                        // toast, otherwise openBook is called and its URL callback records
                        // downloadPath for the matching DownloadEvent.
                        BookManager2.getInstance().refreshBook(BookCatalogActivity.this, bookDetail.getProductCode(),
                                chapterInfo.getChapterNums(), bookDetail.getLastFreeChapter(), new SuningNetTask.OnResultListener() {
                                    @Override
                                    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                                        if(suningNetResult.isSuccess()) {
                                            String bookPath = (String) suningNetResult.getData();
                                            if(TextUtils.isEmpty(bookPath)) {
                                                showToast(R.string.get_download_url_failed);
                                            } else {
                                                BookManager2.getInstance().openBook(BookCatalogActivity.this, bookDetail, UserIdProvider.getInstance().getUserId(), currentChapterId, Book.SyncAction.TRIAL, isBought, true,
                                                        new BookManager2.DownloadUrlCallback() {
                                                    @Override
                                                    public void onUrlReady(String url) {
                                                        downloadPath = url;
                                                    }
                                                });
                                            }
                                        } else {
                                            String error = (String) suningNetResult.getData();
                                            // Permission and login errors produce no toast; any
                                            // other failure shows the invalid-URL toast.
                                            if("book.download.nopermission".equals(error) || "not.login".equals(error)) {
                                                // these errors are not reported
                                            } else {
                                                showToast(R.string.download_url_invalid);
                                            }
                                        }
                                    }
                                });
                    } else {
                        BookManager2.getInstance().downloadBook(BookCatalogActivity.this, bookId, chapterInfo.getChapterNums(),
                                lastFreeChapter, new SuningNetTask.OnResultListener() {
                                    @Override
                                    public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                                        if(suningNetResult.isSuccess()) {
                                            // Here the result is a chapter entity from the data
                                            // layer, a different type from this package's
                                            // ChapterInfo, so it is named by its full class name.
                                            com.mivaro.mobile.subook.data.entity.ChapterInfo urlResult = (com.mivaro.mobile.subook.data.entity.ChapterInfo) suningNetResult.getData();
                                            if(TextUtils.isEmpty(urlResult.getChapterUrl())) {
                                                showToast(R.string.get_download_url_failed);
                                            } else {
                                                BookManager2.getInstance().openBook(BookCatalogActivity.this, bookDetail, UserIdProvider.getInstance().getUserId(), currentChapterId, Book.SyncAction.TRIAL, isBought, true,
                                                        new BookManager2.DownloadUrlCallback() {
                                                    @Override
                                                    public void onUrlReady(String url) {
                                                        downloadPath = url;
                                                    }
                                                });
                                            }
                                        } else {
                                            String error = (String) suningNetResult.getData();
                                            if("book.download.nopermission".equals(error) || "not.login".equals(error)) {
                                                // these errors are not reported
                                            } else {
                                                showToast(R.string.download_url_invalid);
                                            }
                                        }

                                    }
                                });
                    }

                    // Network chapters with free state 1 always stop here, whichever request was
                    // made; opening happens in the async callback.
                    return;
                }
            }

            // Default path for every other case: open the chapter as a trial and keep the URL the
            // manager reports, so a later download event can be matched.
            BookManager2.getInstance().openBook(BookCatalogActivity.this, bookDetail, UserIdProvider.getInstance().getUserId(), currentChapterId, Book.SyncAction.TRIAL, isBought, true,
                    new BookManager2.DownloadUrlCallback() {
                        @Override
                        public void onUrlReady(String url) {
                            downloadPath = url;
                        }
                    });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The 200 ms delay keeps the shadow up briefly while the page comes back before it is
        // hidden.
        if(shadowView.getVisibility() == View.VISIBLE) {
            shadowView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shadowView.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    View titleBar;
    View divider1;
    View divider2;
    TextView numberText;

    private void loadCatalog() {
        // The task id 2000 is what onJsonResult switches on to recognise catalog results.
        ChapterContentTask2 task = new ChapterContentTask2(bookId, refreshHelper);
        task.setId(2000);
        task.setLoadingType(1);
        executeTask(task);
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 2000:
                if(result.isSuccess()) {
                    ChapterListResponse response = ((ChapterContentTask2) task).parseResult();

                    // Example: with chapterCount 250 and pages of 100, the first two results leave
                    // 100 and 200 chapters and trigger another load, and the third brings 300 and
                    // fills the adapter. A failed request does nothing further.
                    if(response != null && response.getData() != null && response.getData().size() > 0) {
                        chapters.addAll(response.getData());
                        // keep loading pages until all chapters are there
                        if(chapters.size() < chapterCount) {
                            // The refresh counter is finished before the next page is requested,
                            // so each task starts from a finished counter.
                            refreshHelper.finish();
                            loadCatalog();
                        } else {
                            adapter.updateChapters(chapters, lastFreeChapter, isFree);
                            seekBar.setMax(chapters.size());
                            seekBar.setProgress(0);
                            // Only this branch sets dataLoaded, which lets onScroll rescale the
                            // seek bar once; after an empty page the list is shown but that
                            // rescale never happens.
                            dataLoaded = true;
                        }
                    } else {
                        // An empty or missing page ends paging with whatever chapters were already
                        // gathered, possibly none.
                        adapter.updateChapters(chapters, lastFreeChapter, isFree);
                        seekBar.setMax(chapters.size());
                        seekBar.setProgress(0);
                    }
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending show or hide messages are dropped so no delayed bar animation runs after the
        // activity is destroyed.
        barHandler.removeMessages(MSG_HIDE_BAR);
        barHandler.removeMessages(MSG_SHOW_BAR);
    }

    private RelativeLayout bottomLayout;
    /**
     * Checked against -1 in onScroll so the seek bar range is set only once.
     */
    private int listOffset = -1;//visible item count, -1 until first measured
    /**
     * True while the user drags the seek bar; it decides which side leads, so list scrolling and
     * seek bar progress don't keep resetting each other.
     */
    private boolean seekBarTracking = false;
    /** Shows and hides the bottom bar **/
    CatalogHandler barHandler;
    /** Hides the bottom bar **/
    private static final int MSG_HIDE_BAR = 100;
    /** Shows the bottom bar **/
    private static final int MSG_SHOW_BAR = 101;
    /** Delay before the bottom bar hides **/
    private static final int HIDE_DELAY_MS = 3000;
    View statusBarView;

    /**
     * Static with a weak reference so queued messages don't keep the activity alive.
     */
    private static final class CatalogHandler extends Handler {
        WeakReference<BookCatalogActivity> activityRef;

        CatalogHandler(BookCatalogActivity activity) {
            activityRef = new WeakReference<BookCatalogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BookCatalogActivity activity = activityRef.get();
            if(msg.what == MSG_HIDE_BAR) {
                // Hiding slides the bar down by its own height and is applied even if the bar is
                // already hidden.
                activity.bottomLayout.animate().translationY(activity.bottomLayout.getHeight()).start();
                activity.barVisible = false;
            } else if(msg.what == MSG_SHOW_BAR) {
                // Showing is skipped while the bar is already visible, so repeated show messages
                // don't restart the animation.
                if(!activity.barVisible) {
                    activity.bottomLayout.animate().translationY(0).start();
                    activity.barVisible = true;
                }
            }
        }
    }

    private boolean barVisible = false;
    private MySeekBar seekBar;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // A touch scroll shows the bar and cancels any pending hide; going idle schedules a
            // hide after HIDE_DELAY_MS. Fling states change nothing.
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                barHandler.sendEmptyMessage(MSG_SHOW_BAR);
                barHandler.removeMessages(MSG_HIDE_BAR);
            } else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                barHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, HIDE_DELAY_MS);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Once data is loaded, the first scroll callback sets the maximum to chapters minus
            // visible rows, so progress equals firstVisibleItem at the bottom: 120 chapters with
            // 10 visible give a maximum of 110, the last possible first row.
            if(listOffset == -1 && chapters != null && dataLoaded) {
                listOffset = visibleItemCount;
                seekBar.setMax(chapters.size() - visibleItemCount);
            }

            // While the user drags, the list follows the seek bar instead, so progress is not
            // overwritten here.
            if(!seekBarTracking) {
                seekBar.setProgress(firstVisibleItem);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags move the list; progress set from onScroll leaves seekBarTracking
            // false and so doesn't call setSelection back.
            if(seekBarTracking) {
                listView.setSelection(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging keeps the bar shown and cancels a queued hide until the finger lifts.
            seekBarTracking = true;
            barHandler.sendEmptyMessage(MSG_SHOW_BAR);
            barHandler.removeMessages(MSG_HIDE_BAR);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarTracking = false;
            barHandler.sendEmptyMessageDelayed(MSG_HIDE_BAR, HIDE_DELAY_MS);
        }
    };

    /**
     * Set only when paging completes with at least chapterCount chapters; gates the one-time seek
     * bar rescale in onScroll.
     */
    private boolean dataLoaded = false;

    /**
     * Reacts only to downloads whose path equals downloadPath from the last openBook callback, so
     * other downloads leave this screen alone.
     */
    public void onSuningEvent(DownloadEvent event) {
        if(event == null) return;

        DownloadInfo info = event.getInfo();
        if(info == null || !info.getDownloadpath().equals(downloadPath)) {
            return;
        }

        // Statuses 0 and 3 keep the loading indicator up; status 5 dismisses it and opens the
        // reader. Other statuses change nothing.
        if(info.getStatus() == 0) {
            showLoading();
            return;
        } else if(info.getStatus() == 3) {
            showLoading();
            return;
        } else if(info.getStatus() == 5) {
            dismissLoading();
            Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), bookDetail.getProductCode());
            // If the book is not yet in the user's library, a trial Book is built from the
            // download info, with file path filedir + "/" + fileName, and the catalog's book
            // details.
            if(book == null) {
                book = new Book(info.getFileName(),
                        info.getFiledir() + "/" + info.getFileName());
                book.setProductCode(bookDetail.getProductCode());
                book.setDownloadUrl(info.getDownloadpath());
                book.setUserId(UserIdProvider.getInstance().getUserId());
                book.setReadChapterNum(0);
                book.setLastFreeChapterNo(bookDetail.getLastFreeChapter());
                book.setActionFlag(Book.SyncAction.TRIAL.value);
                book.setAuthor(bookDetail.getAuthor());
                book.setCoverUrl(bookDetail.getImageUrl());
                book.setTitle(bookDetail.getTitle());
                book.setNetType(bookDetail.getBookType());
                book.setReadTime(System.currentTimeMillis());
                book.setChaptersNumber(bookDetail.getChapterNums());
                book.setBookSource(bookDetail.getDataSource());
            }
            // The promotion type is set on found and new books alike, so the reader always gets
            // the catalog's current value.
            book.setPromotionType(bookDetail.getPromotionType());
            // directly open reader
            BookManager2.getInstance().openReader(BookCatalogActivity.this, book, currentChapterId, true);
        }
    }
}
