package com.anarchy.classify.simple;

/**
 * Stand-in for the ClassifyView library: where a folder's cells lie (a, b: the first cell's left
 * and top; c, d: a cell's size; e to h: the cover image's bounds), for the merge animation.
 */
public class b {
    public int a;
    public int b;
    public float c;
    public float d;
    public int e;
    public int f;
    public int g;
    public int h;
}
