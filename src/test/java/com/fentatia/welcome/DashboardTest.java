/*
 * Tests the dashboard against StubServer: QR scanning from a built camera frame, ad banners and
 * the like link, leave requests through list and date dialogs, the user data loaded into
 * ConfigData, menus driven by access flags, and banner swipe timers stopping with their screens.
 * Each test opens the dashboard for one of the fixed users through openDashboard, then clicks
 * views or calls activity methods directly. It checks both the screen and the server's stored
 * state through server.store() or server.user(). The helpers build NV21 frames and a sized camera,
 * pick dates, join menu titles and count timer threads.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fentatia.welcome.activity.BarCodeScannerActivity;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.CustomDialogClass;
import com.fentatia.welcome.model.AppAccessItems;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.ProfileEditableFields;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;

public class DashboardTest extends AppTest {

    /** A camera preview frame (NV21) that shows the QR code of the text. */
    static byte[] frameShowing(String text, int size) throws Exception {
        // The code is encoded at size×size pixels; get(x, y) is true for a dark module.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full luma plane followed by interleaved chroma at quarter resolution, so it
        // needs size*size*3/2 bytes; for 240 that is 57600 + 28800 = 86400.
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) nv21[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        // 128 is neutral chroma, so the frame is a plain grey-scale picture.
        for (int i = size * size; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }

    /** The rear camera, previewing square frames of that size. */
    static Camera cameraOfSize(int size) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set so that the frame passed alongside this camera matches its
        // bytes.
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        return camera;
    }

    /** Taps Scan on the Dashboard and returns the scanner it starts, with the request's intent. */
    private Activity startScanner(DashboardActivity dashboard) {
        // The phone has a rear camera.
        shadowOf(dashboard.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        dashboard.findViewById(R.id.fab).performClick();
        // peek leaves the request recorded, so the test can later take its intent to deliver the
        // result.
        Intent scan = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        assertEquals(BarCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(BarCodeScannerActivity.class, scan).setup().get();
    }

    @Test
    public void aScannedQrCodeIsCheckedAsATypedOneIs() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        BarCodeScannerActivity scanner = (BarCodeScannerActivity) startScanner(dashboard);
        Camera camera = cameraOfSize(240);
        // Feeds one frame straight to the scanner, as the camera callback would.
        scanner.onPreviewFrame(frameShowing("WLC1003", 240), camera);

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not route results between activities, so the scanner's result intent is
        // handed to the dashboard here.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        await(() -> latestDialog() instanceof CustomDialogClass && latestDialog().isShowing());
        assertEquals("Genuine product\nWelcome wall putty 20 kg, 5 points earned",
                ((TextView) latestDialog().findViewById(R.id.confirmationMessage)).getText().toString());
        // The stored code records QRC as the way it was checked.
        assertEquals("QRC", server.store().getAsJsonObject("codes").getAsJsonObject("WLC1003").get("auth_medium").getAsString());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanningAndACancelledScanChangesNothing() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        BarCodeScannerActivity scanner = (BarCodeScannerActivity) startScanner(dashboard);
        Camera camera = cameraOfSize(64);
        // An all-zero frame is uniformly black and holds no code, so the scanner must stay open.
        scanner.onPreviewFrame(new byte[64 * 64 * 3 / 2], camera);
        assertFalse(scanner.isFinishing());

        // A cancelled scan comes back with no data and must open no confirmation dialog.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(latestDialog() instanceof CustomDialogClass);
        // Any used_by on these four codes would show that a check reached the server.
        for (String code : new String[]{"WLC1001", "WLC1002", "WLC1003", "WLC2001"}) {
            assertFalse(server.store().getAsJsonObject("codes").getAsJsonObject(code).has("used_by"));
        }
    }

    @Test
    public void theAdBannersShowAndLikeOpensTheLoginUrl() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        await(() -> ConfigData.sharedConfigData().adBannerUrls.size() == 2);
        ViewPager pager = dashboard.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.bannerParent).getVisibility());

        dashboard.findViewById(R.id.likeBanner).performClick();
        Intent opened = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The like button opens a view intent for the fblogin page that carries this user's mobile
        // number and id 1001.
        assertTrue(opened.getDataString().contains("/fblogin?") && opened.getDataString().contains("mobile_no=" + CONSUMER)
                && opened.getDataString().contains("userId=1001"));

        // An empty URL must start no activity at all.
        dashboard.openUrl("");
        assertNull(nextStarted(dashboard));
    }

    @Test
    public void anInternalUserAppliesForLeave() throws Exception {
        DashboardActivity dashboard = openDashboard(INTERNAL);
        // The home screen, made before the user arrived, takes the user in when it comes.
        await(() -> dashboard.findViewById(R.id.applyLeave).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) dashboard.findViewById(R.id.merqueeTextView)).getText().toString().contains("Scan every bag"));
        dashboard.findViewById(R.id.applyLeave).performClick();

        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        AlertDialog types = (AlertDialog) latestDialog();
        // Position 1 is Sick leave, and picking it stores leave_type_id "2" on the server.
        assertEquals("Sick leave", types.getListView().getAdapter().getItem(1));
        types.getListView().performItemClick(null, 1, 1);
        // DatePicker months count from 0, so (2027, 0, 4) is 2027-01-04; the first pick is the
        // start and the second the end.
        pick(2027, 0, 4);
        pick(2027, 0, 6);
        assertEquals("Leave applied from 2027-01-04 to 2027-01-06", awaitAlert());
        JsonObject leave = server.user(INTERNAL).getAsJsonArray("leaves").get(0).getAsJsonObject();
        assertEquals("2", leave.get("leave_type_id").getAsString());
        assertEquals("Sick leave", leave.get("leave_type").getAsString());
    }

    @Test
    public void leaveEndingBeforeItStartsShowsTheServersRefusal() throws Exception {
        DashboardActivity dashboard = openDashboard(INTERNAL);
        // Calls the method behind the Apply Leave button directly instead of clicking it.
        dashboard.selectLeaveDuration();
        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        // The end of 4 January is picked after a start of 6 January, so the server refuses and
        // stores no leaves.
        pick(2027, 0, 6);
        pick(2027, 0, 4);
        assertTrue(awaitAlert().startsWith("The leave cannot end before it starts"));
        assertFalse(server.user(INTERNAL).has("leaves"));
    }

    /**
     * Waits for the date dialog, sets the date, presses OK and idles so the callback's next dialog
     * or request runs.
     */
    private static void pick(int year, int month, int day) {
        await(() -> latestDialog() instanceof DatePickerDialog && latestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) latestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theUsersDataFillsEverythingTheScreensRead() throws Exception {
        openDashboard(SALES);
        ConfigData config = ConfigData.sharedConfigData();
        // Every public field of both flag objects must be exactly "0" or "1"; a null fails too.
        for (Object flags : new Object[]{config.appAccessItems, config.profileEditableFields}) {
            for (Field field : flags.getClass().getFields()) {
                assertTrue(field.getName(), "0".equals(field.get(flags)) || "1".equals(field.get(flags)));
            }
        }
        assertEquals("1", ((AppAccessItems) config.appAccessItems).loadOrder);
        assertEquals("1", ((ProfileEditableFields) config.profileEditableFields).name);
        assertEquals(2, config.schemes.size());
        assertEquals("1", config.selectedScheme.getScheme_id());
        assertEquals("Scan every bag and earn points", config.marqueeInfos.get(0).getMarquee_text());
        assertEquals(server.baseUrl() + "/public/assets/magazine.pdf", config.magazineUrl);
        assertTrue(config.facebookUrl.startsWith(server.baseUrl()) && config.youtubeUrl.startsWith(server.baseUrl()));
        assertEquals("400", config.user.getmSalesTarget());
    }

    /**
     * The bar after each title lets a contains check match a title right up to its end.
     */
    private static String titles(RoboMenu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) titles.append(menu.getItem(i).getTitle()).append('|');
        return titles.toString();
    }

    @Test
    public void menuEntriesFollowTheUsersAccessFlags() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertTrue(titles(menu).contains("Like us on Facebook|"));
        dashboard.onOptionsItemSelected(menu.findMenuItem("Like us on Facebook"));
        assertEquals(ConfigData.sharedConfigData().facebookUrl, nextStarted(dashboard).getDataString());

        // Only the local flag changes, so rebuilding the menu tests the menu logic without any new
        // server answer.
        ConfigData.sharedConfigData().appAccessItems.likeUSOnFacebook = "0";
        menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        assertFalse(titles(menu).contains("Like us on Facebook|"));
        assertTrue(titles(menu).contains("YouTube channel|"));
    }

    /**
     * Counts the live threads whose names start with Timer-, the default naming of
     * java.util.Timer; it counts every such thread, not only banner timers.
     */
    private static long bannerTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void theBannerSwipeTimersEndWithTheirScreens() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        // This baseline is taken after the dashboard's own screen is up.
        long before = bannerTimers();
        // Switching between the two home screens four times must not leave a timer running for any
        // screen that has gone.
        for (String screen : new String[]{"Sales Home", "Home", "Sales Home", "Home"}) menu(dashboard, screen);
        await(() -> bannerTimers() <= before);

        // Banners that come in after their screen is gone start nothing there.
        ConfigData.sharedConfigData().adBannerUrls.clear();
        // Sales Home is opened while the server holds its replies, and Home replaces it before
        // they arrive; the next call does the reverse.
        leaveBeforeTheReply(() -> menu(dashboard, "Sales Home"), () -> menu(dashboard, "Home"));
        ConfigData.sharedConfigData().adBannerUrls.clear();
        leaveBeforeTheReply(() -> menu(dashboard, "Home"), () -> menu(dashboard, "Sales Home"));
        // Late banner replies must leave the timer count at or below the baseline.
        await(() -> bannerTimers() <= before);
    }
}
