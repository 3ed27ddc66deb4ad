/*
 * Describes one pager page by fragment class name, argument bundle, title and width, and builds a
 * new fragment instance from them on each request.
 */
package com.mivaro.reader.home.adapter;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public final class FragmentPagerItem{

    private Context context;
    private String className;
    private Bundle arguments;
    private CharSequence title;
    private float width;

    public final Fragment getFragment(int position) {
        // The same bundle is written on every call, so the position key holds the last requested
        // position.
        arguments.putInt("FragmentPagerItem:Position", position);
        return Fragment.instantiate(context, className, arguments);
    }

    public final CharSequence getTitle() {
        return title;
    }

    public final float getWidth() {
        return width;
    }

}
