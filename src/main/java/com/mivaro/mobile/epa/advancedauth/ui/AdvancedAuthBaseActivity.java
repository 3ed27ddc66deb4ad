/*
 * Shared base for the advanced-auth screens: onCreate loads the configured callback and finishes
 * at once when there is none, otherwise it listens for a local finish broadcast, which
 * AdvancedAuthHelper.clear sends, so open screens can be closed from elsewhere.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;

/**
 * 高级实名认证基类Activity
 */
public class AdvancedAuthBaseActivity extends Activity {
	protected AdvancedAuthHelper.AuthCallback authConfig;
	protected BroadcastReceiver finishReceiver;
	/**
	 * Stays -1 until setAuthResult is called; subclasses read it when finishing.
	 */
	protected int authResult=-1;  //授权结果，0-成功，1-审核中，2-不成功，3-需要重新登录


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authConfig = AuthConfig.getAuthCallback();
		if (null == authConfig) {
			finish();
		}else {
			finishReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equals("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish")) {
						finish();
					}
				}
			};
			LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
					new IntentFilter("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish"));
		}
	}

	public final void setAuthResult(int i){
		this.authResult=i;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only when a callback was configured; errors while unregistering are
		// ignored.
		if(finishReceiver!=null){
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
			}catch (Exception e){
			}
		}
	}
}
