package com.mivaro.reader.home.router;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.reader.home.bookstore.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links of banners, floors and messages open the screen their type code and id name. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** A book link without its id opens nothing, not the book of the link followed before it. */
    @Test
    public void aBookLinkWithoutAnIdOpensNoEarlierBook() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.route("http://books.example?adTypeCode=2002&adid=101002", screen));
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("101002", book.getStringExtra("BookDetailActivity.id"));

        assertFalse(Router.route("http://books.example?adTypeCode=2002", screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
