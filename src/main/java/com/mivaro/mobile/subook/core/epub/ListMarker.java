package com.mivaro.mobile.subook.core.epub;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

/**
 * The bullet or number that starts the first text of a list item: "• " in a ul, "3. " for the
 * third item of an ol; null for any other text.
 */
final class ListMarker {

    private ListMarker() {
    }

    static String getMarker(TextBlock textBlock) {
        Node node = textBlock.node;
        if (node == null || node.siblingIndex() != 0 || !(node.parent() instanceof Element)) {
            return null;
        }
        Element item = (Element) node.parent();
        if (!"li".equalsIgnoreCase(item.tagName()) || item.parent() == null) {
            return null;
        }
        if ("ol".equalsIgnoreCase(item.parent().tagName())) {
            return (item.elementSiblingIndex() + 1) + ". ";
        }
        return "\u2022 ";
    }
}
