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
    final ChapterReaderPage media;

    ChapterDownloadCallback(ChapterReaderPage page) {
        this.media = page;
    }

    /**
     * On success, updates the chapter metadata with the saved local path
     * and clears the URL.
     *
     * @param localPath the local file path where the chapter was saved
     */
    @Override
    public final void onSuccess(String localPath) {
        ChapterInfo info = this.media.chapterService.getChapterByPath(
                this.media.bookInfo.getUserId(),
                this.media.bookInfo.getProductCode(),
                this.media.chapterIndex
        );
        if (info != null) {
            info.setLocalPath(localPath);
            info.setChapterUrl("");
            this.media.chapterUpdater.updateChapter(info);
        }
        ChapterReaderPage.saveChapterContent(this.media, localPath);
    }

    /** Called when the download fails. Resets state and shows an error toast. */
    @Override
    public final void onFailure() {
        // downloading is reset only on failure here.
        this.media.downloading = false;
        ToastUtil2.show(R.string.chapter_download_failed);
    }
}
