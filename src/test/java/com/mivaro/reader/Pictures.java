package com.mivaro.reader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** What the tests read of the pictures that a screen loaded from the stand-in server. */
public final class Pictures {

    private Pictures() {
    }

    /**
     * Whether the view, or an image view inside it, shows one of the server's book pictures (150 by 200, so 3:4
     * however it is scaled; the loaders' placeholders are square).
     */
    public static boolean showsACover(View view) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            return d != null && d.getIntrinsicWidth() > 0 && Math.abs(d.getIntrinsicHeight() / (double) d.getIntrinsicWidth() - 4 / 3.0) < 0.03;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsACover(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
