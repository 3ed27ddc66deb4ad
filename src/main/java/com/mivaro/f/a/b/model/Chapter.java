package com.mivaro.f.a.b.model;

import java.util.List;

/**
 * 
 * SUBook's Java representing Book internal model for chapter.
 * 章节的数据模型
 * 
 *
 */
public final class Chapter {

	/**
	 * 
	 * 数据内容
	 */
	private List<byte[]> pieces;
	/**
	 * 
	 * 标题title
	 */
	private String title;
	/**
	 * 字节总数
	 */
	private int totalBytes;
	/**
	 * offset Array;
	 */
	private int[] offsets;
	/**
	 * chapter index
	 */
	private int index;
	
	
	public final List<byte[]> getPieces() {
		return pieces;
	}
	
	/**
	 * 加入一个章节的数据集合
	 */
	public final void setPieces(List<byte[]> pieces) {
		// Must not be null. An empty list keeps the offsets and totalBytes from the previous call.
		// Example: pieces of 10, 20 and 5 bytes give offsets 0, 10, 30 and totalBytes 35.
		this.pieces = pieces;
		if(pieces.size() > 0) {
			offsets = new int[pieces.size()];//偏移量数组
			totalBytes = 0;
			for(int i=0; i<pieces.size(); i++) {
				offsets[i] = totalBytes;
				// Every piece must be non-null, because its length is read.
				totalBytes += pieces.get(i).length;//切片后的数据信息
			}
		}
	}

	public final int getIndex() {
		return index;
	}
	
	/**
	 * 设置章节索引
	 */
	public final void setIndex(final int pIdx) {
		index = pIdx;
	}
	
	/**
	 * 字节总数
	 */
	public final int getTotalBytes() {
		return totalBytes;
	}

	/**
	 * Return the title of current chapter.
	 * 一个章节的标题
	 * 
	 * @return the title of current chapter.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Set the title for current chapter.
	 * 
	 * @param pTitle
	 *            the title for current chapter
	 */
	public final void setTitle(String pTitle) {
		this.title = pTitle;
	}
}
