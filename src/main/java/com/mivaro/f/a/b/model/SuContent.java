/*
 * Holds a book's chapters, size list and labels, and derives totals when the lists are set.
 * setChapters walks the chapters once to record each chapter's starting byte offset and to count
 * pages as the sum of piece counts, and setSizes sums the sizes into totalSize. Each chapter's
 * pieces must be set before setChapters, since it reads getTotalBytes and getPieces.
 * setSliceOffsets and setTotalSize overwrite the derived values directly.
 */
package com.mivaro.f.a.b.model;

import java.util.List;

/**
 * <pre>
 * this Object covers all book content.
 * </pre>
 * 
 *
 */
public final class SuContent {

	/**
	 * 获得当前内容的总页数
	 */
	public final int getPageCount() {
		return pageCount;
	}

	public final List<Chapter> getChapters() {
		return this.chapters;
	}

	public final List<Integer> getSizes() {
		return sizes;
	}
	
	public final List<String> getLabels() {
		return labels;
	}
	public final void setLabels(List<String> pLabels) {
		labels = pLabels;
	}
	public final void setChapters(List<Chapter> pChapters) {
		chapters = pChapters;
		// An empty list leaves the earlier offsets, page count and byte total as they were.
		if(pChapters.size() > 0) {
			sliceOffsets = new int[pChapters.size()];
			cumulativeBytes = 0;
			pageCount = 0;
			for(int i=0; i<pChapters.size(); i++) {
				// Each offset is the running total before that chapter: chapters of 100, 250 and
				// 40 bytes give offsets 0, 100 and 350, with cumulativeBytes ending at 390.
				sliceOffsets[i] = cumulativeBytes;
				cumulativeBytes += pChapters.get(i).getTotalBytes();
				// Counts one page per piece, so chapters with 3 and 2 pieces give pageCount 5.
				pageCount += pChapters.get(i).getPieces().size();
			}
		}
	}
	public final void setSizes(List<Integer> pSizes) {
		sizes = pSizes;
		// With an empty list, totalSize keeps its old value (-1 if never set); sizes 10, 20 and 5
		// give 35.
		if(pSizes.size() > 0) {
			totalSize = 0;
			for(Integer intOb : pSizes) {
				totalSize += intOb.intValue();
			}
		}
	}
	/**
	 * Replaces the offsets computed by setChapters without checking them against the chapter list.
	 */
	public final void setSliceOffsets(int[] pSliceOffsets) {
		sliceOffsets = pSliceOffsets;
	}
	public final void setTotalSize(int pTotalSize) {
		totalSize = pTotalSize;
	}
	
	/**
	 * return Object's string description info for debug, etc.
	 */
	@Override
	public final String toString() {
		int idx = 0;
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append("---- suContent start ----\n");
		// Both labels and chapters must be set before printing, because both loops dereference
		// them.
		for(String str : labels) {
			sb.append((++idx)).append(":").append(str).append("\n");
		}		
		idx = 0;
		for(Chapter ch : chapters) {
			sb.append((++idx)).append(":").append(ch.getTitle()).
				append(" - slices(").append(ch.getPieces().size()).append(")\n");
		}
		sb.append("\n---- suContent end ----\n");
		return sb.toString();
	}
	
	
	
	//==========================  PRIVATE 
	/**
	 * defined private fields.
	 */
	private List<Chapter> chapters;
	private List<Integer> sizes;
	private List<String> labels;
	/**
	 * Stays -1 until setSizes or setTotalSize supplies a value.
	 */
	private int totalSize = -1;
	private int pageCount = 0;
	private int[] sliceOffsets;
	private int cumulativeBytes;
}
