/*
 * Lets callers get a Booster for a Context, an Activity or a Fragment. Meteor uses the first three
 * methods.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * Hands out the Booster of a host.
 */
public interface BoosterManager {

    Booster getBooster(Context context);

    Booster getBooster(Activity activity);

    Booster getBooster(Fragment fragment);

    Booster getApplicationBooster(Context context);
}
