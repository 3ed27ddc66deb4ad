/*
 * Full-screen pass-through activity for notification taps. It parses a YXMessage from its launch
 * intent and passes the message's action to Router.routeNewTask, or an empty action when nothing
 * is parsed, then finishes within the same onCreate call.
 */
package com.mivaro.reader.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.router.Router;
import com.galvedor.lib.bean.YXMessage;
import com.galvedor.lib.utils.YXMessageUtils;

public class PushTransitionActivity extends SuningActivity {

    @Override
    public final String getPageName() {
        return null;
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            YXMessage msg = YXMessageUtils.initYXMessageFromHuaWei(this, intent);
            if (msg != null) {
                SuningLog.d("GalveDor:", "通知栏消息：" + msg.toString());
                Router.routeNewTask(this, msg.action);
            } else
                Router.routeNewTask(this, "");
        }
        // Runs whether or not an intent was present, so this activity does not stay open after
        // onCreate.
        finish();
    }

}
