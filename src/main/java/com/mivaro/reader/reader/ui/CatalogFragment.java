/*
 * Shows a book's table of contents as a list, with a bottom seek bar that scrolls it. On the first
 * onResume the fragment reads its arguments and loads chapters. Local TXT, SUE and EPUB books load
 * at once, while ONLINE and SU books are fetched over the network first. loadChapters works out
 * which chapter to highlight and then calls showChapters, which adds a summary row at the top and
 * builds the adapter. The scroll and seek listeners keep the list and the bar in step, and post
 * messages to CatalogHandler, which slides the bottom bar in and out and retries showChapters.
 * Tapping a row starts BookReaderActivity with extras that depend on the book type, then closes
 * the host activity.
 */
package com.mivaro.reader.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ReadChapter;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.reader2.EpubReader;
import com.mivaro.mobile.subook.core.reader2.ReaderFactory;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.ToastUtil2;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.bookmanager.BookshelfDataProvider;
import com.mivaro.reader.bookmanager.ChapterManager;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.reader.adapter.CatalogAdapter;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 目录页
 *
 */
public final class CatalogFragment extends SuningBaseFragment {
    /**
     * Created in onCreateView. onDestroy removes the pending hide and show messages, but not a
     * pending reload message.
     */
    private CatalogHandler handler;
    /**
     * listview
     */
    private ListView listView;

    /**
     * bottom view
     */
    private RelativeLayout bottomLayout;

    /**
     * bottom line
     */
    private View bottomLine;

    /**
     * 进度条
     */
    private SeekBar seekBar;
    /**
     * adapter
     */
    private CatalogAdapter adapter;

    /**
     * Comes from the "book_info" argument. Its book type picks the loading path in onResume and
     * loadChapters and the launch path in the click handler.
     */
    private Book bookInfo;

    /**
     * When true, the clicked chapter's reader intent also carries the book itself, and in one EPUB
     * case an "isFromDetails" flag.
     */
    private boolean isFromDetails;

    /**
     * chapters 章节
     */
    private List<ChapterInfo> chapters;

    /**
     * 书签
     */
    private List<ReadChapter> chapterMarks;

    /**
     * 打开的章节index
     */
    private int chapterIndex;

    /**
     * Message codes that CatalogHandler compares against msg.what.
     */
    private final int hideBarMessage = 100, showBarMessage = 101, reloadMessage = 102;
    /**
     * Delay after scrolling or seeking stops before the bottom bar slides away.
     */
    private final int hideBarDelayMillis = 3000;
    /**
     * Stops the show animation from running again while the bar is already up. Hiding always
     * animates.
     */
    private boolean barShown = false;

    /**
     * True while the user drags the seek bar. Scroll callbacks then stop writing progress back,
     * and progress changes drive the list instead, which avoids a feedback loop.
     */
    private boolean userSeeking = false;

    /**
     * -1 until the first onScroll after chapters exist, which sets the seek bar maximum from the
     * number of visible rows.
     */
    private int visibleCount = -1;

    /**
     * Set after the first onResume whatever the outcome, so a missing bundle or book is not
     * retried.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new CatalogHandler(this);

        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        bottomLine = view.findViewById(R.id.bottom_line);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Resources are read only while the fragment is attached. Read mode 0 takes the day
        // colours and drawables, and any other value takes the night set.
        if (isAdded()) {
            // 白天夜间
            if (SuningApplication.getInstance().getReadMode() == 0) {
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_day));
                bottomLine.setBackgroundColor(getResources().getColor(R.color.color_e7e7e7));
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style));
                seekBar.setThumb(getResources().getDrawable(R.drawable.read_progress_offset));
            } else {
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_night));
                bottomLine.setBackgroundColor(getResources().getColor(R.color.color_000000));
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_style_night));
                seekBar.setThumb(getResources().getDrawable(R.drawable.read_progress_offset_dark));
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bar starts shifted 48dp down, in its hidden position, until a show message animates
        // translationY back to 0.
        bottomLayout.setTranslationY(DimenUtils.dip2px(getActivity(), 48));
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!loaded) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                bookInfo = (Book) bundle.getSerializable("book_info");
                chapterIndex = bundle.getInt("chapter_index");
                //是否详情页过来
                isFromDetails = bundle.getBoolean("isFromDetails", false);
                if (bookInfo != null) {
                    if (bookInfo.getBookType() == Book.Format.TXT.value
                            || bookInfo.getBookType() == Book.Format.SUE.value
                            || bookInfo.getBookType() == Book.Format.EPUB.value) {
                        loadChapters();
                    } else if (bookInfo.getBookType() == Book.Format.ONLINE.value
                            || bookInfo.getBookType() == Book.Format.SU.value) {
                        // The network callback does not inspect the result. It always reloads
                        // chapters from ChapterManager and then removes the loading indicator.
                        showLoading(true);
                        ChapterManager.getInstance().fetchChapters(bookInfo.getProductCode(), new SuningNetTask.OnResultListener() {
                            @Override
                            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                                loadChapters();
                                hideLoading();
                            }
                        });
                    }
                }

            }
            loaded = true;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(hideBarMessage);
        handler.removeMessages(showBarMessage);
        super.onDestroy();
    }

    @Override
    public String getPagerStatistics() {
        return getString(R.string.page_read_catalog);
    }

    /**
     * 加载记录
     */
    void loadChapters() {
        if (bookInfo != null) {
            // Online types look chapters up by product code only. Local types also use the book
            // id.
            if (bookInfo.getBookType() == Book.Format.SU.value || bookInfo.getBookType() == Book.Format.ONLINE.value) {
                chapters = ChapterManager.getInstance().listChaptersByBook(bookInfo.getUserId(), bookInfo.getProductCode());
            } else {
                chapters = ChapterManager.getInstance().listChapters(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getProductCode());
            }
            // With no chapters, nothing is shown and chapterIndex stays as it came from the
            // arguments.
            if (chapters == null || chapters.isEmpty()) {
                return;
            }
            chapterMarks = BookshelfDataProvider.getInstance().listReadChapters(bookInfo);

            // For TXT, the chapter_index argument is treated as a text position and mapped to the
            // chapter whose markPos range contains it.
            if (bookInfo.getBookType() == Book.Format.TXT.value) {
                // txt 通过markpos定位
                if (chapterIndex <= 0) {
                    chapterIndex = 0;
                } else if (chapterIndex >= chapters.get(chapters.size() - 1).getMarkPos()) {
                    chapterIndex = chapters.size() - 1;
                } else {
                    // 二分查找
                    int index = -1;
                    int low = 0;
                    int high = chapters.size() - 1;
                    while (low <= high) {
                        int middle = (low + high) / 2;
                        ChapterInfo middleVal = chapters.get(middle);
                        // middle equals high only when low equals high, which leaves a single
                        // candidate, so it is taken.
                        if (middle == high) {
                            index = middle;
                            break;
                        } else if (middle < high && chapterIndex >= middleVal.getMarkPos() && chapterIndex < chapters.get(middle + 1).getMarkPos()) {
                            index = middle;
                            break;
                        } else {
                            if (chapterIndex < middleVal.getMarkPos()) {
                                high = middle - 1;
                            } else if (chapterIndex > middleVal.getMarkPos()) {
                                low = middle + 1;
                            } else {
                                index = middle;
                                break;
                            }
                        }
                    }
                    // The loop exits without a break only once low has passed high, so this takes
                    // high.
                    if (index == -1) {
                        index = high - low < 0 ? high : low;
                    }
                    chapterIndex = index;
                }

            } else if (bookInfo.getBookType() == Book.Format.SUE.value || bookInfo.getBookType() == Book.Format.EPUB.value) {
                // epub 判断是否为上次读到的章节
                int index = chapterIndex;
                int chapterSize = chapters.size();
                EpubReader epub = ReaderFactory.current;
                if (epub != null && epub.hasBookmark() != null
                        && epub.getBookInfo().equals(bookInfo)) {
                    Map<String, ChapterPosition> chapterPositions = epub.hasBookmark().getAnchors();
                    if (chapterPositions != null) {
                        String url = chapters.get(chapterSize - 1).getChapterUrl();
                        if (url != null) {
                            ChapterPosition chapterPosition = chapterPositions.get(url);
                            // The whole list is scanned unless the last chapter's anchor exists,
                            // lies in a chapter no earlier than chapterIndex and has a negative
                            // position. In that case the last chapter is chosen.
                            if (chapterPosition == null || chapterPosition.chapterIndex < chapterIndex
                                    || (chapterPosition.position >= 0 || chapterPosition.position == 0)) {
                                // Picks the first entry whose anchor exists, lies in a chapter at
                                // or after chapterIndex, and has a non-negative position. An entry
                                // is skipped when the next entry in the same file starts at or
                                // before the reader's start offset. If nothing matches, index
                                // keeps its starting value.
                                for (int i = 0; i < chapterSize; i++) {
                                    ChapterPosition position = epub.hasBookmark().getAnchors().get(chapters.get(i).getChapterUrl());
                                    ChapterPosition nextPosition = null;
                                    if (i + 1 < chapterSize) {
                                        if (EpubReader.isSameChapter(chapters.get(i).getChapterUrl(),
                                                chapters.get(i + 1).getChapterUrl())) {
                                            nextPosition = epub.hasBookmark().getAnchors().get(chapters.get(i + 1).getChapterUrl());
                                        }
                                    }
                                    if (position == null || (position.chapterIndex < chapterIndex
                                            || (!(position.position >= 0 || position.position == 0))
                                            || (nextPosition != null && nextPosition.position <= epub.getStartOffset()))) {
                                        continue;
                                    } else {
                                        index = i;
                                        break;
                                    }
                                }
                            } else {
                                index = chapterSize - 1;
                            }
                        }
                    }
                }
                chapterIndex = index;
            }

            showChapters();
        }
    }

    private void showChapters() {
        if (chapters != null && !chapters.isEmpty()) {
            // While the fragment is detached, showChapters is retried every 500 ms through
            // reloadMessage until it is attached.
            if (isAdded()) {
                // The summary row holds the chapter count taken before it is inserted, and it is
                // marked read and bought. It shifts every chapter down one row, which is why the
                // click handler ignores row 0 and subtracts 1.
                ChapterInfo totalChapter = new ChapterInfo();
                totalChapter.setChapterName(getString(R.string.total_chapter, chapters.size()));
                totalChapter.markRead();
                totalChapter.setBought(true);

                chapters.add(0, totalChapter);
                // This maximum is provisional. The first onScroll replaces it with the row count
                // minus the visible rows.
                seekBar.setMax(chapters.size());
                seekBar.setProgress(chapterIndex);
                adapter = new CatalogAdapter(getActivity(), chapters, chapterMarks, chapterIndex);
                listView.setAdapter(adapter);
                listView.setSelection(chapterIndex);

                // The list is revealed 500 ms later, after the adapter and selection are in place.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            } else {
                handler.sendEmptyMessageDelayed(reloadMessage, 500);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch-driven scroll shows the bar and cancels any pending hide. Going idle
            // schedules the hide again, and fling states change nothing.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                handler.sendEmptyMessage(showBarMessage);
                handler.removeMessages(hideBarMessage);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                handler.sendEmptyMessageDelayed(hideBarMessage, hideBarDelayMillis);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 51 rows with 10 visible gives a maximum of 41. That is the first visible
            // row when the list is scrolled to the bottom.
            if (visibleCount == -1 && chapters != null) {
                // 一次性初始化
                visibleCount = visibleItemCount;
                seekBar.setMax(chapters.size() - visibleItemCount);
            }
            if (!userSeeking)
                seekBar.setProgress(firstVisibleItem);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags move the list. Progress set by onScroll is ignored here, because
            // userSeeking is false then.
            if (userSeeking)
                listView.setSelection(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The bar stays up for the whole drag, and the hide timer restarts from
            // onStopTrackingTouch.
            userSeeking = true;
            handler.sendEmptyMessage(showBarMessage);
            handler.removeMessages(hideBarMessage);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            handler.sendEmptyMessageDelayed(hideBarMessage, hideBarDelayMillis);
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the summary row and opens nothing.
            if (position == 0) {
                return;
            }

            ChapterInfo info = adapter.getItem(position);

            int bookType = bookInfo.getBookType();
            // For TXT, the reader opens at the chapter's markPos, with chapterno fixed at 0.
            if (bookType == Book.Format.TXT.value) {
                Intent intent = new Intent(getActivity(), BookReaderActivity.class);
                intent.putExtra("chapterno", 0);
                if (isFromDetails) {
                    intent.putExtra("book_info", bookInfo);
                }

                intent.putExtra("markpos", info.getMarkPos());
                startActivity(intent);
                getActivity().finish();
            } else if (bookType == Book.Format.SUE.value || bookType == Book.Format.EPUB.value) {
                // A chapter that has its own product code but is not bought opens that product in
                // the book service instead of the reader.
                if (!TextUtils.isEmpty(info.getProductCode()) && !info.isBought()) {
                    // 未购买
                    SNApplication.getInstance().bookService.showBook(getActivity(), info.getProductCode(), -1);
                    getActivity().finish();
                } else {
                    EpubReader epub = ReaderFactory.current;
                    // Anchors are used only while the current reader holds a bookmark for this
                    // book that has finished loading.
                    if (epub != null && epub.hasBookmark() != null && epub.getBookInfo().equals(bookInfo)
                            && !epub.hasBookmark().isLoading()) {
                        // epub
                        String chapterUrl = info.getChapterUrl();
                        if (chapterUrl != null) {
                            ChapterPosition chapterPosition = epub.hasBookmark().getAnchors().get(chapterUrl);
                            if (chapterPosition == null) {
                                // With no stored position, the row position minus the summary row
                                // is used as the chapter number, but only when it is below the
                                // loaded content's chapter count.
                                if (position - 1 < epub.hasBookmark().getManifest().getChapters().size()) {
                                    chapterPosition = new ChapterPosition(position - 1, 0);
                                }
                            }

                            if (chapterPosition != null) {
                                Intent intent = new Intent(getActivity(), BookReaderActivity.class);
                                if (isFromDetails) {
                                    intent.putExtra("book_info", bookInfo);
                                }
                                // chapterno and markpos come from the anchor. chapterIndex is the
                                // tapped row minus the summary row.
                                intent.putExtra("chapterno", chapterPosition.chapterIndex);
                                intent.putExtra("markpos", chapterPosition.position);
                                intent.putExtra("chapterIndex", position - 1);
                                startActivity(intent);
                            } else {
                                // Shown when no anchor exists and the row is past the loaded
                                // chapter count.
                                ToastUtil2.show(R.string.chapter_not_exist);
                            }
                        }
                    } else if (isFromDetails) {
                        Intent intent = new Intent(getActivity(), BookReaderActivity.class);
                        intent.putExtra("isFromDetails", true);
                        // The book object carries the chapter number and a zero read position to
                        // the reader, and only the "isFromDetails" flag goes separately.
                        int chapterNo = info.getChapterNo() - 1;
                        bookInfo.setReadChapterNum(info.getChapterNo());
                        ChapterPosition chapterPosition = new ChapterPosition(chapterNo, 0);
                        bookInfo.setReadPosition(chapterPosition.position);
                        intent.putExtra("book_info", bookInfo);
                        startActivity(intent);
                    }
                }
            } else {
                // Other types, such as ONLINE and SU, reset the read position to 0 and record the
                // tapped chapter number on the book. The book is attached only when its source is
                // NEW.
                Intent intent = new Intent(getActivity(), BookReaderActivity.class);

                bookInfo.setReadPosition(0);
                bookInfo.setReadChapterNum(info.getChapterNo());
                if (bookInfo.getBookSource() == Book.Freshness.NEW.value) {
                    intent.putExtra("book_info", bookInfo);
                }
                // The row minus the summary row is sent as the chapter number.
                intent.putExtra("chapterno", position - 1);

                startActivity(intent);
            }
            // Every tap past the summary-row check reaches this line, so the host activity closes
            // whether or not a reader or book page was started.
            getActivity().finish();
        }
    };

    /**
     * The handler is static and holds the fragment weakly, so delayed bar and reload messages do
     * not keep a destroyed fragment alive. Messages that arrive after it is collected are dropped.
     */
    private static final class CatalogHandler extends Handler {
        WeakReference<CatalogFragment> fragment;

        CatalogHandler(CatalogFragment fragment) {
            // The no-argument Handler constructor binds to the looper of the thread that creates
            // it, here the thread running onCreateView.
            super();
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CatalogFragment fragment = this.fragment.get();
            if (fragment != null) {
                // Hiding slides the bar down by its full current height and clears barShown, so
                // the next show message animates it back.
                if (msg.what == fragment.hideBarMessage) {
                    // hide toolbar delay
                    fragment.bottomLayout.animate().translationY(fragment.bottomLayout.getHeight()).start();
                    fragment.barShown = false;
                } else if (msg.what == fragment.showBarMessage) {
                    // should show toolbar
                    if (!fragment.barShown) {
                        fragment.bottomLayout.animate().translationY(0).start();
                        fragment.barShown = true;
                    }
                } else if (msg.what == fragment.reloadMessage) {
                    // Reload retries showChapters, which either builds the list or queues another
                    // reload if the fragment is still detached.
                    fragment.showChapters();
                }
            }
        }
    }
}
