/*
 * Supplies the current user's name for the Named interface from the application's loaded profile,
 * through a lazily created singleton. getName reads the profile on every call, so it reflects
 * logins and logouts without caching.
 */
package com.mivaro.reader.bookmanager;

import android.text.TextUtils;

import com.mivaro.mobile.subook.core.service.Named;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.home.mine.model.UserProfile;

public class UserIdProvider implements Named {

    private static UserIdProvider instance;

    private UserIdProvider() {
    }

    public static UserIdProvider getInstance() {
        if (instance == null) {
            synchronized (UserIdProvider.class) {
                if (instance == null) {
                    instance = new UserIdProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        // Starts empty so a missing profile falls through to the guest value below.
        String customerNo = "";
        UserProfile userProfile = SuningApplication.getInstance2().mineModel;
        if (userProfile != null) {
            customerNo = userProfile.getCustno();
        }
        // Both a null and an empty customer number map to "-1"; for example, a profile whose
        // getCustno returns "" still yields "-1".
        return TextUtils.isEmpty(customerNo) ? "-1" : customerNo;
    }

    /** The current user's id (the customer number), "-1" for a guest: the name the app's callers use. */
    public String getUserId() {
        return getName();
    }
}
