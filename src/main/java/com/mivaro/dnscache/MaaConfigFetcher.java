/*
 * Fetches remote HTTP DNS settings on a background thread and applies them to shared static state.
 * While holding DnsConfigManager.lock, it posts a JSON list wrapping DnsConfigManager.reqConfig to
 * DnsConfigManager.serverUrl. On a 200 response it parses the "HttpDns" field and uses only its
 * first entry. That entry replaces the domain list and DnsCache.URLDNS_STATUS_OK; the cache gets
 * the domains and onConfigUpdated runs only when the feature is on and
 * DnsConfigManager.initialized is already true.
 */
package com.mivaro.dnscache;

import com.mivaro.dnscache.util.DnsLogger;
import com.mivaro.dnscache.util.JsonUtils;
import com.mivaro.dnscache.model.MAAConfigReqeust;
import com.mivaro.dnscache.net.networktype.NetworkTypeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class MaaConfigFetcher extends Thread {

	@Override
	public final void run() {
		// The lock is held for the whole network round trip, so concurrent fetches and other code
		// synchronizing on it wait until the config is fully applied.
		synchronized (DnsConfigManager.lock) {
			HttpClient httpclient = null;
			try {
				// For network types -1 and 0 no request is made and nothing is scheduled to try
				// again.
				if (NetworkTypeUtil.instance.getNetworkType() != -1
						&& NetworkTypeUtil.instance.getNetworkType() != 0) {
					httpclient = new DefaultHttpClient();
					// Connect and read each time out after 20000 ms, which bounds how long the
					// lock stays held per phase.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
					httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					HttpPost httpPost = new HttpPost(DnsConfigManager.serverUrl);
					DnsLogger.log("getconfig","request :"+JsonUtils.toJson(Arrays.asList(new MAAConfigReqeust(DnsConfigManager.reqConfig))));
					StringEntity entity =new StringEntity(JsonUtils.toJson(Arrays.asList(new MAAConfigReqeust(DnsConfigManager.reqConfig))));
					httpPost.setEntity(entity);
					//执行请求
					HttpResponse response= httpclient.execute(httpPost);
					int errorCode=response.getStatusLine().getStatusCode();
					if (errorCode ==200){
						HttpEntity responseEntity = response.getEntity();
						String getMAAconfig= EntityUtils.toString(responseEntity);
						DnsLogger.log("getconfig", "maa config response ="+getMAAconfig);

						JSONObject jsonObj = new JSONObject(getMAAconfig);
						String strHttpDns=jsonObj.getString("HttpDns");

						List<Map<String, Object>> httpDnsList=JsonUtils.parseList(strHttpDns);
						if(httpDnsList!=null && httpDnsList.size()>0){
							//list只取第一个entry
							Map<String, Object> httpDnsMap= httpDnsList.get(0);
							if (httpDnsMap!=null) {
								// A missing key or a value of another type throws here, before any
								// shared field changes, so the earlier settings stay in place.
								boolean HttpDnsStart=(Boolean) httpDnsMap.get("HttpDnsStart");
								String[] HttpDnsDomain = (String[]) httpDnsMap.get("HttpDnsDomain");
								//refresh the domains for getting ip
								DnsConfigManager.domainList = Arrays.asList(HttpDnsDomain);
								//refresh the status for HttpDns
								DnsCache.URLDNS_STATUS_OK=HttpDnsStart;

								//if start dns cache and init is already
								if (HttpDnsStart && DnsConfigManager.initialized) {
									// When the feature is off or setup is unfinished, only
									// domainList and the status flag change.
									DnsCache.getInstance().setDomains(HttpDnsDomain);
									DnsConfigManager.onConfigUpdated();
								}
							}

						}
					}else{
						DnsLogger.log("getconfig", "getMAAConfig errorCode ="+errorCode);
					}
				}
			} catch (Exception e) {
				// Any failure, including malformed JSON, is only logged.
				DnsLogger.log("getconfig",e.toString());
			} finally {
				if (httpclient != null) {
					// The null check covers the no-network path, where no client was built.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
	}
}
