package com.anarchy.classify.simple.widget;

import com.anarchy.classify.simple.c;

/**
 * Stand-in for the ClassifyView library: an entry view that shows a folder's books in small
 * (the library finds it in the entry's view and hands it the adapter).
 */
public interface b {

    void setAdapter(c adapter);

    /** Shows the small views of the folder at main position type, which holds size books. */
    void a(int type, int size);
}
