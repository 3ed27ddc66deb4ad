/* Stand-in for the Weex SDK's page instance (com.taobao.weex, not served by Maven Central). The JS engine and renderer
 * are not rebuilt: a render keeps the bundle it was given and tells the listener that Weex is not available here. */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {

    public static final String ERR_NO_ENGINE = "wx_no_engine";

    private final Context context;
    private IWXRenderListener renderListener;
    private boolean trackComponent;
    private String bundleUrl;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void setTrackComponent(boolean track) {
        trackComponent = track;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        bundleUrl = options != null ? String.valueOf(options.get("bundleUrl")) : null;
        noEngine(pageName);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        bundleUrl = url;
        noEngine(pageName);
    }

    private void noEngine(String pageName) {
        if (!destroyed && renderListener != null) {
            renderListener.onException(this, ERR_NO_ENGINE, "Weex engine not available: " + pageName + " " + bundleUrl);
        }
    }

    public void destroy() {
        destroyed = true;
        renderListener = null;
    }
}
