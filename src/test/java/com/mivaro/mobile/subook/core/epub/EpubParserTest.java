package com.mivaro.mobile.subook.core.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.net.HttpDownloader;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void epubIsParsedIntoChaptersCatalogueAndStyles() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "101003.epub");
        Files.write(file.toPath(), HttpDownloader.download(System.getProperty(LocalServer.SETTING) + "rbs-web/books/file/101003.epub"));
        // BookManager2, the app's BookService, comes with the reader screens; the parser only asks it for a
        // shelf record of the file, and this one knows none
        SNApplication.getInstance().bookService = (BookService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BookService.class}, (proxy, method, args) -> null);

        EpubParser parser = new EpubParser(file);
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("-1");
        parser.bindBook(book);
        final int[] page = {-1};
        parser.setPageController(index -> page[0] = index);
        parser.locate(new ChapterPosition(1, 0L), false);

        assertEquals(2, parser.getManifest().getChapters().size());
        assertEquals("chapter2.xhtml", parser.getManifest().getChapters().get(1).getSrc());
        assertEquals("Song 2 Noon", parser.getManifest().getNavPoints().get(1).getText());
        assertEquals("2em", CssStyle.styleMap.get("p").get("text-indent"));
        assertTrue(parser.getChapterPageCount(1) > 0);
        assertEquals(0, page[0]);
    }

    @Test
    public void floatedRuleKeepsItsWidthAndAppliesItsHeight() {
        HashMap<String, String> rule = new HashMap<>();
        rule.put("float", "left");
        rule.put("width", "50%");
        rule.put("height", "40%");
        CssStyle.styleMap.put(".fl", rule);
        try {
            SNEPaint paint = CssStyle.createPaint(Collections.singletonList(".fl"));

            assertEquals(0.5f, paint.getWidthScale(), 0.001f);
            assertEquals(0.4f, paint.getHeightScale(), 0.001f);
        } finally {
            CssStyle.styleMap.remove(".fl");
        }
    }
}
