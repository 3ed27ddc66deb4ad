package com.joker.api.c;

import android.content.Intent;

/**
 * Stand-in for the runtime-permission library's proxy contract (the library is not served by
 * Maven Central): a class "<target>$$PermissionsProxy" implements a_2 for its target.
 */
public final class c {

    private c() {
    }

    public interface a_2<T> {
        void granted(T target, int permissionCode);

        void denied(T target, int permissionCode);

        void rationale(T target, int permissionCode);

        boolean customRationale(T target, int permissionCode);

        void intent(T target, int permissionCode, Intent intent);

        void startSyncRequestPermissionsMethod(Object target);
    }
}
