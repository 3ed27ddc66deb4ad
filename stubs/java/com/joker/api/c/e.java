package com.joker.api.c;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.joker.api.a_2;

/**
 * Stand-in for the runtime-permission library's request builder (the library is not served by
 * Maven Central): permissions a(String[]) with their codes a(int[]); l() asks for each one that is
 * not held yet and reports the held ones to the target's proxy as granted. When the user refused
 * before, the target's custom rationale is offered first (c() asks for that explicitly).
 */
public final class e {
    private final Object target;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];
    private boolean forceRequest;

    public e(Object target) {
        this.target = target;
    }

    public e a(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public e a(int[] codes) {
        this.codes = codes;
        return this;
    }

    /** Single request mode (the default here). */
    public e b() {
        return this;
    }

    /** Asks again without offering the rationale (used from a rationale dialog). */
    public e c() {
        forceRequest = true;
        return this;
    }

    public void l() {
        Activity activity = target instanceof Activity ? (Activity) target
                : target instanceof Fragment ? ((Fragment) target).getActivity() : null;
        if (activity == null) {
            return;
        }
        c.a_2<Object> proxy = a_2.proxyOf(target);
        for (int i = 0; i < permissions.length && i < codes.length; i++) {
            String permission = permissions[i];
            if (Build.VERSION.SDK_INT < 23
                    || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                if (proxy != null) {
                    proxy.granted(target, codes[i]);
                }
            } else if (!forceRequest && proxy != null && activity.shouldShowRequestPermissionRationale(permission)) {
                if (!proxy.customRationale(target, codes[i])) {
                    proxy.rationale(target, codes[i]);
                }
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(new String[]{permission}, codes[i]);
            } else {
                activity.requestPermissions(new String[]{permission}, codes[i]);
            }
        }
    }
}
