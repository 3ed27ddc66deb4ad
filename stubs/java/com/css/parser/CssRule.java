package com.css.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CSS parser library that the EPUB layout uses (its package, com.css.parser, is
 * served by no registry): one rule of a style sheet, its selectors and declarations, and the parse
 * of a whole sheet. Comments and @-rules are skipped; a rule's selector list is split at commas.
 */
public final class CssRule {

    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)\\}");

    private final List<CssSelector> selectors = new ArrayList<CssSelector>();
    private final List<CssDeclaration> declarations = new ArrayList<CssDeclaration>();

    public List<CssSelector> getSelectors() {
        return selectors;
    }

    public List<CssDeclaration> getDeclarations() {
        return declarations;
    }

    /** The rules of a style sheet, in order. */
    public static List<CssRule> parse(String css) {
        List<CssRule> rules = new ArrayList<CssRule>();
        String text = css.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("@[^{;]*;", "");
        Matcher m = RULE.matcher(text);
        while (m.find()) {
            String head = m.group(1).trim();
            if (head.startsWith("@")) {
                continue;
            }
            CssRule rule = new CssRule();
            for (String selector : head.split(",")) {
                if (selector.trim().length() > 0) {
                    rule.selectors.add(new CssSelector(selector.trim().replaceAll("\\s+", " ")));
                }
            }
            for (String declaration : m.group(2).split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    rule.declarations.add(new CssDeclaration(declaration.substring(0, colon).trim().toLowerCase(),
                            declaration.substring(colon + 1).trim()));
                }
            }
            rules.add(rule);
        }
        return rules;
    }
}
