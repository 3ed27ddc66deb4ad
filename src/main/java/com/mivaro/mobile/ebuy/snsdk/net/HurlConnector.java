package com.mivaro.mobile.ebuy.snsdk.net;

import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Http连接桥接器: opens connections and calls in place of the stack's defaults; null falls back to them.
 */
public interface HurlConnector {

    HttpURLConnection connect(OkUrlFactory okUrlFactory, URL url) throws IOException;

    OkHttpClient.Builder newClientBuilder();

    Call newCall(OkHttpClient client, Request request);
}
