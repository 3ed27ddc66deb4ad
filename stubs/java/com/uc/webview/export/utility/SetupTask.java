/* Stand-in for the UC web kernel's setup task (com.uc.webview.export, served by no registry). The kernel is not
 * rebuilt: the task keeps its options and listeners, and start() reports the "exception" event (no UC kernel here,
 * so web pages use the system WebView). */
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {

    private final Map<String, Object> options = new HashMap<String, Object>();
    private final Map<String, ValueCallback<SetupTask>> events = new HashMap<String, ValueCallback<SetupTask>>();
    private Exception exception;

    public SetupTask setup(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        events.put(event, callback);
        return this;
    }

    public void start() {
        exception = new UnsupportedOperationException("UC web kernel not available; the system WebView is used");
        ValueCallback<SetupTask> callback = events.get("exception");
        if (callback != null) {
            callback.onReceiveValue(this);
        }
    }

    public Exception getException() {
        return exception;
    }
}
