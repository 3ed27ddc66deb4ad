/*
 * Runs the client version query. startCheck stores the callback and then executes the task. getUrl
 * builds the request from an environment-dependent base plus this app's version code and name.
 * onNetResponse turns a reply into either a success result holding its data object or a failure.
 * The listener set in the constructor wraps that data in a VersionResponse for onSuccess, or calls
 * onFailure. onNetResponse and the listener both read the callback field, so it must be set
 * through startCheck before execute.
 */
package com.mivaro.reader.base.version.update;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.version.apk.ApkUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public final class VersionCheckTask extends SuningJsonTask {

    public interface VersionCheckCallback {
        void onSuccess(VersionResponse response);

        void onFailure();
    }

    private VersionCheckCallback callback;

    public VersionCheckTask() {
        setOnResultListener(new OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                if (result.isSuccess()) {
                    JSONObject jsonObject = (JSONObject) result.getData();
                    if (jsonObject != null) {
                        VersionResponse response = new VersionResponse(jsonObject);
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public SuningNetResult onNetResponse(Object o) {
        JSONObject responseBody = (JSONObject) o;
        SuningLog.e("SuningJsonTask", "response-->" + responseBody.toString());
        DefaultNetResult netResult = null;
        // A code of "0" is treated as failure. Any other code gives a success result carrying the
        // data object; that object may be null, which then leads to onFailure. When no callback is
        // set, the result stays null.
        if ("0".equals(responseBody.optString("code"))) {
            netResult = new DefaultNetResult(false, "");
        } else if (callback != null) {
            JSONObject data = responseBody.optJSONObject("data");
            netResult = new DefaultNetResult(true, data);
        }
        return netResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new DefaultNetResult(false, error.getMessage());
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // The pre and sit environments use fixed test hosts; every other value uses the configured
        // base constant.
        if ("pre".equals(SuningUrl.ENVIRONMENT)) {
            stringBuilder.append("http://api.mpre.example/");
        } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
            stringBuilder.append("http://api.msit.example/");
        } else {
            stringBuilder.append(SuningUrl.VFAST_SUNING_COM);
        }

        int versionCode = ApkUtils.getVersionCode(SuningApplication.getInstance().getApplicationContext());
        String versionName = ApkUtils.getVersionName(SuningApplication.getInstance().getApplicationContext());
        // For version code 120 and name 3.1.0 the path is
        // channelpack/queryClientPackNewB_1066_120_2__1_3.1.0_0_.html. The adjacent _2_ and _1_
        // pieces produce the double underscore.
        stringBuilder.append("channelpack/queryClientPackNewB_1066_")
                .append(versionCode)
                .append("_2_")
                .append("_1_")
                .append(versionName)
                .append("_")
                .append("0")
                .append("_")
                .append(".html");
        return stringBuilder.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    public void startCheck(VersionCheckCallback callback) {
        this.callback = callback;
        execute();
    }

    /**
     * Does nothing.
     */
    public static void noOp() {
    }
}
