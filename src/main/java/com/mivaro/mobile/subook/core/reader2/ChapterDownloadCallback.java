package com.mivaro.mobile.subook.core.reader2;

import com.mivaro.mobile.subook.core.service.ReadListener;
import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.util.ToastUtil2;

/**
 * Callback for downloading the current chapter.
 *
 * Updates the chapter metadata with the new local path and an empty
 * chapter URL, then hands the path to
 * {@link ChapterReaderPage#saveChapterContent}.
 */
final class ChapterDownloadCallback implements ReadListener {

    /** Reference to the owning chapter reader. */
    final ChapterReaderPage page;

    ChapterDownloadCallback(ChapterReaderPage page) {
        this.page = page;
    }

    /**
     * On success, updates the chapter metadata with the saved local path
     * and clears the URL.
     *
     * @param localPath the local file path where the chapter was saved
     */
    @Override
    public final void onSuccess(String localPath) {
        ChapterInfo info = this.page.chapterService.getChapterByPath(
                this.page.bookInfo.getUserId(),
                this.page.bookInfo.getProductCode(),
                this.page.chapterIndex
        );
        if (info != null) {
            info.setLocalPath(localPath);
            info.setChapterUrl("");
            this.page.chapterUpdater.updateChapter(info);
        }
        ChapterReaderPage.saveChapterContent(this.page, localPath);
    }

    /** Called when the download fails. Resets state and shows an error toast. */
    @Override
    public final void onFailure() {
        // downloading is reset only on failure here.
        this.page.downloading = false;
        ToastUtil2.show(R.string.chapter_download_failed);
    }
}
