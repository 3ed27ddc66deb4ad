/*
 * Drives each member screen under Robolectric against the local server: account and SMS login,
 * login history, registration, phone rebind, e-mail registration and third-party binding. Each
 * screen is opened from the intent the app started, which started locates. returnResult then
 * passes a finished screen's result back to the screen that started it. The await helper idles the
 * main looper and retries until a check yields a value, and MemberEndpoints supplies the codes the
 * server sent. Login state is read from the user service held by the application.
 */
package com.mivaro.mobile.ebuy.member.login.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.member.login.LoginContext;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindEmailRegisterActivity;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindFillNewInfoActivity;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindSetPasswordActivity;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindVerifyOldinfoActivity;
import com.mivaro.mobile.ebuy.member.login.rebind.ui.RebindVerifyPhoneActivity;
import com.mivaro.mobile.ebuy.member.login.register.ui.Register1Activity;
import com.mivaro.mobile.ebuy.member.login.register.ui.Register2Activity;
import com.mivaro.mobile.ebuy.member.login.unionLogin.ui.UnionLogonBindPhoneActivity1;
import com.mivaro.mobile.ebuy.member.login.unionLogin.ui.UnionLogonBindSuccessActivity;
import com.mivaro.reader.SuningApplication;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.MemberEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member jobs, each from where the app starts it, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String ACCOUNT = "reader@test.example";
    private static final String PASSWORD = "Read1234";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Idles the main looper until the check gives a value (non-null, or true) without failing. */
    private static <T> T await(Callable<T> check) throws Exception {
        // At most 1000 rounds, each one idling the looper and sleeping 10 ms, so the wait lasts at
        // least ten seconds before it fails.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            T value;
            try {
                value = check.call();
            } catch (NullPointerException notYet) { // what it looks for isn't there yet
                value = null;
            }
            // A Boolean check counts only once it is true, so isFinishing can be awaited. Any
            // other non-null value is returned as it is.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static UserService users() {
        // Looks up the service named user from the application instance, so login state is read
        // the way the app sees it.
        return (UserService) SuningApplication.getInstance2().getService("user");
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist when the
        // test uses them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(SuningApplication.getInstance2(), LoginActivity.class));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The intent of the next screen of that class that the app started (earlier ones are passed over). */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        return await(() -> {
            // Drains the queue of started activities and drops intents for other classes.
            // Returning null makes await idle the looper and look again.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
    }

    /** Hands a finished screen's result back to the screen that started it with that intent. */
    private static void returnResult(Activity from, Intent request, Activity child) {
        // Passes the child's result code and result intent to the starter as its answer to that
        // request.
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static LoginActivity logon(LoginActivity login, String account, String password) {
        // The fields are filled through the screen's own account and password views before the
        // logon button is clicked.
        login.accountView.setAccountText(account);
        login.passwordView.setPasswordText(password);
        click(login, R.id.btn_logon);
        return login;
    }

    @Test
    public void accountLoginRefusesWrongPasswordWithItsMessageThenLogsIn() throws Exception {
        final LoginActivity login = logon(openLogin(), ACCOUNT, "wrong-password");
        // The server's refusal text appears as a toast, and the screen stays open.
        assertEquals("Wrong password, 4 attempts left", await(ShadowToast::getTextOfLatestToast));
        assertTrue(!login.isFinishing());

        logon(login, ACCOUNT, PASSWORD);
        // With the right password the screen finishes with RESULT_OK and the user service reports
        // a login.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(users().isLogin());
    }

    @Test
    public void loginHistoryOffersTheLastAccount() throws Exception {
        final LoginActivity first = logon(openLogin(), ACCOUNT, PASSWORD);
        await(first::isFinishing);

        // A fresh login screen prefills the last account, shows the chooser, and lists that
        // account first in the history.
        LoginActivity again = openLogin();
        assertEquals(ACCOUNT, again.accountView.getAccountText());
        assertEquals(View.VISIBLE, again.findViewById(R.id.choose_account).getVisibility());
        assertEquals(ACCOUNT, again.accountHistoryNames.get(0));
    }

    @Test
    public void clearedLoginHistoryIsNoLongerOffered() throws Exception {
        final LoginActivity first = logon(openLogin(), ACCOUNT, PASSWORD);
        await(first::isFinishing);

        LoginActivity again = openLogin();
        // Clearing from the history popup hides the chooser. A layout request and an idle let that
        // change apply before the visibility check.
        click(again, R.id.choose_account);
        again.accountHistoryPopup.getContentView().findViewById(R.id.tv_clear_history).performClick();
        again.findViewById(R.id.login_account).requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, again.findViewById(R.id.choose_account).getVisibility());
    }

    /** A promotion link that names its ad type in its path, without a query, opens as a page. */
    @Test
    public void promotionLinkWithoutQueryOpensAsAPage() {
        RegisterLoginActivity screen = open(RegisterLoginActivity.class,
                new Intent(SuningApplication.getInstance2(), RegisterLoginActivity.class));
        // The link's path names an ad type and has no query, and the screen is expected to stay
        // open.
        screen.handleJump("http://books.example/adTypeCode/2004.html");
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        final LoginActivity login = openLogin();
        click(login, R.id.tv_tab_phone);
        login.phoneAccountView.setAccountText("13900000001");
        login.phoneVerifyCodeView.getBtnGetCheckCode().performClick();
        // The stub server records the code it sent to that phone; await retries until the code is
        // there.
        String code = await(() -> MemberEndpoints.lastSmsCode("13900000001"));

        login.phoneVerifyCodeView.setPhoneVerifyCodeText(code);
        click(login, R.id.btn_logon);
        await(login::isFinishing);
        assertTrue(users().isLogin());
    }

    @Test
    public void registerANewAccountThroughItsStepsAndLandLoggedIn() throws Exception {
        String phone = "13600000003";
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);

        // Each registration step is opened from the intent that the step before it started.
        Intent toStep1 = started(Register1Activity.class);
        Register1Activity step1 = open(Register1Activity.class, toStep1);
        type(step1, R.id.phone, phone);
        ((CheckBox) step1.findViewById(R.id.rule_checkbox)).setChecked(true);
        click(step1, R.id.btn_ok);

        Intent toStep2 = started(Register2Activity.class);
        final Register2Activity step2 = open(Register2Activity.class, toStep2);
        type(step2, R.id.check_code_input, await(() -> MemberEndpoints.lastSmsCode(phone)));
        type(step2, R.id.password, "Fresh5678");
        ((CheckBox) step2.findViewById(R.id.rule_checkbox)).setChecked(true);
        click(step2, R.id.btn_ok);
        await(step2::isFinishing);

        // Results go back from the last step first: step 2 to step 1, then step 1 to the login
        // screen, which then finishes logged in.
        returnResult(step1, toStep2, step2);
        returnResult(login, toStep1, step1);
        await(login::isFinishing);
        assertTrue(users().isLogin());
        assertNotNull(started(RegisterLoginActivity.class));
    }

    /** From registration to the rebind's "not my account" form, filled in and sent, for a phone of an old account. */
    private static void claimAnOfflinePhone(String phone) throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        final Register1Activity step1 = open(Register1Activity.class, started(Register1Activity.class));
        type(step1, R.id.phone, phone);
        ((CheckBox) step1.findViewById(R.id.rule_checkbox)).setChecked(true);
        click(step1, R.id.btn_ok);
        // the phone is held by an old account: "register anyway" takes it over
        TextView registerAnyway = await(() -> (TextView) step1.getFragmentManager().findFragmentByTag("RebindDialog")
                .getView().findViewById(R.id.btn_rebind_left));
        registerAnyway.performClick();

        // The rebind first checks an SMS code sent to the phone.
        RebindVerifyPhoneActivity verify = open(RebindVerifyPhoneActivity.class, started(RebindVerifyPhoneActivity.class));
        type(verify, R.id.check_code_input, await(() -> MemberEndpoints.lastSmsCode(phone)));
        click(verify, R.id.btn_ok);

        final RebindVerifyOldinfoActivity oldInfo = open(RebindVerifyOldinfoActivity.class, started(RebindVerifyOldinfoActivity.class));
        // Waits until the old owner's masked real name, containing ***, has loaded.
        await(() -> ((TextView) oldInfo.findViewById(R.id.tv_old_real_name)).getText().toString().contains("***"));
        // Choosing the not-my-account option leads to a form for the newcomer's name and identity
        // number.
        click(oldInfo, R.id.btn_notme_register);

        RebindFillNewInfoActivity fill = open(RebindFillNewInfoActivity.class, started(RebindFillNewInfoActivity.class));
        type(fill, R.id.name, "WangFang");
        type(fill, R.id.identity_card, "110101199003074477");
        click(fill, R.id.btn_ok);
    }

    @Test
    public void rebindAnOfflinePhoneThroughItsSteps() throws Exception {
        claimAnOfflinePhone("13700000002");
        // For this phone the claim ends with setting a new password. The app then starts the login
        // screen with source flag 1002, and that screen logs in and finishes.
        RebindSetPasswordActivity setPassword = open(RebindSetPasswordActivity.class, started(RebindSetPasswordActivity.class));
        type(setPassword, R.id.password, "Taken9876");
        ((CheckBox) setPassword.findViewById(R.id.rule_checkbox)).setChecked(true);
        click(setPassword, R.id.btn_ok);

        Intent back = started(LoginActivity.class);
        assertEquals("1002", back.getStringExtra("sourceFlag"));
        LoginActivity relogin = open(LoginActivity.class, back);
        await(relogin::isFinishing);
        assertTrue(users().isLogin());
    }

    /**
     * An old account whose phone a newcomer may not take over sends the newcomer to register with an e-mail:
     * the e-mail code is sent, a wrong one is refused, the right one registers and logs the new account in.
     */
    @Test
    public void rebindOfAPhoneThatCannotBeTakenOverOffersAnEmailRegistration() throws Exception {
        // Same claim path as before, but for this phone the app starts the e-mail registration
        // instead of the password step.
        claimAnOfflinePhone("13700000003");
        final RebindEmailRegisterActivity byEmail = open(RebindEmailRegisterActivity.class, started(RebindEmailRegisterActivity.class));
        String email = "newcomer@test.example";
        type(byEmail, R.id.email_account, email);
        click(byEmail, R.id.get_phone_check_code_again_register);
        String code = await(() -> MemberEndpoints.lastSmsCode(email));
        type(byEmail, R.id.password, "Mail5678");
        // Types any code other than the real one: if the real code is 000000, it types 111111,
        // otherwise 000000.
        type(byEmail, R.id.check_code_input, code.equals("000000") ? "111111" : "000000");
        click(byEmail, R.id.btn_ok);
        // The wrong code is refused with this toast, and the real code is typed next.
        await(() -> "The e-mail code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        type(byEmail, R.id.check_code_input, code);
        click(byEmail, R.id.btn_ok);

        Intent toLogin = started(LoginActivity.class);
        // This route returns to login with source flag 1003.
        assertEquals("1003", toLogin.getStringExtra("sourceFlag"));
        LoginActivity login = open(LoginActivity.class, toLogin);
        await(login::isFinishing);
        assertTrue(users().isLogin());
        assertNotNull(started(RegisterLoginActivity.class));
    }

    @Test
    public void bindAThirdPartyAccountToAPhone() throws Exception {
        String phone = "13500000004";
        final LoginActivity login = openLogin();
        click(login, R.id.iv_union_wechat);
        // WXEntryActivity hands the WeChat auth code to the waiting login screen
        Message code = LoginContext.getInstance().handler.obtainMessage(4, "wechat-auth-code-1");
        LoginContext.getInstance().handler.sendMessage(code);

        Intent toBind = started(UnionLogonBindPhoneActivity1.class);
        final UnionLogonBindPhoneActivity1 bind = open(UnionLogonBindPhoneActivity1.class, toBind);
        type(bind, R.id.phone, phone);
        click(bind, R.id.get_phone_check_code_again);
        type(bind, R.id.check_code_input, await(() -> MemberEndpoints.lastSmsCode(phone)));
        ((CheckBox) bind.findViewById(R.id.rule_checkbox)).setChecked(true);
        click(bind, R.id.btn_next);

        Intent toSuccess = started(UnionLogonBindSuccessActivity.class);
        UnionLogonBindSuccessActivity success = open(UnionLogonBindSuccessActivity.class, toSuccess);
        click(success, R.id.btn_ok);
        // The success screen finishes on the click. Its result then finishes the bind screen,
        // whose own result finishes login.
        assertTrue(success.isFinishing());
        returnResult(bind, toSuccess, success);
        assertTrue(bind.isFinishing());
        returnResult(login, toBind, bind);
        await(login::isFinishing);
        assertTrue(users().isLogin());
        // The stub server now holds an account for the bound phone.
        assertNotNull(MemberEndpoints.phoneAccount(phone));
    }
}
