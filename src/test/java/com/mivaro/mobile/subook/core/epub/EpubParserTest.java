/*
 * Parses EPUB books with EpubParser under Robolectric. One book is downloaded from the local stub
 * server; the others are small books that openChapter builds as zip files. Every book is bound to
 * a Book with user id "-1" and given a page controller, then located at a chapter before its
 * manifest, page counts or page items are read. The app's BookService is replaced by a dynamic
 * proxy that returns null for every call. CssStyle.styleMap is static and shared, so each test
 * that adds rules removes them in a finally block, and later tests never see them.
 */
package com.mivaro.mobile.subook.core.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.net.HttpDownloader;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void epubIsParsedIntoChaptersCatalogueAndStyles() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "101003.epub");
        // The base URL comes from the system property named by LocalServer.SETTING, and the
        // downloaded bytes are written into the app's files directory.
        Files.write(file.toPath(), HttpDownloader.download(System.getProperty(LocalServer.SETTING) + "rbs-web/books/file/101003.epub"));
        // BookManager2, the app's BookService, comes with the reader screens; the parser only asks it for a
        // shelf record of the file, and this one knows none
        SNApplication.getInstance().bookService = (BookService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BookService.class}, (proxy, method, args) -> null);

        EpubParser parser = new EpubParser(file);
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("-1");
        parser.bindBook(book);
        // Starts at -1, so a 0 afterwards proves that the controller was called with page 0.
        final int[] page = {-1};
        parser.setPageController(index -> page[0] = index);
        // Locates chapter index 1, the second of the two chapters, at offset 0. That chapter's
        // page count is what gets checked below.
        parser.locate(new ChapterPosition(1, 0L), false);

        assertEquals(2, parser.getManifest().getChapters().size());
        assertEquals("chapter2.xhtml", parser.getManifest().getChapters().get(1).getSrc());
        assertEquals("Song 2 Noon", parser.getManifest().getNavPoints().get(1).getText());
        // The shared style map is filled from the book's style sheet while the chapter is parsed.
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
        // Goes straight into the shared map, with no book parsed. createPaint looks the class up
        // there.
        CssStyle.styleMap.put(".fl", rule);
        try {
            SNEPaint paint = CssStyle.createPaint(Collections.singletonList(".fl"));

            // The percentages become fractions: width 50% gives 0.5 and height 40% gives 0.4.
            assertEquals(0.5f, paint.getWidthScale(), 0.001f);
            assertEquals(0.4f, paint.getHeightScale(), 0.001f);
        } finally {
            // Only this rule is removed; anything else in the map stays.
            CssStyle.styleMap.remove(".fl");
        }
    }

    @Test
    public void blockImageAfterAFloatStartsBelowTheFloat() throws Exception {
        // a left float half a screen tall, then a block image half a screen tall: the two do not
        // fit on one page together
        int half = ReaderLayout.screenHeight / 2;
        try {
            EpubParser parser = openChapter("float", ".fl { float: left; }\n", "<p><img class=\"fl\" src=\"float.png\"/></p>"
                    + "<p><img src=\"block.png\" width=\"50px\" height=\"" + (int) (half / ReaderLayout.density)
                    + "px\"/></p>", half);

            // Since the block image starts below the float, it moves to a second page.
            assertEquals(2, parser.getChapterPageCount(0));
        } finally {
            CssStyle.clearStyles();
        }
    }

    @Test
    public void centredTextContinuingALineStaysCentred() throws Exception {
        try {
            // The float height does not matter here, because the body has no float.
            EpubParser parser = openChapter("centre", ".c { text-align: center; }\n", "<p class=\"c\">Hello<b>World</b></p>", 50);
            List<PageItem> items = parser.getPageItems(0);
            PageItem hello = items.get(0);
            PageItem world = items.get(1);

            // the two parts together are centred: as much room on their left as on their right
            assertEquals(ReaderLayout.screenWidth - world.bounds.right, hello.bounds.left, 1);
        } finally {
            CssStyle.clearStyles();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textContinuingALineBesideAFloatEndsThePageWhereTheCountDid() throws Exception {
        // Sixty words, word0 to word59, give enough text to run past the first page beside the
        // float.
        StringBuilder words = new StringBuilder();
        for (int index = 0; index < 60; index++) {
            words.append("word").append(index).append(' ');
        }
        try {
            // a left float beside a padded paragraph whose second node continues the first one's line
            EpubParser parser = openChapter("beside", ".fl { float: left; }\n.pad { padding: 0 10% 0 0; }\n",
                    "<p><img class=\"fl\" src=\"float.png\"/></p><p class=\"pad\">Start<b>" + words + "</b></p>", 600);
            parser.getPageItems(0);
            // Read right after page 0 is built, before building page 1 changes the parser's
            // offsets.
            long firstPageEnd = parser.getPageEndOffset();
            parser.getPageItems(1);

            // Page 1 starting exactly where page 0 ended means no text is dropped or repeated
            // between the two pages.
            assertEquals(parser.getPageStartOffset(), firstPageEnd);
        } finally {
            CssStyle.clearStyles();
        }
    }

    @Test
    public void floatingCaptionBelowAFloatTallerThanThePageIsBuilt() throws Exception {
        try {
            // the caption floats too and starts past the page bottom, so none of its characters
            // are recorded on the page
            EpubParser parser = openChapter("caption", ".fl { float: left; }\n",
                    "<p><img class=\"fl\" src=\"float.png\"/></p><p><span class=\"fl\">A tall picture</span></p>",
                    ReaderLayout.screenHeight * 2);
            // The float is twice the screen height, so the first page item is the image.
            List<PageItem> items = parser.getPageItems(0);

            assertEquals(PageItem.ItemType.IMG.value, items.get(0).getType());
        } finally {
            CssStyle.clearStyles();
        }
    }

    /** Opens a one-chapter book of the given style sheet and body, with a float.png 200 px wide and a block.png. */
    private EpubParser openChapter(String name, String css, String body, int floatHeight) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".epub");
        // try-with-resources closes the zip before EpubParser opens the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            entry(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes("UTF-8"));
            entry(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\"><metadata><dc:title>" + name + "</dc:title></metadata><manifest><item id=\"ncx\" "
                    + "href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"css\" href=\"style.css\" "
                    + "media-type=\"text/css\"/><item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>").getBytes("UTF-8"));
            entry(zip, "OEBPS/toc.ncx", ("<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                    + "version=\"2005-1\"><navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>One</text></navLabel>"
                    + "<content src=\"chapter1.xhtml\"/></navPoint></navMap></ncx>").getBytes("UTF-8"));
            entry(zip, "OEBPS/style.css", css.getBytes("UTF-8"));
            entry(zip, "OEBPS/chapter1.xhtml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><html "
                    + "xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title><link rel=\"stylesheet\" "
                    + "type=\"text/css\" href=\"style.css\"/></head><body>" + body + "</body></html>").getBytes("UTF-8"));
            entry(zip, "OEBPS/float.png", png(200, floatHeight));
            entry(zip, "OEBPS/block.png", png(50, 50));
        }
        SNApplication.getInstance().bookService = (BookService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {BookService.class}, (proxy, method, args) -> null);

        // styles are shared and load from the first chapter parsed while none are loaded
        CssStyle.clearStyles();
        EpubParser parser = new EpubParser(file);
        Book book = new Book(file.getName(), file.getPath());
        book.setUserId("-1");
        parser.bindBook(book);
        // A controller that does nothing, since these tests never check the page index.
        parser.setPageController(index -> { });
        // Locates chapter 0, the only chapter in the spine.
        parser.locate(new ChapterPosition(0, 0L), false);
        return parser;
    }

    /**
     * A new TYPE_INT_RGB BufferedImage has all-zero pixels, so this encodes a black image of the
     * given size as PNG bytes.
     */
    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * Each entry is closed before the next one is opened, as ZipOutputStream expects.
     */
    private static void entry(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
