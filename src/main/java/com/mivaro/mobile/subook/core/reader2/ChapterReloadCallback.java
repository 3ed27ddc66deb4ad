package com.mivaro.mobile.subook.core.reader2;

import com.mivaro.mobile.subook.core.service.ReadListener;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;

/**
 * Callback for downloading a given chapter.
 *
 * Updates the chapter metadata with the newly saved file path and then
 * triggers a page re-layout.
 */
final class ChapterReloadCallback implements ReadListener {

    /** Reference to the owning chapter reader. */
    final ChapterReaderPage page;

    /** The 1-based chapter number. */
    final int chapterNum;

    ChapterReloadCallback(ChapterReaderPage page, int chapterNum) {
        this.page = page;
        this.chapterNum = chapterNum;
    }

    /**
     * On success, updates the chapter metadata with the new local path
     * and triggers a page re-layout.
     *
     * @param localPath the local file path where the chapter was saved
     */
    @Override
    public final void onSuccess(String localPath) {
        // chapterNum is 1-based, so one is subtracted to get the index this query uses.
        ChapterInfo info = this.page.chapterService.getChapterByPath(
                this.page.bookInfo.getUserId(),
                this.page.bookInfo.getProductCode(),
                this.chapterNum - 1
        );
        if (info != null) {
            info.setLocalPath(localPath);
            info.setChapterUrl("");
            this.page.chapterUpdater.updateChapter(info);
        }
        // Page counts are reset even when no metadata row was found.
        this.page.resetPageCounts();
    }

    /** No-op on failure. */
    @Override
    public final void onFailure() {
    }
}
