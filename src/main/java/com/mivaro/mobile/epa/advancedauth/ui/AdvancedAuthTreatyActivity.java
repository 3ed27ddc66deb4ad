/*
 * Shows the service agreement: onCreate reads an HTML asset into a string and loads it into a
 * single-column WebView that saves neither passwords nor form data.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivaro.mobile.advancedauth.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 高级实名认证，服务协议
 */
public class AdvancedAuthTreatyActivity extends AdvancedAuthBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advanced_auth_treaty);
		WebView readMeWv = (WebView) findViewById(R.id.webView);
		WebSettings settings = readMeWv.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		readMeWv.loadDataWithBaseURL("", readAssetFile("FaceIdentifyProtocol.html"), "text/html", "utf-8", "");
	}

	/**
	 * Sizes the buffer from available() and fills it with one read, decoding as UTF-8; any
	 * exception is printed and the empty result returned, and the stream is closed either way.
	 */
	private String readAssetFile(String fileName) {
		String result = "";
		InputStream in = null;
		try {
			in = getResources().getAssets().open(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
