package com.mivaro.reader.bookmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.drm.client.SubookDrmHelper;
import com.mivaro.drm.sdk.engine.crypto.CryptoHelper;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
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
 * An online book from the local book server: its chapter list through ChapterManager, a chapter's
 * address through ChapterInfoTask, and its content slice through SliceLoader, each kept locally.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChapterTest {

    private static final String DESERT = "101002";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void chapterListAndContentComeFromServerAndAreCached() throws Exception {
        final SuningNetResult[] listed = new SuningNetResult[1];
        ChapterManager.getInstance().fetchChapters(DESERT, new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                listed[0] = result;
            }
        });
        await(listed);
        assertTrue(listed[0].isSuccess());
        List<ChapterInfo> chapters = ChapterManager.getInstance().listChaptersByBook("-1", DESERT);
        assertEquals(3, chapters.size());
        assertEquals("Chapter 2 Dunes", chapters.get(1).getChapterName());

        final SuningNetResult[] address = new SuningNetResult[1];
        ChapterInfoTask task = new ChapterInfoTask(DESERT, 2, true);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                address[0] = result;
            }
        });
        task.execute();
        await(address);
        ChapterInfo chapter = (ChapterInfo) address[0].getData();
        assertEquals(chapter.getChapterUrl(),
                RecordManager.getInstance().getChapterPosition(chapter).getChapterUrl());

        FileCache cache = BookManager.getBook(DESERT);
        byte[] slice = SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, true);
        String text = new String(SubookDrmHelper.cipherBytesWithKey(CryptoHelper.hash(SuBookMaker.TRANSFORMATION),
                "Desert1Key2Stars", slice), "UTF-8");
        assertTrue(text, text.startsWith("Chapter 2 Dunes") && text.contains("the dunes had swallowed the road"));
        // offline, the slice comes from the cache
        assertArrayEquals(slice, SliceLoader.loadSlice(0, chapter.getChapterUrl(), cache, false));
    }

    private static void await(SuningNetResult[] result) {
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
        assertNotNull(result[0]);
    }
}
