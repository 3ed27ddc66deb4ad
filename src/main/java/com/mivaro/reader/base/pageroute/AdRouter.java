/*
 * Receives the page codes that begin with 9, records the request in its fields and builds an
 * intent carrying the source and the extras minus adTypeCode and adId. route returns false on
 * every path, so BasePageRouter always shows its fallback for these codes.
 */
package com.mivaro.reader.base.pageroute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 广告路由，BasePageRouter.route 判断到以9开头的pageCode时交给这里处理
 */
final class AdRouter {

    private Context context;
    protected String data = "";
    protected Bundle extras;
    protected int source;
    protected int pageCode;

    AdRouter(Context context) {
        this.context = context;
    }
    protected final boolean route(int source, int pageCode, String data, Bundle extras) {
        this.source = source;
        this.pageCode = pageCode;
        this.data = data;
        this.extras = extras;
        final Intent intent = new Intent();
        intent.putExtra("source", this.source);
        if (this.extras != null) {
            this.extras.remove("adTypeCode");
            this.extras.remove("adId");
            intent.putExtras(this.extras);
        }
        return false;
    }


}
