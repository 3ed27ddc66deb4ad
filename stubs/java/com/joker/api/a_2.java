package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.joker.api.c.c;
import com.joker.api.c.e;

/**
 * Stand-in for the runtime-permission library's entry class (the library is not served by Maven
 * Central). Starts a request for an activity, and hands a permission result to the target's
 * generated proxy class "<target class>$$PermissionsProxy".
 */
public final class a_2 {

    private a_2() {
    }

    /** A request built on an activity. */
    public static e a(Activity activity) {
        return new e(activity);
    }

    /**
     * A permission result from onRequestPermissionsResult: granted when every entry is granted,
     * otherwise denied.
     */
    public static void a(Object target, int requestCode, int[] grantResults) {
        c.a_2<Object> proxy = proxyOf(target);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            proxy.granted(target, requestCode);
        } else {
            proxy.denied(target, requestCode);
        }
    }

    /** Sync requests registered under a tag; this stand-in registers none. */
    public static void a(Object target, String tag) {
    }

    @SuppressWarnings("unchecked")
    public static c.a_2<Object> proxyOf(Object target) {
        try {
            Class<?> cls = Class.forName(target.getClass().getName() + "$$PermissionsProxy");
            return (c.a_2<Object>) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
