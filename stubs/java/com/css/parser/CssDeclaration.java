/*
 * Holds one parsed declaration; CssRule.parse passes the property lowercased and both parts
 * trimmed.
 */
package com.css.parser;

/**
 * Stand-in (see CssRule): one property and its value.
 */
public final class CssDeclaration {

    private final String property;
    private final String value;

    public CssDeclaration(String property, String value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
