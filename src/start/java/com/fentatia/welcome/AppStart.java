/*
 * Drives the app once, end to end, inside Robolectric against a local StubServer. start() starts
 * the server and points the app at it through the backend.url property. It then walks the splash,
 * OTP request, OTP check, dashboard and a product-code dialog. Each step waits with waitFor for
 * state the app sets asynchronously, such as ConfigData fields, views, started activities or
 * dialogs, and screenshot then saves the screen to a numbered PNG. launch turns each recorded
 * start intent into a running activity, because Robolectric records startActivity calls without
 * following them.
 */
package com.fentatia.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentatia.welcome.model.ConfigData;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import backend.StubServer;

/**
 * The app's start (see README): runs the server stand-in on this machine, launches the app from
 * its manifest's launcher in Robolectric, signs in a consumer with the OTP the stand-in prints,
 * checks a product code and saves a screenshot of each screen under target/screens/. Not part of
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    /**
     * The start.mobile system property can override this number; the OTP is looked up under it
     * with 91 in front.
     */
    private static final String MOBILE = System.getProperty("start.mobile", "9876543210");
    /**
     * Numbers the screenshot files so they sort in the order taken: 01-splash, 02-request-otp and
     * so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port unless start.port is set, so baseUrl() is read
        // only after start().
        StubServer server = new StubServer(Integer.getInteger("start.port", 0)).start();
        System.setProperty("backend.url", server.baseUrl());
        System.out.println("Server stand-in at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The person allows what the app asks for on first start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launcher);
        // Waits until the home-banner answer has filled ConfigData, so the splash shot shows the
        // screen loaded.
        waitFor(() -> ConfigData.sharedConfigData().home2BannerInfos != null);
        screenshot(splash, "splash");
        // Moves the main looper's clock on 5 s so that delayed splash work, such as starting the
        // next screen, comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Activity brand = launch(shadowOf(splash).getNextStartedActivity());
        screenshot(brand, "request-otp");
        ((EditText) brand.findViewById(R.id.mobileNumber)).setText(MOBILE);
        brand.findViewById(R.id.genearte_otp_btn_fab).performClick();
        waitFor(() -> brand.findViewById(R.id.otpNumber) != null);
        screenshot(brand, "validate-otp");
        ((EditText) brand.findViewById(R.id.otpNumber)).setText(server.otpFor("91" + MOBILE));
        brand.findViewById(R.id.otp_verification_button_fab).performClick();
        // peek leaves the intent in place, so the get on the next line can still take it.
        waitFor(() -> shadowOf(brand).peekNextStartedActivity() != null);

        Activity dashboard = launch(shadowOf(brand).getNextStartedActivity());
        waitFor(() -> ConfigData.sharedConfigData().user != null && ConfigData.sharedConfigData().adBannerUrls.size() > 0);
        screenshot(dashboard, "dashboard");
        ((EditText) dashboard.findViewById(R.id.productCode)).setText("WLC1001");
        dashboard.findViewById(R.id.fab2).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        screenshot(ShadowDialog.getLatestDialog(), "product-check");
        // This is reached only when no earlier step threw.
        server.stop();
    }

    /**
     * Builds the activity class named by the intent's component and runs it through create, start
     * and resume with that intent. A null intent or component throws NullPointerException.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Polls for up to 15 s of wall time, moving the looper clock on 20 ms per round and sleeping
     * 20 ms so network threads can answer. On timeout it returns without failing, and the final
     * idle runs whatever came due.
     */
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pause and idle let late callbacks, such as image loads, land before the window's decor
     * view is drawn.
     */
    private void screenshot(Object screen, String name) throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : ((Activity) screen).getWindow().getDecorView();
        // createBitmap rejects a zero size, so a view not yet laid out still gives a 1×1 image.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // shot is incremented before it is formatted, so the third call writes 03-<name>.png.
        File out = new File("target/screens/" + String.format("%02d", ++shot) + "-" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }
}
