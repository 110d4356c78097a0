/*
 * Shows one order's fields in an expandable list grouped by section and lets some roles approve or
 * reject a pending order. onCreateView reads the order map from the arguments, wires three
 * floating buttons and sets approve/reject visibility from the user's role and the order status.
 * It then calls initialSetup, which sorts order keys into per-section key lists and builds the
 * key-to-value and key-to-label maps. initialSetup then calls initListData to fill the group
 * titles and children. approveOrder posts the decision through RequestManager, and on success
 * approveSuccess shows a dialog that moves the dashboard to another fragment.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.ExpandableListViewAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.User;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything shown is read from the orderHistory map and from the shared ConfigData user, whose
 * role decides both the visible sections and the approve/reject buttons.
 */
public class OrderDetailsFragment extends Fragment {


    /**
     * Recreated in every initialSetup call and attached to orderDetailListView, so it always
     * matches the latest lists.
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Section titles in display order: four for a user whose role is Sales, two for everyone else.
     */
    private List<String> listDataGroup;
    /**
     * Maps each section title to a list of orderHistory keys, not display text; the adapter also
     * receives labelHashMap and keyHashMap, which hold each key's value and label.
     */
    private HashMap<String, List<String>> listDataChild;
    private TextView progressInfo;
    private ExpandableListView orderDetailListView;
    private LinearLayout progressBarparent;
    private Button orderDetailButton;

    /**
     * Field names of one order mapped to their values as strings; a value may be the literal text
     * null, which the display code turns into a dash.
     */
    private HashMap<String,String> orderHistory;

    /**
     * initialSetup fills these afresh each time the view is created, as it is again on the same
     * instance when Back returns from the comments.
     */
    List<String> stockList = new ArrayList<String>();
    List<String> priceList = new ArrayList<String>();
    List<String> orderList = new ArrayList<String>();
    List<String> otherList = new ArrayList<String>();

    FloatingActionButton commentButton;
    FloatingActionButton approveButton;
    FloatingActionButton cancelButton;
    /**
     * Receives the raw order_status text, without the null-to-dash substitution used in the list.
     */
    TextView orderStatus;

    /**
     * Name of the private SharedPreferences file that approveOrder reads the token and mobile
     * number from.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings" ;

    /**
     * The map holds one order's fields as strings keyed by server field name. Every step of view
     * creation reads from it, so it is kept in the arguments for an instance the framework
     * rebuilds, and keys such as order_id and order_status must be present.
     */
    public OrderDetailsFragment(HashMap<String, String> orderHistory) {
        // onCreateView reads the map back from the arguments and overwrites this field, so the
        // bundle is what the view is built from.
        this.orderHistory = orderHistory;
        Bundle args = new Bundle();
        args.putSerializable("orderHistory", orderHistory);
        setArguments(args);
    }

    /**
     * Lets the framework rebuild the fragment; the instance then gets its map only from the
     * restored arguments.
     */
    public OrderDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        final View view = inflater.inflate(R.layout.order_detail,container,false);
        // Precondition: the arguments must hold an orderHistory HashMap, as the one-argument
        // constructor stores; otherwise this line or later lookups fail.
        orderHistory = (HashMap<String, String>) getArguments().getSerializable("orderHistory");
        progressInfo = view.findViewById(R.id.progressInfo);
        orderDetailListView = view.findViewById(R.id.pointDetailsList);
        progressBarparent =  view.findViewById(R.id.progressBarParent);
        orderDetailButton =  view.findViewById(R.id.pointDetailButton);

        commentButton = view.findViewById(R.id.comment);
        approveButton = view.findViewById(R.id.approve);
        cancelButton = view.findViewById(R.id.reject);
        orderStatus = view.findViewById(R.id.orderStatus);

        // Hands the same order map to the host; the cast needs the host activity to be a
        // DashboardActivity.
        commentButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 ((DashboardActivity)getActivity()).displayCommentsFragment(orderHistory);
                                             }
                                         }
        );

        // Sends approval status "2" for this order, with the current user's cust_id as approver.
        approveButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // These buttons are visible only after the role
                                                 // check below passed, which also required a non-null
                                                 // user, so the user lookup has a value when clicked.
                                                 String orderId = orderHistory.get("order_id");
                                                 String approvedBy = ConfigData.sharedConfigData().user.getCust_id();
                                                 approveOrder("2",approvedBy,orderId);
                                             }
                                         }
        );

        // The same request as approve but with status "3"; only the status string differs between
        // the two buttons.
        cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String orderId = orderHistory.get("order_id");
                                                String approvedBy = ConfigData.sharedConfigData().user.getCust_id();
                                                approveOrder("3",approvedBy,orderId);
                                            }
                                        }
        );

        // Only these roles may approve or reject a pending order
        ConfigData config = ConfigData.sharedConfigData();
        // Role ids are compared as strings, ignoring case; a null user or null role id hides both
        // buttons instead of throwing.
        if(config.user!= null && config.user.getRoleId()!= null && (config.user.getRoleId().equalsIgnoreCase("13") ||
                config.user.getRoleId().equalsIgnoreCase("12") || config.user.getRoleId().equalsIgnoreCase("5") ||
                config.user.getRoleId().equalsIgnoreCase("4") || config.user.getRoleId().equalsIgnoreCase("3")
                || config.user.getRoleId().equalsIgnoreCase("2"))){
            // order_status must be present in the map; its text is compared without regard to
            // case, so pending or PENDING both show the buttons.
            if(orderHistory.get("order_status").equalsIgnoreCase("Pending")) {
                cancelButton.setVisibility(View.VISIBLE);
                approveButton.setVisibility(View.VISIBLE);
            }else{
                cancelButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
            }
        }else {
            cancelButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
        }
        // Must run after the findViewById calls, because it writes to orderStatus and sets the
        // adapter on orderDetailListView.
        initialSetup();

        return view;
    }

    /**
     * Builds the display data from orderHistory: labelHashMap gives each shown key its display
     * value, and the four key lists say which keys go in which section.
     */
    public void initialSetup() {
        // The lists are fields, so without clearing a second view creation would repeat every row.
        stockList.clear();
        priceList.clear();
        orderList.clear();
        otherList.clear();
        // Insertion order is kept; besides field keys it holds header pseudo-keys such as
        // stock_header with the section title as value.
        LinkedHashMap<String, String> labelHashMap = new LinkedHashMap<>();

        // Maps server field names to display labels and also acts as a whitelist: a key from
        // orderHistory is shown in the stock, price or order sections only if it has an entry
        // here.
        HashMap<String,String> keyHashMap = new HashMap<>();
        keyHashMap.put("putty_20kg_qty","Putty 20kg");
        keyHashMap.put("putty_40kg_qty","Putty 40kg");
        keyHashMap.put("sakarni_pop_qty","Sakarni POP");
        keyHashMap.put("white_cement_50kg_qty","White Cement 50kg");
        keyHashMap.put("white_cement_25kg_qty","White Cement 25kg");
        keyHashMap.put("white_cement_5kg_qty","White Cement 5kg");
        keyHashMap.put("white_cement_1kg_qty","White Cement 1kg");
        keyHashMap.put("40kg_N_1_and_pop_qty","40 Kg N1 And POP");
        keyHashMap.put("30kg_putty_qty","30KG Putty");

        keyHashMap.put("20kg_bond_qty","20KG Bond");
        keyHashMap.put("putty_20kg_price_jk","Putty 20kg JK");
        keyHashMap.put("putty_40kg_price_jk","Putty 40kg JK");
        keyHashMap.put("white_cement_50kg_price_jk","White Cement 50kg JK");
        keyHashMap.put("white_cement_25kg_price_jk","White Cement 25kg JK");
        keyHashMap.put("white_cement_5kg_price_jk","White Cement 5kg JK");
        keyHashMap.put("white_cement_1kg_price_jk","White Cement 1kg JK");
        keyHashMap.put("putty_20kg_price_birla","Putty 20kg Birla");
        keyHashMap.put("putty_40kg_price_birla","Putty 40kg Birla");
        keyHashMap.put("white_cement_50kg_price_birla","White Cement 50kg Birla");
        keyHashMap.put("white_cement_25kg_price_birla","White Cement 25kg Birla");
        keyHashMap.put("white_cement_5kg_price_brila","White Cement 5kg Birla");
        keyHashMap.put("white_cement_1kg_price_birla","White Cement 1kg Birla");
        keyHashMap.put("pop_25kg_price_jklaxmi","Pop 25kg JK Laxmi");
        keyHashMap.put("pop_25kg_price_shriram","Pop 25kg Shriram");
        keyHashMap.put("pop_25kg_price_jksuper","Pop 25kg JK Super");
        keyHashMap.put("pop_25kg_price_sakarni","Pop 25kg Sakarni");
        keyHashMap.put("pop_25kg_price_europa","Pop 25kg Europa");
        keyHashMap.put("40kg_N_1_and_pop_price","40Kg N1 and POP");
        keyHashMap.put("20kg_bond_price","20Kg BOND");
        keyHashMap.put("30kg_putty_price","30Kg Putty");

        keyHashMap.put("sakarni_putty_20kg_order_qty","Sakarni Putty 20kg");
        keyHashMap.put("sakarni_putty_40kg_order_qty","Sakarni Putty 40kg");
        keyHashMap.put("sakarni_white_cement_50kg_order_qty","Sakarni White Cement 50kg");
        keyHashMap.put("sakarni_white_cement_25kg_order_qty","Sakarni White Cement 25kg");
        keyHashMap.put("sakarni_white_cement_5kg_order_qty","Sakarni White Cement 5kg");
        keyHashMap.put("sakarni_white_cement_1kg_order_qty","Sakarni White Cement 1kg");
        keyHashMap.put("sakarni_pop_25kg_order_qty","Sakarni Pop 25kg");
        keyHashMap.put("europa_pop_25kg_order_qty","Europa Pop 25kg");
        keyHashMap.put("40kg_N_1_and_pop_order_qty","40Kg N1 and POP");
        keyHashMap.put("30kg_putty_order_qty","30Kg Putty");
        keyHashMap.put("20kg_bond_order_qty","20Kg Bond");

        keyHashMap.put("special_comments","Special Comments");
        keyHashMap.put("lati","Latitude");
        keyHashMap.put("longi","Longitude");

        keyHashMap.put("order_status","Order Status");
        keyHashMap.put("submitted_by","Submitted By");
        keyHashMap.put("created_by","Created By");
        keyHashMap.put("disti_dealer_id","Dealer/Distributor ID");
        keyHashMap.put("created_on","Created On");
        keyHashMap.put("modified_by","Modified By");
        keyHashMap.put("order_id","Order ID");
        keyHashMap.put("problem_resolved","Is Problem Resolved?");
        keyHashMap.put("order_recieved","Is Order Received?");
        keyHashMap.put("site_type_id","Site Type ID");
        keyHashMap.put("contact_person","Contact Person");
        keyHashMap.put("contact_person_mobile","Contact Person Mobile");
        keyHashMap.put("likely_followup_date","Likely FolloW Up Date");
        keyHashMap.put("dealar_name","Dealer Name");

        ConfigData configData = ConfigData.sharedConfigData();
        User user = configData.user;
        // Only a user whose role is Sales gets the stock and price sections; a non-null user is
        // assumed to have a non-null role.
        if(user!= null && configData.user.getUserRole().equalsIgnoreCase("Sales")) {

            labelHashMap.put("stock_header", "Stock Quantity");
            // A stock key must be whitelisted, contain _qty and not contain order_qty:
            // putty_20kg_qty passes, while sakarni_putty_20kg_order_qty is left for the order
            // section.
            for (String key : orderHistory.keySet()) {
                if (keyHashMap.get(key) != null && key.contains("_qty") && !key.contains("order_qty")) {
                    // The server's literal null text is shown as a dash; any other value is shown
                    // unchanged.
                    labelHashMap.put(key, orderHistory.get(key).equalsIgnoreCase("null") ? "-" : orderHistory.get(key));
                    stockList.add(key);
                }

            }

            labelHashMap.put("price_header", "Current Price");
            // Any whitelisted key containing price lands here, e.g. 20kg_bond_price or
            // pop_25kg_price_europa.
            for (String key : orderHistory.keySet()) {
                if (keyHashMap.get(key) != null && key.contains("price")) {
                    labelHashMap.put(key, orderHistory.get(key).equalsIgnoreCase("null") ? "-" : orderHistory.get(key));
                    priceList.add(key);
                }

            }
        }

        // Shown to every role; 40kg_N_1_and_pop_order_qty lands here and never in the stock
        // section, which excludes order_qty.
        labelHashMap.put("order_header","Order Quantity");
        for(String key : orderHistory.keySet()){
            if(keyHashMap.get(key) != null && key.contains("order_qty")) {
                labelHashMap.put(key, orderHistory.get(key).equalsIgnoreCase("null") ? "-" : orderHistory.get(key));
                orderList.add(key);
            }

        }




        // Unlike the loops above, this section lists fixed keys, so each of them must be present
        // in orderHistory with a non-null value, or equalsIgnoreCase throws.
        labelHashMap.put("other_header","Other Details");
        // keyHashMap was filled with every key tested in this block, so each of these checks
        // passes.
        if(keyHashMap.get("special_comments") != null) {
            labelHashMap.put("special_comments", orderHistory.get("special_comments").equalsIgnoreCase("null") ? "-" : orderHistory.get("special_comments"));
        }
        otherList.add("special_comments");
        // Written here rather than in onCreateView, so the header text is refreshed whenever the
        // list is rebuilt.
        orderStatus.setText(orderHistory.get("order_status"));
        if(keyHashMap.get("order_status") != null) {
            labelHashMap.put("order_status", orderHistory.get("order_status").equalsIgnoreCase("null") ? "-" : orderHistory.get("order_status"));
        }
        otherList.add("order_status");
        if(keyHashMap.get("submitted_by") != null) {
            labelHashMap.put("submitted_by", orderHistory.get("submitted_by").equalsIgnoreCase("null") ? "-" : orderHistory.get("submitted_by"));
        }
        otherList.add("submitted_by");
        if(keyHashMap.get("created_by") != null) {
            labelHashMap.put("created_by", orderHistory.get("created_by").equalsIgnoreCase("null") ? "-" : orderHistory.get("created_by"));
        }
        otherList.add("created_by");
        if(keyHashMap.get("disti_dealer_id") != null) {
            labelHashMap.put("disti_dealer_id", orderHistory.get("disti_dealer_id").equalsIgnoreCase("null") ? "-" : orderHistory.get("disti_dealer_id"));
        }
        otherList.add("disti_dealer_id");
        if(keyHashMap.get("created_on") != null) {
            labelHashMap.put("created_on", orderHistory.get("created_on").equalsIgnoreCase("null") ? "-" : orderHistory.get("created_on"));
        }
        otherList.add("created_on");
        if(keyHashMap.get("modified_by") != null) {
            labelHashMap.put("modified_by", orderHistory.get("modified_by").equalsIgnoreCase("null") ? "-" : orderHistory.get("modified_by"));
        }
        otherList.add("modified_by");
        if(keyHashMap.get("order_id") != null) {
            labelHashMap.put("order_id", orderHistory.get("order_id").equalsIgnoreCase("null") ? "-" : orderHistory.get("order_id"));
        }
        otherList.add("order_id");
        if(keyHashMap.get("problem_resolved") != null) {
            // Only the value 1 shows Yes; 0, null or anything else shows No.
            labelHashMap.put("problem_resolved", orderHistory.get("problem_resolved").equalsIgnoreCase("1") ? "Yes" : "No");
        }
        otherList.add("problem_resolved");
        if(keyHashMap.get("order_recieved") != null) {
            labelHashMap.put("order_recieved", orderHistory.get("order_recieved").equalsIgnoreCase("1") ? "Yes" : "No");
        }
        otherList.add("order_recieved");
        if(keyHashMap.get("site_type_id") != null) {
            labelHashMap.put("site_type_id", orderHistory.get("site_type_id").equalsIgnoreCase("null") ? "-" : orderHistory.get("site_type_id"));
        }
        otherList.add("site_type_id");
        if(keyHashMap.get("contact_person") != null) {
            labelHashMap.put("contact_person", orderHistory.get("contact_person").equalsIgnoreCase("null") ? "-" : orderHistory.get("contact_person"));
        }
        otherList.add("contact_person");
        if(keyHashMap.get("contact_person_mobile") != null) {
            labelHashMap.put("contact_person_mobile", orderHistory.get("contact_person_mobile").equalsIgnoreCase("null") ? "-" : orderHistory.get("contact_person_mobile"));
        }
        otherList.add("contact_person_mobile");
        if(keyHashMap.get("likely_followup_date") != null) {
            // The date goes through Utils.formatDate only when it is not the null text, so a
            // missing date shows a dash.
            labelHashMap.put("likely_followup_date", orderHistory.get("likely_followup_date").equalsIgnoreCase("null") ? "-" : Utils.formatDate(orderHistory.get("likely_followup_date")));
        }
        otherList.add("likely_followup_date");
        if(keyHashMap.get("dealar_name") != null) {
            labelHashMap.put("dealar_name", !orderHistory.get("dealar_name").equalsIgnoreCase("null") ? orderHistory.get("dealar_name") : "-");
        }
        otherList.add("dealar_name");

        // New empty containers are given to a new adapter here and filled afterwards by
        // initListData, which then notifies the adapter.
        listDataGroup = new ArrayList<>();
        listDataChild = new HashMap<>();
        expandableListViewAdapter = new ExpandableListViewAdapter(getActivity(), listDataGroup, listDataChild,labelHashMap,keyHashMap);
        orderDetailListView.setAdapter(expandableListViewAdapter);
        initListData();
    }


    private void initObjects() {

    }


    /**
     * Fills the section titles and ties each one to its key list, using the same Sales test as
     * initialSetup so titles and lists line up.
     */
    private void initListData() {

        ConfigData configData = ConfigData.sharedConfigData();
        if(configData.user!=null && configData.user.getUserRole().equalsIgnoreCase("Sales")) {
            listDataGroup.add("Stock Quantity");
            listDataGroup.add("Current Price");
        }
        listDataGroup.add("Order Quantity");
        listDataGroup.add("Other Details");


        // Keys sort by their raw text, not their labels, and digits sort before lowercase letters:
        // 20kg_bond_order_qty comes before europa_pop_25kg_order_qty, and contact_person is first
        // in Other Details.
        Collections.sort(stockList);
        Collections.sort(priceList);
        Collections.sort(orderList);
        Collections.sort(otherList);

        // The indices follow the add order above: for Sales, 0 to 3 are stock, price, order and
        // other; for others, 0 is Order Quantity and 1 is Other Details. Reordering titles means
        // changing these indices too.
        if(configData.user!=null && configData.user.getUserRole().equalsIgnoreCase("Sales")) {
            listDataChild.put(listDataGroup.get(0), stockList);
            listDataChild.put(listDataGroup.get(1), priceList);
            listDataChild.put(listDataGroup.get(2), orderList);
            listDataChild.put(listDataGroup.get(3), otherList);
        }else {
            listDataChild.put(listDataGroup.get(0), orderList);
            listDataChild.put(listDataGroup.get(1), otherList);
        }

        // Needed because the adapter was created while the title list and child map were still
        // empty.
        expandableListViewAdapter.notifyDataSetChanged();


    }

    /**
     * Posts the decision for orderID and reacts to the server's JSON reply; status is the string
     * the button passed.
     */
    public void approveOrder(String status, String approvedBy,String orderID) {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
        // The token is stored under the brand id followed by token_key, so a brand with id 7 reads
        // 7token_key; each brand keeps its own token.
        String tokenKey = settings.getString(app.getBrand().getBrandId() + "token_key", "");
        // Both reads default to an empty string, so missing preferences send empty values rather
        // than skipping the request.
        String mobileNo = settings.getString("mobile_no", "");

        String imei = "";
        Utils.logDebug("", "IMEI is " + imei + " Now using Firebase Instance id");

        HashMap<String, String> parameter = new HashMap<>();
        // Nothing is sent, and no progress or alert appears, unless the brand and its id are set.
        if (app.getBrand() != null && app.getBrand().getBrandId() != null && tokenKey != null && mobileNo != null) {

            parameter.put("token_key", tokenKey);
            parameter.put("imei_no", "bbbbbbbbbbbbb");
            parameter.put("brand_id", app.getBrand().getBrandId());




            if (mobileNo != null) {
                parameter.put("mobile_no", mobileNo);
            }

            parameter.put("order_id", orderID);
            parameter.put("approved_by", approvedBy);
            parameter.put("approval_status", status);
            // Shown before the call and hidden in both callbacks, so every reply ends the progress
            // display.
            Utils.showHideProgress(getActivity(), true, "Please wait...", "please wait..");

            RequestManager.getInstance().approveOrder(parameter, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Utils.showHideProgress(getActivity(), false, "Please wait...", "please wait..");
                    try {
                        Log.e("", "SKU List:" + new String(responseBody));
                        JSONObject response = new JSONObject(new String(responseBody));
                        boolean status = response.getBoolean("status");
                        if (status) {
                            approveSuccess(response.getString("msg"));
                        } else {
                            Utils.displayAlert(getActivity(), "Oops..", response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON or lacks status or msg; the user sees
                        // a generic alert instead of a crash.
                        Utils.showHideProgress(getActivity(), false, "Please wait...", "please wait..");
                        e.printStackTrace();
                        Utils.displayAlert(getActivity(), "Oops..", "Unexpected response from server");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Utils.showHideProgress(getActivity(), false, "Please wait...", "please wait..");
                    Log.e("", "order status request failed");
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to update order status");

                }

            });
        }

    }

    /**
     * Shows a success dialog with the server's message; its confirm button closes the dialog and
     * has the dashboard show the product verification fragment.
     */
    public void approveSuccess(String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(),
                        SweetAlertDialog.SUCCESS_TYPE).setTitleText("Success!")
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlert) {

                                sweetAlert.dismissWithAnimation();

                             ((DashboardActivity)getActivity()).displayProductVerificationFragment();
                            }
                        });
                // Together these stop both outside taps and Back from dismissing the dialog, so
                // confirm is the only way out and the navigation always runs.
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();

                // Looked up after show(), once the dialog's layout exists, so the confirm button
                // can take the app's alert button color.
                Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAlertButton));
            }
        });
    }
}
