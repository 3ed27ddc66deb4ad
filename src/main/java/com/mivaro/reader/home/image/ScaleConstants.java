/*
 * Holds orientation mode constants and a default mode that ScreenMetrics compares against when
 * deciding whether to swap screen dimensions, plus a list of font sizes.
 */
package com.mivaro.reader.home.image;

public interface ScaleConstants {

    final class ScaleMode {
        public static final int MODE_PORTRAIT = 1;
        public static final int MODE_LANDSCAPE = 2;

        private static final int[] MODES = {MODE_PORTRAIT, MODE_LANDSCAPE};

        protected ScaleMode() {

        }
    }

    final int defaultMode = ScaleMode.MODE_PORTRAIT;

    final int[] fontSizes = {20, 22, 24, 26, 28, 30, 32, 38, 42, 52};

}
