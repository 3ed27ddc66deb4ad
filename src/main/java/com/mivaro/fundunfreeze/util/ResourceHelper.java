/*
 * Reads colours and strings through the static FundUnfreezeEntry.app_ctx, which must be set before
 * any call.
 */
package com.mivaro.fundunfreeze.util;

import com.mivaro.fundunfreeze.FundUnfreezeEntry;

public class ResourceHelper {

    public static int getColor(int resId) {
        return FundUnfreezeEntry.app_ctx.getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return FundUnfreezeEntry.app_ctx.getResources().getString(resId);
    }
}
