package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.app.Fragment;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * Headless fragment that keeps its host's Booster and tells it of the host's start, stop and destroy.
 */
public class BoosterFragment extends Fragment {

    private Booster booster;

    public void setBooster(Booster booster) {
        this.booster = booster;
    }

    public Booster getBooster() {
        return booster;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (booster != null) {
            booster.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (booster != null) {
            booster.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (booster != null) {
            booster.onDestroy();
        }
    }
}
