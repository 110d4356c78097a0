/*
 * Covers the sales user's working day: the Sales Home targets, scanning party QR codes, starting
 * and ending the day with position tracking, and which menu items other roles lack. scan takes the
 * BarCodeScannerActivity request the dashboard made and feeds it a camera frame built by
 * DashboardTest. It then hands the scanner's result back, so the tests can assert what the server
 * stored. titles joins the option menu's titles, each followed by a bar, so that contains checks
 * match whole titles.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentatia.welcome.activity.BarCodeScannerActivity;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.OrderHistoryFragment;
import com.fentatia.welcome.fragment.SalesHomeFragment;
import com.fentatia.welcome.fragment.ShopDetailsFragment;
import com.fentatia.welcome.fragment.UserProfileFragment;
import com.fentatia.welcome.services.BackgroundService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class SalesDayTest extends AppTest {

    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void theSalesHomeShowsTheTargetsAndOpensTheProfileAndOrders() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Sales Home");
        assertTrue(shown(dashboard) instanceof SalesHomeFragment);
        assertEquals("Sunil Sharma", text(dashboard, R.id.userName));
        assertEquals(SALES, text(dashboard, R.id.mobileNumber));
        // Each target reads achieved over target, for the month, the week and the day.
        assertEquals("250/400", text(dashboard, R.id.mTarget));
        assertEquals("45/100", text(dashboard, R.id.wTarget));
        assertEquals("8/20", text(dashboard, R.id.dTarget));
        assertEquals(2, ((ViewPager) dashboard.findViewById(R.id.pager)).getAdapter().getCount());

        // A touch on a target reloads the user, and the screen shows the server's new figures.
        server.user(SALES).getAsJsonObject("user").addProperty("montlyachivetarget", "317");
        // A single ACTION_DOWN at 5,5 is dispatched to the monthly circle, with no matching up
        // event.
        dashboard.findViewById(R.id.circleViewM).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        await(() -> text(dashboard, R.id.mTarget).equals("317/400"));

        // card_view4 opens order history, Back returns to Sales Home, and the profile image opens
        // the profile.
        dashboard.findViewById(R.id.card_view4).performClick();
        await(() -> shown(dashboard) instanceof OrderHistoryFragment);
        dashboard.onBackPressed();
        await(() -> shown(dashboard) instanceof SalesHomeFragment);
        dashboard.findViewById(R.id.profile_image).performClick();
        await(() -> shown(dashboard) instanceof UserProfileFragment);
    }

    /** Scans the QR code showing that text, as the camera would, and hands the result back. */
    private static void scan(DashboardActivity dashboard, String code) throws Exception {
        shadowOf(dashboard.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The request is peeked rather than taken, so that getNextStartedActivityForResult below
        // can still consume it when returning the result.
        Intent request = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        assertEquals(BarCodeScannerActivity.class.getName(), request.getComponent().getClassName());
        BarCodeScannerActivity scanner = Robolectric.buildActivity(BarCodeScannerActivity.class, request).setup().get();
        // A 240-pixel camera and a frame of the same size showing the code go to onPreviewFrame,
        // which produces the scanner's result code and intent.
        Camera camera = DashboardTest.cameraOfSize(240);
        scanner.onPreviewFrame(DashboardTest.frameShowing(code, 240), camera);
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aPartyCodeScannedOnTheShopIsAssignedAndNamesItsDealer() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Nearby Dealers");
        ListView dealers = dashboard.findViewById(R.id.productList);
        await(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() > 0);
        // Opening the first nearby dealer gives the shop screen, where card_view6 starts a scan.
        dealers.getAdapter().getView(0, null, dealers).performClick();
        await(() -> shown(dashboard) instanceof ShopDetailsFragment);

        dashboard.findViewById(R.id.card_view6).performClick();
        scan(dashboard, "502");
        // Scanning 502 names the shop Gupta Hardware and stores one party scan carrying that code
        // and sales person id 1002.
        await(() -> text(dashboard, R.id.shopDetails).equals("Gupta Hardware"));
        assertEquals("Gupta Hardware is assigned to you", awaitAlert());
        JsonArray scans = server.user(SALES).getAsJsonArray("party_scans");
        assertEquals("502", scans.get(0).getAsJsonObject().get("qr_code").getAsString());
        assertEquals("1002", scans.get(0).getAsJsonObject().get("sale_person_id").getAsString());
    }

    @Test
    public void aPartyCodeScannedFromTheSalesHomeIsOnlyAssignedAndACancelledScanChangesNothing() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Sales Home");
        dashboard.findViewById(R.id.card_view6).performClick();
        // A cancelled result with no data must store no party_scans. Idling the main looper first
        // lets any queued work run before the check.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(server.user(SALES).has("party_scans"));

        dashboard.findViewById(R.id.card_view6).performClick();
        // The scan goes out with where the phone is when it is made.
        setPosition(26.9128, 75.7871);
        scan(dashboard, "601");
        // From Sales Home the scan only assigns the party and stays on SalesHomeFragment. The
        // stored latitude is the one set just before scanning.
        assertEquals("Rajasthan Distributors is assigned to you", awaitAlert());
        assertTrue(shown(dashboard) instanceof SalesHomeFragment);
        assertEquals(1, server.user(SALES).getAsJsonArray("party_scans").size());
        assertEquals("26.9128", server.user(SALES).getAsJsonArray("party_scans").get(0).getAsJsonObject().get("latitude").getAsString());
    }

    private static String titles(DashboardActivity dashboard) {
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a bar, so Start Day| cannot match a longer title that begins
        // with Start Day.
        for (int i = 0; i < menu.size(); i++) titles.append(menu.getItem(i).getTitle()).append('|');
        return titles.toString();
    }

    @Test
    public void theDayStartsTracksThePositionAndEnds() throws Exception {
        // The system creates the tracking service when the Dashboard binds it.
        Application app = RuntimeEnvironment.getApplication();
        // The service is built by hand and its binder registered for BackgroundService, so the
        // dashboard's bind gets this instance.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class), service.onBind(null));
        setPosition(VisitTest.JAIPUR[0], VisitTest.JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(SALES);
        // Before the day starts, Start Day is offered. Afterwards End Day replaces it and the
        // server holds one day.
        assertTrue(titles(dashboard).contains("Start Day|"));

        menu(dashboard, "Start Day");
        assertEquals("Your day has started", awaitAlert());
        assertTrue(titles(dashboard).contains("End Day|") && !titles(dashboard).contains("Start Day|"));
        assertEquals(1, server.user(SALES).getAsJsonArray("days").size());

        setPosition(26.9200, 75.8000);
        await(() -> server.user(SALES).has("track"));
        // A position change after the start reaches the server as the first track point, stored as
        // 26.92.
        assertEquals("26.92", server.user(SALES).getAsJsonArray("track").get(0).getAsJsonObject().get("latitude").getAsString());

        latestDialog().dismiss();
        menu(dashboard, "End Day");
        assertEquals("Your day has ended", awaitAlert());
        assertTrue(server.user(SALES).getAsJsonArray("days").get(0).getAsJsonObject().has("ended_on"));
        // After the day ends, a further position change, two looper idles and a short sleep give
        // tracking time to send. The track still holds one point.
        setPosition(26.9300, 75.8100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, server.user(SALES).getAsJsonArray("track").size());
    }

    @Test
    public void onlyTheSalesRoleHasADay() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        // The consumer's menu has neither Start Day nor Sales Home.
        assertFalse(titles(dashboard).contains("Start Day|"));
        assertFalse(titles(dashboard).contains("Sales Home|"));
    }
}
