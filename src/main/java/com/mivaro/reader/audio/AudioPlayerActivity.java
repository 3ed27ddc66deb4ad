/*
 * Drives the audiobook player screen. One ListView carries two header views, the player controls
 * and then the chapter count, and each row after them is a chapter. On create it reads the intent
 * extras and opens the shared AudioPlayerController unless the same book is already loaded. It
 * also asks for the book details and the first catalog page, and binds AudioService. Catalog pages
 * are fetched one after another until a short page arrives; then purchase info is loaded, its
 * unlocks are applied, and refreshCatalog builds the adapter and hands the chapters to the player.
 * Player callbacks update the views through runOnUiThread, and list scrolling drives the compact
 * tab bar, the side seek bar and the sliding bottom bar.
 */
package com.mivaro.reader.audio;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.reader2.ReaderFactory;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.adapter.AudioCatalogAdapter;
import com.mivaro.reader.audio.manager.AudioRegistry;
import com.mivaro.reader.audio.model.AudioChapter;
import com.mivaro.reader.audio.task.AudioCatalogRequest;
import com.mivaro.reader.audio.widget.MySeekBar;
import com.mivaro.reader.audio.widget.QualityDialog;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.event.StartIntoBuyEvent;
import com.mivaro.reader.home.event.UserLoginEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.ProductCheckTask;
import com.mivaro.reader.reader.lock.LockInfo;
import com.mivaro.reader.reader.event.BookBuyEvent;
import com.mivaro.reader.reader.task.BookDetailTask;
import com.mivaro.reader.reader.task.ProductDetailTask;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Registers itself as the controller's PlayerCallback so that playback events (duration, position,
 * pause, completion, errors) come back here; row clicks select chapters.
 */
public class AudioPlayerActivity extends SuningActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, AudioPlayerController.PlayerCallback {
    /**
     * One full 359-degree turn of a cover spin takes 24 seconds, and the spin repeats without end.
     */
    private static final long ANIMATION_DURATION = 24000L;

    /**
     * Task ids tell results apart in onJsonResult. The value 100 also appears as MSG_HIDE_BARS,
     * but task ids and handler message codes are compared in separate places.
     */
    private final int CHAPTER_TASK_ID = 100;// 加载章节
    private final int BOOK_TASK_ID = 102;//加载书籍信息ID
    /**
     * Result carries the lock info that showDialog uses to unlock chapters.
     */
    private final int PURCHASE_TASK_ID = 103;
    /**
     * Sent before adding to the shelf for logged-in users; any result then leads to
     * addToShelfAndExit.
     */
    private final int SHELF_TASK_ID = 104;//加入书架
    private final int SAVE_TIME_TASK_ID = 105;//保存本次阅读时长

    /**
     * Request code passed to startActivityForResult when opening the share screen.
     */
    private final int SHARE_REQUEST_CODE = 1000;

    /**
     * Message codes for PlaybackHandler, which slides the bottom bar out of view or back in.
     */
    private static final int MSG_HIDE_BARS = 100;
    private static final int MSG_SHOW_BARS = 101;

    /**
     * Delay after scrolling stops, or after the side seek bar is released, before the bottom bar
     * slides away.
     */
    private static final int HIDE_DELAY_MS = 3000;

    /**
     * One-based catalog page number; it grows by one each time a full page arrives.
     */
    private int pageNum = 1;

    /**
     * Set by onPlayCompleted and cleared by onDurationChanged. While set, releasing the header
     * seek bar restarts the chapter through seekToChapter instead of seeking within the finished
     * track.
     */
    private boolean playCompleted = false;

    private TextView chapterSizeText;
    private ImageView prevButton;
    private RelativeLayout tabLayout;
    private ImageView nextButton;
    private ImageButton fastForwardButton;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView bookAuthorText;
    private TextView bookAnchorText;
    private TextView chapterNameText;
    private MySeekBar headerProgressBar;
    private ImageButton fastBackButton;
    private ImageView playButton;
    private CircleImageView bookCover;
    private ImageView imgShadowImage;
    private ImageView turntableImage;
    private Button qualityButton;
    private View catalogHeaderView;
    private View bgCoverView;
    private ImageView bgImage;
    private ImageButton shareButton;
    /**
     * Stays 0 when the system status bar dimen is not found. It is used as top padding and as the
     * scroll threshold for the title bar style.
     */
    private int statusBarHeight = 0;
    /**
     * Measured in refreshCatalog. While it is 0, only firstVisibleItem > 0 can bring up the tab
     * bar.
     */
    private int headerHeight = 0;
    /**
     * Set in onPause and cleared in onResume; it stops the delayed hide of coverView if the screen
     * is left within 100 ms.
     */
    private boolean paused = false;
    /**
     * Largest visibleItemCount - 1 seen so far. It stays -1 until the list first reports a scroll,
     * which refreshCatalog uses to do its first-time selection.
     */
    private int lastScrollIndex = -1;
    /**
     * True while the side seek bar is being touched, so that onScroll does not push progress back
     * into the bar the user is dragging.
     */
    private boolean userDragging = false;
    /**
     * Whether the bottom bar is currently slid in; it keeps MSG_SHOW_BARS from restarting an
     * animation that already ran.
     */
    private boolean barsShown = false;
    private ImageView backIv;
    private TextView titleText;//标题
    private ListView catalogView;
    private TextView tabChapterName;
    private TextView tabBookAnchor;
    private AudioCatalogAdapter catalogAdapter;
    private ImageView tabBackIv;
    private LinearLayout titleLayout;
    private ImageView titleShadow;
    private ImageView tabShadow;
    private CircleImageView tabBookImg;
    private ImageView backTopIv;
    private View coverView;
    private QualityDialog qualityDialog;
    private RelativeLayout bottomLayout;
    private MySeekBar seekBar;//目录拖动条
    private RelativeLayout progressLayout;
    /**
     * Null until the BOOK_TASK_ID result arrives; share clicks are ignored until then.
     */
    private BookItem bookDetail;
    /**
     * Set from chapters.size() in refreshCatalog and 0 before that. refreshChapterInfo compares
     * the chapter index with chapterCount - 1.
     */
    private int chapterCount;
    /**
     * Shared controller from getInstance, so a book keeps playing across instances of this screen.
     */
    AudioPlayerController player;
    private ImageView tabScaleIv;
    private PlaybackHandler barHandler;
    /**
     * Makes sure the first refreshCatalog (outside the float path) seeks the player to its stored
     * chapter and position only once.
     */
    private boolean firstLoad = true;
    private String productCode;
    /**
     * Chapters gathered across all catalog pages in order. It stays null until the first
     * successful page, and a row at list position p is chapters.get(p - 2).
     */
    private List<AudioChapter> chapters;
    /**
     * True when the screen attaches to playback that is already running instead of opening the
     * book again.
     */
    private boolean fromFloat = false;
    /**
     * Stays empty when the application's homeModel is missing; otherwise it is the share URL head
     * plus the product code.
     */
    private String shareUrl = "";
    /**
     * Null until onServiceConnected runs, so every use is guarded by a null check.
     */
    private AudioService.PlayerBinder audioBinder;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.activity_audio_player);
        tabBackIv = (ImageView) findViewById(R.id.tab_back_iv);
        tabBookImg = (CircleImageView) findViewById(R.id.tab_book_img);
        tabChapterName = (TextView) findViewById(R.id.tab_chapter_name);
        tabBookAnchor = (TextView) findViewById(R.id.tab_book_anchor);
        tabScaleIv = (ImageView) findViewById(R.id.tab_scale_iv);
        tabBackIv.setOnClickListener(this);
        tabScaleIv.setOnClickListener(this);

        /*初始化控件*/
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleShadow = (ImageView) findViewById(R.id.title_shadow);
        tabShadow = (ImageView) findViewById(R.id.tab_shadow);
        backIv = (ImageView) findViewById(R.id.back_iv);//返回按钮
        titleText = (TextView) findViewById(R.id.title_tv);//书籍标题
        catalogView = (ListView) findViewById(R.id.audio_catalog);
        tabLayout = (RelativeLayout) findViewById(R.id.tab_layout);
        backTopIv = (ImageView) findViewById(R.id.back_top_iv);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        seekBar = (MySeekBar) findViewById(R.id.seek_bar);//拖动条
        coverView = findViewById(R.id.cover_view);
        shareButton = (ImageButton) findViewById(R.id.share_ib);
        // Looks up the system "status_bar_height" dimen by name; getIdentifier returns 0 when it
        // is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(
                    resourceId);
        }
        // The bar is translucent and content draws beneath it, so both top bars are padded down by
        // the status bar height.
        tabLayout.setPadding(0, statusBarHeight, 0, 0);
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleShadow
                .getLayoutParams();
        // The shadows sit just under their bars: the status bar height plus 30dp for the title bar
        // and plus 50dp for the tab bar.
        titleParams.topMargin = statusBarHeight
                + DimenUtils.dip2px(this, 30.0F);
        titleShadow.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabShadow.getLayoutParams();
        tabParams.topMargin = statusBarHeight
                + DimenUtils.dip2px(this, 50.0F);
        tabShadow.setLayoutParams(tabParams);
        // Inflated without a parent and added below as the first ListView header, so list
        // positions 0 and 1 are headers and chapter i sits at position i + 2.
        catalogHeaderView = LayoutInflater.from(this).inflate(
                R.layout.audio_catalog_header, null);
        bgImage = (ImageView) catalogHeaderView.findViewById(R.id.bg_iv);//背景图片
        bgCoverView = catalogHeaderView.findViewById(R.id.bg_cover_view);//背景遮盖

        /*找到各个控件*/
        qualityButton = (Button) catalogHeaderView.findViewById(R.id.quality_btn);//品质选择
        turntableImage = (ImageView) catalogHeaderView.findViewById(R.id.audio_turntable_iv);//转盘背景
        imgShadowImage = (ImageView) catalogHeaderView.findViewById(R.id.audio_img_shadow_iv);//阴影
        bookCover = (CircleImageView) catalogHeaderView.findViewById(R.id.audio_book_img);//书籍封面
        playButton = (ImageView) catalogHeaderView.findViewById(R.id.audio_play);//播放开始暂停按钮
        nextButton = (ImageView) catalogHeaderView.findViewById(R.id.audio_next);//下一章
        prevButton = (ImageView) catalogHeaderView.findViewById(R.id.audio_prev);//上一章
        fastForwardButton = (ImageButton) catalogHeaderView.findViewById(R.id.fast_forward_iv);
        fastBackButton = (ImageButton) catalogHeaderView.findViewById(R.id.fast_back_iv);
        durationText = (TextView) catalogHeaderView.findViewById(R.id.duration_time);
        currentTimeText = (TextView) catalogHeaderView.findViewById(R.id.current_time);
        bookAuthorText = (TextView) catalogHeaderView.findViewById(R.id.book_author);//作者
        bookAnchorText = (TextView) catalogHeaderView.findViewById(R.id.book_anchor);//主播
        chapterNameText = (TextView) catalogHeaderView.findViewById(R.id.chapter_name);//章节名字
        headerProgressBar = (MySeekBar) catalogHeaderView.findViewById(R.id.audio_progress);//播放进度条
        progressLayout = (RelativeLayout) catalogHeaderView.findViewById(R.id.progress_layout);
        /*各个按钮添加监听*/
        fastBackButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        headerProgressBar.setOnSeekBarChangeListener(progressListener);

        // Sizes the header artwork through ScaleManager from the given reference width and height
        // pairs.
        ScaleManager.getInstance().scaleView(bgImage, 720.0D, 691.0D);
        ScaleManager.getInstance().scaleView(bgCoverView, 720.0D, 691.0D);
        ScaleManager.getInstance().scaleView(turntableImage, 446.0D, 446.0D);
        ScaleManager.getInstance().scaleView(imgShadowImage, 356.0D, 356.0D);
        ScaleManager.getInstance().scaleView(bookCover, 310.0D, 310.0D);

        catalogView.addHeaderView(catalogHeaderView);

        View header2 = LayoutInflater.from(this).inflate(R.layout.audio_catalog_header2, null);
        chapterSizeText = (TextView) header2.findViewById(R.id.chapter_size);

        catalogView.addHeaderView(header2);
        catalogView.setOnItemClickListener(this);
        catalogView.setOnScrollListener(catalogScrollListener);
        seekBar.setOnSeekBarChangeListener(seekListener);
        backIv.setOnClickListener(this);
        backTopIv.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        player = AudioPlayerController.getInstance();
        barHandler = new PlaybackHandler(this);
        productCode = getIntent().getStringExtra("product_code");
        int position = getIntent().getIntExtra("chapter_num", -1);
        fromFloat = getIntent().getBooleanExtra("from_float", false);
        boolean fromCatalog = getIntent().getBooleanExtra("from_catalog", false);
        // If the requested book is the one the controller already holds and the screen was not
        // opened from the catalog, it is treated as a return to the running playback and is not
        // reopened.
        if (productCode != null && productCode.equals(player.getBookId())) {
            if (!fromCatalog) {
                fromFloat = true;
            }
        }
        if (!fromFloat) {
            // Opens the book at the chapter given by "chapter_num", or -1 when the extra is
            // missing.
            player.open(productCode, position, fromCatalog);
        }
        // Set after open so that this activity gets the callbacks that follow.
        player.setCallback(this);
        // The bottom bar starts pushed down by 48dp, out of view, until a scroll or seek-bar touch
        // sends MSG_SHOW_BARS.
        bottomLayout.setTranslationY(DimenUtils.dip2px(this, 48.0F));
        bottomLayout.setVisibility(View.VISIBLE);

        // The detail request and the first catalog page are issued together; each result is
        // handled separately in onJsonResult.
        BookDetailTask detailTask = new BookDetailTask(productCode);
        detailTask.setId(BOOK_TASK_ID);
        detailTask.setLoadingType(1);
        executeTask(detailTask);
        loadChapters();

        // The binder arrives asynchronously in serviceConnection. Until then, the binder updates
        // made by the callbacks and by the detail result are skipped.
        bindService(new Intent(this, AudioService.class), serviceConnection, BIND_AUTO_CREATE);

        if (SuningApplication.getInstance2().homeModel != null)
            shareUrl = SuningApplication.getInstance2().homeModel.getShareModule().getShareBookDetailUrlHead() + productCode;
        AudioRegistry.getInstance().register(this);
        getPageStatisticsData().setPageName(getString(R.string.page_audio));
        getPageStatisticsData().setLayer1("10002");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_audio_tag));
    }

    @Override protected void onResume() {
        super.onResume();
        // Registers again because onPause clears the callback.
        player.setCallback(this);
        paused = false;
        // coverView is shown by StartIntoBuyEvent. It is hidden 100 ms after coming back, unless
        // the screen is paused again within that time.
        if (coverView.getVisibility() == View.VISIBLE) {
            coverView.postDelayed(new Runnable() {
                @Override public void run() {
                    if (!paused) {
                        coverView.setVisibility(View.GONE);
                    }
                }
            }, 100L);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        paused = true;
        // Cleared so the controller stops calling into this activity while it is in the
        // background.
        player.setCallback(null);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override public final String getPageName() {
        return getString(R.string.page_audio);
    }

    @Override
    public void onClick(View v) {
        // Both back buttons go through onBackPressed, so they also get the add-to-shelf prompt.
        switch (v.getId()) {
            case R.id.back_iv:
            case R.id.tab_back_iv:
                onBackPressed();
                break;
            case R.id.share_ib:
                // Without book details there is nothing to share yet, so the click is dropped.
                if (bookDetail == null) {
                    break;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("title", bookDetail.getTitle());
                intent.putExtra("content", bookDetail.getDescription());
                intent.putExtra("imgUrl", bookDetail.getImageUrl());
                intent.putExtra("webpageUrl", shareUrl);
                intent.putExtra("id", productCode);

                startActivityForResult(intent, SHARE_REQUEST_CODE);
                break;
            // The small play button in the tab bar toggles playback the same way as the big header
            // button.
            case R.id.tab_scale_iv:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                break;
            case R.id.back_top_iv:
                catalogView.smoothScrollToPosition(0);
                break;
            case R.id.quality_btn:
                if (qualityDialog == null) {
                    qualityDialog = new QualityDialog(this);
                    qualityDialog.setListener(qualityListener);
                }
                // Reads the quality list of the current chapter, so chapters must already be
                // loaded and the chapter index must be in range.
                qualityDialog.show(chapters.get(player.getChapterIndex()).getQualities(), player.getFormat());
                break;
            // The playback buttons only call the controller. Icons and animations change later
            // through the callbacks such as onPlayStarted and onPlayPaused.
            case R.id.fast_back_iv:
                player.rewind();
                return;
            case R.id.fast_forward_iv:
                player.fastForward();
                return;
            case R.id.audio_prev:
                player.playPrevious();
                return;
            case R.id.audio_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.resume();
                }
                return;
            case R.id.audio_next:
                player.playNext();
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions 0 and 1 are the two headers, so position 5, for example, plays chapter index
        // 3. resetPosition comes first so that the chapter starts from 0.
        if (position >= 2) {
            player.resetPosition();
            player.seekToChapter(position - 2, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finds the book in the shelf store of the record's user; with no record, book stays null
        // and the prompt is shown.
        Book book = null;
        if (player.getBookRecord() != null) {
            book = BookManager2.getInstance().findBook(
                    player.getBookRecord().getUserId(), productCode);
        }
        // A book that is not on the shelf, or only there as a trial, gets a prompt asking to add
        // it. Cancel releases resources and finishes; confirm tries to add the book.
        if (book == null || book.getActionFlag() == Book.SyncAction.TRIAL.value) {
            // The count of active shelf books for the current user is taken before the dialog and
            // captured for the confirm handler.
            final int size = BookManager2.getInstance().countActiveBooks(
                    UserIdProvider.getInstance().getUserId());
            showCancelableDialog(getString(R.string.remind),
                    getString(R.string.add_shelf_confirm),
                    true,
                    getString(R.string.app_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            releaseResources();
                            finish();
                        }
                    },
                    getString(R.string.mine_sure),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With 99 or more active books the shelf is treated as full, so the
                            // screen shows a toast and exits without adding.
                            if (size >= 99) {
                                releaseResources();
                                ReaderFactory.current = null;
                                showToast(R.string.bookshelf_full_tip);
                                finish();
                            } else if (player != null && player.getBookRecord() != null) {
                                // Logged-in users first run ProductCheckTask, and its result in
                                // onJsonResult calls addToShelfAndExit; guests add straight away.
                                if (isLogin2()) {
                                    ProductCheckTask checkTask = new ProductCheckTask(player.getBookRecord().getProductCode());
                                    checkTask.setId(SHELF_TASK_ID);
                                    checkTask.setLoadingType(1);
                                    executeTask(checkTask);
                                } else {
                                    addToShelfAndExit();
                                }
                            } else {
                                releaseResources();
                                finish();
                            }
                        }
                    });
        } else {
            // A book already fully on the shelf leaves with no prompt.
            releaseResources();
            super.onBackPressed();
        }
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        // Lock states depend on the user, so a logout or a login fetches purchase info again and
        // refreshes the catalog.
        if (event.getEventType() == UserEvent.TYPE_LOGOUT) {
            loadPurchaseInfo();
        }
    }

    public void onSuningEvent(UserLoginEvent event) {
        loadPurchaseInfo();
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case CHAPTER_TASK_ID:
                if (result.isSuccess()) {
                    // Created lazily and never replaced, so each page is appended after the last
                    // one.
                    if (chapters == null) {
                        chapters = new ArrayList<AudioChapter>();
                    }
                    List<AudioChapter> list = (List<AudioChapter>) result.getData();
                    if (list != null && !list.isEmpty()) {
                        chapters.addAll(list);
                    }
                    // A full page means more chapters may follow, so the next page is requested. A
                    // shorter page ends paging and moves on to purchase info. For example, with
                    // exactly two full pages of chapters, the third request returns 0 items and
                    // then loadPurchaseInfo runs.
                    if (((AudioCatalogRequest) task).getResultCount() == AudioCatalogRequest.PAGE_SIZE) {
                        pageNum++;
                        loadChapters();
                    } else {
                        loadPurchaseInfo();
                    }
                }
                break;
            case BOOK_TASK_ID:
                if (result.isSuccess()) {
                    // Fills the header: a sharp cover, a blurred cover as background, the title,
                    // author, anchor, and the small tab cover.
                    bookDetail = (BookItem) result.getData();
                    if (bookDetail != null) {
                        Glide.with(this)
                                .load(bookDetail.getImageUrl())
                                .into(bookCover);
                        Glide.with(this)
                                .load(bookDetail
                                        .getImageUrl())
                                .apply(RequestOptions
                                        .bitmapTransform(new BlurTransformation(100)))
                                .transition(DrawableTransitionOptions
                                        .withCrossFade())
                                .into(bgImage);
                        titleText.setText(bookDetail.getTitle());
                        String author = bookDetail.getAuthor();
                        // Authors longer than 8 characters are cut to 8 plus "...", so
                        // "ABCDEFGHIJ" shows as "ABCDEFGH...".
                        if (author.length() > 8) {
                            author = author.substring(0, 8) + "...";
                        }
                        bookAuthorText.setText(author);
                        bookAnchorText.setText(getString(R.string.audio_anchor, bookDetail.getAnchor()));
                        Glide.with(this)
                                .load(bookDetail.getImageUrl())
                                .into(tabBookImg);
                        tabBookAnchor.setText(getString(R.string.audio_anchor, bookDetail.getAnchor()));
                        // Passes the product code and cover URL to the service, but only if it is
                        // already bound when the details arrive.
                        if (audioBinder != null) {
                            audioBinder.setTrack(productCode, bookDetail.getImageUrl());
                        }
                    }
                }
                break;
            case PURCHASE_TASK_ID:
                if (result.isSuccess()) {
                    // A success applies the returned unlocks before refreshing. A failure still
                    // refreshes the catalog with the lock states the chapters already have.
                    showDialog((LockInfo) result.getData());
                } else {
                    refreshCatalog();
                }
                break;
            case SHELF_TASK_ID:
                // Runs whether the product check succeeded or not.
                addToShelfAndExit();
                break;
            case SAVE_TIME_TASK_ID:
                if (result.isSuccess()) {
                    // A successful save resets the stored "read_time" value to 0.
                    SuningSP.getInstance().putPreferencesVal("read_time", 0L);
                }
                break;
        }
    }

    public void onSuningEvent(StartIntoBuyEvent event) {
        // Covers the screen while the buy flow starts; onResume hides it again.
        coverView.setVisibility(View.VISIBLE);
    }

    public void onSuningEvent(BookBuyEvent event) {
        // Only enabled buy events fetch purchase info again, which unlocks the bought chapters in
        // the list.
        if (event != null && event.isEnabled()) {
            loadPurchaseInfo();
        }
    }

    @Override
    public final void onDurationChanged(int duration) {
        // A new duration means a new track is ready, so the completed state is cleared before the
        // UI work is posted.
        playCompleted = false;
        // Posted through runOnUiThread so the views are touched on the main thread whichever
        // thread the controller calls from.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Hides the loading spinner and resets the header: max becomes the track duration,
                // progress and time go to zero, the pause icon shows, and the covers start
                // spinning.
                progressLayout.setVisibility(View.GONE);
                if (audioBinder != null) {
                    audioBinder.setActive(true);
                }
                catalogAdapter.setPlaying(true);
                tabScaleIv.setImageResource(R.drawable.audio_pause_small);
                headerProgressBar.setMax(duration);
                headerProgressBar.setProgress(0);
                durationText.setText(formatTime((long) duration));
                currentTimeText.setText("00:00");
                playButton.setImageResource(R.drawable.audio_pause);
                bookCover.startAnimation(rotation());
                // The small tab cover only spins while the tab bar is visible; onScroll starts or
                // clears it when the bar changes.
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabBookImg.startAnimation(rotation());
                }
            }
        });
    }

    @Override
    public final void onPositionChanged(final int position) {
        // Position updates are ignored while not playing, so a paused seek bar stays where it was.
        if (!player.isPlaying()) {
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    currentTimeText.setText(formatTime(position));
                    headerProgressBar.setProgress(position);
                }
            });
            return;
        }
    }

    @Override
    public final void onPlayCompleted() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (audioBinder != null) {
                    audioBinder.setActive(false);
                }
                // Marks the track as finished so that the next header seek restarts the chapter;
                // the icons return to play and the spins stop.
                playCompleted = true;
                playButton.setImageResource(R.drawable.audio_play);
                tabScaleIv.setImageResource(R.drawable.audio_play_small);
                catalogAdapter.setPlaying(false);
                bookCover.clearAnimation();
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabBookImg.clearAnimation();
                }
            }
        });
    }

    @Override
    public final void onPlayFailed() {
        // Pauses the controller first so it leaves the failed track, then hides loading and stops
        // the spins.
        player.pause();
        runOnUiThread(new Runnable() {
            @Override public void run() {
                progressLayout.setVisibility(View.GONE);
                bookCover.clearAnimation();
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabBookImg.clearAnimation();
                }
            }
        });
    }

    @Override
    public final void onPreparing() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Called before a track loads, so the chapter labels and prev/next buttons already
                // show the new chapter.
                refreshChapterInfo();
            }
        });
    }

    @Override
    public final void onLoadStart() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Shows the loading indicator that onDurationChanged, onPlayFailed or onLoadError
                // later hides.
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void onLoadError(String errorCode) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        });
        // The no-permission code passes the book and the current chapter number to
        // BookManager2.showBook; every other code only shows a toast.
        if ("book.download.nopermission".equals(errorCode)) {
            BookManager2.getInstance().showBook(
                    this,
                    productCode,
                    chapters.get(player.getChapterIndex()).getChapterNo());
        } else {
            showToast(R.string.audio_url_error);
        }
    }

    @Override
    public final void onPlayStarted() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Marks the service active and switches every control to its playing look,
                // restarting both spins.
                if (audioBinder != null) {
                    audioBinder.setActive(true);
                }
                tabScaleIv.setImageResource(R.drawable.audio_pause_small);
                catalogAdapter.setPlaying(true);
                playButton.setImageResource(R.drawable.audio_pause);
                bookCover.startAnimation(rotation());
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabBookImg.startAnimation(rotation());
                }
            }
        });
    }

    @Override
    public final void onPlayPaused() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Mirror of onPlayStarted: the service is marked inactive, the play icons show,
                // and the spins are cleared.
                if (audioBinder != null) {
                    audioBinder.setActive(false);
                }
                tabScaleIv.setImageResource(R.drawable.audio_play_small);
                catalogAdapter.setPlaying(false);
                playButton.setImageResource(R.drawable.audio_play);
                bookCover.clearAnimation();
                if (tabLayout.getVisibility() == View.VISIBLE) {
                    tabBookImg.clearAnimation();
                }
            }
        });
    }

    @Override
    public final void onFormatChanged(final int format) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Passes apply=false, so a format change reported by the controller only relabels
                // the button and is not sent back to the controller.
                updateQuality(format, false);
            }
        });
    }

    private final AbsListView.OnScrollListener catalogScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch-scrolling shows the bottom bar and cancels any pending hide; once scrolling
            // settles, the hide is scheduled 3 seconds later.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                barHandler.sendEmptyMessage(MSG_SHOW_BARS);
                barHandler.removeMessages(MSG_HIDE_BARS);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                barHandler.sendEmptyMessageDelayed(MSG_HIDE_BARS,
                        HIDE_DELAY_MS);
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // The side seek bar's max is the chapter count minus the visible rows beyond the
            // first, so the last rows fit on screen at max. For example, 50 chapters with 8
            // visible rows gives 50 - 7 = 43. The max is only ever raised.
            if (chapters != null
                    && lastScrollIndex < visibleItemCount - 1) {
                lastScrollIndex = visibleItemCount - 1;
                seekBar.setMax(chapters.size()
                        - lastScrollIndex);
            }
            // Progress follows the first visible chapter, the first visible row minus the two
            // headers, except while the user drags the bar.
            if (!userDragging && firstVisibleItem >= 2) {
                seekBar.setProgress(firstVisibleItem - 2);
            }
            // The back-to-top button appears only after more than half a screen of rows has
            // scrolled past the top.
            if (firstVisibleItem == 0
                    || firstVisibleItem < visibleItemCount / 2) {
                backTopIv.setVisibility(View.GONE);
            } else {
                backTopIv.setVisibility(View.VISIBLE);
            }
            // Once the background image's top has moved above -statusBarHeight, the title bar
            // turns opaque white with its shadow; otherwise it is transparent. The shadow's
            // visibility tracks the current style so colors are only changed when the style flips.
            int[] location = new int[2];
            bgImage.getLocationOnScreen(location);
            if (location[1] < -statusBarHeight) {
                if (titleShadow.getVisibility() == View.GONE) {
                    titleLayout.setBackgroundColor(getResources()
                            .getColor(R.color.white));
                    titleShadow.setVisibility(View.VISIBLE);
                }
            } else if (titleShadow.getVisibility() == View.VISIBLE) {
                titleLayout.setBackgroundColor(getResources()
                        .getColor(R.color.translucent_00000000));
                titleShadow.setVisibility(View.GONE);
            }
            // Show the compact tab bar once the header has scrolled mostly out of view
            if (firstVisibleItem > 0
                    || (headerHeight > 0 && (int) (100.0F * getResources()
                            .getDisplayMetrics().density + 0.5F) >= location[1]
                            + headerHeight)) {
                if (tabLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabShadow.setVisibility(View.VISIBLE);
                    // The small cover spins only when the bar appears during playback.
                    if (player.isPlaying()) {
                        tabBookImg.startAnimation(rotation());
                    }
                }
            } else if (tabLayout.getVisibility() == View.VISIBLE) {
                // When the tab bar hides, the big cover's spin is restarted only if it has none
                // and playback is running. Then the small spin is cleared.
                if (bookCover.getAnimation() == null
                        && player.isPlaying()) {
                    RotateAnimation rotateAnimation = new RotateAnimation(
                            0.0F, 359.0F, RotateAnimation.RELATIVE_TO_SELF,
                            0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setDuration(ANIMATION_DURATION);
                    rotateAnimation.setRepeatCount(-1);
                    bookCover.startAnimation(rotateAnimation);
                }
                tabLayout.setVisibility(View.GONE);
                tabShadow.setVisibility(View.GONE);
                tabBookImg.clearAnimation();
            }
        }
    };

    /**
     * Builds a new endless, linear, center-pivoted spin each time; one turn takes
     * ANIMATION_DURATION.
     */
    private static Animation rotation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 359.0F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(AudioPlayerActivity.ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(-1);
        return rotateAnimation;
    }

    private final SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Acts only when the thumb is released. After completion, the current chapter is
            // restarted at the chosen offset; otherwise the player seeks within the track and
            // resumes if paused.
            if (playCompleted) {
                player.seekToChapter(player.getChapterIndex(), seekBar.getProgress());
            } else {
                player.seekTo(seekBar.getProgress());
                if (!player.isPlaying()) {
                    player.resume();
                }
            }

        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // While dragging, progress p selects list position p + 2, which is chapter p, so the
            // catalog scrolls along with the thumb.
            if (userDragging) {
                catalogView.setSelection(progress + 2);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            // Dragging keeps the bottom bar shown and cancels any pending hide; release schedules
            // the hide 3 seconds later.
            userDragging = true;
            barHandler.sendEmptyMessage(MSG_SHOW_BARS);
            barHandler.removeMessages(MSG_HIDE_BARS);
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            userDragging = false;
            barHandler.sendEmptyMessageDelayed(MSG_HIDE_BARS,
                    HIDE_DELAY_MS);
        }
    };

    /**
     * Holds the activity weakly so that delayed bar messages do not keep a finished activity in
     * memory.
     */
    private static final class PlaybackHandler extends Handler {
        WeakReference<AudioPlayerActivity> activityRef;

        PlaybackHandler(AudioPlayerActivity activity) {
            activityRef = new WeakReference<AudioPlayerActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            AudioPlayerActivity activity = activityRef.get();
            if (msg.what == MSG_HIDE_BARS) {
                // Hiding slides the bar down by its own height. Showing slides it back only when
                // it is not already shown.
                activity.bottomLayout.animate()
                        .translationY(activity.bottomLayout.getHeight()).start();
                activity.barsShown = false;
            } else if (msg.what == MSG_SHOW_BARS
                    && !activity.barsShown) {
                activity.bottomLayout.animate().translationY(0.0F).start();
                activity.barsShown = true;
            }
        }
    }

    private void loadChapters() {
        // Requests catalog page pageNum; onJsonResult chains the next call.
        AudioCatalogRequest request = new AudioCatalogRequest(productCode, pageNum);
        request.setId(CHAPTER_TASK_ID);
        request.setLoadingType(1);
        executeTask(request);
    }

    private void loadPurchaseInfo() {
        ProductDetailTask detailTask = new ProductDetailTask(productCode);
        // Cache is disabled so that lock info is fresh after a login, logout or purchase.
        detailTask.disableCache();
        detailTask.setId(PURCHASE_TASK_ID);
        detailTask.setLoadingType(1);
        executeTask(detailTask);
    }

    private void refreshChapterInfo() {
        // Prev is greyed out and unclickable at chapter index 0, and next at the last chapter.
        // Before refreshCatalog sets chapterCount, the next check compares with -1 and leaves next
        // enabled.
        if (player.getChapterIndex() == 0) {
            prevButton.setImageResource(R.drawable.audio_pre_gray);
            prevButton.setClickable(false);
        } else {
            prevButton.setImageResource(R.drawable.audio_pre);
            prevButton.setClickable(true);
        }
        if (player.getChapterIndex() == chapterCount - 1) {
            nextButton.setImageResource(R.drawable.audio_next_gray);
            nextButton.setClickable(false);
        } else {
            nextButton.setImageResource(R.drawable.audio_next);
            nextButton.setClickable(true);
        }
        if (chapters != null && !chapters.isEmpty()) {
            // Chapter labels show a two-digit one-based number, so index 4 shows as "05" with the
            // chapter name. The adapter highlights the same index.
            String name = chapters.get(player.getChapterIndex()).getName();
            chapterNameText.setText(getString(
                    R.string.audio_chapter_name,
                    String.format("%02d", player.getChapterIndex() + 1), name));
            tabChapterName.setText(getString(
                    R.string.audio_chapter_name,
                    String.format("%02d", player.getChapterIndex() + 1), name));
            if (catalogAdapter != null) {
                catalogAdapter.setSelectedIndex(player.getChapterIndex());
            }
        }
    }

    private void refreshCatalog() {
        // Does nothing until at least one chapter has loaded.
        if (chapters != null && !chapters.isEmpty()) {
            chapterNameText.setSelected(true);
            chapterCount = chapters.size();
            // Clamps a stored index that is past the loaded list; for example, index 30 with 25
            // chapters becomes 24.
            if (player.getChapterIndex() > chapterCount - 1) {
                player.setChapterIndex(chapterCount - 1);
            }
            // The adapter is created once; later calls swap in the chapter list.
            if (catalogAdapter == null) {
                catalogAdapter = new AudioCatalogAdapter(chapters, this);
                catalogView.setAdapter(catalogAdapter);
            } else {
                catalogAdapter.setChapters(chapters);
            }
            chapterNameText
                    .setText(getString(R.string.audio_chapter_name, String.format("%02d",
                                    player.getChapterIndex() + 1),
                            chapters.get(player.getChapterIndex())
                                    .getName()));
            chapterSizeText.setText(getString(R.string.audio_chapter_size, chapters.size()));
            tabChapterName.setText(getString(R.string.audio_chapter_name,
                    String.format("%02d", player.getChapterIndex() + 1),
                    chapters.get(player.getChapterIndex()).getName()));
            // Only before the list has reported any scroll: it selects the first chapter row and
            // then the top, and then makes the list visible.
            if (lastScrollIndex < 0) {
                catalogView.setSelection(2);
                catalogView.setSelection(0);
                catalogView.setVisibility(View.VISIBLE);
            }
            // When attaching to running playback, the header is synced with the controller. While
            // playing, onDurationChanged sets it up; while paused, the stored duration and
            // position are shown with play icons.
            if (fromFloat) {
                if (player.isPlaying()) {
                    onDurationChanged(player.getDuration());
                } else {
                    progressLayout.setVisibility(View.GONE);
                    if (audioBinder != null) {
                        audioBinder.setActive(false);
                    }
                    catalogAdapter.setPlaying(false);
                    tabScaleIv.setImageResource(R.drawable.audio_play_small);
                    headerProgressBar.setMax(player.getDuration());
                    headerProgressBar.setProgress(player.getPosition());
                    durationText.setText(formatTime((long) player.getDuration()));
                    currentTimeText.setText(formatTime((long) player.getPosition()));
                    playButton.setImageResource(R.drawable.audio_play);
                }
                refreshChapterInfo();
            } else {
                // On a normal open, the chapters are handed to the player, and the first time only
                // it seeks to the controller's stored chapter and position.
                player.setChapters(chapters);
                if (firstLoad) {
                    firstLoad = false;
                    if (!fromFloat) {
                        player.seekToChapter(player.getChapterIndex(),
                                player.getCurrentPosition());
                    }
                }
                // The header is measured with unspecified specs so its height is known before
                // layout; onScroll uses that height for the tab bar check. A failed measure is
                // logged.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                try {
                    catalogHeaderView.measure(w, h);
                } catch (Exception e) {
                    SuningLog.e(null, e);
                }
                headerHeight = catalogHeaderView.getMeasuredHeight();
            }
        }
    }

    private void showDialog(LockInfo info) {
        // Lock type 2 unlocks every chapter. Type 3 unlocks the chapters whose number appears in
        // the comma-separated lock list. Type 1, null info or any other type leaves the lock
        // states as they are. The catalog is refreshed in every case.
        if (info == null || info.getLockType() != 1) {
            if (info != null && info.getLockType() == 2) {
                int size = chapters.size();
                for (int lockChapter = 0; lockChapter < size; lockChapter++) {
                    chapters.get(lockChapter).setLockState(0);
                }
            } else if (info != null && info.getLockType() == 3) {
                String lockNoString = info.getLockNo();
                if (!TextUtils.isEmpty(lockNoString)) {
                    // For example, "1,2,5" unlocks chapterNo 1, 2 and 5. An entry that does not
                    // parse is logged and skipped, and the other entries still apply.
                    String[] lockNoStrings = lockNoString.split(",");
                    int lockNoCount = lockNoStrings.length;
                    if (lockNoCount > 0) {
                        int size = chapters.size();
                        for (int lockChapter = 0; lockChapter < size; lockChapter++) {
                            int num = chapters.get(lockChapter).getChapterNo();
                            for (int lock = 0; lock < lockNoCount; lock++) {
                                try {
                                    if (num == Integer.parseInt(lockNoStrings[lock])) {
                                        chapters.get(lockChapter).setLockState(0);
                                    }
                                } catch (Exception e) {
                                    SuningLog.e(null, e);
                                }
                            }
                        }
                    }
                }
            }
        }
        refreshCatalog();
    }

    /**
     * Turns milliseconds into mm:ss, with an hour part only when it is nonzero. 65000 gives
     * "01:05", 5000 gives "00:05", and 3725000 gives "01:02:05". Hours are not wrapped, so 100
     * hours prints "100:00:00".
     */
    private static String formatTime(long time) {
        StringBuilder stringBuilder = new StringBuilder();
        String mSecond = String.format("%02d", time / 1000L % 60L);
        String mHour = "";
        String mMin = "";
        if (time / 1000L / 60L > 0L) {
            mMin = String.format("%02d", time / 1000L / 60L % 60L);
            if (time / 1000L / 60L / 60L > 0L) {
                mHour = String.format("%02d", time / 1000L / 60L / 60L);
            } else {
                mHour = "00";
            }
        } else {
            mMin = "00";
        }
        if (!TextUtils.isEmpty(mHour) && !"00".equals(mHour)) {
            stringBuilder.append(mHour);
            stringBuilder.append(":");
        }
        if (!TextUtils.isEmpty(mMin)) {
            stringBuilder.append(mMin);
            stringBuilder.append(":");
        }
        if (!TextUtils.isEmpty(mSecond)) {
            stringBuilder.append(mSecond);
        }
        return stringBuilder.toString();
    }

    final void addToShelfAndExit() {
        if (player == null) {
            releaseResources();
            finish();
        } else {
            Book book = player.getBookRecord();
            if (book == null) {
                releaseResources();
                finish();
            } else {
                // Guests store the book under user id "-1". The record is flagged ADD and the
                // shelf status is updated before the screen exits.
                book.setUserId(isLogin2() ? UserIdProvider.getInstance().getUserId() : "-1");
                book.setActionFlag(Book.SyncAction.ADD.value);
                BookManager2.getInstance().setBookStatus(book.getUserId(),
                        book.getProductCode(), Book.SyncAction.ADD);
                releaseResources();
                finish();
            }
        }
    }

    private final QualityDialog.QualityListener qualityListener = new QualityDialog.QualityListener() {
        @Override
        public final void onQualitySelected(int format) {
            // The choice is ignored when the controller's format is -1 or already matches;
            // otherwise loading shows and the new format is applied.
            if (player.getFormat() == -1
                    || player.getFormat() == format) {
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            updateQuality(format, true);
        }
    };

    // Updates the quality label; applies the format to the player only when requested
    private void updateQuality(int format, boolean apply) {
        // Formats 0, 1 and 2 map to the fluent, standard and high-definition labels. Any other
        // value changes neither the label nor the player.
        switch (format) {
            case 0:
                qualityButton.setText(R.string.quality_fluent1);
                if (apply) {
                    player.setFormat(0);
                }
                break;
            case 1:
                qualityButton.setText(R.string.quality_standard1);
                if (apply) {
                    player.setFormat(1);
                }
                break;
            case 2:
                qualityButton.setText(R.string.quality_high_definition1);
                if (apply) {
                    player.setFormat(2);
                }
                break;
            default:
                break;
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // Kept so that the callbacks can mark the service active or inactive and set its
            // track.
            audioBinder = (AudioService.PlayerBinder) service;
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

        }
    };

    final void releaseResources() {
        // Drops pending bar messages so that PlaybackHandler does not animate views after the
        // screen finishes.
        barHandler.removeMessages(MSG_HIDE_BARS);
        barHandler.removeMessages(MSG_SHOW_BARS);
        bookCover.clearAnimation();
        tabBookImg.clearAnimation();
        // The controller is released and reset only when it is not playing, so running playback
        // continues after leaving. The service is unbound either way.
        if (!player.isPlaying()) {
            player.release();
            player.reset();
            if (audioBinder != null) {
                audioBinder.setActive(false);
            }
        }
        unbindService(serviceConnection);
    }

}
