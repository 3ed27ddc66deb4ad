/*
 * Carries one block of text lines along with its title, anchor id, link class, index and source
 * jsoup node; addLines appends to its own list.
 */
package com.mivaro.mobile.subook.core.epub;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Node;

public final class TextBlock {
	String title;
	String anchorId;
	String linkClass;
	int index;
	Node node;
	
	List<String> lines;
	public TextBlock() {
		lines=new ArrayList<String>();
	}
	
	public final void addLines(List<String> lines) {
		this.lines.addAll(lines);
	}
	
	
}
