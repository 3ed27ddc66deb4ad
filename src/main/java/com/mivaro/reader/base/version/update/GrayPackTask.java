/*
 * Defines a GET request with no body. Its URL is the base host constant, then
 * channelpack/updateGrayPack_, the pack id, _1_2 and .html; a pack id of 42 gives
 * ...channelpack/updateGrayPack_42_1_2.html. Both response handlers return null, so no result
 * object is built from the reply.
 */
package com.mivaro.reader.base.version.update;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

public final class GrayPackTask extends SuningJsonTask {

    private String packId;

    public GrayPackTask(String packId) {
        this.packId = packId;
    }

    @Override
    public SuningNetResult onNetResponse(Object o) {
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SuningUrl.VFAST_SUNING_COM)
                .append("channelpack/updateGrayPack_")
                .append(packId).append("_1_2")
                .append(".html");
        return stringBuilder.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
