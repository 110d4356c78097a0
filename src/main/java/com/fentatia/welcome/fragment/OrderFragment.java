/*
 * Builds an order screen. On creation it requests the SKU list and the dealer list from the server
 * without waiting for either, stores each parsed list in the shared ConfigData singleton, and
 * fills the dealer spinner from the dealer list. The list view shows ConfigData's orderArrayList,
 * and every network callback ends in updateUI, which rebinds that list and hides the progress
 * dialog. Picking a different dealer clears the pending order lines. Submitting needs at least one
 * line and clears the lines on success. All three requests build the same credential parameters
 * from the settings preferences and the application's current brand.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.DealerAdapter;
import com.fentatia.welcome.adapter.OrderListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;
import com.fentatia.welcome.model.OrderSku;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements MVConstants {

    Button submitOrder;
    /**
     * Replaced by each dealer request and then assigned to ConfigData.dealerArrayList; the spinner
     * and its listener read the list through ConfigData.
     */
    ArrayList<Dealer>dealerArrayList;
    /**
     * Filled by loadSkuList's success callback and then assigned to ConfigData.skuArrayList.
     */
    ArrayList<OrderSku>skuArrayList;
    ListView orderListView;
    Button addSkuButton;
    Spinner dealerSpinner;

    /**
     * Used by the list view as its empty view, so it appears when there are no order lines.
     */
    private LinearLayout noDataLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order, container, false);

        noDataLayout = (LinearLayout) view.findViewById(R.id.emptyElement);
        orderListView = (ListView) view.findViewById(R.id.orderListView);
        addSkuButton = (Button) view.findViewById(R.id.addSku);
        submitOrder = (Button) view.findViewById(R.id.submitOrder);
        dealerSpinner = (Spinner) view.findViewById(R.id.dealerSpinner);

        // Fires for every selection, including the one made by setSelection in setupDealerSpinner.
        // The dealer is looked up by position in ConfigData's dealer list, so the spinner's items
        // must come from that same list in the same order.
        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               Dealer dealer = ConfigData.sharedConfigData().dealerArrayList.get(dealerSpinner.getSelectedItemPosition());
                // Only the first pick or a change of dealer id (compared case-insensitively)
                // clears the order lines. For example, if the stored dealer has id "12" and the
                // user picks id "12" again, the lines are kept.
                if(ConfigData.sharedConfigData().selectedDealer==null||!dealer.getDealerId().equalsIgnoreCase(ConfigData.sharedConfigData().selectedDealer.getDealerId())){
                    ConfigData.sharedConfigData().orderArrayList.clear();
                    ConfigData.sharedConfigData().selectedDealer = dealer;
                    updateUI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
        addSkuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).displayAddSkuFragment();
            }
        });
        // The two loads finish in either order, and each finishes with updateUI.
        loadSkuList();
        loadDealerList();

        return view;
    }



    /**
     * Requests the SKU list and turns each element of the response's data array into an OrderSku
     * with current price, order quantity and stock quantity all set to "0".
     */
    public void loadSkuList(){
        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication context = ((NextStepUpApplication) getActivity().getApplicationContext());
        // Tokens are stored per brand under the brand id followed by "token_key". With no brand
        // the token stays null, and the request below is skipped.
        String token_key = context.getBrand() == null ? null : prefs.getString(context.getBrand().getBrandId() + "token_key", "");
        String mobileNo = prefs.getString("mobile_no", "");
        String android_id = "";

        Utils.logDebug("", "IMEI is " + android_id + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();
        // Without a brand, a brand id or a token, no request is sent and updateUI is not called,
        // so the screen is left as it was.
        if (context.getBrand() != null && context.getBrand().getBrandId() != null && token_key != null && mobileNo != null) {
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", context.getBrand().getBrandId());
            if (mobileNo != null)
                params.put("mobile_no", mobileNo);
            // Each call starts a fresh list, so a successful reload replaces the shared SKU list
            // instead of adding to it.
            skuArrayList = new ArrayList<>();
            RequestManager.getInstance().getSkuList(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.e("", "SKU List:" + new String(responseBody));
                        JSONObject responseJson = new JSONObject(new String(responseBody));
                        // If data is not an array, the list stays empty and no error is raised. A
                        // missing data key throws JSONException, which is caught below.
                        if(responseJson.get("data") instanceof JSONArray){
                            JSONArray skus = (JSONArray) responseJson.get("data");
                            for(int i=0;i<skus.length();i++){
                                JSONObject jsonObject = skus.getJSONObject(i);
                                if (jsonObject != null){
                                    OrderSku sku = new OrderSku();
                                    // getString throws if sku_id or sku_name is absent, which ends
                                    // the loop. SKUs parsed before that point stay in the list.
                                    sku.setSku_id(jsonObject.getString("sku_id"));
                                    sku.setSku_name(jsonObject.getString("sku_name"));
                                    sku.setCurrentPrice("0");
                                    sku.setOrderQuantity("0");
                                    sku.setStockQuantity("0");
                                    skuArrayList.add(sku);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Sku list loaded response parsing  error" + new String(responseBody));
                    }
                    // Runs after a parse error too, so ConfigData receives whatever was parsed,
                    // which may be an empty list.
                    ConfigData.sharedConfigData().skuArrayList = skuArrayList;
                    updateUI();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("", "Point history request failed");
                    Log.e("", "SKU List: error" + (responseBody != null ? new String(responseBody) : ""));

                    // Called on failure as well, because updateUI is what dismisses the progress
                    // dialog.
                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load sku list");
                }
            });
        }
    }

    /**
     * Follows the same request pattern as loadSkuList, but shows a progress dialog first. Each
     * data element becomes a Dealer with an id, a firm type and a firm name, and the spinner is
     * then rebuilt from the result.
     */
    public void loadDealerList(){
        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication context = ((NextStepUpApplication) getActivity().getApplicationContext());
        String token_key = context.getBrand() == null ? null : prefs.getString(context.getBrand().getBrandId() + "token_key", "");
        String mobileNo = prefs.getString("mobile_no", "");
        String android_id = "";

        Utils.logDebug("", "IMEI is " + android_id + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();
        if (context.getBrand() != null && context.getBrand().getBrandId() != null && token_key != null && mobileNo != null) {
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", context.getBrand().getBrandId());
            if (mobileNo != null)
                params.put("mobile_no", mobileNo);

            dealerArrayList = new ArrayList<>();
            // The dialog opened here is closed by updateUI in either callback.
            Utils.showHideProgress(getActivity(), true, "Please wait...", "SKU List is being loaded");
            RequestManager.getInstance().getDealerList(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.e("", "SKU List:" + new String(responseBody));
                        JSONObject responseJson = new JSONObject(new String(responseBody));
                        if(responseJson.get("data") instanceof JSONArray){
                            JSONArray dealers = (JSONArray) responseJson.get("data");
                            for(int i=0;i<dealers.length();i++){
                                JSONObject jsonObject = dealers.getJSONObject(i);
                                if (jsonObject != null){
                                    Dealer dealer = new Dealer();
                                    // The dealer id comes from the "id" key. A missing key ends
                                    // parsing, keeping the dealers read so far.
                                    dealer.setDealerId(jsonObject.getString("id"));
                                    dealer.setFirm_type(jsonObject.getString("firm_type"));
                                    dealer.setFirm_name(jsonObject.getString("firm_name"));
                                    dealerArrayList.add(dealer);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Dealer list loaded response parsing  error" + new String(responseBody));
                    }
                    // This must run before setupDealerSpinner, which reads the dealers from
                    // ConfigData, not from the field.
                    ConfigData.sharedConfigData().dealerArrayList = dealerArrayList;
                    setupDealerSpinner();
                    updateUI();


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("", "Point history request failed");
                    Log.e("", "SKU List: error" + (responseBody != null ? new String(responseBody) : ""));

                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load dealer list");
                }
            });
        }

    }
    /**
     * Sends the order request only when ConfigData holds at least one order line; otherwise it
     * shows an alert. The parameters are built the same way as in the two loaders.
     */
    public void submitOrder(){
        if(ConfigData.sharedConfigData().orderArrayList.size()>0) {
            SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
            NextStepUpApplication context = ((NextStepUpApplication) getActivity().getApplicationContext());
            String token_key = context.getBrand() == null ? null : prefs.getString(context.getBrand().getBrandId() + "token_key", "");
            String mobileNo = prefs.getString("mobile_no", "");
            String android_id = "";

            Utils.logDebug("", "IMEI is " + android_id + " Now using Firebase Instance id");
            HashMap<String, String> params = new HashMap<>();
            if (context.getBrand() != null && context.getBrand().getBrandId() != null && token_key != null && mobileNo != null) {
                params.put("token_key", token_key);
                params.put("imei_no", "bbbbbbbbbbbbb");
                params.put("brand_id", context.getBrand().getBrandId());
                if (mobileNo != null)
                    params.put("mobile_no", mobileNo);

                dealerArrayList = new ArrayList<>();
                Utils.showHideProgress(getActivity(), true, "Please wait...", "Your order is being placed");
                RequestManager.getInstance().submitOrder(params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            Log.e("", "SKU List:" + new String(responseBody));
                            JSONObject responseJson = new JSONObject(new String(responseBody));
                            Log.e("", "SKU List:" + new String(responseBody));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("", "Order response parsing  error" + new String(responseBody));
                        }
                        // Reached whether or not the reply parsed as JSON, so any reply the client
                        // reports as successful empties the order and shows the success alert.
                        ConfigData.sharedConfigData().orderArrayList.clear();
                        updateUI();
                        Utils.displaySuccessAlert(getActivity(), "Order placed successfully.", 0);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.e("", "Order request failed");
                        Log.e("", "Order: error" + (responseBody != null ? new String(responseBody) : ""));

                        // On failure the order lines are kept, so the user can submit again.
                        updateUI();
                        Utils.displayAlert(getActivity(), "Oops..", "Failed to place Order");
                    }
                });
            }
        }else{
            Utils.displayAlert(getActivity(), "Oops..", "Please add sku to place an order");
        }
    }

    /**
     * Fills the spinner with firm names from ConfigData's dealer list and preselects the stored
     * dealer. With no stored dealer, or no match, position 0 is used.
     */
    public void setupDealerSpinner() {

        List<String> stringList = new ArrayList<String>();
        for (int count = 0; count < ConfigData.sharedConfigData().dealerArrayList.size(); count++) {
            stringList.add(ConfigData.sharedConfigData().dealerArrayList.get(count).getFirm_name());
        }
        final String[] dealerArray = stringList.toArray(new String[stringList.size()]);
        int selctedPosition = 0;

        if (ConfigData.sharedConfigData().selectedDealer != null) {
            for (int count = 0; count < dealerArray.length; count++) {
                // Matching is by firm name, case-insensitively, and stops at the first hit. For
                // example, with dealers named A, B and C and a stored firm name "b", the index is
                // 1.
                if (dealerArray[count].equalsIgnoreCase(ConfigData.sharedConfigData().selectedDealer.getFirm_name())) {
                    selctedPosition = count;
                    break;
                }
            }
        }
        // Copied to a final local so the Runnable below can read it.
        final int selectedIndex = selctedPosition;

        // The adapter is set on the UI thread. The setSelection call then triggers the spinner
        // listener, which stores the dealer and clears the lines only if the dealer id changed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DealerAdapter spinnerArrayAdapter = new DealerAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, dealerArray);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnerArrayAdapter.setNamedUserList(ConfigData.sharedConfigData().dealerArrayList);
                spinnerArrayAdapter.notifyDataSetChanged();
                dealerSpinner.setAdapter(spinnerArrayAdapter);
                dealerSpinner.setSelection(selectedIndex);
            }
        });
    }


        /**
         * Builds a new adapter over ConfigData's orderArrayList on every call instead of updating
         * the old one. It also hides any open progress dialog and sets the empty view.
         */
        public void updateUI(){
            OrderListAdapter orderListAdapter = new OrderListAdapter(getActivity(), ConfigData.sharedConfigData().orderArrayList);
            orderListView.setAdapter(orderListAdapter);
            orderListAdapter.notifyDataSetChanged();
            Utils.showHideProgress(getActivity(), false, "Please wait...", "SKU List is being loaded");
            orderListView.setEmptyView(noDataLayout);
        }
}
