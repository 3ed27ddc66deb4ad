package com.megvii.livenessdetection;

import android.graphics.RectF;

/**
 * Stand-in for the Megvii liveness SDK's detected-face info (on no public registry): e() is the
 * face's box as fractions (0 to 1) of the frame.
 */
public class b {
    private final RectF face;

    public b(RectF face) {
        this.face = face;
    }

    public RectF e() {
        return face;
    }
}
