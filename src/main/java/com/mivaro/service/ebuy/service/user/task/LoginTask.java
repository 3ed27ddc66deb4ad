/*
 * Builds and sends a username-and-password login to the passport ids/login endpoint, and records
 * the account and customer cookies once the login succeeds. Callers pick a constructor for either
 * a slider code or an image verify code with uuid, optionally with an encrypted name and a
 * version. They may then set a context, channel and location before the base task calls
 * getRequestBody, and these fields decide which parameter names and values go into the form. The
 * response handler uses the same status parsing as AutoLoginTask, without redirect handling, and
 * returns dfpTokenExpired as the success data or the raw JSON on failure.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.user.UserService;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录task
 */
public class LoginTask extends SuningJsonTask {

    private String loginName;

    private String password;

    private String encrypedPassword;

    private String vertifyCode;

    private String uuid;

    /**
     * Decides which username is sent and whether a version parameter is added; only the
     * constructors that take a version set it.
     */
    private String mVersion;

    /**
     * True for every constructor that takes a sliderCode; the others leave it false, which selects
     * the image verify code parameters.
     */
    private boolean isSliderCode = false;

    private String sliderCode;

    private String encryptedName;

    /**
     * Optional; when it is null, the collection log in both response handlers is skipped.
     */
    private Context mCtx;

    /**
     * Null or empty means the default channel value is sent.
     */
    private String loginChannel;

    /**
     * 位置服务
     */
    private LocationService mLocation;

    /**
     * Slider-code login without a version, so loginName is sent as the username; no coordinates
     * are sent unless setLocationService is called.
     */
    public LoginTask(String accountName, String password, String encrypedPassword, String sliderCode) {
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.isSliderCode = true;
        this.sliderCode = sliderCode;
    }

    @Deprecated
    public LoginTask(String accountName, String password, String encrypedPassword, String sliderCode, LocationService mLocation) {
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.isSliderCode = true;
        this.sliderCode = sliderCode;
        this.mLocation = mLocation;
    }

    @Deprecated
    public LoginTask(String accountName, String password, String encrypedPassword, String vertifyCode, String uuid,
            LocationService mLocation) {
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.mLocation = mLocation;
    }

    /**
     * Image verify code login without a version; isSliderCode stays false, so verifyCode, sceneId
     * and uuid are sent.
     */
    public LoginTask(String accountName, String password, String encrypedPassword, String vertifyCode, String uuid) {
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
    }

    @Deprecated
    public LoginTask(String accountName, String encryptedName, String password, String encrypedPassword, String sliderCode, String version,
            LocationService mLocation) {
        mVersion = version;
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.isSliderCode = true;
        this.sliderCode = sliderCode;
        this.mLocation = mLocation;
        this.encryptedName = encryptedName;
    }

    /**
     * Slider-code login with a version; any version other than "1.0" makes encryptedName the
     * username that is sent.
     */
    public LoginTask(String accountName, String encryptedName, String password, String encrypedPassword, String sliderCode, String version) {
        mVersion = version;
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.isSliderCode = true;
        this.sliderCode = sliderCode;
        this.encryptedName = encryptedName;
    }

    @Deprecated
    public LoginTask(String accountName, String encryptedName, String password, String encrypedPassword, String vertifyCode, String uuid,
            String version, LocationService mLocation) {
        mVersion = version;
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.mLocation = mLocation;
        this.encryptedName = encryptedName;
    }

    public LoginTask(String accountName, String encryptedName, String password, String encrypedPassword, String vertifyCode, String uuid,
            String version) {
        mVersion = version;
        this.loginName = accountName;
        this.password = password;
        this.encrypedPassword = encrypedPassword;
        this.vertifyCode = vertifyCode;
        this.uuid = uuid;
        this.encryptedName = encryptedName;
    }

    /**
     * 设置当前信息
     *
     * @param ctx
     */
    public void setContext(Context ctx) {
        this.mCtx = ctx;
    }

    public void setLoginChannel(String channel) {
        loginChannel = channel;
    }

    /**
     * 设置地位对象
     *
     * @param location
     */
    public void setLocationService(LocationService location) {
        this.mLocation = location;
    }

    public String getLoginName() {
        return loginName;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("jsonViewType", "true"));

        // No version sends loginName alone; "1.0" sends loginName plus the version; any other
        // version sends encryptedName plus the version, so "2.0" sends encryptedName.
        if (TextUtils.isEmpty(mVersion)) {
            nameValuePairs.add(new BasicNameValuePair("username", loginName));
        } else {
            if ("1.0".equals(mVersion)) {
                nameValuePairs.add(new BasicNameValuePair("username", loginName));
                nameValuePairs.add(new BasicNameValuePair("version", mVersion));
            } else {
                nameValuePairs.add(new BasicNameValuePair("username", encryptedName));
                nameValuePairs.add(new BasicNameValuePair("version", mVersion));
            }
        }
        // Exactly one password field is sent: password2 carries the encrypted value when it is
        // non-empty, otherwise password carries the plain one.
        if (TextUtils.isEmpty(encrypedPassword)) {
            nameValuePairs.add(new BasicNameValuePair("password", password));
        } else {
            nameValuePairs.add(new BasicNameValuePair("password2", encrypedPassword));
        }
        if (isSliderCode) {
            nameValuePairs.add(new BasicNameValuePair("slideVerifyCode", sliderCode));
        } else {
            // A null or empty code is replaced by "" and stored back in the field, so this call
            // also changes vertifyCode; uuid is sent as given.
            if (TextUtils.isEmpty(vertifyCode)) {
                vertifyCode = "";
            }
            nameValuePairs.add(new BasicNameValuePair("verifyCode", vertifyCode));
            nameValuePairs.add(new BasicNameValuePair("sceneId", "logonImg"));
            nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
        }
        nameValuePairs.add(new BasicNameValuePair("loginTheme", "b2c"));
        if (TextUtils.isEmpty(loginChannel)) {
            nameValuePairs.add(new BasicNameValuePair("loginChannel", "208000202003"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("loginChannel", loginChannel));
        }
        nameValuePairs.add(new BasicNameValuePair("rememberMe", "true"));
        nameValuePairs.add(new BasicNameValuePair("rememberMeType", "app"));
        nameValuePairs.add(new BasicNameValuePair("client", "app"));
        // Coordinates are sent only when a location service was given, unlike AutoLoginTask, which
        // always sends stored or "0.0" values.
        if (mLocation != null) {
            String lotAndLat = mLocation.getLongitude() + "," + mLocation.getLatitude();
            nameValuePairs.add(new BasicNameValuePair("lotAndLat", lotAndLat));
        }

        // Same auth-wrapped service URL as AutoLoginTask, but targeting queryMemberBaseInfo; "sit"
        // adds the msi-web prefix.
        StringBuilder service = new StringBuilder(SuningUrl.AQ_SUNING_COM).append("asc/auth?targetUrl=");
        if ("sit".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            service.append(SuningUrl.MY_API_SUNING_COM);
            service.append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            service.append(SuningUrl.MY_API_SUNING_COM);
            service.append("api/member/queryMemberBaseInfo.do");
        }
        nameValuePairs.add(new BasicNameValuePair("service", service.toString()));

        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        // The collection event is logged before the reply is examined, so it fires for failed
        // logins as well.
        if (mCtx != null) {
            CustomLogManager.get(mCtx).collect(this, "会员", "登录");
        }
        SuningLog.i("LoginTask response " + json);
        boolean success = json.optBoolean("success");
        boolean dfpTokenExpired = json.optBoolean("dfpTokenExpired");
        String code = json.optString("code");

        // Status stays "-1" unless code is "1" with a non-empty data array; a malformed first
        // element is logged and keeps "-1".
        String status = "-1";
        if ("1".equals(code)) {
            try {
                JSONArray data = json.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    JSONObject obj = data.getJSONObject(0);
                    status = obj.optString("status");
                }
            } catch (JSONException e) {
                SuningLog.d("logintask", e.getMessage());
            }
        }

        // Failure happens only when status is not "1" and success is false, and the raw JSON
        // becomes the result data. For example, success false with code "1" and data
        // [{"status":"1"}] still passes.
        if (!"1".equals(status) && !success) {
            return new DefaultNetResult(false, json);
        }
        // Saved only after success is known, so a failed attempt leaves logonAccount as it was.
        SuningSP.getInstance().putPreferencesVal("logonAccount", loginName);
        // Cookies are read from the shared caller after the reply; each preference is written only
        // when its cookie and value exist, otherwise the earlier stored value remains.
        HttpCookie cookie = SuningCaller.getInstance().getCookie("custno");
        HttpCookie custLevelCookie = SuningCaller.getInstance().getCookie("custLevel");
        SuningLog.i("custno cookie " + cookie + " custLevelCookie " + custLevelCookie);
        if (cookie != null && cookie.getValue() != null) {
            SuningSP.getInstance().putPreferencesVal("logonCustnum", cookie.getValue());
        }
        if (custLevelCookie != null && custLevelCookie.getValue() != null) {
            SuningSP.getInstance().putPreferencesVal("logonCustLevel", custLevelCookie.getValue());
        }

        // The data is the dfpTokenExpired flag, which is false when the key is absent.
        return new DefaultNetResult(true, dfpTokenExpired);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (mCtx != null) {
            CustomLogManager.get(mCtx).collect(this, "会员", "登录");
        }
        // Network errors carry LOGIN_FAIL_BAD_NETWORK with the HTTP status code and message.
        return new DefaultNetResult(UserService.LOGIN_FAIL_BAD_NETWORK, error.statusCode, error.getMessage());
    }
}
