package com.megvii.a;

import android.content.Context;

/**
 * Stand-in for the Megvii online licence updater (the SDK is on no public registry): a(manager)
 * names the licence to renew, a(deviceId) asks the licence server for it. This stand-in is the
 * licence server too and always refuses: no licence is granted and null is returned.
 */
public class b {
    /** A licence the updater can renew. */
    public interface Licensed {
        void grant(long expiry);
    }

    private Licensed manager;

    public b(Context context) {
    }

    public void a(Licensed manager) {
        this.manager = manager;
    }

    public String a(String deviceId) {
        return null;
    }
}
