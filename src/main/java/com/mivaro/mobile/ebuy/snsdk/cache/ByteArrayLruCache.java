package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 最近最少使用内存缓存字节数组，大小以KB计
 *
 */
public final class ByteArrayLruCache extends LruCache<String, byte[]> {

    /**
     * maxSize is in KB to match sizeOf.
     */
    public ByteArrayLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
        SuningLog.d("SuningByteArrayCache", "entryRemoved : " + key);
    }

    @Override
    protected final int sizeOf(String key, byte[] value) {
        // Whole KB rounded down: 3000 bytes counts as 2, and arrays under 1024 bytes count as 1
        // against maxSize.
        return value != null ? Math.max(1, value.length / 1024) : 0;
    }

}
