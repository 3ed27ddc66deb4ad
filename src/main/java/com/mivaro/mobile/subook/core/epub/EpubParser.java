/*
 * Opens an EPUB zip, reads container.xml to find the OPF package, and keeps the parsed manifest,
 * the table of contents and the folder that paths are resolved against. Each chapter gets one
 * ChapterParser, created on demand and cached by chapter index. prepareChapters and loadChapters
 * fill that cache, plain or through the DRM helper, while locate, locateWithKey and seekTo make
 * one chapter's parser current. Page queries then go to that current parser. suspendAll and
 * release set flags that the chapter loops check before each chapter, so a run stops between
 * chapters rather than inside one.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.drm.client.EpubDrmHelper;
import com.mivaro.f.a.b.model.Drm;
import com.mivaro.f.a.c.error.SuException;
import com.mivaro.f.a.c.error.SuParseException;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.service.BookService;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ErrorReporter;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.util.ThemeBitmapLoader;
import com.mivaro.mobile.subook.fileio.TextStreamReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.NodeTraversor;

public final class EpubParser
{
  private ZipFile zipFile;
  private String contentDir;
  private PageController pageController;
  private Book book;
  /**
   * Passed to every new ChapterParser, and used by locate and locateWithKey as the seek target for
   * a first or resumed chapter.
   */
  private long offset;
  private ChapterParser currentParser;
  private EpubManifest manifest;
  /**
   * Set by suspendAll and cleared at the start of each prepare or load run.
   */
  private boolean suspended;
  /**
   * Set once by release; the chapter loops stop at their next check.
   */
  private boolean disposed;
  /**
   * Set by any failed loadChapter. Nothing in this class clears it, so every later loadChapters
   * run returns false before loading anything.
   */
  private boolean loadFailed = false;
  /** A prepare or load run over the chapters (which records their anchors) is going on. */
  private volatile boolean loading;

  private ConcurrentHashMap<String, ChapterPosition> anchors;
  /**
   * One parser per chapter index; every path that creates a parser stores it here so later calls
   * reuse it.
   */
  private ConcurrentHashMap<Integer, ChapterParser> chapterParsers;

  private ReaderSettings settings = SNApplication.getReaderSettings();

  public EpubParser(File bookFile) throws ZipException, IOException, Exception
  {
    // The zip stays open for the life of this object; release closes it, and the catch below
    // closes it when setup fails.
    this.zipFile = new ZipFile(bookFile);
    try {
      ZipEntry containerEntry = this.zipFile.getEntry("META-INF/container.xml");
      String containerText = TextStreamReader.readUtf8Text(this.zipFile.getInputStream(containerEntry));

      RootFile rootFile = new RootFile();
      Document containerDocument = Jsoup.parse(containerText);
      Element rootFileElement = containerDocument.select("rootfile").first();
      rootFile.setFullPath(rootFileElement.attr("full-path"));
      rootFile.setMediaType(rootFileElement.attr("media-type"));

      ZipEntry opfEntry = this.zipFile.getEntry(rootFile.getFullPath());
      // contentDir keeps everything up to the last slash. "OEBPS/content.opf" gives "OEBPS/", and
      // a path with no slash gives an empty prefix, so entries then resolve from the zip root.
      this.contentDir = rootFile.getFullPath().substring(0, rootFile.getFullPath().lastIndexOf("/") + 1);

      String opfText = TextStreamReader.readUtf8Text(this.zipFile.getInputStream(opfEntry));

      this.manifest = OpfParser.parse(opfText);
      List navPoints = this.manifest.getNavPoints();
      // The TOC path comes from the spine's toc attribute; readText resolves it against contentDir
      // and returns an empty string when the entry is missing.
      Document tocDocument = Jsoup.parse(readText(this.manifest.getTocPath()));

      Element navMapElement = tocDocument.getElementsByTag("navMap").first();
      TocParser.NavPointVisitor navPointVisitor = new TocParser.NavPointVisitor();
      NodeTraversor.traverse(navPointVisitor, navMapElement);

      // TOC entries are appended after any nav points the manifest already holds.
      navPoints.addAll(navPointVisitor.getPoints());

      // Check and process cover image
      BookService bookService = SNApplication.getInstance().bookService;

      Book book = bookService.queryBookByPath(SNApplication.getInstance().bookAccount.getName(), bookFile.getAbsolutePath());

      // A cover is extracted only for a shelf record of the current account that has no cover URL
      // yet. The saved image is named by the current time in milliseconds.
      if (book != null && TextUtils.isEmpty(book.getCoverUrl()))
      {
        Bitmap bitmap = loadBitmap(this.manifest.getCover());
        if (bitmap != null)
        {
          String coverUrl = ThemeBitmapLoader.saveBitmap(String.valueOf(System.currentTimeMillis()), bitmap);
          bookService.countChapters(book.getUserId(), book.getBookId(), coverUrl);
        }
      }
    } catch (Exception e) {
      // Closing before the rethrow keeps the zip from staying open when construction fails.
      this.zipFile.close();
      throw e;
    }

    // The maps exist only once setup has succeeded.
    this.anchors = new ConcurrentHashMap();
    this.chapterParsers = new ConcurrentHashMap();
  }

  public final String getCoverPath()
  {
    return this.manifest.getCover();
  }

  public final List<String> getCoverCandidates() {
    return this.manifest.getCoverCandidates();
  }

  public final String readText(String filePath)
  {
    try
      {
	// One leading "../" and then one leading "./" are stripped, and the rest is taken relative to
	// the OPF folder, so "../Text/c1.xhtml" under "OEBPS/" looks up "OEBPS/Text/c1.xhtml".
	if (filePath.startsWith("../")) {
	  filePath = filePath.substring(3);
	}
	if (filePath.startsWith("./")) {
	  filePath = filePath.substring(2);
	}
	ZipEntry entry = this.zipFile.getEntry(this.contentDir + filePath);

	if (entry != null) {
	  String content = TextStreamReader.readUtf8Text(this.zipFile.getInputStream(entry));
	  return content;
	}
      } catch (IOException e) {
      SuningLog.e(e.getMessage());
    }
    // A missing entry or a read error gives an empty string.
    return "";
  }

  /** An entry of the book (a style sheet, an image) as a stream; empty when it is missing. */
  public final InputStream openStream(String filePath)
  {
    return new java.io.ByteArrayInputStream(readEntryBytes(filePath));
  }

  /**
   * Reads a whole entry into memory in 2048-byte chunks, stripping only a leading "../". It
   * returns an empty array, never null, when the entry is missing or reading fails, and both
   * streams are closed in finally.
   */
  private byte[] readEntryBytes(String filePath)
  {
    ByteArrayOutputStream bos = null;
    InputStream fis = null;
    byte[] bytes = null;

    try
    {
      if (filePath.startsWith("../")) {
        filePath = filePath.substring(3);
      }
      ZipEntry entry = this.zipFile.getEntry(this.contentDir + filePath);

      if (entry != null)
      {
        byte[] buf = new byte[2048];
        int len = 0;
        bos = new ByteArrayOutputStream();
        fis = zipFile.getInputStream(entry);
        while ((len = fis.read(buf, 0, 2048)) != -1)
        {
          bos.write(buf, 0, len);
        }
        bytes = bos.toByteArray();
      }
    }
    catch (IOException e) {
      SuningLog.e(e.getMessage());
    } finally {
      if (null != fis)
        try {
          fis.close();
        } catch (IOException e) {
          SuningLog.e(e.getMessage());
        }
      try
      {
        if (null != bos)
          bos.close();
      } catch (IOException e) {
        SuningLog.e(e.getMessage());
      }
    }

    return bytes != null ? bytes : new byte[0];
  }

  public final boolean prepareChapters(int chapterIndex, int state) {
    // loading covers the whole run and is cleared in finally, even if a chapter throws.
    this.loading = true;
    try {
      return prepareChaptersFrom(chapterIndex, state);
    } finally {
      this.loading = false;
    }
  }

  /**
   * Prepares every chapter except chapterIndex, starting after it and wrapping round: with 5
   * chapters and index 2 the order is 3, 4, 0, 1. Returns false when release or suspendAll stops
   * it, and true after the last chapter.
   */
  private boolean prepareChaptersFrom(int chapterIndex, int state) {
    int chapterCount = this.manifest.getChapters().size();
    // Resetting here means a suspendAll from before this run doesn't stop it, while a suspendAll
    // during the run stops it at the next chapter.
    this.suspended = false;
    for (int i = chapterIndex + 1; i < chapterCount; i++) {
      if ((this.disposed) || (this.suspended)) {
	return false;
      }

      prepareChapter(i, state);
    }

    for (int i = 0; i < chapterIndex; i++) {
      if ((this.disposed) || (this.suspended)) {
	return false;
      }

      prepareChapter(i, state);
    }
    return true;
  }

  public final boolean loadChapters(int chapterIndex, Drm drm, String key, int state) {
    this.loading = true;
    try {
      return loadChaptersFrom(chapterIndex, drm, key, state);
    } finally {
      this.loading = false;
    }
  }

  /**
   * Unlike prepareChaptersFrom, chapterIndex itself is loaded first: with 5 chapters and index 2
   * the order is 2, 3, 4, 0, 1. A failed chapter also ends the run.
   */
  private boolean loadChaptersFrom(int chapterIndex, Drm drm, String key, int state) {
    int chapterCount = this.manifest.getChapters().size();
    this.suspended = false;
    for (int i = chapterIndex; i < chapterCount; i++) {
      if ((this.disposed) || (this.suspended) || (this.loadFailed)) {
	return false;
      }

      loadChapter(drm, key, i, state);
    }

    for (int i = 0; i < chapterIndex; i++) {
      if ((this.disposed) || (this.suspended) || (this.loadFailed)) {
	return false;
      }

      loadChapter(drm, key, i, state);
    }
    return true;
  }

  /**
   * Creates and parses the chapter's parser on first use. An existing parser is reparsed only if
   * it reached a lower state than requested or was suspended; otherwise it is left alone.
   */
  private void prepareChapter(int chapterIndex, int state)
  {
    ChapterParser parser = (ChapterParser)this.chapterParsers.get(Integer.valueOf(chapterIndex));
    settings.getFontSize();
    if (parser == null)
    {
      parser = new ChapterParser(this, chapterIndex, this.book, this.offset);
      // The parser is stored before parseHtml runs, so the map holds it even if parsing throws.
      this.chapterParsers.put(Integer.valueOf(chapterIndex), parser);
      String content = readText(((NavPoint)this.manifest.getChapters().get(chapterIndex)).getSrc());
      parser.setListener(this.pageController);
      parser.parseHtml(content, state);
    }
    else if ((parser.getParserState() < state) || (parser.isSuspended())) {
      parser.resume();
      SuningLog.d("Quill: reParserContent chapterIndex:" + chapterIndex);
      parser.setListener(this.pageController);
      parser.reparseChapter(state);
    }
    else {
      SuningLog.d("Quill:  chapterIndex:" + chapterIndex + " has parsed");
    }
    // After a state-2 pass the thread pauses 100 ms before the next chapter.
    if (state == 2)
      try {
	Thread.sleep(100L);
      } catch (InterruptedException e) {
	e.printStackTrace();
      }
  }

  /**
   * Works like prepareChapter, except that the raw entry bytes go through EpubDrmHelper with drm
   * and key and are then decoded as UTF-8; an empty entry parses as empty content. Every exception
   * is caught and sets loadFailed, and SuParseException and SuException are also reported with the
   * bound book's id and title.
   */
  private void loadChapter(Drm drm, String key, int chapterIndex, int state)
  {
    try {
      ChapterParser parser = (ChapterParser)this.chapterParsers.get(Integer.valueOf(chapterIndex));
      settings.getFontSize();

      if (parser == null) {
    	  parser = new ChapterParser(this, chapterIndex, this.book, this.offset);
        byte[] bytes = readEntryBytes(((NavPoint)this.manifest.getChapters().get(chapterIndex)).getSrc());
        String content = "";
        if (bytes.length > 0) {
          byte[] data = EpubDrmHelper.getInstance().processContent(drm, key, bytes);

          content = new String(data, "UTF-8");
        } else {
          content = "";
        }
        // The parser enters the map only after decryption and decoding succeed, so a failure there
        // leaves the chapter uncached.
        this.chapterParsers.put(Integer.valueOf(chapterIndex), parser);
        parser.setListener(this.pageController);
        parser.parseHtml(content, state);
      } else if ((parser.getParserState() < state) || (parser.isSuspended())) {
        parser.resume();
        parser.reparseChapter(state);
      }

      if (state == 2)
          Thread.sleep(100L);
    } catch (UnsupportedEncodingException e) {
      SuningLog.e(e.getMessage());
      loadFailed = true;
    } catch (SuParseException e) {
      if (book != null) {
        ErrorReporter.report(book.getBookId(), book.getTitle(), "", e);
      }

      SuningLog.e(e.getMessage());
      loadFailed = true;
    } catch (SuException e) {
      if (book != null) {
        ErrorReporter.report(book.getBookId(), book.getTitle(), "", e);
      }

      SuningLog.e(e.getMessage());
      loadFailed = true;
    } catch (Exception e) {
      SuningLog.e(e.getMessage());
      loadFailed = true;
    }
  }

  /** The shelf record of the book being read: its user, product and id key the layout cache. */
  public final void bindBook(Book book) {
    this.book = book;
  }

  public final void setOffset(long offset) {
    this.offset = offset;
  }

  public final void setPageController(PageController listener) {
    this.pageController = listener;
  }

  /**
   * Makes the chapter's parser current and brings it to state 2, choosing the steps by the
   * parser's current condition.
   */
  public final void locate(ChapterPosition position, boolean seekToParagraphStart)
  {
    this.currentParser = ((ChapterParser)this.chapterParsers.get(Integer.valueOf(position.chapterIndex)));
    settings.getFontSize();
    if (this.currentParser == null)
    {
      this.currentParser = new ChapterParser(this, position.chapterIndex, this.book, this.offset);
      this.chapterParsers.put(Integer.valueOf(position.chapterIndex), this.currentParser);
      // Only when this is the first parser in the map does it get the stored offset, the page
      // controller and the nearest index before parsing.
      if (this.chapterParsers.size() == 1) {
	this.currentParser.seekToOffset(this.offset);
	this.currentParser.setListener(this.pageController);
	this.currentParser.findNearestIndex(position);
      }
      String content = readText(((NavPoint)this.manifest.getChapters().get(position.chapterIndex)).getSrc());
      this.currentParser.parseHtml(content, 2);
    }
    else if (this.currentParser.isSuspended()) {
      this.currentParser.resume();
      this.currentParser.seekToOffset(this.offset);
      this.currentParser.setListener(this.pageController);
      this.currentParser.findNearestIndex(position);
      this.currentParser.reparseChapter(2);
    }
    else if (this.currentParser.getParserState() < 2.0F)
    {
      this.currentParser.findNearestIndex(position);
      // The seek and the listener are applied only when seekToParagraphStart is true; the reparse
      // happens either way.
      if (seekToParagraphStart) {
	this.currentParser.seekToOffset(position.position);
	this.currentParser.setListener(this.pageController);
      }
      this.currentParser.reparseChapter(2);
    } else if (this.currentParser.getParserState() == 2.0F) {
      Log.e("parserChapter", "mChapterParser.getParserState() == SNEChapterParser.PARSER_STATE_PAGE");
      this.currentParser.waitForPosition(position);
    }
  }

  /**
   * Follows the same cases as locate, with chapter text decrypted as in loadChapter, but a parser
   * below state 2 is always reparsed without a new seek or listener. Decryption and decoding
   * errors propagate to the caller instead of setting loadFailed.
   */
  public final void locateWithKey(Drm drm, String key, ChapterPosition position)
      throws SuParseException, SuException, UnsupportedEncodingException,
      Exception {
    SuningLog.e("Orla:: Sue parserChapter()");

    this.currentParser = ((ChapterParser)this.chapterParsers.get(Integer.valueOf(position.chapterIndex)));
    settings.getFontSize();
    if (this.currentParser == null) {
      this.currentParser = new ChapterParser(this, position.chapterIndex, this.book, this.offset);
      byte[] bytes = readEntryBytes(((NavPoint)this.manifest.getChapters().get(position.chapterIndex)).getSrc());
      String content = "";
      if (bytes.length > 0) {
        byte[] data = EpubDrmHelper.getInstance().processContent(drm, key, bytes);

        content = new String(data, "UTF-8");
      } else {
        content = "";
      }
      SuningLog.d("Quill: parserBook chapter(" + position.chapterIndex + ")");
      this.chapterParsers.put(Integer.valueOf(position.chapterIndex), this.currentParser);
      if (this.chapterParsers.size() == 1) {
        this.currentParser.setListener(this.pageController);
        this.currentParser.seekToOffset(this.offset);
        this.currentParser.findNearestIndex(position);
      }
      this.currentParser.parseHtml(content, 2);
    } else if (this.currentParser.isSuspended()) {
        this.currentParser.resume();
        this.currentParser.seekToOffset(this.offset);
        this.currentParser.setListener(this.pageController);
        this.currentParser.findNearestIndex(position);
        this.currentParser.reparseChapter(2);
    } else if (this.currentParser.getParserState() < 2.0F) {
        this.currentParser.findNearestIndex(position);
        this.currentParser.reparseChapter(2);
    }
    else if (this.currentParser.getParserState() == 2.0F) {
        this.currentParser.waitForPosition(position);
    }
  }

  /**
   * Decodes the image entry twice: once for bounds only, then for pixels with a sample size chosen
   * from its area relative to the screen's. Returns null when the entry is missing or any step
   * fails.
   */
  public final Bitmap loadBitmap(String coverPath)
  {
    Bitmap bitmap = null;
    InputStream is = null;
    try {
      if (coverPath.startsWith("../")) {
        coverPath = coverPath.substring(3);
      }
      ZipEntry coverEntry = zipFile.getEntry(contentDir + coverPath);
      is = zipFile.getInputStream(coverEntry);
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(is, null, options);
      // Up to one screen of pixels decodes at full size, up to four screens at half size, and
      // anything larger at a quarter. On a 1080×1920 screen (2,073,600 pixels), a 1600×2400 cover
      // (3,840,000 pixels) gets a sample size of 2.
      int bitmapSize = options.outWidth * options.outHeight;
      int screenSize = ScreenUtils.getScreenWidth() * ScreenUtils.getScreenHeight();
      if (bitmapSize >= 0 && bitmapSize <= screenSize) {
        options.inSampleSize = 1;
      } else if (bitmapSize > screenSize && bitmapSize <= screenSize * 4) {
        options.inSampleSize = 2;
      } else {
        options.inSampleSize = 4;
      }
      SuningLog.e("Orla:: image width = " + options.outWidth + ", height = " + options.outHeight + ", imSampleSize = " + options.inSampleSize);
      options.inJustDecodeBounds = false;
      // RGB_565 stores two bytes per pixel and has no alpha channel.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inPurgeable = true;
      options.inInputShareable = true;
      // The bounds pass consumed the stream, so a fresh one is opened for the real decode.
      is.close();
      is = zipFile.getInputStream(coverEntry);
      bitmap = BitmapFactory.decodeStream(is, null, options);
      is.close();
    } catch (Exception e) {
      SuningLog.e(null, e);
      bitmap = null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          SuningLog.e(e.getMessage());
        }
      }
    }

    return bitmap;
  }

  /**
   * Decodes an image entry with the caller's options, resolving the path as loadBitmap does;
   * returns null on any failure.
   */
  public final Bitmap decodeBitmap(String bitmapPath, BitmapFactory.Options options) {
    Bitmap bitmap = null;
    InputStream inputStream = null;
    try
    {
      if (bitmapPath.startsWith("../")) {
        bitmapPath = bitmapPath.substring(3);
      }
      ZipEntry entry = this.zipFile.getEntry(this.contentDir + bitmapPath);
      inputStream = this.zipFile.getInputStream(entry);
      bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    }
    catch (Exception e) {
      SuningLog.e(e.getMessage());
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          SuningLog.e(e.getMessage());
        }
      }
    }

    return bitmap;
  }

  public final EpubManifest getManifest() {
    return this.manifest;
  }

  /**
   * Visits only keys 0 to size minus one. With parsers for chapters 0 and 5 the map size is 2, so
   * chapter 0 is counted and key 1 is logged as missing.
   */
  public final int getTotalPageCount()
  {
    int count = 0;

    for (int i = 0; i < this.chapterParsers.size(); i++) {
      ChapterParser parser = (ChapterParser)this.chapterParsers.get(Integer.valueOf(i));
      if (parser == null) {
	SuningLog.e("Quill: Here has error in chapter " + i + " parser == null");
	this.chapterParsers.remove(Integer.valueOf(i));
      }
      else
      {
	count += getChapterPageCount(i);
      }
    }

    return count;
  }

  public final int getChapterPageCount(int chapterIndex) {
    ChapterParser parser = (ChapterParser)this.chapterParsers.get(Integer.valueOf(chapterIndex));

    // A chapter with no parser yet counts as 0 pages.
    if (parser == null) {
      this.chapterParsers.remove(Integer.valueOf(chapterIndex));
      return 0;
    }

    return parser.getPageCount();
  }

  public final List<CharBox> getCharBoxes() {
    return this.currentParser.charPositions;
  }

  /**
   * Attaches to the element under (x, y) the anchor position its tag names. The whole tag is tried
   * first; if that misses and the tag has a '#', the part before the first '#' is tried, so
   * "c3.xhtml#n2" falls back to "c3.xhtml". The chapter is set to null when neither key is found.
   */
  public final PageItem findItem(int x, int y) {
    PageItem item = this.currentParser.findElementAt(x, y);

    if (item != null) {
      String tag = item.getTag();
      if (tag != null) {
        ChapterPosition anchor = (ChapterPosition)this.anchors.get(tag);
        if ((anchor == null) && (tag.contains("#"))) {
          String[] tempString = tag.split("#");
          String str = tempString[0];
          anchor = (ChapterPosition)this.anchors.get(str);
        }
        item.setChapter(anchor);
      }
    }

    return item;
  }

  /**
   * These page queries return -1, or null, until a chapter has been made current.
   */
  public final long getPageStartOffset() {
    return this.currentParser == null ? -1L : this.currentParser.getPageStart();
  }

  public final long getPageEndOffset() {
    return this.currentParser == null ? -1L : this.currentParser.getPageEnd();
  }

  public final int getPageIndexForOffset(long offset) {
    return this.currentParser == null ? -1 : this.currentParser.pageIndexForOffset(offset);
  }

  public final List<PageItem> getPageItems(int position) {
    return this.currentParser == null ? null : this.currentParser.getPageElements(position);
  }

  public final List<SNEBorder> getFloatingBorders() {
    return this.currentParser.getFloatingItems();
  }

  public final ConcurrentHashMap<String, ChapterPosition> getAnchors() {
    return this.anchors;
  }

  /**
   * disposed is set first so the chapter loops stop at their next check. Afterwards the anchor and
   * parser maps are null and the zip is closed.
   */
  public final void release() {
    this.disposed = true;
    this.anchors.clear();
    this.anchors = null;

    for (Map.Entry entry : this.chapterParsers.entrySet()) {
      ChapterParser value = (ChapterParser)entry.getValue();
      value.clearAll();
    }

    this.chapterParsers.clear();
    this.chapterParsers = null;
    if (this.currentParser != null) {
      this.currentParser.clearAll();
      this.currentParser = null;
    }
    try {
      this.zipFile.close();
    } catch (IOException e) {
      SuningLog.e(e.getMessage());
    }
  }

  /**
   * Flags the chapter loops to stop and suspends every cached parser; prepareChapter, loadChapter,
   * locate and locateWithKey resume a suspended parser before reparsing it.
   */
  public final void suspendAll() {
    ChapterParser.resetAvgWidth();
    this.suspended = true;
    for (Map.Entry entry : this.chapterParsers.entrySet())
      ((ChapterParser)entry.getValue()).suspend();
  }

  public final boolean isLoading() {
    return this.loading;
  }

  public final boolean isSuspended() {
    return this.suspended;
  }

  public final void setBook(Book book) {
    this.book = book;
  }

  public final boolean isDisposed() {
    return this.disposed;
  }

  /**
   * Jumps to position.anchor within its chapter. A parser already at state 2 waits for the anchor
   * and then looks it up under chapter id + "#" + anchor, so chapter id "c3" with anchor "n2"
   * gives "c3#n2". It then notifies the listener of that anchor's page.
   */
  public final void seekTo(ChapterPosition position) {
    this.currentParser = ((ChapterParser)this.chapterParsers.get(Integer.valueOf(position.chapterIndex)));
    if (this.currentParser == null) {
      this.currentParser = new ChapterParser(this, position.chapterIndex, this.book, this.offset);
      this.chapterParsers.put(Integer.valueOf(position.chapterIndex), this.currentParser);
      this.currentParser.seekToPosition(position);
      this.currentParser.setListener(this.pageController);
      String content = readText(((NavPoint)this.manifest.getChapters().get(position.chapterIndex)).getSrc());
      this.currentParser.parseHtml(content, 2);
    }
    else if (this.currentParser.getParserState() < 2.0F) {
      this.currentParser.seekToPosition(position);
      this.currentParser.setListener(this.pageController);
      this.currentParser.reparseChapter(2);
    } else if (this.currentParser.getParserState() == 2.0F) {
      this.currentParser.waitForAnchor(position);
      this.currentParser.setListener(this.pageController);
      ChapterPosition anchor = (ChapterPosition)this.currentParser.getAnchorMap().get(this.currentParser.getChapterId() + "#" + position.anchor);
      int pageIndex = this.currentParser.pageIndexForOffset(anchor.position);
      this.currentParser.notifyPageListener(pageIndex);
    }
  }
}
