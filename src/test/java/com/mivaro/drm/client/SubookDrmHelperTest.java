/*
 * Checks two DRM round trips on files that SuBookMaker builds in a temporary folder. A .su book is
 * localized for user u1 and pid1, after which it validates and decrypts a chapter for that pair
 * and is not OK for another user. A zipped epub certificate is turned by localizeEpub into a .ct
 * file whose validity check, content key and version match what was made.
 */
package com.mivaro.drm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.mivaro.f.a.b.document.SuBookDocument;
import com.mivaro.f.a.b.model.SuBook;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.stubs.SuBookMaker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SubookDrmHelperTest {

    /**
     * The key the maker encrypts with, passed again to the localize calls of both tests.
     */
    private static final String KP = "book-key-of-p100";
    private static final String CONTENT_KEY = "0123456789abcdef";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void suBookBoundToUserOpensOnlyForThatUser() throws Exception {
        File file = tmp.newFile("p100.su");
        Files.write(file.toPath(), SuBookMaker.su("Title", "Author", "digest100", "v1", KP, CONTENT_KEY,
                Arrays.asList("Chapter 1", "First text", "Chapter 2", "Second text")));
        SubookDrmHelper helper = SubookDrmHelper.getInstance();
        SuBook book = helper.loadDocument(file);
        // A book that has not been localized is reported with the invalid-key result, not OK.
        assertEquals(SubookDrmHelper.RESULT_UTLTER_KEY_INVALID, SubookDrmHelper.validateSubookFile(file, "u1", "pid1"));

        // Rewrites the file in place for u1 and pid1, so the checks below read the bound file.
        SubookDrmHelper.localizeSubook(book, KP, "u1", "pid1", file);

        assertEquals(SubookDrmHelper.RESULT_OK, SubookDrmHelper.validateSubookFile(file, "u1", "pid1"));
        SuBook bound = helper.loadDocument(file);
        String key = SubookDrmHelper.queryContentKey(bound, "u1", "pid1");
        // The first encrypted piece of "Chapter 2" decrypts, with the key found for u1, to the
        // plain text given to the maker.
        byte[] piece = SubookDrmHelper.getChapterData(bound, "Chapter 2").get(0);
        assertEquals("Second text", new String(SubookDrmHelper.cipherBytesWithKey(
                bound.getDrm().getAlgorithm(), key, piece), "UTF-8"));
        assertEquals("v1", SubookDrmHelper.parseSubookMeta(file).getVersion());
        int other;
        // Another user may be refused by an exception or by a non-OK code; an exception counts as
        // 0 so both cases reach the same assertion.
        try {
            other = SubookDrmHelper.validateSubookFile(file, "u2", "pid1");
        } catch (SuException refused) {
            other = 0;
        }
        assertNotEquals(SubookDrmHelper.RESULT_OK, other);
    }

    @Test
    public void epubCertificateExportedByBookExporterIsCheckedAndDecrypts() throws Exception {
        File sue = tmp.newFile("p200.sue");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sue))) {
            zip.putNextEntry(new ZipEntry("META-INF/epubcert.drm"));
            zip.write(SuBookMaker.certificate("Epub", "Author", "digest200", "v2", KP, CONTENT_KEY));
            zip.closeEntry();
        }
        SuBookDocument doc = EpubDrmHelper.loadSueBook(sue);

        EpubDrmHelper.localizeEpub(doc, KP, "u1", "pid1", sue.getPath());

        // localizeEpub writes its output next to the source, at the same path with ".ct" added.
        SuBookDocument local = EpubDrmHelper.loadCtBook(new File(sue.getPath() + ".ct"));
        assertEquals(EpubDrmHelper.RESULT_OK, EpubDrmHelper.checkEpubValidity(local, "u1", "pid1"));
        assertEquals(CONTENT_KEY, EpubDrmHelper.queryLocalContentKey(local, "u1", "pid1"));
        assertEquals("v2", local.getDrm().getVersion());
    }
}
