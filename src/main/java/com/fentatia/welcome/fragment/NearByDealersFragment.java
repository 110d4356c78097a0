/*
 * Shows a pull-to-refresh list of dealers fetched from the server for the brand held by the
 * application object. onCreateView binds the views and then starts loadDealerList. That method
 * reads a token and mobile number from private preferences and sends them with the brand id. Its
 * async callback turns the response's data array into Dealer objects, publishes the list to
 * ConfigData and passes it to updateUI, which rebuilds the adapter and clears the progress and
 * refresh indicators. A swipe runs the same load again, replacing the list each time.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.adapter.NearByDealersListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByDealersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MVConstants {
    /**
     * Holds the dealers from the latest request. It is reassigned to a new empty list just before
     * each request is sent.
     */
    ArrayList<Dealer> dealerArrayList;
    private String mobileNumber;
    private String imeiNumber = "";

    private ListView dealerListView;
    private LinearLayout noDataLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_near_by_dealers, container, false);
        initialSetup(rootView);

        // The views must be bound before this call, because the response callback reaches
        // updateUI, which uses all three views.
        loadDealerList();
        return  rootView ;
    }

    /**
     * Connects the swipe gesture to onRefresh, so a pull starts a fresh load through the same path
     * as the first one.
     */
    public void initialSetup(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        noDataLayout = (LinearLayout) view.findViewById(R.id.emptyElement);
        dealerListView = (ListView) view.findViewById(R.id.productList);
        swipeRefreshLayout.setOnRefreshListener(this);
    }



    public void updateUI() {
        // The network callback can arrive after the fragment has detached; without this check the
        // casts and progress calls below would have no activity to use.
        if (getActivity() == null) return;


        ((NextStepUpApplication) getActivity().getApplicationContext()).singleBrand = false;


        // A new adapter is built for every load rather than updating the old one, so the list
        // always shows exactly the current dealerArrayList.
        NearByDealersListAdapter adapter = new NearByDealersListAdapter(getActivity(),dealerArrayList);
        dealerListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");
        // When the request fails or returns no dealers, the list is empty and this layout is shown
        // instead of the rows.
        dealerListView.setEmptyView(noDataLayout);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Returns true only when phone state, camera, external storage write and fine location are all
     * granted; one missing grant makes it false.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
            return true;

        }
        return false;
    }

    @Override
    public void onRefresh() {

        loadDealerList();
    }

    public void loadDealerList() {




        Utils.logDebug("", "IMEI is " + "" + " Now using Firebase Instance id");


        SharedPreferences prefs =
                getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);


        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        // The token is stored per brand under the brand id followed by token_key, so a brand with
        // id 7 reads the key 7token_key. It stays null when no brand is set, and that blocks the
        // request below.
        String token_key = application.getBrand() == null ? null : prefs.getString(application.getBrand().getBrandId() + "token_key", "");

        String authorization = prefs.getString("mobile_no", "");

        HashMap<String, String> mParam = new HashMap<String, String>();

        // If any part of this check fails, the method returns without sending a request or
        // touching the UI.
        if (application.getBrand() != null && application.getBrand().getBrandId() != null
                && token_key != null && authorization != null) {
            mParam.put("token_key", token_key);
            // a fixed device id is sent in place of the IMEI
            mParam.put("imei_no", "bbbbbbbbbbbbb");
            mParam.put("brand_id", application.getBrand().getBrandId());
            if (authorization != null) {

                mParam.put("mobile_no", authorization);
            }
            // The previous list is dropped here, so a failed or unparsable response leaves an
            // empty list rather than stale dealers.
            dealerArrayList = new ArrayList<>();



            Utils.showHideProgress(getActivity(), true, "Please wait...", "SKU List is being loaded");
            RequestManager.getInstance().getDealerList(mParam, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {

                      Log.e("","SKU List:" + new String(responseBody));

                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        // If data is present but not an array, no dealers are added. If data is
                        // missing, get throws, and the catch below handles it.
                        if (jsonObject.get("data") instanceof JSONArray) {
                            JSONArray configDataJSONArray = (JSONArray) jsonObject.get("data");

                            for(int i=0; i< configDataJSONArray.length(); i++)
                            {
                                JSONObject json = configDataJSONArray.getJSONObject(i);
                                if (json !=null) {
                                    Dealer dealer = new Dealer();
                                    // Each item must have id, firm_type and firm_name. A missing
                                    // key throws and ends the loop, but dealers added before it
                                    // are kept.
                                    dealer.setDealerId(json.getString("id"));
                                    dealer.setFirm_type(json.getString("firm_type"));
                                    dealer.setFirm_name(json.getString("firm_name"));

                                    dealerArrayList.add(dealer);
                                }

                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Dealer list loaded response parsing  error" + new String(responseBody));
                    }

                    // This runs even after a parsing error, so the shared copy always matches what
                    // the list displays.
                    ConfigData.sharedConfigData().dealerArrayList = dealerArrayList;
                    updateUI();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("", "Point history request failed");
                    Log.e("","SKU List: error" + (responseBody != null ? new String(responseBody) : ""));
                    // updateUI runs before the alert so the spinners are cleared and the empty
                    // view is shown. ConfigData keeps its earlier list on this path.
                    updateUI();
                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load dealer list");
                }
            });
        }
    }


}
