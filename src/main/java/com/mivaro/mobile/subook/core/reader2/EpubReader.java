/*
 * Opens EPUB books and, through subclasses, SUE books, and pages through them. openBook checks the
 * file and builds an EpubParser from its manifest. A background ParseThread then seeks to the
 * saved offset and prepares chapters in two stages, refreshing the UI after each stage. Page turns
 * move pageInChapter inside chapter pageIndex and reload the chapter when they cross a boundary.
 * currentPage and totalPages track whole-book pagination: they are zeroed whenever pagination may
 * change, and getPageCounts recomputes them on demand.
 */
package com.mivaro.mobile.subook.core.reader2;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.drm.client.EpubDrmHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.epub.ChapterPosition;
import com.mivaro.mobile.subook.core.epub.EpubManifest;
import com.mivaro.mobile.subook.core.epub.EpubParser;
import com.mivaro.mobile.subook.core.epub.NavPoint;
import com.mivaro.mobile.subook.core.epub.PageController;
import com.mivaro.mobile.subook.core.epub.SNEBorder;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.ToastUtil2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

/** 该类主要针对epub、sue的处理，其他文件格式勿调用该类 */

public class EpubReader extends BaseBookReader implements PageController {

	/**
	 * Set after the first successful stage-1 preparation. Later ParseThreads skip that stage.
	 * Until it is set, getPageCounts returns null and seekToProgress returns false in page mode.
	 */
	public boolean parsed = false;

	protected java.io.File bookFile;
	/**
	 * Zero-based page within the chapter whose index is held in pageIndex.
	 */
	protected int pageInChapter;
	protected List<NavPoint> chapters;
	protected com.mivaro.mobile.subook.core.epub.EpubParser parser;
	/**
	 * Offset passed to parser.setOffset when a ParseThread starts. It begins as the book's stored
	 * read position, and openPage replaces it with the start offset of each page it shows.
	 */
	protected long savedPosition;
	/**
	 * Once getLineCount has opened the book successfully, later calls skip openBook and start a
	 * new ParseThread straight away.
	 */
	private boolean loading = false;
	/**
	 * True while ParseThread prepares chapters. getProgress, getPageCounts and seekToProgress then
	 * work in chapters rather than pages.
	 */
	protected boolean chapterMode = false;
	/** Whole-book page count and the current page in it (0 until pagination is known). */
	protected int totalPages;
	protected int currentPage;
	/** Raised while the reader seeks back to the saved position; needsRepositioning asks openBook to compute it first. */
	protected boolean repositioning;
	protected boolean needsRepositioning;

	public EpubReader(Book book, Context context) {
		super(book, context);

        // Read before any parsing so that the first ParseThread can seek back to where the reader
        // stopped.
        savedPosition = book.getReadPosition();
        encoding = "UTF-8";
        repositioning = true;
	}

    /** 功能描述 : EPUB书籍定位到章节起始处并解析分页 */
    /** 实现方案：在新线程中执行，完成后通过callback回调至ui层 */
    private final class ParseThread extends Thread{
        @Override
        public final void run() {
            readerCallback.showLoading();
            // Raised around the initial locate, during which the parser may call back into
            // onPageChanged.
            repositioning = true;
            getChapterStartIndex();
            repositioning = false;

            if (parser != null) {
                chapterMode = true;
                if (!released && parser != null) {
                    // Starts from parsed so that stage 1 runs once per reader, while stage 2 runs
                    // on every thread, including the one started by reopen.
                    boolean ret = parsed;
                    if (!ret) {
                        // Stage 1 prepares chapters from pageIndex. Refreshing right after it lets
                        // content appear before full pagination exists.
                        ret = parser.prepareChapters(pageIndex, 1);
                        if (ret) {
                            parsed = true;
                            // 通知解析成功
                            readerCallback.refreshPage();
                        }
                    }
                    if (ret) {
                        ret = parser.prepareChapters(pageIndex, 2);
                        SuningLog.d( "Mira: PARSER_STATE_PAGE OK");
                        if (ret) {
                            // Stage 2 changes pagination, so the counts are zeroed and
                            // getPageCounts recomputes them from the parser.
                            resetPageCounts();
                            // 通知解析分页成功
                            readerCallback.refreshPage();
                        }
                    }
                }
                chapterMode = false;
            }
        }
    }

	@Override
	public void getLineCount() {
		// If openBook fails, loading stays false and no thread starts, so the next call tries to
		// open the book again.
		if (loading || openBook()) {
			loading = true;
			new ParseThread().start();
		}
	}

	private boolean openBook() {
		boolean ret = false;
        // readChapterNum of zero or less means the book starts at chapter 0. Otherwise the chapter
        // service maps the stored chapter number to a chapter index.
        if (readChapterNum <= 0) {
            pageIndex = 0;
        } else {
            pageIndex = chapterService.saveChapter(bookInfo.getUserId(), bookInfo.getProductCode(), bookInfo.getBookId(), readChapterNum);
        }

		bookFile = new File(bookInfo.getLocalPath());
       	// A missing file and a path not ending in ".epub" each show their own error code and leave
       	// ret false.
       	if (!bookFile.exists()) {
       		readerCallback.showErrorToast(12);
       	} else if (!bookInfo.getLocalPath().endsWith(".epub")) {
       		readerCallback.showErrorToast(16);
       	} else {
    		try {
                //计算重定位点
                if (needsRepositioning) {
                    // Runs before the new parser is assigned, so its fallback branch sees the
                    // parser from an earlier open, which is null on first open. An out-of-range
                    // nav point index throws here and becomes error code 8 below.
                    restorePosition();
                }

    			parser = new com.mivaro.mobile.subook.core.epub.EpubParser(bookFile);
    			parser.bindBook(bookInfo);
    			EpubManifest manifest = parser.getManifest();
    			chapters = manifest.getChapters();
    			if (chapters == null) {
    				readerCallback.showErrorToast(8);
    			} else {
    				// The manifest title replaces the book's title only when it is not empty.
    				if(!TextUtils.isEmpty(manifest.getTitle())) {
    					bookInfo.setTitle(manifest.getTitle());
    				}
    				chapterCount = chapters.size();
    				// Clamps a stale chapter index to the last chapter: with 10 chapters,
    				// pageIndex 12 becomes 9.
    				if (this.pageIndex >= chapterCount) {
    					this.pageIndex = chapterCount - 1;
    				}
    				ret = true;
    			}
    		} catch (ZipException e) {
    			SuningLog.e(e.getMessage());
                readerCallback.showErrorToast(8);
    		} catch (IOException e) {
    			SuningLog.e(e.getMessage());
                readerCallback.showErrorToast(8);
    		} catch (Exception e) {
    			SuningLog.e(e.getMessage());
                readerCallback.showErrorToast(8);
    		}
        }
		return ret;
	}

    /** 功能描述 : EPUB书籍根据pageIndex找到章节的起始页*/
    public final void getChapterStartIndex() {
        // The offset and controller must be set before loadChapter so that the parser can find the
        // page for savedPosition and report it through onPageChanged. Requires openBook to have
        // created the parser.
        parser.setOffset(savedPosition);
        parser.setPageController(this);
        loadChapter();
    }

	@Override
	public final void onPageChanged(int pageInChapter) {
		this.pageInChapter = pageInChapter;
        readerCallback.showLoading();
        readerCallback.redrawPages();
	}

	@Override
	public boolean loadChapter() {
		// Always positions at offset 0 of chapter pageIndex without a busy indicator. Callers set
		// pageInChapter themselves afterwards.
		parser.locate(new ChapterPosition(pageIndex, 0L), false);
		return true;
	}

    /** 功能描述 : EPUB 解析具体的页面，主要获取当前页的内容 */

    @Override
    protected final List<PageItem> openPage() {
        SuningLog.e("lena:: openPage() mPage = " + pageInChapter);
        // Marks the matching chapter record as read through chapterUpdater the first time it is
        // shown.
        ChapterInfo chapterInfo = chapterService.getChapterByPath(bookInfo.getUserId(),bookInfo.getProductCode(),findResumeIndex());
        if (null != chapterInfo && !chapterInfo.hasRead()) {
            chapterUpdater.updateChapter(chapterInfo);
        }

        // Page items are fetched first because the start offset and character boxes below are read
        // from the parser's current page.
        List<PageItem> pageItemList = parser.getPageItems(pageInChapter);

        // Keeps savedPosition on the displayed page, so a later reopen returns here.
        savedPosition = getStartOffset();
        // The page's laid-out characters (for selection, notes and reading aloud).
        pageLayout.clear();
        pageLayout.addAll(parser.getCharBoxes());
        saveDigest();
        readerCallback.redrawPages();

        return pageItemList;
    }

    @Override
    protected final List<SNEBorder> getCatalog() {
    	return parser.getFloatingBorders();
    }

	@Override
	public final void jumpTo(ChapterPosition chapterPosition) {
		// Only the chapter index and parser position change here. pageInChapter and currentPage
		// keep their old values.
		pageIndex = chapterPosition.chapterIndex;
        parser.setPageController(this);
        parser.seekTo(chapterPosition);
	}

	@Override
	public final void seekTo(ChapterPosition chapterPosition, boolean showBusy) {
        repositioning = true;
        pageIndex = chapterPosition.chapterIndex;
		// Zeroing currentPage makes getPageCounts recompute it from the new chapter and page.
		currentPage = 0;
		parser.locate(chapterPosition, showBusy);
		// Converts the target offset into a page within the located chapter.
		pageInChapter = parser.getPageIndexForOffset(chapterPosition.position);
        repositioning = false;
	}

	@Override
	public boolean nextPage() {
        boolean ret = false;
        // currentPage is advanced only when it is already known. A value of 0 stays 0 so that
        // getPageCounts derives it later.
        if (currentPage > 0 && currentPage < totalPages) {
            currentPage++;
        }
        pageInChapter++;
        int pageCount = parser.getChapterPageCount(pageIndex);
        // Example: chapter index 4 of 5 with 10 pages. Moving from page 9 to 10 reaches the end of
        // the book. pageInChapter is stepped back to 9 and false is returned.
        if (pageInChapter >= pageCount && pageIndex >= chapterCount - 1) {    //大于或等于当前章节页数，且是最后一章
            currentPage = totalPages;
            // Local-origin books show error code 14 and save progress only when the user id is not
            // "local". Other books save progress and store a read progress of -1.
            if (bookInfo.getReadType() == Book.Origin.LOCAL.value) {
                readerCallback.showErrorToast(14);
                if (!bookInfo.getUserId().equals("local")) {    //非本地用户保存阅读记录
                    saveReadingProgress();
                    ToastUtil2.show(R.string.last_chapter);
                }
            } else {
                saveReadingProgress();
                bookInfo.setReadProgress(-1); bookService.updateBook(bookInfo);
            }
            pageInChapter--;
        } else {
            // Crossing into the next chapter. Example: chapter 2 has 10 pages, and page 10 becomes
            // page 0 of chapter 3 after it loads.
            if (pageInChapter >= pageCount && pageIndex < chapterCount - 1) {
                pageIndex++;
                SuningLog.d("SNEpubBookReader: mChapterIndex" + pageIndex);
                loadChapter();
                pageInChapter = 0;
            }
            pageContents = openPage();
            textBlocks = parser.getFloatingBorders();
            ret = true;
        }
        return ret;
	}

	@Override
	public final boolean prevPage() {
		boolean ret = false;
        if (currentPage > 1) {
            currentPage--;
        }
        pageInChapter--;
        // At the first page of the first chapter, pageInChapter and currentPage are pinned to the
        // start, error code 13 is shown, and false is returned.
        if (pageInChapter < 0 && pageIndex == 0) {
            pageInChapter = 0;
            currentPage = 1;
            readerCallback.showErrorToast(13);
        } else {
            if (pageInChapter < 0 && pageIndex > 0) {
                pageIndex--;
                loadChapter();
                // Lands on the last page of the previous chapter. If that chapter has 7 pages,
                // pageInChapter becomes 6.
                pageInChapter = parser.getChapterPageCount(pageIndex) - 1;
            }
            pageContents = openPage();
            textBlocks = parser.getFloatingBorders();
            ret = true;
        }
        return ret;
	}

    /** 功能描述 : 获取EPUB书籍当前页的起始字节 */
    /** 实现方案：直接获取 */
    @Override
    public final long getStartOffset() {
        // Returns -1 before openBook and after release, when there is no parser.
        return (parser != null ? parser.getPageStartOffset() : -1);
    }

    /** 功能描述 : 获取EPUB书籍当前页的结束字节*/
    /** 实现方案：直接获取*/
	@Override
	public final long getEndOffset() {
		return parser.getPageEndOffset();
	}

    /** 功能描述 : 获取EPUB书籍当前页的页面元素（文字、图片）信息*/
    /** 实现方案：直接获取 */
    @Override
    public final PageItem getPage(int chapter, int page) {
    	return parser.findItem(chapter, page);
    }

	/**
	 * Returns the current parser, which is null before openBook and after release.
	 */
	public final EpubParser hasBookmark() {
    	return parser;
    }

	@Override
	public final void setTextScale(float scale) {
	}

	@Override
	public final float getProgress() {
		// Before parsing finishes, the stored read progress is divided by 100. The call also fills
		// totalPages and currentPage for the ratio below.
		if (getPageCounts() == null) {
			return bookInfo.getReadProgress() / 100.0f;
		}

		// In chapter mode, chapter index 4 of 9 chapters gives 4/8 = 0.5. Otherwise the ratio is
		// currentPage/totalPages.
		return chapterMode ? (float) (pageIndex * 1.0 / (chapterCount - 1)): (float) (currentPage * 1.0 / totalPages);
	}

    /** 功能描述 : EPUB书籍获取总页数 */
	@Override
	public final int[] getPageCounts() {
		int[] pageCounts = new int[2];
		// Returns {total, current}. In chapter mode these are {chapterCount - 1, pageIndex}.
		if (chapterMode) {
			pageCounts[0] = chapterCount - 1;
			pageCounts[1] = pageIndex;
		} else {
			if (!parsed) {
				return null;
			}
			// A value of 0 means unknown. The parser's total covers all chapters.
			if (totalPages <= 0) {
				// parser contains all chapters.
				totalPages = parser.getTotalPageCount();
			}
			if (currentPage <= 0) {
				int chapterPages = 0;
				// The pages of earlier chapters are summed, plus the one-based page here. With
				// chapters of 12 and 8 pages, pageIndex 2 and pageInChapter 3, the result is 20 +
				// 3 + 1 = 24.
				for (int i = 0; i < pageIndex; i++) {
					chapterPages += parser.getChapterPageCount(i);
				}
				currentPage = chapterPages + pageInChapter + 1;
			}
			// Both values are at least 1, and the total is raised to the current page when
			// pagination reports fewer pages.
			pageCounts[0] = Math.max(1, totalPages);
			pageCounts[1] = Math.max(1, currentPage); 
			// totalPages may less than currentPage.
			if (pageCounts[1] > pageCounts[0]) {
				pageCounts[0] = pageCounts[1];
			}
		}
		return pageCounts;
	}

	@Override
	public final void release() {
		// After release the parser is null, so openBook must run again before paging.
		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}
		if (parser != null) {
			parser.release();
			parser = null;
		}
		super.release();
	}

	@Override
	public final void reopen() {
		// Pending parser work is suspended before a new ParseThread starts. Because parsed stays
		// true, only stage 2 runs, seeking to the last page shown.
		parser.suspendAll();
		resetPageCounts();
		new ParseThread().start();
	}

    /** 功能描述 : 预先加载EPUB书籍 */
    /** 实现方案：在新线程中执行  */
	public static void preParse(final File file) {
		// Builds a parser for the file on a background thread and releases it at once. Failures
		// are only printed, and nothing is returned.
		new Thread() {
			@Override
			public final void run() {
	    		try {
	    			EpubParser preParser = new com.mivaro.mobile.subook.core.epub.EpubParser(file);
	    			preParser.release();
	    		} catch (ZipException e) {
	    			e.printStackTrace();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
			}
		}.start();
    }

	public final void resetPageCounts() {
		// Zero marks both counts as unknown for getPageCounts.
		totalPages = 0;
		currentPage = 0;
	}

    /** 功能描述 : epub 页面跳转 */
	@Override
	public final boolean seekToProgress(int pageNumber) {
		// pageNumber is one-based, and 0 or 1 always goes to the book's start.
		if (chapterMode) {
			if (pageNumber < 2) {
				pageInChapter = 0;
				pageIndex = 0;
			} else {
				int[] pageCounts = getPageCounts();
				float progress = pageNumber >= pageCounts[0] ? pageCounts[0] : pageNumber;
				// change progress to current chapter index.
				pageIndex = (int) (progress * 1.0f / pageCounts[0] * (chapterCount - 1));
				if (pageIndex >= chapterCount) {
					pageIndex = chapterCount - 1;
				}
			}
		} else {
			if (!parsed) {
				return false;
			}
			if (pageNumber >= 2) {
				int countPage = 0;
				int preCount = 0;
				int i;
				// Walks the running page total to the chapter that holds pageNumber. Example with
				// chapters of 10, 8 and 12 pages: pageNumber 15 first exceeds the total at chapter
				// 1 (18), countPage falls back to 10, and pageInChapter becomes 15 - 10 - 1 = 4.
				for (i = 0; i < chapterCount; i++) {
					countPage += parser.getChapterPageCount(i);
					if (countPage < pageNumber) {
						continue;
					} else if (countPage > pageNumber) {
						SuningLog.d("Mira: goto page countPage:" + countPage);
						preCount = countPage - parser.getChapterPageCount(i);
						countPage = preCount;
						break;
					} else {
						break;
					}
				}

				// An exact hit on a chapter's running total, such as pageNumber 18 above, means
				// that chapter's last page: 8 - 1 = 7.
				if(pageNumber==countPage) {
					pageInChapter = parser.getChapterPageCount(i) -1;
				}else {
					pageInChapter = pageNumber - countPage - 1 ;
				}		
				pageIndex = i;
				if (pageIndex >= chapterCount) {
					pageIndex = chapterCount - 1;
				}
			} else {
				pageInChapter = 0;
				pageIndex = 0;
			}
		}
		loadChapter();
		pageContents = openPage();	//页面跳转
		textBlocks = parser.getFloatingBorders();
		// Cleared so that getPageCounts recomputes the book page from the new chapter and page.
		currentPage = 0;
		return true;
	}

    /** 功能描述 : 获取章节标题 */

    @Override
    public final String getChapterTitle(Book bookInfo) {
        if (parser == null) {
            // Without a parser the title is an empty string.
            return "";
        }
        int chapterIndex = pageIndex;

        // get title from navpoints: find chapter index
        List<com.mivaro.mobile.subook.core.epub.NavPoint> navPoints = parser.getManifest().getNavPoints();

        int len = navPoints.size() - 1;
        com.mivaro.mobile.subook.core.epub.ChapterPosition endChapterPosition = parser.getAnchors().get(navPoints.get(len).getSrc());
        // The last nav point's title is used when its anchor is in or after the current chapter,
        // starts before the page end and is not at offset 0.
        if (endChapterPosition != null && endChapterPosition.chapterIndex >= pageIndex
                && endChapterPosition.position < getEndPosition() && endChapterPosition.position != 0) {
            len = navPoints.size() - 1;
        } else {
            // Otherwise takes the first nav point whose anchor is in or after the current chapter
            // and starts at or past the page end or at offset 0. If the next nav point is in the
            // same file, that next anchor must also start after the page start.
            for (len = 0; len < navPoints.size(); len++) {
                com.mivaro.mobile.subook.core.epub.ChapterPosition currentPosition = parser.getAnchors().get(navPoints.get(len).getSrc());
                com.mivaro.mobile.subook.core.epub.ChapterPosition nextPosition = null;
                if (len + 1 < navPoints.size()) {    //判断是否为同一章(NavPoint的Src是否有#)
                    if (isSameChapter(navPoints.get(len).getSrc(), navPoints.get(len + 1).getSrc())) {
                        nextPosition = parser.getAnchors().get(navPoints.get(len + 1).getSrc());
                    }
                }
                if (currentPosition != null && currentPosition.chapterIndex >= pageIndex) {
                    if ((currentPosition.position >= getEndPosition()
                            || currentPosition.position == 0)
                            && (nextPosition == null || nextPosition.position > getStartOffset())) {
                        break;
                    }
                }
            }
            // 未找到时使用当前章节索引
            if (len >= navPoints.size()) {
                len = chapterIndex;
            }
        }

        // Caps the fallback chapter index at the last nav point before reading the title, which is
        // then trimmed.
        if (len > navPoints.size() - 1) {
            len = navPoints.size() - 1;
        }
        String chapterTitle = navPoints.get(len).getText();
        if (chapterTitle != null) {
            chapterTitle = chapterTitle.trim();
        }
        return chapterTitle;
    }

    /**
     * Compares sources without their "#" fragments: "c1.xhtml#s2" and "c1.xhtml" match. Two
     * fragments with no file part, such as "#a" and "#b", do not match, and empty input gives
     * false.
     */
    public static boolean isSameChapter(String src1, String src2) {
        boolean ret = false;
        if (TextUtils.isEmpty(src1) || TextUtils.isEmpty(src2)) {
        } else {
            if (src1.contains("#")) {
                src1 = src1.substring(0, src1.indexOf("#"));
            }
            if (src2.contains("#")) {
                src2 = src2.substring(0, src2.indexOf("#"));
            }
            if (!TextUtils.isEmpty(src1) && src1.equals(src2)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns an index into the stored chapter records, or pageIndex when there are no records. It
     * uses the parser of ReaderFactory.current only when that reader holds a parser, its book
     * equals this reader's book, and the parser has anchors.
     */
    private int findResumeIndex() {
        int resumeIndex = pageIndex;
        List<ChapterInfo> chapterInfoList = chapterService.listChapters(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getProductCode());
        if (chapterInfoList == null || chapterInfoList.isEmpty()) {
            return resumeIndex;
        }
        int curIndex = pageIndex;
        int chapterInfoSize = chapterInfoList.size();

        EpubReader reader = ReaderFactory.current;
        if (reader == null || reader.parser == null) {
            return curIndex;
        }
        Book bookInfo2 = reader.getBookInfo();
        if (!bookInfo2.equals(bookInfo)) {
            return curIndex;
        }
        if (reader.parser == null || reader.parser.getAnchors() == null) {
            return curIndex;
        }

        String lessSrc = chapterInfoList.get(chapterInfoSize - 1).getChapterUrl();
        if (lessSrc == null) {
            return curIndex;
        }
        com.mivaro.mobile.subook.core.epub.ChapterPosition lessPosition = reader.parser.getAnchors().get(lessSrc);
        if (lessPosition == null || lessPosition.chapterIndex < pageIndex) {
        } else {
            // An early return happens only when the last record's anchor is in or after the
            // current chapter and has a negative position.
            if (lessPosition.position >= 0 || lessPosition.position == 0) {
            } else {
                return chapterInfoSize - 1;
            }
        }
        //查找当前章节位置
        for (int i = 0; i < chapterInfoSize; i++) {
            String src = chapterInfoList.get(i).getChapterUrl();
            if (TextUtils.isEmpty(src)) {
                continue;
            }
            com.mivaro.mobile.subook.core.epub.ChapterPosition position = reader.parser.getAnchors().get(src);
            com.mivaro.mobile.subook.core.epub.ChapterPosition endPosition = null;
            if (i + 1 < chapterInfoSize) {    //判断是否为同一章(NavPoint的Src是否有#)
                if (isSameChapter(chapterInfoList.get(i).getChapterUrl(), chapterInfoList.get(i + 1).getChapterUrl())) {
                    endPosition = reader.parser.getAnchors().get(chapterInfoList.get(i + 1).getChapterUrl());
                }
            }
            // Returns the first record anchored in or after the current chapter at a non-negative
            // offset. If the next record is in the same file, that record's anchor must start
            // after the current page start.
            if (position != null && position.chapterIndex >= pageIndex) {
                if ((position.position >= 0 || position.position == 0)
                        && (endPosition == null || endPosition.position > reader.getStartOffset())) {
                    return i;
                }
            }
        }
        return pageIndex;
    }

	protected final void restorePosition() {
		// Uses a temporary parser, released in finally, to turn the nav point at pageIndex into an
		// anchor. If no anchor is found but the index is a valid chapter, the chapter's start is
		// used.
		EpubParser parser = createParser(bookInfo);
		int chapterIndex = pageIndex;
        com.mivaro.mobile.subook.core.epub.ChapterPosition position = null;
		if (parser != null) {
			try {
				List<NavPoint> points = parser.getManifest().getNavPoints();
				NavPoint point = points.get(chapterIndex);
				String src = point.getSrc();
				position = parser.getAnchors().get(src);
				if (position == null
						&& chapterIndex < parser.getManifest().getChapters().size()) {
					position = new ChapterPosition(chapterIndex, 0);
				}
			} finally {
				parser.release();
			}
		}
		
		if (position != null) {
			// On success, the chapter index, chapter number, read position, savedPosition and the
			// section and offset decoded by PositionCodec are all updated together.
			pageIndex = position.chapterIndex;
			String userId = bookInfo.getUserId();
			ChapterInfo currentChapter = chapterService.getChapterByName(userId, bookInfo.getBookId(),
					bookInfo.getProductCode(), pageIndex);

            if (currentChapter != null) {
                bookInfo.setReadChapterNum(currentChapter.getChapterNo());
            }

            bookInfo.setReadPosition(position.position);
            savedPosition = bookInfo.getReadPosition();
            section = com.mivaro.mobile.subook.core.PositionCodec.getSection(bookInfo.getReadPosition());
            savedSection = section;
            offset = com.mivaro.mobile.subook.core.PositionCodec.getOffset(bookInfo.getReadPosition());
            savedOffset = offset;
        } else if (this.parser != null) {
            EpubManifest manifest = this.parser.getManifest();
            // Fallback: strips the fragment from the nav point's source and matches it against the
            // chapter list. If no chapter matches, nothing changes.
            String srcWhole = manifest.getNavPoints().get(this.pageIndex).getSrc();
            if (srcWhole.contains("#")) {
                srcWhole = srcWhole.substring(0, srcWhole.indexOf("#"));
            }
            List<NavPoint> chapterList = manifest.getChapters();
            boolean found = false;
            for (NavPoint chapter : chapterList) {
                if (chapter.getSrc().equals(srcWhole)) {
                    this.pageIndex = chapterList.indexOf(chapter);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            com.mivaro.mobile.subook.core.epub.ChapterPosition  positions = this.parser.getAnchors().get(srcWhole);
            if (null != positions) {
                bookInfo.setReadPosition(positions.position);
            } else {
                // Without an anchor for that chapter file, the read position restarts at 0.
                bookInfo.setReadPosition(0);
            }
        }
	}

	/**
	 * Returns null when the file is missing, the format is neither SUE nor EPUB, or construction
	 * fails. An exception after construction still returns the partly prepared parser.
	 */
	private static EpubParser createParser(Book book) {
		EpubParser parser = null;
		File bookFile = new File(book.getLocalPath());
		if (!bookFile.exists()) {
		} else if (book.getBookType() == Book.Format.SUE.value) {
			try {
				// open sue format.
				parser = new com.mivaro.mobile.subook.core.epub.EpubParser(bookFile);
				parser.bindBook(book);
				EpubDrmHelper.getInstance();
				// The SUE content is checked against the companion ".ct" file using the user id
				// and device id. A result of -2 deletes that file and leaves the chapters
				// unloaded. Otherwise the chapters load with the local content key.
				File bookDrm = new File(book.getLocalPath() + ".ct");
				SuBookDocument doc = EpubDrmHelper.loadCtBook(bookDrm);
				int ret = EpubDrmHelper.checkEpubValidity(doc, book.getUserId(), com.mivaro.mobile.subook.util.ScreenUtils.getDeviceId());
				if (ret == -2) {
					bookDrm.delete();
				} else {
					String key = EpubDrmHelper.queryLocalContentKey(doc, book.getUserId(), com.mivaro.mobile.subook.util.ScreenUtils.getDeviceId());
					parser.loadChapters(0, doc.getDrm(), key, 1);
				}
			} catch (Exception e) {
				SuningLog.e("BookManager", e);
			}
		} else if (book.getBookType() == Book.Format.EPUB.value) {
			try {
				parser = new com.mivaro.mobile.subook.core.epub.EpubParser(bookFile);
				parser.bindBook(book);
				// EPUB books only get stage-1 preparation from chapter 0, which is enough for
				// anchor lookup.
				parser.prepareChapters(0, 1);
			} catch (Exception e) {
				SuningLog.e("BookManager", e);
			}
		}

		return parser;
	}
}
