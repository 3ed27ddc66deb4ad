package com.mivaro.mobile.subook.core.reader2;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

/**
 * Listener for chapter fetch results.
 */
final class ChapterResultListener implements SuningNetTask.OnResultListener {

    /** Back-reference to the owning chapter reader. */
    final ChapterReaderPage page;

    ChapterResultListener(ChapterReaderPage page) {
        this.page = page;
    }

    /**
     * Hides the loading indicator and lays out the chapter again.
     */
    @Override
    public final <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        this.page.readerCallback.hideLoading();
        ChapterReaderPage.onChapterReady(this.page);
        this.page.getChapterStartIndex();
        this.page.getLineCount();
    }
}
