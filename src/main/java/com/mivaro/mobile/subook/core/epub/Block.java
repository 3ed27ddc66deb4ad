/*
 * Collects the text leaves of one HTML element tree into TextBlock entries and holds the box
 * values used to lay the block out. parseContent walks the tree depth first and builds each
 * child's selector list from its parent's list, its class and its tag. It hands an anchor's
 * subtree to collectNodeWithStyle so those leaves carry the link data. Anchor id and href found
 * along the way stay in fields across later calls on the same Block. Offsets come from setPaint
 * and line height from setStartPaint, while borders and CSS states are set from outside.
 */
package com.mivaro.mobile.subook.core.epub;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import com.mivaro.mobile.subook.data.ReaderLayout;

import org.jsoup.nodes.Node;

public final class Block
{
  private String sourceKey;
  private String anchorId;
  private String anchorHref;
  private List<SNEBorder> borders;
  private List<CssState> cssStates;
  private float bottomOffset;
  private float topOffset;
  private float leftOffset;
  private float rightOffset;
  private float lineHeight;
  /**
   * Id attributes of every node walked, in the order the nodes are visited.
   */
  List<String> classes;
  int blockCount;
  /** The layout cursor's x while the block is laid out. */
  int cursorX;
  List<TextBlock> textBlocks;
  /**
   * Set by setNested and read by hasBox; it stays false until setNested is called.
   */
  private boolean finished;

  public final List<SNEBorder> getBorders()
  {
    return this.borders;
  }

  public final void setBorders(List<SNEBorder> borders) {
    this.borders = borders;
  }

  public final void setNested() {
    this.finished = true;
  }

  public final boolean hasBox() {
    return this.finished;
  }

  public Block()
  {
    this.bottomOffset = 0.0F;
    this.topOffset = 0.0F;
    this.leftOffset = 0.0F;
    this.rightOffset = 0.0F;

    this.finished = false;
    this.pendingBreak = false;
    this.inAnchor = false;
    this.anchorId = null;
    this.anchorHref = null;
    this.anchorText = "";
    this.textBlocks = new ArrayList();
    this.classes = new ArrayList();

    this.cssStates = new ArrayList();
    this.borders = new ArrayList();
  }

  public final String getStyleClass() {
    return this.sourceKey;
  }

  public final void addSelector(String sourceKey) {
    this.sourceKey = sourceKey;
  }

  /**
   * Raised by startBlock and read by hasBackground; nothing in this class lowers it again.
   */
  private boolean pendingBreak = false;

  public final void startBlock() {
    this.pendingBreak = true;
  }

  public final boolean hasBackground() {
    return this.pendingBreak;
  }

  /**
   * True from a plain anchor until the first leaf that reports it.
   */
  private boolean inAnchor = false;
  private String anchorText;

  /**
   * Returns a (chapter id, text) pair when a leaf reached through this call ends a plain anchor,
   * and null otherwise. The loop reassigns chapterIndex for every child, so a pair found under one
   * child is replaced by the next child's result, and only the last child's result comes back.
   */
  public final Pair<String, String> parseContent(Node nodeList_parent, List<String> cssSelectors)
  {
    Pair chapterIndex = null;
    if ("a".equalsIgnoreCase(nodeList_parent.nodeName()))
    {
      String href = nodeList_parent.attr("href");
      String id = nodeList_parent.attr("id");
      String style = nodeList_parent.attr("style");
      if (!TextUtils.isEmpty(href)) {
        // Href and id stay set after the anchor ends, so later leaves of this Block still see
        // them.
        this.anchorHref = href;
      }
      if (!TextUtils.isEmpty(id)) {
        this.anchorId = id;
      }
      // Only an anchor without inline style sets inAnchor. Its subtree goes through
      // collectNodeWithStyle, which never returns a pair, so the pair comes from the next leaf
      // reached through parseContent.
      if ((style == null) || ("".equals(style)))
      {
        this.inAnchor = true;
      }
      collectNodeWithStyle(nodeList_parent, cssSelectors, style);
    } else {
      String id = nodeList_parent.attr("id");
      if (!TextUtils.isEmpty(id)) {
        this.classes.add(id);
      }
      if (nodeList_parent.childNodes().size() > 0)
      {
        for (int i = 0; i < nodeList_parent.childNodeSize(); i++)
        {
          Node li = nodeList_parent.childNode(i);
          String tagName = li.nodeName();
          // Each child gets a fresh copy, so buildSelectors never alters the list shared by the
          // parent and the siblings.
          List selectors = new ArrayList();
          selectors.addAll(cssSelectors);
          String clz = li.attr("class");
          chapterIndex = parseContent(li, CssStyle.buildSelectors(selectors, clz, tagName));
        }
      }
      else
      {
        // A node with no children is a leaf and becomes one TextBlock that carries its selector
        // path.
        TextBlock textContext = new TextBlock();
        textContext.node = nodeList_parent;
        textContext.addLines(cssSelectors);
        this.textBlocks.add(textContext);
        // a plain anchor's text is reported once as (id and href, text)
        if ((this.inAnchor) && (!TextUtils.isEmpty(this.anchorId)) && (!TextUtils.isEmpty(this.anchorHref)))
        {
          this.anchorText = nodeList_parent.attr("text");
          // For example, id n1 and href ch2.html give the key "n1 and ch2.html".
          String chapterId = this.anchorId + " and " + this.anchorHref;

          if (!TextUtils.isEmpty(this.anchorText)) {
            chapterIndex = new Pair(chapterId, this.anchorText);
          }
          // This is cleared even when the text is empty, so an empty leaf uses up the anchor
          // without producing a pair.
          this.inAnchor = false;
        }
      }
    }
    return chapterIndex;
  }

  /**
   * Same walk as parseContent for an anchor's subtree. Each leaf also gets the anchor's inline
   * style, plus its href and id when set, in the block's language, title and author fields.
   */
  private void collectNodeWithStyle(Node nodeList_parent, List<String> cssSelectors, String style)
  {
    String id = nodeList_parent.attr("id");
    if (!TextUtils.isEmpty(id)) {
      this.classes.add(id);
    }
    if (nodeList_parent.childNodes().size() > 0)
    {
      for (int i = 0; i < nodeList_parent.childNodeSize(); i++)
      {
        Node li = nodeList_parent.childNode(i);
        String nodeName = li.nodeName();
        List selectors = new ArrayList();
        selectors.addAll(cssSelectors);
        List newSelectors = CssStyle.buildSelectors(selectors, li.attr("class"), nodeName);
        collectNodeWithStyle(li, newSelectors, style);
      }
    }
    else
    {
      TextBlock textContext = new TextBlock();
      textContext.node = nodeList_parent;
      textContext.addLines(cssSelectors);
      // The anchor's inline style goes into linkClass, its href into title and its id into
      // anchorId; empty values leave those fields untouched.
      textContext.linkClass = style;

      if (!TextUtils.isEmpty(this.anchorHref)) {
        textContext.title = this.anchorHref;
      }
      if (!TextUtils.isEmpty(this.anchorId))
        textContext.anchorId = this.anchorId;
      this.textBlocks.add(textContext);
    }
  }

  public final float getTopMargin()
  {
    return this.topOffset;
  }

  public final float getBottomMargin() {
    return this.bottomOffset;
  }

  public final float getRightMargin() {
    return this.rightOffset;
  }

  public final float getLeftMargin() {
    return this.leftOffset;
  }

  /**
   * Left and right take the paint's padding only. Top and bottom add the paint's marginLeft and
   * marginRight to the top and bottom padding, so padding top 4 with marginLeft 6 gives a top
   * margin of 10.
   */
  public final void setPaint(SNEPaint paint)
  {
    this.leftOffset = paint.getPaddingLeft();
    this.rightOffset = paint.getPaddingRight();
    this.bottomOffset = (paint.getPaddingBottom() + paint.getMarginRight());
    this.topOffset = (paint.getPaddingTop() + paint.getMarginLeft());
  }

  public final List<CssState> getStates() {
    return this.cssStates;
  }

  public final void setStates(List<CssState> cssStates) {
    this.cssStates = cssStates;
  }

  public final void setStartPaint(SNEPaint paint) {
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // The font's full extent is scaled twice: bottom 6 and top -24 with scales 1.5 and 1.0 give 30
    // × 1.5 × 1.0 = 45.
    this.lineHeight = ((fontMetrics.bottom - fontMetrics.top) * paint.lineHeightScale * ReaderLayout.lineSpacingScale);
  }

  public final float getLineHeight() {
    return this.lineHeight;
  }
}
