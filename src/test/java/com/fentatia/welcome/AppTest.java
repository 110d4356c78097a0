package com.fentatia.welcome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.model.ConfigData;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import backend.StubServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs each test against a fresh server stand-in, with the app pointed at it by backend.url and
 * the shared state of the previous test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String CONSUMER = "919876543210";
    public static final String SALES = "919812345678";
    public static final String INTERNAL = "919822222222";
    public static final String APPROVER = "919833333333";
    public static final String DRIVER = "919844444444";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        System.setProperty("backend.url", server.baseUrl());
        Field config = ConfigData.class.getDeclaredField("configData");
        config.setAccessible(true);
        config.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("backend.url");
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s. The app's clock moves on
     * as the real one does, so delayed work (Picasso's batches, say) comes due as on a phone.
     */
    public static void await(Supplier<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.get()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A token for the mobile, from the server's OTP calls as a phone would get it. */
    protected String token(String mobile) throws Exception {
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(server.baseUrl() + "/public/admin/data/api/otpgen?mobile_no=" + mobile).build()).execute().close();
        try (okhttp3.Response response = http.newCall(new Request.Builder()
                .url(server.baseUrl() + "/public/admin/data/api/otpchk?mobile_no=" + mobile + "&otp=" + server.otpFor(mobile)).build()).execute()) {
            return new org.json.JSONObject(response.body().string()).getString("token_key");
        }
    }

    /** Signs the mobile in through the server's OTP calls and stores its token as the app does. */
    protected void signIn(String mobile) throws Exception {
        String token = token(mobile);
        RuntimeEnvironment.getApplication().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE).edit()
                .putString("1token_key", token).putString("mobile_no", mobile).commit();
    }

    /** Calls the server as another phone of that user would, with a token of its own. */
    protected String call(String mobile, String path, String... fields) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String token = token(mobile);
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("mobile_no", mobile).add("token_key", token);
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    /** Drives the Dashboard last opened, as the system does (to recreate it, say). */
    protected org.robolectric.android.controller.ActivityController<DashboardActivity> dashboardController;

    /** Signs the mobile in and opens the Dashboard as the app's start does with a stored token. */
    protected DashboardActivity openDashboard(String mobile) throws Exception {
        signIn(mobile);
        ProductCategorySelectorActivity start = Robolectric.buildActivity(ProductCategorySelectorActivity.class).setup().get();
        dashboardController = Robolectric.buildActivity(DashboardActivity.class, nextStarted(start)).setup();
        DashboardActivity dashboard = dashboardController.get();
        // The home screen's requests are answered before a test moves on from it.
        await(() -> ConfigData.sharedConfigData().user != null && ConfigData.sharedConfigData().adBannerUrls.size() > 0
                && ConfigData.sharedConfigData().statesList.size() > 0);
        return dashboard;
    }

    /** Picks the Dashboard's menu entry with that title. */
    protected static void menu(DashboardActivity dashboard, String title) {
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertTrue("no menu entry " + title, menu.findMenuItem(title) != null);
        dashboard.onOptionsItemSelected(menu.findMenuItem(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's position, as its GPS reports it. */
    protected static void setPosition(double latitude, double longitude) {
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Takes the step while the server holds its replies, and leaves the screen before they come:
     * the replies then reach a screen that is gone.
     */
    protected void leaveBeforeTheReply(Runnable step, Runnable leave) {
        synchronized (server) {
            step.run();
            leave.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The activity the given one started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a SweetAlert dialog and returns its text. */
    protected static String awaitAlert() {
        await(() -> latestDialog() instanceof SweetAlertDialog && latestDialog().isShowing());
        return ((SweetAlertDialog) latestDialog()).getContentText();
    }
}
