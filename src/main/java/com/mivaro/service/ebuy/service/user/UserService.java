/*
 * Holds the signed-in user's session state and drives every login, logout, member-info and
 * receiver-address request through network tasks. Each task started with this object as listener
 * reports back through onResult, which dispatches on the task id to a handler; the handler updates
 * the cached state (isLogined, userInfo, the receiver lists) and then notifies and clears the
 * matching pending-callback list, so each registered callback fires once per request. A successful
 * login funnels into afterLogin, which persists cookies, reports statistics, posts a UserEvent and
 * restores the saved receivers; logout clears that state again. Account names, receivers and
 * cookies survive restarts in preferences, the first two encoded with PBECoder.
 * onApplicationCreate must run before any request, since it supplies the context and location
 * service that the tasks and receiver updates use.
 */
package com.mivaro.service.ebuy.service.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseListener;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.DefaultNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.statistics.custom.CustomLogManager;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.AutoLoginTask;
import com.mivaro.service.ebuy.service.user.task.CorrectReceiverTask;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverList2Task;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;
import com.mivaro.service.ebuy.service.user.task.QueryUserInfoTask;
import com.mivaro.service.ebuy.service.user.task.UnionLoginTask;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;
import com.mivaro.service.ebuy.utils.PBECoder;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements OnResultListener so that every task started with setOnResultListener(this) comes back
 * through onResult; the phone and union logins instead report through their own listener objects.
 */
public class UserService implements SuningNetTask.OnResultListener, SuningService {

    /**
     * login fail type
     */
    public static final int LOGIN_FAIL_NEED_VERIFICODE = 1001;
    /**
     * The values from 1001 to 1013 travel as the int under "loginFailType" in the bundle given to
     * LoginCallback.onLoginResult, usually with the server's "loginFailErrorcode" beside it;
     * dealLoginFail picks most of them.
     */
    public static final int LOGIN_FAIL_NOT_ONLINE_MEMBER = 1002;
    public static final int LOGIN_FAIL_HIGH_RISK = 1003;
    public static final int LOGIN_FAIL_LOGON_PROTECT = 1004;
    public static final int LOGIN_FAIL_MALICIOURSS_REGISTER = 1005;
    public static final int LOGIN_FAIL_LOCKED_BY_SELF = 1006;
    public static final int LOGIN_FAIL_OTHER_ERROR = 1007;
    public static final int LOGIN_FAIL_IS_GRAPED = 1008;
    public static final int LOGIN_FAIL_BAD_PASSWORD = 1009;
    /**
     * Besides being a fail type, this value is compared with a result's getDataType() to tell a
     * network failure from any other failure that carries no JSON data; in that case the bundle
     * also carries the numeric error code as a string.
     */
    public static final int LOGIN_FAIL_BAD_NETWORK = 1010;
    public static final int LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR = 1011;
    public static final int LOGIN_FAIL_UNION_LOGIN_ERROR = 1012;
    public static final int LOGIN_FAIL_HK_LOGIN_ERROR = 1013;


    /**
     * The NEW keys hold the encoded JSON of a receiver and are always used through
     * getReceiverSPKey, so each signed-in customer number gets its own stored default and selected
     * receiver.
     */
    private static final String KEY_DEFAULT_NEW_RECEIVER = "default_new_receiver";
    private static final String KEY_SELECTED_NEW_RECEIVER = "selected_new_receiver";

    /**
     * These keys are only read by the constructor, which moves any value found under them to the
     * matching NEW key and blanks the old one.
     */
    private static final String KEY_DEFAULT_RECEIVER = "default_receiver";
    private static final String KEY_SELECTED_RECEIVER = "selected_receiver";

    @Deprecated
    public int unreadMsgNum = 0;

    /**
     * 登录成功回调
     */
    public interface LoginCallback {

        /**
         * isSuccess is true after a confirmed login. The bundle is null after afterLogin(boolean),
         * carries "dfpTokenExpired" after afterLogin(boolean, boolean), and on failure carries
         * "loginFailType" plus keys that depend on the type.
         */
        void onLoginResult(boolean isSuccess, Bundle bundle);
    }

    /**
     * 退出成功回调
     */
    public interface LogoutCallback {
        void onLogoutResult(boolean isSuccess);
    }

    /**
     * 查询会员信息回调
     */
    public interface QueryUserInfoCallback {

        void onQuerySuccess(UserInfo userInfo);

        /**
         * Receives 5015 with an empty message when no user counts as signed in; otherwise the
         * error code and message of the failed result.
         */
        void onQueryFail(int errorType, String errorMessage);
    }

    /**
     * 查询常用地址回调
     */
    public interface QueryReceiverListCallback {

        void onQuerySuccess(List<SNReceiver> receiverList);

        /**
         * Receives 5015 with an empty message when no user counts as signed in; otherwise the
         * error code and message of the failed list result.
         */
        void onQueryFail(int errorType, String errorMessage);
    }

    /**
     * 查询常用地址回调
     */
    public interface QueryReceiverCallback {

        /**
         * Receives the server-corrected receiver, or null when the input receiver or its address
         * is null or the correction request failed.
         */
        void onQueryResult(SNReceiver receiver);
    }

    /**
     * onResult dispatches on these ids, so each task kind needs its own value; a result whose id
     * matches none of them is ignored.
     */
    private static final int TASK_LOGIN = 1;
    private static final int TASK_AUTO_LOGIN = 6;
    private static final int TASK_LOGOUT = 2;
    private static final int TASK_QUERY_USER_INFO = 4;
    private static final int TASK_QUERY_RECEIVER_LIST = 5;
    private static final int TASK_QUERY_RECEIVER_LIST2 = 7;
    private static final int TASK_CORRECT_RECEIVER = 8;

    /**
     * Stays null until onApplicationCreate; onResult checks it before logging statistics, while
     * the tasks are handed it as it stands.
     */
    private Context mContext;
    /**
     * Also set in onApplicationCreate; updateReceiver(SNReceiver, boolean) dereferences it without
     * a check, so selecting a receiver needs onApplicationCreate to have run.
     */
    private LocationService mLocationService;
    /**
     * The latest login task is kept so that a new login cancels a running one; onResult drops
     * results from cancelled tasks, so the superseded request's outcome never reaches the
     * callbacks.
     */
    private LoginTask mLoginTask;
    private PhoneLoginTask mPhoneLoginTask;
    private UnionLoginTask mUnionLoginTask;
    private LogoutTask mLogoutTask;
    private QueryUserInfoTask mQueryUserInfoTask;
    private QueryReceiverListTask mQueryReceiverListTask;
    private QueryReceiverList2Task mQueryReceiverList2Task;
    /**
     * Any city change reported by the location service clears the selected receiver, both in
     * memory and in preferences. updateReceiver(SNReceiver, boolean) passes this same watcher as
     * the excluded one to updateAddressExclude when it moves the location to the chosen receiver's
     * address.
     */
    private LocationService.CityWatcher mCityWatcher = new LocationService.CityWatcher() {
        @Override
        public void onCityChanged(SNAddress oldAddress, SNAddress newAddress) {
            SuningLog.d("UserServie", "City Changed, clear Receiver.");

            clearSelectReceiver();
        }
    };

    private DatabaseListener mDBWatcher = new DatabaseListener() {

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        }
    };

    /**
     * Pending callbacks wait here until the running request finishes; the result handler calls
     * each one and then clears the list. Every read and write locks the list object itself.
     */
    private List<LoginCallback> mLoginCallbacks = new ArrayList<LoginCallback>();
    private List<LogoutCallback> mLogoutCallbacks = new ArrayList<LogoutCallback>();
    private List<QueryUserInfoCallback> mQueryUserInfoCallbacks = new ArrayList<QueryUserInfoCallback>();

    @Deprecated
    private List<QueryReceiverListCallback> mQueryReceiverListCallback = new ArrayList<QueryReceiverListCallback>();
    /**
     * A non-empty list doubles as the in-flight marker for queryReceiverList2: a second query
     * joins the list instead of starting another task, and the handler answers all of them with
     * one result.
     */
    private List<QueryReceiverListCallback> mQueryReceiverList2Callback = new ArrayList<QueryReceiverListCallback>();

    /**
     * Cached member info; null before the first successful query, after a failed query and after
     * logout.
     */
    private UserInfo userInfo;
    @Deprecated
    private List<SNReceiver> receiverList;
    /**
     * null means the list has not been fetched or was discarded; every forced refresh below sets
     * it to null before querying, and the result handler fills it with only non-null, legal
     * receivers.
     */
    private List<SNReceiver> receiverList2;
    /**
     * Last default receiver seen, restored from preferences after login;
     * onQueryReceiverList2Result compares its address number with the server's default to notice
     * when the default changed.
     */
    private SNReceiver mDefaultReceiver;
    /**
     * The receiver currently chosen for delivery, restored after login and written to preferences
     * under KEY_SELECTED_NEW_RECEIVER whenever it changes.
     */
    private SNReceiver mSelectedReceiver;

    private String loginAccount;
    /**
     * isLogined becomes true only through afterLogin, that is, after a login the server confirmed.
     * isIdRmeSetted becomes true when an ids_r_me cookie exists or was restored from storage;
     * isLogin treats either flag as signed in.
     */
    private boolean isLogined = false;
    public boolean isIdRmeSetted = false;

    /**
     * Moves values stored under the plaintext keys to the encoded keys. Each plaintext key is
     * blanked after its value is handed on, so the move happens once and later constructions find
     * nothing to do.
     */
    public UserService() {
        // Example: a stored "logonAccount" of "alice" is re-saved encoded under "logonNewAccount"
        // by saveLogonAccount, and "logonAccount" is then blanked.
        String tmpLogonAccount = SuningSP.getInstance()
                .getPreferencesVal("logonAccount", "");
        if (!TextUtils.isEmpty(tmpLogonAccount)) {
            saveLogonAccount(tmpLogonAccount);
            SuningSP.getInstance().putPreferencesVal("logonAccount", "");
        }
        // The same local variable is reused for each plaintext key in turn.
        tmpLogonAccount = SuningSP.getInstance()
                .getPreferencesVal("register_account", "");

        if (!TextUtils.isEmpty(tmpLogonAccount)) {
            saveRegisterAccount(tmpLogonAccount);
            SuningSP.getInstance().putPreferencesVal("register_account", "");
        }

        // Uses getCustNum rather than getLoginCustNum because no login state exists yet at
        // construction. With stored customer number 7001, the key read is "7001default_receiver"
        // and the value moves to "7001default_new_receiver", the key getReceiverSPKey produces
        // once the user counts as signed in.
        tmpLogonAccount = SuningSP.getInstance().getPreferencesVal(getCustNum() + KEY_DEFAULT_RECEIVER, "");
        if (!TextUtils.isEmpty(tmpLogonAccount)) {
            SuningSP.getInstance().putPreferencesVal(getCustNum() + KEY_DEFAULT_RECEIVER, "");

            try {
                // Migrates a plaintext value stored under the customer-number key into the
                // encrypted format. The old key is blanked first, so a failed encode loses the
                // value and does not retry. The new key carries the customer-number prefix that
                // is read back after login.
                String tmpEncryptedAccount = PBECoder.encode("Sn@12345", "Sn@12345" + tmpLogonAccount);
                SuningSP.getInstance().putPreferencesVal(getCustNum() + KEY_DEFAULT_NEW_RECEIVER, tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("update defaultReceiver err " + e.toString());
            }
        }

        // Same move for the selected receiver; its own try block means a failure here does not
        // affect the default receiver moved above.
        tmpLogonAccount = SuningSP.getInstance().getPreferencesVal(getCustNum() + KEY_SELECTED_RECEIVER, "");
        if (!TextUtils.isEmpty(tmpLogonAccount)) {
            SuningSP.getInstance().putPreferencesVal(getCustNum() + KEY_SELECTED_RECEIVER, "");

            try {
                String tmpEncryptedAccount = PBECoder.encode("Sn@12345", "Sn@12345" + tmpLogonAccount);
                SuningSP.getInstance().putPreferencesVal(getCustNum() + KEY_SELECTED_NEW_RECEIVER, tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("update selectedReceiver err " + e.toString());
            }
        }
    }
    /**
     * 加密保存登录账号
     */
    public void saveLogonAccount(String accountStr){
        // An empty or null account blanks the stored value. Otherwise the account is prefixed with
        // the same eight characters used as the passphrase and then encoded; if encoding throws,
        // the error is logged and the previously stored value stays.
        if(TextUtils.isEmpty(accountStr)){
            SuningSP.getInstance().putPreferencesVal("logonNewAccount", "");
        }else{
            try {
                String tmpEncryptedAccount = PBECoder.encode("Sn@12345", "Sn@12345"+accountStr);
                SuningSP.getInstance().putPreferencesVal("logonNewAccount", tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("saveLogonAccount err " + e.toString());
            }
        }
    }

    /**
     * Returns an empty string when nothing is stored or decoding fails.
     */
    public String getLogonAccount(){
        try {
            String tmpEncryptedAccount = SuningSP.getInstance().getPreferencesVal("logonNewAccount", "");
            if(!TextUtils.isEmpty(tmpEncryptedAccount)){
                // substring(8) strips the eight-character prefix added at save time. For a saved
                // account "alice" the decoded text has 13 characters and the call returns "alice";
                // any exception, including decoded text shorter than eight characters, ends in the
                // empty-string return below.
                return PBECoder.decrypty("Sn@12345", tmpEncryptedAccount).substring(8);
            }
        }catch (Exception e) {
            SuningLog.e("getLogonAccount err " + e.toString());
        }
        return "";
    }

    /**
     * Same scheme as saveLogonAccount under a separate key; clearTGCcookie does not touch this
     * key, so the register account survives logout.
     */
    public void saveRegisterAccount(String accountStr){
        if(TextUtils.isEmpty(accountStr)){
            SuningSP.getInstance().putPreferencesVal("registerNewAccount", "");
        }else{
            try {
                String tmpEncryptedAccount = PBECoder.encode("Sn@12345", "Sn@12345"+accountStr);
                SuningSP.getInstance().putPreferencesVal("registerNewAccount", tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("saveLogonAccount err " + e.toString());
            }
        }
    }

    /**
     * Mirror of getLogonAccount for the register account, with the same prefix stripping and the
     * same empty result on failure.
     */
    public String getRegisterAccount(){
        try {
            String tmpEncryptedAccount = SuningSP.getInstance().getPreferencesVal("registerNewAccount", "");
            if(!TextUtils.isEmpty(tmpEncryptedAccount)){
                return PBECoder.decrypty("Sn@12345", tmpEncryptedAccount).substring(8);
            }
        }catch (Exception e) {
            SuningLog.e("getLogonAccount err " + e.toString());
        }
        return "";
    }

    /**
     * Reads the key prefixed by getLoginCustNum, so the result depends on whether the user counts
     * as signed in at call time. Returns null when nothing is stored or decoding or parsing
     * throws.
     */
    private SNReceiver getSPReceiver(String key) {
        String tmpEncryptedAccount = SuningSP.getInstance().getPreferencesVal(getReceiverSPKey(key), "");
        if (!TextUtils.isEmpty(tmpEncryptedAccount)) {
            try {
                tmpEncryptedAccount = PBECoder.decrypty("Sn@12345", tmpEncryptedAccount).substring(8);
                return SNReceiver.getSNReceiver(tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("get sp receiver err " + e.toString());
            }
        }
        return null;
    }

    /**
     * An empty key makes this a no-op. A null receiver, or one whose JSON is empty, blanks the
     * stored value, which is how clearSelectReceiver erases the selection; otherwise the JSON is
     * prefixed and encoded the same way as the account names.
     */
    private void saveSPReceiver(SNReceiver receiver, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String tmpStr = "";
        if (receiver != null) {
            tmpStr = receiver.toJSONString();
        }

        if (TextUtils.isEmpty(tmpStr)) {
            SuningSP.getInstance().putPreferencesVal(getReceiverSPKey(key), "");
        } else {
            try {
                String tmpEncryptedAccount = PBECoder.encode("Sn@12345", "Sn@12345" + tmpStr);
                SuningSP.getInstance().putPreferencesVal(getReceiverSPKey(key), tmpEncryptedAccount);
            } catch (Exception e) {
                SuningLog.e("saveSPReceiver err " + e.toString());
            }
        }
    }

    /**
     * For customer number 7001 while signed in, "selected_new_receiver" becomes
     * "7001selected_new_receiver"; while isLogin() is false no prefix is added, so reads and
     * writes go to the bare key.
     */
    private String getReceiverSPKey(String key) {
        return getLoginCustNum() + key;
    }

    @Override
    public void onApplicationCreate(SNApplication application) {
        // Context and location service must be in place before the watcher is registered and
        // before any task is started.
        mContext = application.getApplication();
        mLocationService = application.getLocationService();
        mLocationService.addCityChangedListener(mCityWatcher);

        // Restoring the saved cookies here lets isLogin() report true right after startup, before
        // any network call confirms the session.
        checkAndSetLoginCookie();
    }

    @Override
    public void onApplicationExit(SNApplication application) {

    }

    @Override
    public void onApplicationDestroy(SNApplication application) {

    }

    /**
     * Null callbacks are ignored and a callback already in the list (by equals) is not added
     * twice, so it fires once per result.
     */
    private void addLoginCallback(LoginCallback callback) {
        if (callback != null) {
            synchronized (mLoginCallbacks) {
                if (!mLoginCallbacks.contains(callback)) {
                    mLoginCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Shared by the passport, phone and union logins, so the outcome of one login kind also
     * answers callbacks registered through another. Each callback is called while the lock is
     * held, and the list is cleared afterward.
     */
    private void setLoginCallback(boolean isSuccess, Bundle bundle) {
        synchronized (mLoginCallbacks) {
            if (!mLoginCallbacks.isEmpty()) {
                for (LoginCallback callback : mLoginCallbacks) {
                    callback.onLoginResult(isSuccess, bundle);
                }
                mLoginCallbacks.clear();
            }
        }
    }

    private void addLogoutCallback(LogoutCallback callback) {
        if (callback != null) {
            synchronized (mLogoutCallbacks) {
                if (!mLogoutCallbacks.contains(callback)) {
                    mLogoutCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Same notify-then-clear pattern for logout; logout uses an empty list to decide whether a new
     * LogoutTask is needed.
     */
    private void callbackLogoutResult(boolean isSuccess) {
        synchronized (mLogoutCallbacks) {
            if (!mLogoutCallbacks.isEmpty()) {
                for (LogoutCallback callback : mLogoutCallbacks) {
                    callback.onLogoutResult(isSuccess);
                }
                mLogoutCallbacks.clear();
            }
        }
    }

    /**
     * Same null and duplicate rules as addLoginCallback; an empty list afterward means no
     * user-info query is waiting.
     */
    private void addQuerUserInfoCallback(QueryUserInfoCallback callback) {
        if (callback != null) {
            synchronized (mQueryUserInfoCallbacks) {
                if (!mQueryUserInfoCallbacks.contains(callback)) {
                    mQueryUserInfoCallbacks.add(callback);
                }
            }
        }
    }

    @Deprecated
    private void addQueryReceiverListCallback(QueryReceiverListCallback callback) {
        if (callback != null) {
            synchronized (mQueryReceiverListCallback) {
                if (!mQueryReceiverListCallback.contains(callback)) {
                    mQueryReceiverListCallback.add(callback);
                }
            }
        }
    }

    private void addQueryReceiverList2Callback(QueryReceiverListCallback callback) {
        if (callback != null) {
            synchronized (mQueryReceiverList2Callback) {
                if (!mQueryReceiverList2Callback.contains(callback)) {
                    mQueryReceiverList2Callback.add(callback);
                }
            }
        }
    }

    /**
     * Null-safe, so a request kind that never ran counts as not running.
     */
    private <T> boolean isTaskRunning(SuningNetTask<T> task) {
        return task != null && task.isRunning();
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // Results of cancelled tasks are dropped; the login methods rely on this when they cancel
        // a superseded task.
        if (task.isCanceled()) {
            return;
        }

        switch (task.getId()) {
            case TASK_LOGIN:
                onPassportLoginResult(result);
                break;

            case TASK_LOGOUT:
                onLogoutResult(result);
                break;

            case TASK_QUERY_USER_INFO:
                // Statistics need the context, so they are skipped when onApplicationCreate has
                // not run; the result is handled either way.
                if (mContext != null) {
                    CustomLogManager.get(mContext).collect(task, "会员", "查询会员信息");
                }
                onQueryUserInfoResult(result);
                break;

            case TASK_QUERY_RECEIVER_LIST:
                onQueryReceiverListResult(result);
                break;

            case TASK_QUERY_RECEIVER_LIST2:
                onQueryReceiverList2Result(result);
                break;

            case TASK_CORRECT_RECEIVER:
                onCorrectReResult(task, result);
                break;

            case TASK_AUTO_LOGIN:
                onAutoLoginResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the network auto-login only when a login cookie is present or could be restored from
     * storage; otherwise nothing is sent and no event is posted.
     */
    public void autoLogin() {
        if (checkAndSetLoginCookie()) {
            AutoLoginTask task = new AutoLoginTask(mContext);
            task.setId(TASK_AUTO_LOGIN);
            task.setOnResultListener(this);
            task.execute();
        }
    }

    private void onAutoLoginResult(SuningNetResult result) {
        SuningLog.i("onAutoLoginResult ......." + result.isSuccess());
        // Success goes through afterLogin(boolean), which saves the cookies but skips the login
        // callbacks because isAutoLogin is true. On failure only isLogined is reset; isIdRmeSetted
        // keeps its value, so isLogin() can still return true until logout or
        // setLoginState(false).
        if (result.isSuccess()) {
            //成功
            afterLogin(true);
        } else {
            //失败
            isLogined = false;
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_AUTO_LOGIN_FAIL));
        }
    }

    /**
     * 调用登录接口
     */
    @Deprecated
    public synchronized void login(String loginAccount, String loginPassword, String verifyCode,
                                   String randomNumber, String snapshotId, LoginCallback callback) {
        // The account-and-password overloads differ only in the LoginTask constructor they call;
        // each cancels a running login, registers the callback, records the account name and wires
        // the task to this listener under TASK_LOGIN before starting it.
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }

        addLoginCallback(callback);
        this.loginAccount = loginAccount;
        mLoginTask = new LoginTask(loginAccount, loginPassword, verifyCode,
                randomNumber, snapshotId, mLocationService);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * 调用登录接口
     */
    @Deprecated
    public synchronized void login(String loginAccount, String loginPassword, String verifyCode,
                                   String randomNumber, String snapshotId, String deviceId, String sessionKey, LoginCallback callback) {
        // Same sequence as the overloads around it, passing the device id and session key on to
        // LoginTask.
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }

        addLoginCallback(callback);
        this.loginAccount = loginAccount;
        mLoginTask = new LoginTask(loginAccount, loginPassword, verifyCode,
                randomNumber, snapshotId, deviceId, sessionKey, mLocationService);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * 调用登录接口
     */
    @Deprecated
    public synchronized void login(String loginAccount, String loginPassword, String verifyCode,
                                   String randomNumber, LoginCallback callback) {
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }
        addLoginCallback(callback);
        this.loginAccount = loginAccount;
        mLoginTask = new LoginTask(loginAccount, loginPassword, verifyCode, randomNumber, mLocationService);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * 调用登录接口
     */
    @Deprecated
    public synchronized void login(String loginAccount, String loginPassword, String verifyCode,
                                   String randomNumber, String snapshotId, String deviceId, LoginCallback callback) {
        // Same sequence, passing the snapshot id and device id on to LoginTask.
        if (isTaskRunning(mLoginTask)) {
            mLoginTask.cancel();
        }

        addLoginCallback(callback);
        this.loginAccount = loginAccount;
        mLoginTask = new LoginTask(loginAccount, loginPassword, verifyCode,
                randomNumber, snapshotId, deviceId, mLocationService);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * 调用登录接口
     */
    public synchronized void login(LoginTask mLoginTask, LoginCallback callback) {
        // A null task is ignored entirely, and the callback is then not registered either. The
        // caller builds the task; the context, location service, id and listener are attached
        // here, and the account name is taken from the task itself.
        if (mLoginTask != null) {

            if (isTaskRunning(this.mLoginTask)) {
                this.mLoginTask.cancel();
            }

            addLoginCallback(callback);
            this.loginAccount = mLoginTask.getLoginName();
            this.mLoginTask = mLoginTask;
            this.mLoginTask.setContext(mContext);
            this.mLoginTask.setLocationService(mLocationService);
            this.mLoginTask.setId(TASK_LOGIN);
            this.mLoginTask.setOnResultListener(this);
            this.mLoginTask.execute();
        }
    }

    /**
     * 手机号快捷登录
     */
    public synchronized void phoneLogin(String phoneNum, LoginCallback callback) {
        // The phone login task gets no id and no result listener here, so its outcome never passes
        // through onResult; it reports only through the AutoPhoneLoginListener below.
        if (isTaskRunning(mPhoneLoginTask)) {
            mPhoneLoginTask.cancel();
        }
        addLoginCallback(callback);
        mPhoneLoginTask = new PhoneLoginTask(phoneNum);
        mPhoneLoginTask.setAutoPhoneLoginListener(new PhoneLoginTask.AutoPhoneLoginListener() {
            // Success uses afterLogin(boolean) with false, which saves the cookies and answers the
            // pending callbacks with a null bundle.
            @Override
            public void autoPhoneLoginSucess() {
                //成功
                afterLogin(false);
            }

            // When the result carries no JSON data, the pending callbacks get
            // LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR.
            @Override
            public void phoneLoginFail(DefaultNetResult netResult) {
                JSONObject json = (JSONObject) netResult.getData();
                if (json == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("loginFailType", LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR);
                    setLoginCallback(false, bundle);
                }
            }

            // Same split as onPassportLoginResult: without JSON data the data type separates
            // network trouble from other errors, and with JSON data dealLoginFail maps the
            // server's error code.
            @Override
            public void autoPhoneLoginFail(DefaultNetResult netResult) {
                JSONObject json = (JSONObject) netResult.getData();
                if (json == null) {
                    Bundle bundle = new Bundle();
                    if (netResult.getDataType() == LOGIN_FAIL_BAD_NETWORK) {
                        //网络问题
                        bundle.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                        bundle.putString("loginFailErrorcode", String.valueOf(netResult.getErrorCode()));
                    } else {
                        //其他失败
                        bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                    }
                    setLoginCallback(false, bundle);
                } else {
                    dealLoginFail(json);
                }
            }
        });
        mPhoneLoginTask.execute();
    }

    /**
     * 认证登录
     */
    public synchronized void unionLogin(String token, String payType, LoginCallback callback) {
        // Unlike phoneLogin, the union task is given the context; like it, the outcome arrives
        // only through the listener below, not through onResult.
        if (isTaskRunning(mUnionLoginTask)) {
            mUnionLoginTask.cancel();
        }
        addLoginCallback(callback);
        mUnionLoginTask = new UnionLoginTask(token, payType);
        mUnionLoginTask.setContext(mContext);
        mUnionLoginTask.setAutoUnionLoginListener(new UnionLoginTask.AutoUnionLoginListener() {

            @Override
            public void autoUnionLoginSucess() {
                afterLogin(false);
            }

            // When the result carries no JSON data, the pending callbacks get
            // LOGIN_FAIL_UNION_LOGIN_ERROR.
            @Override
            public void unionLoginFail(DefaultNetResult netResult) {
                JSONObject json = (JSONObject) netResult.getData();
                if (json == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("loginFailType", LOGIN_FAIL_UNION_LOGIN_ERROR);
                    setLoginCallback(false, bundle);
                }
            }

            @Override
            public void autoUnionLoginFail(DefaultNetResult netResult) {
                JSONObject json = (JSONObject) netResult.getData();
                if (json == null) {
                    Bundle bundle = new Bundle();
                    if (netResult.getDataType() == LOGIN_FAIL_BAD_NETWORK) {
                        //网络问题
                        bundle.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                        bundle.putString("loginFailErrorcode", String.valueOf(netResult.getErrorCode()));
                    } else {
                        //其他失败
                        bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                    }
                    setLoginCallback(false, bundle);
                } else {
                    dealLoginFail(json);
                }
            }
        });
        mUnionLoginTask.execute();
    }

    /**
     * On success the result data must be a non-null Boolean, because it is unboxed into the
     * isOkExpired argument that afterLogin(boolean, boolean) passes on as "dfpTokenExpired".
     */
    public void onPassportLoginResult(SuningNetResult result) {
        if (result.isSuccess()) {
            //成功
            afterLogin(false, (Boolean) result.getData());
        } else {
            JSONObject json = (JSONObject) result.getData();
            if (json == null) {
                //失败
                Bundle bundle = new Bundle();
                // Example: a failed result with no data, data type 1010 and error code 404 yields
                // loginFailType 1010 and loginFailErrorcode "404"; any other data type yields 1007
                // with no code.
                if (result.getDataType() == LOGIN_FAIL_BAD_NETWORK) {
                    //网络问题
                    bundle.putInt("loginFailType", LOGIN_FAIL_BAD_NETWORK);
                    bundle.putString("loginFailErrorcode", String.valueOf(result.getErrorCode()));
                } else {
                    //其他失败
                    bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                }
                setLoginCallback(false, bundle);
            } else {
                dealLoginFail(json);
            }
        }
    }

    /**
     * Codes are compared ignoring case, and optString returns "" for a missing errorCode, which
     * falls through to LOGIN_FAIL_OTHER_ERROR. Every path ends in a failed setLoginCallback, so
     * all pending login callbacks are answered.
     */
    public void dealLoginFail(JSONObject json) {
        Bundle bundle = new Bundle();
        String errorCode = json.optString("errorCode");
        String snapshotId = json.optString("snapshotId");

        if ("needVerifyCode".equalsIgnoreCase(errorCode)) {
            // When the error code asks for a verify code but the JSON lacks a "needVerifyCode"
            // field, the bundle stays empty and the callbacks receive false with no fail type.
            if (json.has("needVerifyCode")) {
                boolean needVerifyCode = json.optBoolean("needVerifyCode");
                boolean isUseSlideVerifycode = json.optBoolean("isUseSlideVerifycode");

                bundle.putInt("loginFailType", LOGIN_FAIL_NEED_VERIFICODE);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putBoolean("loginFailNeedVerify", needVerifyCode);
                bundle.putBoolean("loginFailSliderVerify", isUseSlideVerifycode);
            }
        } else if ("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode) || "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode) || "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorCode)) {
            //非联网会员
            bundle.putInt("loginFailType", LOGIN_FAIL_NOT_ONLINE_MEMBER);
            bundle.putString("loginFailErrorcode", errorCode);
        } else if ("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode)) {
            //高风险账号
            bundle.putInt("loginFailType", LOGIN_FAIL_HIGH_RISK);
            bundle.putString("loginFailErrorcode", errorCode);
            // Only the high-risk, login-protection, malicious-register and locked-by-self cases
            // add the snapshot id; optString makes it "" when the server sent none.
            bundle.putString("loginFailSnapshotId", snapshotId);
        } else if ("suspiciousLogin".equalsIgnoreCase(errorCode)) {
            //登录保护
            bundle.putInt("loginFailType", LOGIN_FAIL_LOGON_PROTECT);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        } else if ("maliciousRegister".equalsIgnoreCase(errorCode)) {
            //恶意注册
            bundle.putInt("loginFailType", LOGIN_FAIL_MALICIOURSS_REGISTER);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        } else if ("lockedBySelf".equalsIgnoreCase(errorCode)) {
            //被自己锁定
            bundle.putInt("loginFailType", LOGIN_FAIL_LOCKED_BY_SELF);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        } else if ("hkAccountNotAvailable".equalsIgnoreCase(errorCode)) {
            //HK账号登录失败
            bundle.putInt("loginFailType", LOGIN_FAIL_HK_LOGIN_ERROR);
            bundle.putString("loginFailErrorcode", errorCode);
        } else if ("badPassword.msg2".equalsIgnoreCase(errorCode) || "badPassword.msg1".equalsIgnoreCase(errorCode)) {
            //密码失败，获得剩余次数，且判断是否被锁定
            if (json.optBoolean("isGraped")) {
                //锁定
                bundle.putInt("loginFailType", LOGIN_FAIL_IS_GRAPED);
                bundle.putString("loginFailErrorcode", errorCode);
            } else {
                //密码错误，剩余次数
                int remainTimes = json.optInt("remainTimes");
                // Example: errorCode "badPassword.msg1" with isGraped false and remainTimes 2
                // gives type 1009 and loginFailRemainTimes 2; a missing isGraped reads as false
                // and a missing remainTimes as 0.
                bundle.putInt("loginFailType", LOGIN_FAIL_BAD_PASSWORD);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putInt("loginFailRemainTimes", remainTimes);
            }
        } else {
            //其他失败
            bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
            bundle.putString("loginFailErrorcode", errorCode);
        }
        setLoginCallback(false, bundle);
    }

    /**
     * 登录成功之后
     */
    public void afterLogin(boolean isAutoLogin, boolean isOkExpired) {
        // isLogined must be set before the receivers are restored below, because getSPReceiver
        // builds its key from getLoginCustNum, which is empty unless isLogin() is true.
        isLogined = true;

        SuningCaller.getInstance().getCookies();

        // In this overload the cookies are saved and the callbacks answered only for a non-auto
        // login, with the bundle carrying the expiry flag from the passport result.
        if (!isAutoLogin) {
            saveLoginCookie();
            Bundle bundle = new Bundle();
            bundle.putBoolean("dfpTokenExpired", isOkExpired);
            setLoginCallback(true, bundle);
        }

        // 登录成功后要上报的内容
        statisticLoginInfo();
        
        // 通知登录状态改变
        if (isAutoLogin) {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_AUTO_LOGIN));
        } else {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
        }

        // Restores the stored default and selected receivers for this customer number; either
        // becomes null when nothing is stored.
        mDefaultReceiver = getSPReceiver(KEY_DEFAULT_NEW_RECEIVER);
        mSelectedReceiver = getSPReceiver(KEY_SELECTED_NEW_RECEIVER);

        // Refreshes the receiver list from the server and re-selects the stored selected receiver
        // by its address number; with nothing stored the argument is null, so only the refresh and
        // the default-receiver check happen.
        updateReceiver(mSelectedReceiver == null ? null : mSelectedReceiver.getAddressNo());
    }

    /**
     * Differs from the two-argument overload in saving the login cookies even for an auto login
     * and in answering the login callbacks with a null bundle.
     */
    public void afterLogin(boolean isAutoLogin) {
        isLogined = true;

        SuningCaller.getInstance().getCookies();

        saveLoginCookie();
        if (!isAutoLogin) {
            setLoginCallback(true, null);
        }

        // 登录成功后要上报的内容
        statisticLoginInfo();
        
        // 通知登录状态改变
        if (isAutoLogin) {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_AUTO_LOGIN));
        } else {
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
        }

        mDefaultReceiver = getSPReceiver(KEY_DEFAULT_NEW_RECEIVER);
        mSelectedReceiver = getSPReceiver(KEY_SELECTED_NEW_RECEIVER);

        updateReceiver(mSelectedReceiver == null ? null : mSelectedReceiver.getAddressNo());
    }
    /***
     * 保存登录成功后的cookie
     */
    private void saveLoginCookie(){
        // Reads the session cookies from the network caller, and the log records only whether each
        // one is present. Nothing is persisted without an ids_r_me value, which is also the value
        // setLoginCookie requires before restoring the others.
        String idRM = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgc = SuningCaller.getInstance().getCookieValue("TGC");
        String authId = SuningCaller.getInstance().getCookieValue("authId");
        String helperId = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdc = SuningCaller.getInstance().getCookieValue("rolloutLdc");
        SuningLog.d("saveAccountInfo", "save id_rm_me: " + !TextUtils.isEmpty(idRM) + "; save tgc: " + !TextUtils.isEmpty(tgc) + "; tradeMA: " + !TextUtils.isEmpty(helperId) + "; rolloutLdc: " + !TextUtils.isEmpty(rolloutLdc));

        if (!TextUtils.isEmpty(idRM)) {
            CookieKeeper.saveCookiesNew(idRM, tgc, authId, helperId, rolloutLdc);
        }
    }

    /***
     * 保存登录成功后的cookie
     */
    public void saveAccountLoginCookie(){
        // Public counterpart of saveLoginCookie with the same rule, so code outside this class can
        // persist the current session cookies.
        String idRM = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgc = SuningCaller.getInstance().getCookieValue("TGC");
        String authId = SuningCaller.getInstance().getCookieValue("authId");
        String helperId = SuningCaller.getInstance().getCookieValue("tradeMA");
        String rolloutLdc = SuningCaller.getInstance().getCookieValue("rolloutLdc");
        SuningLog.d("saveAccountLoginCookie", "save id_rm_me: " + !TextUtils.isEmpty(idRM) + "; save tgc: " + !TextUtils.isEmpty(tgc) + "; tradeMA: " + !TextUtils.isEmpty(helperId) + "; rolloutLdc: " + !TextUtils.isEmpty(rolloutLdc));

        if (!TextUtils.isEmpty(idRM)) {
            CookieKeeper.saveCookiesNew(idRM, tgc, authId, helperId, rolloutLdc);
        }
    }

    /**
     * With both a stored account and cached member info the full login record is reported;
     * otherwise only the stored customer number, and nothing when that is empty too. userInfo may
     * still be null at this point, which selects the reduced record.
     */
    private void statisticLoginInfo() {
        String loginAccount = getLogonAccount();
        // 登录成功后要上报的内容，账号、会员号、会员ID
        if (!TextUtils.isEmpty(loginAccount) && userInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("loginName", loginAccount);
            bundle.putString("membershipNumber", userInfo.custNum);
            bundle.putString("userId", userInfo.userId);
            StatisticsTools.login(bundle);
        } else {
            // 没有会员信息时只上报custno
            String tmpCustNum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
            if (!TextUtils.isEmpty(tmpCustNum)) {
                Bundle bundle = new Bundle();
                bundle.putString("membershipNumber", tmpCustNum);
                StatisticsTools.login(bundle);
            }
        }

        // 清除密码
        if (!TextUtils.isEmpty(
                SuningSP.getInstance().getPreferencesVal("logonPassword", ""))) {
            // Any stored password is blanked after every successful login.
            SuningSP.getInstance().putPreferencesVal("logonPassword", "");
        }
    }

    /**
     * isIdRmeSetted is set to true only here; when neither a live nor a stored cookie exists, the
     * method returns false and leaves the flag unchanged.
     */
    public synchronized boolean checkAndSetLoginCookie() {
        if (SuningCaller.getInstance().getCookie("ids_r_me") != null) {
            isIdRmeSetted = true;
            SuningLog.i("---auto login---", "cookie already exist");
        } else if (setLoginCookie()) {
            isIdRmeSetted = true;
            SuningLog.i("---auto login---", "cookie setted");
        } else {
            SuningLog.i("---auto login---", "cookie doesnt exist");
            return false;
        }
        return true;
    }

    /**
     * 从缓存中恢复登录cookie
     */
    private boolean setLoginCookie() {
        // Rebuilds the session cookies from storage and registers them with the network caller.
        // Returns false, adding no cookie, when no stored ids_r_me value exists or a URI cannot be
        // built; the other stored values may be empty and are added anyway.
        String idRME = "";
        String tgc = "";
        String authId = "";
        String helperId = "";
        String rolloutLdc = "";

        Bundle bundle = null;
        // CookieKeeper is consulted only when the "idrmeNewCookie" preference is non-empty;
        // otherwise the bundle stays null and idRME stays empty.
        if(!TextUtils.isEmpty(SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""))){
            bundle = CookieKeeper.getCookiesNew();
        }
        if (bundle != null) {
            idRME = bundle.getString("idrme");
            tgc = bundle.getString("tgc");
            authId = bundle.getString("authId");
            helperId = bundle.getString("tradeMA");
            rolloutLdc = bundle.getString("rolloutLdc");
            SuningLog.i("---cookieLogin", "get id_rm_me: " + !TextUtils.isEmpty(idRME) + "; tgc: " + !TextUtils.isEmpty(tgc) + "; authId: " + !TextUtils.isEmpty(authId)
                    + ";" + " tradeMA: " + !TextUtils.isEmpty(helperId) + "; rolloutLdc: " + !TextUtils.isEmpty(rolloutLdc));
        }
        if (TextUtils.isEmpty(idRME)) {
            return false;
        }

        URI passportUri = null, domainUri = null;
        try {
            passportUri = new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login");
            // The environment value "prd" picks the production shop host and any other value the
            // test host; that host supplies the domain of the shared cookies below.
            if("prd".equals(SuningUrl.ENVIRONMENT)){
                domainUri = new URI("http://shop.example");
            }else{
                domainUri = new URI("http://shop-test.example");
            }
        } catch (URISyntaxException e) {
            SuningLog.e("setLoginCookie", e);
            return false;
        }
        // ids_r_me and TGC are bound to the passport URI with no domain and marked secure, and TGC
        // is further limited to the "/ids/" path.
        HttpCookie suning_idRME = new HttpCookie("ids_r_me", idRME);
        suning_idRME.setVersion(0);
        suning_idRME.setDomain(null);
        suning_idRME.setPath("/");
        suning_idRME.setSecure(true);

        HttpCookie suning_tgc = new HttpCookie("TGC", tgc);
        suning_tgc.setVersion(0);
        suning_tgc.setDomain(null);
        suning_tgc.setPath("/ids/");
        suning_tgc.setSecure(true);

        HttpCookie suning_authId = new HttpCookie("authId", authId);
        suning_authId.setVersion(0);
        // A leading dot on the host makes the cookie cover the host and its subdomains under
        // version-0 cookie rules.
        suning_authId.setDomain("." + domainUri.getHost());
        suning_authId.setPath("/");

        // custno comes from the stored customer number, not from the cookie storage.
        String custNum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");

        HttpCookie suning_custno = new HttpCookie("custno", custNum);
        suning_custno.setVersion(0);
        suning_custno.setDomain("." + domainUri.getHost());
        suning_custno.setPath("/");

        SuningCaller.getInstance().addCookie(passportUri, suning_idRME);
        SuningCaller.getInstance().addCookie(passportUri, suning_tgc);

        SuningCaller.getInstance().addCookie(domainUri, suning_authId);
        SuningCaller.getInstance().addCookie(domainUri, suning_custno);

        HttpCookie suning_tradeMA = new HttpCookie("tradeMA", helperId);
        suning_tradeMA.setVersion(0);
        suning_tradeMA.setDomain("." + domainUri.getHost());
        suning_tradeMA.setPath("/");
        SuningCaller.getInstance().addCookie(domainUri, suning_tradeMA);

        HttpCookie suning_rolloutLdc = new HttpCookie("rolloutLdc", rolloutLdc);
        suning_rolloutLdc.setVersion(0);
        suning_rolloutLdc.setDomain("." + domainUri.getHost());
        suning_rolloutLdc.setPath("/");
        SuningCaller.getInstance().addCookie(domainUri, suning_rolloutLdc);

        return true;
    }

    /**
     * Already signed out: the callback is answered true at once and no request is sent. Otherwise
     * a non-empty callback list means a logout is in flight, so the callback joins it; only the
     * first caller starts a LogoutTask.
     */
    public synchronized void logout(LogoutCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onLogoutResult(true);
            }
            SuningLog.e("logout", "has logout.");
        } else {
            if (!mLogoutCallbacks.isEmpty()) {
                // 添加到回调列表
                addLogoutCallback(callback);
                SuningLog.d("logout", "on logouting...");
            } else {
                SuningLog.i("logout", "start to logout...");

                addLogoutCallback(callback);

                mLogoutTask = new LogoutTask();
                mLogoutTask.setId(TASK_LOGOUT);
                mLogoutTask.setOnResultListener(this);
                mLogoutTask.execute();
            }
        }
    }

    /**
     * Clears local session state the same way a successful logout does, without sending a logout
     * request, and answers any pending logout callbacks with success.
     */
    public void logoutByWeb() {
        isLogined = false;
        userInfo = null;

        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }
        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        // 退出登录后，清除网络cookie
        clearAllCookies();

        // 清除缓存的登录状态cookie
        clearTGCcookie();

        // Statistics, callbacks and the event come after the flags and cookies are cleared, so
        // anything they trigger already sees isLogin() as false.
        StatisticsTools.loginOut();
        callbackLogoutResult(true);
        // ====== 通知登录状态改变 ======
        EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
    }

    /**
     * 把所有cookie清空一下，保留指定的cookie
     */
    private void clearAllCookies() {
        // The named cookies are copied out before removeAllCookies and added back afterwards, so
        // they survive logout while every other cookie is dropped. Example: a "_snma" cookie held
        // for one URI is re-added for that same URI.
        String[] cookieNames = { "__snuotr", "_snmp", "_snmz", "_snmc", "_snml", "_snma", "_snmb", "_snsr", "_snms"};
        List<Map<URI, HttpCookie>> cookieMaps = new ArrayList<Map<URI, HttpCookie>>();
        for (int i = 0; i < cookieNames.length; i++) { // 备份指定的cookie
            cookieMaps.add(SuningCaller.getInstance().getUriCookie(cookieNames[i]));
        }
        SuningCaller.getInstance().removeAllCookies();
        for (Map<URI, HttpCookie> cookieMap : cookieMaps) { // 把被清除的cookie设置回去
            keepCookie(cookieMap);
        }
    }

    /**
     * 保存某些cookie到网络组件中
     */
    private void keepCookie(Map<URI, HttpCookie> cookieMap) {
        // A null or empty map, meaning the cookie did not exist, adds nothing; entries with a null
        // URI or cookie are skipped.
        if (cookieMap == null || cookieMap.isEmpty()) {
            return;
        }
        Set<Entry<URI, HttpCookie>> set = cookieMap.entrySet();
        for (Entry<URI, HttpCookie> entry : set) {
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                SuningLog.d("keepCookie", entry.getKey().toString() + " : " + entry.getValue().toString());
                SuningCaller.getInstance().addCookie(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 处理退出登录请求的结果
     */
    private void onLogoutResult(SuningNetResult result) {
        // On failure nothing is cleared and the session stays as it was; only the callbacks hear
        // false.
        if (result.isSuccess()) {
            isLogined = false;
            userInfo = null;//清除用户信息

            if (receiverList != null) {
                receiverList.clear();
                receiverList = null;
            }
            if (receiverList2 != null) {
                receiverList2.clear();
                receiverList2 = null;
            }

            // 退出登录成功，清除cookie
            clearAllCookies();

            // 清除缓存的登录状态cookie
            clearTGCcookie();

            StatisticsTools.loginOut();
            callbackLogoutResult(true);
            // ====== 通知登录状态改变 ======
            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
        } else {
            callbackLogoutResult(false);
        }
    }

    /**
     * 只有在退出成功后才调用此方法
     */
    private void clearTGCcookie() {
        // Resetting isIdRmeSetted here, together with isLogined set to false by the callers, makes
        // isLogin() return false. Both logon account keys are blanked, while the register account
        // stays.
        CookieKeeper.clearCookies(); // 全部都清除
        isIdRmeSetted = false;
        SuningSP.getInstance().putPreferencesVal("logonAccount", "");
        SuningSP.getInstance().putPreferencesVal("logonNewAccount", "");
    }

    /**
     * Not signed in: the callback fails at once with 5015 and an empty message. Cached info
     * without force: the cached object is returned synchronously and its customer level stored
     * again. Otherwise a query starts, or the callback joins the one already running.
     */
    public synchronized void queryUserInfo(boolean forceQuery, QueryUserInfoCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryUserInfo", "query user info, not login.");
        } else if (!forceQuery && userInfo != null) {
            SuningSP.getInstance()
                    .putPreferencesVal("logonCustLevel", userInfo.custLevelNum);
            if (callback != null) {
                callback.onQuerySuccess(userInfo);
            }
            SuningLog.d("queryUserInfo", "query user info, user info exsit.");
        } else {
            if (!mQueryUserInfoCallbacks.isEmpty()) {
                // 添加到回调列表
                addQuerUserInfoCallback(callback);
                SuningLog.i("queryUserInfo", "query user info, on querying...");
            } else {
                SuningLog.d("queryUserInfo", "start to query user info...");

                addQuerUserInfoCallback(callback);

                // The query is keyed by the decoded stored account name, which is "" when none is
                // stored or decoding fails.
                String loginAccount = getLogonAccount();
                mQueryUserInfoTask = new QueryUserInfoTask(loginAccount);
                mQueryUserInfoTask.setId(TASK_QUERY_USER_INFO);
                mQueryUserInfoTask.setOnResultListener(this);
                mQueryUserInfoTask.execute();
            }
        }
    }

    /**
     * The two EPP flags are carried over from the previous info object onto the new one, so a
     * refresh keeps them. Example: previous bind state true and real-name state false give the new
     * object true and false; with no previous info both become false.
     */
    private void onQueryUserInfoResult(SuningNetResult result) {
        if (result.isSuccess()) {
            boolean isCustVerified = false; // 会员是否验证过
            boolean isRealNameAuthentication = false; // 实名认证
            if (userInfo != null) {
                isCustVerified = userInfo.getEppBindState();
                isRealNameAuthentication = userInfo.getEppRealNameState();
            }
            userInfo = (UserInfo) result.getData(); // [userService会员信息查询接口]返回的UserInfo
            if(userInfo != null){
                userInfo.setEppBindState(isCustVerified);
                userInfo.setEppRealNameStat(isRealNameAuthentication);
                String loginAccount = getLogonAccount();
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", userInfo.custLevelNum);

                // 上报登录事件
                if (!TextUtils.isEmpty(loginAccount)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginName", loginAccount);
                    bundle.putString("membershipNumber", userInfo.custNum);
                    bundle.putString("userId", userInfo.userId);
                    StatisticsTools.login(bundle);
                }
            }
        } else {
            // A failed query discards the cache, so the next non-forced call queries again.
            userInfo = null;
        }

        // 通知并清除回调列表
        synchronized (mQueryUserInfoCallbacks) {
            // Callbacks get the new info on success; on failure, or on a successful result whose
            // data is null, they get the result's error code and message.
            if (!mQueryUserInfoCallbacks.isEmpty()) {
                if (userInfo != null) {
                    for (QueryUserInfoCallback callback : mQueryUserInfoCallbacks) {
                        callback.onQuerySuccess(userInfo);
                    }
                } else {
                    for (QueryUserInfoCallback callback : mQueryUserInfoCallbacks) {
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }

                mQueryUserInfoCallbacks.clear();
            }
        }
    }

    /**
     * Drops both cached lists and forces a new list-2 query. Its callback does nothing, so the
     * visible effects are the cache refill and the default-receiver check in
     * onQueryReceiverList2Result.
     */
    @Deprecated
    public void performReceiverListUpdate() {
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }
        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {

            }

            @Override
            public void onQueryFail(int errorType, String errorMessage) {

            }
        });
    }

    /**
     * After a forced refresh, selects the receiver with this address number, which also asks the
     * server to correct it; a null or empty number only refreshes. If the number is missing from
     * the new list but belongs to the selected receiver, the selection is cleared, as when
     * selected "A1" was deleted on the server.
     */
    public void updateReceiver(final String addressNo) {
        SuningLog.d("UserService", "updateReceiver: " + (addressNo == null ? "" : addressNo));

        // If a list-2 query is already in flight, the forced call below only joins it, and the
        // callback then runs on that query's result.
        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }
        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                if (receiverList == null || TextUtils.isEmpty(addressNo)) {
                    return;
                }

                boolean matched = false;
                for (SNReceiver receiver : receiverList) {
                    if (receiver == null) {
                        continue;
                    }
                    if (receiver.getAddressNo().equals(addressNo)) {
                        matched = true;
                        updateReceiver(receiver, true);
                        break;
                    }
                }

                if (!matched && mSelectedReceiver != null &&
                        mSelectedReceiver.getAddressNo().equals(addressNo)) {
                    clearSelectReceiver();
                }
            }

            @Override
            public void onQueryFail(int errorType, String errorMessage) {

            }
        });
    }

    /**
     * City code, district code and phone must be non-empty, otherwise only a warning is logged.
     * The first receiver whose address codes, getReceiverName() and address content all equal the
     * arguments is selected with correction; no match changes nothing.
     */
    public void updateReceiver(final String cityPDCode, final String districtPDCode,
                               final String phone, final String address) {
        if (TextUtils.isEmpty(cityPDCode) || TextUtils.isEmpty(districtPDCode) ||
                TextUtils.isEmpty(phone)) {
            SuningLog.w("UserService", "B2C code or phone is null.");
            return;
        }

        SuningLog.d("UserService", "updateReceiver: " + address);

        if (receiverList != null) {
            receiverList.clear();
            receiverList = null;
        }
        if (receiverList2 != null) {
            receiverList2.clear();
            receiverList2 = null;
        }

        queryReceiverList2(true, new QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                if (receiverList == null) {
                    return;
                }

                for (SNReceiver receiver : receiverList) {
                    if (receiver == null) {
                        continue;
                    }

                    SNAddress selectedAddress = receiver.getAddress();
                    if (selectedAddress != null &&
                            selectedAddress.getCityPDCode().equals(cityPDCode) &&
                            selectedAddress.getDistrictPDCode().equals(districtPDCode) &&
                            receiver.getReceiverName().equals(phone) &&
                            receiver.getAddressContent().equals(address)) {
                        updateReceiver(receiver, true);
                        break;
                    }
                }
            }

            @Override
            public void onQueryFail(int errorType, String errorMessage) {

            }
        });
    }

    /**
     * Null or illegal receivers are ignored. The receiver is stored first; mSelectedReceiver is
     * then rebuilt from its JSON and its address is handed to the location service with
     * mCityWatcher named as the excluded watcher.
     */
    public void updateReceiver(SNReceiver receiver, boolean needCorrect) {
        if (receiver == null || receiver.isIllegal()) {
            return;
        }

        SuningLog.d("UserService", "updateReceiver: " + receiver.toJSONString());

        saveSPReceiver(receiver, KEY_SELECTED_NEW_RECEIVER);
        mSelectedReceiver = SNReceiver.getSNReceiver(receiver.toJSONString());
        mLocationService.updateAddressExclude(mSelectedReceiver.getAddress(), mCityWatcher);

        // The corrected receiver is applied with needCorrect false, so each selection sends at
        // most one correction request; a null correction keeps the current choice.
        if (needCorrect) {
            correctReceiver(mSelectedReceiver, new QueryReceiverCallback() {
                @Override
                public void onQueryResult(SNReceiver receiver) {
                    if (receiver != null) {
                        updateReceiver(receiver, false);
                    }
                }
            });
        }
    }

    /**
     * Clearing goes through saveSPReceiver with null, which blanks the stored value under the
     * current login prefix.
     */
    private void clearSelectReceiver() {
        mSelectedReceiver = null;
        saveSPReceiver(mSelectedReceiver, KEY_SELECTED_NEW_RECEIVER);
    }

    public SNReceiver getSelectedReceiver() {
        // Hides the selection while no user counts as signed in; the field itself keeps its value.
        return isLogin() ? mSelectedReceiver : null;
    }

    /**
     * Same three-way pattern as queryUserInfo for the older list: immediate failure when signed
     * out, cached list without force, otherwise a new or joined QueryReceiverListTask.
     */
    @Deprecated
    public synchronized void queryReceiverList(boolean forceQuery, QueryReceiverListCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryReceiverList", "query receiver list, not login.");
        } else if (!forceQuery && receiverList != null) {
            if (callback != null) {
                callback.onQuerySuccess(receiverList);
            }
            SuningLog.d("queryReceiverList", "query receiver list, receiver list exsit.");
        } else {
            if (!mQueryReceiverListCallback.isEmpty()) {
                // 添加到回调列表
                addQueryReceiverListCallback(callback);
                SuningLog.i("queryReceiverList", "query receiver list, on querying...");
            } else {
                SuningLog.d("queryReceiverList", "start to query receiver list...");

                addQueryReceiverListCallback(callback);

                mQueryReceiverListTask = new QueryReceiverListTask("2");
                mQueryReceiverListTask.setId(TASK_QUERY_RECEIVER_LIST);
                mQueryReceiverListTask.setOnResultListener(this);
                mQueryReceiverListTask.execute();
            }
        }
    }

    /**
     * Not signed in: fails at once with 5015. Cached list without force: returned synchronously.
     * Otherwise starts QueryReceiverList2Task or joins the one already running; every
     * updateReceiver overload forces the query.
     */
    public synchronized void queryReceiverList2(boolean forceQuery, QueryReceiverListCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onQueryFail(5015, "");
            }
            SuningLog.e("queryReceiverList", "query receiver list 2, not login.");
        } else if (!forceQuery && receiverList2 != null) {
            if (callback != null) {
                callback.onQuerySuccess(receiverList2);
            }
            SuningLog.d("queryReceiverList", "query receiver list 2, receiver list exsit.");
        } else {
            if (!mQueryReceiverList2Callback.isEmpty()) {
                // 添加到回调列表
                addQueryReceiverList2Callback(callback);
                SuningLog.i("queryReceiverList", "query receiver list 2, on querying...");
            } else {
                SuningLog.d("queryReceiverList", "start to query receiver list 2...");

                addQueryReceiverList2Callback(callback);

                mQueryReceiverList2Task = new QueryReceiverList2Task();
                mQueryReceiverList2Task.setId(TASK_QUERY_RECEIVER_LIST2);
                mQueryReceiverList2Task.setOnResultListener(this);
                mQueryReceiverList2Task.execute();
            }
        }
    }

    /**
     * The callback rides on the task as its tag and is picked up again in onCorrectReResult; a
     * null receiver or address answers null at once without a request.
     */
    public void correctReceiver(SNReceiver receiver, QueryReceiverCallback callback) {
        if (receiver == null || receiver.getAddress() == null) {
            if (callback != null) {
                callback.onQueryResult(null);
            }
        } else {
            SuningLog.d("correctReceiver", "start to correct receiver...");
            CorrectReceiverTask task = new CorrectReceiverTask(receiver);
            task.setId(TASK_CORRECT_RECEIVER);
            task.setOnResultListener(this);
            task.setTag(callback);
            task.execute();
        }
    }

    /**
     * Illegal receivers are removed from the returned list before it is cached and handed to
     * callbacks; a failed result leaves the cache null and the callbacks get the error.
     */
    @SuppressWarnings("unchecked")
    private void onQueryReceiverListResult(SuningNetResult result) {
        if (result.isSuccess()) {
            receiverList = (List<SNReceiver>) result.getData();
            if (receiverList != null) {
                Iterator<SNReceiver> iterator = receiverList.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if (receiver.isIllegal()) {
                        iterator.remove();
                    }
                }
            }
        } else {
            receiverList = null;
        }

        // 通知并清除回调列表
        synchronized (mQueryReceiverListCallback) {
            if (!mQueryReceiverListCallback.isEmpty()) {
                if (receiverList != null) {
                    for (QueryReceiverListCallback callback : mQueryReceiverListCallback) {
                        callback.onQuerySuccess(receiverList);
                    }
                } else {
                    for (QueryReceiverListCallback callback : mQueryReceiverListCallback) {
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }

                mQueryReceiverListCallback.clear();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onQueryReceiverList2Result(SuningNetResult result) {
        if (result.isSuccess()) {
            receiverList2 = (List<SNReceiver>) result.getData();
            if (receiverList2 != null) {
                Iterator<SNReceiver> iterator = receiverList2.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if (receiver == null || receiver.isIllegal()) {
                        iterator.remove();
                    } else if (receiver.isDefaultReceiver()) {
                        // 默认地址变化时，保存并设为选择的收货地址
                        if (mDefaultReceiver == null ||
                                !mDefaultReceiver.getAddressNo().equals(receiver.getAddressNo())) {
                            // Example: stored default "A1" while the server flags "A2" as default,
                            // so "A2" is saved as default, selected and sent for correction; a
                            // later refresh still flagging "A2" does nothing. If several entries
                            // are flagged default, each differing one replaces the previous, so
                            // the last wins.
                            saveSPReceiver(receiver, KEY_DEFAULT_NEW_RECEIVER);
                            mDefaultReceiver = SNReceiver.getSNReceiver(receiver.toJSONString());
                            updateReceiver(receiver, true);
                        }
                    }
                }
            }
        } else {
            receiverList2 = null;
        }

        // 通知并清除回调列表
        synchronized (mQueryReceiverList2Callback) {
            // Callbacks run after filtering, so they receive the same list that is cached.
            if (!mQueryReceiverList2Callback.isEmpty()) {
                if (receiverList2 != null) {
                    for (QueryReceiverListCallback callback : mQueryReceiverList2Callback) {
                        callback.onQuerySuccess(receiverList2);
                    }
                } else {
                    for (QueryReceiverListCallback callback : mQueryReceiverList2Callback) {
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }

                mQueryReceiverList2Callback.clear();
            }
        }
    }

    /**
     * A task whose tag is not a QueryReceiverCallback is ignored; a failed correction reports
     * null.
     */
    private void onCorrectReResult(SuningNetTask task, SuningNetResult result) {
        if (task.getTag() != null && task.getTag() instanceof QueryReceiverCallback) {
            ((QueryReceiverCallback) task.getTag()).onQueryResult((SNReceiver) (result.isSuccess() ? result.getData() : null));
        }
    }

    public boolean isLogin() {
        // True for a server-confirmed login or for a session cookie alone, so it can be true at
        // startup before the server confirms anything.
        return isLogined || isIdRmeSetted;
    }

    public boolean isConvincedLogin() {
        // Only a login confirmed through afterLogin counts here, not a cookie alone.
        return isLogined;
    }

    /**
     * Checks the stored cookies only; sends nothing and changes no state. True when a stored
     * ids_r_me value exists.
     */
    public boolean actAutoLogin() {
        String resultJsonText = SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", "");
        boolean isAutoLogin = false;
        Bundle bundle = null;
        if(!TextUtils.isEmpty(resultJsonText)){
            bundle = CookieKeeper.getCookiesNew();
        }
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("idrme"))) {
            isAutoLogin = true;
        }
        return isAutoLogin;
    }

    /**
     * Passing false also clears isIdRmeSetted, so isLogin() becomes false; passing true leaves the
     * cookie flag unchanged.
     */
    public void setLoginState(boolean isLogined) {
        this.isLogined = isLogined;
        if (!isLogined) {
            isIdRmeSetted = false;
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Null input is ignored. The EPP flags of the current info are written onto the given object
     * before it is cached, the same carry-over as in onQueryUserInfoResult.
     */
    public void setUserInfo(UserInfo userInfo) {
        boolean isCustVerified = false; // 会员是否验证过
        boolean isRealNameAuthentication = false; // 实名认证
        if (userInfo != null) {
            if (this.userInfo != null) {
                isCustVerified = this.userInfo.getEppBindState();
                isRealNameAuthentication = this.userInfo.getEppRealNameState();
            }
            this.userInfo = userInfo;
            this.userInfo.setEppBindState(isCustVerified);
            this.userInfo.setEppRealNameStat(isRealNameAuthentication);
        }
    }

    public String getCustNum() {
        return SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
    }

    /**
     * Empty while no user counts as signed in; getReceiverSPKey relies on this for its
     * per-customer prefix.
     */
    public String getLoginCustNum() {
        return isLogin() ? getCustNum() : "";
    }

    /**
     * Type and count text are stored before the event is posted, so getLatestMessage returns them
     * afterward; a null or empty numText is stored as "".
     */
    public synchronized void updateMessage(MessageEvent event) {
        if (event != null) {
            SuningSP.getInstance().putPreferencesVal("yunxin_message_type", event.messageType);

            String message = "";
            if (!TextUtils.isEmpty(event.numText)) {
                message = event.numText;
            }
            SuningSP.getInstance().putPreferencesVal("yunxin_message_num_text", message);

            EventBusProvider.postEvent(event);
        }
    }

    /**
     * 获取最新的消息，只返回类型和待显示的数量
     */
    public MessageEvent getLatestMessage() {
        // Falls back to type 0 and an empty count when nothing was stored.
        int messageType = SuningSP.getInstance()
                .getPreferencesVal("yunxin_message_type", 0);

        String numText = SuningSP.getInstance()
                .getPreferencesVal("yunxin_message_num_text", "");

        return new MessageEvent(messageType, numText);
    }

    /**
     * Written by queryUserInfo and onQueryUserInfoResult; empty before the first member info
     * arrives.
     */
    public String getCustLevel() {
        return SuningSP.getInstance().getPreferencesVal("logonCustLevel", "");
    }

    /**
     * Returns the cached list itself when present; when absent, a new empty list on each call, so
     * changes made to that list are not kept.
     */
    public List<SNReceiver> getReceiverList() {
        return receiverList == null ? new ArrayList<SNReceiver>() : receiverList;
    }
}
