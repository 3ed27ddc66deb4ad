package com.mivaro.reader.bookmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.subook.book.BookManager;
import com.mivaro.mobile.subook.book.FileCache;
import com.mivaro.mobile.subook.data.entity.ChapterInfo;
import com.mivaro.mobile.subook.net.SliceLoader;
import com.mivaro.reader.reader.task.ChapterInfoTask;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.SuBookMaker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An online book's catalogue and chapter content, from the local book server into the shelf database and
 * the slice cache.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void chapterListAndContentComeFromTheServerAndAreCached() throws Exception {
        final SuningNetResult[] listed = new SuningNetResult[1];
        ChapterManager.getInstance().fetchChapters("101002", new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                listed[0] = result;
            }
        });
        waitFor(listed);
        assertTrue(listed[0].isSuccess());
        List<ChapterInfo> chapters = ChapterManager.getInstance().listChaptersByBook("-1", "101002");
        assertEquals(3, chapters.size());
        assertEquals("Chapter 2 Dunes", chapters.get(1).getChapterName());

        ChapterInfoTask infoTask = new ChapterInfoTask("101002", 2, false);
        SuningNetResult info = run(infoTask);
        assertTrue(info.isSuccess());
        ChapterInfo chapter = (ChapterInfo) info.getData();
        assertNotNull(RecordManager.getInstance().getChapterPosition(chapter));

        FileCache cache = BookManager.getBook("101002");
        byte[] slice = SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, true);
        // the second read comes from the cache, with no network
        assertEquals(slice.length, SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, false).length);
        String text = new String(SubookDrmHelper.cipherBytesWithKey(CryptoHelper.hash(SuBookMaker.TRANSFORMATION),
                "Desert1Key2Stars", slice), "UTF-8");
        assertTrue(text.startsWith("Chapter 2 Dunes"));

        // a paid book's chapter past its free ones leads to buying
        SuningNetResult paid = run(new ChapterInfoTask("101001", 3, false));
        assertFalse(paid.isSuccess());
        assertEquals("book.download.nopermission", paid.getData());
    }

    private static SuningNetResult run(SuningJsonTask task) {
        final SuningNetResult[] result = new SuningNetResult[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult r) {
                result[0] = r;
            }
        });
        task.execute();
        waitFor(result);
        return result[0];
    }

    private static void waitFor(Object[] result) {
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        assertNotNull("no result", result[0]);
    }
}
