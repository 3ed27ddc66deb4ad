/*
 * Location within a book: a chapter index plus either an encoded position or an anchor name.
 */
package com.mivaro.mobile.subook.core.epub;

import com.mivaro.mobile.subook.core.PositionCodec;

public final class ChapterPosition
{
  public int lineIndex;
  public int chapterIndex;
  public long position;
  public int paragraphIndex;
  public int charOffset;
  public String anchor;

  /**
   * Starts at chapter 0, position 0; the anchor constructor also leaves position at 0.
   */
  public ChapterPosition()
  {
    this.chapterIndex = 0;
    this.position = 0L;
  }

  public ChapterPosition(int chapterIndex, long position)
  {
    this.chapterIndex = chapterIndex;
    this.position = position;
  }

  public ChapterPosition(int chapterIndex, String anchor)
  {
    this.chapterIndex = chapterIndex;
    this.anchor = anchor;
  }

  public ChapterPosition(int chapterIndex, int paragraphIndex, int nodeIndex, int charOffset)
  {
    this.chapterIndex = chapterIndex;
    this.paragraphIndex = paragraphIndex;
    this.charOffset = charOffset;
    // nodeIndex is used only in the encoding and is not kept in a field. Only this constructor
    // fills paragraphIndex and charOffset.
    this.position = PositionCodec.encode(paragraphIndex, nodeIndex, charOffset);
  }

  @Override
  public final String toString()
  {
    return "chapterIndex=" + this.chapterIndex + "  index=" + this.position;
  }
}
