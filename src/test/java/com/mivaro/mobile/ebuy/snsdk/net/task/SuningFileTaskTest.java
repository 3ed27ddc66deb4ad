/*
 * Runs an upload task that carries one text field against a handler registered on the local
 * server. It checks that the parsed result reaches the result listener and that the task is no
 * longer running afterwards.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.stubs.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.mivaro.reader.bookmanager.DownloadManagerTest.await;

@RunWith(RobolectricTestRunner.class)
public class SuningFileTaskTest {

    @Test
    public void uploadResultReachesListener() throws Exception {
        final String url = LocalServer.start() + "upload-test/";
        // The handler answers with JSON whose name is "true" only when the request body contains
        // "cover", the value of the text field sent below.
        LocalServer.add("/upload-test/", request -> "{\"name\":\"" + request.bodyText().contains("cover") + "\"}");
        SuningFileTask task = new SuningFileTask() {
            public List<File> getPostFileList() { return null; }
            public List<NameValuePair> getPostTextList() { return Collections.singletonList(new BasicNameValuePair("title", "cover")); }
            public String getUrl() { return url; }
            public SuningNetResult onNetErrorResponse(int errorCode, String errorMessage) { return new BasicNetResult(errorCode, errorMessage); }
            public SuningNetResult onNetResponse(JSONObject json) { return new BasicNetResult(true, json.optString("name")); }
        };
        // A one-slot array lets the listener lambda store the result.
        final SuningNetResult[] result = new SuningNetResult[1];
        task.setOnResultListener((t, r) -> result[0] = r);
        task.execute();
        // "true" here means the posted field arrived in the body and onNetResponse copied name
        // into the result's data.
        assertEquals("true", await(() -> result[0]).getData());
        assertFalse(task.isRunning());
    }
}
