/*
 * Sends push statistics, device info, user info and push-switch state to server endpoints as HTTP
 * POST bodies, and reports whether the device has a connected network. Each public sender checks
 * its input on the caller's thread, then hands a Runnable to YXTaskManager, so building the body,
 * calling postRequest and parsing the reply all happen after the sender returns. postRequest wraps
 * each outcome in a YXNetResult, where code 0 means a 2xx reply carrying its body. Callers parse
 * that body as JSON and report through YXGatherInfoReceiver or GalveDorSwitchResult callbacks.
 * Only the device-info path Base64-encodes its body and adds an MD5 auth header; the user-info and
 * switch paths send form-encoded text.
 */
package com.galvedor.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.galvedor.lib.bean.YXAppInfo;
import com.galvedor.lib.bean.YXNetResult;
import com.galvedor.lib.bean.GalveDorInfo;
import com.galvedor.lib.umeng.YXGatherInfoReceiver;
import com.galvedor.lib.umeng.GalveDorSwitchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 网络数据请求工具类
 *
 */
public class YXNetworkUtils {
	
	/**
	 * Log tag shared by every YXLogUtils call in this class.
	 */
	private static final String TAG = "YXNetworkUtils";
	
	/**
	 * 检测网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Only the connected-and-CONNECTED path returns true; every other path, including a null
		// context or a null ConnectivityManager, ends with false.
		boolean netState = false;
		if (context == null) {
			YXLogUtils.w(TAG, "[isNetworkAvailable] 传入 context 为空");
		} else {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				// No active network, or one that is not connected, returns false at once.
				if (info == null || !info.isConnected()) {
					YXLogUtils.w(TAG, "[isNetworkAvailable] 网络无法连接");
					return false;
				}
				// A connected network whose state is not CONNECTED falls through to the log and
				// then ends with false.
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
				YXLogUtils.d(TAG, "[isNetworkAvailable] 网络状态：" + info.getState());
			}
			YXLogUtils.w(TAG, "[isNetworkAvailable] ConnectivityManager 为空");
		}
		return netState;
	}

	/**
	 * 推送统计数据发送
	 * 
	 * @param context
	 * @param pushInfo
	 */
	public static void collectPushInfo(final Context context, final GalveDorInfo pushInfo) {
		// Invalid input is only logged: nothing is sent, and this method has no callback to report
		// it.
		if (context == null || pushInfo == null) {
			YXLogUtils.w(TAG, "[collectPushInfo] context 为空 或者 appInfo 为空");
		} else {
			YXLogUtils.i(TAG, "[collectPushInfo] push 统计数据 pushInfo = " + pushInfo.toString());
			// A missing msgId stops here, before any task is queued.
			if(TextUtils.isEmpty(pushInfo.getMsgId())){
				YXLogUtils.w(TAG, "[collectPushInfo] pushInfo msgid 为空");
				return;
			}
			// The work runs on YXTaskManager, so this method returns before the request is made.
			YXTaskManager.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject pushInfo_json = buildPushInfoToJson(pushInfo);
					String url = YXUrlUtils.getYXCollectUrl();
					YXLogUtils.i(TAG, "[collectPushInfo] push 统计数据 url = " + url);
					// If the JSON could not be built or no collect URL is set, the task ends
					// without sending or logging a result.
					if (pushInfo_json != null && !TextUtils.isEmpty(url)) {

						// Sent as plain JSON with no Base64 and no auth header; the result is only
						// logged.
						YXNetResult netResult = postRequest(url, pushInfo_json.toString(), false,0);
						YXLogUtils.i(TAG, "[collectPushInfo] response : " + netResult.toString());
					}
				}

			});
		}
	}

	/**
	 * 统计数据报文
	 * 
	 * @param pushInfo
	 * @return
	 */
	private static JSONObject buildPushInfoToJson(GalveDorInfo pushInfo) {
		JSONObject pushInfoJson = null;
		try {
			// Any failure while filling the object, such as encoding a null token, makes the
			// method return null, which callers treat as "do not send".
			pushInfoJson = new JSONObject();
			pushInfoJson.put("msgId", pushInfo.getMsgId());
			pushInfoJson.put("memberNo", pushInfo.getMemberNo());
			// Only the token is URL-encoded inside the JSON; e.g. "a+b/c" becomes "a%2Bb%2Fc". A
			// null token makes encode throw, and that is caught below.
			pushInfoJson.put("token", URLEncoder.encode(pushInfo.getToken(), "UTF-8"));
			pushInfoJson.put("channel", pushInfo.getChannel());
			pushInfoJson.put("cityCode", pushInfo.getCityCode());
			pushInfoJson.put("cbType", pushInfo.getCbType());
			pushInfoJson.put("num", pushInfo.getNum());
			pushInfoJson.put("time", pushInfo.getTime());
			YXLogUtils.i(TAG, "[buildPushInfoToJson] pushInfo = " + pushInfoJson.toString());
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[buildPushInfoToJson] 发生错误：" + e);
			pushInfoJson = null;
		}
		return pushInfoJson;
	}

	/**
	 * POST 请求
	 *
	 * @param url
	 * @param data
	 * @param isEncrypt 是否加密
	 * @param postMode 0:json 1 表单
	 * @return
	 */
	private static YXNetResult postRequest(String url, String data, boolean isEncrypt,int postMode) {
		// Collects the response body line by line with line breaks dropped, so a body of "{\n}"
		// becomes "{}".
		StringBuilder sb = new StringBuilder();
		PrintWriter pw = null;
		BufferedReader br = null;
		YXNetResult netResult = null;
		try {
			// 进行报文加密
			String postData = data;
			// With isEncrypt the body on the wire is Base64 text, e.g. "ab" becomes "YWI=".
			if (isEncrypt) {
				postData = encodeBase64(data);
			}
			YXLogUtils.d(TAG, "[postRequest] 报文内容 postData = " + postData);
			// 创建连接
			HttpURLConnection connection = getHttpURLConnection(new URL(url), data, isEncrypt,postMode);
			if (connection == null) {
				YXLogUtils.d(TAG, "[postRequest] 无法创建 HttpURLConnection 连接");
				netResult = getNetResult(2, "无法创建 HttpURLConnection 连接");
			} else {
				// 发送报文
				if (!TextUtils.isEmpty(postData)) {
					pw = new PrintWriter(connection.getOutputStream());
					pw.print(postData);
					pw.flush();
				}

				// getResponseCode sends the request if it has not gone out yet. The body is read
				// only for codes below 400, so 4xx and 5xx results carry the response message
				// instead.
				int statusCode = connection.getResponseCode();
				if (statusCode < 400) {
					br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
				}
				YXLogUtils.d(TAG, "[postRequest] HTTP 返回Code=" + statusCode + " 返回Message="
						+ connection.getResponseMessage());
				YXLogUtils.d(TAG, "[postRequest] result = " + sb.toString());
				// Maps on the first digit of the status: 2xx gives 0 with the body, 4xx gives 1,
				// 5xx gives 3, and anything else (1xx, 3xx) gives 2. E.g. 204 gives code 0 with an
				// empty message, and 302 gives code 2.
				if (String.valueOf(statusCode).startsWith("2")) {
					netResult = getNetResult(0, sb.toString());
				} else if (String.valueOf(statusCode).startsWith("4")) {
					netResult = getNetResult(1, connection.getResponseMessage());
				} else if (String.valueOf(statusCode).startsWith("5")) {
					netResult = getNetResult(3, connection.getResponseMessage());
				} else {
					netResult = getNetResult(2, connection.getResponseMessage());
				}
			}
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[postRequest] 网络连接发生错误：" + e);
			// Any exception, from a malformed URL to a timeout, becomes code 4 with the exception
			// text, so callers get a result object rather than null.
			netResult = getNetResult(4, e.toString());
		} finally {
			// Closing in finally releases the streams on success and on failure alike; the
			// connection itself is not disconnected here.
			try {
				if (pw != null) {
					pw.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				YXLogUtils.e(TAG, "[postRequest] 关闭网络发生错误：" + ex);
			}
		}
		return netResult;
	}

	/**
	 * 加密报文内容
	 *
	 * @param text
	 * @return
	 */
	private static String encodeBase64(String text) {
		// Null input yields the empty string, and so does an encoding failure.
		String encodeStr = "";
		if (text != null) {
			try {
				// NO_WRAP keeps the output on one line with no trailing newline, so it goes out as
				// a single body string.
				encodeStr = new String(Base64.encode(text.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
			} catch (Exception e) {
				YXLogUtils.e(TAG, "[encodeBase64] 报文内容加密发生错误：" + e);
			}
		}
		return encodeStr;
	}

	/**
	 * 获取HttpURLConnection对象
	 *
	 * @param url
	 * @param encodeData MD5 加密报文
	 * @param isEncrypt
	 * @param postMode 0:json 1 表单
	 * @return
	 * @throws IOException
	 */

	private static HttpURLConnection getHttpURLConnection(URL url, String encodeData, boolean isEncrypt,int postMode)
			throws IOException {

		// openConnection does not connect yet, so every setting below must be applied before the
		// output stream or response code is first touched.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		// A chunk length of 0 selects the default chunk size, so the body is streamed without a
		// Content-Length header.
		connection.setChunkedStreamingMode(0);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("connection", "Keep-Alive");
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Accept-Charset", "utf-8");
		if(postMode == 1){
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		}else{
			connection.setRequestProperty("Content-Type", "application/json");
		}
		// 对报文进行加密
		if (isEncrypt) {
			// The auth header is the 32-character lowercase hex MD5 of encodeData.
			String auth = encodeMD5(encodeData);
			YXLogUtils.d(TAG, "[getHttpURLConnection] 报文头 auth = " + auth);
			connection.setRequestProperty("auth", auth);
		}
		connection.setUseCaches(false);
		// 连接超时为5秒
		connection.setReadTimeout(5000);
		connection.setConnectTimeout(5000);
		return connection;
	}

	/**
	 * md5加密加密
	 * 
	 * @param str
	 * @return
	 */
	private static String encodeMD5(String str) {
		byte[] digest = null;
		try {
			// Returns "" if MD5 or UTF-8 is unavailable, or if str is null, because getBytes
			// throws on null.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			digest = md5.digest(str.getBytes("UTF-8"));
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[encodeMD5] 报文内容加密发生错误：" + e);
			return "";
		}

		StringBuilder hs = new StringBuilder(digest.length * 2);
		int i;
		for (byte b : digest) {
			// Masking with 0xFF turns a signed byte into 0–255, and single-digit values get a
			// leading zero so each byte gives two hex characters: 0x0A gives "0a", and -1 becomes
			// 0xFF and gives "ff".
			if (((i = b & 0xFF)) < 0x10) {
				hs.append("0");
			}
			hs.append(Integer.toHexString(i));
		}
		return hs.toString();
	}

	/**
	 * Codes produced through this helper are 0 success, 1 client error, 2 other status or no
	 * connection, 3 server error and 4 exception.
	 */
	private static YXNetResult getNetResult(int resultCode, String resultMsg) {
		return new YXNetResult(resultCode, resultMsg);
	}

	/**
	 * 设备信息采集
	 * 
	 * @param context
	 * @param appInfo
	 * @param receiver
	 */
	public static void gatherDeviceInfo(final Context context, final YXAppInfo appInfo, final YXGatherInfoReceiver receiver) {
		// Without a receiver there is nowhere to report, so the call is dropped after logging.
		if(receiver == null){
			YXLogUtils.w(TAG, "[gatherDeviceInfo] YXGatherInfoReceiver 为空");
			return;
		}
		if (context == null || appInfo == null) {
			YXLogUtils.w(TAG, "[gatherDeviceInfo] context 为空 或者 appInfo 为空");
			receiver.onGatherInfoFailure("context 为空 或者 appInfo 为空");
		} else {
			YXLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 appInfo = " + appInfo.toString());
			// If any of the required fields is empty, the failure reaches the receiver
			// synchronously on the caller's thread.
			if (deviceInfoIsIllegal(appInfo)) {
				YXLogUtils.w(TAG, "[gatherDeviceInfo] appInfo 信息不完整");
				receiver.onGatherInfoFailure("appInfo 信息不完整");
				return;
			}
			// From here on, outcomes reach the receiver on the task thread, not the caller's.
			YXTaskManager.execute(new Runnable() {
				@Override
				public void run() {
					JSONObject json_deviceInfo = buildDeviceInfoToJson(appInfo);
					String url = YXUrlUtils.getYXGatherUrl();
					YXLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集数据 url = " + url);
					if (json_deviceInfo != null && !TextUtils.isEmpty(url)) {

						// Only this path sends a Base64 body plus the MD5 auth header, under the
						// JSON content type.
						YXNetResult netResult = postRequest(url, json_deviceInfo.toString(), true,0);

						YXLogUtils.i(TAG, "[gatherDeviceInfo] response : " + netResult.toString());
						// A transport-level success is checked again at application level through
						// the body's "code". optInt returns 0 when "code" is absent, so such a
						// body passes that check and then depends on parsing "data".
						if (netResult.getResultCode() == 0) {
							try {
								JSONObject result_json = new JSONObject(netResult.getResultMsg());
								int code = result_json.optInt("code");
								if (0 == code) {
									String data = result_json.optString("data");
									// "data" is read as a string and parsed again. If it is
									// missing, optString gives "" and the JSONObject constructor
									// throws, which is reported as a parse failure.
									JSONObject data_json = new JSONObject(data);
									String suningToken = data_json.optString("suningToken");
									// The token is stored through YXDeviceUtils before the
									// receiver hears of success; a missing field is stored and
									// reported as "".
									YXDeviceUtils.saveSuningTokenToPref(context, suningToken);
									receiver.onGatherInfoSuccess(suningToken);
									YXLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集成功");
								} else {
									receiver.onGatherInfoFailure(netResult.toString());
									YXLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集失败：" + result_json.toString());
								}
							} catch (Exception e) {
								receiver.onGatherInfoFailure("设备信息采集结果解析失败：" + e);
								YXLogUtils.e(TAG, "[gatherDeviceInfo] 设备信息采集结果解析失败：" + e);
							}
						} else {
							receiver.onGatherInfoFailure(netResult.toString());
							YXLogUtils.i(TAG, "[gatherDeviceInfo] 设备信息采集网络异常：" + netResult.toString());
						}
					}
				}

			});
		}
	}

	/**
	 * 设备信息不能有为空的
	 * @param appInfo
	 * @return
	 */
	private static boolean deviceInfoIsIllegal(YXAppInfo appInfo) {

		// Returns true when any of appCode, deviceType, devicePushSwitch or devicePushToken is
		// null or empty; the other fields may be empty.
		if (TextUtils.isEmpty(appInfo.appCode)
				|| TextUtils.isEmpty(appInfo.deviceType)
				|| TextUtils.isEmpty(appInfo.devicePushSwitch)
				|| TextUtils.isEmpty(appInfo.devicePushToken)) {
			return true;
		}
		return false;
	}

	/**
	 * 设备信息报文
	 * 
	 * @param appInfo
	 * @return
	 */
	private static JSONObject buildDeviceInfoToJson(YXAppInfo appInfo) {
		// Fields are copied as they are; a null value makes put drop that key rather than fail.
		JSONObject deviceInfo_json = null;
		try {
			deviceInfo_json = new JSONObject();
			deviceInfo_json.put("sdkVersion", appInfo.sdkVersion);
			deviceInfo_json.put("deviceType", appInfo.deviceType);
			deviceInfo_json.put("systemVersion", appInfo.systemVersion);
			deviceInfo_json.put("deviceBrands", appInfo.deviceBrands);
			deviceInfo_json.put("deviceModel", appInfo.deviceModel);
			deviceInfo_json.put("systemBrandsVersion", appInfo.systemBrandsVersion);
			deviceInfo_json.put("deviceImei", appInfo.deviceImei);
			deviceInfo_json.put("deviceMac", appInfo.deviceMac);
			deviceInfo_json.put("appCode", appInfo.appCode);
			deviceInfo_json.put("appVersion", appInfo.appVersion);
			deviceInfo_json.put("devicePushSwitch", appInfo.devicePushSwitch);
			deviceInfo_json.put("devicePushType", appInfo.devicePushType);
			deviceInfo_json.put("devicePushToken", appInfo.devicePushToken);
			deviceInfo_json.put("suningToken", appInfo.suningToken);
			YXLogUtils.i(TAG, "[buildDeviceInfoToJson] DeviceInfo = " + deviceInfo_json.toString());
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[buildDeviceInfoToJson] 发生错误：" + e);
			deviceInfo_json = null;
		}
		return deviceInfo_json;
	}

	/**
	 * 用户信息采集
	 * 
	 * @param context
	 * @param appInfo
	 * @param receiver
	 */
	public static void gatherUserInfo(final Context context, final YXAppInfo appInfo, final YXGatherInfoReceiver receiver) {
		
		// Same entry checks as gatherDeviceInfo, but custNo is required instead of
		// devicePushSwitch.
		if(receiver == null){
			YXLogUtils.w(TAG, "[gatherUserInfo] YXGatherInfoReceiver 为空");
			return;
		}
		if (context == null || appInfo == null) {
			YXLogUtils.w(TAG, "[gatherUserInfo] context 为空 或者 appInfo 为空");
			receiver.onGatherInfoFailure("context 为空 或者 appInfo 为空");
		} else {
			YXLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 appInfo = " + appInfo.toString());
			if (userInfoIsIllegal(appInfo)) {
				YXLogUtils.w(TAG, "[gatherUserInfo] appInfo 信息不完整");
				receiver.onGatherInfoFailure("appInfo 信息不完整");
				return;
			}
			YXTaskManager.execute(new Runnable() {
				@Override
				public void run() {

					// Unlike the device path, the body is not checked here: a build failure gives
					// "", and postRequest then sends no body.
					String userInfo = buildUserInfoToText(appInfo);
					String url = YXUrlUtils.getYXUserInfoGatherUrl();
					YXLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集数据 url = " + url);

					// Sent form-encoded, with no Base64 and no auth header.
					YXNetResult netResult = postRequest(url, userInfo, false,1);

					YXLogUtils.i(TAG, "[gatherUserInfo] response : " + netResult.toString());
					if (netResult.getResultCode() == 0) {
						try {
							JSONObject result_json = new JSONObject(netResult.getResultMsg());
							// Success needs "code" equal to 0, which also holds when it is absent;
							// the receiver gets the literal "success" rather than any server data.
							int code = result_json.optInt("code");
							if (0 == code) {
								receiver.onGatherInfoSuccess("success");
								YXLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集成功");
							} else {
								receiver.onGatherInfoFailure(result_json.toString());
								YXLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集失败：" + result_json.toString());
							}
						} catch (Exception e) {
							receiver.onGatherInfoFailure("用户信息采集结果解析失败：" + e);
							YXLogUtils.e(TAG, "[gatherUserInfo] 用户信息采集结果解析失败：" + e);
						}
					} else {
						receiver.onGatherInfoFailure(netResult.toString());
						YXLogUtils.i(TAG, "[gatherUserInfo] 用户信息采集网络异常：" + netResult.toString());
					}
				}

			});
		}
	}

	/**
	 * 用户信息无效 返回 true
	 * @param appInfo
	 * @return
	 */
	private static boolean userInfoIsIllegal(YXAppInfo appInfo) {

		// Returns true when appCode, custNo, deviceType or devicePushToken is null or empty.
		if (TextUtils.isEmpty(appInfo.appCode) || TextUtils.isEmpty(appInfo.custNo)
				|| TextUtils.isEmpty(appInfo.deviceType)
				|| TextUtils.isEmpty(appInfo.devicePushToken)) {
			return true;
		}
		return false;
	}

	/**
	 * 用户信息文本
	 *
	 * @param appInfo
	 * @return
	 */
	private static String buildUserInfoToText(YXAppInfo appInfo) {
		// Any encoding failure, including a null field passed to URLEncoder, returns "" instead of
		// a partial body. Example: custNo "a b", appCode "x", deviceType "1", push type 2 and
		// token "t/1" give
		// "custNo=a+b&appCode=x&deviceType=1&devicePushType=2&devicePushToken=t%2F1".
		StringBuilder data = new StringBuilder();
		try {
		    // custNo, appCode, deviceType and the push token are URL-encoded before going into the
		    // form body.
		    String devicePushTokenEncode = URLEncoder.encode(appInfo.devicePushToken, "UTF-8");
			data.append("custNo=").append(URLEncoder.encode(appInfo.custNo, "UTF-8"))
					.append("&appCode=").append(URLEncoder.encode(appInfo.appCode, "UTF-8"))
					.append("&deviceType=").append(URLEncoder.encode(appInfo.deviceType, "UTF-8"))
					.append("&devicePushType=").append(appInfo.devicePushType)
					.append("&devicePushToken=").append(devicePushTokenEncode);
			// For push type 0 the token is sent a second time under an extra key, and this copy is
			// URL-encoded as well.
			if(appInfo.devicePushType == 0){
				data.append("&youMengToken=").append(devicePushTokenEncode);
			}
			YXLogUtils.i(TAG, "[buildUserInfoToText] UserInfo = " + data.toString());
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[buildUserInfoToText] 发生错误：" + e);
			return "";
		}
		return data.toString();
	}

	/**
	 *  用户信息报文
	 * @param appInfo
	 * @return
	 */
	private static JSONObject buildUserInfoToJson(YXAppInfo appInfo) {
		// Builds a JSON object from custNo, appCode, deviceType and the stored server token field,
		// returning null if any put fails.
		JSONObject userInfo_json = null;
		try {
			userInfo_json = new JSONObject();
			userInfo_json.put("custNo", appInfo.custNo);
			userInfo_json.put("appCode", appInfo.appCode);
			userInfo_json.put("deviceType", appInfo.deviceType);
			userInfo_json.put("suningToken", appInfo.suningToken);
			YXLogUtils.i(TAG, "[buildUserInfoToJson] UserInfo = " + userInfo_json.toString());
		} catch (Exception e) {
			YXLogUtils.e(TAG, "[buildUserInfoToJson] 发生错误：" + e);
			userInfo_json = null;
		}
		return userInfo_json;
	}
	
	/**
	 * 开关接口
	 * @param appCode
	 * @param deviceToken  //移动设备token
	 * @param pushSwitch   //开关状态
	 * @param switchResult
	 */
	public static void postSwitch(final String appCode, final String deviceToken,
			final String pushSwitch,final GalveDorSwitchResult switchResult){
		// No checks run before queueing; String.valueOf turns null arguments into the text "null",
		// which is then sent as that.
		YXTaskManager.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					// deviceType is always 1 here. The string values are URL-encoded before being
					// joined into the form body.
					sb.append("appCode=").append(URLEncoder.encode(String.valueOf(appCode), "UTF-8"))
					.append("&deviceType=").append(1)
					.append("&deviceToken=").append(URLEncoder.encode(String.valueOf(deviceToken), "UTF-8"))
					.append("&pushSwitch=").append(URLEncoder.encode(String.valueOf(pushSwitch), "UTF-8"));

					// Unlike the other paths, the URL is not checked for emptiness; an empty URL
					// makes new URL throw inside postRequest and comes back as code 4.
					String url = YXUrlUtils.getYXSwitchUrl();
					YXNetResult netResult = postRequest(url, sb.toString(), false,1);
					YXLogUtils.i(TAG, "[postSwitch] response = " + netResult.toString());
					if (netResult.getResultCode() == 0) {
						try {
							JSONObject result_json = new JSONObject(netResult.getResultMsg());
							String result = result_json.optString("result");
							// This endpoint signals success by a "result" field equal to
							// "success", not by a numeric code. Any other value, including "" when
							// the field is absent, is passed to onSwitchFailure.
							if("success".equals(result)){
								switchResult.onSwitchSuccess("success");
							}else{
								switchResult.onSwitchFailure(result);
							}
						} catch (Exception e) {
							switchResult.onSwitchFailure("开关结果解析失败：" + e);
						}
					} else {
						switchResult.onSwitchFailure(netResult.toString());
					}
				} catch (Exception e) {
					YXLogUtils.e(TAG, "[postSwitch] 开关发生错误：" + e);
					switchResult.onSwitchFailure(e.getMessage());
				}
			}
		});
	}
}
