/*
 * Tracks one refresh cycle at a time. start marks it active and resets count to 1, and finish
 * clears active and adds one to count. threshold defaults to 10 and can be changed with
 * setThreshold.
 */
package com.mivaro.reader.home.view.ptr;

public final class ConfigurableRefreshCounter {
    
    boolean active = false;
    int count = 1;
    int threshold = 10;
    
    public ConfigurableRefreshCounter() {
    }
    
    /**
     * The byte argument is ignored. It only selects this overload, which lowers the threshold to
     * 5.
     */
    public ConfigurableRefreshCounter(byte marker) {
        this.threshold = 5;
    }
    
    public final void start() {
        active = true;
        count = 1;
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

    public final void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
