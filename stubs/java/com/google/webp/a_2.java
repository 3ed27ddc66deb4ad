package com.google.webp;

/**
 * Stand-in for the JNI binding of a native WebP decoder library that no registry serves: only the
 * native declaration that WebpDecoder calls. No library is loaded here, so WebpDecoder reports its
 * library as not loaded and never calls it (platform decoding is used instead).
 */
public final class a_2 {

    private a_2() {
    }

    /** Decodes WebP bytes into ARGB bytes, writing the size into width[0] and height[0]. */
    public static native byte[] a(byte[] data, int length, int[] width, int[] height);
}
