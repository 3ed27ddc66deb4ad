/*
 * Tracks refresh cycles with a count that restarts at 0. A start followed by a finish leaves count
 * at 1, and threshold stays fixed at 10.
 */
package com.mivaro.reader.home.view.ptr;

public final class RefreshCounter {
    
    boolean active = false;
    int count = 0;
    int threshold = 10;
    
    public final void start() {
        active = true;
        count = 0;
    }
    
    public final void finish() {
        active = false;
        count++;
    }
    
    public final boolean isActive() {
        return active;
    }
    
    public final int getCount() {
        return count;
    }
    
    public final int getThreshold() {
        return threshold;
    }
}
