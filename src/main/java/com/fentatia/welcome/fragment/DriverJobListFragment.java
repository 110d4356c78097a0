/*
 * Loads the signed-in driver's jobs from the server and shows them in a pull-to-refresh list.
 * onCreateView binds the views and starts the first load, and each swipe runs the same load again
 * through onRefresh. getDriverJobs reads the stored mobile number and a brand-specific token from
 * the Mobile_Verification_Settings preferences, shows a progress display and posts the parameters
 * through RequestManager. The success handler turns each element of the reply's result array into
 * a DriverJob in driverJobList, and it calls updateUI when a body arrived; the failure handler
 * always calls updateUI. updateUI rebinds the list, hides the progress and stops the refresh
 * spinner.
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
import com.fentatia.welcome.adapter.DriverJobListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.DriverJob;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverJobListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MVConstants {

    /**
     * Read again from preferences at the start of every load and sent as mobile_no.
     */
    private String mobileNumber;
    /**
     * Only written into the debug log; the request sends a fixed imei_no literal, not this value.
     */
    private String imeiNumber = "";
    /**
     * Replaced with a new empty list before each request and filled by the response handler.
     * updateUI gives this same list to a new adapter, so a load that fails or returns no rows
     * shows an empty list instead of the previous jobs.
     */
    private ArrayList<DriverJob> driverJobList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set as the list's empty view in updateUI, so it appears whenever driverJobList has no items.
     */
    private LinearLayout noDataLayout;
    private ListView driverJobListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_driver_job_list, container, false);
        initialSetup(rootView);
        getDriverJobs();
        return rootView;
    }

    /**
     * Registering this fragment as the refresh listener routes every pull gesture to onRefresh.
     */
    public void initialSetup(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.emptyElement);
        driverJobListView = (ListView) rootView.findViewById(R.id.productList);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Needs an attached activity, because it reads preferences and the application object through
     * getActivity() before the request is queued.
     */
    public void getDriverJobs() {
        Utils.logDebug("", "IMEI is " + imeiNumber + " Now using Firebase Instance id");

        SharedPreferences mobileVerificationSettings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication applicationObject = ((NextStepUpApplication) getActivity().getApplicationContext());

        // The key is the brand id with token_key appended; for example, a brand id of 12 reads
        // 12token_key. An absent key yields an empty token, which is sent as it is.
        String tokenKey = mobileVerificationSettings.getString(applicationObject.getBrand().getBrandId() + "token_key", "");
        mobileNumber = mobileVerificationSettings.getString("mobile_no", "");

        HashMap<String, String> paramsHashMap = new HashMap<>();
        // The progress display opened here is hidden in updateUI.
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Please wait while product list is being loaded.");
        paramsHashMap.put("mobile_no", mobileNumber);
        paramsHashMap.put("imei_no", "bbbbbbbbbbbbb");
        paramsHashMap.put("token_key", tokenKey);
        paramsHashMap.put("search", "");
        paramsHashMap.put("brand_id", applicationObject.getBrand().getBrandId());

        // Reset before the request is queued so that rows from an earlier load are not shown again
        // after this one completes.
        driverJobList = new ArrayList<>();

        // Callbacks can arrive after the fragment has left its activity, so each one first checks
        // getActivity() and drops the reply when it is null.
        RequestManager.getInstance().getDriverJobs(paramsHashMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (getActivity() == null) return;
                String errorMessage = "";

                // A null body skips both parsing and the UI update.
                if (bytes != null) {
                    try {
                        JSONObject response = null;
                        Log.e("","Job list "+new String(bytes));
                        // The body must be a JSON object whose result key holds an array; a
                        // missing key or a non-array value throws JSONException and ends in the
                        // catch below.
                        response = new JSONObject(new String(bytes));
                        JSONArray jsonArray = response.getJSONArray("result");

                        // Each element must carry every key read below. getString throws on the
                        // first absent key, which ends the loop: jobs added before it stay in
                        // driverJobList and the rest are skipped.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            Log.e("","Json object job list "+jsonObject);
                            if (jsonObject != null) {
                                DriverJob driverJob = new DriverJob();
                                driverJob.setJob_id(jsonObject.getString("id"));
                                driverJob.setInvoice_no(jsonObject.getString("invoice_no"));
                                driverJob.setBilled_from_address(jsonObject.getString("billed_from_address"));
                                driverJob.setParty_billed_address_to(jsonObject.getString("party_billed_address_to"));
                                driverJob.setShipped_address(jsonObject.getString("shipped_address"));
                                driverJob.setFirm_mobile_no(jsonObject.getString("firm_mobile_no"));
                                driverJob.setTransporter_name(jsonObject.getString("transporter_name"));
                                driverJob.setVehicle_no(jsonObject.getString("vehicle_no"));
                                driverJob.setDriver_name(jsonObject.getString("driver_name"));
                                driverJob.setDriver_mobile_no(jsonObject.getString("driver_mobile_no"));
                                driverJob.setTransport_mobile_no(jsonObject.getString("transport_mobile_no"));
                                driverJob.setDriver_mobile_no(jsonObject.getString("driver_mobile_no"));
                                driverJob.setTransport_mobile_no(jsonObject.getString("transport_mobile_no"));
                                driverJob.setHod_name(jsonObject.getString("hod_name"));
                                driverJob.setHod_mobile_no(jsonObject.getString("hod_mobile_no"));
                                driverJob.setHod_id(jsonObject.getString("hod_id"));
                                driverJob.setSo_name(jsonObject.getString("so_name"));
                                driverJob.setSo_mobile_no(jsonObject.getString("so_mobile_no"));
                                driverJob.setSo_id(jsonObject.getString("so_id"));
                                driverJob.setStatus(jsonObject.getString("status"));
                                driverJob.setJob_accept_status(jsonObject.getString("job_accept_status"));
                                driverJob.setJob_accepted_on(jsonObject.getString("job_accepted_on"));
                                driverJob.setStart_trip_status(jsonObject.getString("start_trip_status"));
                                driverJob.setStart_trip_on(jsonObject.getString("start_trip_on"));
                                driverJob.setInvoice_date(jsonObject.getString("invoice_date"));
                                driverJob.setCreated_on(jsonObject.getString("created_on"));


                                driverJobList.add(driverJob);
                            }
                        }
                        // runOnUiThread runs the update on the main thread, and runs it at once if
                        // the callback is already on that thread. errorMessage is still empty on
                        // this path.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(errorMessage);
                            }
                        });
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        // A parse failure still refreshes the list with whatever jobs were added
                        // before the exception.
                        updateUI(errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (getActivity() == null) return;
                // Default text, kept unless the body parses as a JSON object with a Success key.
                // For example, a body of {"Success":"Invalid token"} makes the alert show Invalid
                // token.
                String error= "No nearby dealers";
                String responseString = "";
                // A null body leaves responseString empty; new JSONObject("") then throws, so the
                // default text is kept.
                if (bytes != null) {
                    responseString = new String(bytes);
                }
                try {
                    JSONObject response = null;
                    response = new JSONObject(responseString);
                    error = response.getString("Success");
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                updateUI(error);
            }
        });
    }

    /**
     * Update the UI when the driver job list is loaded completely
     */
    public void updateUI(String updateUIErrorMessage) {
        // Dereferences getActivity() directly, so it must run while the fragment is attached. It
        // clears the application's singleBrand flag after every load, whether the load succeeded
        // or failed.
        NextStepUpApplication applicationObject = (NextStepUpApplication) getActivity().getApplicationContext();
        applicationObject.singleBrand = false;

        // A new adapter is built on each call, so the list always shows the driverJobList instance
        // that is current at this moment.
        DriverJobListAdapter driverJobListAdapter = new DriverJobListAdapter(getActivity(),driverJobList);
        driverJobListView.setAdapter(driverJobListAdapter);
        driverJobListAdapter.notifyDataSetChanged();
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");
        // With an empty view set, the ListView hides itself and shows noDataLayout while the
        // adapter has no rows.
        driverJobListView.setEmptyView(noDataLayout);
        // Stops the spinner both for the first load and for loads started by a swipe.
        swipeRefreshLayout.setRefreshing(false);
        // An empty message (a loaded list) shows no alert.
        Utils.displayAlert(getActivity(), "Oops..", updateUIErrorMessage);

    }

    /**
     * SwipeRefreshLayout calls this on a pull. It repeats the whole load, including a new progress
     * display and a fresh driverJobList.
     */
    @Override
    public void onRefresh() {
        getDriverJobs();
    }
}
