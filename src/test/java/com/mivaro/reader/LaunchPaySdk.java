package com.mivaro.reader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.transfersdk.pay.CashierInterface;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.TransferEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of a host app's part in one of the app's cashier SDKs (not a test: surefire's default
 * includes skip it). Starts the local server and the app, signs the member in, sets a CashierInterface that prints the
 * result, starts a payment of an order of the stand-in (-Dpay.order=...) in the SDK chosen by
 * -Dpay.sdk (transfer, the default, or recharge), and prints each screen that opens (PNGs in target/paysdk-N.png).
 * Where a screen waits for the member, it does what the member does (pay, the pay password
 * -Dpay.password, the dialog's first button) until the result arrives; a result before a sheet opens ends it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchPaySdk {
    private static Object result;
    private static int screens;

    @BeforeClass
    public static void server() throws Exception {
        System.out.println("=== local server " + LocalServer.start());
    }

    @Test
    public void pay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LaunchApp.likeADevice(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(start, launcher).setup().get();
        // a host signs its member in before it pays (-Dpay.user, -Dpay.userPassword: the payer of the default orders)
        SignIn.as(System.getProperty("pay.user", "reader@test.example"), System.getProperty("pay.userPassword", "Read1234"));
        Bundle params = new Bundle();
        String sdk = System.getProperty("pay.sdk", "transfer");
        switch (sdk) {
            case "transfer":
                params.putString("orderInfo", System.getProperty("pay.order", "merchantNo=M200&orders=TR1001"));
                SNTransferPay.getInstance().setCashierInterface(new CashierInterface() {
                    @Override
                    public void onCashierUpdate(SNTransferPay.SDKResult sdkResult, Map<String, Object> map) {
                        result = sdkResult;
                        System.out.println("=== result " + sdkResult + " " + map);
                    }
                });
                SNTransferPay.getInstance().TransferPay(params, host);
                FragmentActivity sheet = follow(host, "com.mivaro.mobile.transfersdk");
                // a payment that ends before a sheet opens (NEEDLOGON: a member who is not the payer) ends here
                if (result != null) {
                    break;
                }
                if (sheet instanceof com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity) {
                    newCard(sheet, "com.mivaro.mobile.transfersdk", "6222020200998877665", "张三", "110101199003071234", "13800000001");
                    break;
                }
                click(sheet, com.mivaro.mobile.transfersdk.pay.R.id.sheet_pay_transfer_bottomview);
                SecurityPasswordEditText password = (SecurityPasswordEditText) sheet.findViewById(
                        com.mivaro.mobile.transfersdk.pay.R.id.sheet_simplepwd_transfer_input);
                password.getSecurityEdit().setText(System.getProperty("pay.password", "123456"));
                waitAndPrint(sheet);
                if (dialog(sheet) == null && result == null) {
                    installCertificate(sheet);
                }
                clickDialog(sheet, com.mivaro.mobile.transfersdk.pay.R.id.dd_left);
                break;
            case "recharge":
                params.putString("orderInfo", System.getProperty("pay.order", "orderNo=R1001"));
                SNRechargePay.getInstance().setCashierInterface(new com.mivaro.mobile.rechargepaysdk.pay.CashierInterface() {
                    @Override
                    public void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> map) {
                        result = sdkResult;
                        System.out.println("=== result " + sdkResult + " " + map);
                    }
                });
                SNRechargePay.getInstance().recharge(params, host);
                FragmentActivity home = follow(host, "com.mivaro.mobile.rechargepaysdk");
                if (result != null) {
                    break;
                }
                if (home instanceof com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity) {
                    newCard(home, "com.mivaro.mobile.rechargepaysdk", "6222020000001234", "张三", "110101199003071234", "13800000001");
                    break;
                }
                click(home, com.mivaro.mobile.rechargepaysdk.pay.R.id.sheet_pay_transfer_bottomview);
                ((SecurityPasswordEditText) home.findViewById(com.mivaro.mobile.rechargepaysdk.pay.R.id.sheet_simplepwd_transfer_input))
                        .getSecurityEdit().setText(System.getProperty("pay.password", "123456"));
                waitAndPrint(home);
                clickDialog(home, com.mivaro.mobile.rechargepaysdk.pay.R.id.dd_left);
                break;
            default:
                throw new IllegalArgumentException("pay.sdk: " + sdk);
        }
        System.out.println("=== done, result " + result);
    }

    /**
     * A payer who must install a certificate: the ID number (-Dpay.idNo, default the data set's member of
     * TR1004), the SMS code that the stand-in sent, then the answer's dialog.
     */
    private static void installCertificate(FragmentActivity sheet) throws Exception {
        FragmentActivity install = follow(sheet, "com.mivaro.mobile.transfersdk.pay.cashierpay.ScapInstall");
        if (install == sheet) {
            return;
        }
        ((TextView) install.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.idcard_num))
                .setText(System.getProperty("pay.idNo", "32010219880506003X"));
        click(install, com.mivaro.mobile.transfersdk.pay.R.id.next);
        FragmentActivity sms = follow(install, "com.mivaro.mobile.transfersdk.pay.cashierpay.ScapSms");
        ((TextView) sms.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        click(sms, com.mivaro.mobile.transfersdk.pay.R.id.next);
        Fragment dialog = null;
        for (int wait = 0; wait < 200 && result == null && (dialog == null || dialog.getView() == null); wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            dialog = sms.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        }
        if (dialog != null && dialog.getView() != null && result == null) {
            print(dialog.getView(), "dialog");
            dialog.getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_confirm).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /** Builds each activity of the SDK (package sdk) that the host and then the SDK start, printing it, until one stays open. */
    private static FragmentActivity follow(Activity from, String sdk) throws Exception {
        Activity current = from;
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            for (int wait = 0; (next == null || next.getComponent() == null || !next.getComponent().getClassName().startsWith(sdk))
                    && wait < 200 && result == null; wait++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null || !next.getComponent().getClassName().startsWith(sdk)) {
                return (FragmentActivity) current;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            print(current.getWindow().getDecorView(), type.getName());
        }
        return (FragmentActivity) current;
    }

    /**
     * A member without a card pays with a new one (ids of the transfer SDK's R, which the recharge SDK's R shares):
     * the bank list and its other tab, the card number -Dpay.card, the sign-card form with the holder's details
     * (-Dpay.holder, -Dpay.idNo, -Dpay.phone where the bank asks for it; a credit card's CVV2 -Dpay.cvv2 and expiry), its protocol page, then sign:
     * the bank's SMS page.
     */
    private static void newCard(FragmentActivity qpay, String sdk, String card, String holder, String idNo, String phone) throws Exception {
        qpay.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.transfer_bank_list).performClick();
        FragmentActivity banks = follow(qpay, sdk);
        android.widget.ListView list = (android.widget.ListView) banks.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.switchlistview);
        for (int wait = 0; wait < 200 && list.getAdapter() == null; wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        print(banks.getWindow().getDecorView(), banks.getClass().getName());
        click(banks, com.mivaro.mobile.transfersdk.pay.R.id.bank_debit_list);
        banks.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((TextView) qpay.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.bankcard_num)).setText(System.getProperty("pay.card", card));
        qpay.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.next).performClick();
        View sign = waitFor(qpay, "QPaySignCardFragment");
        ((TextView) sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.bankcard_hold_name_value)).setText(System.getProperty("pay.holder", holder));
        ((TextView) sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.id_people_value)).setText(System.getProperty("pay.idNo", idNo));
        if (sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.lv_cellphone).getVisibility() == View.VISIBLE) {
            ((TextView) sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.bank_reservedphone_value)).setText(System.getProperty("pay.phone", phone));
        }
        if (sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.lv_credit_cvv2).getVisibility() == View.VISIBLE) {
            // a credit card: its CVV2 (-Dpay.cvv2) and an expiry three years on, chosen in the date picker
            ((TextView) sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.credit_cvv2_value)).setText(System.getProperty("pay.cvv2", "123"));
            sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.credit_vaild_value).performClick();
            android.app.DatePickerDialog expiry = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            print(expiry.getWindow().getDecorView(), "expiry");
            expiry.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 3, 0, 1);
            expiry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        click(qpay, com.mivaro.mobile.transfersdk.pay.R.id.qpay_protocol);
        FragmentActivity protocol = follow(qpay, sdk);
        protocol.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View pay = sign.findViewById(com.mivaro.mobile.transfersdk.pay.R.id.qpay_payment);
        System.out.println("=== sign button " + (pay.isEnabled() ? "enabled" : "disabled"));
        if (pay.isEnabled()) {
            pay.performClick();
            waitFor(qpay, "QPayBankSMSFragment");
        }
    }

    /** waits for the activity's fragment under the tag and prints the screen (without it, the toast that refused it) */
    private static View waitFor(FragmentActivity activity, String tag) throws Exception {
        for (int wait = 0; wait < 200 && (activity.getSupportFragmentManager().findFragmentByTag(tag) == null
                || activity.getSupportFragmentManager().findFragmentByTag(tag).getView() == null); wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        print(activity.getWindow().getDecorView(), fragment != null ? tag
                : "no " + tag + ", toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return fragment == null ? null : fragment.getView();
    }

    private static void click(FragmentActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        print(activity.getWindow().getDecorView(), activity.getClass().getName());
    }

    /** waits for the server's answer (a dialog or the result) and prints the screen */
    private static void waitAndPrint(FragmentActivity activity) throws Exception {
        for (int wait = 0; wait < 200 && result == null
                && dialog(activity) == null; wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        print(activity.getWindow().getDecorView(), activity.getClass().getName());
    }

    /** the transfer SDK's dialog or the kernel's (the recharge SDK's) */
    private static Fragment dialog(FragmentActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("custom_dialog");
        return dialog != null ? dialog : activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
    }

    private static void clickDialog(FragmentActivity activity, int button) throws Exception {
        Fragment dialog = dialog(activity);
        if (dialog != null && result == null) {
            print(dialog.getView(), "dialog");
            dialog.getView().findViewById(button).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    private static void print(View root, String name) throws Exception {
        System.out.println("=== " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/paysdk-" + (++screens) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
