/*
 * Loads an audio book's chapter catalog page by page, shows it in a list and starts playback of a
 * tapped chapter. onCreate sends a book-detail request and the first catalog request at once.
 * onJsonResult sorts responses by request id, appends each page to chapters and chains the next
 * request while pages come back full. The adapter is built only once a short page arrives. A seek
 * bar in a bottom bar both follows and drives the list position, and CatalogHandler slides that
 * bar in on touch and out 3 seconds after scrolling or dragging stops.
 */
package com.mivaro.reader.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.audio.adapter.AudioCatalogAdapter;
import com.mivaro.reader.audio.model.AudioChapter;
import com.mivaro.reader.audio.task.AudioCatalogRequest;
import com.mivaro.reader.audio.task.AudioPlayRequest;
import com.mivaro.reader.audio.widget.MySeekBar;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.event.StartIntoBuyEvent;
import com.mivaro.reader.home.task.BookDetailTask;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 有声书目录页面
 */
public class AudioCatalogActivity extends SuningActivity {

    private ListView catalogList;
    private TextView totalSizeText;
    private RelativeLayout bottomLayout;
    private MySeekBar seekBar;
    private View coverView;
    /**
     * One-based page number for the next catalog request; each full page bumps it, so pages 1, 2,
     * 3 are fetched strictly one after another.
     */
    private int pageIndex = 1;
    /**
     * Stays null until the first successful catalog response, then collects every page in arrival
     * order.
     */
    private List<AudioChapter> chapters;
    private String bookId;
    private boolean bookIsFree;
    private AudioCatalogAdapter catalogAdapter;
    private int chapterCount;
    /**
     * True only while the user drags the seek bar. It stops onScroll from writing progress back,
     * and it lets onProgressChanged move the list, so the bar and list never fight.
     */
    private boolean seeking = false;
    /**
     * Guards show messages so a repeated showBarWhat does not restart the slide-in animation; hide
     * messages ignore it.
     */
    private boolean barShown = false;
    /**
     * Read by the delayed runnable in onResume, which skips hiding the cover if the page was
     * paused again within 100 ms.
     */
    private boolean paused = false;

    private BookItem bookInfo;//书籍信息
    private int selectedChapterId;//当前选择的章节id

    /**
     * Value -1 means the seek bar range has not yet been fitted to the visible row count; the
     * first onScroll after chapters exists sets it once.
     */
    private int initialVisibleIndex = -1;

    /**
     * Message codes and delay for CatalogHandler. hideBarWhat shares the value 100 with
     * bookInfoRequestId, but one is matched against Message.what and the other against task ids.
     */
    private static final int hideBarWhat = 100, showBarWhat = 101, hideDelayMillis = 3000;

    /**
     * Task ids that onJsonResult uses to tell the three response kinds apart.
     */
    private final int bookInfoRequestId = 100, catalogRequestId = 101, playRequestId = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_catalog, true);
        setHeaderTitle(R.string.tab_catalog);
        initHeader();
        totalSizeText = (TextView) findViewById(R.id.total_size);
        catalogList = (ListView) findViewById(R.id.audio_catalog);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        seekBar = (MySeekBar) findViewById(R.id.seek_bar);
        coverView = findViewById(R.id.cover_view);
        catalogList.setOnScrollListener(scrollListener);
        catalogList.setOnItemClickListener(itemClickListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        bookId = getIntent().getStringExtra("book.id");
        bookIsFree = getIntent().getBooleanExtra("book.is.free", false);
        handler = new CatalogHandler(this);
        // The bar starts pushed 48dp down, out of view, but VISIBLE so the slide-in animation can
        // bring it up; barShown starts false to match.
        bottomLayout.setTranslationY(DimenUtils.dip2px(this, 48));
        bottomLayout.setVisibility(View.VISIBLE);
        BookDetailTask bookDetailTask = new BookDetailTask(bookId);
        bookDetailTask.setId(bookInfoRequestId);
        bookDetailTask.setLoadingType(1);
        // Book info is needed before taps do anything, but the catalog is requested in parallel
        // rather than waiting for it.
        executeNetTask(bookDetailTask);//查询书籍信息
        requestCatalogPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The cover is shown by StartIntoBuyEvent; coming back to this page removes it after 100
        // ms.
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued show and hide messages so no delayed hide reaches the handler after the
        // page is gone.
        handler.removeMessages(hideBarWhat);
        handler.removeMessages(showBarWhat);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps made before the book-detail request succeeds are ignored.
            if (bookInfo != null) {
                // Kept in a field because the play response, handled later in onJsonResult, needs
                // the chapter id.
                selectedChapterId = ((AudioChapter) catalogAdapter.getItem(position)).getChapterId();
                AudioPlayRequest audioPlayRequest = new AudioPlayRequest(bookId, selectedChapterId);
                audioPlayRequest.setId(playRequestId);
                audioPlayRequest.setLoadingType(1);
                executeNetTask(audioPlayRequest);
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A finger scroll shows the bar at once and cancels any pending hide; reaching idle,
            // also after a fling, schedules a hide 3000 ms later.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                handler.sendEmptyMessage(showBarWhat);
                handler.removeMessages(hideBarWhat);
            } else if (scrollState == SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(hideBarWhat, hideDelayMillis);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: with 50 chapters and 10 rows visible, max becomes 40, so progress 40 is
            // reached when the last row is on screen.
            if (initialVisibleIndex == -1 && chapters != null) {
                initialVisibleIndex = visibleItemCount;
                seekBar.setMax(chapters.size() - visibleItemCount);
            }
            // While the user drags, the list position comes from the bar, so it is not copied
            // back.
            if (!seeking) {
                seekBar.setProgress(firstVisibleItem);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from onScroll also lands here, but seeking is false then, so only user
            // drags call setSelection.
            if (seeking) {
                catalogList.setSelection(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            handler.sendEmptyMessage(showBarWhat);
            handler.removeMessages(hideBarWhat);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            handler.sendEmptyMessageDelayed(hideBarWhat, hideDelayMillis);
        }
    };

    /**
     * Uses the current pageIndex and the free flag from the launching intent.
     */
    private void requestCatalogPage() {
        AudioCatalogRequest audioCatalogRequest = new AudioCatalogRequest(bookId, pageIndex);
        audioCatalogRequest.setFree(bookIsFree);
        audioCatalogRequest.setId(catalogRequestId);
        audioCatalogRequest.setLoadingType(1);
        executeNetTask(audioCatalogRequest);
    }

    private CatalogHandler handler;

    /**
     * Static with a weak reference so queued delayed messages do not keep the page alive.
     */
    private static final class CatalogHandler extends Handler {

        WeakReference<AudioCatalogActivity> activityRef;

        CatalogHandler(AudioCatalogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioCatalogActivity activity = activityRef.get();
            if (msg.what == hideBarWhat) {
                // Slides the bar down by its own height; a hide runs even if the bar is already
                // hidden.
                activity.bottomLayout.animate().translationY(activity.bottomLayout.getHeight()).start();
                activity.barShown = false;
            } else if (msg.what == showBarWhat && !activity.barShown) {
                activity.bottomLayout.animate().translationY(0).start();
                activity.barShown = true;
            }
        }
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        if (task.getId() == bookInfoRequestId) {
            if (result.isSuccess()) {
                bookInfo = ((BookDetailTask) task).getBook();
            }
        } else if (task.getId() == catalogRequestId) {
            if (result.isSuccess()) {
                if (chapters == null) {
                    chapters = new ArrayList<>();
                }
                List<AudioChapter> data = (List<AudioChapter>) result.getData();
                if (data != null && !data.isEmpty()) {
                    chapters.addAll(data);
                }
                // a full page means more chapters may follow
                if (((AudioCatalogRequest) task).getResultCount() == AudioCatalogRequest.PAGE_SIZE) {
                    pageIndex ++;
                    requestCatalogPage();
                } else {
                    // If no chapter arrived in any page, the list, count text and seek bar stay
                    // untouched.
                    if (chapters != null && !chapters.isEmpty()) {
                        chapterCount = chapters.size();
                        catalogAdapter = new AudioCatalogAdapter(chapters, this);
                        catalogList.setAdapter(catalogAdapter);
                        totalSizeText.setText(getString(R.string.audio_chapter_size, chapterCount));
                        // The full chapter count becomes the seek bar range here, and progress
                        // restarts at the top.
                        seekBar.setMax(chapterCount);
                        seekBar.setProgress(0);
                    }
                }
            }
        } else if (task.getId() == playRequestId) {
            if (result.isSuccess()) {
                String playUrl = (String) result.getData();
                // Only a non-empty URL is required; the BookManager2 call gets the book id and
                // selected chapter id, not the URL.
                if (!TextUtils.isEmpty(playUrl)) {
                    BookManager2.getInstance().fetchAndAddBook(this, this.bookId, selectedChapterId, Book.SyncAction.TRIAL, true);
                }
            } else if ("book.download.nopermission".equals(result.getData())) {
                BookManager2.getInstance().showBook(this, bookId, selectedChapterId);
            } else {
                displayToast(R.string.audio_url_error);
            }
        }
    }

    /**
     * The cover shown here is hidden by onResume when the user returns.
     */
    public void onSuningEvent(StartIntoBuyEvent event) {
        coverView.setVisibility(View.VISIBLE);
    }
}
