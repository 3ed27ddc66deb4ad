package com.mivaro.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.rechargepaysdk.pay.CashierInterface;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.stubs.LocalServer;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The pay SDKs' example (not a test: surefire's default includes skip it), run by
 * mvn -q test -Dtest=LaunchPaySdk -Dpay.sdk=recharge. It does a host app's part: starts the local
 * stand-in server and the app, sets a CashierInterface that prints the result and starts a payment
 * with an order of the stand-in; then a user's part (the test account's pay password). It prints
 * each screen that opens (its texts; a PNG in target/paysdk-N.png) and the result. The stand-in
 * takes no payment, so the result is the unpaid one.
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
    public void launch() throws Exception {
        String sdk = System.getProperty("pay.sdk", "recharge");
        switch (sdk) {
            case "recharge":
                recharge();
                break;
            default:
                throw new IllegalArgumentException("-Dpay.sdk=" + sdk);
        }
        System.out.println("=== result " + result);
    }

    private static void recharge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SNRechargePay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult + " " + map;
            }
        });
        Bundle order = new Bundle();
        order.putString("orderInfo", "orderNo=R1001");
        SNRechargePay.getInstance().recharge(order, host);

        FragmentActivity prepare = (FragmentActivity) open(shadowOf(host).getNextStartedActivity());
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(prepare).getNextStartedActivity();
        }
        FragmentActivity home = (FragmentActivity) open(next);
        // the user pays: the pay button, then the short password
        click(home, "sheet_pay_transfer_bottomview");
        show(home);
        ((SecurityPasswordEditText) find(home, "sheet_simplepwd_transfer_input")).getSecurityEdit().setText("123456");
        for (int i = 0; i < 200 && home.getSupportFragmentManager().findFragmentByTag("CustomDialog") == null; i++) {
            idle();
        }
        idle();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        show(home);
        printTexts(dialog.getView());
        // the dialog's only button
        dialog.getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        idle();
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        show(activity);
        return activity;
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void click(Activity activity, String id) throws Exception {
        find(activity, id).performClick();
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/paysdk-" + (++screens) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + png.getPath());
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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
