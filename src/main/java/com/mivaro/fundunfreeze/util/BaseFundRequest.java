/*
 * Shared base for the request classes. It gives them URL building and a default Volley error
 * reaction that shows the message and dismisses the progress dialog.
 */
package com.mivaro.fundunfreeze.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.ProgressViewDialog;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

abstract public class BaseFundRequest implements Response.ErrorListener {

    protected String buildUrl(String headerUrl, String urlPath, List<NameValuePair> params) {
        StringBuffer url_path_query = new StringBuffer(headerUrl);
        url_path_query.append(urlPath);
        // Each pair is form-encoded and the pairs are joined with &, for example
        // service=auditSheet&data=..., so callers pass a urlPath ending in ?.
        url_path_query.append(URLEncodedUtils.format(params, "UTF-8"));
        LogUtils.d(url_path_query.toString());
        return url_path_query.toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showMessage(VolleyErrorHelper.getMessage(error));
        ProgressViewDialog.getInstance().dismissProgressDialog();
    }
}
