/*
 * Runs the app's start-up inside Robolectric and reports what the first screen shows. launch
 * grants the manifest's permissions and sets up device state through likeADevice before any
 * activity is built. It then starts either the launcher intent or a named activity, and follows a
 * screen the launcher opened over itself. Finally it prints the visible texts and renders the
 * window into a PNG. likeADevice also hands the place's address to DeviceGeocoder, whose known
 * list every getFromLocation searches.
 */
package com.mivaro.reader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: surefire's default includes skip it). Creates the manifest's
 * Application (with the local stand-in server started first), grants the permissions that the manifest asks for, launches the launcher activity
 * (or -Dlaunch.activity=...), prints the visible texts and writes a PNG of the screen
 * (-Dlaunch.png=..., default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @BeforeClass
    public static void server() throws Exception {
        System.out.println("=== local server " + LocalServer.start());
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== application " + app.getClass().getName());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for none, and granting is skipped in
        // that case.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        // Device state is set before any activity is built, so the first screen's creation already
        // finds memory, storage, a location and service binders.
        likeADevice(app);
        // An empty value, the default, means the launcher intent is used and the screens it starts
        // are followed. A named activity is shown as it is.
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // The class name is resolved within the application's own package.
            intent = new Intent().setClassName(app, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the tasks that start-up posted to the main looper, so any activities they start are
        // queued before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent over = null;
        // This runs only when no activity was named. Each queued started intent replaces over, so
        // the loop empties the queue and leaves the latest one.
        for (Intent next; name.isEmpty() && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            over = next;
        }
        // An intent without a component is not followed.
        if (over != null && over.getComponent() != null) {
            // the first screen that the launcher opened over itself (the guide on a first start) is the one shown
            cls = (Class<? extends Activity>) Class.forName(over.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, over).setup().get();
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root);
        // createBitmap rejects a zero width or height, so a window that was never laid out still
        // gives a one-by-one image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/screen.png"));
        // A bare file name has no parent, so there is no directory to create.
        if (png.getParentFile() != null) {
            png.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + png.getPath() + " (" + png.length() + " bytes)");
    }

    /**
     * What a device gives that Robolectric does not by itself: free memory (image caches are sized
     * from it), free storage (16 GB internal and 32 GB external, half of each free; downloads check it), a place
     * (a satellite fix in Nanjing) with its address, and the binders of the manifest's services when a screen binds one.
     */
    public static void likeADevice(Application app) throws Exception {
        // 512L keeps the arithmetic in long, and the result is 536,870,912 bytes.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The three counts are total, free and available blocks. 4 << 20 is 4,194,304 and 2 << 20
        // is half of that, and the external figures double both.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 2 << 20, 2 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 << 20, 4 << 20, 4 << 20);
        Location place = new Location(LocationManager.GPS_PROVIDER);
        place.setLatitude(32.0418);
        place.setLongitude(118.7784);
        place.setAccuracy(15);
        place.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place);
        Address address = new Address(Locale.CHINA);
        address.setLatitude(32.0418);
        address.setLongitude(118.7784);
        address.setAdminArea("江苏省");
        address.setLocality("南京市");
        address.setSubLocality("秦淮区");
        address.setThoroughfare("中山南路");
        address.setAddressLine(0, "江苏省南京市秦淮区中山南路1号");
        DeviceGeocoder.know(address);
        PackageInfo services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        // When the manifest declares no services the array is null, and an empty array stands in
        // so that the loop does nothing.
        for (ServiceInfo service : services.services == null ? new ServiceInfo[0] : services.services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
            Intent bind = new Intent().setClassName(app, service.name);
            // Each service is actually created, and the binder from its onBind is registered for
            // this intent, so a bindService naming the same class connects to it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.buildService(type, bind).create().get().onBind(bind));
        }
    }

    /**
     * Walks the view tree depth first and prints the text of each TextView that has some, tagged
     * with the view's simple class name. A view that is not shown, or has no part inside the
     * window, returns at once, so nothing beneath it is printed either.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
