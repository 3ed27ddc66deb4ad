/*
 * Connects the app to one push channel per device (Umeng, Xiaomi, Huawei or Meizu) through a
 * single static API, and picks the channel from Build fields each time getDevicePushCategory runs.
 * initPush registers the chosen channel and reports the outcome through the caller's
 * GalveDorRegisterResultReceiver. setPushReceiver then wraps the caller's GalveDorReceiver, so
 * each received message or click is logged, reported through collectPushInfo where the wrapper
 * does so, and forwarded. The Umeng path keeps its agent in mPushAgent, and the Umeng-only
 * settings, setPushReceiver's Umeng branch and getDeviceToken do nothing useful until
 * initUmengPush has set it. The remaining methods validate input and pass data collection, switch
 * requests and statistics to YXNetworkUtils, and hold the environment and log flags.
 */
package com.galvedor.lib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.meizu.cloud.pushsdk.PushManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvedor.lib.bean.YXAppInfo;
import com.galvedor.lib.bean.YXMessage;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.meizu.GalveDorMZMessageReceiver;
import com.galvedor.lib.umeng.YXGatherInfoReceiver;
import com.galvedor.lib.umeng.GalveDorEnableResultReceiver;
import com.galvedor.lib.umeng.GalveDorMessageReceiver;
import com.galvedor.lib.umeng.GalveDorRegisterResultReceiver;
import com.galvedor.lib.umeng.GalveDorSwitchResult;
import com.galvedor.lib.utils.YXDeviceUtils;
import com.galvedor.lib.utils.YXLogUtils;
import com.galvedor.lib.utils.YXMessageUtils;
import com.galvedor.lib.utils.YXNetworkUtils;
import com.galvedor.lib.utils.YXTaskManager;
import com.galvedor.lib.xiaomi.GalveDorMiMessageReceiver;

import java.util.List;

/**
 * Title: GalveDorManager <br/>
 * Description: 推送集成类 <br/>
 * @see GalveDorReceiver
 * @see GalveDorMessageReceiver
 * @see GalveDorRegisterResultReceiver
 * @see GalveDorMiMessageReceiver
 * @see GalveDorMZMessageReceiver
 */
public class GalveDorManager {

	private static final String TAG = "GalveDorManager";

	// 环境类型 pre：测试 ， prd：生产
	private static String envConfig = "pre";
	// log 显示 true：显示 ，false：隐藏
	private static boolean logDebug = true;

	/**
	 * Set only by initUmengPush, so it stays null on Xiaomi, Huawei and Meizu devices. There, each
	 * method that checks it logs a warning and returns early; getDeviceToken returns an empty
	 * string instead.
	 */
	@SuppressLint("StaticFieldLeak")
	private static PushAgent mPushAgent;

	/**
	 * Assigned by registerMiPush before MiPushClient.registerPush runs, and public static so any
	 * class can read the caller's receiver after this method has returned.
	 */
	public static GalveDorRegisterResultReceiver mMiPushRegisterResultReceiver;

	/**
	 * Assigned by registerHuaWeiPush. The HMSAgent connect callback reports failures through this
	 * field rather than through its parameter, so it must be set before HMSAgent.connect is
	 * called.
	 */
	public static GalveDorRegisterResultReceiver mHWPushRegisterResultReceiver;

	/**
	 * Assigned by registerMeiZuPush before PushManager.register runs, and public static so any
	 * class can read the caller's receiver.
	 */
	public static GalveDorRegisterResultReceiver mMZPushRegisterResultReceiver;

	/**
	 * Filled by setGalveDorMiMessageReceiver, which setPushReceiver calls with its logging and
	 * statistics wrapper on Xiaomi devices.
	 */
	public static GalveDorMiMessageReceiver mMiPushMessageReceiver;

	/**
	 * Filled by setGalveDorMZMessageReceiver, which setPushReceiver calls with its wrapper on
	 * Meizu devices.
	 */
	public static GalveDorMZMessageReceiver mMZPushMessageReceiver;

	/**
	 * 初始化推送
	 *
	 * @param application               主项目 application
	 * @param pushRegisterResultReceiver 推送注册回调接口
	 *
	 * @see #getDevicePushCategory()
	 */
	public static void initPush(Application application, GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		// Category 0 (Umeng) initialises in every process. The vendor categories 2, 3 and 4
		// initialise only in the main process, and any other value does nothing. Of the vendor
		// methods, only initMiPush repeats the process check itself.
		switch (getDevicePushCategory()) {
		case 0:
			initUmengPush(application, pushRegisterResultReceiver);
			break;
		case 2:
			//主进程
			if (isMainProcess(application)) {
				initMiPush(application, pushRegisterResultReceiver);
			}
			break;
		case 3:
			if (isMainProcess(application)) {
				initHuaWeiPush(application, pushRegisterResultReceiver);
			}
			break;
		case 4:
			if (isMainProcess(application)) {
				initMeiZuPush(application, pushRegisterResultReceiver);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设备推送方式分类
	 *
	 * @return 设备推送方式分类：友盟 0，小米 2，华为 3，魅族 4
	 */
	public static int getDevicePushCategory() {
		//优先小米推送
		if (isMiDevice()) {
			// The checks run in this order, so a device whose manufacturer is Xiaomi or Huawei is
			// classified by that even if its Build.DISPLAY starts with Flyme. Only 0, 2, 3 and 4
			// are returned, and every switch in this class is written against these values.
			return 2;
		} else if (isHuaweiDevice()) {
			return 3;
		} else if (isMeizuDevice()) {
			return 4;
		} else {
			return 0;
		}
	}

	/**
	 * 判断是否是小米设备
	 *
	 * @return 是否是小米设备
	 */
	public static boolean isMiDevice() {
		boolean result = false;
		// Build.MANUFACTURER is compared case-insensitively, so "xiaomi" and "XIAOMI" both match.
		// Anything thrown while reading it is logged and gives false.
		try {
			if ("Xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
				return true;
			}
		} catch (Throwable e) {
			YXLogUtils.e(TAG, "[isMiDevice] 解析小米 android.os.Build 信息失败：" + e);
		}
		return result;
	}

	/**
	 * 判断是否是华为设备
	 *
	 * @return 是否是华为设备
	 */
	public static boolean isHuaweiDevice() {
		boolean result = false;
		// Same case-insensitive manufacturer test as isMiDevice. A Throwable while reading Build
		// is logged and gives false.
		try {
			if ("HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
				return true;
			}
		} catch (Throwable e) {
			YXLogUtils.e(TAG, "[isHuaweiDevice] 解析华为 android.os.Build 信息失败：" + e);
		}
		return result;
	}

	/**
	 * 判断是否是魅族设备（Flyme 6 及以上）
	 *
	 * @return 是否是魅族设备
	 */
	public static boolean isMeizuDevice() {
		boolean result = false;
		try {
			// Reads the single character right after the Flyme prefix as the major version and
			// requires at least 6. Example: "Flyme OS 6.1.0" gives substring(9, 10) = "6", so the
			// result is true; "Flyme 5.2" gives substring(6, 7) = "5", so it is false. A string
			// that is too short, or a non-digit in that place, throws, and the catch turns it into
			// false.
			String display = android.os.Build.DISPLAY;
			// "Flyme OS" must be tested before the plain "Flyme" prefix, because such strings also
			// start with "Flyme" and would otherwise have the character at index 6 parsed.
			if (display.startsWith("Flyme OS")) {
				int value = Integer.parseInt(display.substring(9, 10));
				result = 6 <= value;
			} else if (display.startsWith("Flyme")) {
				int value = Integer.parseInt(display.substring(6, 7));
				result = 6 <= value;
			}
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[isMeizuDevice] 解析魅族 android.os.Build.DISPLAY 信息失败：" + e);
		}
		return result;
	}

	/**
	 * 初始化友盟推送
	 *
	 * @param application               application
	 * @param pushRegisterResultReceiver 推送回调接口
	 *
	 * @see GalveDorRegisterResultReceiver
	 */
	public static void initUmengPush(Application application, final GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		YXLogUtils.i(TAG, "[initUmengPush] 初始化汇讯友盟推送" + getVersion() + "版本");
		// Both arguments are required. A null one only logs and returns without calling the
		// receiver, unlike the vendor init methods, which report failure code "-1" when the
		// context is null.
		if (application == null) {
			YXLogUtils.w(TAG, "[initUmengPush] 传入 application 为空");
			return;
		}
		if (pushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[initUmengPush] 传入 pushRegisterResultReceiver 为空");
			return;
		}
		// The secret is read from manifest meta-data. An empty value is only logged and is still
		// passed to UMConfigure.init.
		String umengMessageSecret = getDataFromManifest(application, "UMENG_MESSAGE_SECRET");
		YXLogUtils.d(TAG, "[initUmengPush] umengMessageSecret 是否为空 = " + TextUtils.isEmpty(umengMessageSecret));
		UMConfigure.init(application, 1, umengMessageSecret);
		// mPushAgent is assigned before registration is queued, because registerUmengPush and
		// every Umeng setting method read this static field rather than a local.
		mPushAgent = PushAgent.getInstance(application);
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[initUmengPush] mPushAgent 为空");
			return;
		}
		// 异步注册推送
		YXTaskManager.execute(new Runnable() {
			@Override
			public void run() {
				registerUmengPush(pushRegisterResultReceiver);
			}
		});
	}

	/**
	 * 获取版本号
	 *
	 * @return 版本号
	 */
	public static String getVersion() {
		// Included in the log line of each init method.
		return "2.2.2";
	}

	/**
	 * 注册友盟推送
	 *
	 * @param pushRegisterResultReceiver 推送回调接口
	 *
	 * @see GalveDorRegisterResultReceiver
	 */
	private static void registerUmengPush(final GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		YXLogUtils.i(TAG, "[registerUmengPush] 注册友盟推送");
		try {
			// On success the Umeng token is delivered through onPushRegisterSuccess, and the SDK's
			// two failure strings are passed through unchanged. A Throwable thrown by register
			// itself is reported as code "-1" with the exception text.
			mPushAgent.register(new IUmengRegisterCallback() {
				@Override
				public void onSuccess(String umengToken) {
					YXLogUtils.i(TAG, "[registerUmengPush] 友盟注册成功 UmengToken = " + umengToken);
					if (pushRegisterResultReceiver != null) {
						pushRegisterResultReceiver.onPushRegisterSuccess(umengToken);
					}
				}

				@Override
				public void onFailure(String s, String s1) {
					YXLogUtils.w(TAG, "[registerUmengPush] 友盟注册失败，错误信息： s = " + s + ", s1 = " + s1);
					if (pushRegisterResultReceiver != null) {
						pushRegisterResultReceiver.onPushRegisterFailure(s, s1);
					}
				}
			});
		} catch (Throwable e) {
			if (pushRegisterResultReceiver != null) {
				pushRegisterResultReceiver.onPushRegisterFailure("-1", e.toString());
			}
		}
	}

	/**
	 * 判断是否是在主进程
	 *
	 * @param mContext 全局 Context
	 *
	 * @return 判断是否是在主进程
	 */
	public static boolean isMainProcess(Context mContext) {
		// Finds the running-process entry whose pid equals this process's pid, and accepts it only
		// when its name equals the package name, which is the default name of an app's main
		// process. Example: a process whose name adds a ":push" suffix to the package name does
		// not match and gives false. A null ActivityManager, a null process list or an empty
		// package name also give false.
		ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			if (processInfos == null) {
				return false;
			}
			String mainProcess = mContext.getPackageName();
			if (TextUtils.isEmpty(mainProcess)) {
				return false;
			}
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info != null && info.pid == myPid && mainProcess.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 初始化小米推送
	 *
	 * @param application               application
	 * @param pushRegisterResultReceiver 推送回调接口
	 *
	 * @see GalveDorRegisterResultReceiver
	 */
	public static void initMiPush(Context application, GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		YXLogUtils.i(TAG, "[initMiPush] 初始化汇讯小米推送" + getVersion() + "版本");
		// A null receiver returns silently, since there is no one to notify. A null context is
		// reported as failure code "-1".
		if (pushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[initMiPush] 传入 pushRegisterResultReceiver 为空");
			return;
		}
		if (application == null) {
			YXLogUtils.w(TAG, "[initMiPush] 传入 application 为空");
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "传入 application 为空");
			return;
		}
		//主进程
		if (!isMainProcess(application)) {
			// Unlike the failures above, a non-main process returns with no callback at all.
			return;
		}
		String mi_appId = "";
		String mi_appKey = "";
		try {
			mi_appId = getDataFromManifest(application, "MI_APPID");
			mi_appKey = getDataFromManifest(application, "MI_APPKEY");
			// Single quotes are stripped from both values, so a meta-data value written as 'abc'
			// becomes abc. If either lookup returned null, replaceAll throws, the catch reports
			// failure, and registration below is skipped because TextUtils.isEmpty treats null as
			// empty.
			mi_appId = mi_appId.replaceAll("'","");
			mi_appKey = mi_appKey.replaceAll("'","");
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[initMiPush] 解析 manifest.xml 小米信息失败：" + e);
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "解析 manifest.xml 小米信息失败");
		}
		YXLogUtils.i(TAG, "[initMiPush] MI_AppID = " + mi_appId + ", MI_AppKey = " + mi_appKey);
		// When either value is empty and nothing was thrown, registration is skipped and the
		// receiver is not called.
		if (!TextUtils.isEmpty(mi_appId) && !TextUtils.isEmpty(mi_appKey)) {
			registerMiPush(application, pushRegisterResultReceiver, mi_appId, mi_appKey);
		}
	}

	/**
	 * 获取 AndroidManifest.xml 中 meta-data 配置信息
	 *
	 * @param mContext  全局 Application Context
	 * @param manifest meta-data 的名称
	 *
	 * @return meta-data 配置信息，解析失败时为空字符串
	 */
	public static String getDataFromManifest(Context mContext, String manifest) {
		// Any exception from the Umeng metadata lookup is logged and leaves the empty string.
		// Whatever the lookup returns is passed back unchanged, so callers still check for empty
		// values before use.
		String result = "";
		try {
			result = UmengMessageDeviceConfig.getMetaData(mContext, manifest);
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[getDataFromManifest] 解析 manifest.xml 信息失败：" + e);
		}
		return result;
	}

	/**
	 * 注册小米推送
	 *
	 * @param miPushRegisterResultReceiver 推送回调接口
	 * @param mi_appId                     小米 app id
	 * @param mi_appKey                    小米 app key
	 *
	 * @see #initMiPush(Context, GalveDorRegisterResultReceiver)
	 * @see GalveDorRegisterResultReceiver
	 */
	private static void registerMiPush(Context context, GalveDorRegisterResultReceiver miPushRegisterResultReceiver, String mi_appId, String mi_appKey) {
		// The static field is assigned before the null check, so it always holds the receiver from
		// the latest call.
		mMiPushRegisterResultReceiver = miPushRegisterResultReceiver;
		if (miPushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[registerMiPush] 传入 pushRegisterResultReceiver 为空");
			return;
		}
		YXLogUtils.i(TAG, "[registerMiPush] 注册小米推送");
		try {
			// Only exceptions thrown synchronously by registerPush are reported here, with code
			// "-1". The registration result itself does not come back through this method.
			MiPushClient.registerPush(context, mi_appId, mi_appKey);
		} catch (Throwable e) {
			mMiPushRegisterResultReceiver.onPushRegisterFailure("-1", e.toString());
		}
	}

	/**
	 * 初始化华为推送
	 *
	 * @param application                  application
	 * @param pushRegisterResultReceiver 推送回调接口
	 *
	 * @see GalveDorRegisterResultReceiver
	 */
	public static void initHuaWeiPush(Application application, GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		YXLogUtils.i(TAG, "[initHuaWeiPush] 初始化汇讯华为推送" + getVersion() + "版本");
		// No process check or manifest lookup happens here; initPush makes the main-process check
		// before calling this method.
		if (pushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[initHuaWeiPush] 传入 GalveDorRegisterResultReceiver 为空");
			return ;
		}
		if (application == null) {
			YXLogUtils.w(TAG, "[initHuaWeiPush] 传入 application 为空");
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "传入 Context 为空");
			return;
		}
		registerHuaWeiPush(application, pushRegisterResultReceiver);
	}

	private static void registerHuaWeiPush(Application application, GalveDorRegisterResultReceiver huaweiPushRegisterResultReceiver) {
		// Stored first because the asynchronous onConnect below reports through the static field.
		mHWPushRegisterResultReceiver = huaweiPushRegisterResultReceiver;
		if (huaweiPushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[registerHuaWeiPush] 传入 GalveDorRegisterResultReceiver 为空");
			return;
		}
		try {
			// init must run before connect. A Throwable from either call is only logged, so the
			// receiver gets no failure callback for it.
			HMSAgent.init(application);
			HMSAgent.connect(null, new ConnectHandler() {
				@Override
				public void onConnect(int rst) {
					YXLogUtils.d(TAG,"[registerHuaWeiPush] 华为移动服务连接结果：" + rst);
					// Result 0 requests the token, and that request's result code is only logged;
					// onPushRegisterSuccess is never called in this method. Any other code is
					// reported with the code as text and a fixed message. For example, 6004 gives
					// onPushRegisterFailure("6004", ...), and any unlisted code gets the generic
					// message.
					switch (rst) {
					case 0:
						// 连接成功后获取 token
						HMSAgent.Push.getToken(new GetTokenHandler() {
							@Override
							public void onResult(int rst) {
								YXLogUtils.d(TAG,"[registerHuaWeiPush] 获取华为 Token 结果：" + rst);
							}
						});
						break;
					case 1:
					case 2:
						mHWPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(rst), "华为移动服务版本过低");
						break;
					case 3:
						mHWPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(rst), "华为移动服务版本不可用");
						break;
					case 6003:
					case 907135702:
						mHWPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(rst), "华为SHA256证书配置错误");
						break;
					case 6004:
						mHWPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(rst), "未申请华为推送服务");
						break;
					default:
						mHWPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(rst), "华为推送注册失败");
						break;
					}
				}
			});
		} catch (Throwable throwable) {
			YXLogUtils.e(TAG, "[registerHuaWeiPush] throwable = " + throwable.getMessage());
		}
	}

	/**
	 * 初始化魅族推送
	 *
	 * @param application               application
	 * @param pushRegisterResultReceiver 推送回调接口
	 *
	 * @see GalveDorRegisterResultReceiver
	 */
	public static void initMeiZuPush(Context application, GalveDorRegisterResultReceiver pushRegisterResultReceiver) {
		YXLogUtils.i(TAG, "[initMeiZuPush] 初始化汇讯魅族推送" + getVersion() + "版本");
		// A null receiver returns silently. A null context, a missing id or a missing key is each
		// reported as code "-1".
		if (pushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[initMeiZuPush] 传入 GalveDorRegisterResultReceiver 为空");
			return;
		}
		if (application == null) {
			YXLogUtils.w(TAG, "[initMeiZuPush] 传入 Context 为空");
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "传入 Context 为空");
			return;
		}
		String mzAppId = getDataFromManifest(application, "MEIZU_APPID");
		String mzAppKey = getDataFromManifest(application, "MEIZU_APPKEY");
		// The id is checked both before and after quote stripping. A value of only quotes, such as
		// '', passes this check, becomes empty after replaceAll, and then ends in the failure
		// branch below. Only the id is stripped; the key is used as read.
		if (TextUtils.isEmpty(mzAppId)) {
			YXLogUtils.w(TAG, "[initMeiZuPush] mzAppId is null");
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "mzAppId is null");
			return;
		}
		mzAppId = mzAppId.replaceAll("'","");
		YXLogUtils.i(TAG, "[initMeiZuPush] MEIZU_APPID = " + mzAppId + ", MEIZU_APPKEY = " + mzAppKey);
		if (!TextUtils.isEmpty(mzAppId) && !TextUtils.isEmpty(mzAppKey)) {
			registerMeiZuPush(application, pushRegisterResultReceiver, mzAppId, mzAppKey);
		} else {
			pushRegisterResultReceiver.onPushRegisterFailure("-1", "解析 manifest.xml 魅族信息失败");
		}
	}

	/**
	 * 注册魅族推送
	 *
	 * @param meizuPushRegisterResultReceiver 推送回调接口
	 * @param mzAppId                        魅族 app id
	 * @param mzAppKey                       魅族 app key
	 *
	 * @see #initMeiZuPush(Context, GalveDorRegisterResultReceiver)
	 * @see GalveDorRegisterResultReceiver
	 */
	private static void registerMeiZuPush(Context context, GalveDorRegisterResultReceiver meizuPushRegisterResultReceiver, String mzAppId, String mzAppKey) {
		// The static field is assigned before the null check, so it always holds the receiver from
		// the latest call.
		mMZPushRegisterResultReceiver = meizuPushRegisterResultReceiver;
		if (meizuPushRegisterResultReceiver == null) {
			YXLogUtils.w(TAG, "[registerMeiZuPush] 传入 GalveDorRegisterResultReceiver 为空");
			return;
		}
		YXLogUtils.i(TAG, "[registerMeiZuPush] 注册魅族推送");
		try {
			// Only exceptions thrown synchronously by PushManager.register are reported here, with
			// code "-1".
			PushManager.register(context, mzAppId, mzAppKey);
		} catch (Throwable e) {
			mMZPushRegisterResultReceiver.onPushRegisterFailure("-1", e.toString());
		}
	}

	/**
	 * 离线消息的回调接口
	 *
	 * @param pushReceiver 推送回调接口
	 *
	 * @see GalveDorReceiver
	 */
	public static void setPushReceiver(final GalveDorReceiver pushReceiver) {
		// Picks the wrapper for the same category that initPush used. Category 3 and any other
		// value install nothing here. pushReceiver must not be null, because the wrappers call it
		// without checking.
		switch (getDevicePushCategory()) {
		case 0:
			// Needs mPushAgent, so this must run after initPush has initialised Umeng; otherwise
			// setGalveDorUmengMessageReceiver returns without installing handlers.
			setGalveDorUmengMessageReceiver(new GalveDorMessageReceiver() {
				@Override
				public void onMessageReceive(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onMessageReceive] 友盟接收透传消息：" + message.toString());
					pushReceiver.onMessageReceive(context, message);
				}

				@Override
				public void onActionReceive(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onActionReceive] 友盟点击通知栏消息：" + message.toString());
					// A click reports statistics with type "1" before the app's handler runs, and
					// the Xiaomi and Meizu wrappers do the same.
					collectPushInfo(context, new GalveDorInfo(message.msgId, "1"));
					pushReceiver.onNotificationClicked(context, message);
				}

				@Override
				public Notification onNotification(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onNotification] 友盟自定义通知栏：" + message.toString());
					// A notification about to be shown reports type "0". The app's returned
					// Notification goes back to the Umeng getNotification handler, which falls
					// back to the default when it is null.
					collectPushInfo(context, new GalveDorInfo(message.msgId, "0"));
					return pushReceiver.onNotification(context, message);
				}
			});
			break;
		case 2:
			// The Xiaomi receiver has no notification hook, so only pass-through messages and
			// clicks are wrapped, and pass-through messages are not reported as statistics.
			setGalveDorMiMessageReceiver(new GalveDorMiMessageReceiver() {
				@Override
				public void onMessageReceive(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onMessageReceive] 小米接收透传消息：" + message.toString());
					pushReceiver.onMessageReceive(context, message);
				}

				@Override
				public void onNotificationClicked(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onNotificationClicked] 小米点击通知栏消息：" + message.toString());
					collectPushInfo(context, new GalveDorInfo(message.msgId, "1"));
					pushReceiver.onNotificationClicked(context, message);
				}
			});
			break;
		case 4:
			//魅族推送点击时上报统计
			setGalveDorMZMessageReceiver(new GalveDorMZMessageReceiver() {
				@Override
				public void onMessageReceive(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onMessageReceive] 魅族接收透传消息：" + message.toString());
					pushReceiver.onMessageReceive(context, message);
				}

				@Override
				public void onNotificationClicked(Context context, YXMessage message) {
					YXLogUtils.i(TAG, "[func#onNotificationClicked] 魅族点击通知栏消息：" + message.toString());
					collectPushInfo(context, new GalveDorInfo(message.msgId, "1"));
					pushReceiver.onNotificationClicked(context, message);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * push 统计
	 *
	 * @param pushInfo 统计消息信息 GalveDorInfo
	 *
	 * @see GalveDorInfo
	 */
	public static void collectPushInfo(Context context, GalveDorInfo pushInfo) {
		YXLogUtils.i(TAG, "[collectPushInfo] 汇讯 push 统计");
		// A null context or null pushInfo is logged and dropped.
		if (context == null || pushInfo == null) {
			YXLogUtils.w(TAG, "[collectPushInfo] YXAppInfo 为空");
			return;
		}
		// Without a network the statistic is dropped here; nothing in this method keeps it for
		// later.
		if (!YXNetworkUtils.isNetworkAvailable(context)) {
			YXLogUtils.w(TAG, "[collectPushInfo] 无网络状态");
			return;
		}
		// Token, channel and time are filled at send time. The channel is the category number as
		// text, for example "2" on Xiaomi, and the time is epoch milliseconds as text. On Umeng
		// the token is empty when mPushAgent is not yet set.
		pushInfo.setToken(getCurrentToken(context))
				.setChannel(String.valueOf(getDevicePushCategory()))
				.setTime(String.valueOf(System.currentTimeMillis())
		);
		YXNetworkUtils.collectPushInfo(context, pushInfo);
	}

	/**
	 * 设置友盟消息的回调
	 *
	 * @param galveDorUmengMessageReceiver 友盟推送的回调：  {@link GalveDorMessageReceiver}
	 *
	 * @see GalveDorMessageReceiver
	 */
	public static void setGalveDorUmengMessageReceiver(final GalveDorMessageReceiver galveDorUmengMessageReceiver) {
		YXLogUtils.i(TAG, "[setGalveDorUmengMessageReceiver] 设置友盟消息的回调");
		// Calling this before initUmengPush, or on a vendor device, returns without installing
		// either handler.
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setGalveDorUmengMessageReceiver] mPushAgent 为空");
			return;
		}
		if (galveDorUmengMessageReceiver == null) {
			YXLogUtils.w(TAG, "[setGalveDorUmengMessageReceiver] 传入 pushMessageReceiver 为空");
			return;
		}
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 处理自定义消息和通知
			 */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
				// Null input and messages that YXMessageUtils.initYXMessage cannot convert are
				// logged and dropped without reaching the receiver.
				YXLogUtils.i(TAG, "[dealWithCustomMessage] 处理自定义消息和通知");
				if (context == null) {
					YXLogUtils.w(TAG, "[dealWithCustomMessage] 传入 context 为空");
					return;
				}
				if (uMessage == null) {
					YXLogUtils.w(TAG, "[dealWithCustomMessage] 传入 uMessage 为空");
					return;
				}
				YXLogUtils.i(TAG, "[dealWithCustomMessage] uMessage = " + uMessage.toString());
				YXMessage yxMessage = YXMessageUtils.initYXMessage(uMessage);
				if (yxMessage == null) {
					YXLogUtils.w(TAG, "[dealWithCustomMessage] YXMessage 为空");
				} else {
					YXLogUtils.i(TAG, "[dealWithCustomMessage] YXMessage = " + yxMessage.toString());
					galveDorUmengMessageReceiver.onMessageReceive(context, yxMessage);
				}
			}

			/**
			 * 自定义通知栏，回调未返回通知时使用默认通知
			 */
			@Override
			public Notification getNotification(final Context context, final UMessage uMessage) {
				// Returns null when the context, the message or the conversion is missing. When
				// the receiver itself returns null, super.getNotification builds the default
				// notification, so null reaches the SDK only in the early-exit cases.
				YXLogUtils.i(TAG, "[getNotification] 获取到友盟推送，自定义通知栏");
				Notification result = null;
				if (context == null) {
					YXLogUtils.w(TAG, "[getNotification] 传入 context 为空");
					return result;
				}
				if (uMessage == null) {
					YXLogUtils.w(TAG, "[getNotification] 传入 uMessage 为空");
					return result;
				}
				YXMessage yxMessage = YXMessageUtils.initYXMessage(uMessage);
				if (yxMessage == null) {
					YXLogUtils.w(TAG, "[getNotification] YXMessage 为空");
				} else {
					YXLogUtils.i(TAG, "[getNotification] YXMessage = " + yxMessage.toString());
					result = galveDorUmengMessageReceiver.onNotification(context, yxMessage);
					YXLogUtils.i(TAG, "[getNotification] notification = " + result);
					if (result == null) {
						result = super.getNotification(context, uMessage);
					}
				}
				return result;
			}
		};
		// Setting the handler replaces any earlier one on the shared agent, so only the receiver
		// from the latest call gets messages.
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 自定义通知点击行为的回调处理
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(final Context context, final UMessage uMessage) {
				// Same null and conversion checks as dealWithCustomMessage. A converted click
				// reaches the receiver's onActionReceive.
				YXLogUtils.i(TAG, "[dealWithCustomAction] 自定义通知的点击事件");
				if (context == null) {
					YXLogUtils.w(TAG, "[dealWithCustomAction] 传入 context 为空");
					return;
				}
				if (uMessage == null) {
					YXLogUtils.w(TAG, "[dealWithCustomAction] 传入 uMessage 为空");
					return;
				}
				YXLogUtils.i(TAG, "[dealWithCustomAction] uMessage = " + uMessage.toString());
				YXMessage yxMessage = YXMessageUtils.initYXMessage(uMessage);
				if (yxMessage == null) {
					YXLogUtils.w(TAG, "[dealWithCustomAction] YXMessage 为空");
				} else {
					YXLogUtils.i(TAG, "[dealWithCustomAction] YXMessage = " + yxMessage.toString());
					galveDorUmengMessageReceiver.onActionReceive(context, yxMessage);
				}
			}
		};
		// Replaces any earlier click handler on the same agent.
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * 设置小米推送的回调
	 *
	 * @param galveDorMiMessageReceiver 小米推送的回调： {@link GalveDorMiMessageReceiver}
	 *
	 * @see GalveDorMiMessageReceiver
	 */
	public static void setGalveDorMiMessageReceiver(final GalveDorMiMessageReceiver galveDorMiMessageReceiver) {
		YXLogUtils.i(TAG, "[setGalveDorMiMessageReceiver] 设置小米推送的回调");
		// A null argument keeps the previous receiver rather than clearing it.
		if (galveDorMiMessageReceiver == null) {
			YXLogUtils.w(TAG, "[setGalveDorMiMessageReceiver] GalveDorMiMessageReceiver 为空");
			return;
		}
		GalveDorManager.mMiPushMessageReceiver = galveDorMiMessageReceiver;
	}

	/**
	 * 设置魅族推送的回调
	 *
	 * @param galveDorMZMessageReceiver 魅族推送的回调： {@link GalveDorMZMessageReceiver}
	 *
	 * @see GalveDorMZMessageReceiver
	 */
	public static void setGalveDorMZMessageReceiver(final GalveDorMZMessageReceiver galveDorMZMessageReceiver) {
		YXLogUtils.i(TAG, "[setGalveDorMZMessageReceiver] 设置魅族推送的回调");
		// A null argument keeps the previous receiver rather than clearing it.
		if (galveDorMZMessageReceiver == null) {
			YXLogUtils.w(TAG, "[setGalveDorMZMessageReceiver] GalveDorMZMessageReceiver 为空");
			return;
		}
		GalveDorManager.mMZPushMessageReceiver = galveDorMZMessageReceiver;
	}

	/**
	 * 应用数据统计
	 *
	 * @param context 启动 Activity 的 Context
	 */
	public static void onYXAppStart(Context context) {
		YXLogUtils.i(TAG, "[onYXAppStart] 开启应用数据统计");
		// Skips the mPushAgent check and fetches the agent from the given context, so it does not
		// wait for initUmengPush.
		PushAgent.getInstance(context).onAppStart();
	}

	/**
	 * 设置友盟推送开关
	 *
	 * @param pushEnable 推送开关：true 开，false 关
	 */
	public static void setPushEnable(boolean pushEnable) {
		YXLogUtils.i(TAG, "[setPushEnable] 设置友盟推送开关, pushEnable = " + pushEnable);
		// The enable or disable outcome is only logged. Use the overload that takes a
		// GalveDorEnableResultReceiver to learn it.
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setPushEnable] mPushAgent 为空");
			return;
		}

		if (pushEnable) {
			mPushAgent.enable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					YXLogUtils.i(TAG, "[setPushEnable] 开启推送成功");
				}

				@Override
				public void onFailure(String s, String s1) {
					YXLogUtils.w(TAG, "[setPushEnable] 开启推送失败，错误信息： s = " + s + ", s1 = " + s1);
				}
			});
		} else {
			mPushAgent.disable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					YXLogUtils.i(TAG, "[setPushEnable] 关闭推送成功");
				}

				@Override
				public void onFailure(String s, String s1) {
					YXLogUtils.w(TAG, "[setPushEnable] 关闭推送失败，错误信息： s = " + s + ", s1 = " + s1);
				}
			});
		}
	}

	/**
	 * 设置友盟推送开关
	 *
	 * @param pushEnable               推送开关：true 开，false 关
	 * @param pushEnableResultReceiver 推送开关回调接口
	 *
	 * @see GalveDorEnableResultReceiver
	 */
	public static void setPushEnable(boolean pushEnable, final GalveDorEnableResultReceiver pushEnableResultReceiver) {
		YXLogUtils.i(TAG, "[setPushEnable] 设置友盟推送开关, pushEnable = " + pushEnable);
		// Both guards return silently, so the receiver hears nothing when mPushAgent is null or
		// the receiver is missing.
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setPushEnable] mPushAgent 为空");
			return;
		}
		if (pushEnableResultReceiver == null) {
			YXLogUtils.w(TAG, "[setPushEnable] 传入 pushEnableResultReceiver 为空");
			return;
		}
		if (pushEnable) {
			// Exactly one of the receiver's two methods is called for each request, and the SDK's
			// two failure strings are passed through unchanged.
			mPushAgent.enable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					YXLogUtils.i(TAG, "[setPushEnable] 开启推送成功");
					pushEnableResultReceiver.onPushEnableSuccess();
				}

				@Override
				public void onFailure(String s, String s1) {
					YXLogUtils.w(TAG, "[setPushEnable] 开启推送失败，错误信息： s = " + s + ", s1 = " + s1);
					pushEnableResultReceiver.onPushEnableFailure(s, s1);
				}
			});
		} else {
			mPushAgent.disable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					YXLogUtils.i(TAG, "[setPushEnable] 关闭推送成功");
					pushEnableResultReceiver.onPushEnableSuccess();
				}

				@Override
				public void onFailure(String s, String s1) {
					YXLogUtils.w(TAG, "[setPushEnable] 关闭推送失败，错误信息： s = " + s + ", s1 = " + s1);
					pushEnableResultReceiver.onPushEnableFailure(s, s1);
				}
			});
		}
	}

	/**
	 * 设置友盟消息提醒开始和结束时间
	 *
	 * @param startHour   开始提醒小时
	 * @param startSecond 开始提醒分钟
	 * @param endHour     结束提醒小时
	 * @param endSecond   结束提醒分钟
	 */
	public static void setYXMessageNoDisturbTime(int startHour, int startSecond, int endHour, int endSecond) {
		YXLogUtils.i(TAG, "[setYXMessageNoDisturbTime] 设置免打扰开始时间 = " + startHour + ":" + startSecond + "结束时间" + endHour + ":" + endSecond);
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessageNoDisturbTime] mPushAgent 为空");
			return;
		}
		// The four values go straight to setNoDisturbMode without any range check.
		mPushAgent.setNoDisturbMode(startHour, startSecond, endHour, endSecond);
	}

	/**
	 * 友盟设置消息声音提醒开关
	 *
	 * @param playSound 声音提醒开关：true 打开，false 关闭
	 */
	public static void setYXMessagePlaySound(boolean playSound) {
		YXLogUtils.i(TAG, "[setYXMessagePlaySound] 设置消息声音提醒 = " + playSound);
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessagePlaySound] mPushAgent 为空");
			return;
		}
		// true passes 1 to the SDK and false passes 2.
		int mode = 2;
		if (playSound) {
			mode = 1;
		}
		mPushAgent.setNotificationPlaySound(mode);
	}

	/**
	 * 友盟设置消息振动提醒开关
	 *
	 * @param playVibrate 振动提醒开关：true 打开，false 关闭
	 */
	public static void setYXMessagePlayVibrate(boolean playVibrate) {
		YXLogUtils.i(TAG, "[setYXMessagePlayVibrate] 设置消息震动提醒 = " + playVibrate);
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessagePlayVibrate] mPushAgent 为空");
			return;
		}
		// true passes 1 to the SDK and false passes 2, as in setYXMessagePlaySound.
		int mode = 2;
		if (playVibrate) {
			mode = 1;
		}
		mPushAgent.setNotificationPlayVibrate(mode);
	}

	/**
	 * 友盟设置消息静默时间间隔
	 *
	 * @param seconds 静默时间间隔 单位秒
	 */
	public static void setYXMessageMuteDurationSeconds(int seconds) {
		YXLogUtils.i(TAG, "[setYXMessageMuteDurationSeconds] 设置 " + seconds + " 秒内不重复提醒");
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessageMuteDurationSeconds] mPushAgent 为空");
			return;
		}
		// The value goes to the SDK unchecked, including zero or negative seconds.
		mPushAgent.setMuteDurationSeconds(seconds);
	}

	/**
	 * 友盟设置消息提醒条数
	 *
	 * @param pushNumber 提醒最大设置数：取值范围 0-10
	 */
	public static void setYXMessageDisplayNumber(int pushNumber) {
		YXLogUtils.i(TAG, "[setYXMessageDisplayNumber] 设置通知栏内最多显示 " + pushNumber + " 条通知");
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessageDisplayNumber] mPushAgent 为空");
			return;
		}
		// Bounds are inclusive: 0 and 10 are accepted, while -1 or 11 are logged and leave the
		// setting unchanged.
		if (pushNumber < 0 || pushNumber > 10) {
			YXLogUtils.w(TAG, "[setYXMessageDisplayNumber] 设置通知数不在[0-10]内");
			return;
		}
		mPushAgent.setDisplayNotificationNumber(pushNumber);
	}

	/**
	 * 设置应用在前台时是否显示通知
	 *
	 * @param show show
	 */
	public static void setYXMessageOnForeground(boolean show) {
		YXLogUtils.i(TAG, "[setYXMessageOnForeground] 设置前台时是否显示通知 = " + show);
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[setYXMessageOnForeground] mPushAgent 为空");
			return;
		}
		// Passed through to the SDK when the agent exists.
		mPushAgent.setNotificaitonOnForeground(show);
	}

	/**
	 * 根据设备推送方式分类获取 token
	 *
	 * @return token ：友盟 token 0，小米 token 2，华为 token 3，魅族 token 4
	 *
	 * @see #getDevicePushCategory()
	 */
	public static String getCurrentToken(Context context) {
		String token = "";
		// The mapping matches getDevicePushCategory. The default keeps the empty string for any
		// other value.
		switch (getDevicePushCategory()) {
		case 0:
			token = getDeviceToken();
			break;
		case 2:
			token = getMiDeviceToken(context);
			break;
		case 4:
			token = getMZDeviceToken(context);
			break;
		case 3:
			token = getHuaWeiDeviceToken(context);
			break;
		default:
			break;
		}
		return token;
	}

	/**
	 * 获取友盟的 token
	 *
	 * @return 友盟的 token
	 */
	public static String getDeviceToken() {
		YXLogUtils.i(TAG, "[getDeviceToken] 获取友盟token");
		String token = "";
		// An empty string means Umeng is not initialised. Otherwise the agent's registration id is
		// returned as the SDK gives it.
		if (mPushAgent == null) {
			YXLogUtils.w(TAG, "[getDeviceToken] mPushAgent 为空");
			return token;
		} else {
			return mPushAgent.getRegistrationId();
		}
	}

	/**
	 * 获取小米的 token
	 *
	 * @return 小米的 token
	 */
	public static String getMiDeviceToken(Context context) {
		// Returns MiPushClient.getRegId unchanged, with no fallback to an empty string.
		String token = MiPushClient.getRegId(context);
		YXLogUtils.i(TAG, "[getMiDeviceToken] 获取小米 token = " + token);
		return token;
	}

	/**
	 * 获取华为的 token
	 *
	 * @return 华为的 token
	 */
	public static String getHuaWeiDeviceToken(Context context) {
		String result = "";
		// The Huawei token is read from local preferences through YXDeviceUtils, not from
		// HMSAgent. A null context returns an empty string.
		if (context == null) {
			YXLogUtils.w(TAG, "[getHuaWeiDeviceToken] context 为空");
			return result;
		}
		String token = YXDeviceUtils.getHuaWeiTokenFromPref(context);
		YXLogUtils.i(TAG, "[getHuaWeiDeviceToken] 获取本地华为 Token = " + token);
		return token;
	}

	/**
	 * 获取魅族的 token
	 *
	 * @return 魅族的 token
	 */
	public static String getMZDeviceToken(Context context) {
		// Returns PushManager.getPushId unchanged.
		String token = PushManager.getPushId(context);
		YXLogUtils.i(TAG, "[getMZDeviceToken] 获取魅族 token = " + token);
		return token;
	}

	/**
	 * 获取本地保存的 Token
	 *
	 * @param context application
	 *
	 * @return 本地保存的 Token
	 */
	public static String getSuningToken(Context context) {
		// Reads the same stored value that deviceInfoYXGather copies into YXAppInfo.suningToken.
		return YXDeviceUtils.getSuningTokenFromPref(context);
	}

	/**
	 * 设备采集
	 *
	 * @param appInfo                   YXAppInfo
	 * @param gatherInfoReceiver 采集数据结果返回接口
	 * @param context                   application
	 *
	 * @see YXAppInfo
	 */
	public static void deviceInfoYXGather(Context context, YXAppInfo appInfo, final YXGatherInfoReceiver gatherInfoReceiver) {
		YXLogUtils.i(TAG, "[deviceInfoYXGather] 汇讯设备数据信息采集");
		// A null gatherInfoReceiver returns silently. Each later problem is reported to it with a
		// message.
		if (gatherInfoReceiver == null) {
			YXLogUtils.w(TAG, "[deviceInfoYXGather] YXGatherInfoReceiver 为空");
			return;
		}
		if (context == null || appInfo == null) {
			YXLogUtils.w(TAG, "[deviceInfoYXGather] YXAppInfo 为空");
			gatherInfoReceiver.onGatherInfoFailure("YXAppInfo 为空");
			return;
		}
		if (!YXNetworkUtils.isNetworkAvailable(context)) {
			YXLogUtils.w(TAG, "[deviceInfoYXGather] 无网络状态");
			gatherInfoReceiver.onGatherInfoFailure("无网络状态");
			return;
		}
		// These four fields are overwritten from local state just before sending, so any values
		// the caller set on them are replaced.
		appInfo.suningToken = YXDeviceUtils.getSuningTokenFromPref(context);
		appInfo.systemBrandsVersion = Build.DISPLAY;
		appInfo.deviceMac = YXDeviceUtils.getMacAddr();
		appInfo.deviceImei = YXDeviceUtils.getDeviceIMEI(context);
		YXNetworkUtils.gatherDeviceInfo(context, appInfo, gatherInfoReceiver);
	}

	/**
	 * 用户登录采集
	 *
	 * @param appInfo                   YXAppInfo
	 * @param gatherInfoReceiver 采集数据结果返回接口
	 * @param context                   application
	 *
	 * @see YXAppInfo
	 */
	public static void userInfoYXGather(Context context, YXAppInfo appInfo, final YXGatherInfoReceiver gatherInfoReceiver) {
		YXLogUtils.i(TAG, "[userInfoYXGather] 汇讯用户信息数据采集");
		// Same checks as deviceInfoYXGather, but appInfo is sent exactly as the caller filled it.
		if (gatherInfoReceiver == null) {
			YXLogUtils.w(TAG, "[userInfoYXGather] YXGatherInfoReceiver 为空");
			return;
		}
		if (context == null || appInfo == null) {
			YXLogUtils.w(TAG, "[userInfoYXGather] YXAppInfo 为空");
			gatherInfoReceiver.onGatherInfoFailure("YXAppInfo 为空");
			return;
		}
		if (!YXNetworkUtils.isNetworkAvailable(context)) {
			YXLogUtils.w(TAG, "[userInfoYXGather] 无网络状态");
			gatherInfoReceiver.onGatherInfoFailure("无网络状态");
			return;
		}
		YXNetworkUtils.gatherUserInfo(context, appInfo, gatherInfoReceiver);
	}

	/**
	 * 设备推送开关
	 *
	 * @param context           application
	 * @param appCode           code 编码
	 * @param deviceToken       设备 token
	 * @param pushSwitch        开关， 0 关，1 开
	 * @param galveDorSwitchResult 设置开关结果回调接口
	 *
	 * @see GalveDorSwitchResult
	 */
	public static void appPushSwitch(Context context, String appCode, String deviceToken, String pushSwitch, GalveDorSwitchResult galveDorSwitchResult) {
		YXLogUtils.i(TAG, "[appPushSwitch] 汇讯设备开关");
		// Checks run in a fixed order and stop at the first problem, each reported with its own
		// message; with a null galveDorSwitchResult nothing is reported. pushSwitch is checked
		// only for emptiness, so values other than "0" or "1" are sent as given.
		if (galveDorSwitchResult == null) {
			YXLogUtils.w(TAG, "[appPushSwitch] GalveDorSwitchResult 为空");
			return;
		}
		if (context == null) {
			YXLogUtils.w(TAG, "[appPushSwitch] context 为空");
			galveDorSwitchResult.onSwitchFailure("context 为空");
			return;
		}
		if (TextUtils.isEmpty(appCode)) {
			YXLogUtils.w(TAG, "[appPushSwitch] appCode 为空");
			galveDorSwitchResult.onSwitchFailure("appCode 为空");
			return;
		}
		if (TextUtils.isEmpty(deviceToken)) {
			YXLogUtils.w(TAG, "[appPushSwitch] deviceToken 为空");
			galveDorSwitchResult.onSwitchFailure("deviceToken 为空");
			return;
		}
		if (TextUtils.isEmpty(pushSwitch)) {
			YXLogUtils.w(TAG, "[appPushSwitch] pushSwitch 为空");
			galveDorSwitchResult.onSwitchFailure("pushSwitch 为空");
			return;
		}
		if (!YXNetworkUtils.isNetworkAvailable(context)) {
			YXLogUtils.w(TAG, "[appPushSwitch] 无网络状态");
			galveDorSwitchResult.onSwitchFailure("无网络状态");
			return;
		}
		// The context is used only for the network check; postSwitch does not receive it.
		YXNetworkUtils.postSwitch(appCode, deviceToken, pushSwitch, galveDorSwitchResult);
	}

	/**
	 * 获取当前环境模式 prd 生产环境，pre 测试环境
	 *
	 * @return 环境模式
	 */
	public static String getEnvConfig() {
		// Starts as "pre". Only setEnvConfig and setIsDebug change it.
		return envConfig;
	}

	/**
	 * 设置当前环境模式 prd 生产环境，pre 测试环境，xgpre；其他值按 pre 处理
	 *
	 * @param envConfig_ 环境模式
	 */
	public static void setEnvConfig(String envConfig_) {
		// Null, empty and unknown values all map to "pre". For example, "PRD" becomes "pre"
		// because equals is case-sensitive. logDebug is only shown in the log here, not changed.
		if (TextUtils.isEmpty(envConfig_) || "pre".equals(envConfig_)) {
			envConfig = "pre";
		} else if ("prd".equals(envConfig_)) {
			envConfig = "prd";
		} else if ("xgpre".equals(envConfig_)) {
			envConfig = "xgpre";
		} else {
			envConfig = "pre";
		}
		YXLogUtils.i(TAG, "[setEnvConfig] 设置环境模式：" + envConfig + "，设置 log 显示：" + logDebug);
	}

	/**
	 * 设置当前环境模式 true 是测试环境；false 是正式环境，同时设置 log 显示
	 *
	 * @param isDebug_ 环境模式
	 */
	@Deprecated
	public static void setIsDebug(boolean isDebug_) {
		// Sets both flags together, and it can never select "xgpre".
		logDebug = isDebug_;
		if (isDebug_) {
			envConfig = "pre";
		} else {
			envConfig = "prd";
		}
		YXLogUtils.i(TAG, "[setIsDebug] 设置环境模式：" + envConfig + "，设置 log 显示：" + logDebug);
	}

	/**
	 * 判断当前是否是测试环境
	 *
	 * @return 环境模式
	 */
	@Deprecated
	public static boolean isDebug() {
		// Starts at true, so "xgpre" also counts as a test environment; only "prd" gives false.
		boolean isDebug_ = true;
		if ("prd".equals(envConfig)) {
			isDebug_ = false;
		} else if ("pre".equals(envConfig)) {
			isDebug_ = true;
		}
		return isDebug_;
	}
	/**
	 * 获取 log 显示模式
	 *
	 * @return log 显示模式
	 */
	public static boolean getLogDebug() {
		return logDebug;
	}

	/**
	 * 设置 log 显示模式
	 *
	 * @param isLogDebug log 显示模式
	 */
	public static void setLogDebug(boolean isLogDebug) {
		// Only the log flag changes; envConfig is left as it was.
		logDebug = isLogDebug;
		YXLogUtils.i(TAG, "[setLogDebug] 设置 log 显示：" + logDebug);
	}

}
