/*
 * Runs a login screen with two tabs. Field listeners keep the typed text and the has-input flags
 * current and enable the login button, while taps start either a UserService login or a
 * SuningNetTask whose answer comes back to onResult by task id. The account tab logs in directly;
 * the phone tab first asks for an SMS code, then has CheckLoginAccountTask check it before a phone
 * login, or before a set-password screen for a new phone. A failed SMS send or login can ask for a
 * picture or slider code, which sets that tab's need flag and useSlideVerify, and
 * checkVerifyCodeNeeded then shows the matching view. WeChat login parks a handler in the
 * LoginContext singleton, and every login ends in loginCallback, which saves history and finishes
 * with RESULT_OK or explains the failure.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.components.view.sliderbutton.SlidingButtonLayout;
import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.common.dao.LoginHistoryDao;
import com.mivaro.mobile.ebuy.member.login.common.dao.LoginPhoneHistoryDao;
import com.mivaro.mobile.ebuy.member.login.common.model.LoginHistory;
import com.mivaro.mobile.ebuy.member.login.common.model.LoginPhoneHistory;
import com.mivaro.mobile.ebuy.member.login.common.task.CheckLoginAccountTask;
import com.mivaro.mobile.ebuy.member.login.common.task.SendSmsTask;
import com.mivaro.mobile.ebuy.member.login.common.task.SendSmsYyTask;
import com.mivaro.mobile.ebuy.member.login.custom.CaptchaImageLoader;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomAccountView;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPasswordView;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPhoneVerifyCodeView;
import com.mivaro.mobile.ebuy.member.login.custom.view.CustomPicVerifyCodeView;
import com.mivaro.mobile.ebuy.member.login.register.ui.RegisterPasswordActivity;
import com.mivaro.mobile.ebuy.member.login.register.ui.VoiceVerifyCodeDialog;
import com.mivaro.mobile.ebuy.member.login.unionLogin.model.UnionUserInfo;
import com.mivaro.mobile.ebuy.member.login.unionLogin.request.UnionLoginTask2;
import com.mivaro.mobile.ebuy.member.login.unionLogin.ui.UnionLogonBindPhoneActivity1;
import com.mivaro.mobile.ebuy.member.login.util.ClickDebouncer;
import com.mivaro.mobile.ebuy.member.login.util.PhoneChecker;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The login screen: account and password, or phone and SMS code (two tabs), with the history
 * lists of both, the picture or slider code the passport asks for, the voice code, links to
 * registration and to the forgotten-password page, and WeChat login. It logs in through the
 * UserService and finishes with RESULT_OK once logged in.
 */
public class LoginActivity extends SuningBaseActivity implements SuningNetTask.OnResultListener {

    /**
     * Ids set on each network task with setId so that onResult can tell which request a
     * SuningNetResult answers; each id leads to its own handler there.
     */
    private static final int TASK_SEND_SMS = 101;
    private static final int TASK_SEND_SMS_VOICE = 102;
    private static final int TASK_CHECK_LOGIN_ACCOUNT = 103;
    private static final int TASK_UNION_LOGIN = 104;

    /**
     * Request codes that onActivityResult tells apart: registration, the set-password screen
     * started for a new phone, and the phone-binding screen that follows a WeChat login.
     * REQUEST_REGISTER alone is visible to the package.
     */
    static final int REQUEST_REGISTER = 0;
    private static final int REQUEST_SET_PASSWORD = 2;
    private static final int REQUEST_UNION_BIND = 3;

    /**
     * Domains that onAccountInputReady offers to complete a typed mail address; their order here
     * is the order of the suggestions.
     */
    private static final String[] MAIL_DOMAINS = {"163.com", "126.com", "qq.com", "sina.com", "gmail.com", "hotmail.com"};

    /**
     * Kept so the history clear listeners can open their DAOs with it.
     */
    Context activityContext;

    CustomAccountView accountView;
    CustomPasswordView passwordView;
    CustomPicVerifyCodeView accountPicCodeView;
    SlidingButtonLayout accountSlideView;
    CustomAccountView phoneAccountView;
    CustomPicVerifyCodeView phonePicCodeView;
    SlidingButtonLayout phoneSlideView;
    CustomPhoneVerifyCodeView phoneVerifyCodeView;

    /**
     * The two tab bodies; switchTab shows exactly one of them and marks the matching tab header as
     * selected.
     */
    private View accountLayout;
    private View phoneLayout;
    private TextView accountTab;
    private TextView phoneTab;
    private Button logonButton;
    /**
     * The voice code hint and the dialing layout; the countdown ticks, the voice dialog and
     * DialingEndRunnable switch between them, and never show both.
     */
    View voiceCodeHintLayout;
    View voiceDialingLayout;
    View dialingAnimView;

    /**
     * Built on the first icon layout of each account view and then reused; the choose listeners
     * show them under their field.
     */
    PopupWindow accountHistoryPopup;
    PopupWindow phoneHistoryPopup;
    private ArrayAdapter<String> accountHistoryAdapter;
    private ArrayAdapter<String> phoneHistoryAdapter;
    /**
     * History rows and the names shown for them; the popup adapters are built over the names lists
     * themselves, so a change to a list shows after notifyDataSetChanged. loadHistory replaces
     * both pairs.
     */
    List<LoginHistory> accountHistoryUsers = new ArrayList<>();
    List<String> accountHistoryNames = new ArrayList<>();
    List<LoginPhoneHistory> phoneHistoryUsers = new ArrayList<>();
    List<String> phoneHistoryNames = new ArrayList<>();
    /**
     * True until the first onIconLayout builds the popup; after that, icon layouts only refresh
     * the popup's adapter.
     */
    boolean needInitAccountPopup = true;
    boolean needInitPhonePopup = true;
    private MailAdapter mailAdapter;

    /**
     * One loader per tab: doLogon reads the code and uuid from accountCaptcha, the phone paths
     * from phoneCaptcha.
     */
    private CaptchaImageLoader accountCaptcha;
    private CaptchaImageLoader phoneCaptcha;

    /** true while the account tab shows, false on the phone tab. */
    boolean accountMode = true;
    /** "1" when the switch logintabmes lets the account tab hand over to SMS login. */
    String phoneLoginFlag;

    /**
     * Copies of the typed values, kept current by the text listeners and read by the send and
     * login paths.
     */
    String accountName = "";
    String password = "";
    String phoneNumber = "";
    String phoneVerifyCode = "";
    /**
     * Tokens from a finished slider drag; an empty token counts as not yet slid, both for the
     * login button and for the get-code checks.
     */
    String accountSlideToken = "";
    String phoneSlideToken = "";

    /** The passport asked for a code on the account tab. */
    private boolean accountNeedsCheck;
    /** The SMS service asked for a picture or slider code before sending to this phone. */
    boolean phoneNeedsCheck;
    /**
     * mEnableValidCode copies the current tab's need flag each time checkVerifyCodeNeeded runs;
     * useSlideVerify picks slider over picture and is shared by both tabs, so the last failure
     * that asked for a code sets it.
     */
    boolean mEnableValidCode;
    boolean useSlideVerify;

    /**
     * Each flag is true while its field is non-empty; its text listener sets it and then re-runs
     * updateLoginButtonState.
     */
    boolean hasAccountInput;
    boolean hasPasswordInput;
    boolean hasAccountVerifyCodeInput;
    boolean hasPhoneInput;
    boolean hasPhonePicCodeInput;
    boolean hasPhoneVerifyCodeInput;

    /** Data that registration handed back, used once the new account is logged in. */
    private boolean hasCoupon;
    /**
     * Filled only by logonAfterRegister; otherwise they stay null and hasCoupon stays false for
     * onLoginSuccess.
     */
    private String couponTicket;
    private String eppUrl;
    private String eppNewUrl;
    private String eppToken;
    /** true while a third-party login that followed phone binding is under way. */
    private boolean unionLogin;

    /**
     * Every login path, account, phone or third party, answers here; the loading dialog is
     * dismissed first, so it closes on success and on failure alike.
     */
    private final UserService.LoginCallback loginCallback = new UserService.LoginCallback() {
        @Override
        public void onLoginResult(boolean isSuccess, Bundle bundle) {
            dismissLoading();
            if (isSuccess) {
                onLoginSuccess();
            } else {
                onLoginFail(bundle);
            }
        }
    };

    /**
     * The order of steps matters: loadHistory fills accountHistoryNames before readIntent may copy
     * its first name into the field, and the first switchTab runs before readIntent so that an
     * intent carrying a phone can move to the phone tab afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeader(R.layout.activity_login, true);
        setHeaderTitleRes(R.string.login_title);
        activityContext = this;
        getPageStatisticsData().setPageName(getPageName());
        // The SMS-login link shows only when this switch value equals "1", and
        // SmsLoginLinkClickListener checks the same value again on click.
        phoneLoginFlag = SwitchManager.getInstance(this).getSwitchValue("logintabmes", "1");

        accountLayout = findViewById(R.id.layout_account_login);
        phoneLayout = findViewById(R.id.layout_phone_login);
        accountTab = (TextView) findViewById(R.id.tv_tab_account);
        phoneTab = (TextView) findViewById(R.id.tv_tab_phone);
        logonButton = (Button) findViewById(R.id.btn_logon);
        voiceCodeHintLayout = findViewById(R.id.layout_voice_code_hint);
        voiceDialingLayout = findViewById(R.id.layout_voice_dialing);
        dialingAnimView = findViewById(R.id.iv_voice_dialing);

        accountView = (CustomAccountView) findViewById(R.id.login_account);
        accountView.setAccountViewUi(1);
        accountView.setLoginAccountListener(new AccountListener(this));
        passwordView = (CustomPasswordView) findViewById(R.id.login_password);
        passwordView.setPasswordViewUi(1);
        passwordView.setLoginPasswordListener(new PasswordListener(this));
        accountPicCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_account_pic_code);
        accountPicCodeView.setPicVerifyCodeViewUi(1);
        accountPicCodeView.setLoginAccountPicVerifyCodeListener(new AccountPicCodeListener(this));
        // Each captcha loader is tied to its own picture view and input box.
        accountCaptcha = new CaptchaImageLoader(this, accountPicCodeView.getIvPicCheckCode(), accountPicCodeView.getEtPicCheckCode());
        accountSlideView = (SlidingButtonLayout) findViewById(R.id.login_account_slide);
        accountSlideView.setOnFinshDragListener(new AccountSlideListener(this));

        phoneAccountView = (CustomAccountView) findViewById(R.id.login_phone);
        phoneAccountView.setAccountViewUi(2);
        phoneAccountView.setLoginPhoneListener(new PhoneAccountListener(this));
        phonePicCodeView = (CustomPicVerifyCodeView) findViewById(R.id.login_phone_pic_code);
        phonePicCodeView.setPicVerifyCodeViewUi(2);
        phonePicCodeView.setLoginPhonePicVerifyCodeListener(new PhonePicCodeListener(this));
        phoneCaptcha = new CaptchaImageLoader(this, phonePicCodeView.getIvPicCheckCode(), phonePicCodeView.getEtPicCheckCode());
        phoneSlideView = (SlidingButtonLayout) findViewById(R.id.login_phone_slide);
        phoneSlideView.setOnFinshDragListener(new PhoneSlideListener(this));
        phoneVerifyCodeView = (CustomPhoneVerifyCodeView) findViewById(R.id.login_phone_verifycode);
        phoneVerifyCodeView.setPhoneVerifyCodeViewUi(1);
        phoneVerifyCodeView.setLoginPhoneVerifyCodeListener(new PhoneVerifyCodeListener(this));

        // The account field's drop-down lists mailAdapter, whose list onAccountInputReady rebuilds
        // as the user types.
        mailAdapter = new MailAdapter(this);
        accountView.getActvAccount().setAdapter(mailAdapter);

        accountTab.setOnClickListener(new AccountTabClickListener(this));
        phoneTab.setOnClickListener(new PhoneTabClickListener(this));
        logonButton.setOnClickListener(new LogonClickListener(this));
        findViewById(R.id.tv_register).setOnClickListener(new RegisterClickListener(this));
        findViewById(R.id.tv_forget_password).setOnClickListener(new ForgetPasswordClickListener(this));
        findViewById(R.id.tv_phone_forget_password).setOnClickListener(new PhoneForgetPasswordClickListener(this));
        findViewById(R.id.tv_sms_login).setOnClickListener(new SmsLoginLinkClickListener(this));
        findViewById(R.id.tv_get_voice_code).setOnClickListener(new VoiceVerifyClickListener(this));
        findViewById(R.id.tv_union_login_title).setOnClickListener(new UnionLoginTitleClickListener(this));
        findViewById(R.id.iv_union_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeChatLogin();
            }
        });
        // The SMS link is hidden unless phoneLoginFlag is exactly "1"; the WeChat row is hidden
        // only when the config_wechat extra is exactly "0", so a missing extra leaves it shown.
        findViewById(R.id.tv_sms_login).setVisibility("1".equals(phoneLoginFlag) ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_union_login).setVisibility(
                "0".equals(getIntent().getStringExtra("config_wechat")) ? View.GONE : View.VISIBLE);

        loadHistory();
        // Starting on the account tab also runs checkVerifyCodeNeeded and updateLoginButtonState
        // once, so the button starts disabled while the fields are empty.
        switchTab(this, true);
        readIntent(getIntent());
        // The toRegister extra runs the register link's own listener as if it were tapped, after
        // the fields have been filled.
        if (getIntent().getBooleanExtra("toRegister", false)) {
            new RegisterClickListener(this).onClick(findViewById(R.id.tv_register));
        }
    }

    /**
     * The page title string also serves as the page name given to the statistics data in onCreate.
     */
    @Override
    public String getPageName() {
        return getString(R.string.login_title);
    }

    /**
     * Fills the fields from what the starting screen hands over: an account or a phone, and,
     * from the rebind screens, a password with which the new account logs in at once.
     */
    private void readIntent(Intent intent) {
        // A phone extra wins over an account extra and moves to the phone tab; with neither, the
        // first name in the account history fills the account field, in the order
        // queryAllHistoryUser returned the rows.
        String account = intent.getStringExtra("account");
        String phone = intent.getStringExtra("phone");
        String sourceFlag = intent.getStringExtra("sourceFlag");
        if (!TextUtils.isEmpty(phone)) {
            switchTab(this, false);
            phoneAccountView.setAccountText(phone);
        } else if (!TextUtils.isEmpty(account)) {
            accountView.setAccountText(account);
        } else if (!accountHistoryNames.isEmpty()) {
            accountView.setAccountText(accountHistoryNames.get(0));
        }
        String pwd = intent.getStringExtra("password");
        // Logs in at once only for sourceFlag "1002" or "1003" with a non-empty password, using
        // the account extra rather than whatever the history put into the field.
        if (("1002".equals(sourceFlag) || "1003".equals(sourceFlag)) && !TextUtils.isEmpty(pwd)) {
            logonAfterRegister(intent, account, pwd);
        }
    }

    /**
     * Rebuilds both histories into fresh lists; since the popup adapters hold the list objects,
     * this must run before any popup is built, as it does in onCreate.
     */
    private void loadHistory() {
        accountHistoryUsers = new LoginHistoryDao(this).queryAllHistoryUser();
        accountHistoryNames = new ArrayList<>();
        for (LoginHistory history : accountHistoryUsers) {
            accountHistoryNames.add(history.getUserName());
        }
        phoneHistoryUsers = new LoginPhoneHistoryDao(this).queryAllHistoryUser();
        phoneHistoryNames = new ArrayList<>();
        for (LoginPhoneHistory history : phoneHistoryUsers) {
            phoneHistoryNames.add(history.getPhone());
        }
        accountView.setChooseAccountLayoutVisibility(accountHistoryNames.isEmpty() ? View.GONE : View.VISIBLE);
        // A chooser arrow shows only when its history has at least one name.
        phoneAccountView.setChooseAccountLayoutVisibility(phoneHistoryNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    static boolean isPhoneNumber(String text) {
        return PhoneChecker.isValid(text);
    }

    /**
     * Changing tabs keeps what each tab holds and re-evaluates the verify code and the login
     * button, since both depend on accountMode.
     */
    static void switchTab(LoginActivity la, boolean toAccount) {
        la.accountMode = toAccount;
        la.accountLayout.setVisibility(toAccount ? View.VISIBLE : View.GONE);
        la.phoneLayout.setVisibility(toAccount ? View.GONE : View.VISIBLE);
        la.accountTab.setSelected(toAccount);
        la.phoneTab.setSelected(!toAccount);
        la.checkVerifyCodeNeeded();
        la.updateLoginButtonState();
    }

    /** Enables the login button once the fields that the current tab needs are filled. */
    void updateLoginButtonState() {
        // Example: on the account tab with both fields filled, after the passport asked for a
        // slider code, mEnableValidCode and useSlideVerify are true, and an empty
        // accountSlideToken keeps the button off until a drag sets it. The phone tab needs only
        // the number and the SMS code, because its picture or slider code is checked before the
        // SMS is sent.
        boolean ready;
        if (accountMode) {
            ready = hasAccountInput && hasPasswordInput
                    && (!mEnableValidCode || (useSlideVerify ? !TextUtils.isEmpty(accountSlideToken) : hasAccountVerifyCodeInput));
        } else {
            ready = hasPhoneInput && hasPhoneVerifyCodeInput;
        }
        logonButton.setEnabled(ready);
    }

    /**
     * Shows the picture code or the slider on the current tab when the passport (account tab) or
     * the SMS service (phone tab) asked for one.
     */
    void checkVerifyCodeNeeded() {
        // Each tab keeps its own need flag: accountNeedsCheck is set by onLoginFail,
        // phoneNeedsCheck by onSendSmsFail; at most one of the picture view and the slider is
        // visible.
        boolean needed = accountMode ? accountNeedsCheck : phoneNeedsCheck;
        mEnableValidCode = needed;
        CustomPicVerifyCodeView picView = accountMode ? accountPicCodeView : phonePicCodeView;
        SlidingButtonLayout slideView = accountMode ? accountSlideView : phoneSlideView;
        picView.setVisibility(needed && !useSlideVerify ? View.VISIBLE : View.GONE);
        slideView.setVisibility(needed && useSlideVerify ? View.VISIBLE : View.GONE);
        // A new captcha load starts on every call while a picture code is needed, which includes
        // every tab switch and every change to a valid phone number.
        if (needed && !useSlideVerify) {
            (accountMode ? accountCaptcha : phoneCaptcha).loadCaptcha();
        }
    }

    /**
     * Runs on each layout pass of the account view, hiding the chooser once the history names are
     * empty.
     */
    static void updateAccountLayout(LoginActivity la) {
        la.accountView.setChooseAccountLayoutVisibility(la.accountHistoryNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    static void updatePhoneLayout(LoginActivity la) {
        la.phoneAccountView.setChooseAccountLayoutVisibility(la.phoneHistoryNames.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Offers the typed name with the usual mail domains while it is being typed as a mail address. */
    static void onAccountInputReady(LoginActivity la) {
        String text = la.accountName;
        la.mailAdapter.mailList.clear();
        int at = text.indexOf('@');
        if (at > 0) {
            String domainStart = text.substring(at + 1);
            for (String domain : MAIL_DOMAINS) {
                if (domain.startsWith(domainStart) && !domain.equals(domainStart)) {
                    la.mailAdapter.mailList.add(text.substring(0, at + 1) + domain);
                }
            }
        }
        la.mailAdapter.notifyDataSetChanged();
        // Typing into the field also closes an open account history popup.
        if (la.accountHistoryPopup != null && la.accountHistoryPopup.isShowing()) {
            la.accountHistoryPopup.dismiss();
        }
    }

    /**
     * The phone counterpart of onAccountInputReady without mail suggestions: it only closes an
     * open phone history popup.
     */
    static void onPhoneInputReady(LoginActivity la) {
        if (la.phoneHistoryPopup != null && la.phoneHistoryPopup.isShowing()) {
            la.phoneHistoryPopup.dismiss();
        }
    }

    /**
     * The users argument is not read; the adapter lists accountHistoryNames itself, and the
     * dismiss listener gets arrowView so that it can turn the arrow down again.
     */
    static void showAccountHistoryPopup(LoginActivity la, List users, int width, ImageView arrowView) {
        la.accountHistoryAdapter = new ArrayAdapter<>(la, R.layout.view_accountchoose_item, android.R.id.text1, la.accountHistoryNames);
        la.accountHistoryPopup = la.buildHistoryPopup(la.accountHistoryAdapter, width, new AccountHistoryItemClickListener(la),
                new AccountHistoryClearListener(la), new AccountPopupKeyListener(la));
        la.accountHistoryPopup.setOnDismissListener(new AccountPopupDismissListener(la, arrowView));
    }

    static void showPhoneHistoryPopup(LoginActivity la, List users, int width, ImageView arrowView) {
        la.phoneHistoryAdapter = new ArrayAdapter<>(la, R.layout.view_accountchoose_item, android.R.id.text1, la.phoneHistoryNames);
        la.phoneHistoryPopup = la.buildHistoryPopup(la.phoneHistoryAdapter, width, new PhoneHistoryItemClickListener(la),
                new PhoneHistoryClearListener(la), new PhonePopupKeyListener(la));
        la.phoneHistoryPopup.setOnDismissListener(new PhonePopupDismissListener(la, arrowView));
    }

    /**
     * Serves both histories: the popup is focusable and closes on a touch outside it, and its
     * content takes focus in touch mode so that its key listener receives Back and Menu.
     */
    private PopupWindow buildHistoryPopup(ArrayAdapter<String> adapter, int width, AdapterView.OnItemClickListener itemListener,
            View.OnClickListener clearListener, View.OnKeyListener keyListener) {
        View content = LayoutInflater.from(this).inflate(R.layout.view_login_history, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_login_history);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemListener);
        content.findViewById(R.id.tv_clear_history).setOnClickListener(clearListener);
        content.setFocusableInTouchMode(true);
        content.setOnKeyListener(keyListener);
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * The users argument is not read; the list refreshes only once the adapter exists.
     */
    static void showAccountHistoryList(LoginActivity la, List users) {
        if (la.accountHistoryAdapter != null) {
            la.accountHistoryAdapter.notifyDataSetChanged();
        }
    }

    static void showPhoneHistoryList(LoginActivity la, List users) {
        if (la.phoneHistoryAdapter != null) {
            la.phoneHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the flag so later icon layouts only refresh the list, then dismisses; onIconLayout
     * calls this right after building the popup.
     */
    static void dismissAccountHistory(LoginActivity la) {
        la.needInitAccountPopup = false;
        la.accountHistoryPopup.dismiss();
    }

    static void dismissPhoneHistory(LoginActivity la) {
        la.needInitPhonePopup = false;
        la.phoneHistoryPopup.dismiss();
    }

    /**
     * Starts a viewer only when some activity resolves ACTION_VIEW for the url; otherwise nothing
     * happens and nothing is shown.
     */
    void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** Account and password login, with the picture or slider code when one was asked for. */
    void doLogon() {
        // The accountName read here is also the name onLoginSuccess saves to the account history.
        accountName = accountView.getAccountText();
        password = passwordView.getPasswordText();
        if (TextUtils.isEmpty(accountName)) {
            showToast(R.string.act_logon_no_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.sorry_password_cant_null);
            return;
        }
        LoginTask task;
        // Three task forms: the slider token, the typed picture code with its captcha uuid, or
        // empty strings when no code was asked for. A failed validateInput returns before any
        // loading dialog shows.
        if (mEnableValidCode && useSlideVerify) {
            task = new LoginTask(accountName, password, "", accountSlideToken);
        } else if (mEnableValidCode) {
            if (!accountCaptcha.validateInput()) {
                return;
            }
            task = new LoginTask(accountName, password, "", accountCaptcha.getInputCode(), accountCaptcha.getUuid());
        } else {
            task = new LoginTask(accountName, password, "", "", "");
        }
        // The loading dialog stays up until loginCallback dismisses it.
        showLoading();
        getUserService2().login(task, loginCallback);
    }

    /** Phone tab: checks the SMS code with the register host, which then lets the phone log in. */
    static void handleLogonClick(LoginActivity la) {
        // Checks the number's format before the SMS code, then hands CheckLoginAccountTask the
        // number, the phone captcha uuid and typed picture code, the slider token and the SMS
        // code; onResult routes the answer to onCheckLoginAccount.
        la.phoneNumber = la.phoneAccountView.getAccountText();
        la.phoneVerifyCode = la.phoneVerifyCodeView.getPhoneVerifyCodeText();
        if (!isPhoneNumber(la.phoneNumber)) {
            la.showToast(R.string.register_right_phone_number);
            return;
        }
        if (TextUtils.isEmpty(la.phoneVerifyCode)) {
            la.showToast(R.string.pls_input_correct_code);
            return;
        }
        CheckLoginAccountTask task = new CheckLoginAccountTask(la.phoneNumber, la.phoneCaptcha.getUuid(),
                la.phonePicCodeView.getPicVerifyCodeText(), la.phoneSlideToken, la.phoneVerifyCode);
        task.setId(TASK_CHECK_LOGIN_ACCOUNT);
        task.setOnResultListener(la);
        la.showLoading();
        // The loading dialog shown just before stays up until onCheckLoginAccount or loginCallback
        // dismisses it.
        task.execute();
    }

    /**
     * Closes both history popups, where built.
     */
    static void handleRegisterClick(LoginActivity la) {
        dismissPopups(la);
    }

    private static void dismissPopups(LoginActivity la) {
        if (la.accountHistoryPopup != null) {
            la.accountHistoryPopup.dismiss();
        }
        if (la.phoneHistoryPopup != null) {
            la.phoneHistoryPopup.dismiss();
        }
    }

    /**
     * Starting a phone logon means asking for the SMS code; the login itself follows later from
     * handleLogonClick.
     */
    static void startPhoneLogon(LoginActivity la) {
        requestVerifyCode(la);
    }

    /** Asks the SMS service to send a login code, with the picture or slider code if one is shown. */
    static void requestVerifyCode(LoginActivity la) {
        // Sends to phoneNumber as kept by the phone field's listener; the three forms mirror
        // doLogon: slider token, captcha uuid with the typed code, or the number alone. The answer
        // returns as TASK_SEND_SMS.
        SendSmsTask task;
        if (la.mEnableValidCode && la.useSlideVerify) {
            task = new SendSmsTask(la.phoneNumber, la.phoneSlideToken);
        } else if (la.mEnableValidCode) {
            task = new SendSmsTask(la.phoneNumber, la.phoneCaptcha.getUuid(), la.phonePicCodeView.getPicVerifyCodeText());
        } else {
            task = new SendSmsTask(la.phoneNumber);
        }
        task.setId(TASK_SEND_SMS);
        task.setOnResultListener(la);
        la.showLoading();
        task.execute();
    }

    /**
     * The voice dialog opens only for a valid phone number; its listener then swaps the layouts
     * and starts dialing.
     */
    static void requestVoiceVerify(LoginActivity la) {
        if (!isPhoneNumber(la.phoneNumber)) {
            la.showToast(R.string.register_right_phone_number);
            return;
        }
        VoiceVerifyCodeDialog dialog = new VoiceVerifyCodeDialog(la);
        dialog.setOnVoiceVerifyListener(new VoiceVerifyListener(la));
        dialog.show();
    }

    /** Sends the voice code request and shows the dialing animation for the minute it takes. */
    static void startDialingAnimation(LoginActivity la) {
        // Spins dialingAnimView about its centre once every 1000 ms without end. The voice request
        // shows no loading dialog and its answer is reported only on failure; after 60000 ms
        // DialingEndRunnable stops the spin and hides both layouts, whatever the call did.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        la.dialingAnimView.startAnimation(animation);
        SendSmsYyTask task = new SendSmsYyTask(la.phoneNumber);
        task.setId(TASK_SEND_SMS_VOICE);
        task.setOnResultListener(la);
        task.execute();
        la.dialingAnimView.postDelayed(new DialingEndRunnable(la), 60000);
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A result that arrives after finish() is dropped with no toast and no new screen, and the
        // loading dialog is left as it is.
        if (isFinishing()) {
            return;
        }
        switch (task.getId()) {
            case TASK_SEND_SMS:
                // Success starts the get-code button's countdown and opens the keyboard on the
                // code field.
                dismissLoading();
                if (result.isSuccess()) {
                    showToast(R.string.login_alreadySendVerificationCode);
                    phoneVerifyCodeView.getBtnGetCheckCode().startCountDown();
                    phoneVerifyCodeView.showKeyboard();
                } else {
                    onSendSmsFail((JSONObject) result.getData());
                }
                break;
            // A successful voice request changes nothing here; the dialing layout stays until
            // DialingEndRunnable runs.
            case TASK_SEND_SMS_VOICE:
                if (!result.isSuccess()) {
                    onSendSmsFail((JSONObject) result.getData());
                }
                break;
            // These two handlers dismiss the loading dialog themselves, since some of their
            // branches keep it up.
            case TASK_CHECK_LOGIN_ACCOUNT:
                onCheckLoginAccount(result);
                break;
            case TASK_UNION_LOGIN:
                onUnionLogin(result);
                break;
            default:
                break;
        }
    }

    /** A failed send either asks for a picture or slider code first, or gives the reason. */
    private void onSendSmsFail(JSONObject json) {
        // A null body counts as a network error. When needVerifyCode is set, the phone tab gets
        // its code: isUseSlideVerifycode true shows the slider, false shows the picture view and
        // loads a captcha. Otherwise the server's msg is shown, or a stock text when msg is empty.
        if (json == null) {
            showToast(R.string.act_logon_net_error);
            return;
        }
        if (json.optBoolean("needVerifyCode")) {
            phoneNeedsCheck = true;
            useSlideVerify = json.optBoolean("isUseSlideVerifycode");
            checkVerifyCodeNeeded();
            showToast(R.string.act_phone_get_verify_code_error1);
        } else {
            String msg = json.optString("msg");
            showToast(TextUtils.isEmpty(msg) ? getText(R.string.get_verify_code_error) : msg);
        }
    }

    /** The SMS code is right: a known phone logs in, a new one first sets its password. */
    private void onCheckLoginAccount(SuningNetResult result) {
        // A failure shows the server's msg or the stock wrong-code text. On success the code
        // decides: "SLR_ERR_0006" opens RegisterPasswordActivity with the access token and public
        // key, whose RESULT_OK leads to phoneLogin in onActivityResult; any other code logs the
        // phone in at once, with the loading dialog up until loginCallback.
        JSONObject json = (JSONObject) result.getData();
        if (!result.isSuccess()) {
            dismissLoading();
            String msg = json == null ? null : json.optString("msg");
            showToast(TextUtils.isEmpty(msg) ? getText(R.string.pls_input_correct_code) : msg);
            return;
        }
        if ("SLR_ERR_0006".equals(json.optString("code"))) {
            dismissLoading();
            Intent intent = new Intent(this, RegisterPasswordActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("acessToken", json.optString("accessToken"));
            intent.putExtra("publicKey", json.optString("publicKey"));
            startActivityForResult(intent, REQUEST_SET_PASSWORD);
        } else {
            getUserService2().phoneLogin(phoneNumber, loginCallback);
        }
    }

    /** WeChat login: the app's WXEntryActivity hands the auth code to LoginContext.handler. */
    private void startWeChatLogin() {
        // The handler is placed before the request goes out, so that a code delivered while WeChat
        // is in front finds it; onDestroy removes it again. The scope and state strings travel
        // with the request.
        StatisticsTools.setClickEvent("1140113");
        LoginContext.getInstance().handler = unionHandler;
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Without WeChat on the device nothing answers; the handler waits until this screen closes.
        if (!api.sendReq(req)) {
            showToast(R.string.union_login_wechat_unavailable);
        }
    }

    /**
     * Created with the activity, so startWeChatLogin always has a handler to place.
     */
    private final Handler unionHandler = new UnionHandler(this);

    /**
     * Static and holding only a weak reference, since LoginContext keeps the handler beyond this
     * screen's life; messages run on the main looper and are ignored once the screen is finishing
     * or collected. Any other what, or an obj that is not a String, does nothing.
     */
    private static final class UnionHandler extends Handler {
        private final WeakReference<LoginActivity> ref;

        UnionHandler(LoginActivity activity) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity la = ref.get();
            if (la == null || la.isFinishing()) {
                return;
            }
            // 4: WeChat gave an auth code; 5: the user cancelled or refused.
            if (msg.what == 4 && msg.obj instanceof String) {
                // The code goes to UnionLoginTask2 with the WeChat provider name; its answer comes
                // back to onResult as TASK_UNION_LOGIN.
                UnionLoginTask2 task = new UnionLoginTask2((String) msg.obj, "SNReaderWeixinProvider");
                task.setId(TASK_UNION_LOGIN);
                task.setOnResultListener(la);
                la.showLoading();
                task.execute();
            }
        }
    }

    /**
     * A third-party account that is bound logs in; one that is not yet bound goes on to bind a
     * phone, after which it logs in with the token that the binding gives.
     */
    private void onUnionLogin(SuningNetResult result) {
        // Success saves no history and finishes at once. Only an errorCode of "needBindPhone"
        // leads on; any other failure, or data that is not a JSONObject, shows the union error.
        // The WeChat profile fields go into a UnionUserInfo stored as "model" in a bundle for the
        // binding screen, whose RESULT_OK brings the token that onActivityResult logs in with.
        dismissLoading();
        if (result.isSuccess()) {
            getUserService2().afterLogin(false);
            setResult(RESULT_OK);
            finish();
            return;
        }
        JSONObject json = result.getData() instanceof JSONObject ? (JSONObject) result.getData() : null;
        if (json == null || !"needBindPhone".equals(json.optString("errorCode"))) {
            showToast(R.string.act_logon_error_union);
            return;
        }
        UnionUserInfo info = new UnionUserInfo();
        info.providerType = "SNReaderWeixinProvider";
        info.unionId = json.optString("unionId");
        info.nickName = json.optString("nickName");
        info.gender = json.optString("gender");
        info.headimgUrl = json.optString("headimgUrl");
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", info);
        Intent intent = new Intent(this, UnionLogonBindPhoneActivity1.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, REQUEST_UNION_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration with RESULT_OK logs the new account in, and its result code 2 only switches
        // to the account tab and fills the account. Set-password success logs in the phoneNumber
        // kept from the check; binding success sets unionLogin so that onLoginSuccess skips
        // history. Cancels, null data and other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER) {
            if (resultCode == RESULT_OK && data != null) {
                logonAfterRegister(data, data.getStringExtra("account"), data.getStringExtra("password"));
            } else if (resultCode == 2 && data != null) {
                switchTab(this, true);
                accountView.setAccountText(data.getStringExtra("account"));
            }
        } else if (requestCode == REQUEST_SET_PASSWORD && resultCode == RESULT_OK) {
            showLoading();
            getUserService2().phoneLogin(phoneNumber, loginCallback);
        } else if (requestCode == REQUEST_UNION_BIND && resultCode == RESULT_OK && data != null) {
            unionLogin = true;
            showLoading();
            getUserService2().unionLogin(data.getStringExtra("accessToken"), data.getStringExtra("scene"), loginCallback);
        }
    }

    /** A new account logs in with the password it was registered with. */
    private void logonAfterRegister(Intent data, String account, String pwd) {
        // hasCoupon is set for every account that logs in this way, and the epp values are kept
        // for onLoginSuccess; switching to the account tab first makes doLogon and the history
        // save run in account mode.
        hasCoupon = true;
        couponTicket = data.getStringExtra("couponTicket");
        eppUrl = data.getStringExtra("eppUrl");
        eppNewUrl = data.getStringExtra("eppNewUrl");
        eppToken = data.getStringExtra("eppToken");
        switchTab(this, true);
        accountView.setAccountText(account);
        passwordView.setPasswordText(pwd);
        doLogon();
    }

    /**
     * Which history gets the name depends on the tab showing when the login answers: the account
     * tab saves accountName to its history and to the UserService, the phone tab saves
     * phoneNumber.
     */
    private void onLoginSuccess() {
        if (unionLogin) {
            // A third-party login keeps no account or phone history.
        } else if (accountMode) {
            new LoginHistoryDao(this).saveHistoryUser(accountName);
            getUserService2().saveLogonAccount(accountName);
        } else {
            new LoginPhoneHistoryDao(this).saveHistoryUser(phoneNumber);
        }
        // Receives the data from logonAfterRegister; for a plain login these are false and null.
        new AfterLoginCouponHelper(hasCoupon, couponTicket);
        // The is_Register_Login preference is reset before RegisterLoginActivity starts, so that
        // screen opens once per time the flag is set; this screen finishes with RESULT_OK in both
        // cases.
        if (SuningSP.getInstance().getPreferencesVal("is_Register_Login", false)) {
            SuningSP.getInstance().putPreferencesVal("is_Register_Login", false);
            Intent intent = new Intent(this, RegisterLoginActivity.class);
            intent.putExtra("eppUrl", eppUrl);
            intent.putExtra("eppNewUrl", eppNewUrl);
            intent.putExtra("eppToken", eppToken);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
    }

    /** Tells why the login failed; a request for a picture or slider code shows that code. */
    private void onLoginFail(Bundle bundle) {
        // Resets unionLogin so a later login from the tabs saves history again. A null bundle
        // falls to LOGIN_FAIL_OTHER_ERROR and the default text, so only a non-null bundle reaches
        // the cases that read from it.
        unionLogin = false;
        int type = bundle == null ? UserService.LOGIN_FAIL_OTHER_ERROR
                : bundle.getInt("loginFailType", UserService.LOGIN_FAIL_OTHER_ERROR);
        switch (type) {
            // Missing keys default to a needed picture code. Only the account flag is set; on the
            // phone tab checkVerifyCodeNeeded leaves this code hidden until the account tab shows.
            // The button is re-checked because it now also needs the code.
            case UserService.LOGIN_FAIL_NEED_VERIFICODE:
                accountNeedsCheck = bundle.getBoolean("loginFailNeedVerify", true);
                useSlideVerify = bundle.getBoolean("loginFailSliderVerify", false);
                checkVerifyCodeNeeded();
                updateLoginButtonState();
                showToast(R.string.act_logon_error_need_code);
                break;
            case UserService.LOGIN_FAIL_BAD_PASSWORD:
                // The message is formatted with loginFailRemainTimes, 0 when the key is missing,
                // and the password field is emptied.
                showToast(getString(R.string.act_logon_pwd_error_tip1, bundle.getInt("loginFailRemainTimes")));
                passwordView.setPasswordText("");
                break;
            case UserService.LOGIN_FAIL_IS_GRAPED:
                showToast(R.string.act_logon_account_lock);
                break;
            case UserService.LOGIN_FAIL_BAD_NETWORK:
                showToast(R.string.act_logon_net_error);
                break;
            case UserService.LOGIN_FAIL_NOT_ONLINE_MEMBER:
                showToast(R.string.act_logon_error_3);
                break;
            case UserService.LOGIN_FAIL_HIGH_RISK:
            // Three risk-type failures share one message.
            case UserService.LOGIN_FAIL_LOGON_PROTECT:
            case UserService.LOGIN_FAIL_MALICIOURSS_REGISTER:
                showToast(R.string.act_logon_error_4);
                break;
            case UserService.LOGIN_FAIL_LOCKED_BY_SELF:
                showToast(R.string.act_logon_error_6);
                break;
            case UserService.LOGIN_FAIL_HK_LOGIN_ERROR:
                showToast(R.string.act_logon_error_hk);
                break;
            case UserService.LOGIN_FAIL_PHONE_VERIFY_LOGIN_ERROR:
                showToast(R.string.act_logon_error_7);
                break;
            case UserService.LOGIN_FAIL_UNION_LOGIN_ERROR:
                showToast(R.string.act_logon_error_union);
                break;
            default:
                showToast(R.string.act_logon_error_8);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler only while it is still this screen's own.
        if (LoginContext.getInstance().handler == unionHandler) {
            LoginContext.getInstance().handler = null;
        }
        super.onDestroy();
    }

    /**
     * Listener for the phone field; it follows AccountListener but offers no mail suggestions and
     * re-checks the code need whenever the number is valid.
     */
    static final class PhoneAccountListener implements CustomAccountView.PhoneLoginListener {
        final LoginActivity loginActivity;

        PhoneAccountListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onChooseClick() {
            // phoneHistoryPopup exists only once onIconLayout has built it; a popup already open
            // stays open, and the click is logged either way.
            if (!loginActivity.phoneHistoryPopup.isShowing()) {
                loginActivity.phoneAccountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                loginActivity.phoneHistoryPopup.showAsDropDown(loginActivity.findViewById(R.id.login_phone));
            }

            StatisticsTools.setClickEvent("1140111");
        }

        @Override
        public final void onGlobalLayout() {
            LoginActivity.updatePhoneLayout(loginActivity);
        }

        @Override
        public final void onTextChanged(Editable editable) {
            loginActivity.phoneNumber = loginActivity.phoneAccountView.getAccountText();

            // Only a number that passes PhoneChecker re-runs checkVerifyCodeNeeded, which then
            // reloads the captcha if one is needed.
            if (LoginActivity.isPhoneNumber(loginActivity.phoneNumber)) {
                loginActivity.checkVerifyCodeNeeded();
            }

            loginActivity.hasPhoneInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();

            // The history popup is closed only while the field itself has focus.
            if (loginActivity.phoneAccountView.hasAccountFocus()) {
                LoginActivity.onPhoneInputReady(loginActivity);
            }
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                // ClickDebouncer keeps rapid focus changes from logging the event again.
                if (!ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("1040309");
                }
                LoginActivity.onPhoneInputReady(loginActivity);
            }
        }

        @Override
        public final void onIconLayout() {
            // The first icon layout builds the popup at screen width with the chooser icon as its
            // arrow and marks it built; later layouts only refresh the list.
            if (loginActivity.needInitPhonePopup) {
                LoginActivity.showPhoneHistoryPopup(loginActivity, loginActivity.phoneHistoryUsers, SuningNetworkActivity.getDeviceInfoService().getScreenWidth(loginActivity), loginActivity.phoneAccountView.getIvChooseAccount());
                LoginActivity.dismissPhoneHistory(loginActivity);
            } else {
                LoginActivity.showPhoneHistoryList(loginActivity, loginActivity.phoneHistoryUsers);
            }
        }
    }

    /**
     * Tracks the phone tab's picture code input.
     */
    static final class PhonePicCodeListener implements CustomPicVerifyCodeView.PhoneVerifyCodeListener {
        final LoginActivity loginActivity;

        PhonePicCodeListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onVerifyCodeChanged(Editable editable) {
            // This flag feeds the login button state and the get-code checks in GetVerifyCodeClickListener and PhoneVerifyCodeListener.
            loginActivity.hasPhonePicCodeInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            if (hasFocus && !ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1040305");
            }
        }
    }

    /**
     * Receives the token once the phone tab's slider is dragged to its end.
     */
    static final class PhoneSlideListener implements SlidingButtonLayout.OnFinshDragListener {
        final LoginActivity loginActivity;

        PhoneSlideListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onFinshDragDone(String token) {
            // Stores the phone slide token. The get-code checks in GetVerifyCodeClickListener and
            // PhoneVerifyCodeListener accept a non-empty token as passed.
            StatisticsTools.setClickEvent("1040307");
            loginActivity.phoneSlideToken = token;
            loginActivity.updateLoginButtonState();
        }
    }

    /**
     * Listener for the SMS code field: keeps phoneVerifyCode and its flag current, runs the
     * get-code checks, and switches the voice hint with the button's countdown.
     */
    static final class PhoneVerifyCodeListener implements CustomPhoneVerifyCodeView.VerifyCodeLoginListener {
        final LoginActivity loginActivity;

        PhoneVerifyCodeListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onTextChanged(Editable editable) {
            loginActivity.phoneVerifyCode = loginActivity.phoneVerifyCodeView.getPhoneVerifyCodeText();
            loginActivity.hasPhoneVerifyCodeInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();
        }

        @Override
        public final void onGetCodeClick() {
            StatisticsTools.setClickEvent("1040301");

            // Runs the same ordered checks as GetVerifyCodeClickListener, but a pass starts phone logon and logs 1030203.
            if (!loginActivity.hasPhoneInput) {
                loginActivity.showToast(R.string.act_phone_get_verify_code_error);
            } else if (!LoginActivity.isPhoneNumber(loginActivity.phoneNumber)) {
                loginActivity.showToast(R.string.register_right_phone_number);
            } else if (loginActivity.mEnableValidCode && !loginActivity.hasPhonePicCodeInput && !loginActivity.useSlideVerify) {
                loginActivity.showToast(R.string.act_phone_get_verify_code_error1);
            } else if (loginActivity.mEnableValidCode && TextUtils.isEmpty(loginActivity.phoneSlideToken) && loginActivity.useSlideVerify) {
                loginActivity.showToast(R.string.act_login_slide_to_right);
            } else if (!loginActivity.phoneNeedsCheck && loginActivity.hasPhoneInput && !loginActivity.mEnableValidCode
                    || loginActivity.hasPhoneInput && loginActivity.hasPhonePicCodeInput && loginActivity.phonePicCodeView.isCodeReady()
                    || loginActivity.hasPhoneInput && !TextUtils.isEmpty(loginActivity.phoneSlideToken)) {
                // Reached only when one of three groups holds, as && binds before ||: no code
                // needed on the phone tab, a picture code typed that the view reports ready, or a
                // slider token present. Example: a needed picture code that is typed but not ready
                // matches none, so the tap does nothing and shows nothing.
                StatisticsTools.setClickEvent("1030203");
                StatisticsTools.setSPMClick("103", "2", "1030203", null, null);
                LoginActivity.startPhoneLogon(loginActivity);
            }

        }

        @Override
        public final void onCountdownTick(int times) {
            // A tick below 4 shows the voice code hint with the dialing layout hidden; 4 or more
            // hides both.
            if (times < 4) {
                loginActivity.voiceCodeHintLayout.setVisibility(View.VISIBLE);
                loginActivity.voiceDialingLayout.setVisibility(View.GONE);
            } else {
                loginActivity.voiceCodeHintLayout.setVisibility(View.GONE);
                loginActivity.voiceDialingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onCountdownFinish(int times) {
            // Only a finish value above 4 hides both layouts; 4 or less leaves them as the last
            // tick set them.
            if (times > 4) {
                loginActivity.voiceCodeHintLayout.setVisibility(View.GONE);
                loginActivity.voiceDialingLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            if (hasFocus && !ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1040310");
            }
        }
    }

    static final class AccountTabClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        AccountTabClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Logs click 1040306 before switching tabs with true; PhoneTabClickListener and SmsLoginLinkClickListener switch with false.
            StatisticsTools.setClickEvent("1040306");
            LoginActivity.switchTab(loginActivity, true);
        }
    }

    /**
     * Runs on every dismiss, whether from an item, the clear link, Back or a touch outside; focus
     * returns to the account field unless the password field holds it, as it does after an item
     * tap.
     */
    static final class AccountPopupDismissListener implements PopupWindow.OnDismissListener {
        final LoginActivity loginActivity;
        final ImageView arrowView;

        AccountPopupDismissListener(LoginActivity activity, ImageView view) {
            loginActivity = activity;
            arrowView = view;
        }

        @Override
        public final void onDismiss() {
            arrowView.setImageResource(R.drawable.login_triangle_down_bg);
            if (!loginActivity.passwordView.hasPasswordFocus()) {
                loginActivity.accountView.getActvAccount().requestFocus();
            }
        }
    }

    /**
     * Turns the arrow down on every dismiss and returns focus to the phone field unless the code
     * field holds it, as it does after PhoneHistoryItemClickListener.
     */
    static final class PhonePopupDismissListener implements PopupWindow.OnDismissListener {
        final LoginActivity loginActivity;
        final ImageView arrowView;

        PhonePopupDismissListener(LoginActivity activity, ImageView view) {
            loginActivity = activity;
            arrowView = view;
        }

        @Override
        public final void onDismiss() {
            arrowView.setImageResource(R.drawable.login_triangle_down_bg);
            if (!loginActivity.phoneVerifyCodeView.hasVerifyCodeFocus()) {
                loginActivity.phoneAccountView.getActvAccount().requestFocus();
            }
        }
    }

    static final class AccountPopupKeyListener implements View.OnKeyListener {
        final LoginActivity loginActivity;

        AccountPopupKeyListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Back or menu closes the account history popup
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK: {
                        loginActivity.accountHistoryPopup.dismiss();
                        break;
                    }
                }
            // Every key event is consumed, not only Back and Menu, so no key reaches the screen
            // while the popup's content has focus.
            return true;
        }
    }

    static final class AccountHistoryItemClickListener implements AdapterView.OnItemClickListener {
        final LoginActivity loginActivity;

        AccountHistoryItemClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position must index accountHistoryNames in the same order the popup lists them.
            loginActivity.accountView.setAccountText(loginActivity.accountHistoryNames.get(position));
            // The password is cleared and focused before the popup closes, so the dismiss listener
            // leaves focus there; checkVerifyCodeNeeded then re-applies the tab's code state.
            loginActivity.accountView.getActvAccount().clearFocus();
            loginActivity.passwordView.setPasswordText("");
            loginActivity.passwordView.requestPasswordFocus();
            loginActivity.accountHistoryPopup.dismiss();
            loginActivity.checkVerifyCodeNeeded();
        }
    }

    static final class AccountHistoryClearListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        AccountHistoryClearListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Deletes the saved rows first, then empties the names list the adapter shows, hides
            // the chooser and clears both fields.
            new LoginHistoryDao(loginActivity.activityContext).deleteAllHistoryUser();
            loginActivity.accountHistoryNames.clear();
            loginActivity.accountHistoryPopup.dismiss();
            loginActivity.accountView.setChooseAccountLayoutVisibility(View.GONE);
            loginActivity.accountView.setAccountText("");
            loginActivity.passwordView.setPasswordText("");
            StatisticsTools.setClickEvent("1140112");
            StatisticsTools.setSPMClick("114", "1", "1140112", null, null);
        }
    }

    static final class PhonePopupKeyListener implements View.OnKeyListener {
        final LoginActivity loginActivity;

        PhonePopupKeyListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK: {
                        loginActivity.phoneHistoryPopup.dismiss();
                        break;
                    }
                }
            }
            // Consumes every key, as the account popup's listener does.
            return true;
        }
    }

    static final class PhoneHistoryItemClickListener implements AdapterView.OnItemClickListener {
        final LoginActivity loginActivity;

        PhoneHistoryItemClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position must index phoneHistoryNames in the same order the popup lists them.
            loginActivity.phoneAccountView.setAccountText(loginActivity.phoneHistoryNames.get(position));
            loginActivity.phoneAccountView.getActvAccount().clearFocus();
            // Clears any old code and opens the keyboard on the code field before the popup
            // closes, so focus stays on that field through the dismiss listener.
            loginActivity.phoneVerifyCodeView.setPhoneVerifyCodeText("");
            loginActivity.phoneVerifyCodeView.showKeyboard();
            loginActivity.phoneHistoryPopup.dismiss();
            loginActivity.checkVerifyCodeNeeded();
        }
    }

    static final class PhoneHistoryClearListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        PhoneHistoryClearListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            // Same steps as the account clear, but only the click event is logged.
            new LoginPhoneHistoryDao(loginActivity.activityContext).deleteAllHistoryUser();
            loginActivity.phoneHistoryNames.clear();
            loginActivity.phoneHistoryPopup.dismiss();
            loginActivity.phoneAccountView.setChooseAccountLayoutVisibility(View.GONE);
            loginActivity.phoneAccountView.setAccountText("");
            loginActivity.phoneVerifyCodeView.setPhoneVerifyCodeText("");
            StatisticsTools.setClickEvent("1140112");
        }
    }

    static final class VoiceVerifyListener implements VoiceVerifyCodeDialog.OnVoiceVerifyListener {
        final LoginActivity loginActivity;

        VoiceVerifyListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onVerifyClick() {
            StatisticsTools.setClickEvent("1040304");
            // Swaps the hint for the dialing layout. DialingEndRunnable later hides both and stops the animation.
            loginActivity.voiceCodeHintLayout.setVisibility(View.GONE);
            loginActivity.voiceDialingLayout.setVisibility(View.VISIBLE);
            LoginActivity.startDialingAnimation(loginActivity);

        }
    }

    static final class PhoneTabClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        PhoneTabClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            LoginActivity.switchTab(loginActivity, false);
            // The account name is copied only when it is non-empty and passes the phone check,
            // replacing what the phone field held.
            if (!TextUtils.isEmpty(loginActivity.accountName) && LoginActivity.isPhoneNumber(loginActivity.accountName) && loginActivity.phoneAccountView != null) {
                loginActivity.phoneAccountView.setAccountText(loginActivity.accountName);
            }
        }
    }

    static final class DialingEndRunnable implements Runnable {
        final LoginActivity loginActivity;

        DialingEndRunnable(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void run() {
            // Stops the dialing animation and hides both voice layouts, undoing what VoiceVerifyListener showed.
            loginActivity.dialingAnimView.clearAnimation();
            loginActivity.voiceCodeHintLayout.setVisibility(View.GONE);
            loginActivity.voiceDialingLayout.setVisibility(View.GONE);
        }
    }

    static final class PhoneForgetPasswordClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        PhoneForgetPasswordClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            StatisticsTools.setClickEvent("1140118");
            StatisticsTools.setSPMClick("114", "1", "1140118", null, null);//spm统计
            // Clears the logonNewAccount preference, then opens the forgotten-password page under
            // SuningUrl.AQ_SUNING_COM; nothing opens when no app handles the url.
            SuningSP.getInstance().putPreferencesVal("logonNewAccount", "");
            loginActivity.openWebPage(SuningUrl.AQ_SUNING_COM + "asc/wap/forgetpsw/show_1.do");
        }
    }

    static final class SmsLoginLinkClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        SmsLoginLinkClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            StatisticsTools.setClickEvent("1140119");
            StatisticsTools.setSPMClick("114", "1", "1140119", null, null);// spm统计

            // The link is visible only when phoneLoginFlag is "1", and the click checks the flag
            // again before switching.
            if ("1".equals(loginActivity.phoneLoginFlag)) {
                LoginActivity.switchTab(loginActivity, false);
                // As in PhoneTabClickListener, only a non-empty account name that is a phone number is copied over.
                if (!TextUtils.isEmpty(loginActivity.accountName) && LoginActivity.isPhoneNumber(loginActivity.accountName) && loginActivity.phoneAccountView != null) {
                    loginActivity.phoneAccountView.setAccountText(loginActivity.accountName);
                }
            }
        }
    }

    /**
     * The tap is only logged; nothing else happens.
     */
    static final class UnionLoginTitleClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        UnionLoginTitleClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            StatisticsTools.setClickEvent("1140117");
            StatisticsTools.setSPMClick("114", "1", "1140117", null, null);// spm统计
        }
    }

    /**
     * Makes the same ordered checks as PhoneVerifyCodeListener.onGetCodeClick, but logs a
     * different event and calls requestVerifyCode directly.
     */
    static final class GetVerifyCodeClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        GetVerifyCodeClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            StatisticsTools.setClickEvent("1040302");

            // Order: an empty field, then the number format, then a missing picture code, then a
            // missing slide; each stops with its own toast, and only the final condition sends the
            // request.
            if (!loginActivity.hasPhoneInput) {
                loginActivity.showToast(R.string.act_phone_get_verify_code_error);
            } else if (!LoginActivity.isPhoneNumber(loginActivity.phoneNumber)) {
                loginActivity.showToast(R.string.register_right_phone_number);
            } else if (loginActivity.mEnableValidCode && !loginActivity.hasPhonePicCodeInput && !loginActivity.useSlideVerify) {
                loginActivity.showToast(R.string.act_phone_get_verify_code_error1);
            } else if (loginActivity.mEnableValidCode && TextUtils.isEmpty(loginActivity.phoneSlideToken) && loginActivity.useSlideVerify) {
                loginActivity.showToast(R.string.act_login_slide_to_right);
            } else if (!loginActivity.phoneNeedsCheck && loginActivity.hasPhoneInput && !loginActivity.mEnableValidCode
                    || loginActivity.hasPhoneInput && loginActivity.hasPhonePicCodeInput && loginActivity.phonePicCodeView.isCodeReady()
                    || loginActivity.hasPhoneInput && !TextUtils.isEmpty(loginActivity.phoneSlideToken)) {
                LoginActivity.requestVerifyCode(loginActivity);
            }
        }
    }

    static final class VoiceVerifyClickListener implements View.OnClickListener {
        final LoginActivity loginActivity;

        VoiceVerifyClickListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onClick(View view) {
            LoginActivity.requestVoiceVerify(loginActivity);
        }
    }

    /**
     * Listener for the account field: keeps accountName current, drives the mail suggestions,
     * builds the history popup on the first icon layout and re-checks the code need when focus
     * leaves.
     */
    static final class AccountListener implements CustomAccountView.AccountLoginListener {
        final LoginActivity loginActivity;

        AccountListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onChooseClick() {
            // Opens the popup only when it is closed. The up arrow is reset by the dismiss listener,
            // AccountPopupDismissListener.
            if (!loginActivity.accountHistoryPopup.isShowing()) {
                loginActivity.accountView.getIvChooseAccount().setImageResource(R.drawable.login_triangle_up_bg);
                loginActivity.accountHistoryPopup.showAsDropDown(loginActivity.findViewById(R.id.login_account));

            }
            StatisticsTools.setClickEvent("1140111");
            StatisticsTools.setSPMClick("114", "1", "1140111", null, null);
        }

        @Override
        public final void onGlobalLayout() {
            LoginActivity.updateAccountLayout(loginActivity);
        }

        @Override
        public final void onIconLayout() {
            if (loginActivity.needInitAccountPopup) {
                LoginActivity.showAccountHistoryPopup(loginActivity, loginActivity.accountHistoryUsers, SuningNetworkActivity.getDeviceInfoService().getScreenWidth(loginActivity), loginActivity.accountView.getIvChooseAccount());
                LoginActivity.dismissAccountHistory(loginActivity);
            } else {
                LoginActivity.showAccountHistoryList(loginActivity, loginActivity.accountHistoryUsers);
            }
        }

        @Override
        public final void onTextChanged(Editable editable) {
            loginActivity.accountName = loginActivity.accountView.getAccountText();

            loginActivity.hasAccountInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();

            if (loginActivity.accountView.hasAccountFocus()) {
                LoginActivity.onAccountInputReady(loginActivity);
            }
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            // Leaving the field re-applies checkVerifyCodeNeeded; entering it logs (debounced) and
            // refreshes the mail suggestions for the current text.
            if (!hasFocus) {
                loginActivity.checkVerifyCodeNeeded();
            } else {
                if (!ClickDebouncer.isRapidClick()) {
                    StatisticsTools.setClickEvent("1140101");
                    StatisticsTools.setSPMClick("114", "1", "1140101", null, null);
                }
                LoginActivity.onAccountInputReady(loginActivity);
            }
        }
    }

    static final class PasswordListener implements CustomPasswordView.PasswordLoginListener {
        final LoginActivity loginActivity;

        PasswordListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onTextChanged(Editable editable) {
            loginActivity.password = loginActivity.passwordView.getPasswordText();

            loginActivity.hasPasswordInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            if (hasFocus && !ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1140102");
                StatisticsTools.setSPMClick("114", "1", "1140102", null, null);
            }
        }

        @Override
        public final void onSwitchStateChanged(boolean isChecked) {
            // Checked shows the password in plain text, unchecked masks it; the cursor is then
            // moved to the end of the text.
            if (isChecked) {
                loginActivity.passwordView.getEtPassword().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                loginActivity.passwordView.getEtPassword().setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            loginActivity.passwordView.getEtPassword().setSelection(loginActivity.passwordView.getPasswordText().length());
        }
    }

    /**
     * Only the flag updates here; doLogon reads the typed code from accountCaptcha.
     */
    static final class AccountPicCodeListener implements CustomPicVerifyCodeView.AccountVerifyCodeListener {
        final LoginActivity loginActivity;

        AccountPicCodeListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onVerifyCodeChanged(Editable editable) {
            loginActivity.hasAccountVerifyCodeInput = !TextUtils.isEmpty(editable.toString());
            loginActivity.updateLoginButtonState();
        }

        @Override
        public final void onFocusChanged(boolean hasFocus) {
            if (hasFocus && !ClickDebouncer.isRapidClick()) {
                StatisticsTools.setClickEvent("1140103");
                StatisticsTools.setSPMClick("114", "1", "1140103", null, null);
            }
        }
    }

    static final class AccountSlideListener implements SlidingButtonLayout.OnFinshDragListener {
        final LoginActivity loginActivity;

        AccountSlideListener(LoginActivity activity) {
            loginActivity = activity;
        }

        @Override
        public final void onFinshDragDone(String token) {
            // Storing the token is enough to enable login when the passport asked for a slider;
            // unlike the phone slider, nothing is logged.
            loginActivity.accountSlideToken = token;
            loginActivity.updateLoginButtonState();
        }
    }
}
