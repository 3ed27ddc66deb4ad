/*
 * Gives the page two network actions. httpGet fetches a URL in the background and replies through
 * HttpResultListener, while getNetworkInfo replies at once with the current network type and
 * operator as JSON. Unknown actions return false with no reply.
 */
package com.mivaro.reader.webview.plugin;

import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.plugin.Args;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.webview.utils.SuningJsonTask2;
import com.mivaro.service.ebuy.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkPlugin extends Plugin {

    @Override
    public boolean execute(String action, Args args, CallbackContext callbackContext) throws JSONException {
        if("httpGet".equals(action)){
            String url = args.optString(0);
            HttpGetTask task = new HttpGetTask(url);
            task.setOnResultListener(new HttpResultListener(this,callbackContext));
            // Returns before the request finishes; the listener sends the reply once the task
            // reports its result.
            task.execute();
        }else if ("getNetworkInfo".equals(action)){
            String networkType = NetUtils.getCurrentNetworkType(SuningApplication.getInstance2());
            String networkOprater = NetUtils.getCurrentNetworkOprater(SuningApplication.getInstance2());
            JSONObject json = new JSONObject();
            try {
                json.put("opratorName", networkOprater);
                json.put("networkType", networkType);
            } catch (Exception e) {
                callbackContext.error("");
            }
            SuningLog.i("NetworkInfoApi", json.toString());
            callbackContext.success(json);
        }else {
            return false;
        }
        return true;
    }

    /**
     * Request task whose results always carry a String, the response body on success or the error
     * message on failure, which lets HttpResultListener cast getData to String.
     */
    final class HttpGetTask extends SuningJsonTask2 {
        private String url;
        @Override
        public final String getUrl() {
            return url;
        }

        public HttpGetTask(String url) {
            this.url = url;
        }

        @Override
        public final SuningNetResult onNetResponse(Object data) {
            // Marks the result successful and keeps the response, cast to String, as its data.
            return new DefaultNetResult(true, (String) data);
        }

        @Override
        public final SuningNetResult onNetErrorResponse(SuningNetError error) {
            // Failure result whose data is the error's message, later sent to the page as the
            // error text.
            return new DefaultNetResult(false, error.getMessage());
        }
    }
}
