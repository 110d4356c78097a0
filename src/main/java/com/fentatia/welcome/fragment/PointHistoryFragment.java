/*
 * Fetches the user's point history from the server and shows it in a pull-to-refresh list.
 * onCreateView and onRefresh both call loadPointHistory. It reads the brand-specific token and the
 * mobile number from shared preferences and sends them through RequestManager. The response's
 * "status" array is parsed into PointHistory objects in pointHistoryList. On both success and
 * failure the callback calls updateUI, which binds a fresh adapter, hides the progress dialog and
 * stops the refresh spinner.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.adapter.PointHistoryListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.PointHistory;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointHistoryFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MVConstants {

    public static final String PREFS_NAME = "Mobile_Verification_Settings";

    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView pointHistoryListView;

    /**
     * Replaced by a new list at the start of each request. The success callback fills it, and
     * updateUI reads it.
     */
    private ArrayList<PointHistory> pointHistoryList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanflceState) {
        View rootLayout = inflater.inflate(R.layout.point_history, container, false);

        noDataLayout = rootLayout.findViewById(R.id.emptyElement);
        swipeRefreshLayout = rootLayout.findViewById(R.id.swipe_refresh_layout);
        pointHistoryListView = rootLayout.findViewById(R.id.productList);

        // Makes the pull gesture call onRefresh, which reloads from the server.
        swipeRefreshLayout.setOnRefreshListener(this);
        loadPointHistory();
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // No view id is handled; every click falls through to default.
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadPointHistory();
    }

    public void loadPointHistory() {
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final NextStepUpApplication appContext = (NextStepUpApplication) getActivity().getApplicationContext();

        // Tokens are stored per brand under the brand id followed by "token_key", so brand id "1"
        // reads "1token_key". The token is null when no brand is set, which blocks the request
        // below, and "" when the key is absent.
        String token_key = appContext.getBrand() == null ? null : prefs.getString(appContext.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");

        String imei_no = "";
        Utils.logDebug("", "IMEI is "+imei_no+" Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<String, String>();

        // The request is sent only with a brand, a brand id and a token. Otherwise the method
        // returns without changing any view.
        if (appContext.getBrand() != null && appContext.getBrand().getBrandId() != null && token_key != null && mobile_no != null) {
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", appContext.getBrand().getBrandId());
            if (mobile_no != null) {
                params.put("mobile_no", mobile_no);
            }
            // The empty view is hidden while loading; updateUI attaches it again once results
            // arrive.
            noDataLayout.setVisibility(View.GONE);
            // A fresh list means a refresh replaces earlier results instead of appending to them.
            pointHistoryList = new ArrayList<PointHistory>();
            Utils.showHideProgress(getActivity(), true, "Please wait...", "Point history is being loaded");
            RequestManager.getInstance().getUserPointHistoryRecords(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        Log.e("", "Point history loaded response:" + new String(responseBody));
                        JSONObject obj = new JSONObject(new String(responseBody));
                        // Records are read only when "status" is a JSON array. Any other value
                        // leaves the list empty, so updateUI shows the empty view.
                        if (obj.get("status") instanceof JSONArray) {
                            JSONArray pointHistoriesJsonArray = (JSONArray) obj.get("status");
                            if (pointHistoriesJsonArray != null) {
                                for (int i = 0; i < pointHistoriesJsonArray.length(); i ++) {
                                    // getString throws JSONException when a key is missing. That
                                    // ends the loop in the catch below, and records added before
                                    // the failing entry are still shown.
                                    JSONObject tempObj = pointHistoriesJsonArray.getJSONObject(i);
                                    if (tempObj != null) {
                                        PointHistory point = new PointHistory();

                                        point.setPointID(tempObj.getString("row_id"));
                                        point.setAuthDate(tempObj.getString("auth_date"));
                                        point.setGratName(tempObj.getString("grat_name"));

                                        point.setReceiverMobileNumber(tempObj.getString("receiver_mo"));
                                        point.setSenderMobileNo(tempObj.getString("sender_mo"));
                                        point.setWinCode(tempObj.getString("win_code"));
                                        point.setCodeSerialNumber(tempObj.getString("code_sr_no"));
                                        point.setStatus(tempObj.getString("status"));

                                        point.setPointStatus(tempObj.getString("point_status"));
                                        point.setWinChannel(tempObj.getString("win_channel"));
                                        point.setDebitPoint(tempObj.getString("debit_pt"));
                                        point.setCreditPoint(tempObj.getString("credit_pt"));
                                        point.setDebitCreditStatus(tempObj.getString("debit_credit_status"));

                                        pointHistoryList.add(point);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Point history loaded response parsing  error" + new String(responseBody));
                    }
                    // Runs whether or not parsing succeeded, so the progress dialog and spinner
                    // are always cleared after a response.
                    updateUI();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("", "Point history request failed");
                    // Runs before the alert so the dialog and spinner are cleared. The list is
                    // still the empty one made before the request, so the empty view appears.
                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load point history");
                }
            });
        }

    }

    /**
     * Used by both callbacks. setEmptyView is called after the adapter is set, so an empty list
     * shows noDataLayout in place of the rows.
     */
    public void updateUI() {
        PointHistoryListAdapter pointHistoryListAdapter = new PointHistoryListAdapter(getActivity(), pointHistoryList);
        pointHistoryListView.setAdapter(pointHistoryListAdapter);
        pointHistoryListAdapter.notifyDataSetChanged();
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Point history is being loaded");
        pointHistoryListView.setEmptyView(noDataLayout);
        swipeRefreshLayout.setRefreshing(false);
    }


}
