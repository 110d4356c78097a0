/*
 * Shows the user's order history in a list, loaded when the view is created and again on each
 * swipe-to-refresh. loadOrderHistory sends the credential parameters taken from the settings
 * preferences and the current brand. It copies every key of each element in the response's data
 * array into a string map. updateUI then binds a fresh adapter, hides the progress dialog and
 * stops the refresh indicator. The click handler sends one view id to DashboardActivity's dealer
 * search screen.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.OrderHistoryListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener , MVConstants {

    /**
     * Preferences file that holds the mobile number and the per-brand tokens.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings";
    /**
     * Replaced by a new list before each request and holds one map per order, with every value
     * stored as a string.
     */
    private ArrayList<HashMap<String,String>> orderHistoryList;
    private ListView orderHistoryListView;
    private LinearLayout noDataLayout;
    private TextView totalPoints;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_history, container, false);

        noDataLayout = (LinearLayout) view.findViewById(R.id.emptyElement);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        orderHistoryListView = (ListView)view.findViewById(R.id.productList);
        totalPoints = (TextView) view.findViewById(R.id.totalPoints);

        // Lets a pull gesture call onRefresh, which reloads the history.
        swipeRefreshLayout.setOnRefreshListener(this);

        loadOrderHistory();
        return view;
    }

    public void redeemPoints(String points) {

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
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
        }
    }

    public void redeemConfirmation() {

    }

    @Override
    public void onClick(View view) {
        // Only the view with the transferPoint id is handled; clicks on any other view do nothing.
        if (view.getId() == R.id.transferPoint) {
            ((DashboardActivity) getActivity()).displaySearchDealerFragment();
        }
    }

    @Override
    public void onRefresh() {
        // Runs the same load as on creation; updateUI stops the refresh indicator when the load
        // completes.
        loadOrderHistory();
    }

    public void loadOrderHistory() {
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication context = ((NextStepUpApplication) getActivity().getApplicationContext());
        String token_key = context.getBrand() == null ? null : prefs.getString(context.getBrand().getBrandId() + "token_key", "");
        String mobileNo = prefs.getString("mobile_no", "");
        String android_id = "";

        Utils.logDebug("", "IMEI is " + android_id + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();
        // Without a brand, a brand id or a token, no request is sent and nothing is redrawn.
        if (context.getBrand() != null && context.getBrand().getBrandId() != null && token_key != null && mobileNo != null) {
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", context.getBrand().getBrandId());
            if (mobileNo != null)
                params.put("mobile_no", mobileNo);
            // Hidden while loading; the empty view set in updateUI decides whether it shows
            // afterwards.
            noDataLayout.setVisibility(View.GONE);
            orderHistoryList = new ArrayList<>();
            Utils.showHideProgress(getActivity(), true, "Please wait...", "Point history is being loaded");
            RequestManager.getInstance().getOrderHistory(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.e("", "Point history loaded response:" + new String(responseBody));
                        JSONObject responseJson = new JSONObject(new String(responseBody));
                        if(responseJson.get("data") instanceof JSONArray){
                            JSONArray orders = (JSONArray) responseJson.get("data");
                            for(int i=0;i<orders.length();i++){
                                JSONObject jsonObject = orders.getJSONObject(i);
                                if (jsonObject != null){
                                    HashMap<String,String>map = new HashMap<>();
                                    // Every key is copied, and getString turns numbers into text.
                                    // For example, {"id":5,"status":"new"} becomes id→"5" and
                                    // status→"new". A missing data key or a non-object element
                                    // throws and ends parsing.
                                    Iterator<String> iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        map.put(key,jsonObject.getString(key));
                                    }

                                    orderHistoryList.add(map);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Point history loaded response parsing  error" + new String(responseBody));
                    }
                    // Also runs after a parse error, so whatever was parsed before the error is
                    // shown.
                    updateUI();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("", "Point history request failed");
                    // Called on failure too, so the dialog and refresh indicator are cleared
                    // before the alert appears.
                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load point history");
                }
            });
        }

    }

    /**
     * Binds a new adapter over orderHistoryList on every call and sets the empty view, so
     * noDataLayout appears when no orders were parsed.
     */
    public void updateUI(){
            OrderHistoryListAdapter orderHistoryListAdapter = new OrderHistoryListAdapter(getActivity(), orderHistoryList);
            orderHistoryListView.setAdapter(orderHistoryListAdapter);
            orderHistoryListAdapter.notifyDataSetChanged();
            Utils.showHideProgress(getActivity(), false, "Please wait...", "Point history is being loaded");
            orderHistoryListView.setEmptyView(noDataLayout);
            swipeRefreshLayout.setRefreshing(false);
    }
}
