/*
 * Walks a parsed table of contents with jsoup and collects one NavPoint per navPoint element, in
 * document order. The entry opened most recently stays current, and the text and content elements
 * that follow fill in its title and source.
 */
package com.mivaro.mobile.subook.core.epub;

import java.util.ArrayList;
import java.util.List;

public final class TocParser {

	static final class NavPointVisitor implements org.jsoup.select.NodeVisitor {

		private NavPoint currentPoint;

			private java.util.List<NavPoint> points=new ArrayList<NavPoint>();
			
			@Override
			public final void head(org.jsoup.nodes.Node node, int depth) {
				
				String name = node.nodeName();
				//当前标签储存
				if (name.equalsIgnoreCase("navpoint")) {
					currentPoint = new NavPoint();
					// Any canRead value other than no, including a missing attribute, marks the
					// entry readable.
					if ("no".equalsIgnoreCase(node.attr("canRead"))){
						currentPoint.setCanRead(false);
					}else {
						currentPoint.setCanRead(true);
					}
					points.add(currentPoint);
				}
				//标签内容存储
				if (node instanceof org.jsoup.nodes.TextNode
						&& node.parent().nodeName().equalsIgnoreCase("text")) {
					StringBuilder space = new StringBuilder("");//目录标签前空格数解析
					// Titles get four spaces per depth level beyond 4, e.g. a text node at depth 6
					// gets eight spaces; depth 4 or less gets none.
					for (int i = 0; i < depth-4; i++) {
						space.append("    ");
					}
					currentPoint.setText(space.append(((org.jsoup.nodes.TextNode) node).text()).toString());
				}
				//连接存储
				if (name.equals("content")) {
					String src = node.attr("src");
					currentPoint.setSrc(src);
				}
			}

			@Override
			public final void tail(org.jsoup.nodes.Node node, int depth) {
				
			}
			public final List<NavPoint> getPoints() {
				return points;
			}
		
	}
}
