/*
 * Connects a book-reading engine to a page-flip widget and a controller overlay, and turns the
 * widget's touch callbacks, key presses and broadcasts into engine calls. Pages are drawn by the
 * engine into two canvases that wrap the widget's current-page and next-page bitmaps. A turn draws
 * the old page, moves the engine, then draws the new page, and progress is saved on every turn.
 * Selection anchors, overlay visibility and the active-selection flag are shared by the touch
 * listener, the key handler and the popups. A main-thread handler serialises loading-dialog and
 * chapter-load messages. After release() most fields are null, and only the guarded methods stay
 * usable.
 */
package com.mivaro.mobile.subook.core.reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.AnnotationBubble;
import com.mivaro.mobile.subook.core.AnnotationData;
import com.mivaro.mobile.subook.core.NoteLayer;
import com.mivaro.mobile.subook.core.NoteManager;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.core.SelectionHandles;
import com.mivaro.mobile.subook.core.SelectionLayer;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.epub.NavPoint;
import com.mivaro.mobile.subook.core.reader2.BaseBookReader;
import com.mivaro.mobile.subook.core.reader2.EpubReader;
import com.mivaro.mobile.subook.core.reader2.ReaderFactory;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.core.service.Named;
import com.mivaro.mobile.subook.core.service.Refreshable;
import com.mivaro.mobile.subook.core.service.StateHolder;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.view.ControllerView;
import com.mivaro.mobile.subook.core.view.PageWidget;
import com.mivaro.mobile.subook.core.view.TTSControllerView;
import com.mivaro.mobile.subook.core.view.ZoomImageView;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.ui.dialog.LoadingDialog;
import com.mivaro.mobile.subook.util.BitmapHasher;
import com.mivaro.mobile.subook.util.ErrorReporter;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.SuFormatChecker;
import com.mivaro.mobile.subook.util.ToastUtil2;
import com.mivaro.mobile.subook.util.file.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class PageReader implements BaseBookReader.ReaderCallback {
	protected static final String logTag = PageReader.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance and the last constructor wins. release() sets it
	 * to null, and several methods check it for null before touching the window.
	 */
	public static Activity activity;

	/**
	 * Message codes handled by mHandler. The loading, chapter-load and control-refresh steps are
	 * posted through it so they run on the handler's thread.
	 */
	private final int MSG_LOAD_CHAPTER = 1001;
	private final int MSG_CHAPTER_LOADED = 1002;
	private final int MSG_SHOW_LOADING = 1003;
	private final int MSG_HIDE_LOADING = 1004;
	private final int MSG_REFRESH_CONTROLS = 1005;
	/**
	 * True while the controller overlay is shown. It is set by showControls and hideControls, and
	 * applySystemUi uses it to choose the system UI flags.
	 */
	private boolean menuVisible;
	/**
	 * When true at construction, the cover is hidden at once. It is forced false after the first
	 * MSG_HIDE_LOADING.
	 */
	private boolean chromeHidden;

	private boolean actionPending;
	/**
	 * Set once a selection's tool popup is shown and cleared by clearCursor. The widget reads it
	 * through isDelegated, and the menu key clears the selection before showing the overlay.
	 */
	private boolean cursorShown;

	private BookService bookDao;
	private ReaderSettings readerSettings;
	private StateHolder stateHolder;

	private BaseBookReader bookEngine; // 阅读引擎

	private Book bookInfo;// 书籍
	private BookMarkRepository markDao; // 书签
	private Named accountInfo;


	private PageWidget pageWidget; // 翻页绘制控件
	private ControllerView controllerView;
	/**
	 * Re-read from the screen size in redrawPages. prepareNextPage uses pageWidth to start an
	 * automatic turn near the right edge.
	 */
	private int pageWidth;
	private int pageHeight;

	/**
	 * Each canvas wraps one of the widget's bitmaps, so engine draws land directly in what the
	 * widget shows.
	 */
	private Canvas pageCanvas;
	private Canvas nextPageCanvas;
	/**
	 * Created in the constructor but acquired only with a timeout, in applyScreenOn and
	 * onKeyAction.
	 */
	private PowerManager.WakeLock wakeLock;

	private int pendingCount = 0;
	/**
	 * Set by release(). It makes refreshWidgets a no-op from then on.
	 */
	private boolean destroyed = false;
	View coverView = null;
	private ImageView splashImage = null;
	/**
	 * Cleared only after the first splash fade, so the fade runs once per instance.
	 */
	private boolean firstLaunch = true;

	private ZoomImageView zoomImageView;
	private ImageView downloadButton;
	private ImageView shareButton;


	/**
	 * onDelegateMove ignores handle drags while either flag is true. onDelegateUp resets both.
	 */
	private boolean turningPage = false;
	private boolean turningPrevious = false;
	private long lastMarkTime = 0;
	private boolean closing = false;
	/**
	 * The loading dialog. It is non-full-screen for EPUB and SUE books and full screen for every
	 * other format.
	 */
	private LoadingDialog buyDialog;

	public BaseBookReader getBookEngine(){
		return bookEngine;
	}

	/**
	 * The order matters. The callback and touch listener are attached first, the canvases must
	 * wrap the widget's bitmaps before ReaderPainter paints the background, and coverView must be
	 * non-null because it is dereferenced without a check.
	 */
	public PageReader(Activity contextActivity, Book book, BaseBookReader bookEngine, PageWidget pageWidget,
		   				ControllerView controllerView, ZoomImageView zoomImageView, View coverView, ImageView splashImage,
					      boolean chromeHidden) {
		this.activity = contextActivity;
		this.bookInfo = book;
		this.bookEngine = bookEngine;
		// Registers this object so the engine can call back into refreshPage, redrawPages,
		// refreshWidgets, showLoading and the popup methods.
		this.bookEngine.setReaderCallback(this);
		this.pageWidget = pageWidget;
		this.pageWidget.setTouchListener(touchListener);

		int bookFormat = bookInfo.getBookType();
		buyDialog = new LoadingDialog();
		if (bookFormat == Book.Format.EPUB.value || bookFormat == Book.Format.SUE.value) {
			buyDialog.setFullScreen(false);
		} else {
			buyDialog.setFullScreen(true);
		}

		this.controllerView = controllerView;
		this.zoomImageView = zoomImageView;
		this.zoomImageView.setVisibilityListener(spanListener);

		shareButton = (ImageView)contextActivity.findViewById(R.id.iv_share);
		shareButton.setOnClickListener(clickListener);
		downloadButton = (ImageView)contextActivity.findViewById(R.id.iv_download);
		downloadButton.setOnClickListener(clickListener);

		pageCanvas = new Canvas(pageWidget.getCurPage());
		nextPageCanvas = new Canvas(pageWidget.getNextPage());

		// init must run before drawBackground and applyTheme use the painter.
		ReaderPainter.init();
		ReaderPainter.drawBackground(pageCanvas);

		readerSettings = SNApplication.getReaderSettings();
		pageWidth = ScreenUtils.getScreenWidth();
		pageHeight = ScreenUtils.getScreenHeight();
		bookDao = SNApplication.getInstance().bookService;
		accountInfo = SNApplication.getInstance().bookAccount;
		stateHolder = SNApplication.getInstance().stateHolder;
		markDao = SNApplication.getInstance().bookMarkRepository;
		this.bookEngine.getLineCount();
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here. Nothing holds the screen on until a timed acquire
		// elsewhere.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PageActivity");


		this.coverView = coverView;
		this.chromeHidden = chromeHidden;
		if(chromeHidden){
			this.coverView.setVisibility(View.GONE);
		}
		this.splashImage = splashImage;

		// applyTheme yields a colour when useSolidBackground is set, and a drawable resource id
		// otherwise.
		if(ReaderPainter.useSolidBackground){
			this.coverView.setBackgroundColor(ReaderPainter.applyTheme());
		} else {
			this.coverView.setBackgroundDrawable(SNApplication.getInstance().getResources().getDrawable(ReaderPainter.applyTheme()));
		}
		// Consumes every touch, so taps cannot reach the page underneath while the cover is
		// visible.
		this.coverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		VoiceController.init(activity, this.bookEngine, this);
	}

	/**
	 * 更新翻页内容
	 *
	 */
	@Override
	public void refreshPage() {
		// Skipped once the activity is finishing. Otherwise settings are re-read into the engine
		// before both pages are redrawn.
		if (bookEngine != null && activity != null && !activity.isFinishing()) {
			bookEngine.refreshSettings();
			redrawPages();
		}
	}

	public void pauseEngine(){
		bookEngine.reopen();
	}

	public void pauseRendering(){
		pageWidget.updateBgColor();
	}

	public void resumeRendering(){
		pageWidget.initBgColor();
	}

	@Override
	@SuppressLint("WrongCall")
	public void redrawPages() {
		if (bookEngine != null && pageWidget != null) {
			pageWidth = ScreenUtils.getScreenWidth();
			pageHeight = ScreenUtils.getScreenHeight();
			pageCanvas = new Canvas(pageWidget.getCurPage());
			nextPageCanvas = new Canvas(pageWidget.getNextPage());

			bookEngine.draw(pageCanvas);
			bookEngine.draw(nextPageCanvas);

			pageWidget.postInvalidate();
		}
	}

	/**
	 * Handles four actions: battery level, minute ticks, and two purchase notifications.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}
			if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				// 电池更改
				int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

				// A broadcast without the voltage extra reads as 0 and is ignored, so batteryLevel
				// keeps its last value.
				if (voltage == 0) {
					return;
				}
				boolean canLoadBattery = false;
				// Only the first valid reading, while batteryLevel is still 0, redraws the status
				// at once. Later changes wait for the next minute tick. For example, level 45 and
				// scale 100 give 0.45.
				if(batteryLevel == 0){ canLoadBattery = true; }
				batteryLevel = level * 1.0F / scale;
				if (bookEngine != null) {
					bookEngine.setProgressOffset(batteryLevel);
					if(canLoadBattery) { refreshWidgets(); }
				}
			} else if (action.equals(Intent.ACTION_TIME_TICK)) {
				refreshWidgets();
			} else if (action.equals("com.mivaro.mobile.subook.isbought")) {
				// A purchase turns only a trial book into an update with online read type. Other
				// flags are left as they are.
				if (bookInfo.getActionFlag() == Book.SyncAction.TRIAL.value) {
					bookInfo.setActionFlag(Book.SyncAction.UPDATE.value);
					bookInfo.setReadType(Book.Origin.ONLINE.value);
				}
			} else if (action.equals("com.mivaro.mobile.subook.isepubbought")) {
                activity.finish();
			}
		}
	};

	/**
	 * Battery fraction from 0 to 1, computed as level divided by scale. It is also handed to a
	 * replacement engine in openFromIntent.
	 */
	private float batteryLevel;

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("com.mivaro.mobile.subook.isbought");
		filter.addAction("com.mivaro.mobile.subook.isepubbought");
		// On Android 13 and later the receiver is not exported. System broadcasts still arrive,
		// but other apps cannot deliver the two custom purchase actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(batteryReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(batteryReceiver, filter);
		}
	}

	public void unregisterReceiver() {
		// Unregistering a receiver that is not registered throws. The error is logged and
		// swallowed, so a second call is harmless.
		try {
			activity.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			SuningLog.e(null, e);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs PageReader.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_CHAPTER:
				SuningLog.e("mHandler 1001");
				// The intent supplies chapterno and markpos. The seek runs on a new thread, and
				// its end posts MSG_CHAPTER_LOADED so refreshPage runs back on the handler's
				// thread.
				final Intent intent = (Intent) msg.obj;

				new Thread(){
					@Override
					public void run() {
						SuningLog.e("mHandler 1001 parse begin");
						bookEngine.seekTo(
								new ChapterPosition(intent.getIntExtra(
										"chapterno", 0), intent.getLongExtra(
										"markpos", 0)), true);
						SuningLog.e("mHandler 1001 parse end");
						mHandler.sendEmptyMessage(MSG_CHAPTER_LOADED);
					}
				}.start();
				break;
			case MSG_CHAPTER_LOADED:
				SuningLog.e("mHandler 1002");
				refreshPage();
				break;
			case MSG_SHOW_LOADING:
				SuningLog.e("mHandler 1003");
				if (activity != null) {
					// Recreated here if it is ever null, so showing the dialog cannot fail on a
					// null field.
					if(buyDialog == null){
						buyDialog = new LoadingDialog();
					}
					buyDialog.show(activity.getFragmentManager());
				}
				break;
			// Every one hides the dialog (MSG_SHOW_LOADING shows it on the first launch too). On the
			// first launch with chrome visible, it also fades the splash out over 100ms, hides the
			// cover when the fade ends, and fades the controller in over 200ms. If chrome was hidden
			// on the first message, firstLaunch stays true, so the fade runs on the next one instead.
			case MSG_HIDE_LOADING: { // 500ms之后淡出封面
				SuningLog.e("mHandler 1004");
				if(buyDialog != null){
					buyDialog.hide();
				}
				if (firstLaunch && !chromeHidden) {
					if (splashImage != null) {
						android.animation.ObjectAnimator anim = android.animation.ObjectAnimator.ofFloat(splashImage, "alpha", new float[] { 1.0f, 0.0f }).setDuration(100L);

						anim.addListener(new android.animation.Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(android.animation.Animator animation) {
							}
	
							@Override
							public void onAnimationRepeat(android.animation.Animator animation) {
							}
	
							@Override
							public void onAnimationEnd(android.animation.Animator animation) {
								coverView.setVisibility(View.GONE);
							}
	
							@Override
							public void onAnimationCancel(android.animation.Animator animation) {
							}
						});
						anim.start();
					}
					if (controllerView != null) {
						android.animation.ObjectAnimator.ofFloat(controllerView, "alpha", new float[] { 0.0f, 1.0f }).setDuration(200L).start();
					}
					firstLaunch = false;
				}
				chromeHidden = false;
				break;
			}
			// Sent by hideLoading. It only refreshes the progress display and leaves the dialog as
			// it is.
			case MSG_REFRESH_CONTROLS:
				if(controllerView != null){
					controllerView.updateProgress();
				}
				break;
			}
		}
	};


	/**
	 * Shows the dialog, jumps the engine on a background thread, then queues the hide 500ms later
	 * through delayHideLoading. The single parameter must be a ChapterPosition.
	 */
	public final class ChapterLoadTask extends AsyncTask {
		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			bookEngine.jumpTo((ChapterPosition)params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			// doInBackground always returns null, so the String cast cannot fail.
			super.onPostExecute((String)o);
			delayHideLoading();
		}
	}


	/**
	 * With a null text, the bitmap is written once to the cache "images" folder as its hash plus
	 * ".png", an existing file is reused, and text becomes that path. A non-null text is taken to
	 * be an existing path and nothing is written. A null bitmap does nothing and shows no toast.
	 */
	protected void saveAndShareImage(String text, Bitmap bitmap, int id, boolean zoomed){
		boolean success = true;
		if(bitmap != null) {
			if(text == null){
				String tempDir = StorageUtils.getCacheDir(SNApplication.getInstance(), "images").getAbsolutePath();
				String hash = BitmapHasher.hash(bitmap);
				String tempPath = tempDir + File.separator + hash + ".png";
				text = tempPath;
				File f = new File(tempPath);
				try {
					if (!f.exists()) {
						tempPath = tempDir + File.separator + hash + ".png";
						BufferedOutputStream bos = null;
						try {
							f = new File(tempPath);
							// The parent folder is cut at the last separator and created if it is
							// missing, before createNewFile.
							String dirPath = tempPath.substring(0, tempPath.lastIndexOf(File.separator));
							File dirFile = new File(dirPath);
							if(!dirFile.exists()){
								dirFile.mkdirs();
							}
							f.createNewFile();
							bos = new BufferedOutputStream(new FileOutputStream(f));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						} finally {
							if (bos != null) {
								try {
									bos.close();
								} catch (IOException e) {
									SuningLog.e(e.getMessage());
								}
							}
						}

					}

					// A null MIME type lets the media scanner infer the type from the file
					// extension.
					MediaScannerConnection.scanFile(SNApplication.getInstance(), new String[]{tempPath}, new String[] {null}, null);

					// Stores the path as the zoomed item's title when it has none. A later tap
					// that primes clickListener.text from that title then skips the write.
					if(this.zoomImageView != null && this.zoomImageView.getSpan() != null && this.zoomImageView.getSpan().getTitle() == null){
						this.zoomImageView.getSpan().setTitle(tempPath);
					}
				} catch (IOException e) {
					success = false;
					SuningLog.e(e.getMessage());
				}
			}

			// Download reports success or failure from the write step. Share checks that the file
			// exists. Each path reports a different event code depending on zoomed.
			if(id == R.id.iv_download){
				if(success){
					Toast.makeText(SNApplication.getInstance(), R.string.save_image_success, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(SNApplication.getInstance(), R.string.save_image_failed, Toast.LENGTH_SHORT).show();
				}

				if(zoomed){
					ErrorReporter.report("", "201602", "");
				} else {
					ErrorReporter.report("", "201604", "");
				}
			} else if (id == R.id.iv_share){
				File share = new File(text);
				if (share.exists() && share.isFile()) {
					SuningLog.d(logTag, "path=" + text);
					share.getAbsolutePath();
				} else {
					Toast.makeText(SNApplication.getInstance(), R.string.share_image_failed, Toast.LENGTH_SHORT).show();
				}

				if(zoomed){
					ErrorReporter.report("", "201601", "");
				} else {
					ErrorReporter.report("", "201603", "");
				}
			}

		}
	}

	/**
	 * Does nothing when the activity is gone or the overlay is not visible. menuVisible is cleared
	 * first so applySystemUi selects the hidden-overlay flags.
	 */
	public void hideControls() {
		if (activity == null) {
			return;
		}
		menuVisible = false;
		if (controllerView != null && controllerView.getVisibility() == View.VISIBLE) {
			applySystemUi();
			Animation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(200);
			controllerView.startAnimation(animation);
			controllerView.setVisibility(View.GONE);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * With the overlay shown, the layout stays stable and full screen with sticky immersive mode.
	 * Otherwise a fixed flag combination is applied.
	 */
	public void applySystemUi(){
		if(menuVisible) {
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			activity.getWindow().getDecorView().setSystemUiVisibility(0x1307);
		}
	}

	/**
	 * The theme and progress are refreshed before the overlay becomes visible, so it never shows
	 * stale values. controllerView is used without a null check.
	 */
	private void showControls() {
		if (activity == null) {
			return;
		}
		menuVisible = true;
		applySystemUi();
		this.controllerView.applyTheme();
		this.controllerView.updateProgress();
		this.controllerView.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(200);
		controllerView.startAnimation(animation);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Selects the line under the point. If something is selected, the anchors are inset 2px inside
	 * the first and last characters: press at the first character's top-left, anchor at the last
	 * character's bottom-right. For example, a first character with left 100 and top 40 gives
	 * press (102, 42).
	 */
	public void onLongPressAt(float x, float y) {
		bookEngine.selectLineAt(x, y);
		if(bookEngine.getSelectionStart() > 0) {
			SelectionLayer s = bookEngine.getSelectionStartBuffer();
			this.pressX = s.getChar(0).left + 2;
			this.anchorStartX = s.getChar(bookEngine.getSelectionStart() - 1).right - 2;
			this.pressY = s.getChar(0).top + 2;
			this.anchorStartY = s.getChar(bookEngine.getSelectionStart() - 1).bottom - 2;

			// 选中内容已是摘要时，直接显示对应的笔记
			BookMark bookMark = bookEngine.createBookMark(BookMark.Kind.DIGEST.value);
			BookMark tmpMark = markDao.findBookMark(bookMark);
			if (tmpMark != null) {
				bookEngine.clearSelections();
				NoteManager manager = bookEngine.getDigestManager();
				if (manager != null && manager.getLayers() != null && !manager.getLayers().isEmpty()) {
					int size = manager.getLayers().size();
					for (int i = 0; i < size; i++) {
						NoteLayer layer = (NoteLayer) manager.getLayers().get(i);
						if (layer.getNoteId() == tmpMark.getBookMarkId()) {
							controllerView.showModifyPopup(layer);
							controllerView.setMarkId(layer.getNoteId());
						}
					}
					return;
				}
			}
		}

		// Redraws to show the highlight. cursorShown then routes the next touches to the handle
		// callbacks.
		redrawPages();
		if(bookEngine.getSelectionStart()  > 0)
		{
			controllerView.showToolsPopup(bookEngine.getSelectionStartBuffer());
			cursorShown = true;
		}
	}

	/**
	 * After each handle release, the press point holds the upper end of the selection and the
	 * anchor holds the lower end.
	 */
	private float anchorStartX;
	private float anchorStartY;
	private float pressX;
	private float pressY ;
	private boolean pressHandled;
	/**
	 * The handle grabbed in onDelegateDown, or null when the touch missed both handles.
	 */
	private SelectionHandles.Handle selectedHandle;
	private PageWidget.TouchListener touchListener = new PageWidget.TouchListener() {
		int turnStartX;
		int turnStartY;
		// Direction of the last attempted turn. onDragEnd reads it to undo that turn.
		boolean isForward;
		@Override
		public void onTurnStart(int startX, int startY) {
			SuningLog.d("PageWidget", "onFingerPress");
			pressHandled = false;
			turnStartX = startX;
			turnStartY = startY;
		}

		@Override
		public boolean onLongPress(int startX, int startY) {
			// Seeds both anchor points with the touch point. onLongPressAt replaces them when a
			// selection forms.
			SuningLog.d("PageWidget", "onFingerLongPress");
			pressX = startX;
			pressY = startY;
			anchorStartX = startX;
			anchorStartY = startY;
			onLongPressAt(startX, startY);
			return true;
		}

		@Override
		public void onLongPressEnd() {
			SuningLog.d("PageWidget", "onFingerReleaseAfterLongPress");
		}

		@Override
		public void onLongPressMove() {
			SuningLog.d("PageWidget", "onFingerMoveAfterLongPress");
		}

		@Override
		public void onCenterTap() {
			SuningLog.d("PageWidget", "onFingerSingleTap");
			if (menuVisible) {
				hideControls();
			} else {
				showControls();
			}
		}

		@Override
		public void onTapCancel() {
			SuningLog.d("PageWidget", "onFingerDoubleTap");
		}

		@Override
		public void onTouchCancel() {
			SuningLog.d("PageWidget", "onFingerEventCancelled");
		}

		@Override
		public boolean hasPrevPage() {
			SuningLog.d("PageWidget", "onPrePage");
			if (pageListener != null) {
				pageListener.refresh();
			}
			isForward = false;
			bookEngine.draw(pageCanvas);
			boolean isSuc = turnPrevious();
			if(isSuc){
				bookEngine.draw(nextPageCanvas);
				return true;
			}
			return false;
		}

		@Override
		public boolean hasNextPage() {
			SuningLog.d("PageWidget", "onNextPage");
			if (pageListener != null) {
				pageListener.refresh();
			}
			isForward = true;
			bookEngine.draw(pageCanvas);
			boolean isSuc = turnNext();
			if(isSuc){
				bookEngine.draw(nextPageCanvas);
				return true;
			}
			return false;
		}

		@Override
		public void onDragEnd() {
			SuningLog.d("PageWidget", "onCancel");
			// 翻页取消，恢复到原来的页
			if(isForward){
				PageReader.this.turnPrevious();
			} else {
				PageReader.this.turnNext();
			}
		}

		@Override
		public boolean isDelegated() {
			SuningLog.d("PageWidget", "isCursorShow");
			return cursorShown;
		}

		@Override
		public boolean onDelegateDown(int x, int y) {
			SuningLog.d("PageWidget", "onFingerPressCursor");
			selectedHandle = bookEngine.getSelectionInfo().handleAt(x, y);
			if(selectedHandle == null) { clearCursor(); }
			return selectedHandle != null;
		}

		@Override
		public void onDelegateMove(int x, int y) {
			SuningLog.d("PageWidget", "onFingerMoveAfterCursor");
			if (!turningPage && !turningPrevious && selectedHandle != null) {
				controllerView.dismissAddPopup();
				if(selectedHandle.isLeft) {
					if(anchorStartY > y) {
						bookEngine.selectInRect(x, y, anchorStartX, anchorStartY);
					} else {
						bookEngine.selectInRect(anchorStartX, anchorStartY, x, y);
					}
				} else {
					if(pressY > y) {
						bookEngine.selectInRect(x, y, pressX, pressY);
					} else {
						bookEngine.selectInRect(pressX, pressY, x, y);
					}
				}
				redrawPages();
			}
			return;
		}

		@Override
		public void onDelegateUp(int x, int y) {
			SuningLog.d("PageWidget", "onFingerReleaseAfterCursor");
			lastMarkTime = 0;
			turningPage = false;
			turningPrevious = false;
			if(selectedHandle != null) {
				if(selectedHandle.isLeft) {
					if(anchorStartY > y) {
						pressX = x;
						pressY = y;
					} else {
						pressX = anchorStartX;
						pressY = anchorStartY;
						anchorStartX = x;
						anchorStartY = y;
					}
				} else {
					if(pressY < y) {
						anchorStartX = x;
						anchorStartY = y;
					} else {
						anchorStartX = pressX;
						anchorStartY = pressY;
						pressX = x;
						pressY = y;
					}
				}
			}
			if (bookEngine.getSelectionStart() > 0) {(controllerView).showToolsPopup(bookEngine.getSelectionStartBuffer());}
		}

		@Override
		public boolean isPrevArea(int x, int y) {
			SuningLog.d("PageWidget", "onFingerPressLink");
			if(!(bookEngine instanceof EpubReader)){ return false; }
			PageItem item = bookEngine.getPage(x, y);
			if (item == null ) return false;
			// 1:显示注释 2:不处理 3:外部链接 4、5:书内跳转
			if (item.getType() == PageItem.ItemType.HREF.value) {
				ChapterPosition target = item.getChapter();
				if (item.getDepth() == 1) {
					showLink(item);
				} else if (item.getDepth() == 2) {

				} else if (item.getDepth() == 3) {
					// External links open through ACTION_VIEW. If no app can handle the link, the
					// error is logged and the tap still counts as handled.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(item.getTag()));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						SuningLog.e(null, e);
					}
				} else if (item.getDepth() == 5) {
					if(bookEngine instanceof EpubReader){
						// The tag is split at the first '#'. For example, "text/ch3.xhtml#n2"
						// gives path "text/ch3.xhtml" and anchor "n2", and a nav point with src
						// "ch3.xhtml" matches. The loop does not stop at a match, so every
						// matching entry is acted on.
						List<NavPoint> navPoints = ((EpubReader)bookEngine).hasBookmark().getManifest().getNavPoints();
						String anchor = item.getTag();
						String path = null;
						boolean findAnchor = false;
						String anchorName = "";

						if(anchor.contains("#")){
							int pos = anchor.indexOf("#");
							path = anchor.substring(0, pos);

							anchorName = anchor.substring(pos + 1, anchor.length());
							findAnchor = true;
						} else {
							path = anchor.substring(0, anchor.length());
						}
						for(NavPoint np: navPoints){
							if(!path.endsWith(np.getSrc())){ continue; }

							bookEngine.setPageIndex(navPoints.indexOf(np));
							if(findAnchor){
								new ChapterLoadTask().execute(new ChapterPosition(navPoints.indexOf(np), anchorName));
								continue;
							}
							// Without an anchor, the chapter start is loaded synchronously on this
							// thread before the redraw.
							bookEngine.setPageIndex(navPoints.indexOf(np));
							long offset = 0;
							bookEngine.applyPosition(offset);
							bookEngine.seekTo(new ChapterPosition(navPoints.indexOf(np), 0, 0, 0), false);
							refreshPage();
						}
					}
				} else if (item.getDepth() == 4) {
					if(bookEngine instanceof EpubReader){
						// This branch matches the other way round, the nav source ending with the
						// tag's path. The tag must contain '#', because substring with index -1
						// would throw.
						List<NavPoint> navPoints = ((EpubReader)bookEngine).hasBookmark().getManifest().getNavPoints();
						String anchor = item.getTag();
						int pos = anchor.indexOf("#");
						String path = anchor.substring(0, pos);
						String anchorName = anchor.substring(pos + 1, anchor.length());
						for(NavPoint np: navPoints){
							if(!np.getSrc().endsWith(path)){ continue; }

							bookEngine.setPageIndex(navPoints.indexOf(np));
							new ChapterLoadTask().execute(new ChapterPosition(navPoints.indexOf(np), anchorName));
						}
					}
				} else if (target != null) {
					// Any other link depth jumps synchronously to the item's own chapter position,
					// if it has one.
					bookEngine.setPageIndex(target.chapterIndex);
					bookEngine.applyPosition(target.position);
					bookEngine.seekTo(target, false);
					refreshPage();
				}
			} else if (item.getType() == PageItem.ItemType.IMG.value) {
				if (item.getDepth() == 1) {
					showLink(item);
				} else if (item.getDepth() == 3) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(item.getTag()));
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						SuningLog.e(null, e);
					}
				} else {
					Bitmap src = item.getImage();
					// Only images shorter than three quarters of the content height open in the
					// zoom view. For example, with a content height of 1000, images under 750 open
					// and taller ones do nothing.
					if(zoomImageView != null && item.getHeight() < ReaderLayout.contentHeight * 0.75f) {
						if (readerSettings.getPageMode() != 0) {
							readerSettings.getPageMode();
						}

						zoomImageView.setSpan(item);
						zoomImageView.setImageBitmap(src);
						// Primes the shared click listener, so the download and share buttons act
						// on this image, marked as not zoomed.
						clickListener.text = item.getTitle();
						clickListener.bitmap = item.getImage();
						clickListener.zoomed = false;
						zoomImageView.setVisibleAnimated(true);
					}
				}
			} else {
				return false;
			}
			return true;
		}

		@Override
		public boolean isNextArea(int x, int y) {
			return bookEngine.getSelectionStartBuffer().hitTest(x, y);
		}
	};

	/**
	 * Drops the selection, closes its popups and saves digests before redrawing. cursorShown is
	 * cleared last, so touches go back to page turning.
	 */
	public  void clearCursor() {
		bookEngine.clearSelections();
		(controllerView).dismissAddPopup();
		(controllerView).dismissExtraPopup();
		bookEngine.saveDigest();
		redrawPages();
        cursorShown = false;
	}


	public boolean onKeyAction(int keyCode) {
		// Any key extends the screen lock for the set time in minutes, unless the time is 0 or -1.
		// For example, 5 gives 300000 ms.
		if (readerSettings.getLockTime() != 0 && readerSettings.getLockTime() != -1) {
			int delayTimes = readerSettings.getLockTime() * 60 * 1000;
			wakeLock.acquire(delayTimes);
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menuVisible) {
				hideControls();
			} else {
			 	if(cursorShown) {
					clearCursor();
				}
				showControls();
			}
			return true;
		// Back closes the overlay first, then the zoom view, and only then stops speech and hands
		// off to onBack. This case returns false even when it handled the key. Only the menu key
		// returns true.
		case KeyEvent.KEYCODE_BACK:
			if (this.menuVisible) {
				hideControls();
			} else if (zoomImageView.getVisibility() == View.VISIBLE) {
				zoomImageView.setVisibleAnimated(false);
			} else {
				controllerView.hide();
				TTSControllerView.getInstance().stopSpeaking();
				if (this.actionCallback != null) {
					this.actionCallback.onBack();
				}
			}
		}
		return false;
	}

	/**
	 * Runs an automatic turn. The overlay, popups and selection are cleared first, and the widget
	 * starts 10px from the right edge: width 1080 gives 1070. It uses the same draw, turn, draw
	 * order as a manual turn, and scrolling resumes only on success.
	 */
	public boolean prepareNextPage() {
		if (menuVisible) {
			hideControls();
		}
		if (controllerView != null) {
			(controllerView).dismissAddPopup();
			(controllerView).dismissExtraPopup();
		}

		bookEngine.getSelectionStartBuffer().clear();
		pageWidget.autoTurnPage(this.pageWidth - 10);
		bookEngine.draw(pageCanvas);
		boolean isSuc = turnNext();
		if(isSuc){
			bookEngine.draw(nextPageCanvas);
			pageWidget.resumeScroll();
			return true;
		}else {
			return false;
		}
	}

	/**
	 * A lock time of -1 keeps the screen on through the window flag. Any other non-zero value
	 * clears that flag and takes a timed wake lock. Making the lock non-reference-counted means
	 * repeated acquires do not stack up and need just one release.
	 */
	public void applyScreenOn() {
		if(readerSettings.getLockTime() == -1){
			if(activity != null) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} else {
			if(activity != null) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			if( readerSettings.getLockTime() != 0) {
				wakeLock.setReferenceCounted(false);
				int lockTime = readerSettings.getLockTime() * 60 * 1000;
				wakeLock.acquire(lockTime);
			}
		}
	}

	/**
	 * Speech is restarted after a successful turn, or stopped at the book's edge, and only while
	 * the controller flag is set. Progress is saved in both cases.
	 */
	public boolean turnPrevious() {
		boolean canTurn = bookEngine.prevPage();

		if(canTurn) {
			if(ControllerView.controllerShown) {
				TTSControllerView.getInstance().restartReading();
			}
		} else {
			if(ControllerView.controllerShown) {
				TTSControllerView.getInstance().stopSpeaking();
			}
		}
		bookEngine.saveReadingProgress();
		return canTurn;
	}

	public boolean turnNext() {
		SuningLog.e("turnNext");
		boolean canTurn = bookEngine.nextPage();
		if(canTurn) {
			if(ControllerView.controllerShown) {
				TTSControllerView.getInstance().restartReading();
			}
		} else {
			if(ControllerView.controllerShown) {
				TTSControllerView.getInstance().stopSpeaking();
			}
		}
		bookEngine.saveReadingProgress();
		return canTurn;
	}

	/**
	 * The book is taken from the "book_info" extra. Failing that, the URI path is tried through
	 * queryBook, then queryBookByPath with the account name, then a file check followed by another
	 * query.
	 */
	public void openFromIntent(Intent intent) {
		if (pageListener != null) {
			pageListener.refresh();
		}

		Book tempWaitingBook = (Book) intent.getSerializableExtra("book_info");

		if (tempWaitingBook == null) {
			Uri uri = intent.getData();
			if (uri != null) {
				tempWaitingBook = bookDao.queryBook(uri.getPath());
				if (tempWaitingBook == null) {
					tempWaitingBook = bookDao.queryBookByPath(accountInfo.getName(), uri.getPath());
				}
				if (tempWaitingBook == null) {
					if (bookDao.checkBookFile(activity, new File(uri.getPath()))) {
						tempWaitingBook = bookDao.queryBook(uri.getPath());
					}
				}
			}
		}

		// With no book resolved, the current book is repositioned according to its format. EPUB
		// and SUE load asynchronously through the handler, and TXT loads and redraws
		// synchronously. SU and the remaining formats open the chapter here but do not redraw.
		if (tempWaitingBook == null) {
			if (bookInfo.getBookType() == Book.Format.EPUB.value || bookInfo.getBookType() == Book.Format.SUE.value) {
				Message msg = mHandler.obtainMessage(MSG_LOAD_CHAPTER, intent);
				mHandler.sendMessage(msg);
			} else if (bookInfo.getBookType() == Book.Format.TXT.value) {
				bookEngine.setPageIndex(intent.getIntExtra("chapterno", 0));
				bookEngine.applyPosition(intent.getLongExtra("markpos", 0));
				bookEngine.loadChapter();
				refreshPage();
			} else if (bookInfo.getBookType() == Book.Format.SU.value && SuFormatChecker.check(bookInfo)) {
				bookEngine.setPageIndex(intent.getIntExtra("chapterno", 0));
				bookEngine.applyPosition(intent.getLongExtra("markpos", 0));
				bookEngine.openChapter();
				bookEngine.getLineCount();
			} else {
				bookEngine.setPageIndex(intent.getIntExtra("chapterno", 0));
				bookEngine.applyPosition(intent.getLongExtra("markpos", 0));
				bookEngine.openChapter();
				bookEngine.loadChapter();
			}
		} else {
			SuningLog.d(logTag, "temp != null mBookInfo.getBookId()=" + bookInfo.getBookId() + ";temp.getBookId()=" + tempWaitingBook.getBookId());
			// A different book id swaps the engine: the old one is released, a new one is built
			// and the callback, controller and battery level are reattached. The book is then only
			// positioned, not drawn, here.
			if (bookInfo.getBookId() != tempWaitingBook.getBookId()) {
				SuningLog.d(logTag, "temp != null  init");
				bookInfo = tempWaitingBook;
				bookEngine.release();
				bookEngine = ReaderFactory.createReader(bookInfo, activity);
				bookEngine.setReaderCallback(this);
				controllerView.setBookReader(bookInfo, bookEngine);
				bookEngine.setProgressOffset(batteryLevel);
			}
			bookEngine.setPageIndex(intent.getIntExtra("chapterno", 0));
			bookEngine.applyPosition(intent.getLongExtra("markpos", 0));
			bookEngine.getLineCount();
		}
	}

	public boolean isMenuShown() {
		return menuVisible;
	}

	public void onStop() {
		// Released only for a timed lock. A lock time of 0 or -1 never took the wake lock here.
		if(readerSettings.getLockTime() != 0 && readerSettings.getLockTime() != -1){
			wakeLock.release();
		}
		bookEngine.saveReadingProgress();
	}

	public void onActivityResult(int requestCode, int resultCode) {
		SuningLog.d(logTag, "requestCode=" + requestCode +  "resultCode=" + resultCode);
		if (requestCode == 100) {
			clearCursor();
		}
	}

	public void saveState(Bundle outState) {
		// -1 means the engine has no position, and then nothing is saved.
		long startOffset = bookEngine.getStartOffset();
		if (startOffset != -1) {
			outState.putLong("pos", startOffset);
			outState.putInt("chapterId", bookEngine.getPageIndex());
		}
	}

	@Override
	public void refreshWidgets() {
		// Returns without drawing after release() or before every view exists.
		if (destroyed || bookEngine == null || pageWidget == null
					|| pageCanvas == null || nextPageCanvas == null || activity == null
					|| controllerView == null) {
			return;
		}

		// Only the status area is redrawn on both canvases, not the whole page.
		bookEngine.drawStatus(pageCanvas);
		bookEngine.drawStatus(nextPageCanvas);
		pageWidget.postInvalidate();

		if (menuVisible) {
			// Posted to the main looper so the controller is updated on the UI thread, whichever
			// thread called this.
			Handler handler = new Handler(activity.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(controllerView != null){
						controllerView.updateProgress();
					}
				}
			});
		}
	}

	/**
	 * The engine and bitmaps are released before their fields are nulled. Afterwards refreshPage,
	 * redrawPages, refreshWidgets, showControls and hideControls return early.
	 */
	public void release() {
		activity = null;
		destroyed = true;
		bookInfo = null;
		bookEngine.release();
		pageWidget.recycleBitmaps();
		controllerView.release();
		bookEngine = null;
		pageWidget = null;
		controllerView = null;
	}

	// 显示进度条
	@Override
	public void showLoading() {
		// Routed through the handler so the dialog is shown on its thread even when called from a
		// background task.
		mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
	}

	@Override
	public void hideLoading() {
		// Only refreshes progress. The dialog itself is hidden by the message that
		// delayHideLoading queues.
		mHandler.sendEmptyMessage(MSG_REFRESH_CONTROLS);
	}

	// 延迟500ms取消进度条
	@Override
	public void delayHideLoading() {
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 500L);
	}

	@Override
	public void showErrorToast(int state) {

		// Maps engine state codes to messages. State 9 hides the overlay instead, and codes not
		// listed do nothing.
		switch(state){
		  case 13:
			  ToastUtil2.show(R.string.is_first);
			  break;
		  case 14:
			  ToastUtil2.show(R.string.is_last);
			  break;
		  case 12:
			  // For SUE and EPUB, a missing file clears the local path and download URL and stores
			  // the change. A SUE trial book is also switched to the ADD action.
			  if(bookInfo.getBookType() == Book.Format.SUE.value) {
				  bookInfo.setLocalPath("");
				  bookInfo.setDownloadUrl("");
				  bookDao.updateBookField(bookInfo.getUserId(), bookInfo.getProductCode());
				  ToastUtil2.show(R.string.no_download);
				  if (bookInfo.getActionFlag() == Book.SyncAction.TRIAL.value) {
					  bookInfo.setActionFlag(Book.SyncAction.ADD.value);
				  }
			  } else if(bookInfo.getBookType() == Book.Format.EPUB.value) {
				  bookInfo.setLocalPath("");
				  bookInfo.setDownloadUrl("");
				  bookDao.updateBookField(bookInfo.getUserId(), bookInfo.getProductCode());
				  if(bookInfo.getReadType() < Book.Origin.LOCAL.value) {
					  ToastUtil2.show(R.string.no_download);
				  } else {
					  ToastUtil2.show(R.string.file_not_exist);
				  }
			  } else {
				  ToastUtil2.show(R.string.file_not_exist);
			  }
			  break;
		  case 16:
			  ToastUtil2.show(R.string.bad_file_type);
			  break;
		  case 7:
			  ToastUtil2.show(R.string.json_excetion);
			  break;
		  case 0:
			  ToastUtil2.show(R.string.io_exception);
			  break;
		  case 6:
			  ToastUtil2.show(R.string.net_exception);
			  break;
		  case 1:
			  ToastUtil2.show(R.string.drmcrypto_exception);
			  break;
		  case 8:
			  ToastUtil2.show(R.string.zip_exception);
			  break;
		  case 5:
			  ToastUtil2.show(R.string.already_localize);
			  break;
		  case 17:
			  ToastUtil2.show(R.string.over_terminal_limit);
			  break;
		  case 18:
			  ToastUtil2.show(R.string.net_exception_please_check);
			  break;
		  case 9:
			  hideControls();
		}
	}

	@Override
	public void showMark(NoteLayer markLayer) {
		(controllerView).showModifyPopup(markLayer);
		(controllerView).setMarkId(markLayer.getNoteId());
	}

	@Override
	public void showNote(AnnotationBubble annotation) {
		(controllerView).showAnnotationPopup(annotation);
		(controllerView).setMarkId(annotation.getPosition());
	}

	/**
	 * Shared by the download and share buttons. isPrevArea fills its fields before the zoom view
	 * opens.
	 */
	private PageReader.ImageClickListener clickListener = new PageReader.ImageClickListener();

	/**
	 * Refreshed before every turn and in openFromIntent.
	 */
	private Refreshable pageListener;

	private ActionCallback actionCallback;

	/**
	 * Keeps the download and share buttons visible exactly while the zoom view is.
	 */
	private ZoomImageView.VisibilityListener spanListener = new ZoomImageView.VisibilityListener() {
		@Override
		public void onVisibilityChanged(int visibility) {
			downloadButton.setVisibility(visibility);
			shareButton.setVisibility(visibility);
		}
	};

	/**
	 * The view id chooses download or share. Tapping either button also closes the modify popup.
	 */
	public final class ImageClickListener implements View.OnClickListener {
		String text = null;
		Bitmap bitmap = null;
		boolean zoomed;

		@Override
		public void onClick(View v) {
			int id = v.getId();
			saveAndShareImage(text, bitmap, id, zoomed);
			controllerView.dismissModifyPopup();
			actionPending = false;
		}
	};

	/**
	 * Shows the item's source text and anchor as a comment bubble at the item's bounds. A null
	 * item is ignored.
	 */
	private void showLink(PageItem item) {
		if(item != null){
			AnnotationData ad = new AnnotationData();
			ad.setRect(item.bounds);
			ad.setText(item.getSource());
			ad.setLabel(item.getAnchor());
			controllerView.showComment(ad);
		}
	}

	public void applyPageMode() {
		pageWidget.setPageMode(readerSettings.getPageMode());
	}


	public interface ActionCallback{
		void onBack();
	}

	public void setActionCallback(ActionCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	public void setPageListener(Refreshable pageListener) {
		this.pageListener = pageListener;
	}

	public void setBought(boolean isBuy){
		controllerView.setIsBuy(isBuy);
	}
}
