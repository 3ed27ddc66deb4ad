package com.mivaro.reader.home.search.model;

import java.io.Serializable;

/**
 * Serializable search suggestion in which only the keyword has a getter, and KeywordAdapter reads
 * it to show and mark the suggestion.
 */
public final class SearchKeyword implements Serializable {

    private String isManual;

    private String keyword;

    private String keyname;

    private String resultCount;

    public final String getKeyword() {
        return keyword;
    }
}
