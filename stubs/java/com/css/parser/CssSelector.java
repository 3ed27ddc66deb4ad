package com.css.parser;

/**
 * Stand-in (see CssRule): a selector, whose text is its toString.
 */
public final class CssSelector {

    private final String text;

    public CssSelector(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
