/*
 * Tests the visit a sales user records for a site that has no dealer QR code. openVisit sets the
 * position, opens the Visit Without QR entry, checks that ConfigData marks the no-QR workflow as
 * active, and waits for the two site types. The full test walks the screen in order: site type,
 * firm, a dealer picked through a search dialog, the complaint switch and its OTP, a follow-up
 * date, then the shared order pages filled by VisitTest.fillPages and the submit. It then reads
 * the saved order back from the server store. The other tests check what survives a site change
 * and which inputs are refused.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.CurrentStockFragment;
import com.fentatia.welcome.fragment.NonQRFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.gson.JsonObject;

import org.junit.Test;

public class NoQrVisitTest extends AppTest {

    private DashboardActivity openVisit() throws Exception {
        setPosition(VisitTest.JAIPUR[0], VisitTest.JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Visit Without QR");
        assertTrue(shown(dashboard) instanceof NonQRFragment);
        assertTrue(ConfigData.sharedConfigData().noQRWorkflowActive);
        Spinner sites = dashboard.findViewById(R.id.titleSpinner);
        await(() -> sites.getAdapter() != null && sites.getAdapter().getCount() == 2);
        return dashboard;
    }

    /**
     * The two text overloads set or read an EditText by id. The email field holds the contact's
     * mobile number, as the checks below show.
     */
    private static void text(DashboardActivity dashboard, int id, String value) {
        ((EditText) dashboard.findViewById(id)).setText(value);
    }

    private static String text(DashboardActivity dashboard, int id) {
        return ((EditText) dashboard.findViewById(id)).getText().toString();
    }

    /** Turns the complaint switch on, which sends the contact person an OTP. */
    private void resolveComplaint(DashboardActivity dashboard) {
        ((Switch) dashboard.findViewById(R.id.complainSwitch)).setChecked(true);
        // The server keys the OTP by the number with 91 put before the ten digits typed. For
        // example, 9811111112 becomes 919811111112.
        await(() -> server.contactOtpFor("91" + text(dashboard, R.id.email)) != null);
    }

    @Test
    public void aVisitWithoutTheDealersQrCodeIsSavedAndSubmitted() throws Exception {
        DashboardActivity dashboard = openVisit();
        ((Spinner) dashboard.findViewById(R.id.titleSpinner)).setSelection(1);
        // The wait on selectedSite confirms the spinner choice at index 1 reached ConfigData as
        // site id 2.
        await(() -> "2".equals(ConfigData.sharedConfigData().selectedSite.getSiteId()));
        text(dashboard, R.id.firmName, "New Site Builders");

        // The show button opens the dealer search dialog. Picking a dealer fills the contact
        // person and mobile fields from that dealer.
        dashboard.findViewById(R.id.show).performClick();
        await(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        pickDealer("Gupta");
        assertEquals("Gupta Hardware", text(dashboard, R.id.contactPerson));
        assertEquals("9811111112", text(dashboard, R.id.email));

        resolveComplaint(dashboard);
        // The real OTP is read back from the server for the dealer's number and typed in, so
        // verification succeeds and otpVerified becomes true.
        text(dashboard, R.id.otp, server.contactOtpFor("919811111112"));
        dashboard.findViewById(R.id.verifyOtp).performClick();
        await(() -> ConfigData.sharedConfigData().otpVerified);

        // The date is set on the picker and confirmed with its positive button. The field shows it
        // as dd MMM, yyyy, while the order stores it as yyyy-MM-dd.
        dashboard.findViewById(R.id.followUpDate).performClick();
        await(() -> latestDialog() instanceof DatePickerDialog && latestDialog().isShowing());
        ((DatePickerDialog) latestDialog()).updateDate(2027, 0, 5);
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "05 Jan, 2027".equals(text(dashboard, R.id.followUpDate)));

        // Saving leads on to the shared order pages. Submit is clicked only once the distributor
        // spinner holds its two entries.
        dashboard.findViewById(R.id.saveDetails).performClick();
        VisitTest.fillPages(dashboard);
        Spinner distributors = dashboard.findViewById(R.id.searchablespinner);
        await(() -> distributors.getAdapter() != null && distributors.getAdapter().getCount() == 2);
        dashboard.findViewById(R.id.submit).performClick();
        assertEquals("Order Id is: \n1001\n", awaitAlert());

        // The first stored order must carry proximate_status Out, the chosen site, the contact
        // details, the resolved complaint as 1, and the quantity entered on the order pages.
        JsonObject order = server.store().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("Out", order.get("proximate_status").getAsString());
        assertEquals("2", order.get("site_type_id").getAsString());
        assertEquals("New Site Builders", order.get("firm_name").getAsString());
        assertEquals("Gupta Hardware", order.get("contact_person").getAsString());
        assertEquals("9811111112", order.get("contact_person_mobile").getAsString());
        assertEquals("2027-01-05", order.get("likely_followup_date").getAsString());
        assertEquals("1", order.get("problem_resolved").getAsString());
        assertEquals("12", order.get("sakarni_putty_20kg_order_qty").getAsString());

        // The menu starts a new visit with nothing of this one.
        menu(dashboard, "Visit Without QR");
        // A new visit must empty both contact fields, enable the mobile field again, turn the
        // switch off and clear otpVerified. Opening Dealer Visit must clear the no-QR flag.
        assertEquals("", text(dashboard, R.id.contactPerson));
        assertEquals("", text(dashboard, R.id.email));
        assertTrue(dashboard.findViewById(R.id.email).isEnabled());
        assertFalse(((Switch) dashboard.findViewById(R.id.complainSwitch)).isChecked());
        assertFalse(ConfigData.sharedConfigData().otpVerified);

        menu(dashboard, "Dealer Visit");
        assertFalse(ConfigData.sharedConfigData().noQRWorkflowActive);
    }

    /**
     * The dialog's custom view holds the search box at child 0 and the result list at child 1. The
     * typed text narrows the list, position 0 is clicked, and the dialog must close.
     */
    private static void pickDealer(String typed) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(typed);
        ListView list = (ListView) content.getChildAt(1);
        list.performItemClick(null, 0, 0);
        await(() -> !dialog.isShowing());
    }

    @Test
    public void theTypedContactStaysWhenTheSiteChanges() throws Exception {
        DashboardActivity dashboard = openVisit();
        text(dashboard, R.id.contactPerson, "Mahesh");
        text(dashboard, R.id.email, "9800000001");
        // The OTP sent for the complaint still waits to be typed in.
        resolveComplaint(dashboard);
        // Once the complaint OTP is sent, the mobile field locks. Changing the site must keep the
        // typed contact, the visible OTP row and that lock.
        await(() -> !dashboard.findViewById(R.id.email).isEnabled());
        ((Spinner) dashboard.findViewById(R.id.titleSpinner)).setSelection(1);
        await(() -> "2".equals(ConfigData.sharedConfigData().selectedSite.getSiteId()));
        assertEquals("Mahesh", text(dashboard, R.id.contactPerson));
        assertEquals("9800000001", text(dashboard, R.id.email));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.otpParent).getVisibility());
        assertFalse(dashboard.findViewById(R.id.email).isEnabled());
    }

    @Test
    public void aWrongOtpLeavesTheComplaintUnverifiedAndTheSaveRefused() throws Exception {
        DashboardActivity dashboard = openVisit();
        text(dashboard, R.id.firmName, "New Site Builders");
        text(dashboard, R.id.contactPerson, "Mahesh");
        text(dashboard, R.id.email, "9800000001");
        resolveComplaint(dashboard);
        String right = server.contactOtpFor("919800000001");
        // The test types a six-digit value that differs from the real OTP, whatever that is, so
        // verification always fails.
        text(dashboard, R.id.otp, right.equals("000000") ? "111111" : "000000");
        dashboard.findViewById(R.id.verifyOtp).performClick();
        assertTrue(awaitAlert().startsWith("Failed to verify OTP, please try again"));
        assertFalse(ConfigData.sharedConfigData().otpVerified);
        latestDialog().dismiss();

        // With the complaint on but not verified, the save must be refused and the stock screen
        // must not open.
        dashboard.findViewById(R.id.saveDetails).performClick();
        assertTrue(awaitAlert().startsWith("Please verify OTP."));
        assertFalse(shown(dashboard) instanceof CurrentStockFragment);
    }

    @Test
    public void aMissingFieldIsRefusedWithItsMessage() throws Exception {
        DashboardActivity dashboard = openVisit();
        text(dashboard, R.id.contactPerson, "Mahesh");
        text(dashboard, R.id.email, "9800000001");
        // The save checks the firm name first: with it blank, its message shows even though the
        // contact fields are filled. Once the firm is set, a five-digit mobile is refused.
        dashboard.findViewById(R.id.saveDetails).performClick();
        assertTrue(awaitAlert().startsWith("Firm name can not be empty."));
        latestDialog().dismiss();

        text(dashboard, R.id.firmName, "New Site Builders");
        text(dashboard, R.id.email, "98000");
        dashboard.findViewById(R.id.saveDetails).performClick();
        assertTrue(awaitAlert().startsWith("Mobile number is invalid."));
    }
}
