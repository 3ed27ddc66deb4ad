/*
 * Single shared entry point that checks the caller's arguments, stores them in AuthConfig, sets
 * the cookie store and opens AdvancedAuthActivity, keeping the exit-confirmation text that the
 * activity's back handling reads. clear closes the whole flow by sending local finish broadcasts
 * to each screen that listens for them.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.advancedauth.common.AuthConfig;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.apache.http.client.CookieStore;

/**
 * 高级实名认证面板帮助类
 */
public class AdvancedAuthHelper {

	private AdvancedAuthHelper() {
	}

	public static AdvancedAuthHelper instance = new AdvancedAuthHelper();

	protected String dialogStr;

	public void clear(Context context){

		// Each intent is limited to this app's package and sent through LocalBroadcastManager; the
		// last action matches the one AdvancedAuthBaseActivity registers for.
		Intent livenessFinish = new Intent("com.mivaro.mobile.faceid.LivenessActivity.finish");
		livenessFinish.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(livenessFinish);

		Intent idCardScanFinish = new Intent("com.mivaro.mobile.faceid.IDCardScanActivity.finish");
		idCardScanFinish.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(idCardScanFinish);

		Intent latestAuthFinish = new Intent("com.mivaro.mobile.epa.advancedauth.ui.LatestAdvancedAuthActivity.finish");
		latestAuthFinish.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(latestAuthFinish);

		Intent authFinish=new Intent("com.mivaro.mobile.epa.advancedauth.ui.Activity.finish");
		authFinish.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(authFinish);
	}


	/**
	 * 高级实名认证算法入口
	 *
	 * @param context             运行上下文
	 * @param appId               appId
	 * @param sourceType          sourceType{@link SourceConfig.SourceType}
	 * @param userToken           userToken
	 * @param requestOrderNo      应用http请求前产生的业务侧订单号
	 * @param dinalogStr          退出确认文案
	 * @param callback            高级认证回调     {@link AuthCallback}
	 */
	public void doAdvancedRealName(Context context, String appId, SourceConfig.SourceType sourceType,
								   String userToken, String requestOrderNo, String dinalogStr, CookieStore cookieStore, AuthCallback callback) {

		LogUtils.d("AdvancedAuthHelper", "doAdvancedRealName");
		// Missing context, sourceType or userToken stops here: no configuration is stored and no
		// activity starts.
		if (null == context || sourceType == null || TextUtils.isEmpty(userToken)) {
			if (null != callback) {
				IAdvancedAuth.AuthResult result = IAdvancedAuth.AuthResult.FAILURE;
			}
		} else {
			String source;
			if (null == context) {
				source = null;
			} else {
				StringBuilder sb = new StringBuilder();
				// Gives EPP_ANDROID inside package com.mivaro.mobile.epa and SN_ANDROID in any
				// other app.
				if ("com.mivaro.mobile.epa".equals(context.getPackageName())) {
					sb.append("EPP");
				} else {
					sb.append("SN");
				}
				source = sb.append("_ANDROID").toString();
			}
			// Configuration must be stored before the activity starts, because its base class
			// finishes at once when AuthConfig has no callback.
			AuthConfig.init(appId, userToken, source, requestOrderNo, sourceType, callback);
			// Only apps other than com.mivaro.mobile.epa hand over their cookie store for
			// requests.
			if(!"com.mivaro.mobile.epa".equals(context.getPackageName())){
				EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
			}
			Intent intent;
			// dialogStr lives on the shared instance, so it stays until the next call replaces it.
			dialogStr="";
			if(context instanceof Activity){
				dialogStr = dinalogStr;
				intent = new Intent(context, AdvancedAuthActivity.class);
				intent.putExtra("authSourceNo",requestOrderNo);
				context.startActivity(intent);
			}else {
				dialogStr = dinalogStr;
				intent=new Intent(context, AdvancedAuthActivity.class);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
				// the screen is also kept out of the recent tasks list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.putExtra("authSourceNo",requestOrderNo);
				context.startActivity(intent);
			}
		}
	}


	/**
	 * 高级实名认证回调
	 */
	public interface AuthCallback {
	}
}
