/*
 * Exercises the dealer-visit flow on DashboardActivity. A sales user picks a dealer from the map
 * markers, the search box or the nearby list, then walks the stock, price and order pages to the
 * remarks page and submits. The order the server stored is read back field by field. The tests put
 * the device at a fixed position before the dashboard opens, and they rely on ConfigData's
 * selectedDealer and selectedDistributor carrying the choice across pages. Other cases cover no
 * dealers near, no distributor near, the approver role skipping ahead, and screens left before
 * their replies arrive.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.CurrentStockFragment;
import com.fentatia.welcome.fragment.DistiMapFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.fragment.RemarksFragment;
import com.fentatia.welcome.fragment.ShopDetailsFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class VisitTest extends AppTest {
    /**
     * Latitude then longitude, read as position[0] and position[1] by openMap.
     */
    static final double[] JAIPUR = {26.9124, 75.7873};
    static final double[] JODHPUR = {26.2389, 73.0243};

    /** The marker labels the map shows. */
    private static ViewGroup markers(DashboardActivity dashboard) {
        // The MapView's first child is the panel that GoogleMap.addMarker fills with one TextView
        // label per marker, so its child count is the marker count.
        return (ViewGroup) ((MapView) dashboard.findViewById(R.id.mapview)).getChildAt(0);
    }

    private DashboardActivity openMap(String mobile, double[] position, int markerCount) throws Exception {
        // The position must be set before the dashboard opens so the dealer lookup near the user
        // uses it.
        setPosition(position[0], position[1]);
        DashboardActivity dashboard = openDashboard(mobile);
        menu(dashboard, "Dealer Visit");
        assertTrue(shown(dashboard) instanceof DistiMapFragment);
        // A count of 0 skips the wait, for positions where no marker is expected to appear.
        if (markerCount > 0) await(() -> markers(dashboard).getChildCount() == markerCount);
        return dashboard;
    }

    /**
     * Clicks every label whose text equals the title exactly; a label's click calls the map's
     * marker listener with that marker.
     */
    private static void tapMarker(DashboardActivity dashboard, String title) {
        for (int i = 0; i < markers(dashboard).getChildCount(); i++) {
            TextView marker = (TextView) markers(dashboard).getChildAt(i);
            if (marker.getText().toString().equals(title)) marker.performClick();
        }
    }

    /** Types into the page's row for that label. */
    static void type(DashboardActivity dashboard, String label, String value) {
        // Only rows the RecyclerView has laid out are its children, so a label that is not laid
        // out is silently not typed.
        RecyclerView list = dashboard.findViewById(R.id.list);
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.sku)).getText().toString().equals(label)) {
                ((EditText) row.findViewById(R.id.quantity)).setText(value);
            }
        }
    }

    /** From the stock pages on to the remarks, typing one stock and one order quantity. */
    static void fillPages(DashboardActivity dashboard) {
        // The price and order pages are reached by title rather than fragment class, because the
        // order page is also a CurrentStockFragment (see
        // theApprovingRolesGoOnAtOnceToTheOrderPage).
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        type(dashboard, "Putty 20kg", "5");
        dashboard.findViewById(R.id.next).performClick();
        await(() -> "Current Price".contentEquals(dashboard.getSupportActionBar().getTitle()));
        dashboard.findViewById(R.id.next).performClick();
        await(() -> "Current Order".contentEquals(dashboard.getSupportActionBar().getTitle()));
        type(dashboard, "Sakarni Putty 20kg", "12");
        dashboard.findViewById(R.id.next).performClick();
        await(() -> shown(dashboard) instanceof RemarksFragment);
    }

    @Test
    public void aDealerChosenOnTheMapIsVisitedAndTheVisitSubmitted() throws Exception {
        // Jaipur is expected to show four dealer markers.
        DashboardActivity dashboard = openMap(SALES, JAIPUR, 4);
        tapMarker(dashboard, "Shree Ram Traders");
        assertEquals("Shree Ram Traders", ((TextView) dashboard.findViewById(R.id.locationSelected)).getText().toString());
        // Tapping a marker both shows its name and stores it as the selected dealer, 501 for this
        // one.
        assertEquals("501", ConfigData.sharedConfigData().selectedDealer.getDealerId());
        dashboard.findViewById(R.id.selectDealer).performClick();
        fillPages(dashboard);

        Spinner distributors = dashboard.findViewById(R.id.searchablespinner);
        // The remarks page loads two nearby distributors before submit can use one.
        await(() -> distributors.getAdapter() != null && distributors.getAdapter().getCount() == 2);
        ((EditText) dashboard.findViewById(R.id.remarks)).setText("Wants a display stand");
        dashboard.findViewById(R.id.submit).performClick();
        // The alert text carries the order id the server assigned, 1001 for the first order.
        assertEquals("Order Id is: \n1001\n", awaitAlert());

        // The first stored order carries the dealer, the "In" proximity status, the typed stock
        // (5) and order (12) quantities under their SKU keys, distributor 601 and the remark.
        JsonObject order = server.store().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("501", order.get("disti_dealer_id").getAsString());
        assertEquals("In", order.get("proximate_status").getAsString());
        assertEquals("5", order.get("putty_20kg_qty").getAsString());
        assertEquals("12", order.get("sakarni_putty_20kg_order_qty").getAsString());
        assertEquals("601", order.get("disti_id").getAsString());
        assertEquals("Wants a display stand", order.get("special_comments").getAsString());

        ((SweetAlertDialog) latestDialog()).findViewById(R.id.confirm_button).performClick();
        menu(dashboard, "Order History");
        ListView history = dashboard.findViewById(R.id.productList);
        // Order history must now list exactly the one order just submitted.
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
    }

    @Test
    public void aSearchListsTheMatchesAndATapGoesOn() throws Exception {
        DashboardActivity dashboard = openMap(SALES, JAIPUR, 4);
        SearchView search = dashboard.findViewById(R.id.searchView);
        ListView matches = dashboard.findViewById(R.id.distiListView);
        // A query matching nothing still shows the match list, just empty.
        search.setQuery("nothing like it", false);
        assertEquals(View.VISIBLE, matches.getVisibility());
        assertEquals(0, matches.getAdapter().getCount());

        // The search reads the full dealer list, whose reply may come after the markers.
        await(() -> {
            // Clearing then retyping the query re-runs the filter on every poll, so a match is
            // found once the full dealer list has arrived.
            search.setQuery("", false);
            search.setQuery("9811111112", false);
            return matches.getAdapter().getCount() == 1;
        });
        // Tapping the only match (position 0) selects dealer 502 and opens its stock page.
        matches.performItemClick(null, 0, 0);
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        assertEquals("502", ConfigData.sharedConfigData().selectedDealer.getDealerId());
    }

    @Test
    public void noDealerNearIsAnErrorAndSelectNeedsADealer() throws Exception {
        // A position where the server has no dealer within 10 km, so no markers are awaited.
        DashboardActivity dashboard = openMap(SALES, new double[]{28.7041, 77.1025}, 0);
        assertTrue(awaitAlert().startsWith("No dealers within 10 km of you"));
        // The dialog is dismissed so the select tap meets no open alert and the next alert read is
        // the new one.
        latestDialog().dismiss();
        dashboard.findViewById(R.id.selectDealer).performClick();
        assertTrue(awaitAlert().startsWith("Please select a dealer from the map"));
    }

    @Test
    public void aDealerFromTheListIsShownAndItsStockPagesFollow() throws Exception {
        setPosition(JAIPUR[0], JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Nearby Dealers");
        ListView dealers = dashboard.findViewById(R.id.productList);
        await(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() == 5);
        // getView builds the row for position 1 directly and clicks it, so the row's own click
        // handler runs; that row is Gupta Hardware, dealer 502.
        dealers.getAdapter().getView(1, null, dealers).performClick();
        await(() -> shown(dashboard) instanceof ShopDetailsFragment);
        assertEquals("Gupta Hardware", ((TextView) dashboard.findViewById(R.id.shopDetails)).getText().toString());
        assertEquals("502", ConfigData.sharedConfigData().selectedDealer.getDealerId());
        // Next on the shop details goes on to the Current Stock page.
        dashboard.findViewById(R.id.next).performClick();
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        assertEquals("Current Stock", dashboard.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theApprovingRolesGoOnAtOnceToTheOrderPage() throws Exception {
        DashboardActivity dashboard = openDashboard(APPROVER);
        menu(dashboard, "Nearby Dealers");
        ListView dealers = dashboard.findViewById(R.id.productList);
        await(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() == 5);
        // For the approver, the first dealer opens the order page at once, skipping shop details
        // and the stock and price pages.
        dealers.getAdapter().getView(0, null, dealers).performClick();
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        assertEquals("Current Order", dashboard.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aVisitWithNoDistributorNearIsRefused() throws Exception {
        // Only one dealer is near Jodhpur, and the flow is filled as usual.
        DashboardActivity dashboard = openMap(SALES, JODHPUR, 1);
        tapMarker(dashboard, "Jodhpur Cement House");
        dashboard.findViewById(R.id.selectDealer).performClick();
        fillPages(dashboard);
        // The spinner's adapter exists, but with no distributor in it submit must be refused and
        // no order stored.
        await(() -> ((Spinner) dashboard.findViewById(R.id.searchablespinner)).getAdapter() != null);
        dashboard.findViewById(R.id.submit).performClick();
        assertTrue(awaitAlert().startsWith("No Distributor selected"));
        assertEquals(0, server.store().getAsJsonArray("orders").size());
    }

    @Test
    public void theChosenDistributorStaysChosenWhenTheRemarksComeBack() throws Exception {
        DashboardActivity dashboard = openMap(SALES, JAIPUR, 4);
        tapMarker(dashboard, "Gupta Hardware");
        dashboard.findViewById(R.id.selectDealer).performClick();
        fillPages(dashboard);
        Spinner distributors = dashboard.findViewById(R.id.searchablespinner);
        await(() -> distributors.getAdapter() != null && distributors.getAdapter().getCount() == 2);
        // Selecting the second entry stores distributor 602 in ConfigData.
        distributors.setSelection(1);
        await(() -> "602".equals(ConfigData.sharedConfigData().selectedDistributor.getDistributor_id()));

        // Previous goes back to the order page; next builds the remarks page anew, so a fresh
        // spinner is looked up.
        dashboard.findViewById(R.id.previous).performClick();
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        dashboard.findViewById(R.id.next).performClick();
        await(() -> shown(dashboard) instanceof RemarksFragment);
        Spinner again = dashboard.findViewById(R.id.searchablespinner);
        await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        // The new spinner must reselect position 1 from the stored choice.
        assertEquals(1, again.getSelectedItemPosition());
        assertEquals("602", ConfigData.sharedConfigData().selectedDistributor.getDistributor_id());
    }

    @Test
    public void screensLeftBeforeTheirRepliesComeStayQuiet() throws Exception {
        setPosition(JAIPUR[0], JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(SALES);
        // A search typed before the dealers have come in finds nothing yet.
        leaveBeforeTheReply(() -> {
            menu(dashboard, "Dealer Visit");
            ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("Gupta", false);
        }, () -> menu(dashboard, "Home"));
        leaveBeforeTheReply(() -> menu(dashboard, "Nearby Dealers"), () -> menu(dashboard, "Home"));

        // After the abandoned loads, the map must still fill normally with four markers.
        menu(dashboard, "Dealer Visit");
        await(() -> markers(dashboard).getChildCount() == 4);
        tapMarker(dashboard, "Gupta Hardware");
        dashboard.findViewById(R.id.selectDealer).performClick();
        fillPages(dashboard);
        dashboard.findViewById(R.id.previous).performClick();
        await(() -> shown(dashboard) instanceof CurrentStockFragment);
        leaveBeforeTheReply(() -> dashboard.findViewById(R.id.next).performClick(), () -> menu(dashboard, "Home"));
        // The Home page is a ProductVerificationFragment, and it must still be shown after the
        // abandoned next tap's reply.
        assertTrue(shown(dashboard) instanceof ProductVerificationFragment);
    }
}
