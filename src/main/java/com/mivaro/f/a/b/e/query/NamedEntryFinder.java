/*
 * Finds the first chapter of a SuBook whose trimmed title equals the held name, and returns null
 * for any other Source or when nothing matches. validate trims the stored name and rejects null or
 * blank names. find compares against the name as stored, so call validate first if spaces around
 * the name should not matter.
 */
package com.mivaro.f.a.b.e.query;

import com.mivaro.f.a.b.model.Chapter;
import com.mivaro.f.a.b.model.SuBook;

public final class NamedEntryFinder extends Query<String, Chapter> {
    @Override
    public final Chapter find(Source data) {
        if (data instanceof SuBook) {
            SuBook sb = (SuBook) data;
            for (Chapter chapter : sb.getContent().getChapters()) {
                // trim case of white spaces
                if (chapter.getTitle().trim().equals(this.value))
                    return chapter;
            }
        }
        return null;
    }

    public NamedEntryFinder(String name) {
        super();
        this.value = name;
    }

    @Override
    public final boolean validate() {
        // trim case of white spaces
        if (null != value && value.trim().length() != 0) {
            this.value = value.trim();
            return true;
        }
        return false;
    }
}
