/*
 * Keeps one process-wide device fingerprint token from the DeviceFp SDK and keeps it fresh. The
 * constructor starts SDK setup for the build's network environment; on success it stores the
 * interface and calls getToken. getToken requests a token when none is held or the held one is at
 * least four hours old. A successful request from that path stamps the token with server-synced
 * time and starts a timer that re-requests it every 228 minutes. The fetching flag stops getToken
 * from starting a second request while one is in flight.
 */
package com.mivaro.mobile.epa.riskinfomodule.device;

import android.app.Application;
import android.text.TextUtils;

import com.mivaro.fpinterface.DeviceFp;
import com.mivaro.fpinterface.DeviceFpInter;
import com.mivaro.fpinterface.FpInitCallback;
import com.mivaro.fpinterface.FpTokenCallback;
import com.mivaro.mobile.epa.NetworkKits.net.util.SyncServerTimeUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceFpManager2{
	private static volatile DeviceFpManager2 instance;
	private Callback callback;
	/**
	 * 13,680,000 ms is 228 minutes, 12 minutes short of tokenValidMs (14,400,000 ms, 240 minutes),
	 * so timed refreshes land before getToken would treat the token as expired.
	 */
	private final long refreshIntervalMs = 13680000L;
	private final long tokenValidMs = 14400000L;
	private String token;
	private DeviceFpInter fpInterface;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	private boolean fetching;
	private Date tokenTime;
	public interface Callback{}

	/**
	 * The appId matters only on the first call, which creates the instance; later calls return
	 * that same instance whatever id they pass.
	 */
	public static DeviceFpManager2 getInstance(String appId) {
		if (instance == null) {
			synchronized (DeviceFpManager2.class) {
				if (instance == null){
					instance = new DeviceFpManager2(appId);
				}
			}
		}
		return instance;
	}

	private DeviceFpManager2(String appId){
		DeviceParams.setAppId(appId);
		token = "";
		Application application = EpaKitsApplication.getInstance();
		FpInitCallback initCallback = new FpInitCallback(){

			@Override
			public void onFail(String msg) {
				LogUtils.i("init", "onFail:" + msg);
				if (callback != null) {
					callback = null;
				}
			}

			@Override
			public void onSuccess(DeviceFpInter deviceFpInter) {
				fpInterface = deviceFpInter;
				getToken();
			}
		};

		DeviceFp.ENV env = DeviceFp.ENV.PRD;

		// PRE and PREJB share the SDK's PRE environment, and PREXG uses PREN; any other type falls
		// back to production.
		switch (Environment_Config.mNetType){
			case PRD:
				env = DeviceFp.ENV.PRD;
				break;
			case PRE:
			case PREJB:
				env = DeviceFp.ENV.PRE;
				break;
			case SIT:
				env = DeviceFp.ENV.SIT;
				break;
			case PREXG:
				env = DeviceFp.ENV.PREN;
				break;
			default:
				env = DeviceFp.ENV.PRD;
				break;
		}

		DeviceFp.init(application,initCallback,appId,env,null);
	}

	public synchronized String getToken() {
		/**
		 * 返回已获取的授权码；若授权码为空或已超过有效期，且当前未在获取中，
		 * 则取消定时刷新并重新获取
		 */
		if(fpInterface == null){
			return "";
		}
		// Age is measured with SyncServerTimeUtil, the same clock that stamps tokenTime. The
		// method returns the current token at once, which may be empty or stale while a request is
		// pending.
		boolean needGet = TextUtils.isEmpty(token);
		if (!needGet) {
			long now = SyncServerTimeUtil.getSyncServerTime().getTime();
			needGet = tokenTime == null || (now - tokenTime.getTime() >= tokenValidMs);
		}

		if (needGet && !fetching) {
			fetching = true;

			// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here
			// and rebuilt when the new token arrives.
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}

			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}

			requestToken(false);
		}

		return token;
	}

	private synchronized void requestToken(final boolean refresh){
		if(fpInterface != null){

			fetching = true;

			fpInterface.getToken(new FpTokenCallback(){

				@Override
				public void onFail(String msg) {
					fetching = false;
					LogUtils.i("getToken", "onFail:" + msg);
					if (!refresh) {
						if (callback != null) {
							callback = null;
						}
					}
				}

				@Override
				public void onSuccess(String token) {
					LogUtils.i("getToken", "onSuccess");
					DeviceFpManager2.this.token = token;
					tokenTime = SyncServerTimeUtil.getSyncServerTime();

					// Only a fetch started from getToken (refresh false) schedules the timer.
					// Timed refreshes just replace the token and its time.
					if(!refresh){
						if (callback != null) {
							callback = null;
						}

						if (refreshTask == null) {
							refreshTask = new TimerTask() {
								@Override
								public void run() {
									requestToken(true);
								}
							};
						}

						if (refreshTimer == null) {
							refreshTimer = new Timer();
						}

						refreshTimer.schedule(refreshTask, refreshIntervalMs, refreshIntervalMs);
					}

					fetching = false;
				}
			});
		}
	}
}
