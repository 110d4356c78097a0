/*
 * Tests booking, listing, approving and commenting on orders. Orders are made in two ways.
 * bookOneLine drives the Book Order screen, adds one SKU line in AddSkuFragment and submits.
 * placeOrderAsSales posts an order straight to the server through call. openOrder opens the single
 * order in Order History as a given role. The checks read orders from the server's orders array by
 * index, the shared ConfigData lists the screens fill, history row colours, the approval buttons,
 * the ChatView thread, and the screen shown after the activity is recreated.
 */
package com.fentatia.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.fragment.AddSkuFragment;
import com.fentatia.welcome.fragment.CommentsFragment;
import com.fentatia.welcome.fragment.OrderDetailsFragment;
import com.fentatia.welcome.fragment.OrderFragment;
import com.fentatia.welcome.fragment.ProductVerificationFragment;
import com.fentatia.welcome.fragment.ShopDetailsFragment;
import com.fentatia.welcome.model.ConfigData;
import com.google.gson.JsonObject;

import org.junit.Test;

import co.intentservice.chatui.ChatView;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class OrdersTest extends AppTest {

    /**
     * Indexes follow submission order, so 0 is the first order placed in the test.
     */
    private JsonObject order(int index) {
        return server.store().getAsJsonArray("orders").get(index).getAsJsonObject();
    }

    private void placeOrderAsSales() throws Exception {
        // Posts as the sales user: one line for dealer 502 with proximate_status In. The approval
        // and comment tests use this to start from a pending order, which they treat as 1001,
        // without going through the screens.
        call(SALES, "/public/admin/misfunction/api/submitorder", "dealer_disti_id", "502", "proximate_status", "In",
                "array_data", "[{\"sku_id\":\"sakarni_pop_25kg\",\"quantity\":\"4\",\"sale_value\":\"900\"}]");
    }

    /** Books an order of 10 of the second SKU for 2500 and submits it. */
    private static void bookOneLine(DashboardActivity dashboard) {
        menu(dashboard, "Book Order");
        Spinner dealers = dashboard.findViewById(R.id.dealerSpinner);
        // Waits for both the dealer adapter and the SKU list. The preselected dealer must be 501.
        await(() -> dealers.getAdapter() != null && ConfigData.sharedConfigData().skuArrayList != null);
        assertEquals("501", ConfigData.sharedConfigData().selectedDealer.getDealerId());

        // The same addSku id is first the order screen's button that opens AddSkuFragment, then
        // that fragment's button that adds the line. After the second click, orderArrayList must
        // hold one line.
        dashboard.findViewById(R.id.addSku).performClick();
        await(() -> shown(dashboard) instanceof AddSkuFragment);
        ((Spinner) dashboard.findViewById(R.id.skuSpinner)).setSelection(1);
        ((EditText) dashboard.findViewById(R.id.skuQty)).setText("10");
        ((EditText) dashboard.findViewById(R.id.salesOrderValue)).setText("2500");
        dashboard.findViewById(R.id.addSku).performClick();
        assertEquals(1, ConfigData.sharedConfigData().orderArrayList.size());

        // Back returns to OrderFragment, and its list must show the single line before submit is
        // pressed.
        dashboard.onBackPressed();
        await(() -> shown(dashboard) instanceof OrderFragment && dashboard.findViewById(R.id.orderListView) != null
                && ((ListView) dashboard.findViewById(R.id.orderListView)).getAdapter() != null
                && ((ListView) dashboard.findViewById(R.id.orderListView)).getAdapter().getCount() == 1);
        dashboard.findViewById(R.id.submitOrder).performClick();
        assertEquals("Order placed successfully.", awaitAlert());
    }

    @Test
    public void aBookedOrderReachesTheServerWithItsLinesAndShowsInTheHistory() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        bookOneLine(dashboard);
        // The SKU at spinner index 1 is stored under the 40 kg putty quantity field. After
        // submission the shared line list must be empty.
        assertEquals("10", order(0).get("sakarni_putty_40kg_order_qty").getAsString());
        assertEquals("Shree Ram Traders", order(0).get("dealar_name").getAsString());
        assertEquals(0, ConfigData.sharedConfigData().orderArrayList.size());
        latestDialog().dismiss();

        menu(dashboard, "Order History");
        ListView history = dashboard.findViewById(R.id.productList);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Shree Ram Traders", ((TextView) row.findViewById(R.id.couponType)).getText().toString());
        // A new order's history row is yellow. After approval the same row turns green.
        assertEquals(Color.YELLOW, ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void aBookedOrderCarriesNothingOfTheLastVisit() throws Exception {
        // A nearby-dealer visit is submitted first with distributor 601 and remarks. The order
        // booked after it must not reuse them: its 20 kg putty quantity is 0, its comments are
        // blank, and it sends no disti_id.
        setPosition(VisitTest.JAIPUR[0], VisitTest.JAIPUR[1]);
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Nearby Dealers");
        ListView dealers = dashboard.findViewById(R.id.productList);
        // Five nearby dealers must be listed at this position, and the first one is opened.
        await(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() == 5);
        dealers.getAdapter().getView(0, null, dealers).performClick();
        await(() -> shown(dashboard) instanceof ShopDetailsFragment);
        dashboard.findViewById(R.id.next).performClick();
        VisitTest.fillPages(dashboard);
        await(() -> ((Spinner) dashboard.findViewById(R.id.searchablespinner)).getAdapter() != null
                && ((Spinner) dashboard.findViewById(R.id.searchablespinner)).getAdapter().getCount() == 2);
        ((EditText) dashboard.findViewById(R.id.remarks)).setText("New shop, first visit");
        dashboard.findViewById(R.id.submit).performClick();
        awaitAlert();
        assertEquals("601", order(0).get("disti_id").getAsString());
        latestDialog().dismiss();

        bookOneLine(dashboard);
        assertEquals("0", order(1).get("putty_20kg_qty").getAsString());
        assertEquals("", order(1).get("special_comments").getAsString());
        assertFalse(order(1).has("disti_id"));
    }

    @Test
    public void anOrderWithNoLineIsRefused() throws Exception {
        DashboardActivity dashboard = openDashboard(SALES);
        menu(dashboard, "Book Order");
        await(() -> ((Spinner) dashboard.findViewById(R.id.dealerSpinner)).getAdapter() != null);
        dashboard.findViewById(R.id.submitOrder).performClick();
        // With no lines, submit shows the message and the orders array stays empty.
        assertTrue(awaitAlert().startsWith("Please add sku to place an order"));
        assertEquals(0, server.store().getAsJsonArray("orders").size());
    }

    /**
     * Expects exactly one order in the history and opens its detail screen.
     */
    private DashboardActivity openOrder(String mobile) throws Exception {
        DashboardActivity dashboard = openDashboard(mobile);
        menu(dashboard, "Order History");
        ListView history = dashboard.findViewById(R.id.productList);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        history.getAdapter().getView(0, null, history).performClick();
        await(() -> shown(dashboard) instanceof OrderDetailsFragment);
        return dashboard;
    }

    @Test
    public void anApproverApprovesAPendingOrderAndTheHistoryShowsIt() throws Exception {
        placeOrderAsSales();
        DashboardActivity dashboard = openOrder(APPROVER);
        ExpandableListView groups = dashboard.findViewById(R.id.pointDetailsList);
        // Group 0 of the detail list is the quantities, with one child per ordered SKU field.
        assertEquals("Order Quantity", groups.getExpandableListAdapter().getGroup(0));
        assertEquals("sakarni_pop_25kg_order_qty", groups.getExpandableListAdapter().getChild(0, 0));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.approve).getVisibility());

        dashboard.findViewById(R.id.approve).performClick();
        // Approval must set the stored status to Approved. The alert's confirm button then returns
        // to the verification screen.
        assertEquals("Order 1001 approved", awaitAlert());
        assertEquals("Approved", order(0).get("order_status").getAsString());
        ((SweetAlertDialog) latestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> shown(dashboard) instanceof ProductVerificationFragment);

        menu(dashboard, "Order History");
        ListView history = dashboard.findViewById(R.id.productList);
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals(Color.GREEN, ((ColorDrawable) history.getAdapter().getView(0, null, history).getBackground()).getColor());
    }

    @Test
    public void onlyTheApprovingRolesMayApproveAndOnlyAPendingOrder() throws Exception {
        placeOrderAsSales();
        DashboardActivity dashboard = openOrder(SALES);
        // For the sales role both buttons are gone. After the approver rejects through the API
        // with status 3, the approver sees no approve button either, since the order is no longer
        // pending.
        assertEquals(View.GONE, dashboard.findViewById(R.id.approve).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.reject).getVisibility());

        call(APPROVER, "/public/admin/newapis/api/order_approve", "order_id", "1001", "approval_status", "3");
        assertEquals("Rejected", order(0).get("order_status").getAsString());
        dashboard = openOrder(APPROVER);
        assertEquals(View.GONE, dashboard.findViewById(R.id.approve).getVisibility());
    }

    /**
     * ChatView's first child is a ScrollView whose one child holds one view per message. Its
     * second child is the input row, with the send button at index 1.
     */
    private static ViewGroup messages(ChatView chat) {
        return (ViewGroup) ((ScrollView) chat.getChildAt(0)).getChildAt(0);
    }

    private static Button sendButton(ChatView chat) {
        return (Button) ((ViewGroup) chat.getChildAt(1)).getChildAt(1);
    }

    @Test
    public void theCommentsListTheOrdersThreadAndAddOne() throws Exception {
        placeOrderAsSales();
        call(APPROVER, "/public/admin/misfunction/api/addordercomment", "order_id", "1001", "order_comment", "Stock is low");
        DashboardActivity dashboard = openOrder(SALES);
        dashboard.findViewById(R.id.comment).performClick();
        await(() -> shown(dashboard) instanceof CommentsFragment);
        ChatView chat = dashboard.findViewById(R.id.chat_view);
        // The thread starts with the approver's comment, labelled Admin. A comment sent here is
        // labelled You and empties the input.
        await(() -> messages(chat).getChildCount() == 1);
        assertTrue(((TextView) messages(chat).getChildAt(0)).getText().toString().startsWith("Admin: Stock is low"));

        chat.getInputEditText().setText("Deliver by Monday");
        sendButton(chat).performClick();
        await(() -> messages(chat).getChildCount() == 2);
        assertTrue(((TextView) messages(chat).getChildAt(1)).getText().toString().startsWith("You: Deliver by Monday"));
        assertEquals("", chat.getInputEditText().getText().toString());

        // A blank message is not sent, so the stored thread for order 1001 still has two comments.
        chat.getInputEditText().setText("   ");
        sendButton(chat).performClick();
        assertEquals(2, server.store().getAsJsonObject("comments").getAsJsonArray("1001").size());

        // Back shows the order's rows once each, as before.
        dashboard.onBackPressed();
        // Group 2 must still have one child after coming back from the comments.
        await(() -> shown(dashboard) instanceof OrderDetailsFragment);
        ExpandableListView groups = dashboard.findViewById(R.id.pointDetailsList);
        assertEquals("Order Quantity", groups.getExpandableListAdapter().getGroup(2));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void anOrderAndItsCommentsOpenAgainWhenTheSystemRecreatesTheScreen() throws Exception {
        placeOrderAsSales();
        openOrder(SALES);
        // Recreating the activity from the order detail screen must end on the verification
        // fragment. The same is checked from the comments screen.
        dashboardController.recreate();
        assertTrue(shown(dashboardController.get()) instanceof ProductVerificationFragment);

        DashboardActivity dashboard = openOrder(SALES);
        dashboard.findViewById(R.id.comment).performClick();
        await(() -> shown(dashboard) instanceof CommentsFragment);
        dashboardController.recreate();
        assertTrue(shown(dashboardController.get()) instanceof ProductVerificationFragment);
    }
}
