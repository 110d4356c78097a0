/*
 * Shows the OTP entry screen and sends the typed code to the server for checking. The request
 * carries the mobile number saved in the "Mobile_Verification_Settings" preferences, an "imei_no"
 * value and, when one is set, the current brand id. Tapping the background or the verify button
 * hides the soft keyboard first. On success the number is marked verified, the returned token is
 * stored under a brand-specific key, and the host activity is asked to show the next fragment. On
 * failure the error is logged to the server and an alert is shown. The host must be a
 * ProductCategorySelectorActivity and the application a NextStepUpApplication, because both are
 * cast without a check.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateOtpFragment extends Fragment implements View.OnClickListener, MVConstants {
    private EditText otpEditText;
    boolean otpReceived = false;
    /**
     * Reloaded from preferences on every verifyOtp call, so it always holds the number saved most
     * recently rather than one captured when the view was created.
     */
    private String mobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otp_verification, container, false);
        FloatingActionButton verificationButton = (FloatingActionButton) view.findViewById(R.id.otp_verification_button_fab);
        verificationButton.setOnClickListener(this);
        otpEditText = (EditText) view.findViewById(R.id.otpNumber);
        // Any touch on the root layout outside a child control closes the keyboard. The listener
        // returns false so the touch is not consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View viewFocus = getActivity().getCurrentFocus();
                if (viewFocus != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // getActivity() is null once the fragment is detached, and the keyboard and network calls
        // below both need it.
        if (view.getId() == R.id.otp_verification_button_fab && getActivity() != null) {
            View viewFocus = getActivity().getCurrentFocus();
            if (viewFocus != null) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
            }
            verifyOtp(this.otpEditText.getText().toString());
        }
    }

    public void verifyOtp(String otpValue) {
        // An empty field stops here with an alert and sends nothing. Whitespace-only input is not
        // empty, so it goes through to the server.
        if (otpValue == null || otpValue.equalsIgnoreCase("")) {
            Utils.displayAlert(getActivity(), "Oops..", "Please enter OTP.");
            return;
        }
        // The progress dialog stays up until one of the two callbacks below hides it.
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Waiting for OTP verification");
        HashMap<String, String> otpMap = new HashMap<>();
        String imeiNumber = "";
        // If no number was saved, the default "" is returned, so "mobile_no" is still sent, with
        // an empty value.
        this.mobileNumber = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE).getString("mobile_no", "");
        Utils.logDebug("", "IMEI is " + imeiNumber + " Now using Firebase Instance id");
        if (this.mobileNumber != null) {
            otpMap.put("mobile_no", this.mobileNumber);
        }

        // a fixed value is sent in place of the device IMEI
        imeiNumber="bbbbbbbbbbbbb";
        otpMap.put("imei_no", imeiNumber);
        if (otpValue != null) {
            otpMap.put("otp", otpValue);
        }
        Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
        // The brand_id key is left out when there is no brand or its id is null. An id of "" still
        // passes this check and is sent as an empty value.
        if (!(brand == null || brand.getBrandId() == null)) {
            otpMap.put("brand_id", brand.getBrandId());
        }
        // The callbacks run after the request finishes, possibly after the user has left this
        // screen, so each one checks getActivity() before using it.
        RequestManager.getInstance().validateOtp(otpMap, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("", "Validate OTP success");
                // The user may have left the screen before the reply came.
                if (getActivity() == null) return;
                Utils.showHideProgress(getActivity(), false, "Please wait...", "Waiting for OTP verification");
                if (responseBody != null) {
                    try {
                        // The body must parse as a JSON object with a "token_key" entry. Otherwise
                        // the JSONException is printed, neither the verified flag nor the token is
                        // written, and the activity still moves on to the next fragment.
                        String tokenKey = new JSONObject(new String(responseBody)).get("token_key").toString();
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("mobile_number_is_verified", true);
                        if (brand != null)
                            editor.putString(brand.getBrandId() + "token_key", tokenKey);
                        // commit() writes synchronously, so the flag and token are on disk before
                        // the next fragment is shown and might read them.
                        editor.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ((ProductCategorySelectorActivity) getActivity()).displayProductVerificationFragment();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A detached fragment drops the failure silently: no log to the server, no dialog
                // change and no alert.
                if (getActivity() == null) return;
                String response = "";
                if (responseBody != null) {
                    // Whatever body the server sent on failure is appended to both the local log
                    // and the server error report. A missing body adds nothing.
                    response = new String(responseBody);
                }
                Log.e("", "Validate OTP failure" + response);
                Utils.sendErrorLogToServer(getActivity(), "Error", "402", "ValidateOTP", "196", "Validate OTP failure" + response, AuthenticationMethod.AUTH_MAN);
                Utils.showHideProgress(getActivity(), false, "Please wait...", "Waiting for OTP verification");
                Utils.displayAlert(getActivity(), "Oops..", "Failed to verify OTP, please try again");
            }
        });
    }
}
