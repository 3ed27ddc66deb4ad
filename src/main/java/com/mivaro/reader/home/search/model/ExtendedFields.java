package com.mivaro.reader.home.search.model;

import java.io.Serializable;

/**
 * Serializable set of extra book fields with snake_case names. Only the book type, description and
 * image URL have getters here, and the other four fields have no accessor in this class.
 */
public final class ExtendedFields implements Serializable {

    private String id;

    private String shelf_state;

    private String off_shelf_time;

    private String description;

    private String image_url;

    private String book_type;

    private String pricing_mode;

    public final String getBookType() {
        return book_type;
    }

    public final String getDescription() {
        return description;
    }

    public final String getImageUrl() {
        return image_url;
    }
}
