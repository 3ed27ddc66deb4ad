/*
 * Requests one resource's package info and turns the JSON reply into a NativeResource. The URL
 * carries the sourceId, the caller's current version and typePreview. onNetResponse copies the
 * data fields into the resource only when the code is "0". A network error gives a failed result
 * with no data. NativeResourceSyncer runs this task and reads the resource back in its result
 * callback.
 */
package com.mivaro.mobile.vfast;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资源包地址
 * 
 * 
 */
public final class ResourceInfoTask extends SuningJsonTask {

    private int sourceId;
    private int version;
    /**
     * Set to 0 by the constructor and never changed here; it goes into the URL and onto every
     * returned resource.
     */
    private int typePreview;

    /**
     * @param sourceId
     */
    public ResourceInfoTask(int sourceId, int version) {
        this.sourceId = sourceId;
        this.version = version;
        typePreview = 0;
    }

    @Override
    public final int getMethod() {
        return 0;
    }

    @Override
    public final String getUrl() {

        StringBuilder url = new StringBuilder();
        // An ENVIRONMENT of "prd", in any letter case, selects one base URL constant; any other
        // value selects the other.
        if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
            url.append(SuningUrl.VFAST_SUNING_COM);
        } else {
            url.append(SuningUrl.HTTP_VFAST_SUNING_COM);
        }

        // For example, sourceId 12 and version 3 give
        // "staticmanage/getStaticResShowByAppid_12_3_1_0_1.html" after the base URL.
        url.append("staticmanage/getStaticResShowByAppid_");
        url.append(sourceId);
        url.append("_").append(version).append("_").append("1").append("_").append(typePreview).append("_")
                .append("1");
        url.append(".html");
        return url.toString();
    }

    @Override
    public final List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public final SuningNetResult onNetResponse(Object object) {
        SuningNetResult netResult = null;
        JSONObject result = (JSONObject) object;
        NativeResource resource = new NativeResource();
        // A missing code defaults to "-1", so the reply is treated as a failure.
        if ("0".equals(result.optString("code", "-1"))) {
            JSONObject data = result.optJSONObject("data");
            // Missing fields read as 0 or the empty string; maxversion becomes the resource's
            // version.
            int sourceId = data.optInt("sourceId");
            String channelName = data.optString("resourceAddress");
            String packageType = data.optString("packageType");
            String forceFlag = data.optString("sourceForceFlag");
            String md5 = data.optString("md5Key");
            int version = data.optInt("maxversion");
            String downloadLimit = data.optString("downLimit");
            StringBuilder urls = new StringBuilder();
            // Each non-empty resourceUrl is followed by ";". Two URLs a and b give "a;b;", and no
            // URLs give "".
            JSONArray urlArray = data.optJSONArray("urlList");
            if (null != urlArray) {
                for (int i = 0; i < urlArray.length(); i++) {
                    JSONObject urlItem = urlArray.optJSONObject(i);
                    String url = urlItem.optString("resourceUrl");
                    if (!TextUtils.isEmpty(url)) {
                        urls.append(url).append(";");
                    }

                }
            }
            resource.setSourceId(sourceId);
            resource.setChannelName(channelName);
            resource.setVersion(version);
            resource.setUrls(urls.toString());
            resource.setDownLimit(downloadLimit);
            resource.setForceFlag(forceFlag);
            resource.setPackageType(packageType);
            resource.setMd5(md5);
        }
        // Only a code of "0" gives a success; any other code gives a failed result, holding a
        // resource whose fields were not filled from the response.
        resource.setTypePreview(typePreview);
        // The code is read again here, so the success flag always matches the branch taken above.
        netResult = new DefaultNetResult("0".equals(result.optString("code", "-1")), resource);
        return netResult;
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The failed result carries no resource, so the syncer's success branch is skipped.
        return new DefaultNetResult(false);
    }

}
