/*
 * Drives the points screens of the Dashboard under Robolectric and checks both what they show and
 * the balances and histories the server keeps. Each test opens a Dashboard as the consumer or the
 * sales user and moves between screens by menu title. Replies arrive asynchronously, so the tests
 * wait with await before asserting. The transfer path runs through findReceiver and then send: the
 * sales user searches a receiver, SendPointsFragment appears, then an amount is typed and the
 * transfer button tapped. The points helper reads a balance straight from the server's user
 * record, so the assertions check stored state and not only the screen.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.PointDetailsFragment;
import com.fentatia.welcome.fragment.PointHistoryFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.fragment.SearchDealerFragment;
import com.fentatia.welcome.fragment.SendPointsFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import android.Manifest;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;

public class PointsTest extends AppTest {

    /**
     * Reads u_total_point of the scheme at the given index in the user's schemes array. A missing
     * index or field makes it throw rather than return zero.
     */
    private static int points(JsonObject user, int scheme) {
        return user.getAsJsonArray("schemes").get(scheme).getAsJsonObject().get("u_total_point").getAsInt();
    }

    @Test
    public void theHistoryListsTheRecordsRefreshesAndOpensOne() throws Exception {
        DashboardActivity dashboard = openDashboard(CONSUMER);
        menu(dashboard, "Point History");
        PointHistoryFragment history = (PointHistoryFragment) shown(dashboard);
        ListView list = dashboard.findViewById(R.id.productList);
        // The adapter is only set once the history reply is in, so waiting for it keeps getCount
        // from running on null. The consumer starts with no records, so the list has zero rows and
        // the empty view is visible.
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.emptyElement).getVisibility());

        // The same user checks a code on another phone.
        String token = dashboard.getSharedPreferences("Mobile_Verification_Settings", 0).getString("1token_key", "");
        // The verification goes straight to the server with the token the dashboard stored.
        // Nothing on screen learns of it, so the list still shows zero rows until it is refreshed.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/public/admin/data/api/srandcode?code=WLC1002&auth_medium=MNL"
                + "&mobile_no=" + CONSUMER + "&token_key=" + token).build()).execute().close();
        // onRefresh fetches the history again, and the test then waits for exactly one row.
        history.onRefresh();
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The verified code WLC1002 appears as an Earned record worth 10 points.
        assertEquals("WLC1002", ((TextView) row.findViewById(R.id.couponType)).getText().toString());
        assertEquals("Earned", ((TextView) row.findViewById(R.id.pointStatus)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.points)).getText().toString());

        // Tapping the row opens PointDetailsFragment, whose list holds the code at position 1 and
        // the status at position 4.
        row.performClick();
        await(() -> shown(dashboard) instanceof PointDetailsFragment);
        ListView details = dashboard.findViewById(R.id.pointDetailsList);
        assertEquals("WLC1002", details.getAdapter().getItem(1));
        assertEquals("Earned", details.getAdapter().getItem(4));

        // The system may recreate the screen, with the record it shows.
        dashboardController.recreate();
        // After recreate the new activity must be read through dashboardController.get(), not the
        // old dashboard reference. The recreated screen is expected to be
        // ProductVerificationFragment.
        assertTrue(shown(dashboardController.get()) instanceof ProductVerificationFragment);
    }

    /**
     * Opens the sales user's Send Points screen, which must start on SearchDealerFragment, then
     * types the number and taps search. It does not wait for the outcome, so callers assert either
     * an alert or the move to SendPointsFragment.
     */
    private DashboardActivity findReceiver(String mobile) throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Send Points");
        assertTrue(shown(dashboard) instanceof SearchDealerFragment);
        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText(mobile);
        dashboard.findViewById(R.id.searchDealer).performClick();
        return dashboard;
    }

    /**
     * Waits for SendPointsFragment so that the transferPoint field exists, then taps
     * transferPoints and returns without waiting for the server's answer.
     */
    private static void send(DashboardActivity dashboard, String points) {
        await(() -> shown(dashboard) instanceof SendPointsFragment);
        ((EditText) dashboard.findViewById(R.id.transferPoint)).setText(points);
        dashboard.findViewById(R.id.transferPoints).performClick();
    }

    @Test
    public void pointsMoveToTheReceiverAndShowInBothHistories() throws Exception {
        // 9876543210 is the consumer, whose name and address fill the send screen. The sales user
        // holds 500 in scheme 0 and the consumer 120, so sending 50 leaves 450 and gives 170.
        DashboardActivity dashboard = findReceiver("9876543210");
        await(() -> shown(dashboard) instanceof SendPointsFragment);
        assertEquals("9876543210", shown(dashboard).getArguments().getString("receiver_mobile_no"));
        assertEquals("Ravi Kumar", ((TextView) dashboard.findViewById(R.id.dealerName)).getText().toString());
        assertEquals("Rajasthan, India", ((TextView) dashboard.findViewById(R.id.address)).getText().toString());
        send(dashboard, "50");
        await(() -> latestDialog() instanceof SweetAlertDialog && latestDialog().isShowing());
        assertTrue(((SweetAlertDialog) latestDialog()).getTitleText().startsWith("50 Points transferred"));
        assertEquals(450, points(server.user(SALES), 0));
        assertEquals(170, points(server.user(CONSUMER), 0));
        // Each side stores the transfer as its first history entry: PS for the sender and PR for
        // the receiver.
        assertEquals("PS", server.user(SALES).getAsJsonArray("history").get(0).getAsJsonObject().get("point_status").getAsString());
        assertEquals("PR", server.user(CONSUMER).getAsJsonArray("history").get(0).getAsJsonObject().get("point_status").getAsString());

        // Ok goes home and reloads the user: the scheme shown is the server's.
        ((SweetAlertDialog) latestDialog()).findViewById(R.id.confirm_button).performClick();
        // selectedScheme in ConfigData is the copy the app shows. It reaching 450 proves the
        // reload replaced the 500 held before the transfer.
        await(() -> "450".equals(ConfigData.sharedConfigData().selectedScheme.getU_total_point()));
    }

    @Test
    public void theReceiverMustBeAnotherWellFormedNumberAndTheBalanceMustCoverThePoints() throws Exception {
        // 12345 is too short to be a mobile number. Each refusal's alert is dismissed before the
        // next step so that awaitAlert finds a new one.
        DashboardActivity dashboard = findReceiver("12345");
        assertTrue(awaitAlert().startsWith("Please enter valid mobile number."));
        latestDialog().dismiss();

        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText("9812345678");
        // 9812345678 is the signed-in sales user's own number, and sending to it is refused.
        dashboard.findViewById(R.id.searchDealer).performClick();
        assertTrue(awaitAlert().startsWith("You can not send point(s) to yourself."));
        latestDialog().dismiss();

        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText("9876543210");
        dashboard.findViewById(R.id.searchDealer).performClick();
        // 600 is more than the 500 in scheme 0, so the transfer is refused and the server balance
        // stays at 500.
        send(dashboard, "600");
        assertTrue(awaitAlert().startsWith("Insufficient points: you have 500 points in this scheme"));
        assertEquals(500, points(server.user(SALES), 0));
        latestDialog().dismiss();

        // Without phone access the phone asks for it, and nothing is sent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE denied, the send requests that permission instead of transferring.
        // The last permission request and the unchanged 500 confirm this.
        send(dashboard, "10");
        assertTrue(java.util.Arrays.asList(shadowOf(dashboard).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals(500, points(server.user(SALES), 0));
    }

    @Test
    public void aChosenSchemeIsTheOneThePointsScreensUse() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Send Points");
        // Scheme 0 is current when the screen opens, with a balance of 500.
        assertEquals("500", ((TextView) dashboard.findViewById(R.id.balance)).getText().toString());
        menu(dashboard, "Choose Scheme");
        AlertDialog schemes = (AlertDialog) latestDialog();
        // Clicking item 1 in the Choose Scheme dialog picks the second scheme: scheme id 2, Dealer
        // Bonus, holding 80 points. The balance view updates asynchronously, so it is awaited.
        schemes.getListView().performItemClick(null, 1, 1);
        await(() -> "80".equals(((TextView) dashboard.findViewById(R.id.balance)).getText().toString()));
        assertEquals("Dealer Bonus", ((TextView) dashboard.findViewById(R.id.currentScheme)).getText().toString());
        assertEquals("2", ConfigData.sharedConfigData().selectedScheme.getScheme_id());

        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText("9876543210");
        dashboard.findViewById(R.id.searchDealer).performClick();
        // The send button sends as the floating one does.
        await(() -> shown(dashboard) instanceof SendPointsFragment);
        ((EditText) dashboard.findViewById(R.id.transferPoint)).setText("30");
        dashboard.findViewById(R.id.send).performClick();
        await(() -> latestDialog() instanceof SweetAlertDialog && latestDialog().isShowing());
        // 30 taken from the 80 in scheme index 1 leaves 50, and scheme index 0 keeps its 500, so a
        // transfer draws only on the chosen scheme.
        assertEquals(50, points(server.user(SALES), 1));
        assertEquals(500, points(server.user(SALES), 0));
    }

    @Test
    public void screensLeftBeforeTheirRepliesComeStayQuiet() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Send Points");
        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText("9876543210");
        // The first action starts the request and the second goes Home before its reply is
        // handled. The same is then done to the send itself.
        leaveBeforeTheReply(() -> dashboard.findViewById(R.id.searchDealer).performClick(), () -> menu(dashboard, "Home"));

        menu(dashboard, "Send Points");
        ((EditText) dashboard.findViewById(R.id.dealerNumber)).setText("9876543210");
        dashboard.findViewById(R.id.searchDealer).performClick();
        await(() -> shown(dashboard) instanceof SendPointsFragment);
        leaveBeforeTheReply(() -> send(dashboard, "50"), () -> menu(dashboard, "Home"));
        // The abandoned send still reaches the server: 500 minus 50 leaves 450.
        assertEquals(450, points(server.user(SALES), 0));
    }
}
