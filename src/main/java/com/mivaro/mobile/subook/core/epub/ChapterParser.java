/*
 * Turns one EPUB chapter's XHTML into blocks of styled text nodes, splits them into screen pages,
 * and builds the drawable items for one page at a time. parseHtml parses the markup with jsoup and
 * flattens the body into Block objects through parseNodes. It loads the chapter stylesheet once
 * into CssStyle, then runs parseChapter: state 1 only counts characters and heights for an
 * estimated page count, while state 2 lays every node out with lineY and marginState and records
 * each page's start position in pageOffsets, or adopts a cached read record that matches the
 * current font. getPageElements later lays out again from one of those starts with pageLineY and
 * secondMarginState, producing PageItem objects, box borders and character boxes until the page is
 * full. Seeks set through seekToOffset or seekToPosition are answered through the PageController
 * once layout reaches the requested place.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.core.CharBox;
import com.mivaro.mobile.subook.core.PageItem;
import com.mivaro.mobile.subook.core.PositionCodec;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.ChapterItem;
import com.mivaro.mobile.subook.data.ReaderLayout;
import com.mivaro.mobile.subook.data.ReaderSettings;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.mobile.subook.textutil.LineBreakUtil;
import com.mivaro.mobile.subook.fileio.TextStreamReader;
import com.css.parser.CssRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public final class ChapterParser {
    /**
     * Shared by every parser instance. breakLine folds each finished line's average character
     * width into it, and computeCharsPerPage uses it for the page estimate. layoutTextNode zeroes
     * it at every text node, so it describes the most recent node measured.
     */
    private static float avgCharWidth;
    /**
     * Start position of the page last built by getPageElements. pageEndOffset holds where that
     * page stops, or where a pagination pass last broke a page.
     */
    private long pageStartOffset;
    private long pageEndOffset;
    /**
     * Per-instance counterpart of avgCharWidth, updated by breakPageLine while a page is built.
     * The justification step compares a line's leftover width with 1.5 times this value.
     */
    private float pageAvgCharWidth;
    /**
     * Result of the last getPageCount call, overwritten on every call.
     */
    private int pageCount;
    /**
     * Anchor seek target. seekToPosition also parks seekOffset at Long.MAX_VALUE, so no page start
     * satisfies the seek until layout meets the anchor and replaces the offset with the anchor's
     * position.
     */
    private ChapterPosition seekPosition;
    private long seekOffset;
    private PageController pageListener;
    private Document document;
    /**
     * Index of the block that parseChapter or reparseChapter is paginating. nodeIndex is the node
     * inside that block. Both go into the ChapterPosition values recorded as page starts.
     */
    private int paragraphIndex;
    private int nodeIndex;
    /**
     * blockIndex and pageNodeIndex are the page-building counterparts of paragraphIndex and
     * nodeIndex. Keeping them separate means that building a page does not disturb the pagination
     * counters.
     */
    private int blockIndex;
    private int pageNodeIndex;
    /**
     * Character offset reached inside the current node after each laid-out line. pageCharOffset is
     * the page-building counterpart and becomes part of pageEndOffset when the chapter ends before
     * the page fills.
     */
    private int charOffset;
    private int pageCharOffset;
    /**
     * Set by findNearestIndex to the last page that starts before a given position.
     */
    private int nearestIndex;
    /**
     * Set when page building reaches the bottom of the text area or a forced break. Once it is
     * true, the block and node loops in getPageElements do no more work.
     */
    private boolean pageFinished;
    /**
     * currentBlock is the block under pagination. pageBlock is the block under page building, and
     * nextBlock is the block after it. nextBlock is consulted to see whether a box continues into
     * it and whether it holds an image caption.
     */
    private Block currentBlock;
    private Block pageBlock;
    private Block nextBlock;
    /**
     * 0 before any pass, 1 after the counting pass, 2 after full pagination. parseChapter ignores
     * a request for a state that has already been reached.
     */
    private int parserState = 0;
    /**
     * Baseline y of the pagination pass. It restarts at ReaderLayout.topMargin on each page.
     * pageLineY is the same cursor for page building.
     */
    private int lineY = 0;
    private int pageLineY = 0;
    /**
     * Guards against overlapping passes. reparseChapter, waitForPosition and waitForAnchor poll it
     * every 50 ms.
     */
    private boolean isParsing = false;
    /**
     * True only while getPageElements runs. layoutTextNode reads it to decide whether to add a
     * rule item.
     */
    private boolean buildingPage = false;
    /**
     * Inputs to the page estimate, gathered in state 1: total characters of text nodes, summed
     * heights of margins, rules and images, and the number of text and image segments.
     */
    private int charTotal = 0;
    private int heightTotal = 0;
    private int segmentCount = 0;
    /**
     * Footnote map from link-pair keys (see buildNoteKey) to note text. It is filled from
     * Block.parseContent results and from inline pictures whose id contains note. createTextItem
     * reads it to mark note links.
     */
    private HashMap<String, String> noteMap = new HashMap<>();
    /**
     * Stays -1 when no Book is given. Together with the chapter index and the font settings it
     * forms the read-record cache key.
     */
    private long bookId = -1L;
    /**
     * Read record last loaded or saved. saveToCache writes only while this is null, and
     * loadFromCache reassigns it on every state-2 run, so a cache miss there makes saving possible
     * again.
     */
    private ChapterItem cacheEntry = null;
    /**
     * Anchors of this chapter, keyed chapterId#anchor, and mirrored into the EpubParser's shared
     * anchors. The map is saved with the cache and polled by waitForAnchor while a parse runs.
     */
    private ConcurrentHashMap<String, ChapterPosition> anchorMap = new ConcurrentHashMap<>();
    /**
     * seekPending marks an outstanding seek. callbackRunning is true while the listener runs, so
     * layout code does not send a second notification from inside it.
     */
    private boolean seekPending = false;
    private boolean callbackRunning = false;
    private boolean suspended = false;
    /**
     * Counter handed out as the depth of each class-bearing element's box state. buildTextStyles
     * copies the depth into a border's render mode, so equal render modes mark the same box across
     * blocks.
     */
    private int divIndex = 0;
    /**
     * Render modes of boxes already opened on the page being built. A box spanning several blocks
     * is therefore added to floatingItems only once.
     */
    private List<Integer> drawnIds = new ArrayList<>();
    private EpubParser environment;
    /**
     * Flattened body content, one Block per paragraph-level element, built once by parseNodes. A
     * block's index in this list is the paragraph number in every ChapterPosition.
     */
    private List<Block> blocks;
    /**
     * Start position of every page, in order. resetState seeds it with the chapter start, and
     * later entries are appended only when they differ from the last one.
     */
    private List<ChapterPosition> pageOffsets;
    /**
     * Indexes of pages opened by a page-break rule. getPageElements adds the first block's top
     * margin on those pages.
     */
    private List<Integer> pageIndexes;
    private ChapterPosition currentPosition;
    int chapterIndex;
    /**
     * Items of the page being built. Items buffered in a float region are also moved here when the
     * region is promoted.
     */
    private List<PageItem> pageElements;
    /**
     * Backgrounds and box borders drawn behind the current page. getFloatingItems exposes this
     * list.
     */
    private List<SNEBorder> floatingItems;
    private String chapterId;
    /**
     * Per-character boxes of the built page, in reading order, with a newline box after each
     * paragraph end.
     */
    List<CharBox> charPositions;
    /**
     * Font settings captured at construction and re-read by reparseChapter. Both are part of the
     * cache key, and fontSize also drives computeCharsPerPage.
     */
    private float fontSize;
    private String fontFamily;
    /**
     * Float region tracked during pagination: the area beside a floated image or a drop cap that
     * text flows around.
     */
    private PageRegion marginState;
    private Book readerConfig;
    /**
     * Position whose page is reported to the listener after a cache load. getPageElements
     * overwrites it with the start of each page it builds.
     */
    private long startOffset;
    /**
     * Float region used by page building, kept apart from marginState so that building a page does
     * not change pagination state.
     */
    private PageRegion secondMarginState;

    /**
     * Registers the chapter's start position in the EpubParser's shared anchors under the
     * chapter's source path, so a link to the whole file resolves to page 0 before any layout has
     * run. Both y cursors begin at the top margin, and bookId stays -1 when readerConfig is null.
     */
    public ChapterParser(EpubParser environment, int chapterIndex, Book readerConfig, long startOffset) {
        lineY = ReaderLayout.topMargin;
        pageLineY = ReaderLayout.topMargin;
        this.environment = environment;
        blocks = new ArrayList<>();
        pageOffsets = new ArrayList<>();
        pageIndexes = new ArrayList<>();
        currentPosition = new ChapterPosition(chapterIndex, 0, 0, 0);
        this.chapterIndex = chapterIndex;
        pageElements = new ArrayList<>();
        floatingItems = new ArrayList<>();
        // The manifest entry at chapterIndex must exist and be a NavPoint; its src identifies the
        // chapter in anchors and in resolved links.
        chapterId = ((NavPoint) this.environment.getManifest().getChapters().get(chapterIndex)).getSrc();
        this.environment.getAnchors().put(chapterId, currentPosition);
        SuningLog.e("Archors", "SNEChapterParser(" + chapterId + "," + currentPosition + ")");
        charPositions = new ArrayList<>();
        fontSize = SNApplication.getReaderSettings().getFontSize();
        fontFamily = ReaderSettings.getInstance(SNApplication.getInstance()).getDefaultFont();
        marginState = new PageRegion();
        this.readerConfig = readerConfig;
        this.startOffset = startOffset;
        if (readerConfig != null) {
            bookId = readerConfig.getBookId();
        }
        secondMarginState = new PageRegion();
    }

    /**
     * Zeroes the shared width average, so the next estimate falls back to the width of one wide
     * glyph in computeCharsPerPage.
     */
    public static void resetAvgWidth() {
        avgCharWidth = 0.0F;
    }

    public final void suspend() {
        suspended = true;
    }

    public final void resume() {
        suspended = false;
    }

    public final boolean isSuspended() {
        return suspended;
    }

    /**
     * Returns 0, 1 or 2, widened to float.
     */
    public final float getParserState() {
        return parserState;
    }

    /**
     * After full pagination the count is the number of recorded page starts; before that it is
     * estimated. The estimate adds the pages needed by heights (at least 1) to the pages needed by
     * characters (at least 1), so it is never below 2. Example: heightTotal 500 with 1400 usable
     * pixels gives 1; 3000 characters at 600 per page gives (int)(5 + 1 - 0.0008) = 5; the total
     * is 6.
     */
    public final int getPageCount() {
        if (parserState == 2) {
            pageCount = pageOffsets == null ? 0 : pageOffsets.size();
        } else {
            int heightPages = Math.max(1, heightTotal / (ReaderLayout.contentHeight - ReaderLayout.topMargin));
            int chars = charTotal;
            float pagesPerChar = 1.0F / computeCharsPerPage(charTotal, segmentCount);
            pageCount = heightPages + Math.max((int) (chars * pagesPerChar + 1.0F - pagesPerChar * 0.5F), 1);
        }
        return pageCount;
    }

    /**
     * Builds blocks only while the list is empty, so a second call with another state reuses the
     * structure and only runs pagination again. The stylesheet is read once into the static
     * CssStyle map from the first link element with an href. A chapter without such a link fails
     * inside the try block and is only logged. Styles must be loaded before parseChapter, because
     * every paint is built from them.
     */
    public final void parseHtml(String html, int state) {
        document = Jsoup.parse(html);
        html.replace("\r\n", "");
        if (blocks != null && blocks.size() <= 0) {
            Element body = document.body();
            String bodyClass = body.attr("class");
            ArrayList<String> selectors = new ArrayList<>();
            // Starting at -1 gives depth 0 to the first class-bearing element.
            divIndex = -1;
            // The body's own selectors seed the chain that every descendant inherits. The list of
            // enclosing box states starts empty.
            parseNodes(body, CssStyle.buildSelectors(selectors, bodyClass, body.tagName()), new ArrayList<CssState>());
        }
        if (CssStyle.styleMap.isEmpty()) {
            try {
                CssStyle.loadStyles(CssRule.parse(TextStreamReader.readUtf8Text(
                        environment.openStream(document.select("link[href]").first().attr("href")))));
            } catch (Exception e) {
                SuningLog.e(e.getMessage());
            }
        }
        parseChapter(state);
    }

    /**
     * The listener hears of the seek when pagination records the first page start at or after
     * offset, or receives the last page if the pass ends first. With offset 0, a notification sent
     * from a page break reports page 0.
     */
    public final void seekToOffset(long offset) {
        seekPending = true;
        seekOffset = offset;
    }

    /**
     * Seeks to an anchor. The offset stays at Long.MAX_VALUE until parseChapter or reparseChapter
     * meets a block whose classes list contains position.anchor; the offset then becomes that
     * anchor's position.
     */
    public final void seekToPosition(ChapterPosition position) {
        seekPending = true;
        seekOffset = Long.MAX_VALUE;
        seekPosition = position;
    }

    public final void setListener(PageController listener) {
        pageListener = listener;
    }

    /**
     * Walks node's children and turns each paragraph-level child into a Block appended to blocks.
     * div, svg and mbpU0003Apagebreak children are treated as containers and recursed into with
     * extended selectors and states; children with any other name are dropped. Whitespace-only
     * text children are removed first, from a deep clone, so the parsed document stays as it was.
     * selectors is the CSS chain of node, and states are the box states of enclosing class-bearing
     * divs, copied for each child so siblings do not share changes.
     */
    private void parseNodes(Node node, List<String> selectors, List<CssState> states) {
        Node copy = node.clone();
        List<Node> blankNodes = new ArrayList<>();
        // Blank children are found on the original node and removed from the clone at the same
        // index; the clone keeps the same child order, so the indexes match. A text child counts
        // as blank when nothing is left after deleting its spaces.
        for (int index = 0; index < node.childNodes().size(); index++) {
            Node child = node.childNode(index);
            if (child instanceof TextNode && child.toString().replace(" ", "").equals("")) {
                blankNodes.add(copy.childNode(index));
            }
        }
        for (Node blank : blankNodes) {
            blank.remove();
        }
        if (copy.childNodeSize() > 0) {
            for (int index = 0; index < copy.childNodeSize(); index++) {
                Node child = copy.childNode(index);
                String name = child.nodeName();
                // Read from the clone after blank removal, so the sibling position flags below
                // ignore whitespace-only text.
                int childCount = copy.childNodeSize();
                List<CssState> childStates = new ArrayList<>();
                for (CssState state : states) {
                    childStates.add(state.copyState());
                }
                // Container elements are recursed into rather than turned into blocks.
                if (!name.equals("div") && !name.equalsIgnoreCase("mbpU0003Apagebreak") && !name.equalsIgnoreCase("svg")) {
                    // The paragraph-level names. A text node qualifies only when its parent is a
                    // div and it is not blank after removing spaces. Any other name matches
                    // neither branch and produces no block.
                    if (name.equalsIgnoreCase("p") || name.equalsIgnoreCase("h1") || name.equalsIgnoreCase("h2")
                            || name.equalsIgnoreCase("h3") || name.equalsIgnoreCase("h4") || name.equalsIgnoreCase("h5")
                            || name.equalsIgnoreCase("h6") || name.equalsIgnoreCase("br") || name.equalsIgnoreCase("a")
                            || name.equalsIgnoreCase("img") || name.equalsIgnoreCase("image") || name.equalsIgnoreCase("hr")
                            || "#text".equalsIgnoreCase(name) && "div".equalsIgnoreCase(child.parent().nodeName())
                            && !child.toString().replace(" ", "").isEmpty() || name.equalsIgnoreCase("ul")
                            || name.equalsIgnoreCase("ol")) {
                        Block block = new Block();
                        // A block whose node is the body, or a direct child of the body, is marked
                        // as a start block and given the first selector of the chain.
                        if (("body".equals(node.nodeName())
                                || node.parent() != null && "body".equals(node.parent().nodeName())) && !selectors.isEmpty()
                                && selectors.size() > 0) {
                            block.startBlock();
                            block.addSelector(selectors.get(0));
                        }
                        String cssClass = child.attr("class");
                        List<String> childSelectors = new ArrayList<>();
                        childSelectors.addAll(selectors);
                        // The block counts as nested when any enclosing box state exists or the
                        // element carries its own class.
                        if (states.size() != 0 || !cssClass.equals("")) {
                            block.setNested();
                        }
                        List<CssState> blockStates = new ArrayList<>();
                        // Only the innermost enclosing state receives a position flag, chosen by
                        // where this child sits among its siblings; outer states keep their own
                        // flags. Example: the second of three children gets 2, and an only child
                        // gets 8.
                        for (CssState state : states) {
                            CssState stateCopy = state.copyState();
                            if (states.indexOf(state) == states.size() - 1) {
                                // position flags: 1 first, 2 middle, 4 last, 8 only child
                                if (index == 0 && childCount != 1) {
                                    stateCopy.setLevel(1);
                                } else if (index > 0 && index < childCount - 1) {
                                    stateCopy.setLevel(2);
                                } else if (index == childCount - 1 && childCount != 1) {
                                    stateCopy.setLevel(4);
                                } else if (childCount == 1) {
                                    stateCopy.setLevel(8);
                                }
                            }
                            blockStates.add(stateCopy);
                        }
                        // A class on the block element itself opens a box of its own, with a fresh
                        // depth and the only-child flag, so the box starts and ends within this
                        // block.
                        if (!cssClass.equals("")) {
                            divIndex++;
                            CssState classState = new CssState();
                            classState.setTags(CssStyle.buildSelectors(new ArrayList<String>(), cssClass, name));
                            classState.setDepth(divIndex);
                            classState.setLevel(8);
                            blockStates.add(classState);
                        }
                        block.setStates(blockStates);
                        if (name.equalsIgnoreCase("ul")) {
                            SuningLog.d("this is a project symbol");
                        }
                        // parseContent fills the block's text nodes. A returned pair with both
                        // parts non-empty is a footnote entry made of a key and its text.
                        Pair pair = block.parseContent(child, CssStyle.buildSelectors(childSelectors, cssClass, child.nodeName()));
                        if (pair != null) {
                            String first = (String) pair.first;
                            String second = (String) pair.second;
                            if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                                // When the key has the form a and b, the key buildNoteKey(a, b) is
                                // removed first, so the map keeps only one of the two related
                                // forms. Example: storing r1 and notes.html#n1 first drops n1 and
                                // notes.html#r1.
                                String oldKey = "";
                                if (first != null) {
                                    String[] parts = first.split(" and ");
                                    if (parts != null && parts.length > 1) {
                                        oldKey = buildNoteKey(parts[0], parts[1]);
                                    }
                                }
                                if (noteMap.containsKey(oldKey)) {
                                    noteMap.remove(oldKey);
                                }
                                noteMap.put(first, second);
                            }
                        }
                        if (blocks != null) {
                            blocks.add(block);
                        }
                    }
                } else {
                    List<String> childSelectors = new ArrayList<>();
                    childSelectors.addAll(selectors);
                    // A container adds a box state only when the div has a class. The state
                    // carries the next depth but no position flag yet; the flag is set when the
                    // div's children become blocks.
                    if (name.equals("div") && !child.attr("class").isEmpty()) {
                        divIndex++;
                        CssState divState = new CssState();
                        divState.setTags(CssStyle.buildSelectors(new ArrayList<String>(), child.attr("class"), name));
                        divState.setDepth(divIndex);
                        childStates.add(divState);
                    }
                    parseNodes(child, CssStyle.buildSelectors(childSelectors, child.attr("class"), name), childStates);
                }
            }
        }
        selectors.clear();
    }

    /**
     * Runs a pagination pass for state 1 (counting only) or state 2 (full layout). It returns
     * false only when another pass is running, and returns true without work when the state has
     * already been reached. For state 2 a matching cache entry replaces the layout. Otherwise
     * every block is walked in order: anchors are registered, page-break rules force page starts,
     * box margins are merged into the block paint, and each node is laid out or counted. The
     * result is cached only when the last block ends without a break-after rule.
     */
    private boolean parseChapter(int state) {
        boolean result = true;
        if (isParsing) {
            result = false;
        } else if (parserState >= state) {
            SuningLog.d("SNEChapterParser: parserState ready, ignore! parserState:" + parserState);
        } else {
            isParsing = true;
            boolean completed;
            if (!loadFromCache(state)) {
                // resetState drops the previous page list and sets parserState to 1; the requested
                // state is stored right after.
                resetState();
                parserState = state;
                heightTotal = 0;
                // Character and segment counts restart only for the counting pass; a state-2 pass
                // leaves the counts from an earlier state-1 pass in place.
                if (state == 1) {
                    charTotal = 0;
                    segmentCount = 0;
                }
                int blockCount;
                if (blocks == null) {
                    blockCount = 0;
                } else {
                    blockCount = blocks.size();
                }
                completed = false;
                for (int index = 0; index < blockCount; index++) {
                    currentBlock = blocks.get(index);
                    paragraphIndex = index;
                    // The block paint comes from the first node's style chain cut at the paragraph
                    // selector (see trimToParagraph), so inline styles of that node do not decide
                    // the block's margins or breaks.
                    SNEPaint paint = CssStyle.createPaint(trimToParagraph(currentBlock.textBlocks.get(0).lines));
                    currentBlock.setStartPaint(paint);
                    // Every entry of the block's classes list is registered as an anchor at
                    // paragraph index - 1, in both the shared anchors and anchorMap. A pending
                    // anchor seek that matches takes this position as its offset.
                    for (String anchor : currentBlock.classes) {
                        float descent = paint.getFontMetrics().descent;
                        float ascent = paint.getFontMetrics().ascent;
                        ChapterPosition position = new ChapterPosition(currentPosition.chapterIndex, index - 1, 0, 0);
                        environment.getAnchors().put(chapterId + "#" + anchor, position);
                        anchorMap.put(chapterId + "#" + anchor, position);
                        SuningLog.e("Archors", "parserContent(" + chapterId + "#" + anchor + "," + position + ")");
                        if (seekPending && seekPosition != null && anchor.equals(seekPosition.anchor)) {
                            seekOffset = position.position;
                            seekPosition = null;
                        }
                    }
                    // A page-break-before rule ends the current page unless the cursor is already
                    // at the top. The index is stepped back so the same block is processed again
                    // on the new page; lineY then equals the top margin, so the rule is passed
                    // over.
                    if (paint.isPageBreakBefore()) {
                        if (lineY != ReaderLayout.topMargin) {
                            recordPage(false, chapterIndex, paragraphIndex, false);
                            lineY = ReaderLayout.topMargin;
                            index--;
                            continue;
                        }
                        SuningLog.d("已经在当前页首行，忽略段前分页");
                    }
                    // Borders are built once per block and kept on it; each pass then adds their
                    // margins and paddings to a fresh paint.
                    if (currentBlock.hasBox() && currentBlock.getBorders().size() == 0) {
                        buildTextStyles(currentBlock);
                    }
                    if (currentBlock.hasBox()) {
                        paint = applyMargins(paint, currentBlock);
                    }
                    currentBlock.setPaint(paint);
                    // Putting cursorX exactly on the block's left edge marks a paragraph start,
                    // which layoutTextNode detects in order to apply the first-line indent.
                    currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                    // Top spacing is skipped for a block that lands at the top of a page, except
                    // for the chapter's first block or after a page-break-before rule.
                    if (lineY > ReaderLayout.topMargin || index == 0 || paint.isPageBreakBefore()) {
                        lineY = (int) (lineY + (paint.getMarginTop() + paint.getPaddingTop()));
                    }
                    heightTotal = (int) (heightTotal + paint.getMarginTop());
                    for (int nodeIdx = 0; nodeIdx < currentBlock.textBlocks.size(); nodeIdx++) {
                        nodeIndex = nodeIdx;
                        // Full pagination lays out the node; the counting pass only adds up
                        // characters, segments and fixed heights.
                        if (state == 2) {
                            layoutTextNode(currentBlock.textBlocks.get(nodeIdx));
                        } else {
                            TextBlock textBlock = currentBlock.textBlocks.get(nodeIdx);
                            Node node = textBlock.node;
                            String nodeName = node.nodeName();
                            if (node instanceof TextNode) {
                                String text = ((TextNode) textBlock.node).text();
                                if (!TextUtils.isEmpty(text)) {
                                    int total = charTotal;
                                    charTotal = text.length() + total;
                                }
                                segmentCount++;
                            } else if (!nodeName.equalsIgnoreCase("img") && !nodeName.equalsIgnoreCase("image")) {
                                if (nodeName.equalsIgnoreCase("hr")) {
                                    // A rule counts as 15 pixels of height.
                                    heightTotal += 15;
                                }
                            } else {
                                // The image height comes from its height attribute. With no usable
                                // attribute parsePixels gives -1, so the image adds 14. Example: a
                                // height of 100px at density 2 adds 215.
                                heightTotal = parsePixels(node.attr("height")) + 15 + heightTotal;
                                segmentCount++;
                            }
                        }
                    }
                    // A page-break-after rule starts the next page at the following paragraph and
                    // skips this block's bottom spacing.
                    if (paint.isPageBreakAfter()) {
                        recordPage(true, chapterIndex, paragraphIndex, false);
                        lineY = ReaderLayout.topMargin;
                    } else {
                        lineY = (int) (lineY + (paint.getMarginBottom() + paint.getPaddingBottom()));
                        float height = heightTotal;
                        float marginBottom = paint.getMarginBottom();
                        heightTotal = (int) (height + (paint.getPaddingBottom() + marginBottom));
                        // completed is set only on the last block, and only when that block has no
                        // break-after rule.
                        if (index == blockCount - 1) {
                            completed = true;
                        }
                    }
                }
                // A seek that layout has not satisfied is answered with the last recorded page,
                // which is page 0 when only the chapter start exists.
                if (seekPending && !callbackRunning) {
                    notifyPageListener(pageOffsets == null ? 0 : pageOffsets.size() - 1);
                }
            } else {
                completed = false;
            }
            if (completed) {
                saveToCache(state);
            }
            isParsing = false;
        }
        return result;
    }

    /**
     * Adds the margins and paddings of all the block's borders to the paint and returns that same
     * paint object. Example: a paint padding-left of 10 with borders of 8 and 4 ends at 22.
     */
    private static SNEPaint applyMargins(SNEPaint paint, Block block) {
        List<SNEBorder> borders = block.getBorders();
        float paddingLeft = paint.getPaddingLeft();
        float paddingRight = paint.getPaddingRight();
        float paddingTop = paint.getPaddingTop();
        float paddingBottom = paint.getPaddingBottom();
        float marginLeft = paint.getMarginLeft();
        float marginRight = paint.getMarginRight();
        float marginTop = paint.getMarginTop();
        float marginBottom = paint.getMarginBottom();
        for (SNEBorder border : borders) {
            paddingLeft += border.getPaddingLeft();
            paddingRight += border.getPaddingRight();
            paddingTop += border.getPaddingTop();
            paddingBottom += border.getPaddingBottom();
            marginLeft += border.getMarginLeft();
            marginRight += border.getMarginRight();
            marginTop += border.getMarginTop();
            marginBottom = border.getMarginBottom() + marginBottom;
        }
        paint.setMarginBottom(marginBottom);
        paint.setMarginLeft(marginLeft);
        paint.setMarginTop(marginTop);
        paint.setMarginRight(marginRight);
        paint.setPaddingBottom(paddingBottom);
        paint.setPaddingLeft(paddingLeft);
        paint.setPaddingRight(paddingRight);
        paint.setPaddingTop(paddingTop);
        return paint;
    }

    /**
     * Cuts a style chain after the first entry that contains p.; when no entry does, after the
     * first entry equal to p; when neither exists, the whole list is returned. Example: body,
     * div.x, p.intro, span becomes body, div.x, p.intro, and body, p, em becomes body, p.
     */
    private static List<String> trimToParagraph(List<String> styles) {
        List<String> upToClass = new ArrayList<>();
        for (String style : styles) {
            if (style.contains("p.")) {
                upToClass.add(style);
                return upToClass;
            }
            upToClass.add(style);
        }
        List<String> upToTag = new ArrayList<>();
        for (String style : upToClass) {
            if (style.equals("p")) {
                upToTag.add(style);
                return upToTag;
            }
            upToTag.add(style);
        }
        upToClass.clear();
        return upToTag;
    }

    /**
     * Saves the page starts, the forced-break page indexes and the anchors as a read record. This
     * happens only for state 2, only when no entry has been loaded or saved since the last
     * loadFromCache, and only when the entry reports itself valid and at least one page exists.
     * readerConfig must be non-null here.
     */
    private void saveToCache(int state) {
        if (2 == state && cacheEntry == null) {
            cacheEntry = new ChapterItem(bookId, chapterIndex, fontFamily, fontSize);
            if (cacheEntry.isValid() && pageOffsets != null && pageOffsets.size() > 0) {
                cacheEntry.setAddedMargins(pageIndexes);
                cacheEntry.setPositions(pageOffsets);
                cacheEntry.setArchorPositions(anchorMap);
                SNApplication.getInstance().readRecordService.saveReadRecord(readerConfig.getUserId(), readerConfig.getProductCode(), cacheEntry);
            }
        }
    }

    /**
     * For state 2, looks up a read record keyed by user, book, product, chapter, font family, font
     * size and row spacing. On a hit it adopts the stored page starts, forced-break indexes and
     * anchors, publishes the anchors to the EpubParser, and reports the page holding startOffset
     * if a seek is waiting. It returns true only when the record holds pages; a hit without pages
     * leaves parserState at 2 but returns false, so the caller lays the chapter out again.
     */
    private boolean loadFromCache(int state) {
        if (2 == state) {
            cacheEntry = SNApplication.getInstance().readRecordService.createReadRecord(readerConfig.getUserId(), bookId,
                    readerConfig.getProductCode(), chapterIndex, fontFamily, fontSize,
                    SNApplication.getReaderSettings().getRowSpacing());
            if (cacheEntry != null) {
                parserState = state;
                pageOffsets.clear();
                anchorMap.clear();
                if (pageIndexes != null) {
                    pageIndexes.clear();
                }
                pageIndexes = cacheEntry.getAddedMarginList();
                pageOffsets = cacheEntry.getPositionList();
                anchorMap = cacheEntry.getArchorPositionMap();
                if (anchorMap != null && anchorMap.size() > 0) {
                    environment.getAnchors().putAll(anchorMap);
                }
                int pageIndex = pageIndexForOffset(startOffset);
                // pageIndexForOffset never returns a negative index, so this notifies whenever a
                // seek is pending, no callback is running and a listener is set.
                if (pageIndex >= 0 && seekPending && !callbackRunning && pageListener != null) {
                    notifyPageListener(pageIndex);
                }
                if (pageOffsets != null && pageOffsets.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns each box state of the block into an SNEBorder: all of the state's selectors are
     * applied in order, the position flag is stored as quality and the depth as render mode. Only
     * borders with a decoration flag set are kept, so class divs without decoration produce no
     * box.
     */
    private static void buildTextStyles(Block block) {
        List<CssState> states = block.getStates();
        List<SNEBorder> borders = new ArrayList<>();
        for (CssState state : states) {
            List<String> tags = state.getTags();
            SNEBorder border = new SNEBorder();
            for (String tag : tags) {
                border = CssStyle.applyStyle(tag, border);
            }
            border.setQuality(state.getLevel());
            border.setRenderMode(state.getDepth());
            if (border.getDecorationFlags() != 0) {
                borders.add(border);
            }
        }
        block.setBorders(borders);
    }

    /**
     * Paginates again after a settings change. While a pass is running it waits for up to 31 polls
     * of 50 ms and then returns true without reparsing. States 0 and 1 go through parseChapter.
     * State 2 re-reads the font family, font size and book id so the cache key matches the current
     * settings, then tries the cache and otherwise lays out every block, without the
     * already-reached check. This pass leaves the estimate totals untouched and uses the block's
     * bottom margin for the bottom spacing. It returns true in every case.
     */
    public final boolean reparseChapter(int state) {
        if (isParsing) {
            SuningLog.e("SNEChapterParser: isParsing now, waiting parsing finished");
            int waited = 0;
            while (isParsing) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
                if (++waited > 30) {
                    break;
                }
            }
            SuningLog.e("SNEChapterParser return with isParsing:" + isParsing);
            return true;
        }
        if (state <= 1) {
            parseChapter(state);
        } else {
            isParsing = true;
            fontSize = SNApplication.getReaderSettings().getFontSize();
            fontFamily = ReaderSettings.getInstance(SNApplication.getInstance()).getDefaultFont();
            if (readerConfig != null) {
                bookId = readerConfig.getBookId();
            }
            boolean completed;
            if (!loadFromCache(state)) {
                resetState();
                parserState = state;
                completed = false;
                for (int index = 0; index < blocks.size(); index++) {
                    int size = blocks.size();
                    currentBlock = blocks.get(index);
                    paragraphIndex = index;
                    SNEPaint paint = CssStyle.createPaint(trimToParagraph(currentBlock.textBlocks.get(0).lines));
                    currentBlock.setStartPaint(paint);
                    for (String anchor : currentBlock.classes) {
                        float descent = paint.getFontMetrics().descent;
                        float ascent = paint.getFontMetrics().ascent;
                        ChapterPosition position = new ChapterPosition(currentPosition.chapterIndex, index - 1, 0, 0);
                        environment.getAnchors().put(chapterId + "#" + anchor, position);
                        anchorMap.put(chapterId + "#" + anchor, position);
                        SuningLog.e("Archors", "reParserContent(" + chapterId + "#" + anchor + "," + position + ")");
                        if (seekPending && seekPosition != null && anchor.equals(seekPosition.anchor)) {
                            seekOffset = position.position;
                            seekPosition = null;
                        }
                    }
                    if (paint.isPageBreakBefore()) {
                        if (lineY != ReaderLayout.topMargin) {
                            recordPage(false, chapterIndex, paragraphIndex, false);
                            lineY = ReaderLayout.topMargin;
                            index--;
                            continue;
                        }
                        SuningLog.d("已经在当前页首行，忽略段前分页");
                    }
                    if (currentBlock.hasBox() && currentBlock.getBorders().size() == 0) {
                        buildTextStyles(currentBlock);
                    }
                    if (currentBlock.hasBox()) {
                        paint = applyMargins(paint, currentBlock);
                    }
                    currentBlock.setPaint(paint);
                    currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                    if (lineY > ReaderLayout.topMargin || index == 0 || paint.isPageBreakBefore()) {
                        lineY = (int) (lineY + (paint.getMarginTop() + paint.getPaddingTop()));
                    }
                    for (int nodeIdx = 0; nodeIdx < currentBlock.textBlocks.size(); nodeIdx++) {
                        nodeIndex = nodeIdx;
                        layoutTextNode(currentBlock.textBlocks.get(nodeIdx));
                    }
                    if (paint.isPageBreakAfter()) {
                        recordPage(true, chapterIndex, paragraphIndex, false);
                        lineY = ReaderLayout.topMargin;
                    } else {
                        lineY = (int) (lineY + (paint.getMarginBottom() + currentBlock.getBottomMargin()));
                        if (index == size - 1) {
                            completed = true;
                        }
                    }
                }
                if (seekPending && !callbackRunning) {
                    notifyPageListener(pageOffsets == null ? 0 : pageOffsets.size() - 1);
                }
            } else {
                completed = false;
            }
            if (completed) {
                saveToCache(state);
            }
            isParsing = false;
        }
        return true;
    }

    /**
     * Creates a page start at paragraph, or at the next paragraph when afterParagraph is true.
     * With forDisplay it only ends the page under construction. Otherwise it appends the start to
     * pageOffsets when it differs from the last entry, and records the index of the last page in
     * pageIndexes even when nothing was appended, so a break that coincides with an existing start
     * still marks that page.
     */
    private void recordPage(boolean afterParagraph, int chapter, int paragraph, boolean forDisplay) {
        ChapterPosition position = new ChapterPosition(chapter, afterParagraph ? paragraph + 1 : paragraph, 0, 0);
        if (forDisplay) {
            pageEndOffset = position.position;
            currentPosition = position;
            pageFinished = true;
        }
        if (!forDisplay) {
            SuningLog.e("Archors", "directPageFinish：SNEPosition=(" + position + ")");
            if (pageOffsets != null) {
                int size = pageOffsets.size();
                if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                    pageOffsets.add(position);
                }
                if (pageIndexes != null) {
                    pageIndexes.add(Integer.valueOf(pageOffsets.size() - 1));
                }
            }
        }
    }

    /**
     * Lays out one node of currentBlock during pagination, moving lineY and cursorX and appending
     * a page start whenever a line, image or inline picture no longer fits. Text nodes are broken
     * into lines with breakLine, rules add height, br forces the next text onto a new line, large
     * images are sized and may open a float region in marginState, and small images sit inline.
     * Positions recorded here are what getPageElements later starts from.
     */
    private void layoutTextNode(TextBlock textBlock) {
        boolean isFirstNode = currentBlock.textBlocks.get(0).equals(textBlock);
        Node node = textBlock.node;
        String nodeName = node.nodeName();
        // A region whose level is at or beyond this paragraph, and which is not marked bold, is
        // reset before the node is laid out.
        if (marginState != null && marginState.isVisible() && marginState.getLevel() >= paragraphIndex
                && !marginState.isBold()) {
            marginState.reset();
        }
        if (node instanceof TextNode) {
            // Restarting the shared average here makes it describe only this node's lines.
            avgCharWidth = 0.0F;
            String text = ((TextNode) textBlock.node).text();
            if (!TextUtils.isEmpty(text)) {
                SNEPaint paint = CssStyle.createPaint(textBlock.lines);
                float lineHeight;
                float ascent;
                SNEPaint dropCapPaint;
                float top;
                float fontHeight;
                if (paint.getVerticalAlign() != 4 && paint.getVerticalAlign() != 2) {
                    // A one-character first node whose float mode is not 1 is treated as a drop
                    // cap. The style chain is split into a base part, used for the line metrics,
                    // and the three entries before the last one, used for the drop cap's box. The
                    // chain needs at least four entries. Example: seven entries give base entries
                    // 0 to 2 and drop cap entries 3 to 5, with entry 6 in neither.
                    if (paint.getFloatMode() != 1 && text.length() == 1 && currentBlock.textBlocks.get(0).equals(textBlock)) {
                        List<String> baseStyles = textBlock.lines.subList(0, textBlock.lines.size() - 4);
                        List<String> dropCapStyles = textBlock.lines.subList(textBlock.lines.size() - 4, textBlock.lines.size() - 1);
                        SNEPaint basePaint = CssStyle.createPaint(baseStyles);
                        Paint.FontMetrics fontMetrics = basePaint.getFontMetrics();
                        fontHeight = fontMetrics.bottom - fontMetrics.top;
                        lineHeight = basePaint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                        ascent = fontMetrics.ascent;
                        top = fontMetrics.top;
                        paint.setFloatMode(1);
                        paint.markDropCap();
                        dropCapPaint = CssStyle.createPaint(dropCapStyles);
                        // lineY moves down by the drop cap's vertical padding and margins, plus
                        // the amount by which its ascent exceeds the base ascent.
                        lineY = (int) (lineY + dropCapPaint.getPaddingTop() + dropCapPaint.getPaddingBottom()
                                + dropCapPaint.getMarginTop() + dropCapPaint.getMarginBottom() - dropCapPaint.ascent() + ascent);
                    } else {
                        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        fontHeight = fontMetrics.bottom - fontMetrics.top;
                        lineHeight = paint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                        ascent = fontMetrics.ascent;
                        top = fontMetrics.top;
                        dropCapPaint = null;
                    }
                } else {
                    // For vertical align 4 or 2, up to two occurrences of the align selector are
                    // removed, and the metrics come from the remaining chain, so the shifted text
                    // keeps the line height of the text around it.
                    List<String> styles = new ArrayList<>(textBlock.lines);
                    styles.remove(paint.alignTag);
                    styles.remove(paint.alignTag);
                    SNEPaint basePaint = CssStyle.createPaint(styles);
                    Paint.FontMetrics fontMetrics = basePaint.getFontMetrics();
                    fontHeight = fontMetrics.bottom - fontMetrics.top;
                    lineHeight = basePaint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                    ascent = fontMetrics.ascent;
                    top = fontMetrics.top;
                    dropCapPaint = null;
                }
                // narrowWidth bounds how many characters one line can hold. wideWidth is the
                // smallest room breakLine accepts, so a gap narrower than one wide glyph produces
                // no line.
                float narrowWidth = paint.measureText("i");
                float wideWidth = paint.measureText("测");
                if (textBlock.lines.contains("ul")) {
                    SuningLog.d("This is a project symbol");
                }
                // A list marker is prepended to the text, and its measured width becomes the
                // hanging indent of the wrapped lines that follow.
                String marker = ListMarker.getMarker(textBlock);
                int markerWidth;
                if (marker != null) {
                    text = marker + text;
                    markerWidth = measureLineWidth(paint, wideWidth, marker, false);
                } else {
                    markerWidth = 0;
                }
                if (text.length() > 0) {
                    int lineIndex = 0;
                    int textOffset = 0;
                    while (text.length() > 0) {
                        boolean continuesLine = false;
                        // The first line continues the current visual line when the cursor lies
                        // strictly between the block's left and right limits, which is where
                        // earlier inline content left it.
                        if (lineIndex == 0 && currentBlock.cursorX > ReaderLayout.horizontalMargin + currentBlock.getLeftMargin()
                                && currentBlock.cursorX < ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - currentBlock.getRightMargin()) {
                            continuesLine = true;
                        }
                        // A cursor exactly at the region's left edge means the line begins beside
                        // a float, not a continuation.
                        if (marginState != null && marginState.isVisible() && currentBlock.cursorX == marginState.left && paint.getFloatMode() != 1) {
                            continuesLine = false;
                        }
                        // A new line that would pass the bottom limit (screen height minus top
                        // margin), or a cursor already past that limit, ends the page.
                        if (!continuesLine && lineY + currentBlock.getLineHeight() > ReaderLayout.screenHeight - ReaderLayout.topMargin
                                || lineY > ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                            // Text with a float mode other than 1 goes into the region instead of
                            // onto a new page. A region that is not yet enabled records pending
                            // bounds, moves the cursor beside itself and stops this node. An
                            // enabled region restarts at the page top with its bottom at the
                            // screen height and keeps the remaining text.
                            if (paint.getFloatMode() != 1) {
                                if (marginState != null && !marginState.isEnabled()) {
                                    marginState.pendingTop = ReaderLayout.topMargin;
                                    marginState.pendingBottom = lineY;
                                    if (paint.getFloatMode() == 2) {
                                        currentBlock.cursorX = marginState.right + 1;
                                        lineY = marginState.top;
                                        marginState.setInline(true);
                                    } else if (paint.getFloatMode() == 3) {
                                        currentBlock.cursorX = ReaderLayout.horizontalMargin + 1;
                                        lineY = marginState.top;
                                        marginState.setInline(true);
                                    }
                                    marginState.setLevel(paragraphIndex);
                                    return;
                                }
                                if (paint.getFloatMode() == 2) {
                                    currentBlock.cursorX = marginState.left;
                                    lineY = ReaderLayout.topMargin;
                                } else if (paint.getFloatMode() == 3) {
                                    currentBlock.cursorX = marginState.left;
                                    lineY = ReaderLayout.topMargin;
                                }
                                marginState.setInline(true);
                                marginState.setEnabled(false);
                                marginState.bottom = ReaderLayout.screenHeight;
                                marginState.text = text;
                                continue;
                            }
                            // A visible region that text has not yet flowed around moves the
                            // cursor to the region's free side, at its top, and the same text is
                            // tried again.
                            if (marginState != null && marginState.isVisible() && !marginState.isInline()) {
                                marginState.setInline(true);
                                if (marginState.left == ReaderLayout.horizontalMargin) {
                                    currentBlock.cursorX = marginState.right + 1;
                                    lineY = marginState.top;
                                    continue;
                                }
                                if (marginState.right == ReaderLayout.screenWidth - ReaderLayout.horizontalMargin) {
                                    currentBlock.cursorX = ReaderLayout.horizontalMargin;
                                    lineY = marginState.top;
                                }
                                continue;
                            }
                            // Region flags advance as the page turns: an underlined region is
                            // cleared, a region that is not enabled is marked underlined and
                            // italic so a later line promotes it, and an enabled region is hidden.
                            if (marginState != null && marginState.isVisible()) {
                                if (marginState.isUnderlined()) {
                                    marginState.setUnderlined(false);
                                    marginState.setVisible(false);
                                    marginState.setItalic(false);
                                } else if (!marginState.isEnabled()) {
                                    marginState.setUnderlined(true);
                                    marginState.setItalic(true);
                                }
                                if (marginState.isEnabled()) {
                                    marginState.setVisible(false);
                                }
                            }
                            // The page break itself: the next page starts at the current character
                            // offset of this node, and the loop runs again with the same text at
                            // the top.
                            lineY = ReaderLayout.topMargin;
                            ChapterPosition position = new ChapterPosition(chapterIndex, paragraphIndex, nodeIndex, textOffset);
                            pageEndOffset = position.position;
                            currentPosition = position;
                            if (pageOffsets != null) {
                                int size = pageOffsets.size();
                                if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                                    pageOffsets.add(position);
                                }
                            }
                            // A pending seek is answered with the newest page once a page start
                            // reaches seekOffset; a seekOffset of 0 reports page 0.
                            if (seekPending && seekOffset <= position.position && !callbackRunning) {
                                notifyPageListener(seekOffset == 0L ? 0 : pageOffsets == null ? 0 : pageOffsets.size() - 1);
                                currentBlock.cursorX = ReaderLayout.horizontalMargin;
                            }
                        } else {
                            int indent = 0;
                            int availableWidth = 0;
                            int textAlign = paint.getTextAlignment();
                            // Paragraph start: the cursor sits exactly at the block's left edge.
                            if (currentBlock.cursorX == ReaderLayout.horizontalMargin + currentBlock.getLeftMargin()) {
                                if (marginState != null && marginState.isVisible()) {
                                    if (paint.getFloatMode() != 1) {
                                        // Text with a float mode other than 1, beside a visible
                                        // region, gets the region's width minus the indent. It
                                        // drops by the ascent plus half the font height, less the
                                        // top spacing.
                                        indent = paint.getTextIndent() + 0;
                                        availableWidth = marginState.width - indent;
                                        lineY = (int) (lineY + (Math.abs(ascent) - (paint.getMarginTop() + currentBlock.getTopMargin()) + fontHeight / 2.0F));
                                    } else {
                                        // A pending region (not enabled, marked italic) is
                                        // promoted here: it takes its pending bounds, becomes
                                        // enabled, and its buffered items move into pageElements.
                                        if (!marginState.isEnabled() && marginState.isItalic()) {
                                            marginState.top = marginState.pendingTop;
                                            marginState.bottom = marginState.pendingBottom;
                                            marginState.setEnabled(true);
                                            if (pageElements != null) {
                                                pageElements.addAll(marginState.getItems());
                                            }
                                            marginState.clearItems();
                                            marginState.setItalic(false);
                                        }
                                        indent = paint.getTextIndent() + 0;
                                        availableWidth = (int) (ReaderLayout.contentWidth - indent - marginState.width
                                                - currentBlock.getLeftMargin() - currentBlock.getRightMargin());
                                        // Right after the region's own paragraph, or when a drop
                                        // cap has set the bold flag, the first baseline is moved
                                        // to the region top. With the line height added below, it
                                        // ends at the region top minus the ascent. Example: top
                                        // 200 and ascent -30 put the baseline at 230.
                                        if (currentBlock.textBlocks.get(0).equals(textBlock) && lineIndex == 0
                                                && marginState.getLevel() == paragraphIndex - 1 || marginState.isBold()) {
                                            marginState.setBold(false);
                                            lineY = marginState.top;
                                            lineY = (int) (lineY - (currentBlock.getLineHeight() + paint.getFontMetrics().ascent));
                                            marginState.setLevel(paragraphIndex - 1);
                                        }
                                        lineY = (int) (lineY + currentBlock.getLineHeight());
                                    }
                                } else {
                                    // Only the block's first node gets the text indent.
                                    if (isFirstNode) {
                                        indent = paint.getTextIndent() + 0;
                                    }
                                    availableWidth = (int) (ReaderLayout.contentWidth - indent - currentBlock.getLeftMargin()
                                            - currentBlock.getRightMargin());
                                    if (paint.isDropCap()) {
                                        lineY = (int) (lineY + currentBlock.getLineHeight() - dropCapPaint.getPaddingBottom()
                                                - dropCapPaint.getMarginBottom());
                                    } else if (lineY == ReaderLayout.topMargin) {
                                        lineY = (int) (lineY - top);
                                    } else {
                                        lineY = (int) (lineY + currentBlock.getLineHeight());
                                    }
                                }
                            } else if (continuesLine) {
                                if (marginState != null && marginState.isVisible()) {
                                    indent = (int) (currentBlock.cursorX - ReaderLayout.horizontalMargin - currentBlock.getLeftMargin() + 1.0F);
                                    if (paint.getFloatMode() != 1) {
                                        availableWidth = marginState.right - currentBlock.cursorX;
                                    } else {
                                        availableWidth = (int) (ReaderLayout.screenWidth - marginState.width
                                                - ReaderLayout.horizontalMargin * 2 - currentBlock.getLeftMargin()
                                                - currentBlock.getRightMargin() - indent);
                                    }
                                } else if (paint.getTextAlignment() == 1) {
                                    // Centred text: usedWidth is the part of the line already
                                    // taken, computed as twice the cursor minus the screen width.
                                    // Example: screen width 1080 and cursor 700 give 320.
                                    int usedWidth = currentBlock.cursorX * 2 - ReaderLayout.screenWidth;
                                    availableWidth = (int) (ReaderLayout.contentWidth - currentBlock.getLeftMargin()
                                            - currentBlock.getRightMargin() - usedWidth);
                                    indent = 0;
                                } else {
                                    indent = (int) (currentBlock.cursorX - ReaderLayout.horizontalMargin - currentBlock.getLeftMargin() + 1.0F);
                                    availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin
                                            - currentBlock.cursorX - currentBlock.getRightMargin());
                                }
                                // Too little room for one wide glyph: the line wraps to the left
                                // edge plus one pixel and is tried again. The extra pixel
                                // separates a wrapped line from a paragraph start. Because
                                // lineIndex is not advanced, the retry counts as continuing the
                                // line and gets the full remaining width.
                                if (availableWidth < wideWidth) {
                                    currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin() + 1.0F);
                                    int screenWidth = ReaderLayout.screenWidth;
                                    int horizontalMargin = ReaderLayout.horizontalMargin;
                                    lineY = (int) (lineY + currentBlock.getLineHeight());
                                    continue;
                                }
                            } else if (paint.getFloatMode() != 1) {
                                currentBlock.cursorX = marginState.left + 1;
                                availableWidth = marginState.width;
                                lineY = (int) (lineY + currentBlock.getLineHeight());
                                indent = currentBlock.cursorX - ReaderLayout.horizontalMargin + 1;
                            } else if (marginState != null && marginState.isVisible()) {
                                if (!marginState.isEnabled() && marginState.isItalic()) {
                                    marginState.top = marginState.pendingTop;
                                    marginState.bottom = marginState.pendingBottom;
                                    marginState.setEnabled(true);
                                    if (pageElements != null) {
                                        pageElements.addAll(marginState.getItems());
                                    }
                                    marginState.clearItems();
                                    marginState.setItalic(false);
                                }
                                if (marginState.left == ReaderLayout.horizontalMargin + currentBlock.getLeftMargin()) {
                                    currentBlock.cursorX = marginState.right + 1;
                                    lineY = (int) (lineY + currentBlock.getLineHeight());
                                    if (lineY + paint.getFontMetrics().ascent <= marginState.bottom) {
                                        availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin * 2
                                                - marginState.width - currentBlock.getRightMargin());
                                        indent = 0;
                                    } else if (lineY + paint.getFontMetrics().ascent > marginState.bottom
                                            && lineY < ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                                        availableWidth = (int) (ReaderLayout.contentWidth - currentBlock.getLeftMargin()
                                                - currentBlock.getRightMargin());
                                        marginState.reset();
                                        indent = 0;
                                    } else {
                                        indent = 0;
                                    }
                                } else if (marginState.right
                                        == ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - currentBlock.getRightMargin()) {
                                    currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin() + 1.0F);
                                    lineY = (int) (lineY + currentBlock.getLineHeight());
                                    if (lineY + paint.getFontMetrics().ascent <= marginState.bottom) {
                                        availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin * 2
                                                - marginState.width - currentBlock.getLeftMargin());
                                        indent = 0;
                                    } else if (lineY + paint.getFontMetrics().ascent > marginState.bottom
                                            && lineY < ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                                        availableWidth = (int) (ReaderLayout.contentWidth - currentBlock.getLeftMargin()
                                                - currentBlock.getRightMargin());
                                        marginState.reset();
                                        indent = 0;
                                    } else {
                                        indent = 0;
                                    }
                                } else {
                                    indent = 0;
                                }
                            } else {
                                currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + currentBlock.getLeftMargin());
                                availableWidth = (int) (ReaderLayout.contentWidth - currentBlock.getLeftMargin()
                                        - currentBlock.getRightMargin());
                                if (lineY == ReaderLayout.topMargin) {
                                    lineY = (int) (lineY - top);
                                    indent = markerWidth;
                                } else {
                                    lineY = (int) (lineY + currentBlock.getLineHeight());
                                    indent = markerWidth;
                                }
                            }
                            // The candidate text is capped at availableWidth divided by
                            // narrowWidth, rounded up, since no more characters than that can fit.
                            // Example: 600 pixels with a 10-pixel i allow 60 characters.
                            float[] lineResult = breakLine(
                                    text.substring(0, (int) Math.min(text.length(), Math.ceil(availableWidth / narrowWidth))),
                                    paint, wideWidth, availableWidth, textOffset, new ArrayList<CharBox>(), false,
                                    paragraphIndex, nodeIndex);
                            // No line fits: below a visible region, layout moves under the region
                            // and tries again; otherwise the rest of the node is dropped.
                            if (lineResult == null) {
                                if (marginState != null && marginState.isVisible()) {
                                    lineY = marginState.bottom;
                                    marginState.reset();
                                    currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                                    continue;
                                }
                                return;
                            }
                            // lineResult holds the width, the character count and a justify flag.
                            int lineLength = (int) lineResult[1];
                            String lineText = text.substring(0, lineLength);
                            PageItem item = createTextItem(textBlock, paint, lineHeight, lineResult[0], ascent, lineY, currentBlock);
                            item.setText(lineText.replace("\n", ""));
                            // alignLine turns the indent into an x position according to the
                            // line's alignment.
                            int lineX = alignLine(indent, textAlign, continuesLine, (int) lineResult[0], paint, marginState,
                                    lineY, currentBlock, false, lineHeight, ascent);
                            item.offsetX = lineX;
                            item.bounds.left = lineX;
                            item.bounds.right = (int) (lineX + lineResult[0]);
                            // Decoration code: 1 for underline (u in the chain or on the paint), 2
                            // for code or monospace, 3 for strike-through (s or the paint), 0
                            // otherwise; the first match in that order wins.
                            if (!textBlock.lines.contains("u") && !paint.isUnderline()) {
                                if (!textBlock.lines.contains("code") && !paint.isMonospace()) {
                                    if (!textBlock.lines.contains("s") && !paint.isStrikeThrough()) {
                                        item.setUnderline(0);
                                    } else {
                                        item.setUnderline(3);
                                    }
                                } else {
                                    item.setUnderline(2);
                                }
                            } else {
                                item.setUnderline(1);
                            }
                            // A drop cap is shifted by its left padding, and its box is widened by
                            // the padding and right margin. That box then becomes the float
                            // region, so the lines that follow flow to its right.
                            if (paint.isDropCap()) {
                                lineX = (int) (lineX + dropCapPaint.getPaddingLeft());
                                item.offsetX = (int) (item.offsetX + dropCapPaint.getPaddingLeft());
                                item.bounds.left = (int) (item.bounds.left + dropCapPaint.getPaddingLeft());
                                item.bounds.right = (int) (item.bounds.right + (dropCapPaint.getPaddingLeft()
                                        + dropCapPaint.getPaddingRight() + dropCapPaint.getMarginRight()));
                                marginState.setBounds(ReaderLayout.horizontalMargin, item.bounds.top, item.bounds.right, item.bounds.bottom);
                            }
                            // An overlay with decoration bit 8 and a background position has its
                            // background image loaded.
                            if (item.getOverlay() != null && (item.getOverlay().getDecorationFlags() & 8) == 8
                                    && item.getOverlay().getBackgroundPosition() != null) {
                                item.getOverlay().setBackgroundImage(environment.loadBitmap(item.getOverlay().getBackgroundPosition()));
                            }
                            // The cursor ends at the line's right edge, so the next inline node
                            // can continue on the same line.
                            currentBlock.cursorX = (int) (lineX + lineResult[0]);
                            text = text.substring(lineLength);
                            textOffset += lineLength;
                            charOffset = textOffset;
                            // While float-mode text fills an enabled region, the region's bottom
                            // follows the latest baseline.
                            if (paint.getFloatMode() != 1 && marginState != null && marginState.isEnabled()) {
                                marginState.bottom = lineY;
                            }
                        }
                        lineIndex++;
                    }
                    // After the node, text with a float mode other than 1 returns the cursor
                    // beside the region and lineY to the region top, so the next normal text flows
                    // alongside. An enabled region also grows by a quarter of the font height.
                    if (marginState != null && !marginState.isEnabled() && paint.getFloatMode() != 1) {
                        marginState.pendingTop = ReaderLayout.topMargin;
                        marginState.pendingBottom = lineY;
                        if (paint.getFloatMode() == 2) {
                            currentBlock.cursorX = marginState.right + 1;
                            lineY = marginState.top;
                        } else if (paint.getFloatMode() == 3) {
                            currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin() + 1.0F);
                            lineY = marginState.top;
                        }
                        marginState.setLevel(paragraphIndex);
                    } else if (marginState != null && marginState.isEnabled() && paint.getFloatMode() != 1) {
                        if (paint.getFloatMode() == 2) {
                            currentBlock.cursorX = marginState.right + 1;
                            lineY = marginState.top;
                            marginState.setInline(true);
                        } else if (paint.getFloatMode() == 3) {
                            currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin() + 1.0F);
                            lineY = marginState.top;
                            marginState.setInline(true);
                        }
                        marginState.bottom = (int) (marginState.bottom + fontHeight / 4.0F);
                        marginState.setLevel(paragraphIndex);
                    }
                    // Once lineY is past the region bottom, the region no longer affects layout
                    // and is cleared.
                    if (marginState != null && marginState.isEnabled() && lineY > marginState.bottom) {
                        marginState.reset();
                    }
                    if (marker != null) {
                        currentBlock.cursorX = ReaderLayout.horizontalMargin;
                    }
                    // After a drop cap, the region stays visible with the bold flag set and lineY
                    // returns to the region top, so the next node's first line is placed beside
                    // the drop cap.
                    if (paint.isDropCap()) {
                        marginState.reset();
                        marginState.setVisible(true);
                        currentBlock.cursorX = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                        lineY = marginState.top;
                        marginState.setInline(true);
                        marginState.setLevel(paragraphIndex);
                        marginState.setBold(true);
                    }
                }
            }
        } else if (!nodeName.equalsIgnoreCase("img") && !nodeName.equalsIgnoreCase("image")) {
            // A rule adds 15 pixels; an HR item is added only while buildingPage is set.
            if (nodeName.equalsIgnoreCase("hr")) {
                heightTotal += 15;
                lineY += 15;
                if (buildingPage) {
                    Paint paint = CssStyle.createPaint(textBlock.lines);
                    PageItem item = new PageItem();
                    item.offsetX = ReaderLayout.horizontalMargin;
                    item.offsetY = lineY;
                    item.setType(PageItem.ItemType.HR.value);
                    item.bounds.left = item.offsetX;
                    item.bounds.right = ReaderLayout.screenWidth - ReaderLayout.horizontalMargin;
                    item.bounds.top = lineY;
                    item.bounds.bottom = lineY;
                    item.setPaint(paint);
                    item.setTextColor(paint.getColor());
                    if (pageElements != null) {
                        pageElements.add(item);
                    }
                }
            } else if (nodeName.equalsIgnoreCase("br")) {
                // A very large cursor lies past the right limit, so the next text cannot continue
                // this line and starts a new one.
                currentBlock.cursorX = 100000;
            }
        } else {
            Node imageNode = textBlock.node;
            // The drawn size of a large image comes from the bitmap bounds and the rules below;
            // the attribute sizes matter only for float mode 1.
            int width = parsePixels(imageNode.attr("width"));
            int height = parsePixels(imageNode.attr("height"));
            String cssClass = imageNode.attr("class");
            String cssStyle = imageNode.attr("style");
            SNEPaint paint = CssStyle.createPaint(textBlock.lines);
            lineY += 15;
            heightTotal += 15;
            String src = imageNode.attr("src");
            if (src.startsWith("../")) {
                src = src.substring(3);
            }
            if (TextUtils.isEmpty(src)) {
                src = imageNode.attr("xlink:href");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are decoded into options.
            options.inJustDecodeBounds = true;
            environment.decodeBitmap(src, options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            // Images of class tpzz, and images whose intrinsic sides are both at most 36 pixels,
            // are laid out inline as text-sized pictures.
            if (!"tpzz".equals(cssClass) && (outWidth > 36 || outHeight > 36)) {
                // A large image met while text flows beside an enabled region starts below that
                // region.
                if (marginState != null && marginState.isVisible() && marginState.isEnabled()) {
                    lineY = marginState.bottom;
                    marginState.reset();
                    lineY += 15;
                }
                // Size rules. An image with a float mode other than 1 uses its intrinsic size
                // times the paint's scales. With a width attribute other than 0 and no snbook-full
                // style, the attribute sizes are shrunk to fit; when an attribute is missing (-1),
                // the intrinsic size is fitted instead but never enlarged by 1.5 or more.
                // Otherwise the image fills the screen width. Example: in a usable area of 1000 by
                // 1385, 800x600 scales by 1.25 to 1000x750, while 400x300 would scale by 2.5 and
                // so stays 400x300.
                if (paint.getFloatMode() != 1) {
                    width = (int) (outWidth * paint.getWidthScale());
                    height = (int) (outHeight * paint.getHeightScale());
                } else if (width != 0 && !"snbook-full".equals(cssStyle)) {
                    if (width >= 0 && height >= 0) {
                        if (width > ReaderLayout.contentWidth
                                || height > ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) {
                            float scale = Math.min((float) ReaderLayout.contentWidth / width,
                                    (float) (ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) / height);
                            height = (int) (scale * height);
                            width = (int) (width * scale);
                        }
                    } else {
                        float scale = Math.min((float) ReaderLayout.contentWidth / outWidth,
                                (float) (ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) / outHeight);
                        if (scale >= 1.5) {
                            scale = 1.0F;
                        }
                        width = (int) (outWidth * scale);
                        height = (int) (scale * outHeight);
                    }
                } else {
                    // Full width: the image is scaled so its width equals the screen width.
                    // Example: 540 pixels on a 1080 screen are doubled.
                    float scale = (float) ReaderLayout.screenWidth / outWidth;
                    width = (int) (outWidth * scale);
                    height = (int) (scale * outHeight);
                }
                // The image fits: it ends at the new lineY, and a float region is opened at its
                // bounds when none is visible.
                if (lineY + height <= ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                    lineY += height;
                    heightTotal += height;
                    // 10000 is past the right limit, so the text that follows starts on a new line
                    // below the image.
                    currentBlock.cursorX = 10000;
                    if (paint.getFloatMode() != 1) {
                        int left;
                        int right;
                        // Float mode 2 puts the region at the left margin and mode 3 at the right;
                        // the region extends 7 pixels past the image on the text side.
                        if (paint.getFloatMode() == 2) {
                            left = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                            right = (int) (width + ReaderLayout.horizontalMargin + currentBlock.getLeftMargin()) + 7;
                        } else if (paint.getFloatMode() == 3) {
                            left = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width
                                    - currentBlock.getRightMargin()) - 7;
                            right = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - currentBlock.getRightMargin());
                        } else {
                            right = 0;
                            left = 0;
                        }
                        if (marginState != null && !marginState.isVisible()) {
                            marginState.setVisible(true);
                            marginState.setInline(false);
                            marginState.setBounds(left, lineY - height, right, lineY);
                            marginState.setLevel(paragraphIndex);
                        }
                    }
                } else {
                    // The image does not fit: a new page starts at this node, with the image at
                    // the top below a 15-pixel gap.
                    ChapterPosition position = new ChapterPosition(chapterIndex, paragraphIndex, nodeIndex, 0);
                    if (paint.getFloatMode() != 1) {
                        int left;
                        int right;
                        if (paint.getFloatMode() == 2) {
                            left = (int) (ReaderLayout.horizontalMargin + currentBlock.getLeftMargin());
                            right = (int) (width + ReaderLayout.horizontalMargin + currentBlock.getLeftMargin()) + 7;
                        } else if (paint.getFloatMode() == 3) {
                            left = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width
                                    - currentBlock.getRightMargin()) - 7;
                            right = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - currentBlock.getRightMargin());
                        } else {
                            right = 0;
                            left = 0;
                        }
                        if (marginState != null && !marginState.isVisible()) {
                            marginState.setVisible(true);
                            marginState.setInline(false);
                            marginState.setBounds(left, ReaderLayout.topMargin + 15, right, ReaderLayout.topMargin + height + 15);
                            marginState.setLevel(paragraphIndex);
                        }
                    }
                    lineY = height + ReaderLayout.topMargin + 15;
                    currentPosition = position;
                    if (pageOffsets != null) {
                        int size = pageOffsets.size();
                        if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                            pageOffsets.add(position);
                        }
                    }
                    if (seekPending && seekOffset <= position.position && !callbackRunning) {
                        notifyPageListener(seekOffset == 0L ? 0 : pageOffsets == null ? 0 : pageOffsets.size() - 1);
                    }
                    heightTotal += lineY;
                    currentBlock.cursorX = 0;
                }
            } else {
                // small picture laid out inline with the text
                lineY -= 15;
                // The 15 pixels added for large images are taken back, since an inline picture
                // sits on the text line.
                heightTotal -= 15;
                Node inlineNode = textBlock.node;
                // The inline size comes from the attributes, or from the bitmap width when either
                // attribute is missing or not positive.
                int inlineWidth = parsePixels(inlineNode.attr("width"));
                int inlineHeight = parsePixels(inlineNode.attr("height"));
                SNEPaint inlinePaint = CssStyle.createPaint(textBlock.lines);
                if (inlineWidth <= 0 || inlineHeight <= 0) {
                    BitmapFactory.Options inlineOptions = new BitmapFactory.Options();
                    inlineOptions.inJustDecodeBounds = true;
                    environment.decodeBitmap(src, inlineOptions);
                    inlineWidth = inlineOptions.outWidth;
                    int inlineOutHeight = inlineOptions.outHeight;
                }
                Paint.FontMetrics fontMetrics = inlinePaint.getFontMetrics();
                float lineHeight = (fontMetrics.bottom - fontMetrics.top) * inlinePaint.lineHeightScale * ReaderLayout.lineSpacingScale;
                // When the line height exceeds 24 pixels, the picture width becomes three quarters
                // of the font height. Example: a font height of 40 gives 30.
                if (lineHeight > 24.0F) {
                    inlineWidth = (int) (fontMetrics.bottom - fontMetrics.top) * 3 / 4;
                }
                // offsetX is 1 exactly when the cursor sits on the horizontal margin, which marks
                // the start of a line.
                int offsetX = currentBlock.cursorX - ReaderLayout.horizontalMargin + 1;
                boolean addedLine = false;
                boolean lineStart = false;
                if (offsetX == 1) {
                    lineStart = true;
                }
                // As the block's first node, the picture begins a line: at the page top the
                // baseline moves down by the top metric, and elsewhere by one line height. The
                // text indent and left margin are added to its x.
                if (textBlock.equals(currentBlock.textBlocks.get(0))) {
                    if (lineY == ReaderLayout.topMargin && lineStart) {
                        lineY = (int) (lineY + -fontMetrics.top);
                    } else {
                        lineY = (int) (lineY + lineHeight);
                        addedLine = true;
                    }
                    offsetX = (int) (offsetX + (inlinePaint.getTextIndent() + currentBlock.getLeftMargin()));
                }
                if (lineY == ReaderLayout.topMargin && lineStart) {
                    float currentY = lineY;
                    lineY = (int) (-fontMetrics.top + currentY);
                }
                boolean pageFull;
                // No room is left on the line: the picture wraps, and the page is full if the new
                // baseline passes the bottom while the picture opened the line.
                if ((float) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - currentBlock.cursorX) < inlineWidth) {
                    currentBlock.cursorX = 100000;
                    offsetX = 0;
                    lineY = (int) (lineY + lineHeight);
                    pageFull = lineY > ReaderLayout.screenHeight - ReaderLayout.topMargin && lineStart;
                } else {
                    pageFull = (addedLine ? lineY : lineY + lineHeight) > ReaderLayout.screenHeight - ReaderLayout.topMargin
                            && lineStart;
                }
                if (!pageFull) {
                    currentBlock.cursorX = ReaderLayout.horizontalMargin + offsetX + inlineWidth;
                }
                // Page full: a new page starts at this node, and the cursor is placed after the
                // picture on the first line of that page.
                if (pageFull) {
                    lineY = ReaderLayout.topMargin;
                    ChapterPosition position = new ChapterPosition(chapterIndex, paragraphIndex, nodeIndex, 0);
                    pageEndOffset = position.position;
                    currentPosition = position;
                    if (pageOffsets != null) {
                        int size = pageOffsets.size();
                        if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                            pageOffsets.add(position);
                        }
                    }
                    lineY = (int) (ReaderLayout.topMargin - inlinePaint.getFontMetrics().top);
                    currentBlock.cursorX = inlineWidth + (offsetX + ReaderLayout.horizontalMargin);
                    if (seekPending && seekOffset <= position.position && !callbackRunning) {
                        notifyPageListener(seekOffset == 0L ? 0 : pageOffsets == null ? 0 : pageOffsets.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Converts a px length to device pixels with ReaderLayout.density. A value ending in full
     * gives 0, and anything else, including empty, null, unitless or percent values, gives -1.
     * Example: 12px at density 2 gives 24. A non-integer number before px makes Integer.parseInt
     * throw.
     */
    private static int parsePixels(String value) {
        int full = 0;
        if (!TextUtils.isEmpty(value)) {
            if (value.endsWith("px")) {
                return (int) (Integer.parseInt(value.substring(0, value.length() - 2)) * ReaderLayout.density);
            }
            if (value.endsWith("full")) {
                return full;
            }
        }
        return -1;
    }

    /**
     * Width of text on a single line of content width minus both margins, measured with breakLine.
     * Returns 0 when no character fits; only the first line is counted, so a marker longer than
     * one line is cut.
     */
    private int measureLineWidth(SNEPaint paint, float charWidth, String text, boolean collectChars) {
        ArrayList<CharBox> chars = new ArrayList<>();
        float[] result = breakLine(text, paint, charWidth, ReaderLayout.contentWidth - ReaderLayout.horizontalMargin * 2, 0,
                chars, collectChars, paragraphIndex, nodeIndex);
        return result != null ? (int) result[0] : 0;
    }

    /**
     * Builds the item for one laid-out line. A span style chain becomes its overlay, link data
     * decides its kind, and its vertical bounds come from the baseline and the paint's vertical
     * alignment. Left and right are set from block.cursorX here, and the callers replace them
     * after alignLine.
     */
    private PageItem createTextItem(TextBlock textBlock, SNEPaint paint, float lineHeight, float lineWidth, float ascent,
            int baseline, Block block) {
        PageItem item = new PageItem();
        item.setType(PageItem.ItemType.EPUB.value);
        SNEBorder border = new SNEBorder();
        if (textBlock.lines.contains("span")) {
            List<String> spanStyles = new ArrayList<>();
            // Styles from the first span entry to the end of the chain are applied, in order, to
            // one border.
            for (int index = textBlock.lines.indexOf("span"); index < textBlock.lines.size(); index++) {
                spanStyles.add(textBlock.lines.get(index));
            }
            for (String style : spanStyles) {
                border = CssStyle.applyStyle(style, border);
            }
            item.setOverlay(border);
        }
        if (!TextUtils.isEmpty(textBlock.title)) {
            item.setType(PageItem.ItemType.HREF.value);
            String href = textBlock.title;
            String anchorId = textBlock.anchorId;
            String reverseKey = "";
            String noteKey = "";
            String linkClass = textBlock.linkClass;
            // The link classes snbook-outside, snbook-skip and snbook-contents map to depths 3, 4
            // and 5; snbook-skip also keeps its anchor id.
            if ("snbook-outside".equals(linkClass)) {
                item.setDepth(3);
            } else if ("snbook-skip".equals(linkClass)) {
                item.setDepth(4);
                item.setAnchor(anchorId);
            } else if ("snbook-contents".equals(linkClass)) {
                item.setDepth(5);
            } else {
                // Other links are looked up in noteMap under both key forms. The buildNoteKey form
                // marks a note reference (depth 1, with the note text as source), and the plain
                // id-and-href form marks depth 2. Example: id r1 with href notes.html#n1 looks up
                // n1 and notes.html#r1, then r1 and notes.html#n1.
                if (!TextUtils.isEmpty(href) && !TextUtils.isEmpty(anchorId)) {
                    reverseKey = anchorId + " and " + href;
                    noteKey = buildNoteKey(anchorId, href);
                }
                if (noteMap.containsKey(noteKey)) {
                    item.setAnchor(noteKey);
                    item.setSource(noteMap.get(noteKey));
                    item.setDepth(1);
                } else if (noteMap.containsKey(reverseKey)) {
                    item.setDepth(2);
                }
                // An href made only of a fragment is made absolute to this chapter by prefixing
                // chapterId.
                href = href != null && href.startsWith("#") ? chapterId + href : href;
            }
            item.setTag(href);
        }
        item.setPaint(paint);
        item.setHighlight(paint.getTextStyle());
        item.setTextColor(paint.getColor());
        item.offsetY = baseline;
        // Vertical align 2: the bottom is set from the baseline before offsetY is raised by half
        // the ascent. Example: baseline 500, ascent -30 and font height 40 give top 455, bottom
        // 510 and offsetY 485.
        if (paint.getVerticalAlign() == 2) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            item.bounds.top = (int) (baseline + ascent / 2.0F - 3.0F * fontHeight / 4.0F);
            item.bounds.bottom = (int) (fontHeight / 4.0F + item.offsetY);
            item.offsetY = (int) ascent / 2 + baseline;
        } else if (paint.isDropCap()) {
            item.bounds.top = (int) (baseline + paint.getFontMetrics().ascent - paint.getPaddingTop() - paint.getMarginTop());
            item.bounds.bottom = (int) (item.offsetY + paint.getFontMetrics().descent + paint.getPaddingBottom()
                    + paint.getMarginBottom());
        } else {
            // The default box spans one line height above the baseline.
            item.bounds.top = (int) (baseline - lineHeight);
            item.bounds.bottom = item.offsetY;
        }
        item.bounds.left = block.cursorX;
        item.bounds.right = (int) (block.cursorX + lineWidth);
        return item;
    }

    /**
     * Builds the reverse key for a link: the href's fragment, then and, then the href's file part
     * joined to id with #. Example: id n1 with href notes.html#r1 gives r1 and notes.html#n1.
     * Returns null when id or href is empty, or when href has no #.
     */
    private static String buildNoteKey(String id, String href) {
        String key;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(href) && href.contains("#")) {
            int hashIndex = href.indexOf("#");
            String file = href.substring(0, hashIndex);
            key = href.substring(hashIndex + 1) + " and " + file + "#" + id;
        } else {
            key = null;
        }
        return key;
    }

    /**
     * Measures characters from the start of text until the line is full. Returns width, character
     * count and a justify flag (1 or -1), or null when the text is empty or maxWidth divided by
     * charWidth truncates to 0. Each character advances by its measured width plus 0.5. The line
     * stops before a non-space character when LineBreakUtil asks for a break, when the next
     * advance would pass maxWidth, or when the character is a newline; spaces never stop it.
     * Example: advances of 20 (19.5 measured) with maxWidth 100 stop at index 5 with width 100.
     */
    private static float[] breakLine(String text, Paint paint, float charWidth, float maxWidth, int startOffset,
            List<CharBox> chars, boolean collectChars, int paragraph, int node) {
        float[] result = new float[3];
        float width = 0.0F;
        int length = text.length();
        if (Math.min((int) (maxWidth / charWidth), length) != 0) {
            int index = 0;
            boolean justify = false;
            boolean hyphenate = false;
            for (; index < length; index++) {
                String character = text.substring(index, index + 1);
                float advance = paint.measureText(character) + 0.5F;
                Boolean[] flags = new Boolean[3];
                LineBreakUtil.checkLineBreak(text, text.toCharArray(), width, (int) maxWidth, index, paint, flags);
                if (flags[0]) {
                    justify = flags[0];
                }
                if (flags[1]) {
                    hyphenate = flags[1];
                }
                if (LineBreakUtil.isNotSpace(character) && (flags[2] || width + advance > maxWidth || text.charAt(index) == '\n')) {
                    // The finished line's average character width is folded into the shared value
                    // by averaging it with the previous value.
                    avgCharWidth = avgCharWidth > 0.0F ? (avgCharWidth + width / index) / 2.0F : width / index;
                    break;
                }
                // With collectChars, each character gets a box covering its x range, tagged with a
                // position encoded from paragraph, node and offset.
                if (collectChars) {
                    CharBox box = new CharBox(text.charAt(index), PositionCodec.encode(paragraph, node, startOffset + index), 1,
                            width, width + advance, 0.0F, 0.0F);
                    box.textSize = paint.getTextSize();
                    chars.add(box);
                }
                width += advance;
            }
            // When LineBreakUtil signalled hyphenation and the line ends after an ASCII letter, a
            // hyphen is added to the width and, when collecting, added as a box marked hyphen.
            if (hyphenate && index > 0 && LineBreakUtil.isAsciiLetter(text.charAt(index - 1))) {
                float hyphenWidth = paint.measureText("-");
                if (collectChars) {
                    CharBox box = new CharBox('-', PositionCodec.encode(paragraph, node, startOffset + index), 1, width,
                            width + hyphenWidth, 0.0F, 0.0F);
                    box.hyphen = true;
                    box.textSize = paint.getTextSize();
                    chars.add(box);
                }
                width += hyphenWidth;
            }
            result[0] = width;
            result[1] = index;
            result[2] = justify ? 1.0F : -1.0F;
            return result;
        }
        return null;
    }

    /**
     * Measures the same way as breakLine, but folds the running average into this parser's
     * pageAvgCharWidth, which the justification step of page building reads, instead of the shared
     * static value.
     */
    private float[] breakPageLine(String text, Paint paint, float charWidth, float maxWidth, int startOffset,
            List<CharBox> chars, boolean collectChars, int paragraph, int node) {
        float[] result = new float[3];
        float width = 0.0F;
        int length = text.length();
        if (Math.min((int) (maxWidth / charWidth), length) != 0) {
            int index = 0;
            boolean justify = false;
            boolean hyphenate = false;
            for (; index < length; index++) {
                String character = text.substring(index, index + 1);
                float advance = paint.measureText(character) + 0.5F;
                Boolean[] flags = new Boolean[3];
                LineBreakUtil.checkLineBreak(text, text.toCharArray(), width, (int) maxWidth, index, paint, flags);
                if (flags[0]) {
                    justify = flags[0];
                }
                if (flags[1]) {
                    hyphenate = flags[1];
                }
                if (LineBreakUtil.isNotSpace(character) && (flags[2] || width + advance > maxWidth || text.charAt(index) == '\n')) {
                    pageAvgCharWidth = pageAvgCharWidth > 0.0F ? (pageAvgCharWidth + width / index) / 2.0F : width / index;
                    break;
                }
                if (collectChars) {
                    CharBox box = new CharBox(text.charAt(index), PositionCodec.encode(paragraph, node, startOffset + index), 1,
                            width, width + advance, 0.0F, 0.0F);
                    box.textSize = paint.getTextSize();
                    chars.add(box);
                }
                width += advance;
            }
            if (hyphenate && index > 0 && LineBreakUtil.isAsciiLetter(text.charAt(index - 1))) {
                float hyphenWidth = paint.measureText("-");
                if (collectChars) {
                    CharBox box = new CharBox('-', PositionCodec.encode(paragraph, node, startOffset + index), 1, width,
                            width + hyphenWidth, 0.0F, 0.0F);
                    box.hyphen = true;
                    box.textSize = paint.getTextSize();
                    chars.add(box);
                }
                width += hyphenWidth;
            }
            result[0] = width;
            result[1] = index;
            result[2] = justify ? 1.0F : -1.0F;
            return result;
        }
        return null;
    }

    /**
     * Returns the x position of a line from its indent and alignment. Alignment 0, and any value
     * other than 1, adds the left margin, or the region width plus margin when a region sits at
     * the left edge (for 0, only with float mode 1). Alignment 1 centres the line inside a region,
     * beside one, on the rest of a shared line, or on the screen. With shiftItems set, earlier
     * items on the same line move left by half the new line's width so the joined line stays
     * centred.
     */
    private int alignLine(int lineX, int textAlign, boolean continuesLine, int lineWidth, SNEPaint paint, PageRegion region,
            int baseline, Block block, boolean shiftItems, float lineHeight, float ascent) {
        switch (textAlign) {
            case 0:
                if (region != null && region.isVisible() && region.left == ReaderLayout.horizontalMargin && paint.getFloatMode() == 1) {
                    lineX += region.width + ReaderLayout.horizontalMargin;
                    break;
                }
                lineX = (int) (lineX + (ReaderLayout.horizontalMargin + block.getLeftMargin()));
                break;
            case 1:
                if (region != null && region.isVisible() && paint.getFloatMode() != 1) {
                    if (continuesLine && pageElements != null && pageElements.size() > 0) {
                        for (int index = pageElements.size() - 1; index >= 0; index--) {
                            PageItem item = pageElements.get(index);
                            if (item.offsetY < baseline) {
                                break;
                            }
                            if (shiftItems) {
                                item.shiftX(-lineWidth / 2);
                            }
                        }
                        // Continuing a centred line inside the region: the new part starts half
                        // its width to the left of the cursor.
                        lineX = block.cursorX - lineWidth / 2;
                        break;
                    }
                    lineX = region.left + region.width / 2 - lineWidth / 2;
                    break;
                }
                if (region != null && region.isVisible() && paint.getFloatMode() == 1) {
                    if (region.left == ReaderLayout.horizontalMargin) {
                        // Region at the left: the line is centred in the space between the
                        // region's right edge and the right margin.
                        lineX = (region.right + ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - lineWidth) / 2;
                        break;
                    }
                    if (region.right == ReaderLayout.screenWidth - ReaderLayout.horizontalMargin) {
                        lineX = region.left / 2 - lineWidth / 2;
                    }
                    break;
                }
                // Scanning back from the newest item, an item belongs to this line when its
                // baseline lies between half an ascent above this line and the line itself, or
                // when it is an image whose lower part reaches into this line. The first item that
                // matches neither stops the scan.
                if (continuesLine && pageElements != null && pageElements.size() > 0) {
                    for (int index = pageElements.size() - 1; index >= 0; index--) {
                        PageItem item = pageElements.get(index);
                        if ((item.offsetY > baseline || !(item.offsetY > pageLineY + 0.5F * ascent - 1.0F)) && (item.offsetY > baseline
                                || item.getType() != PageItem.ItemType.IMG.value
                                || !(item.offsetY + item.getHeight() - paint.getFontMetrics().descent * 3.0F / 4.0F - 5.0F > baseline - lineHeight))) {
                            break;
                        }
                        if (shiftItems) {
                            item.shiftX(-lineWidth / 2);
                        }
                    }
                    int usedWidth = block.cursorX * 2 - ReaderLayout.screenWidth;
                    lineX = (ReaderLayout.screenWidth - usedWidth - lineWidth) / 2 + usedWidth;
                    break;
                }
                // The shift binds after the subtraction, so this is half the free width. Example:
                // 1080 - 600 gives 240.
                lineX = ReaderLayout.screenWidth - lineWidth >> 1;
                break;
            default:
                if (region != null && region.isVisible() && region.left == ReaderLayout.horizontalMargin) {
                    lineX += region.width + ReaderLayout.horizontalMargin;
                    break;
                }
                lineX = (int) (lineX + (ReaderLayout.horizontalMargin + block.getLeftMargin()));
                break;
        }
        return lineX;
    }

    /**
     * Blocks while a pass runs, checking every 50 ms whether the last recorded page start has
     * reached target. Returns true as soon as it has, and false when the pass ends first. When no
     * pass is running at the time of the call, it returns false at once without checking.
     */
    public final boolean waitForPosition(ChapterPosition target) {
        long position = target.position;
        boolean found;
        while (isParsing) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (pageOffsets != null && pageOffsets.size() > 0 && position <= pageOffsets.get(pageOffsets.size() - 1).position) {
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * Blocks like waitForPosition, but waits for the key chapterId#anchor to appear in anchorMap.
     * Returns false at once when no pass is running.
     */
    public final boolean waitForAnchor(ChapterPosition target) {
        String anchor = target.anchor;
        boolean found;
        while (isParsing) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (anchorMap.get(chapterId + "#" + anchor) != null) {
                found = true;
                return found;
            }
        }
        found = false;
        return found;
    }

    /**
     * Sets nearestIndex to the page before the first page that starts at or after target, clamped
     * to 0; pages of earlier chapters count as before it. If every page starts before target,
     * nearestIndex keeps its old value. Example: starts 0, 100 and 200 give 1 for target 150 and 0
     * for target 100.
     */
    public final void findNearestIndex(ChapterPosition target) {
        int size = pageOffsets == null ? 0 : pageOffsets.size();
        int index = 0;
        while (index < size) {
            ChapterPosition page = pageOffsets.get(index);
            if (page.chapterIndex < target.chapterIndex
                    || page.chapterIndex == target.chapterIndex && page.position < target.position) {
                index++;
                continue;
            }
            nearestIndex = index - 1;
            if (nearestIndex < 0) {
                nearestIndex = 0;
            }
            break;
        }
    }

    /**
     * Rebuilds the items of page pageIndex by laying out from its recorded start until the page is
     * full, a forced break occurs or the chapter ends. An index past the end shows the last page.
     * The previous page's items, borders, character boxes and opened box ids are discarded first.
     * Returns null while no page starts exist; otherwise it returns the shared pageElements list,
     * which the next call clears.
     */
    public final List<PageItem> getPageElements(int pageIndex) {
        if (pageOffsets != null && pageOffsets.size() != 0) {
            ChapterPosition pageStart;
            if (pageIndex >= pageOffsets.size()) {
                pageStart = pageOffsets.get(pageOffsets.size() - 1);
            } else {
                pageStart = pageOffsets.get(pageIndex);
            }
            pageStartOffset = pageStart.position;
            startOffset = pageStartOffset;
            boolean marginAdded;
            // A page listed in pageIndexes was opened by a page-break rule, so its first block
            // begins fresh and gets its top margin.
            if (pageIndexes != null && pageIndexes.contains(pageIndex)) {
                SuningLog.d("SNEChapterParser Margin has added in pre page");
                marginAdded = true;
            } else {
                marginAdded = false;
            }
            buildingPage = true;
            pageLineY = ReaderLayout.topMargin;
            List<PageItem> oldElements = pageElements;
            List<SNEBorder> oldBorders = floatingItems;
            for (PageItem item : oldElements) {
                Bitmap bitmap = item.getImage();
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Border images of the previous page are released before the list is cleared.
            for (SNEBorder border : oldBorders) {
                border.releaseImage();
            }
            if (pageElements != null) {
                pageElements.clear();
            }
            if (floatingItems != null) {
                floatingItems.clear();
            }
            if (charPositions != null) {
                charPositions.clear();
            }
            if (drawnIds != null) {
                drawnIds.clear();
            }
            pageFinished = false;
            // Resume point: the block, the node within it and the character within the node, all
            // taken from the page start.
            int startBlock = (int) (pageStart.position / 10000000000L);
            int startNode = PositionCodec.getSection(pageStart.position);
            int startChar = PositionCodec.getOffset(pageStart.position);
            int blockCount;
            if (blocks == null) {
                blockCount = 0;
            } else {
                blockCount = blocks.size();
            }
            // Blocks are visited from the start block onward; once pageFinished is set, the
            // remaining iterations do nothing.
            for (int blockIdx = startBlock; blockIdx < blockCount; blockIdx++) {
                if (!pageFinished) {
                    pageBlock = blocks.get(blockIdx);
                    if (blockIdx < blockCount - 1) {
                        nextBlock = blocks.get(blockIdx + 1);
                    } else {
                        nextBlock = null;
                    }
                    blockIndex = blockIdx;
                    int nodeIdx = 0;
                    SNEPaint paint = CssStyle.createPaint(trimToParagraph(pageBlock.textBlocks.get(0).lines));
                    pageBlock.setStartPaint(paint);
                    // A break-before rule below the top ends the page here, leaving the block for
                    // the next page.
                    if (paint.isPageBreakBefore()) {
                        if (pageLineY != ReaderLayout.topMargin) {
                            recordPage(false, chapterIndex, blockIndex, true);
                            pageLineY = ReaderLayout.topMargin;
                            break;
                        }
                        SuningLog.d("已经在当前页首行，忽略段前分页");
                    }
                    // A block with a background that starts at the page top adds a full-screen
                    // background border behind the page. The border gets an image when its style
                    // has a background position.
                    if (pageBlock.hasBackground() && pageLineY == ReaderLayout.topMargin) {
                        SNEBorder background = CssStyle.applyStyle(pageBlock.getStyleClass(), new SNEBorder());
                        background.resetTop();
                        background.setLeft(0.0F);
                        background.resetInsets();
                        background.setRight(ReaderLayout.screenWidth);
                        if (TextUtils.isEmpty(background.getBackgroundPosition())) {
                            background.setBottomClamped(ReaderLayout.screenHeight);
                        } else {
                            background.setBottom(ReaderLayout.screenHeight);
                            background.setBackgroundImage(environment.loadBitmap(background.getBackgroundPosition()));
                        }
                        floatingItems.add(background);
                    }
                    // Read before applyMargins adds the border margins, for use in the box top
                    // below.
                    float marginTop = paint.getMarginTop();
                    if (pageBlock.hasBox() && pageBlock.getBorders().size() == 0) {
                        buildTextStyles(pageBlock);
                    }
                    if (pageBlock.hasBox()) {
                        paint = applyMargins(paint, pageBlock);
                    }
                    pageBlock.setPaint(paint);
                    pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                    if (blockIdx == startBlock) {
                        nodeIdx = startNode;
                    }
                    // Top spacing is added for the chapter's first block at offset 0, for the
                    // first block of a page opened by a break rule, and for every later block; a
                    // block resumed from the previous page does not repeat it.
                    if (blockIdx == startBlock && blockIdx == 0 && startNode == 0 && startChar == 0
                            || blockIdx == startBlock && marginAdded || blockIdx != startBlock) {
                        pageLineY = (int) (pageLineY + (paint.getMarginTop() + pageBlock.getTopMargin()));
                    }
                    if (pageBlock.hasBox()) {
                        Block block = pageBlock;
                        int lineTop = pageLineY;
                        float top = paint.getFontMetrics().top;
                        float lineHeight = (paint.getFontMetrics().bottom - paint.getFontMetrics().top) * paint.lineHeightScale
                                * ReaderLayout.lineSpacingScale;
                        // boxTop is pageLineY minus the block's top margin and minus the border
                        // margins that applyMargins added.
                        int boxTop = (int) (marginTop + (int) (lineTop - (block.getTopMargin() + paint.getMarginTop())));
                        float paddingTopSum = 0.0F;
                        float paddingLeftSum = 0.0F;
                        float paddingRightSum = 0.0F;
                        float marginLeftSum = 0.0F;
                        float marginRightSum = 0.0F;
                        float marginTopSum = 0.0F;
                        for (SNEBorder border : block.getBorders()) {
                            marginTopSum += border.getMarginTop();
                            marginLeftSum += border.getMarginLeft();
                            marginRightSum += border.getMarginRight();
                            // On a page that already has items, only boxes opening in this block
                            // (quality 1 or 8) are added, once per render mode, with their top one
                            // line height plus the top metric below boxTop, plus the accumulated
                            // margins and paddings. On an empty page every box of the block is
                            // added at boxTop, so boxes continued from the previous page reappear
                            // at the top.
                            if (pageElements != null && pageElements.size() != 0) {
                                if (border.getQuality() == 1 || border.getQuality() == 8) {
                                    if (drawnIds.contains(border.getRenderMode())) {
                                        continue;
                                    }
                                    drawnIds.add(Integer.valueOf(border.getRenderMode()));
                                    border.setTop(boxTop + lineHeight + top + marginTopSum + paddingTopSum);
                                    border.setLeft(ReaderLayout.horizontalMargin + marginLeftSum + paddingLeftSum);
                                    border.setRight(ReaderLayout.contentWidth + ReaderLayout.horizontalMargin - marginRightSum - paddingRightSum);
                                    floatingItems.add(border);
                                }
                            } else {
                                border.setTop(boxTop);
                                border.setLeft(ReaderLayout.horizontalMargin + marginLeftSum + paddingLeftSum);
                                border.setRight(ReaderLayout.contentWidth + ReaderLayout.horizontalMargin - marginRightSum - paddingRightSum);
                                floatingItems.add(border);
                            }
                            paddingTopSum += border.getPaddingTop();
                            paddingLeftSum += border.getPaddingLeft();
                            paddingRightSum = border.getPaddingRight() + paddingRightSum;
                        }
                    }
                    int elementCountBefore;
                    if (pageElements == null) {
                        elementCountBefore = 0;
                    } else {
                        elementCountBefore = pageElements.size();
                    }
                    // Nodes are laid out from the start node in the first block and from 0 in
                    // later blocks; only the page's first node resumes at startChar.
                    while (nodeIdx < pageBlock.textBlocks.size()) {
                        pageNodeIndex = nodeIdx;
                        if (!pageFinished) {
                            TextBlock textBlock = pageBlock.textBlocks.get(nodeIdx);
                            textBlock.index = nodeIdx;
                            if (blockIdx == startBlock && nodeIdx == startNode) {
                                layoutTextNodeOnPage(textBlock, startChar, buildingPage);
                            } else {
                                layoutTextNodeOnPage(textBlock, 0, buildingPage);
                            }
                            nodeIdx++;
                            continue;
                        }
                        // Reached when a node finished the page while more nodes remain. Every box
                        // of the block ends 20 pixels below pageLineY, and a box is disabled when
                        // the block added no items and the box is shorter than one font height.
                        if (pageBlock.hasBox()) {
                            for (SNEBorder border : pageBlock.getBorders()) {
                                for (SNEBorder floating : floatingItems) {
                                    if (border.getRenderMode() == floating.getRenderMode()) {
                                        floating.setBottom(pageLineY + 20);
                                        if ((floating.getDecorationFlags() & 8) == 8 && floating.getBackgroundPosition() != null) {
                                            floating.setBackgroundImage(environment.loadBitmap(floating.getBackgroundPosition()));
                                        }
                                        floating.setEnabled(true);
                                        if (elementCountBefore == pageElements.size() && floating.getBottom() - floating.getTop()
                                                < paint.getFontMetrics().bottom - paint.getFontMetrics().top) {
                                            floating.setEnabled(false);
                                        }
                                        border = floating;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // A break-after rule closes the block's boxes from innermost to outermost,
                    // each ending lower by the padding and margins of the boxes inside it, and
                    // then ends the page at the next paragraph.
                    if (paint.isPageBreakAfter()) {
                        if (pageBlock.hasBox()) {
                            List<SNEBorder> borders = pageBlock.getBorders();
                            float paddingBottomSum = 0.0F;
                            float marginBottomSum = 0.0F;
                            for (int index = borders.size() - 1; index >= 0; index--) {
                                SNEBorder border = borders.get(index);
                                for (SNEBorder floating : floatingItems) {
                                    if (border.getRenderMode() == floating.getRenderMode()) {
                                        paddingBottomSum += border.getPaddingBottom();
                                        floating.setBottom(pageLineY + 20 + paddingBottomSum + marginBottomSum);
                                        if ((floating.getDecorationFlags() & 8) == 8 && floating.getBackgroundPosition() != null) {
                                            floating.setBackgroundImage(environment.loadBitmap(floating.getBackgroundPosition()));
                                        }
                                        marginBottomSum = floating.getMarginBottom() + marginBottomSum;
                                        floating.setEnabled(true);
                                        if (elementCountBefore == pageElements.size() && floating.getBottom() - floating.getTop()
                                                < paint.getFontMetrics().bottom - paint.getFontMetrics().top) {
                                            floating.setEnabled(false);
                                        }
                                        border = floating;
                                    }
                                }
                            }
                        }
                        recordPage(true, chapterIndex, blockIndex, true);
                        pageLineY = ReaderLayout.topMargin;
                        break;
                    }
                    if (pageBlock.hasBox()) {
                        List<SNEBorder> borders = pageBlock.getBorders();
                        float paddingBottomSum = 0.0F;
                        float marginBottomSum = 0.0F;
                        for (int index = borders.size() - 1; index >= 0; index--) {
                            SNEBorder border = borders.get(index);
                            // When the page filled inside this block, its boxes run down to the
                            // bottom of the text area.
                            if (pageFinished) {
                                for (SNEBorder floating : floatingItems) {
                                    if (border.getRenderMode() == floating.getRenderMode()) {
                                        paddingBottomSum += floating.getPaddingBottom();
                                        floating.setBottom(ReaderLayout.screenHeight - ReaderLayout.topMargin);
                                        if ((floating.getDecorationFlags() & 8) == 8 && floating.getBackgroundPosition() != null) {
                                            floating.setBackgroundImage(environment.loadBitmap(floating.getBackgroundPosition()));
                                        }
                                        marginBottomSum = floating.getMarginBottom() + marginBottomSum;
                                        floating.setEnabled(true);
                                        if (elementCountBefore == pageElements.size() && floating.getBottom() - floating.getTop()
                                                < paint.getFontMetrics().bottom - paint.getFontMetrics().top) {
                                            floating.setEnabled(false);
                                        }
                                        border = floating;
                                    }
                                }
                            } else {
                                for (SNEBorder floating : floatingItems) {
                                    if (border.getRenderMode() == floating.getRenderMode()
                                            && (border.getQuality() == 4 || border.getQuality() == 8)) {
                                        // Otherwise only boxes that end in this block (quality 4
                                        // or 8) are closed, and only when the next block has no
                                        // border with the same render mode.
                                        int groupId = border.getRenderMode();
                                        // the box only closes here when the next block does not continue it
                                        boolean endsHere = true;
                                        if (nextBlock != null) {
                                            for (SNEBorder next : nextBlock.getBorders()) {
                                                if (next.getRenderMode() == groupId) {
                                                    endsHere = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!endsHere) {
                                            continue;
                                        }
                                        paddingBottomSum += floating.getPaddingBottom();
                                        floating.setBottom(pageLineY + 20 + paddingBottomSum + marginBottomSum);
                                        if ((floating.getDecorationFlags() & 8) == 8 && floating.getBackgroundPosition() != null) {
                                            floating.setBackgroundImage(environment.loadBitmap(floating.getBackgroundPosition()));
                                        }
                                        marginBottomSum += floating.getMarginBottom();
                                        floating.setEnabled(true);
                                        if (elementCountBefore == pageElements.size() && floating.getBottom() - floating.getTop()
                                                < paint.getFontMetrics().bottom - paint.getFontMetrics().top) {
                                            floating.setEnabled(false);
                                        }
                                        border = floating;
                                    }
                                }
                            }
                        }
                    }
                    // The block's bottom spacing is added after its nodes.
                    pageLineY = (int) (pageLineY + (paint.getMarginBottom() + pageBlock.getBottomMargin()));
                }
            }
            // The chapter ended before the page filled, so the end is the last node and character
            // laid out.
            if (!pageFinished) {
                pageEndOffset = PositionCodec.encode(blockIndex, pageNodeIndex, pageCharOffset);
            }
            buildingPage = false;
            return pageElements;
        }
        return null;
    }

    protected final List<SNEBorder> getFloatingItems() {
        return floatingItems;
    }

    /**
     * Hit-tests the items of the last built page and returns the first whose bounds contain the
     * point, in the order the items were added. Returns null when no item matches or no page
     * starts exist.
     */
    public final PageItem findElementAt(int x, int y) {
        if (pageOffsets != null) {
            for (PageItem item : pageElements) {
                if (item.bounds.contains(x, y)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    public final long getPageStart() {
        return pageStartOffset;
    }

    public final long getPageEnd() {
        return pageEndOffset;
    }

    /**
     * Returns the page whose start is at or before offset and whose next start is after it, or the
     * last page. Returns 0 when the list is empty or offset precedes the first start. Example:
     * starts 0, 100 and 200 give page 1 for offset 150 and page 2 for 250.
     */
    public final int pageIndexForOffset(long offset) {
        int result = 0;
        int size = pageOffsets == null ? 0 : pageOffsets.size();
        for (int index = 0; index < size; index++) {
            if (pageOffsets.get(index).position <= offset
                    && (index + 1 == pageOffsets.size() || pageOffsets.get(index + 1).position > offset)) {
                result = index;
                break;
            }
        }
        return result;
    }

    /**
     * Clears pagination results before a new pass, leaving parserState at 1 until the caller sets
     * the target state. The chapter start is put back as the first page start; recordPage and the
     * layout methods append only to a non-empty list, so this seed is what lets later starts be
     * recorded. fontSize is re-read here, but the font family is not.
     */
    private void resetState() {
        parserState = 1;
        lineY = ReaderLayout.topMargin;
        pageLineY = ReaderLayout.topMargin;
        pageCount = 0;
        if (pageOffsets != null) {
            pageOffsets.clear();
        }
        if (pageIndexes != null) {
            pageIndexes.clear();
        }
        currentPosition = new ChapterPosition(chapterIndex, 0, 0, 0);
        pageOffsets.add(currentPosition);
        if (pageElements != null) {
            pageElements.clear();
        }
        if (marginState != null) {
            marginState.reset();
        }
        if (secondMarginState != null) {
            secondMarginState.reset();
        }
        if (floatingItems != null) {
            floatingItems.clear();
        }
        if (drawnIds != null) {
            drawnIds.clear();
        }
        if (charPositions != null) {
            charPositions.clear();
        }
        fontSize = SNApplication.getReaderSettings().getFontSize();
    }

    /**
     * Drops everything a chapter parse produced, including the blocks, so the next parseHtml
     * rebuilds them. avgCharWidth is static, so zeroing it affects every parser, and the CssStyle
     * styles are cleared through a static call.
     */
    public final void clearAll() {
        avgCharWidth = 0.0F;
        pageAvgCharWidth = 0.0F;
        parserState = 0;
        if (blocks != null) {
            blocks.clear();
        }
        if (pageOffsets != null) {
            pageOffsets.clear();
        }
        if (pageIndexes != null) {
            pageIndexes.clear();
        }
        if (pageElements != null) {
            pageElements.clear();
        }
        if (marginState != null) {
            marginState.reset();
        }
        if (secondMarginState != null) {
            secondMarginState.reset();
        }
        if (floatingItems != null) {
            floatingItems.clear();
        }
        if (drawnIds != null) {
            drawnIds.clear();
        }
        if (charPositions != null) {
            charPositions.clear();
        }
        if (anchorMap != null) {
            anchorMap.clear();
        }
        CssStyle.clearStyles();
    }

    private synchronized float computeCharsPerPage(int chars, int segments) {
        int divisor = segments <= 0 ? 1 : segments;
        int lineWidth = ReaderLayout.contentWidth - ReaderLayout.horizontalMargin;
        float charsPerSegment = (float) chars / divisor;
        float usableWidth = lineWidth - (lineWidth * 0.5F + ReaderLayout.horizontalMargin) / charsPerSegment;
        SNEPaint paint = new SNEPaint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = (fontMetrics.bottom - fontMetrics.top) * paint.lineHeightScale;
        float lineHeight = ReaderLayout.lineSpacingScale * fontHeight;
        float averageWidth = avgCharWidth;
        return Math.min(usableWidth / (avgCharWidth == 0.0F ? paint.measureText("好") : averageWidth), charsPerSegment * 1.2F)
                * (int) ((ReaderLayout.contentHeight - ReaderLayout.topMargin) / lineHeight);
    }

    /**
     * Page-building version of image layout. A large image is sized with the same rules as in
     * pagination, moved to the next page when it overflows a page that already has items, and
     * otherwise placed and, in draw mode, added as an image or cover item. Small and tpzz images
     * go inline with the text. textOffset becomes part of the page end only when the image ends
     * the page.
     */
    private void layoutImageNode(TextBlock textBlock, int textOffset, boolean draw) {
        Node node = textBlock.node;
        int width = parsePixels(node.attr("width"));
        int height = parsePixels(node.attr("height"));
        String cssClass = node.attr("class");
        String cssStyle = node.attr("style");
        SNEPaint paint = CssStyle.createPaint(textBlock.lines);
        pageLineY += 15;
        String src = node.attr("src");
        if (src.startsWith("../")) {
            src = src.substring(3);
        }
        if (TextUtils.isEmpty(src)) {
            src = node.attr("xlink:href");
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap decoded = environment.decodeBitmap(src, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // The same inline threshold as in pagination: class tpzz, or both intrinsic sides at most
        // 36 pixels.
        if (!"tpzz".equals(cssClass) && (outWidth > 36 || outHeight > 36)) {
            if (secondMarginState.isVisible() && secondMarginState.isEnabled()) {
                pageLineY = secondMarginState.bottom;
                secondMarginState.reset();
                pageLineY += 15;
            }
            boolean fullWidth;
            // fullWidth is set only in the screen-width branch; it later decides the x position,
            // the overflow exception and the height clamp.
            if (paint.getFloatMode() != 1) {
                width = (int) (outWidth * paint.getWidthScale());
                height = (int) (outHeight * paint.getHeightScale());
                fullWidth = false;
            } else if (width != 0 && !"snbook-full".equals(cssStyle)) {
                if (width >= 0 && height >= 0) {
                    if (width <= ReaderLayout.contentWidth
                            && height <= ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) {
                        fullWidth = false;
                    } else {
                        float scale = Math.min((float) ReaderLayout.contentWidth / width,
                                (float) (ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) / height);
                        width = (int) (width * scale);
                        height = (int) (height * scale);
                        fullWidth = false;
                    }
                } else {
                    float scale = Math.min((float) ReaderLayout.contentWidth / outWidth,
                            (float) (ReaderLayout.contentHeight - ReaderLayout.topMargin - 15) / outHeight);
                    if (scale >= 1.5) {
                        scale = 1.0F;
                    }
                    width = (int) (outWidth * scale);
                    bitmap = decoded;
                    fullWidth = false;
                    height = (int) (scale * outHeight);
                }
            } else {
                fullWidth = true;
                float scale = (float) ReaderLayout.screenWidth / outWidth;
                width = (int) (outWidth * scale);
                height = (int) (scale * outHeight);
                bitmap = decoded;
            }
            // An image stays on the page when the page is still empty, or when it is full width at
            // the fresh top, even if it overflows; otherwise an overflowing image moves to the
            // next page.
            if (!pageElements.isEmpty() && pageLineY + height > ReaderLayout.screenHeight - ReaderLayout.topMargin
                    && (pageLineY != ReaderLayout.topMargin + 15 || !fullWidth)) {
                ChapterPosition position = new ChapterPosition(chapterIndex, blockIndex, pageNodeIndex, textOffset);
                if (paint.getFloatMode() != 1) {
                    int left = 0;
                    int right = 0;
                    if (paint.getFloatMode() == 2) {
                        left = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                        right = (int) (ReaderLayout.horizontalMargin + width + pageBlock.getLeftMargin()) + 7;
                    } else if (paint.getFloatMode() == 3) {
                        left = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width - pageBlock.getRightMargin()) - 7;
                        right = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.getRightMargin());
                    }
                    // The float region for the moved image is prepared at the top of the next
                    // page; in draw mode it is left hidden.
                    if (!secondMarginState.isVisible()) {
                        if (draw) {
                            secondMarginState.setVisible(false);
                        } else {
                            secondMarginState.setVisible(true);
                        }
                        secondMarginState.setInline(false);
                        secondMarginState.setBounds(left, ReaderLayout.topMargin + 15, right, ReaderLayout.topMargin + height + 15);
                        secondMarginState.setLevel(blockIndex);
                    }
                }
                // Draw mode ends the page at this node; the measuring mode moves below the image
                // on the new page and records that page's start.
                if (draw) {
                    pageEndOffset = PositionCodec.encode(blockIndex, pageNodeIndex, textOffset);
                    pageLineY = ReaderLayout.topMargin;
                    pageFinished = true;
                } else {
                    pageLineY = ReaderLayout.topMargin + height + 15;
                    if (pageOffsets != null) {
                        int size = pageOffsets.size();
                        if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                            pageOffsets.add(position);
                        }
                    }
                }
                pageBlock.cursorX = 0;
            } else {
                pageLineY += height;
                pageBlock.cursorX = 10000;
                if (paint.getFloatMode() != 1) {
                    int left = 0;
                    int right = 0;
                    if (paint.getFloatMode() == 2) {
                        left = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                        right = (int) (ReaderLayout.horizontalMargin + width + pageBlock.getLeftMargin()) + 7;
                    } else if (paint.getFloatMode() == 3) {
                        left = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width - pageBlock.getRightMargin()) - 7;
                        right = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.getRightMargin());
                    }
                    if (!secondMarginState.isVisible()) {
                        secondMarginState.setVisible(true);
                        secondMarginState.setInline(false);
                        secondMarginState.setBounds(left, pageLineY - height, right, pageLineY);
                        secondMarginState.setLevel(blockIndex);
                    }
                }
                if (draw) {
                    int imageX;
                    // x by alignment: 1 centres, 2 right-aligns, and other values left-align;
                    // full-width images sit at 0 in the non-centred cases.
                    switch (paint.getTextAlignment()) {
                        case 0:
                            if (fullWidth) {
                                imageX = 0;
                                break;
                            }
                            imageX = ReaderLayout.horizontalMargin;
                            break;
                        case 1:
                            imageX = (ReaderLayout.screenWidth - width) / 2;
                            break;
                        case 2:
                            if (fullWidth) {
                                imageX = 0;
                                break;
                            }
                            imageX = ReaderLayout.screenWidth - width - ReaderLayout.horizontalMargin;
                            break;
                        default:
                            if (fullWidth) {
                                imageX = 0;
                                break;
                            }
                            imageX = ReaderLayout.horizontalMargin;
                            break;
                    }
                    if (bitmap == null) {
                        bitmap = environment.loadBitmap(src);
                    }
                    ReaderSettings settings = SNApplication.getReaderSettings();
                    // Example: a brightness of 60 gives an offset of -67 added to red, green and
                    // blue, while alpha is kept. The copy uses RGB_565, which has no alpha
                    // channel, and the source bitmap is recycled.
                    if (bitmap != null && settings.getBrightMode() == 1) {
                        // darken the picture to the current reading brightness
                        float offset = Math.min(settings.getBrightness(), ScreenUtils.getMaxBrightness()) - 127.0F;
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, offset, 0.0F, 1.0F, 0.0F, 0.0F, offset, 0.0F, 0.0F, 1.0F,
                                0.0F, offset, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
                        Bitmap adjusted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(adjusted);
                        Paint filterPaint = new Paint();
                        filterPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
                        canvas.drawBitmap(bitmap, 0.0F, 0.0F, filterPaint);
                        bitmap.recycle();
                        bitmap = adjusted;
                    }
                    PageItem item = new PageItem();
                    item.offsetX = imageX;
                    item.offsetY = pageLineY - height;
                    // The book's cover path, or any cover candidate, becomes a selected cover
                    // item; other images are plain image items.
                    if (!src.equalsIgnoreCase(environment.getCoverPath()) && !environment.getCoverCandidates().contains(src)) {
                        item.setSelected(false);
                        item.setType(PageItem.ItemType.IMG.value);
                    } else {
                        item.setSelected(true);
                        item.setType(PageItem.ItemType.COVER.value);
                    }
                    item.setLink(src);
                    item.bounds.top = pageLineY - height;
                    item.bounds.bottom = pageLineY;
                    if (paint.getFloatMode() != 1) {
                        if (paint.getFloatMode() == 2) {
                            item.bounds.left = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                            item.bounds.right = (int) (ReaderLayout.horizontalMargin + width + pageBlock.getLeftMargin());
                        } else if (paint.getFloatMode() == 3) {
                            item.offsetX = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width - pageBlock.getRightMargin());
                            item.bounds.left = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - width
                                    - pageBlock.getRightMargin());
                            item.bounds.right = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.getRightMargin());
                        }
                    } else {
                        item.bounds.left = imageX;
                        item.bounds.right = imageX + width;
                    }
                    item.setImage(bitmap);
                    item.setWidth(width);
                    // A full-width image that runs past the page gets the content height minus 15.
                    item.setHeight(pageLineY > ReaderLayout.screenHeight - ReaderLayout.topMargin && fullWidth
                            ? ReaderLayout.contentHeight - 15 : height);
                    // Text of a following .imgDescript node becomes the image's description.
                    String description = readImageDescription();
                    if (!TextUtils.isEmpty(description)) {
                        item.setText(description);
                    }
                    if (pageElements != null) {
                        pageElements.add(item);
                    }
                }
            }
        } else {
            // small picture laid out inline with the text
            pageLineY -= 15;
            // The 15 pixels added at the start are taken back, since an inline picture shares the
            // text line.
            Node inlineNode = textBlock.node;
            int inlineWidth = parsePixels(inlineNode.attr("width"));
            int inlineHeight = parsePixels(inlineNode.attr("height"));
            SNEPaint inlinePaint = CssStyle.createPaint(textBlock.lines);
            Bitmap inlineBitmap = null;
            if (inlineWidth <= 0 || inlineHeight <= 0) {
                BitmapFactory.Options inlineOptions = new BitmapFactory.Options();
                inlineOptions.inJustDecodeBounds = true;
                inlineBitmap = environment.decodeBitmap(src, inlineOptions);
                inlineWidth = inlineOptions.outWidth;
                inlineHeight = inlineOptions.outHeight;
            }
            Paint.FontMetrics fontMetrics = inlinePaint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top) * inlinePaint.lineHeightScale * ReaderLayout.lineSpacingScale;
            // With large fonts the picture becomes a square three quarters of the font height
            // wide.
            if (lineHeight > 24.0F) {
                inlineWidth = (int) (fontMetrics.bottom - fontMetrics.top) * 3 / 4;
                inlineHeight = inlineWidth;
            }
            int offsetX = pageBlock.cursorX - ReaderLayout.horizontalMargin + 1;
            boolean addedLine = false;
            boolean lineStart = false;
            if (offsetX == 1) {
                lineStart = true;
            }
            if (textBlock.equals(pageBlock.textBlocks.get(0))) {
                if (pageLineY == ReaderLayout.topMargin && lineStart) {
                    pageLineY = (int) (pageLineY + -fontMetrics.top);
                } else {
                    pageLineY = (int) (pageLineY + lineHeight);
                    addedLine = true;
                }
                offsetX = (int) (offsetX + (inlinePaint.getTextIndent() + pageBlock.getLeftMargin()));
            }
            if (pageLineY == ReaderLayout.topMargin && lineStart) {
                pageLineY = (int) (pageLineY + -fontMetrics.top);
            }
            boolean pageFull;
            if ((float) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.cursorX) < inlineWidth) {
                pageBlock.cursorX = 100000;
                offsetX = 0;
                pageLineY = (int) (pageLineY + lineHeight);
                pageFull = pageLineY > ReaderLayout.screenHeight - ReaderLayout.topMargin && lineStart;
            } else {
                pageFull = (addedLine ? pageLineY : pageLineY + lineHeight)
                        > ReaderLayout.screenHeight - ReaderLayout.topMargin && lineStart;
            }
            if (!pageFull) {
                pageBlock.cursorX = ReaderLayout.horizontalMargin + offsetX + inlineWidth;
                // Only draw mode creates the item; in both modes the cursor moves past the
                // picture.
                if (draw) {
                    Bitmap image = inlineBitmap == null ? environment.loadBitmap(src) : inlineBitmap;
                    PageItem item = new PageItem();
                    item.offsetX = offsetX + ReaderLayout.horizontalMargin;
                    // The picture's bottom sits three quarters of the descent below the baseline.
                    item.offsetY = (int) (pageLineY - inlineHeight + fontMetrics.descent * 3.0F / 4.0F);
                    item.setType(PageItem.ItemType.IMG.value);
                    item.setLink(src);
                    item.bounds.left = item.offsetX;
                    item.bounds.top = item.offsetY;
                    item.bounds.right = item.bounds.left + inlineWidth;
                    item.bounds.bottom = item.offsetY + inlineHeight;
                    item.setImage(image);
                    item.setWidth(inlineWidth);
                    item.setHeight(inlineHeight);
                    Node imageNode = textBlock.node;
                    if (imageNode != null) {
                        String id = imageNode.attr("id");
                        String alt = imageNode.attr("alt");
                        // An id containing note, with alt text, makes the picture a footnote
                        // marker: the alt text is stored in noteMap under the id and used as the
                        // item's source. Otherwise an snbook-outside link keeps its href.
                        if (id != null && id.contains("note") && !TextUtils.isEmpty(alt)) {
                            noteMap.put(id, alt);
                            item.setDepth(1);
                            item.setAnchor(id);
                            item.setSource(alt);
                        } else if (!TextUtils.isEmpty(textBlock.title)) {
                            String href = textBlock.title;
                            if ("snbook-outside".equals(textBlock.linkClass)) {
                                item.setDepth(3);
                                item.setTag(href);
                            }
                        }
                    }
                    if (pageElements != null) {
                        pageElements.add(item);
                    }
                }
            }
            // A full page ends at this node without placing the picture, which then opens the next
            // page.
            if (pageFull) {
                pageLineY = ReaderLayout.topMargin;
                pageEndOffset = new ChapterPosition(chapterIndex, blockIndex, pageNodeIndex, 0).position;
                pageFinished = true;
            }
        }
    }

    /**
     * Returns the text of the next block's first node when that node's style chain contains
     * .imgDescript; drawn images use it as their caption. Returns an empty string when that node
     * is not a text node, and null when there is no such block or style.
     */
    private String readImageDescription() {
        if (nextBlock != null) {
            List<TextBlock> nodes = nextBlock.textBlocks;
            if (nodes != null && nodes.size() > 0 && nodes.get(0).lines != null && nodes.get(0).lines.contains(".imgDescript")
                    && nodes.get(0).node != null) {
                String fallback = "";
                try {
                    return ((TextNode) nodes.get(0).node).text();
                } catch (Exception e) {
                    return fallback;
                }
            }
        }
        return null;
    }

    /**
     * Page-building twin of layoutTextNode for a node of pageBlock, using pageLineY and
     * secondMarginState. It resumes at startChar and marks the end of a page with pageFinished. In
     * draw mode it collects character boxes, stretches justified lines and adds items to
     * pageElements, or buffers them in the region while the region is pending; in draw mode it
     * also stops at the page end instead of recording more starts.
     */
    private void layoutTextNodeOnPage(TextBlock textBlock, int startChar, boolean draw) {
        boolean isFirstNode = pageBlock.textBlocks.get(0).equals(textBlock);
        Node node = textBlock.node;
        String nodeName = node.nodeName();
        // A region whose level is at or beyond this block, and which is not marked bold, is reset
        // before the node is laid out.
        if (secondMarginState.isVisible() && secondMarginState.getLevel() >= blockIndex && !secondMarginState.isBold()) {
            secondMarginState.reset();
        }
        if (node instanceof TextNode) {
            pageAvgCharWidth = 0.0F;
            String text = ((TextNode) textBlock.node).text();
            if (!TextUtils.isEmpty(text)) {
                SNEPaint paint = CssStyle.createPaint(textBlock.lines);
                // Link text is drawn in a fixed color with an underline.
                if (draw && !TextUtils.isEmpty(textBlock.title)) {
                    paint.setColor(-16776961);
                    paint.setUnderlineText(true);
                }
                float lineHeight;
                float ascent;
                SNEPaint dropCapPaint;
                float top;
                float fontHeight;
                if (paint.getVerticalAlign() != 4 && paint.getVerticalAlign() != 2) {
                    if (paint.getFloatMode() != 1 && text.length() == 1 && pageBlock.textBlocks.get(0).equals(textBlock)) {
                        List<String> baseStyles = textBlock.lines.subList(0, textBlock.lines.size() - 4);
                        List<String> dropCapStyles = textBlock.lines.subList(textBlock.lines.size() - 4, textBlock.lines.size() - 1);
                        SNEPaint basePaint = CssStyle.createPaint(baseStyles);
                        Paint.FontMetrics fontMetrics = basePaint.getFontMetrics();
                        fontHeight = fontMetrics.bottom - fontMetrics.top;
                        lineHeight = basePaint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                        ascent = fontMetrics.ascent;
                        top = fontMetrics.top;
                        paint.setFloatMode(1);
                        paint.markDropCap();
                        dropCapPaint = CssStyle.createPaint(dropCapStyles);
                        pageLineY = (int) (pageLineY + dropCapPaint.getPaddingTop() + dropCapPaint.getPaddingBottom()
                                + dropCapPaint.getMarginBottom() + dropCapPaint.getMarginTop() - dropCapPaint.ascent() + ascent);
                    } else {
                        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        fontHeight = fontMetrics.bottom - fontMetrics.top;
                        lineHeight = paint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                        ascent = fontMetrics.ascent;
                        top = fontMetrics.top;
                        dropCapPaint = null;
                    }
                } else {
                    List<String> styles = new ArrayList<>(textBlock.lines);
                    styles.remove(paint.alignTag);
                    styles.remove(paint.alignTag);
                    SNEPaint basePaint = CssStyle.createPaint(styles);
                    Paint.FontMetrics fontMetrics = basePaint.getFontMetrics();
                    fontHeight = fontMetrics.bottom - fontMetrics.top;
                    lineHeight = basePaint.lineHeightScale * fontHeight * ReaderLayout.lineSpacingScale;
                    ascent = fontMetrics.ascent;
                    top = fontMetrics.top;
                    dropCapPaint = null;
                }
                float narrowWidth = paint.measureText("i");
                float wideWidth = paint.measureText("测");
                if (textBlock.lines.contains("ul")) {
                    SuningLog.d("This is a project symbol");
                }
                String marker = ListMarker.getMarker(textBlock);
                int markerWidth;
                if (marker != null) {
                    text = marker + text;
                    markerWidth = measureLineWidth(paint, wideWidth, marker, draw);
                } else {
                    markerWidth = 0;
                }
                // A start at or past the end of the text leaves nothing to lay out on this page.
                if (startChar < text.length()) {
                    int lineIndex;
                    // Resuming mid-node: the text is cut at startChar and the cursor is put past
                    // the right limit, so the first line starts fresh.
                    if (startChar != 0) {
                        text = text.substring(startChar);
                        pageBlock.cursorX = 100000;
                        lineIndex = 0;
                    } else {
                        lineIndex = 0;
                        startChar = 0;
                    }
                    while (text.length() > 0) {
                        boolean continuesLine = false;
                        if (lineIndex == 0 && pageBlock.cursorX > ReaderLayout.horizontalMargin + pageBlock.getLeftMargin()
                                && pageBlock.cursorX < ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.getRightMargin()) {
                            continuesLine = true;
                        }
                        if (secondMarginState.isVisible() && pageBlock.cursorX == secondMarginState.left && paint.getFloatMode() != 1) {
                            continuesLine = false;
                        }
                        // The same bottom test as in pagination, against pageLineY.
                        if (!continuesLine && pageLineY + pageBlock.getLineHeight() > ReaderLayout.screenHeight - ReaderLayout.topMargin
                                || pageLineY > ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                            if (paint.getFloatMode() != 1) {
                                if (!secondMarginState.isEnabled()) {
                                    secondMarginState.pendingTop = ReaderLayout.topMargin;
                                    secondMarginState.pendingBottom = pageLineY;
                                    if (paint.getFloatMode() == 2) {
                                        pageBlock.cursorX = secondMarginState.right + 1;
                                        pageLineY = secondMarginState.top;
                                        secondMarginState.setInline(true);
                                    } else if (paint.getFloatMode() == 3) {
                                        pageBlock.cursorX = ReaderLayout.horizontalMargin + 1;
                                        pageLineY = secondMarginState.top;
                                        secondMarginState.setInline(true);
                                    }
                                    secondMarginState.setLevel(blockIndex);
                                    return;
                                }
                                if (paint.getFloatMode() == 2) {
                                    pageBlock.cursorX = secondMarginState.left;
                                    pageLineY = ReaderLayout.topMargin;
                                } else if (paint.getFloatMode() == 3) {
                                    pageBlock.cursorX = secondMarginState.left;
                                    pageLineY = ReaderLayout.topMargin;
                                }
                                secondMarginState.setInline(true);
                                secondMarginState.setEnabled(false);
                                secondMarginState.bottom = ReaderLayout.screenHeight;
                                secondMarginState.text = text;
                                continue;
                            }
                            if (secondMarginState.isVisible() && !secondMarginState.isInline()) {
                                secondMarginState.setInline(true);
                                if (secondMarginState.left == ReaderLayout.horizontalMargin) {
                                    pageBlock.cursorX = secondMarginState.right + 1;
                                    pageLineY = secondMarginState.top;
                                    continue;
                                }
                                if (secondMarginState.right == ReaderLayout.screenWidth - ReaderLayout.horizontalMargin) {
                                    pageBlock.cursorX = ReaderLayout.horizontalMargin;
                                    pageLineY = secondMarginState.top;
                                }
                                continue;
                            }
                            if (secondMarginState.isVisible()) {
                                if (secondMarginState.isUnderlined()) {
                                    secondMarginState.setUnderlined(false);
                                    secondMarginState.setVisible(false);
                                    secondMarginState.setItalic(false);
                                } else if (!secondMarginState.isEnabled()) {
                                    secondMarginState.setUnderlined(true);
                                    secondMarginState.setItalic(true);
                                }
                                if (secondMarginState.isEnabled()) {
                                    secondMarginState.setVisible(false);
                                }
                            }
                            // The page ends at this node and character. Draw mode returns here and
                            // leaves the rest for the next page; the measuring mode records the
                            // start and continues at the top.
                            pageLineY = ReaderLayout.topMargin;
                            ChapterPosition position = new ChapterPosition(chapterIndex, blockIndex, pageNodeIndex, startChar);
                            pageEndOffset = position.position;
                            pageFinished = true;
                            if (draw) {
                                return;
                            }
                            if (pageOffsets != null) {
                                int size = pageOffsets.size();
                                if (size > 0 && pageOffsets.get(size - 1).position != position.position) {
                                    pageOffsets.add(position);
                                }
                            }
                        } else {
                            int indent = 0;
                            int textAlign = paint.getTextAlignment();
                            int availableWidth;
                            // Paragraph start: the indent and width rules match layoutTextNode,
                            // using secondMarginState.
                            if (pageBlock.cursorX == ReaderLayout.horizontalMargin + pageBlock.getLeftMargin()) {
                                if (secondMarginState.isVisible()) {
                                    if (paint.getFloatMode() != 1) {
                                        indent = paint.getTextIndent() + 0;
                                        availableWidth = secondMarginState.width - indent;
                                        pageLineY = (int) (pageLineY + (Math.abs(ascent) - (paint.getMarginTop() + pageBlock.getTopMargin())
                                                + fontHeight / 2.0F));
                                    } else {
                                        if (!secondMarginState.isEnabled() && secondMarginState.isItalic()) {
                                            secondMarginState.top = secondMarginState.pendingTop;
                                            secondMarginState.bottom = secondMarginState.pendingBottom;
                                            secondMarginState.setEnabled(true);
                                            if (pageElements != null) {
                                                pageElements.addAll(secondMarginState.getItems());
                                            }
                                            secondMarginState.clearItems();
                                            secondMarginState.setItalic(false);
                                        }
                                        indent = paint.getTextIndent() + 0;
                                        availableWidth = (int) (ReaderLayout.contentWidth - indent - secondMarginState.width
                                                - pageBlock.getLeftMargin() - pageBlock.getRightMargin());
                                        if (pageBlock.textBlocks.get(0).equals(textBlock) && lineIndex == 0
                                                && secondMarginState.getLevel() == blockIndex - 1 || secondMarginState.isBold()) {
                                            secondMarginState.setBold(false);
                                            pageLineY = secondMarginState.top;
                                            pageLineY = (int) (pageLineY - (pageBlock.getLineHeight() + paint.getFontMetrics().ascent));
                                            secondMarginState.setLevel(blockIndex - 1);
                                        }
                                        pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    }
                                } else {
                                    if (isFirstNode) {
                                        indent = paint.getTextIndent() + 0;
                                    }
                                    availableWidth = (int) (ReaderLayout.contentWidth - indent - pageBlock.getLeftMargin()
                                            - pageBlock.getRightMargin());
                                    if (paint.isDropCap()) {
                                        pageLineY = (int) (pageLineY + pageBlock.getLineHeight() - dropCapPaint.getPaddingBottom()
                                                - dropCapPaint.getMarginBottom());
                                    } else if (pageLineY == ReaderLayout.topMargin) {
                                        pageLineY = (int) (pageLineY - top);
                                    } else {
                                        pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    }
                                }
                            } else if (continuesLine) {
                                if (secondMarginState.isVisible()) {
                                    indent = (int) (pageBlock.cursorX - ReaderLayout.horizontalMargin + 1 - pageBlock.getLeftMargin());
                                    if (paint.getFloatMode() != 1) {
                                        availableWidth = secondMarginState.right - pageBlock.cursorX;
                                    } else {
                                        availableWidth = (int) (ReaderLayout.screenWidth - secondMarginState.width
                                                - ReaderLayout.horizontalMargin * 2 - pageBlock.getLeftMargin()
                                                - pageBlock.getRightMargin() - indent);
                                    }
                                } else if (paint.getTextAlignment() == 1) {
                                    int usedWidth = pageBlock.cursorX * 2 - ReaderLayout.screenWidth;
                                    availableWidth = (int) (ReaderLayout.contentWidth - usedWidth - pageBlock.getLeftMargin()
                                            - pageBlock.getRightMargin());
                                    indent = 0;
                                } else {
                                    indent = (int) (pageBlock.cursorX - ReaderLayout.horizontalMargin + 1 - pageBlock.getLeftMargin());
                                    availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin
                                            - pageBlock.cursorX - pageBlock.getRightMargin());
                                }
                                // Too little room for one wide glyph: the line wraps one pixel
                                // past the left edge and is tried again without advancing
                                // lineIndex.
                                if (availableWidth < wideWidth) {
                                    pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + pageBlock.getLeftMargin());
                                    int screenWidth = ReaderLayout.screenWidth;
                                    int horizontalMargin = ReaderLayout.horizontalMargin;
                                    pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    continue;
                                }
                            } else if (paint.getFloatMode() != 1) {
                                pageBlock.cursorX = secondMarginState.left + 1;
                                availableWidth = secondMarginState.width;
                                pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                indent = pageBlock.cursorX - ReaderLayout.horizontalMargin + 1;
                            } else if (secondMarginState.isVisible()) {
                                if (!secondMarginState.isEnabled() && secondMarginState.isItalic()) {
                                    secondMarginState.top = secondMarginState.pendingTop;
                                    secondMarginState.bottom = secondMarginState.pendingBottom;
                                    secondMarginState.setEnabled(true);
                                    if (pageElements != null) {
                                        pageElements.addAll(secondMarginState.getItems());
                                    }
                                    secondMarginState.clearItems();
                                    secondMarginState.setItalic(false);
                                }
                                if (secondMarginState.left == ReaderLayout.horizontalMargin + pageBlock.getLeftMargin()) {
                                    pageBlock.cursorX = secondMarginState.right + 1;
                                    pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    if (pageLineY + paint.getFontMetrics().ascent <= secondMarginState.bottom) {
                                        availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin * 2
                                                - secondMarginState.width - pageBlock.getRightMargin());
                                        indent = 0;
                                    } else if (pageLineY + paint.getFontMetrics().ascent > secondMarginState.bottom
                                            && pageLineY < ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                                        availableWidth = (int) (ReaderLayout.contentWidth - pageBlock.getLeftMargin()
                                                - pageBlock.getRightMargin());
                                        secondMarginState.reset();
                                        indent = 0;
                                    } else {
                                        // availableWidth 0 makes breakPageLine return null, which
                                        // sends layout below the region.
                                        availableWidth = 0;
                                        indent = 0;
                                    }
                                } else if (secondMarginState.right
                                        == ReaderLayout.screenWidth - ReaderLayout.horizontalMargin - pageBlock.getRightMargin()) {
                                    pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + pageBlock.getLeftMargin());
                                    pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    if (pageLineY + paint.getFontMetrics().ascent <= secondMarginState.bottom) {
                                        availableWidth = (int) (ReaderLayout.screenWidth - ReaderLayout.horizontalMargin * 2
                                                - secondMarginState.width - pageBlock.getLeftMargin());
                                        indent = 0;
                                    } else if (pageLineY + paint.getFontMetrics().ascent > secondMarginState.bottom
                                            && pageLineY < ReaderLayout.screenHeight - ReaderLayout.topMargin) {
                                        availableWidth = (int) (ReaderLayout.contentWidth - pageBlock.getLeftMargin()
                                                - pageBlock.getRightMargin());
                                        secondMarginState.reset();
                                        indent = 0;
                                    } else {
                                        availableWidth = 0;
                                        indent = 0;
                                    }
                                } else {
                                    availableWidth = 0;
                                    indent = 0;
                                }
                            } else {
                                // Ordinary wrapped line: the cursor goes one pixel past the left
                                // edge, the full width is available, and the marker width serves
                                // as hanging indent.
                                pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + pageBlock.getLeftMargin());
                                availableWidth = (int) (ReaderLayout.contentWidth - pageBlock.getLeftMargin()
                                        - pageBlock.getRightMargin());
                                if (pageLineY == ReaderLayout.topMargin) {
                                    pageLineY = (int) (pageLineY - top);
                                    indent = markerWidth;
                                } else {
                                    pageLineY = (int) (pageLineY + pageBlock.getLineHeight());
                                    indent = markerWidth;
                                }
                            }
                            // The same cap as in pagination: no more characters than
                            // availableWidth divided by narrowWidth, rounded up.
                            String candidate = text.substring(0, (int) Math.min(text.length(), Math.ceil(availableWidth / narrowWidth)));
                            List<CharBox> chars = new ArrayList<>();
                            float[] lineResult = breakPageLine(candidate, paint, wideWidth, availableWidth, startChar, chars, draw,
                                    blockIndex, pageNodeIndex);
                            // No line fits: below a visible region, layout moves under the region
                            // and tries again; otherwise the rest of the node is dropped from this
                            // page.
                            if (lineResult == null) {
                                if (secondMarginState.isVisible()) {
                                    pageLineY = secondMarginState.bottom;
                                    secondMarginState.reset();
                                    pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                                    continue;
                                }
                                return;
                            }
                            int lineLength = (int) lineResult[1];
                            String lineText = text.substring(0, lineLength);
                            PageItem item = createTextItem(textBlock, paint, lineHeight, lineResult[0], ascent, pageLineY, pageBlock);
                            item.setText(lineText.replace("\n", ""));
                            int lineX = alignLine(indent, textAlign, continuesLine, (int) lineResult[0], paint, secondMarginState,
                                    pageLineY, pageBlock, draw, lineHeight, ascent);
                            item.offsetX = lineX;
                            item.bounds.left = lineX;
                            item.bounds.right = (int) (lineX + lineResult[0]);
                            if (!textBlock.lines.contains("u") && !paint.isUnderline()) {
                                if (!textBlock.lines.contains("code") && !paint.isMonospace()) {
                                    if (!textBlock.lines.contains("s") && !paint.isStrikeThrough()) {
                                        item.setUnderline(0);
                                    } else {
                                        item.setUnderline(3);
                                    }
                                } else {
                                    item.setUnderline(2);
                                }
                            } else {
                                item.setUnderline(1);
                            }
                            // A drop cap is shifted by its padding, its box is widened, and the
                            // region is set to that box so the following lines flow beside it.
                            if (paint.isDropCap()) {
                                lineX = (int) (lineX + dropCapPaint.getPaddingLeft());
                                item.offsetX = (int) (item.offsetX + dropCapPaint.getPaddingLeft());
                                item.bounds.left = (int) (item.bounds.left + dropCapPaint.getPaddingLeft());
                                item.bounds.right = (int) (item.bounds.right + (dropCapPaint.getPaddingLeft()
                                        + dropCapPaint.getPaddingRight() + dropCapPaint.getMarginRight()));
                                secondMarginState.setBounds(ReaderLayout.horizontalMargin, item.bounds.top, item.bounds.right,
                                        item.bounds.bottom);
                            }
                            if (item.getOverlay() != null && (item.getOverlay().getDecorationFlags() & 8) == 8
                                    && item.getOverlay().getBackgroundPosition() != null) {
                                item.getOverlay().setBackgroundImage(environment.loadBitmap(item.getOverlay().getBackgroundPosition()));
                            }
                            if (draw) {
                                // spread the remaining space over the characters of a justified line
                                float extraSpace = availableWidth - lineResult[0];
                                float gap;
                                // gap spreads the leftover width over the gaps between the line's
                                // characters, leaving the marker out on a list item's first line.
                                // Example: 30 pixels over 16 characters give 2, so character 3
                                // moves right by 6 and its right edge by 8.
                                if (lineResult[1] > 1.0F) {
                                    if (lineIndex == 0 && marker != null) {
                                        gap = extraSpace / (lineResult[1] - 1.0F - marker.length());
                                    } else {
                                        gap = extraSpace / (lineResult[1] - 1.0F);
                                    }
                                } else {
                                    gap = 0.0F;
                                }
                                // Stretching applies to alignments other than 1 and 2, when the
                                // line is flagged for justification or the leftover is under 1.5
                                // average character widths, once an average exists, and never on
                                // the node's last line.
                                if (textAlign != 1 && textAlign != 2 && (!(lineResult[2] < 0.0F) || extraSpace < pageAvgCharWidth * 1.5)
                                        && pageAvgCharWidth > 0.0F && lineLength < text.length()) {
                                    int markerLength;
                                    if (marker != null) {
                                        markerLength = marker.length();
                                    } else {
                                        markerLength = 0;
                                    }
                                    int charIndex = 0;
                                    for (CharBox box : chars) {
                                        box.textSize = paint.getTextSize();
                                        if (charIndex >= markerLength) {
                                            box.left += lineX + (charIndex - markerLength) * gap;
                                            box.right += lineX + (charIndex - markerLength + 1) * gap;
                                        } else {
                                            box.left += (float) lineX;
                                            box.right += (float) lineX;
                                        }
                                        box.top = item.bounds.top;
                                        box.bottom = item.bounds.bottom;
                                        // Boxes enter charPositions only for text in an enabled
                                        // region or with float mode 1; every box is kept on the
                                        // item.
                                        if (secondMarginState.isEnabled() || paint.getFloatMode() == 1) {
                                            charPositions.add(box);
                                        }
                                        item.addChar(box);
                                        charIndex++;
                                    }
                                    lineResult[0] += extraSpace;
                                } else {
                                    for (CharBox box : chars) {
                                        box.textSize = paint.getTextSize();
                                        box.left += (float) lineX;
                                        box.right += (float) lineX;
                                        box.top = item.bounds.top;
                                        box.bottom = item.bounds.bottom;
                                        if (secondMarginState.isEnabled() || paint.getFloatMode() == 1) {
                                            charPositions.add(box);
                                        }
                                        item.addChar(box);
                                    }
                                }
                                // Text with a float mode other than 1, next to a pending region,
                                // is buffered in the region and moved to pageElements when the
                                // region is promoted.
                                if (!secondMarginState.isEnabled() && paint.getFloatMode() != 1) {
                                    secondMarginState.addItem(item);
                                } else if (pageElements != null) {
                                    pageElements.add(item);
                                }
                                // For right alignment, the last node of a block shifts every item
                                // on the current line right, the item just added included, so the
                                // line ends at the right margin.
                                if (pageElements != null && pageElements.size() > 0 && paint.getTextAlignment() == 2
                                        && pageBlock.textBlocks.get(pageBlock.textBlocks.size() - 1).equals(textBlock)) {
                                    int shift = (int) (ReaderLayout.screenWidth - item.offsetX - lineResult[0]
                                            - ReaderLayout.horizontalMargin);
                                    int index;
                                    if (pageElements == null) {
                                        index = 0;
                                    } else {
                                        index = pageElements.size();
                                    }
                                    index--;
                                    for (; index >= 0; index--) {
                                        PageItem previous = pageElements.get(index);
                                        if ((previous.offsetY > pageLineY || !(previous.offsetY > pageLineY + 0.5F * ascent - 1.0F))
                                                && (previous.offsetY > pageLineY || previous.getType() != PageItem.ItemType.IMG.value
                                                || !(previous.offsetY + previous.getHeight() - paint.getFontMetrics().descent * 3.0F / 4.0F
                                                - 5.0F > pageLineY - lineHeight))) {
                                            break;
                                        }
                                        previous.shiftX(shift);
                                    }
                                }
                            }
                            pageBlock.cursorX = (int) (lineX + lineResult[0]);
                            text = text.substring(lineLength);
                            // startChar now counts the characters consumed, so page starts and
                            // character positions refer to offsets in the node text.
                            startChar += lineLength;
                            pageCharOffset = startChar;
                            if (paint.getFloatMode() != 1 && secondMarginState.isEnabled()) {
                                secondMarginState.bottom = pageLineY;
                            }
                        }
                        lineIndex++;
                    }
                    // In draw mode, the last node of a block adds a newline box at the end of the
                    // last character, marking the paragraph end, once the page has recorded one.
                    int size = pageBlock.textBlocks.size();
                    // Reads the block's last node through nodes, so the index checked is the final
                    // text block of pageBlock.
                    if (draw) {
                        List<TextBlock> nodes = pageBlock.textBlocks;
                        size--;
                        if (textBlock.equals(nodes.get(size)) && !charPositions.isEmpty()) {
                            CharBox last = charPositions.get(charPositions.size() - 1);
                            CharBox lineEnd = new CharBox('\n', last.position, 1, last.right, last.right, last.top, last.bottom);
                            lineEnd.textSize = paint.getTextSize();
                            charPositions.add(lineEnd);
                        }
                    }
                    // After the node, text with a float mode other than 1 returns the cursor
                    // beside the region and pageLineY to the region top; an enabled region also
                    // grows by a quarter of the font height.
                    if (!secondMarginState.isEnabled() && paint.getFloatMode() != 1) {
                        secondMarginState.pendingTop = ReaderLayout.topMargin;
                        secondMarginState.pendingBottom = pageLineY;
                        if (paint.getFloatMode() == 2) {
                            pageBlock.cursorX = secondMarginState.right + 1;
                            pageLineY = secondMarginState.top;
                        } else if (paint.getFloatMode() == 3) {
                            pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + pageBlock.getLeftMargin());
                            pageLineY = secondMarginState.top;
                        }
                        secondMarginState.setLevel(blockIndex);
                    } else if (secondMarginState.isEnabled() && paint.getFloatMode() != 1) {
                        if (paint.getFloatMode() == 2) {
                            pageBlock.cursorX = secondMarginState.right + 1;
                            pageLineY = secondMarginState.top;
                            secondMarginState.setInline(true);
                        } else if (paint.getFloatMode() == 3) {
                            pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + 1 + pageBlock.getLeftMargin());
                            pageLineY = secondMarginState.top;
                            secondMarginState.setInline(true);
                        }
                        secondMarginState.bottom = (int) (secondMarginState.bottom + fontHeight / 4.0F);
                        secondMarginState.setLevel(blockIndex);
                    }
                    if (secondMarginState.isEnabled() && pageLineY > secondMarginState.bottom) {
                        secondMarginState.reset();
                    }
                    if (marker != null) {
                        pageBlock.cursorX = ReaderLayout.horizontalMargin;
                    }
                    // After a drop cap, the region stays visible with the bold flag set, so the
                    // next node's first line is placed beside it.
                    if (paint.isDropCap()) {
                        secondMarginState.reset();
                        secondMarginState.setVisible(true);
                        pageBlock.cursorX = (int) (ReaderLayout.horizontalMargin + pageBlock.getLeftMargin());
                        pageLineY = secondMarginState.top;
                        secondMarginState.setInline(true);
                        secondMarginState.setLevel(blockIndex);
                        secondMarginState.setBold(true);
                    }
                }
            }
        } else if (!nodeName.equalsIgnoreCase("img") && !nodeName.equalsIgnoreCase("image")) {
            if (nodeName.equalsIgnoreCase("hr")) {
                pageLineY += 15;
                if (draw) {
                    Paint paint = CssStyle.createPaint(textBlock.lines);
                    PageItem item = new PageItem();
                    item.offsetX = ReaderLayout.horizontalMargin;
                    item.offsetY = pageLineY;
                    item.setType(PageItem.ItemType.HR.value);
                    item.bounds.left = item.offsetX;
                    item.bounds.right = ReaderLayout.screenWidth - ReaderLayout.horizontalMargin;
                    item.bounds.top = pageLineY;
                    item.bounds.bottom = pageLineY;
                    item.setPaint(paint);
                    item.setTextColor(paint.getColor());
                    if (pageElements != null) {
                        pageElements.add(item);
                    }
                }
            } else if (nodeName.equalsIgnoreCase("br")) {
                pageBlock.cursorX = 100000;
            }
        } else {
            layoutImageNode(textBlock, startChar, draw);
        }
    }

    /**
     * Reports a page to the listener. callbackRunning is true during the call, so the layout
     * methods skip further notifications made from inside it. Afterwards the seek is cleared, so
     * each seek is answered once. A listener must have been set.
     */
    public final void notifyPageListener(int pageIndex) {
        callbackRunning = true;
        pageListener.onPageChanged(pageIndex);
        callbackRunning = false;
        seekPending = false;
        seekOffset = 0L;
    }

    public final ConcurrentHashMap<String, ChapterPosition> getAnchorMap() {
        return anchorMap;
    }

    public final String getChapterId() {
        return chapterId;
    }
}
