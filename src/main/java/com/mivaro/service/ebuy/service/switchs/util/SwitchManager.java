/*
 * Keeps the server's switch list as key-to-value strings in the "switch_values" preferences.
 * update() sends a SwitchTask, whose onNetResponse extracts the "switches" array; the listener
 * then replaces the stored set as a whole, and getSwitchValue reads single values from it with the
 * caller's default. A failed fetch writes nothing, so the stored values stay as they were.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 开关管理: the server's switch list (key to value), fetched by {@link #update()} and kept in the
 * preferences; {@link #getSwitchValue(String, String)} reads it.
 */
public final class SwitchManager {
    private static final String SP_NAME = "switch_values";
    private static SwitchManager sInstance;

    private final SharedPreferences mPreferences;

    private SwitchManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchManager getInstance(Context context) {
        // As in the config cache, a new instance is made only when the context gives a different
        // preferences object.
        if (sInstance == null || sInstance.mPreferences != context.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)) {
            sInstance = new SwitchManager(context);
        }
        return sInstance;
    }

    /**
     * @return the switch's value, or defValue when the server has not named it
     */
    public String getSwitchValue(String key, String defValue) {
        // Also returns defValue after an update whose list lacked this key, because the update
        // clears every stored key first.
        return mPreferences.getString(key, defValue);
    }

    /**
     * 更新开关: fetches the switch list and keeps it; the old values stay when the fetch fails.
     */
    public void update() {
        SwitchTask task = new SwitchTask();
        task.setLoadingType(0);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                // Only a success carries data: SwitchTask reports success just when it found a
                // "switches" array, so the cast below holds.
                if (result.isSuccess()) {
                    JSONArray switches = (JSONArray) result.getData();
                    SharedPreferences.Editor editor = mPreferences.edit();
                    // Every old key is dropped before the new ones are written, so the stored set
                    // equals the fetched list; an empty list clears all switches.
                    editor.clear();
                    for (int i = 0; i < switches.length(); i++) {
                        JSONObject item = switches.optJSONObject(i);
                        // Items that are not objects or lack "key" are skipped, and a missing
                        // "value" is stored as "". For a repeated key the last one wins, e.g.
                        // [{"key":"a","value":"1"},{"value":"2"},{"key":"a","value":"3"}] stores
                        // only a = "3".
                        if (item != null && item.has("key")) {
                            editor.putString(item.optString("key"), item.optString("value"));
                        }
                    }
                    editor.apply();
                }
            }
        });
        task.execute();
    }

    /** 开关列表查询 */
    static final class SwitchTask extends SuningJsonTask {

        @Override
        public int getMethod() {
            return METHOD_GET;
        }

        @Override
        public String getUrl() {
            return SuningUrl.MY_API_SUNING_COM + "api/switch/switches.do";
        }

        @Override
        public List<NameValuePair> getRequestBody() {
            return null;
        }

        @Override
        public SuningNetResult onNetResponse(JSONObject json) {
            // A reply with no "switches" array is a failure, which leaves the stored values
            // untouched.
            JSONArray switches = json.optJSONArray("switches");
            return switches == null ? new BasicNetResult(false) : new BasicNetResult(true, switches);
        }

        @Override
        public SuningNetResult onNetErrorResponse(SuningNetError error) {
            return new BasicNetResult(error.statusCode, error.getMessage());
        }
    }
}
