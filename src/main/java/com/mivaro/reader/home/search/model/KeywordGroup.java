/*
 * Serializable holder for a list of SearchKeyword suggestions, read through getWords().
 */
package com.mivaro.reader.home.search.model;

import java.io.Serializable;
import java.util.List;

public class KeywordGroup implements Serializable{

    List<SearchKeyword> words;

    public final List<SearchKeyword> getWords() {
        return words;
    }
}
