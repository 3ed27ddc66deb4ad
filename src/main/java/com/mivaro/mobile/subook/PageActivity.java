/*
 * Hosts the reader. onCreate takes the BookInfo from the intent, or loads it through the shared
 * BookLoader from the intent's data path. It then builds a PageLoader with PageLoaderFactory and a
 * ReaderController, which receives this activity's touch, key, resume, pause, result, new-intent
 * and save-state calls. A ConnectionReceiver listens for connectivity changes and a custom action
 * until onDestroy. Any exception in onCreate finishes the activity and sets hasError, and then
 * onDestroy skips all cleanup.
 */
package com.mivaro.mobile.subook;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.reader.ReaderController;
import com.mivaro.mobile.subook.core.reader.ReaderSession;
import com.mivaro.mobile.subook.core.data.BookLoader;
import com.mivaro.mobile.subook.core.data.PageController;
import com.mivaro.mobile.subook.core.model.BookInfo;
import com.mivaro.mobile.subook.core.model.BookSource;
import com.mivaro.mobile.subook.core.model.BookStatus;
import com.mivaro.mobile.subook.core.page.PageLoader;
import com.mivaro.mobile.subook.core.page.PageLoaderFactory;
import com.mivaro.mobile.subook.core.view.ControllerView;
import com.mivaro.mobile.subook.core.view.SNReaderView;
import com.mivaro.mobile.subook.core.view.ZoomImageView;
import com.mivaro.mobile.subook.util.LogUtil;
import com.mivaro.mobile.subook.util.ToastUtil2;

import java.io.File;

public class PageActivity extends BaseActivity {
    /**
     * Package-visible; when it is true, onResume refreshes controllerView.
     */
    boolean needsRefresh = false;
    BookInfo book;

    PageLoader pageLoader;
    ReaderController readerController;
    ControllerView controllerView;
    private Handler uiHandler = new PageHandler(this);
    private BookLoader loader;
    private PageController controller;
    private ZoomImageView zoomImageView;

    private SNReaderView readerView;
    private boolean fromDetails = false;

    private ConnectionReceiver connectionReceiver;
    /**
     * Set only in onCreate's catch block; onDestroy then skips releasing the loader, controller,
     * receiver and session, because onCreate may have stopped before creating them.
     */
    private boolean hasError;
    private TextView markHint;
    private ImageView userGuide;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            loader = SNApplication.getInstance().bookLoader;
            controller = SNApplication.getInstance().pageController;
            book = (BookInfo) getIntent().getSerializableExtra("subook");
            fromDetails = getIntent().getBooleanExtra("isFromDetails", false);
            System.gc();

            setContentView(R.layout.activity_page);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // With no serialized book in the intent, the book is loaded from a file path in the
            // intent's data URI.
            if (book == null) {
                Uri uri = getIntent().getData();
                boolean success = false;
                if (uri != null) {
                    String filePath = uri.getPath();
                    File file = null;
                    book = null;
                    if (book == null) {
                        // loadBook receives the current user id and the URI path; a null result
                        // counts as failure.
                        book = loader.loadBook(controller.getUserId(), uri.getPath());
                    }
                    if (book != null) {
                        success = true;
                    } else {
                        file = new File(uri.getPath());
                        ToastUtil2.show(R.string.io_exception);
                        finish();
                    }
                } else {
                    ToastUtil2.show(R.string.io_exception);
                    finish();
                }
                // finish() does not end onCreate, so this early return stops setup from continuing
                // with a null book.
                if (!success)
                    return;
            }
            // Restores chapterId and pos from the saved bundle; a missing key reads as 0.
            if (savedInstanceState != null) {
                book.setChapterId(savedInstanceState.getInt("chapterId"));
                book.setPosition(savedInstanceState.getLong("pos"));
            }
            // A book whose source is UPDATE is switched to ONLINE and saved before reading starts.
            if (book.getSource() == BookSource.UPDATE.value) {
                book.setSource(BookSource.ONLINE.value);
                book.save();
            }
            controllerView = (ControllerView) findViewById(R.id.view_controller);
            zoomImageView = (ZoomImageView) findViewById(R.id.zoomImageView);
            readerView = (SNReaderView) findViewById(R.id.view_reader);
            // The loader must exist before the ReaderController is built, because the controller
            // takes it as an argument.
            pageLoader = PageLoaderFactory.create(book, this);
            pageLoader.setFromDetails(fromDetails);
            boolean fromBookOver = getIntent().getBooleanExtra("from_book_over", false);
            readerController = new ReaderController(this, book, pageLoader, readerView, controllerView, zoomImageView, fromBookOver);
            // The order is initialize, then queue message 10000 on uiHandler, then loadContent.
            readerController.initialize();
            uiHandler.sendEmptyMessage(10000);
            readerController.loadContent();
            readerView.setOnSizeChangeListener(new SizeChangeListener(this));
            int status = BookSource.RECOMMEND.value;
            markHint = (TextView) findViewById(R.id.mark_hint);
            userGuide = (ImageView) findViewById(R.id.user_guide);

            connectionReceiver = new ConnectionReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.mivaro.mobile.subook.activity.readpage.PageActivity");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is unregistered in onDestroy unless hasError is set.
            registerReceiver(connectionReceiver, intentFilter);
            pageLoader.destroyed = false;
        } catch (Exception e) {
            new StringBuilder("loophole PageActivity ").append(e.getMessage());
            finish();

            hasError = true;
            LogUtil.logError("PageActivity", "onCreate", e);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            controllerView.refresh();
        }
        // onResume, onPause, onTouchEvent, onKeyDown and onActivityResult use readerController and
        // userGuide without null checks, so they need onCreate to have completed.
        readerController.onResume();
        userGuide.setVisibility(View.GONE);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            fromDetails = intent.getBooleanExtra("isFromDetails", false);
            readerController.onNewIntent(intent);
        } catch (Exception e) {
            LogUtil.logError("PageActivity", "onNewIntent", e);
            new StringBuilder("onNewIntent(): e= ").append(e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return readerController.onTouchEvent(event);

    }

    @Override
    protected void onPause() {
        super.onPause();

        readerController.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                // While the user guide image is visible, volume and headset-hook keys are consumed
                // here and never reach the controller.
                if (userGuide.getVisibility() == View.VISIBLE) {
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Every other key, and these keys while the guide is hidden, goes to the controller, and
        // its result is returned.
        return readerController.onKeyDown(keyCode);
    }

    @Override
    protected void onDestroy() {
        // Cleanup marks the loader destroyed, releases and then destroys the controller,
        // unregisters the receiver and releases the reader session; super.onDestroy runs last in
        // every case.
        if (!hasError) {
            if (pageLoader != null) {
                pageLoader.destroyed = true;
            }
            if (readerController != null) {
                readerController.release();
                readerController.onDestroy();
            }

            if (connectionReceiver != null) {
                unregisterReceiver(connectionReceiver);
            }
            if (ReaderSession.getInstance() != null) {
                ReaderSession.getInstance();
                // release is called statically, once getInstance has returned a session.
                ReaderSession.release();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        readerController.onActivityResult(requestCode, resultCode);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message code 100 moves a book in TRIAL status to UPDATE; any other code or status leaves
        // the book unchanged.
        if (msg.what == 100) {
            int status = book.getStatus();
            if (status == BookStatus.TRIAL.value) {
                book.setStatus(BookStatus.UPDATE.value);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle goes only to the controller; super.onSaveInstanceState is not called, so
        // BaseActivity's stateSaved flag is not set for this activity.
        readerController.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        boolean isRootActivity = isTaskRoot();
        super.finish();
    }
}
