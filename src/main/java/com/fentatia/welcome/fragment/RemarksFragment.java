/*
 * Final step of order entry: collects free-text remarks and a distributor choice, then places the
 * order. On view creation it restores the remarks from ConfigData.orderDict and reads a location,
 * and only after that loads the distributor list, so latitude and longitude are set before both
 * the list request and the order request. The remarks and the chosen distributor live in
 * ConfigData, so leaving this step and coming back keeps them. Submitting needs a chosen
 * distributor; the reply shows either a success dialog with the order id, which leads on to
 * product verification, or an alert with the server's message.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Distributor;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarksFragment extends Fragment {
    EditText remarksEditTextBox;
    private View currentView;
    private FButton submitButton;
    private FButton prevButton;
    Spinner distSpinner;
    /**
     * Rebuilt on each list request and then published to ConfigData.distributorArrayList, which
     * the spinner code and the selection handler read.
     */
    ArrayList<Distributor> distributorArrayList;
    SearchableSpinner searchableDistSpinner;

    /**
     * Both stay 0.0 when no location fix is found, and are sent as they are.
     */
    private double latitude;
    private double longitude;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        currentView = inflater.inflate(R.layout.fragment_remarks, container, false);
        remarksEditTextBox = currentView.findViewById(R.id.remarks);
        prevButton = currentView.findViewById(R.id.previous);
        submitButton = currentView.findViewById(R.id.submit);

        distSpinner = (Spinner) currentView.findViewById(R.id.distSpinner);
        searchableDistSpinner = (SearchableSpinner) currentView.findViewById(R.id.searchablespinner);
        // The spinner position indexes the ConfigData list directly; this holds because
        // setupDistributorSpinner builds the adapter in that list's order.
        searchableDistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Distributor dist = ConfigData.sharedConfigData().distributorArrayList.get(searchableDistSpinner.getSelectedItemPosition());
                ConfigData.sharedConfigData().selectedDistributor = dist;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without a chosen distributor no order is sent; an alert is shown instead.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(ConfigData.sharedConfigData().selectedDistributor!=null) {
                    submitOrder();
                } else {
                    Utils.displayAlert(getActivity(),"Oops","No Distributor selected");
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Remarks are saved before going back. The no-QR screen is chosen only when that
                // workflow is active and no order was received; otherwise the current stock
                // fragment is shown.
                ConfigData.sharedConfigData().orderDict.put("special_comments", remarksEditTextBox.getText().toString());
                if(ConfigData.sharedConfigData().noQRWorkflowActive && !ConfigData.sharedConfigData().orderReceived)
                {
                    ((DashboardActivity)getActivity()).displayNoQrFragment();
                } else {
                    ((DashboardActivity) getActivity()).displayCurrentStockFragment(2);
                }
            }
        });

        // Each keystroke copies the whole text into orderDict, so the remarks are kept even when
        // the screen is left without the Previous button.
        remarksEditTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ConfigData.sharedConfigData().orderDict.put("special_comments", remarksEditTextBox.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after the watcher is attached, so restoring the text also writes it back into
        // orderDict.
        remarksEditTextBox.setText(ConfigData.sharedConfigData().orderDict.get("special_comments"));
        // initGpsLocation calls loadDistributorList at its end, unless location permission is
        // missing.
        initGpsLocation();
        return currentView;

    }

    /**
     * Fetches the distributor list for the current coordinates. The request is sent only when
     * brand, brand id, token and mobile number are all non-null; otherwise no request is made and
     * no progress dialog appears.
     */
    public void loadDistributorList() {

        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
        String  token = sharedPref.getString(app.getBrand().getBrandId() + "token_key", "");
        final String mobileNo = sharedPref.getString("mobile_no", "");

        String imei = "";

        Utils.logDebug("",
                "IMEI is " + imei + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();
        if (!(app.getBrand() == null || app.getBrand().getBrandId() == null || token == null || mobileNo == null)) {
            params.put("token_key", "" + token);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", app.getBrand().getBrandId());
            if (mobileNo != null) {
                params.put("mobile_no", mobileNo);
            }
            params.put("longitude", "" + longitude);
            params.put("latitude", "" + latitude);

            // Replaced before the request, so the reply fills a fresh list rather than adding to
            // an earlier one.
            distributorArrayList = new ArrayList<Distributor>();

            Utils.showHideProgress(getActivity(), true, "Please wait...",
                    "Distributor list is being loaded");
            RequestManager.getInstance().getDistributorList(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // A reply that arrives after the fragment has left its activity is ignored.
                    if (getActivity() == null) return;
                    try {
                        String responseString = new String(responseBody);
                        Log.e("", "SKU List:" + responseString);
                        JSONObject obj = new JSONObject(new String(responseBody));

                        // Only a JSON array under "res" is read; any other shape leaves the list
                        // empty, and the spinner is still rebuilt with no entries.
                        if (obj.get("res") instanceof JSONArray) {
                            JSONArray j = (JSONArray) obj.get("res");
                            for (int i = 0; i < j.length(); i++) {
                                JSONObject jsonObj = j.getJSONObject(i);
                                if (jsonObj != null) {
                                    Distributor dist = new Distributor();
                                    // Each element needs "id" and "firm_name"; a missing key
                                    // throws and ends the loop, keeping the distributors parsed
                                    // before it.
                                    dist.setDistributor_id(jsonObj.getString("id"));
                                    dist.setFirm_name(jsonObj.getString("firm_name"));
                                    distributorArrayList.add(dist);
                                }
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Dealer list loaded response parsing  error" + new String(responseBody));

                    }
                    // Reached after both a full parse and a parse error, so the dialog closes and
                    // the spinner is filled either way.
                    Utils.showHideProgress(getActivity(), false, "Please wait...",
                            "Distributor list is being loaded");
                    ConfigData.sharedConfigData().distributorArrayList = distributorArrayList;
                    setupDistributorSpinner();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (getActivity() == null) return;
                    Utils.showHideProgress(getActivity(), false, "Please wait...",
                            "Distributor list is being loaded");
                    // Replaced by the server's "msg" only when the error body is JSON carrying
                    // that key.
                    String msg = "Failed to load distributor list";
                    if (errorResponse != null) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(new String(errorResponse));
                            msg = obj.getString("msg");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        Log.e("", "Distributor List: error" + new String(errorResponse));
                    }
                    Utils.displayAlert(getActivity(), "Oops..", msg);
                }
            });
        }

    }

    /**
     * Builds the firm names in ConfigData order and reselects the earlier choice by a
     * case-insensitive firm-name match. For example, with names "Alpha" and "Beta" and a chosen
     * "beta", the index becomes 1; with no choice it stays 0. The adapter is set through
     * runOnUiThread, where view changes must happen.
     */
    public void setupDistributorSpinner() {
        ArrayList<String> distArrayList = new ArrayList<String>();
        int selectedIndex = 0;
        for (int i = 0; i < ConfigData.sharedConfigData().distributorArrayList.size(); i++) {
            distArrayList.add(ConfigData.sharedConfigData().distributorArrayList.get(i).getFirm_name());
         }
        String dist[] = distArrayList.toArray(new String[distArrayList.size()]);

        if(ConfigData.sharedConfigData().selectedDistributor!=null) {
            // If no name matches, the loop ends with selectedIndex equal to the array length; with
            // 3 names that is 3.
            for(selectedIndex=0;selectedIndex<dist.length;selectedIndex++) {
                if(dist[selectedIndex].equalsIgnoreCase(ConfigData.sharedConfigData().selectedDistributor.getFirm_name())) {
                    break;
                }
            }
            // A distributor no longer in the list leaves the first entry chosen.
            if (selectedIndex == dist.length) selectedIndex = 0;
        }
        final int finalSelectedIndex = selectedIndex;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchableDistSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_dropdown_item, distArrayList));
                searchableDistSpinner.setSelection(finalSelectedIndex);
            }
        });

    }

    /**
     * Sends the coordinates, token, brand, the remarks as typed, the user id and the mobile
     * number. It uses the same guard as the list request, so a null brand, brand id, token or
     * mobile number means nothing is sent. It also needs ConfigData's user to be set.
     */
    public void submitOrder() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
        String  token = sharedPref.getString(app.getBrand().getBrandId() + "token_key", "");
        final String mobileNo = sharedPref.getString("mobile_no", "");

        String imei = "";

        Utils.logDebug("",
                "IMEI is " + imei + " Now using Firebase Instance id");
        HashMap<String, String> params = new HashMap<>();
        if (!(app.getBrand() == null || app.getBrand().getBrandId() == null || token == null || mobileNo == null)) {

            // Double.toString gives text such as "12.5", or "0.0" when no fix was found.
            params.put("latitude", Double.toString(latitude));
            params.put("longitude", Double.toString(longitude));
            params.put("token_key", "" + token);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", app.getBrand().getBrandId());
            params.put("special_comments", remarksEditTextBox.getText().toString());
            params.put("userId", ConfigData.sharedConfigData().user.getCust_id());
            if (mobileNo != null) {
                params.put("mobile_no", mobileNo);
            }


            Utils.showHideProgress(getActivity(), true, "Please wait...",
                    "Your order is being placed");
            RequestManager.getInstance().submitOrder(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String responseString = new String(responseBody);
                        Log.e("", "SKU List:" + responseString);

                        new String(responseBody);
                        JSONObject obj = new JSONObject(new String(responseBody));
                        Log.e("", "SKU List:" + new String(responseBody));
                         // Both "status" and "order_id" must be present; if either is missing, the
                         // call throws and the order is reported as failed. For example,
                         // {"status":true,"order_id":"A1"} leads to orderSuccess("A1").
                         Boolean success = obj.getBoolean("status");
                        String orderId = obj.getString("order_id");
                        if(success) {
                            orderSuccess(orderId);

                        } else {
                            orderFailed("Order request failed");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "Order response parsing  error" + new String(responseBody));
                        orderFailed("Order request failed");

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("","Order request failed");
                    // The generic text is replaced by the raw error body when there is one, then
                    // by its "error" field when that body is JSON with that key. For example,
                    // {"error":"Out of stock"} shows "Out of stock", while a non-JSON body is
                    // shown as it is.
                    String errorMsg = "Order request failed";
                    if (errorResponse != null) {
                        Log.e("", "Order: error" + new String(errorResponse));
                        errorMsg = new String(errorResponse);
                        try {
                            JSONObject obj = new JSONObject(new String(errorResponse));
                            errorMsg = obj.getString("error");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    orderFailed(errorMsg);
                }
            });
        }

    }

    /**
     * Only hides the progress dialog that submitOrder opened.
     */
    public  void updateUI() {
        Utils.showHideProgress(getActivity(), false, "Please wait...",
                "Your order is being placed");
    }

    /**
     * The success dialog cannot be cancelled by a back press or an outside touch, so its confirm
     * button is the only way out, and it moves on to product verification.
     */
    public void orderSuccess(final String orderId) {
        updateUI();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog alert =  new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Success!")
                        .setContentText("Order Id is: \n"+orderId+"\n")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ((DashboardActivity)getActivity()).displayProductVerificationFragment();
                            }
                        });
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                    alert.show();
                    // The confirm button is looked up after show(), once the dialog's layout has
                    // been created.
                    Button btn = (Button) alert.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

            }
        });


    }

    /**
     * Hides the progress dialog before showing the alert with the given message.
     */
    public void orderFailed(final String errorMsg) {
        updateUI();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.displayAlert(getActivity(), "Oops..", errorMsg);
            }
        });
    }

    /**
     * Later sources override earlier ones. The last known GPS fix comes first, or the last network
     * fix when GPS has none; then the activity's appLocationService replaces these with its GPS
     * reading, or with its network reading when there is no GPS reading. Without either location
     * permission, it asks for permissions, shows a snackbar and returns before the distributor
     * list is requested.
     */
    public void initGpsLocation() {

        // Reset so that coordinates from an earlier view are not reused when no fix is found now.
        latitude = 0.0;
        longitude = 0.0;
        LocationManager mLocationManager = (LocationManager) getActivity()
                .getSystemService(Context.LOCATION_SERVICE);

        // Either fine or coarse permission is enough to go on; only when both are denied does it
        // stop.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((DashboardActivity) getActivity()).checkAndRequestPermissions();
            Snackbar.make(currentView, "Enable location access from device setting", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        // The network provider is asked only when GPS has no last known fix.
        if (mLocationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
            Location mLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (mLocation != null) {
                longitude = mLocation.getLongitude();
                latitude = mLocation.getLatitude();
            }
        } else {
            Location mLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (mLocation != null) {
                longitude = mLocation.getLongitude();
                latitude = mLocation.getLatitude();
            }
        }

        // A reading here overrides the last known location taken above.
        Location gps_loc = ((DashboardActivity) getActivity()).appLocationService
                .getLocation(LocationManager.GPS_PROVIDER);
        if (gps_loc != null) {
            latitude = gps_loc.getLatitude();
            longitude = gps_loc.getLongitude();
            Utils.logDebug(Utils.TAG, "Mobile Location (GPS): \nLatitude: "
                    + latitude + "\nLongitude: " + longitude);
        } else {
            Location network_loc = ((DashboardActivity) getActivity()).appLocationService
                    .getLocation(LocationManager.NETWORK_PROVIDER);
            if (network_loc != null) {
                latitude = network_loc.getLatitude();
                longitude = network_loc.getLongitude();
                Utils.logDebug(Utils.TAG, "Mobile Location (NW): \nLatitude: "
                        + latitude + "\nLongitude: " + longitude);
            }
        }

        // Loaded last, because the list request sends the coordinates settled above.
        loadDistributorList();
    }
}
