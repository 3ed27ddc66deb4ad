/*
 * A reading-screen control overlay that inflates a controller layout with title, normal, more and
 * TTS sub-panels, gives each a back-reference to itself, and owns popups for acting on a text
 * selection, an existing note, and an annotation bubble. Popup buttons route through onClick,
 * which for books with a product code first checks the application's ready state before creating,
 * editing, deleting or sharing bookmarks through the repository. Chapter navigation finds the
 * current chapter index for the book's format and passes a built Intent to the page reader. init
 * must run before show, applyTheme or any popup method, since those use the fields it fills.
 * release nulls activity, pageReader and reader, and only hide and prepareNext check pageReader
 * for null.
 */
package com.mivaro.mobile.subook.core.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.AnnotationBubble;
import com.mivaro.mobile.subook.core.AnnotationData;
import com.mivaro.mobile.subook.core.NoteLayer;
import com.mivaro.mobile.subook.core.ReaderPainter;
import com.mivaro.mobile.subook.core.SelectionLayer;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.Book.Format;
import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.core.reader.PageReader;
import com.mivaro.mobile.subook.core.reader.PageReader.ActionCallback;
import com.mivaro.mobile.subook.core.reader2.BaseBookReader;
import com.mivaro.mobile.subook.core.reader2.ChapterReaderPage;
import com.mivaro.mobile.subook.core.reader2.EpubReader;
import com.mivaro.mobile.subook.core.reader2.ReaderFactory;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.service.BookMarkRepository;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ToastUtil2;

import java.util.List;
import java.util.Vector;

/**
 * Acts as the shared click listener for the selection popup and the modify popup; the annotation
 * popup uses its own anonymous listeners instead.
 */
public class ControllerView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = ControllerView.class.getSimpleName();
	/**
	 * Static, so every instance shares it: show sets it, hide clears it, and setVisibility reads
	 * it to pick between the TTS panel and the title and normal panels.
	 */
	public static boolean controllerShown = false;
	ClipboardManager clipboardManager;
	private Context context;
	Activity activity;
	private BaseBookReader reader;
	PageReader pageReader;
	Book book;
	private NoteLayer noteLayer;

	/**
	 * Bookmark targeted by deleteBookMark and the modify-annotation button; it comes from
	 * setMarkId or from addDigest after a successful insert.
	 */
	private long markId;

	private View rootView;
	private PopupWindow addPopup;
	private View addPopupView;
	private LinearLayout addToolsLayout;
	PopupWindow annotationPopup;
	private View annotationView;
	private LinearLayout annotationToolsLayout;
	private PopupWindow modifyPopup;
	private View modifyView;
	private LinearLayout modifyToolsLayout;
	private PopupWindow extraPopup;
	private TitleControllerView titleView;
	private NormalControllerView normalView;
	private MoreControllerView moreView;
	private TTSControllerView ttsView;
	/**
	 * True only while a digest created for sharing waits on its share result; onShareResult then
	 * deletes that digest for result codes 2 or 3.
	 */
	boolean sharePending = false;

	private ActionCallback actionCallback;
	private SNApplication app;
	private ReaderSettings readerSettings;
	BookService bookService;
	BookMarkRepository bookMarkRepository;

	/**
	 * The XML constructor does not call init, so context, reader, pageReader and the inflated
	 * panels stay null until init is called.
	 */
	public ControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		app = SNApplication.getInstance();
		readerSettings = SNApplication.getReaderSettings();
		bookService = app.bookService;
		bookMarkRepository = app.bookMarkRepository;
	}

	public ControllerView(Context context, Book book, BaseBookReader reader, PageReader pageReader) {
		super(context);
		activity = (Activity) context;
		app = SNApplication.getInstance();
		readerSettings = SNApplication.getReaderSettings();
		this.book = book;
		// init runs before bookService and bookMarkRepository are assigned; it does not read
		// either of them.
		init(context, book, reader, pageReader);
		bookService = app.bookService;
		bookMarkRepository = app.bookMarkRepository;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param book
	 * @param reader
	 * @param pageReader
	 */
	public final void init(Context context, Book book, BaseBookReader reader,
			PageReader pageReader) {
		this.context = context;
		this.book = book;
		this.reader = reader;
		this.pageReader = pageReader;
		// The constructors always set activity, so this branch only runs when init is called again
		// after release has cleared it.
		if(activity == null && context != null) {
			activity = (Activity) context;
		}
		clipboardManager = (ClipboardManager) activity
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		// Inflated without a parent; it joins the hierarchy only through the addView call at the
		// end of init.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.controller_view, null);
		rootView.findViewById(R.id.transparent_view).setOnClickListener(this);
		titleView = (TitleControllerView) rootView
				.findViewById(R.id.title_layout);
		normalView = (NormalControllerView) rootView
				.findViewById(R.id.normal_layout);
		moreView = (MoreControllerView) rootView.findViewById(R.id.more_layout);
		ttsView = (TTSControllerView) rootView
				.findViewById(R.id.voice_controller_view);
		// Each sub-panel is set up and gets a reference back to this view, so their controls can
		// call the protected helpers below.
		normalView.setupSeekBar();
		moreView.setupBrightnessControl(activity);
		moreView.updateSelections();
		titleView.setControllerView(this);
		normalView.setControllerView(this);
		moreView.setControllerView(this);
		ttsView.setControllerView(this);
		addView(rootView);
	}

	/**
	 * 显示控制条
	 */
	public final void show() {
		// After this, setVisibility shows the TTS panel and hides the title and normal panels,
		// because controllerShown is now true.
		pageReader.hideControls();
		controllerShown = true;
		ttsView.startReading();
	}

	/**
	 * 设置book和reader
	 * 
	 * @param book
	 * @param reader
	 */
	public final void setBookReader(Book book, BaseBookReader reader) {
		this.book = book;
		this.reader = reader;
	}

	/**
	 * 应用主题
	 */
	public final void applyTheme() {
		titleView.applyTheme();
		normalView.applyTheme();
		moreView.applyTheme();
		int brightMode = SNApplication.getReaderSettings().getBrightMode();
		// Bright mode 0 is treated as day: setNightForeground(true) clears the tint, and any other
		// value overlays the night foreground color.
		if (brightMode == 0) {
			int color = app.getResources().getColor(
					R.color.toolbar_bg_color_day);
			setNightForeground(true);
		} else {
			setNightForeground(false);
		}
		moreView.updateSelections();
		ReaderPainter.applyTheme();
	}

	/**
	 * 夜读模式添加背景
	 * 
	 * @param day
	 *            是否为日间模式
	 */
	private void setNightForeground(boolean day) {
		// rootView is null until init has run, so this does nothing before then.
		if (null != rootView) {
			FrameLayout bottomTabsLayout = (FrameLayout) rootView
					.findViewById(R.id.bottom_tabs);
			bottomTabsLayout
					.setForeground(day ? null : new ColorDrawable(
							getResources().getColor(
									R.color.night_foreground)));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Each action button below that edits or shares a bookmark first checks login: if the book
		// has a product code and the application is not ready, it calls bookService.openBook and
		// returns without acting.
		if (v.getId() == R.id.transparent_view) {
			pageReader.hideControls();
		} else if (v.getId() == R.id.add_copy_tv) { // 复制
			copyText(reader.getSelectionText());
		} else if (v.getId() == R.id.add_annotation_tv) { // 注释
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			dismissAddPopup();
			// Builds a DIGEST bookmark from the current selection before clearing the cursor;
			// showMark type 0 opens it as a new note.
			BookMark digest = reader.createBookMark(BookMark.Kind.DIGEST.value);
			pageReader.clearCursor();
			showMark(0, digest);	
		} else if (v.getId() == R.id.add_crossed_tv) { // 划线
			dismissAddPopup();
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			addDigest(false);
		} else if (v.getId() == R.id.modify_copy_tv) {
			// Copies the text of the note layer last passed to showModifyPopup, or an empty string
			// if none has been set.
			copyText(noteLayer != null? noteLayer.toString() : "");
		} else if (v.getId() == R.id.modify_annotation_tv) {
			dismissModifyPopup();
			/**
			 * 登录的状态才能示范注释和划线功能
			 */
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			BookMark mark = bookMarkRepository.getBookMarkById(markId);
			// Type 1 opens the existing bookmark for editing, looked up by markId rather than by
			// the note layer.
			showMark(1, mark);
		} else if (v.getId() == R.id.modify_delete_tv) {
			dismissModifyPopup();
			/**
			 * 登录的状态才能示范注释和划线功能
			 */
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			deleteBookMark();
		} else if (v.getId() == R.id.add_share_tv) {
			sharePending = true;
			dismissAddPopup();
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			addDigest(true);
		} else if (v.getId() == R.id.modify_share_tv) {
			// The shared bookmark already exists, so the flag is cleared to stop onShareResult
			// from deleting it.
			sharePending = false;
			dismissModifyPopup();
			if (!TextUtils.isEmpty(book.getProductCode())
					&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
				bookService.openBook(activity);
				return;
			}
			// Uses the note layer's own id here, unlike the modify-delete and modify-annotation
			// buttons, which use markId.
			BookMark mark = bookMarkRepository.getBookMarkById(noteLayer.getNoteId());
			if (mark != null) {
				saveBook(mark.getContent(), mark.getOnlineId());
			}
		}
	}

	/**
	 * 跳到某个章节
	 * 
	 * @param direction
	 *            0--上一章，1--下一章
	 */
	protected final void turnChapter(int direction) {
		// Direction 0 goes back and any other value goes forward; nothing happens when the reader
		// is finished or there are no chapters.
		if (reader.isFinished()) {
			return;
		}

		List<ChapterInfo> chapters = getAllChapter();
		if (chapters == null || chapters.isEmpty()) {
			return;
		}

		Intent intent = new Intent();
		int pos = reader.getEndPosition();
		int chapterIndex = reader.getPageIndex();
		// TXT chapters are located by character offset instead of page index. For example, with
		// markPos values 0, 100 and 250 and an end position of 180, the binary search returns
		// index 1.
		if (book.getBookType() == Format.TXT.value) {
			if (pos <= 0) {
				chapterIndex = 0;
			} else if (pos >= chapters.get(chapters.size() - 1).getMarkPos()) {
				chapterIndex = chapters.size() - 1;
			} else {
				chapterIndex = findChapterIndex(chapters, pos);
			}
		}

		// Backward navigation refuses at index 0 with a toast; otherwise loading is shown before
		// the format branch, so every later early return must hide it again.
		if (direction == 0) { // 上一章
			if (chapterIndex == 0) {
				ToastUtil2.showToast(R.string.first_chapter);
				return;
			} else {
				pageReader.showLoading();
			}

			if (book.getBookType() == Format.TXT.value) {
				// For TXT the chapter number is always 0 and the target is carried entirely by the
				// previous chapter's mark offset.
				intent.putExtra("chapterno", 0);
				intent.putExtra("markpos",
						chapters.get(--chapterIndex).getMarkPos());
			} else if (book.getBookType() == Format.EPUB.value
					|| book.getBookType() == Format.SUE.value) {
				// EPUB and SUE first move the index onto a chapter that has a usable anchor, then
				// target the entry just before it.
				chapterIndex = findReadableChapter(chapters, chapterIndex, false);
				ChapterInfo chapterInfo = chapters.get(chapterIndex - 1);

				EpubReader epub = ReaderFactory.current;
				ChapterPosition chapterPos = (ChapterPosition) epub.hasBookmark()
						.getAnchors().get(chapterInfo.getChapterUrl());
				// When the chapter URL has no anchor, the index is stepped back one and the
				// chapter start is used, but only if that index is within the manifest's chapter
				// count.
				if (chapterPos == null) {
					if (chapterIndex - 1 < epub.hasBookmark().getManifest().getChapters().size()) {
						chapterIndex --;
						chapterPos = new ChapterPosition(chapterIndex, 0);
					}
				}

				if (chapterPos == null) {
					pageReader.delayHideLoading();
					return;
				}
				intent.putExtra("chapterno", chapterPos.chapterIndex);
				intent.putExtra("markpos", chapterPos.position);
			} else if (book.getBookType() == Format.SU.value) {
				// For SU books, the position is reset and the book is attached to the intent only
				// when the book source is NEW.
				if (book.getBookSource() == Book.Freshness.NEW.value) {
					chapterIndex -= 1;
					book.setReadPosition(0);
					book.setReadChapterNum(chapters.get(chapterIndex)
							.getChapterNo());
					reader.applyPosition(0);
					intent.putExtra("book_info", book);
					intent.putExtra("chapterno", chapterIndex);
				}
			} else {
				// Remaining formats reset the read position to 0 and record the previous chapter's
				// number before the intent is opened.
				chapterIndex -= 1;
				book.setReadPosition(0);
				book.setReadChapterNum(chapters.get(chapterIndex).getChapterNo());
				reader.applyPosition(0);
				intent.putExtra("chapterno", chapterIndex);
			}
		} else {
			// Forward navigation refuses on the last index with a toast, mirroring the
			// first-chapter check above.
			if (chapterIndex == chapters.size() - 1) {
				ToastUtil2.showToast(R.string.last_chapter);
				return;
			} else {
				pageReader.showLoading();
			}

			if (book.getBookType() == Format.TXT.value) {
				intent.putExtra("chapterno", 0);
				intent.putExtra("markpos",
						chapters.get(++chapterIndex).getMarkPos());
			} else if (book.getBookType() == Format.EPUB.value
					|| book.getBookType() == Format.SUE.value) {
				chapterIndex = findReadableChapter(chapters, chapterIndex, true);
				// A readable index on or past the last entry leaves no next chapter, so loading is
				// hidden and the last-chapter toast shown.
				if (chapterIndex >= chapters.size() - 1) {
					pageReader.delayHideLoading();
					ToastUtil2.showToast(R.string.last_chapter);
					return;
				}

				ChapterInfo chapterInfo = chapters.get(chapterIndex + 1);
				// An unbought next chapter sends the user to the book's page with -1 instead of
				// opening it.
				if (chapterInfo != null && !chapterInfo.isBought()) {
					bookService.showBook(this.context, book.getProductCode(), -1);
					pageReader.delayHideLoading();
					return;
				}

				EpubReader epub = ReaderFactory.current;
				ChapterPosition chapterPos = (ChapterPosition) epub.hasBookmark()
						.getAnchors().get(chapterInfo.getChapterUrl());
				// Falls back to the start of the next chapter index when the URL has no anchor,
				// bounded by the manifest's chapter count.
				if (chapterPos == null) {
					if (chapterIndex + 1 < epub.hasBookmark().getManifest().getChapters().size()) {
						chapterIndex++;
						chapterPos = new ChapterPosition(chapterIndex, 0);
					}
				}
				
				if (chapterPos == null) {
					pageReader.delayHideLoading();
					return;
				}
				intent.putExtra("chapterno", chapterPos.chapterIndex);
				intent.putExtra("markpos", chapterPos.position);
			} else if (book.getBookType() == Format.SU.value) {
				if (book.getBookSource() == Book.Freshness.NEW.value) {
					chapterIndex += 1;
					book.setReadPosition(0);
					book.setReadChapterNum(chapters.get(chapterIndex)
							.getChapterNo());
					reader.applyPosition(0);
					intent.putExtra("book_info", book);
					intent.putExtra("chapterno", chapterIndex);
				}
			} else {
				chapterIndex += 1;
				book.setReadPosition(0);
				book.setReadChapterNum(chapters.get(chapterIndex).getChapterNo());
				reader.applyPosition(0);
				intent.putExtra("chapterno", chapterIndex);
			}
		}
		// Every branch that reaches here has shown loading, and the page reader reopens the
		// content from the intent's extras.
		pageReader.openFromIntent(intent);
	}

	private List<ChapterInfo> getAllChapter() {
		// TXT, EPUB and SUE chapters are listed by user, book id and product code; other formats
		// are listed by user and product code only.
		if (book.getBookType() == Format.TXT.value
				|| book.getBookType() == Format.EPUB.value
				|| book.getBookType() == Format.SUE.value) 
			return SNApplication.getInstance().chapterService.listChapters(book.getUserId(), book.getBookId(), book.getProductCode());
		else return SNApplication.getInstance().chapterService.listChaptersByBook(book.getUserId(), book.getProductCode());
	}

	/**
	 * A binary search over chapters sorted by markPos that returns the chapter whose range
	 * [markPos, next markPos) contains pos.
	 */
	private static int findChapterIndex(List<ChapterInfo> chapters, int pos) {
		int l = 0;
		int r = chapters.size() - 1;
		int mid;
		while (l <= r) {
			mid = (l + r) / 2;
			ChapterInfo c = chapters.get(mid);
			// Returns once mid reaches the right end of the range, or when pos lies between this
			// chapter's mark and the next one.
			if (mid == r
					|| (mid < r && pos >= c.getMarkPos() && pos < chapters
							.get(mid + 1).getMarkPos())) {
				return mid;
			}
			if (pos < c.getMarkPos()) {
				r = mid - 1;
			} else if (pos > c.getMarkPos()) {
				l = mid + 1;
			} else {
				return mid;
			}
		}
		// The loop only exits with l greater than r, so this returns r; that is -1 when pos falls
		// below the first chapter's markPos.
		return (r - l) >= 0 ? l : r;
	}

	/**
	 * 更新字体大小提示，字体变大，或字体变小之后都需要调用
	 */
	public final void updateFontSize() {
		moreView.updateFontSizeLabel();
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public final void setProgress(int progress) {
		// Progress is on a 0 to 10000 scale, the same scale updateProgress writes back to the seek
		// bar.
		int[] counts = reader.getPageCounts();
		if (!(reader instanceof ChapterReaderPage) && counts != null) {
			// Page-counted readers seek to a page: with counts[0] = 250 and progress 4000, this
			// gives page 100, and the result is clamped to at least 1.
			int newpageIndex = (int) (counts[0] * progress / (Float) 10000.0f);
			newpageIndex = Math.max(1, newpageIndex);
			reader.seekToProgress(newpageIndex);
		} else {
			// Chapter readers and readers without page counts take a 0 to 1 fraction instead, and
			// the book stores a percentage: progress 4000 gives 0.4 and 40.0.
			Float pro = (float) progress / (Float) 10000.0f;
			reader.setTextScale(pro);
			book.setReadProgress(progress / ((Float) 100.0f));
		}
		pageReader.redrawPages();
		// Pages are redrawn before the new position is saved.
		reader.saveReadingProgress();
	}

	/**
	 * 更新进度
	 */
	public final void updateProgress() {
		if (normalView == null)
			return;

		int[] counts = reader.getPageCounts();
		int bookType = reader.getBookInfo().getBookType();
		// For EPUB and SUE, the seek bar is shown only once page counts exist; other formats keep
		// their current visibility.
		if (counts != null) {
			if (bookType == Format.EPUB.value || bookType == Format.SUE.value) {
				normalView.setSeekBarVisibility(View.VISIBLE);
			}
		} else {
			if (bookType == Format.EPUB.value || bookType == Format.SUE.value) {
				normalView.setSeekBarVisibility(View.INVISIBLE);
			}
		}
		// Converts the reader's 0 to 1 progress to the seek bar's 0 to 10000 scale, so 0.25
		// becomes 2500.
		normalView.setSeekBarProgress((int) (reader.getProgress() * 10000.0f));
	}

	/**
	 * 显示操作界面
	 */
	public final void showToolsPopup(SelectionLayer layer) {
		// The popup and its listeners are built once and reused; the share button is hidden for
		// books without a product code.
		if (addPopup == null || addPopupView == null) {
			addPopupView = LayoutInflater.from(activity).inflate(
					R.layout.add_pop_layout, null);
			addToolsLayout = (LinearLayout) addPopupView
					.findViewById(R.id.tools_layout);
			addPopup = new PopupWindow(addPopupView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addPopup.setBackgroundDrawable(new BitmapDrawable());
			TextView shareBtn = (TextView) addPopupView
					.findViewById(R.id.add_share_tv);
			shareBtn.setOnClickListener(this);
			((TextView) addPopupView.findViewById(R.id.add_copy_tv))
					.setOnClickListener(this);
			((TextView) addPopupView.findViewById(R.id.add_annotation_tv))
					.setOnClickListener(this);
			((TextView) addPopupView.findViewById(R.id.add_crossed_tv))
					.setOnClickListener(this);
			if (TextUtils.isEmpty(book.getProductCode()))
				shareBtn.setVisibility(View.GONE);
		}
		PointF offset = new PointF();
		// The selection layer writes the popup's vertical position into offset and returns a flag
		// that picks between the upward and downward backgrounds.
		boolean up = layer.layout(offset, addToolsLayout.getWidth(),
				addToolsLayout.getHeight(), ScreenUtils.getScreenWidth(),
				ScreenUtils.getScreenHeight());
		if (up) {
			addToolsLayout.setBackgroundResource(R.drawable.tool_bg);
		} else {
			addToolsLayout.setBackgroundResource(R.drawable.tool_bg_down);
		}
		addPopup.showAtLocation(addPopupView, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, (int) offset.y);
	}

	/**
	 * 取消显示添加操作界面
	 */
	public final void dismissAddPopup() {
		if (addPopup != null) {
			addPopup.dismiss();
		}
	}

	/**
	 * 取消显示更多操作界面
	 */
	public final void dismissExtraPopup() {
		if (extraPopup != null) {
			extraPopup.dismiss();
		}
	}

	/**
	 * 显示注释界面
	 * 
	 * @param bubble
	 */
	public final void showAnnotationPopup(final AnnotationBubble bubble) {
		// The popup is created once, but the button listeners below are set again on every call
		// because they capture the current bubble.
		if (annotationPopup == null || annotationView == null ) {
			annotationView = LayoutInflater.from(activity).inflate(
					R.layout.annotation_pop_layout, null);
			annotationToolsLayout = (LinearLayout) annotationView
					.findViewById(R.id.tools_layout);
			annotationPopup = new PopupWindow(annotationView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			annotationPopup.setBackgroundDrawable(new BitmapDrawable());
			annotationPopup.setFocusable(true);
			annotationPopup.setTouchable(true);
		}

		((TextView) annotationToolsLayout.findViewById(R.id.annotation_modify_tv))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (annotationPopup != null) {
							annotationPopup.dismiss();
						}
						if (!TextUtils.isEmpty(book.getProductCode())
								&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
							bookService.openBook(activity);
							return;
						}
						// The bubble's position is used as the bookmark id; if no bookmark
						// matches, the page is refreshed instead of opening an editor.
						BookMark mark = bookMarkRepository
								.getBookMarkById(bubble.getPosition());
						if (mark != null) {
							showMark(1, mark);
						} else {
							pageReader.refreshPage();
						}
					}
				});
		((TextView) annotationToolsLayout.findViewById(R.id.annotation_delete_tv))
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						if (annotationPopup != null) {
							annotationPopup.dismiss();
						}

						if (!TextUtils.isEmpty(book.getProductCode())
								&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
							bookService.openBook(activity);
							return;
						}
						// Deletes by the markId field, not by the bubble, so markId must already
						// identify this annotation's bookmark.
						deleteBookMark();
						pageReader.clearCursor();
					}
				});

		TextView shareBtn = (TextView) annotationToolsLayout.findViewById(R.id.annotation_share_tv);
		shareBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (annotationPopup != null) {
					annotationPopup.dismiss();
				}
				if (!TextUtils.isEmpty(book.getProductCode())
						&& !SNApplication.getInstance().isReady()) {// 在线版，未登录
					bookService.openBook(activity);
					return;
				}
				BookMark mark = bookMarkRepository.getBookMarkById(bubble
						.getPosition());
				if (mark != null) {
					sharePending = false;
					// Shares the bubble's text with the bookmark's online id; clearing
					// sharePending keeps this existing bookmark from being deleted after the
					// share.
					saveBook(bubble.getText(), mark.getOnlineId());
				}
			}
		});

		((TextView) annotationToolsLayout.findViewById(R.id.annotation_tv))
				.setText(bubble.getText());
		// Once hidden, the share button is not made visible again by this method.
		if (TextUtils.isEmpty(book.getProductCode()))
			shareBtn.setVisibility(View.GONE);
		PointF offset = new PointF();
		// The bubble returns the popup's vertical position in offset and whether the arrow points
		// up, which selects one of four backgrounds together with the bright mode.
		boolean up = bubble.layout(offset, annotationView.getWidth(),
				annotationView.getHeight(), ScreenUtils.getScreenWidth(),
				ScreenUtils.getScreenHeight());
		int brightMode = SNApplication.getReaderSettings().getBrightMode();
		if (up) {
			annotationToolsLayout
					.setBackgroundResource(brightMode == 0 ? R.drawable.annotation_bg_up
							: R.drawable.annotation_bg_up_night);
		} else {
			annotationToolsLayout
					.setBackgroundResource(brightMode == 0 ? R.drawable.annotation_bg_down
							: R.drawable.annotation_bg_down_night);
		}
		annotationPopup.showAtLocation(annotationView, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, (int) offset.y);
	}

	/**
	 * 显示注释
	 * 
	 * @param commentData
	 */
	public final void showComment(AnnotationData commentData) {
		Vector<Integer> vector = commentData.getAnchorPoints();
		final String text = commentData.getText();
		// Needs non-empty text and at least three anchor values, read in order as upper y, lower y
		// and x.
		if (!TextUtils.isEmpty(text) && vector.size() >= 3) {
			PopupTextView popupText = (PopupTextView) LayoutInflater.from(activity)
					.inflate(R.layout.pop_comment, null);
			// The popup is capped at half the screen height and scrolls when the text is longer.
			popupText.setMaxHeight(ReaderLayout.screenHeight / 2);
			popupText.setVerticalScrollBarEnabled(true);
			popupText.setMovementMethod(new ScrollingMovementMethod());
			popupText.setAnchorYUp(vector.get(0));
			popupText.setAnchorYDown(vector
					.get(1));
			popupText.setAnchorX(vector.get(2));
			popupText.setText(text);
			popupText.setOnTouchListener(null);
			popupText.setDismissAfterTouch(true);
			popupText.setOnLongClickListener(new OnLongClickListener() {

				public boolean onLongClick(View v) {
				
					// A long press copies the whole comment text to the clipboard and returns
					// false, so the event is not consumed.
					clipboardManager.setText(text);
					ToastUtil2.showToast(R.string.copy_done);
					return false;
				}
			});
			final int brightMode = readerSettings.getBrightMode();
			// Night mode here is bright mode 1, while applyTheme treats any value other than 0 as
			// night.
			popupText.setNightMode(brightMode == 1);
			popupText.show();
		}
	}

	/**
	 * 显示划线/注释的操作界面
	 */
	public final void showModifyPopup(NoteLayer layer) {
		// Kept so the modify-copy button can copy this layer's text and the modify-share button
		// can find its note id.
		this.noteLayer = layer;
		if (modifyPopup == null) {
			modifyView = LayoutInflater.from(activity).inflate(
					R.layout.modify_pop_layout, null);
			modifyToolsLayout = (LinearLayout) modifyView
					.findViewById(R.id.tools_layout);
			modifyPopup = new PopupWindow(modifyView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			modifyPopup.setFocusable(true);
			modifyPopup.setTouchable(true);
			modifyPopup.setBackgroundDrawable(new BitmapDrawable());
			TextView shareBtn = (TextView) modifyView
					.findViewById(R.id.modify_share_tv);
			shareBtn.setOnClickListener(this);
			((TextView) modifyView.findViewById(R.id.modify_copy_tv))
					.setOnClickListener(this);
			((TextView) modifyView.findViewById(R.id.modify_annotation_tv))
					.setOnClickListener(this);
			((TextView) modifyView.findViewById(R.id.modify_delete_tv))
					.setOnClickListener(this);
			if (TextUtils.isEmpty(book.getProductCode()))
				shareBtn.setVisibility(View.GONE);
		}
		PointF offset = new PointF();	
		// Despite the name, the flag only selects between the upward and downward backgrounds, as
		// in showToolsPopup.
		boolean dismiss = layer.layout(offset,
				modifyToolsLayout.getWidth(), modifyToolsLayout.getHeight(),
				ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
		if (dismiss) {
			modifyToolsLayout.setBackgroundResource(R.drawable.tool_bg);
		} else {
			modifyToolsLayout.setBackgroundResource(R.drawable.tool_bg_down);
		}
		modifyPopup.showAtLocation(modifyView, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, (int) offset.y);
	}

	/**
	 * 取消显示划线/注释操作界面
	 */
	public final void dismissModifyPopup() {
		if (modifyPopup != null) {
			modifyPopup.dismiss();
		}
	}


	/**
	 * 设置标记id
	 * 
	 * @param markId
	 */
	public void setMarkId(long markId) {
		this.markId = markId;
	}

	public final void release() {
		// After release, methods that call pageReader or reader without a null check will throw
		// until init is called again.
		activity = null;
		pageReader = null;
		reader = null;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Only a change to VISIBLE resets the sub-panels, and the more panel is always hidden so
		// the next display starts without it.
		if (visibility == View.VISIBLE) {
			if (titleView != null) {
				titleView
						.setVisibility(controllerShown ? View.GONE : View.VISIBLE);
			}
			if (normalView != null) {
				normalView
						.setVisibility(controllerShown ? View.GONE : View.VISIBLE);
			}
			if (moreView != null) {
				moreView.setVisibility(View.GONE);
			}
			if (ttsView != null) {
				ttsView.setVisibility(controllerShown ? View.VISIBLE : View.GONE);
			}
		}
	}

	private void copyText(final String text) {
		// Uses "Book" as the clip label, then clears the reader's cursor, so pageReader must still
		// be set.
		ClipData clip = ClipData.newPlainText("Book", text);
		clipboardManager.setPrimaryClip(clip);
		ToastUtil2.showToast(R.string.copy_done);
		pageReader.clearCursor();
	}

	private void showMark(int type, BookMark mark) {
		// Type 0 opens a newly created digest and type 1 opens an existing bookmark for editing,
		// as the callers use it.
		bookMarkRepository.showBookMark(activity, type, mark);
	}

	private BookMark addDigest(final boolean share) {
		// Built from the current selection, so this must run before the cursor is cleared at the
		// end of the method.
		BookMark mark = reader.createBookMark(BookMark.Kind.DIGEST.value);
		final String content = mark.getContent();
		SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

			public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
				if (share) {
					// The listener runs after the save finishes; when sharing, it reads the server
					// result as a Long id and shares the captured content with that id.
					long id = (Long) result.getData();
					saveBook(content, id);
				}
			}
		};
		int ret = bookMarkRepository.saveBookMark(mark, listener);
		// A return value of 1 means the insert succeeded, so markId then points at the new digest
		// for a later delete or edit.
		if (ret == 1) { // 插入成功
			markId = mark.getBookMarkId();
		}
		// Clearing the cursor happens whether or not the insert succeeded.
		pageReader.clearCursor();
		return mark;
	}

	public final void deleteBookMark() {
		// Removes the bookmark named by markId, then clears selections and refreshes so the page
		// stops drawing its highlight.
		bookMarkRepository.deleteBookMarkById(markId);
		dismissModifyPopup();
		reader.clearSelections();
		pageReader.refreshPage();
	}

	public final void onShareResult(int result) {
		// sharePending is reset after every result, so only the first result after a share-created
		// digest can delete it.
		if(sharePending && (result == 2 || result == 3)) {
			deleteBookMark();
		}
		sharePending = false;
	}

	private void saveBook(String content, long onlineBookId) {
		// Uses the context field set in init together with the book's title and cover, so it
		// depends on init having run.
		bookService.saveBookFile(
				context,
				book.getTitle(), content,
				book.getCoverUrl(), onlineBookId);
	}

	public final void hide() {
		// Checks for null so it still works after release; the static flag is cleared either way.
		if (pageReader != null) {
			pageReader.hideControls();
		}
		controllerShown = false;
	}

	public void setOnBackListener(ActionCallback callback) {
		actionCallback = callback;
	}
	
	public void setIsBuy(boolean isBuy) {
		titleView.setIsBuy(isBuy);
	}

	private int findReadableChapter(List<ChapterInfo> chapters, int chapterIndex, boolean next) {
		int len = chapters.size();
		EpubReader epub = ReaderFactory.current;
		// Returns the index unchanged when there is no current EPUB reader, no anchor data, or the
		// reader holds a different book.
		if (epub == null || epub.hasBookmark() == null) {
			return chapterIndex;
		}
		if(!epub.getBookInfo().equals(book)) {
			return chapterIndex;
		}
		
		// When the last chapter's anchor starts at or after the index and has a negative position,
		// the last index is returned.
		ChapterPosition lastPos = (ChapterPosition) epub.hasBookmark().getAnchors().get(chapters.get(len - 1).getChapterUrl());
		if (lastPos != null && (lastPos.chapterIndex >= chapterIndex) && (lastPos.position < 0 && lastPos.position != 0)) {
			return len - 1;
		}
		// Otherwise, scans the chapters in order and returns the first whose anchor starts at or
		// after the given index with a non-negative position.
		for (int i = 0; i < len; i++) {
			String url = chapters.get(i).getChapterUrl();
			if (url != null) {
				ChapterPosition startPos = (ChapterPosition) epub.hasBookmark().getAnchors().get(url);
				ChapterPosition endPos = null;
				// An end anchor is read only when the next entry falls in the same chapter file;
				// it must then lie past the reader's start offset.
				if (i + 1 < len && EpubReader.isSameChapter(chapters.get(i).getChapterUrl(), chapters.get(i+1).getChapterUrl())) {
					endPos = (ChapterPosition) epub.hasBookmark().getAnchors().get(chapters.get(i + 1).getChapterUrl());
				}

				if (startPos != null && (startPos.chapterIndex >= chapterIndex) && (startPos.position >= 0 || startPos.position == 0)
					 && ((endPos == null || endPos.position > epub.getStartOffset()))) {
					// When moving forward and the same-file follow-up anchor has a positive
					// position, its entry is returned instead.
					if (startPos.position >= 0 && endPos != null && endPos.position > 0 && next) {
						return i + 1;
					}
					return i;
				}
			}
		}
		// Returned when no chapter matches, leaving the caller's index unchanged.
		return chapterIndex;
	}

	public final void exitReader() {
		hide();
		// TTS speech is stopped through the shared singleton rather than through this view's own
		// TTS panel.
		TTSControllerView.getInstance().stopSpeaking();
		if (actionCallback != null) {
			actionCallback.onBack();
		}
	}

	public final void openBook() {
		bookService.showBook(context, book.getProductCode(), -1);
	}

	protected final void openBookAtPosition() {
		// Reopens the book at the reader's current end position and page index, then hides the
		// controls.
		bookService.openBookAt(activity, book, reader.getEndPosition(), reader.getPageIndex());
		pageReader.hideControls();
	}

	protected final void refreshReader() {
		// The theme is applied before rendering resumes, so the refreshed page is drawn with the
		// new colors.
		applyTheme();
		pageReader.resumeRendering();
		pageReader.refreshPage();
	}

	protected final void showMoreView() {
		normalView.setVisibility(View.GONE);
		moreView.setVisibility(View.VISIBLE);
	}

	protected final boolean isRendering() {
		return reader.isRendering();
	}

	protected final void refreshPage() {
		// EPUB and SUE pause the engine instead of refreshing the page; other formats refresh
		// right away.
		if (book.getBookType() == Format.EPUB.value ||
				book.getBookType() == Format.SUE.value) {
			pageReader.pauseEngine();
		} else {
			pageReader.refreshPage();
		}
	}

	protected final void refreshPageAndLayout() {
		if (book.getBookType() == Format.EPUB.value ||
				book.getBookType() == Format.SUE.value) {
			// Line spacing is recomputed before the engine pauses, so the next layout picks up the
			// new value.
			ReaderLayout.updateLineSpacing();
			pageReader.pauseEngine();
		} else {
			pageReader.refreshPage();
		}
	}

	protected final void applyPageMode() {
		pageReader.applyPageMode();
	}

	protected final void pauseAndRedraw() {
		pageReader.pauseRendering();
		pageReader.redrawPages();
	}

	protected String getPageWords() {
		// This has a side effect: the reader field is replaced with the page reader's current
		// engine before the page layout is read.
		reader = pageReader.getBookEngine();
		return reader.getPageLayout().toString();
	}

	/**
	 * 预加载下一页
	 */
	protected final void prepareNext() {
		if(pageReader != null) {
			pageReader.prepareNextPage();
		}
	}
	
	protected final void showLoading() {
		pageReader.showLoading();
	}

	protected final void delayHideLoading() {
		pageReader.delayHideLoading();
	}
}
