/*
 * Lets the user look up another user by mobile number before sending points, while showing their
 * own point totals. Totals come from ConfigData.user and are overwritten by
 * ConfigData.selectedScheme when a scheme is selected. The search button checks the entered
 * number, stores it in receiverMobileNumber and calls searchDealer. searchDealer posts the brand,
 * token and both numbers with a progress dialog shown. It turns the reply into a PointReceiver
 * that it hands to DashboardActivity, then either opens the dealer detail screen or shows an
 * alert.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.PointReceiver;
import com.fentatia.welcome.model.Scheme;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDealerFragment extends Fragment implements View.OnClickListener {

    private EditText dealerNumberEditText;
    private TextView totalPointsTextView,currentSchemeTextView;
    private FloatingActionButton searchDealer;
    /**
     * The same preferences file that holds the token and "mobile_no" for the other screens.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings";
    /**
     * Set only in onClick after the number passes validation; searchDealer and its success
     * callback both read it.
     */
    private String receiverMobileNumber;
    private TextView mobileNumberTextView,balance,received,redeemed,earned,dateTextview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_dealer, container, false);
        dealerNumberEditText = (EditText) view.findViewById(R.id.dealerNumber);
        totalPointsTextView = (TextView) view.findViewById(R.id.totalPoints);
        searchDealer = (FloatingActionButton) view.findViewById(R.id.searchDealer);
        mobileNumberTextView =  (TextView) view.findViewById(R.id.mobileNumber);
        currentSchemeTextView = (TextView) view.findViewById(R.id.currentScheme);
        balance = (TextView) view.findViewById(R.id.balance);
        received = (TextView) view.findViewById(R.id.received);
        redeemed = (TextView) view.findViewById(R.id.redeemed);
        earned = (TextView) view.findViewById(R.id.earned);
        dateTextview = (TextView) view.findViewById(R.id.dateTextView);
        // A timestamp of when the view was built, in the default locale's format; it is not
        // refreshed afterwards.
        DateFormat df = DateFormat.getDateTimeInstance();
        Date d = new Date();
        String datetime = df.format(d);
        dateTextview.setText(datetime);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userMobileNumber = sharedPreferences.getString("mobile_no", "");
        if(userMobileNumber!=null){
            mobileNumberTextView.setText(userMobileNumber);
        }
        final ConfigData configData = ConfigData.sharedConfigData();
        if(configData.user!=null){
            balance.setText(configData.user.getPoints());
            received.setText(configData.user.getReceivedPoints());
            redeemed.setText(configData.user.getSentPoints());
            earned.setText(configData.user.getEarnedPoints());
        }
        // Applied after the user totals, so a selected scheme's figures replace them; the scheme
        // name is set only in this case.
        Scheme selectedScheme = ConfigData.sharedConfigData().selectedScheme;
        if(selectedScheme!=null){
            balance.setText(selectedScheme.getU_total_point());
            received.setText(selectedScheme.getU_received_point());
            redeemed.setText(selectedScheme.getU_sent_point());
            earned.setText(selectedScheme.getU_earned_point());
            currentSchemeTextView.setText(selectedScheme.getScheme_name());
        }
        searchDealer.setOnClickListener(this);
        // The hint depends on the role, matched case-insensitively against "Distributor".
        if(configData.user!=null && configData.user.getUserRole()!=null && configData.user.getUserRole().equalsIgnoreCase("Distributor")){
            dealerNumberEditText.setHint("Enter Brand's Mobile Number");
        } else {
            dealerNumberEditText.setHint("Enter Dealer's Mobile Number");
        }
        // Touching the background hides the soft keyboard of whichever view has focus; returning
        // false lets the touch continue on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
        if(getActivity()!=null){
            // onCreateView already runs on the UI thread, so runOnUiThread runs this at once. The
            // total always comes from the user, even when a scheme is selected.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(configData.user!=null){
                        totalPointsTextView.setText(configData.user.getPoints());
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchDealer:
                // Nothing is sent for an invalid number; only a toast is shown and
                // receiverMobileNumber keeps its previous value.
                if(Utils.isValidMobileNumber(dealerNumberEditText.getText().toString())){
                    receiverMobileNumber = dealerNumberEditText.getText().toString();
                    searchDealer();
                } else {
                    Utils.displayToast(getActivity(),"Please enter valid mobile number.", 10);
                }
                break;
            default:

        }
    }

    /**
     * Blocks sending to oneself, then sends the request only when a brand with an id exists.
     * Without one it does nothing, and no progress dialog appears.
     */
    public void searchDealer() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication applicationContext = ((NextStepUpApplication)getActivity().getApplicationContext());
        // The token key is brand id + "token_key"; it is null when there is no brand, and the
        // brand check below then skips the request.
        String key = applicationContext.getBrand() == null ? null : applicationContext.getBrand().getBrandId()+"token_key";
        String tokenKey = sharedPreferences.getString(key, "");
        String userMobileNumber = sharedPreferences.getString("mobile_no", "");
        Utils.logDebug("", "IMEI is "+""+" Now using Firebase Instance id");
        if(userMobileNumber!=null && receiverMobileNumber!=null){
            // The stored number carries the "91" prefix and the entry does not, so a stored "91"
            // followed by the same digits as the entry is treated as the user themselves; an alert
            // is shown and nothing is sent.
            if(userMobileNumber.equalsIgnoreCase("91"+receiverMobileNumber)){
                Utils.displayAlert(getActivity(),"Oops..", "You can not send point(s) to yourself. Please check if its a typo mistake.");
                return;
            }
        }
        HashMap<String,String> requestParams = new HashMap<>();
        if(applicationContext.getBrand()!=null && applicationContext.getBrand().getBrandId()!=null
                && tokenKey!=null && userMobileNumber!=null){
            requestParams.put("token_key", tokenKey);
            requestParams.put("imei_no", "bbbbbbbbbbbbb");
            requestParams.put("brand_id", applicationContext.getBrand().getBrandId());
            if(userMobileNumber!=null){
                requestParams.put("mobile_no", userMobileNumber);
            }
            if(receiverMobileNumber!=null){
                requestParams.put("receiver_mobile_no", receiverMobileNumber);
            }
            // Shown before the request and hidden again in both callbacks.
            Utils.showHideProgress(getActivity(),true,"Please wait...","Fetching point receiver details.");

            RequestManager.getInstance().getPointReceiverUserDetails(requestParams,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // If the fragment has been detached, the reply is dropped and nothing further
                    // runs.
                    if (getActivity() == null) return;
                    Utils.showHideProgress(getActivity(),false,"Please wait...","Fetching point receiver details.");
                    Utils.logDebug("", "Search dealer loaded response:"+new String(responseBody));
                    JSONObject response = null;
                    try {
                        response = new JSONObject(new String(responseBody));
                        PointReceiver receiver = new PointReceiver();
                        // Any missing field makes getString or getBoolean throw, which leads to
                        // the "Unexpected response" alert below.
                        receiver.setState(response.getString("u_state"));
                        receiver.setCountry(response.getString("u_country"));
                        receiver.setStreet(response.getString("u_street"));
                        receiver.setEmailId(response.getString("u_email"));
                        receiver.setDisplayName(response.getString("u_dpname"));
                        receiver.setUserRole(response.getString("u_role"));
                        receiver.setStatus(response.getBoolean("status"));
                        ((DashboardActivity)getActivity()).pointReceiver = receiver;
                        // The receiver is stored on the activity before this check, so even a
                        // false status replaces the previous pointReceiver. A true status opens
                        // the detail screen for the number that was searched.
                        if(receiver.getStatus()) {
                            ((DashboardActivity)getActivity()).displayDealerDetailFragment(receiverMobileNumber);
                        } else {
                            Utils.displayAlert(getActivity(),"Oops..", "Not a valid Dealer/Distributor. Please check the mobile number.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.logDebug("", "Search dealer loaded response parsing  error"+new String(responseBody));
                        Utils.displayAlert(getActivity(),"Oops..", "Unexpected response from server.");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The status code and body are not inspected: any failure hides the progress
                    // dialog and shows the same alert.
                    Utils.showHideProgress(getActivity(),false,"Please wait...","Fetching point receiver details.");
                    Utils.logDebug("", "Search dealer request failed");
                    Utils.displayAlert(getActivity(),"Oops..", "Search dealer request failed");
                }
            });
        }


    }
}
