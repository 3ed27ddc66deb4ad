/*
 * Static entry point that creates one shared BoosterManager on first use. It asks that manager for
 * the Booster of the given Context, Activity or Fragment, so every load goes through the same
 * manager.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.manager.BoosterManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.manager.GlideManager;

/**
 * 图片加载入口：Meteor.with(host).loadImage(url, view ...). Loads go through Glide, one Booster per
 * Activity or Fragment, so that they stop with their host.
 */
public final class Meteor {

    /**
     * Created once, on the first with call, inside the synchronized getManager.
     */
    private static BoosterManager boosterManager;

    private Meteor() {
    }

    private static synchronized BoosterManager getManager() {
        if (boosterManager == null) {
            boosterManager = new GlideManager(-1);
        }
        return boosterManager;
    }

    public static Booster with(Context context) {
        return getManager().getBooster(context);
    }

    public static Booster with(Activity activity) {
        return getManager().getBooster(activity);
    }

    public static Booster with(Fragment fragment) {
        return getManager().getBooster(fragment);
    }
}
