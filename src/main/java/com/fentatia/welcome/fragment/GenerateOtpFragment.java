/*
 * Collects a country and a mobile number, asks the server to send a one-time password for that
 * number, then tells the host activity which step to show next. The spinner listener keeps
 * countryCode in step with the chosen label through countryCodeHashMap. A click on the button runs
 * generateOtp, which validates both values, builds the parameters and posts them through
 * RequestManager. On success the combined number is saved as mobile_no in
 * Mobile_Verification_Settings, the preferences DriverJobListFragment reads. The host must be
 * ProductCategorySelectorActivity, since the click and response paths cast to it.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.networking.Api;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * This class would request the server to send an OTP for validation explicitly
 */
public class GenerateOtpFragment extends Fragment implements View.OnClickListener, MVConstants {

    private FloatingActionButton generateOtpButton;
    private EditText mobileNumberEditText;
    /**
     * The digits as typed, without the country code; each request builder overwrites it from the
     * text field before validating.
     */
    private String mobileNumber;
    private Spinner countryCodeSpinner;
    /**
     * Maps each country label to its code string; lookups go by the label text only.
     */
    private LinkedHashMap<String,String> countryCodeHashMap;
    /**
     * Stays null until the spinner reports a selection. After that it holds the map value for the
     * chosen label, or null when the label is not a key in countryCodeHashMap.
     */
    private String countryCode;

    /**
     * Set by the application's network component in onCreateView through
     * GenerateOtpFragment_MembersInjector. It is null until then and is read only by generateOtp2.
     */
    @Inject
    Retrofit retrofit;
    /**
     * getApplication() must return NextStepUpApplication for the cast before injection to succeed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.otp_generation, container, false);
        initialSetup(rootView);

        // Injects the Retrofit dependency
        NextStepUpApplication mApplication = (NextStepUpApplication) getActivity().getApplication();
        mApplication.getNetComponent().inject(this);
        return rootView;
    }


    /**
     * The map is built before the spinner listener is attached because that listener reads it on
     * the first selection the spinner reports.
     */
    public void initialSetup(View rootView) {
        generateOtpButton = (FloatingActionButton) rootView.findViewById(R.id.genearte_otp_btn_fab);
        mobileNumberEditText = (EditText) rootView.findViewById(R.id.mobileNumber);
        countryCodeSpinner = (Spinner) rootView.findViewById(R.id.countryCodeSpinner);
        initCountryCodeHashMap();
        generateOtpButton.setOnClickListener(this);
        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, selecting Italy sets countryCode to 39. The labels come from the
                // spinner's own entries, so a label missing from the map leaves countryCode null.
                countryCode = countryCodeHashMap.get(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // To dismiss the keyboard when user clicks anywhere on screen
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the touch continue to any other handler after the keyboard is
            // hidden.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Each label must match a spinner entry exactly, in case and spacing, or the lookup in
     * onItemSelected returns null.
     */
    public void initCountryCodeHashMap(){
        countryCodeHashMap = new LinkedHashMap<>();
        countryCodeHashMap.put("India","91");
        countryCodeHashMap.put("Indonesia","62");
        countryCodeHashMap.put("Italy","39");
        countryCodeHashMap.put("Malaysia","60");
        countryCodeHashMap.put("New Zealand","64");
        countryCodeHashMap.put("Singapore","65");
        countryCodeHashMap.put("United States","1");

   }

    /**
     * Only the generate button is handled. The host's initCurrentLocation is called before
     * generateOtp, and the cast fails if the host is a different activity.
     */
    @Override
    public void onClick(View v) {
        View view;

        if (v.getId() == R.id.genearte_otp_btn_fab) {
            if (getActivity() != null) {
                view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                ((ProductCategorySelectorActivity)getActivity()).initCurrentLocation();
                generateOtp();

            }
        }
    }

    /**
     * Retrofit version of generateOtp. It also sends app_id, app_os, KEY and format, and moves on
     * to OTP validation after a successful reply. Retrofit calls onResponse for HTTP error statuses
     * as well; those are handled as a failure.
     */
    public void generateOtp2(){
        // Unlike generateOtp, this path saves no token and has no nootp branch.
        mobileNumber = mobileNumberEditText.getText().toString();
        // Empty input is rejected first. The country code is checked before the number, so when
        // both are invalid only the country alert appears.
        if (mobileNumber != null &&!mobileNumber.equalsIgnoreCase("")) {
            if (!Utils.isValidCountryCode(countryCode)){
                Utils.displayAlert(getActivity(), "Oops..", "Country code is not valid");
            }else if (!Utils.isValidMobileNumber(mobileNumber)) {
                Utils.displayAlert(getActivity(), "Oops..", "Mobile number is not valid");
            }else{
                HashMap<String, String> paramsHashMap = new HashMap<>();
                String imeiNumber = "";
                Utils.logDebug("", "IMEI is " + imeiNumber + " Now using Firebase Instance id");

                // For example, countryCode 65 with a typed 1234 sends mobile_no as 651234.
                if (mobileNumber != null)
                    // Implies that OTP is to be sent to the server
                    paramsHashMap.put("mobile_no", countryCode + mobileNumber);

                paramsHashMap.put("imei_no", "bbbbbbbbbbbbb");
                Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
                // brand_id is left out, not sent as null, when there is no brand or the brand has
                // no id.
                if (brand != null) {
                    if (brand.getBrandId() != null)
                        paramsHashMap.put("brand_id", brand.getBrandId());
                }

                Utils.showHideProgress(getActivity(), true, "Please wait...", "Generate OTP request in progress.");

                paramsHashMap.put("app_id", RequestManager.APP_ID);

                paramsHashMap.put("app_os", RequestManager.appOs);
                paramsHashMap.put("KEY", RequestManager.SERVER_API_KEY);
                paramsHashMap.put("format", RequestManager.SERVER_REPONSE_FORMAT);

                // A new service proxy is made from the injected Retrofit on each call, so
                // injection must already have run.
                Api service = retrofit.create(Api.class);
                Call<JsonObject> call = service.generateOtp
                        (paramsHashMap);
                // On Android, Retrofit delivers these callbacks on the main thread, so the UI
                // calls inside them are allowed.
                call.enqueue(new retrofit2.Callback<JsonObject>() {
                                 @Override
                                 public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                     Log.e("", " request success");
                                     if (getActivity() == null) return;
                                     if (!response.isSuccessful()) {
                                         // Passing null as the Throwable works because onFailure
                                         // below never reads it.
                                         onFailure(call, null);
                                         return;
                                     }
                                     SharedPreferences mobileVerificationSettings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                                     SharedPreferences.Editor editor = mobileVerificationSettings.edit();
                                     // Stored with the country code in front, matching what was
                                     // sent; commit writes synchronously before the next fragment
                                     // is shown.
                                     editor.putString("mobile_no", countryCode + mobileNumber);
                                     editor.commit();
                                     Utils.showHideProgress(getActivity(), false, "Please wait...", "Generate OTP request in progress.");
                                     ((ProductCategorySelectorActivity) getActivity()).displayValidateOtpFragment();

                                 }

                                 @Override
                                 public void onFailure(Call<JsonObject> call, Throwable t) {
                                     Log.e("", " request failed");
                                     if (getActivity() == null) return;
                                     Utils.showHideProgress(getActivity(), false, "Please wait...", "Generate OTP request in progress.");
                                     Utils.displayAlert(getActivity(), "Oops..", "Failed to generate OTP. Please try again!");
                                 }
                             }
                );
            }

        } else
            Utils.displayAlert(getActivity(), "Oops..", "Please enter mobile number");
    }

    /**
     * Validates input and builds parameters the same way as generateOtp2 but sends through
     * RequestManager. On success it branches on RequestManager.APP_ID: with nootp the reply
     * carries token_key, so the number is marked verified and the token is saved, and OTP entry is
     * skipped.
     */
    public void generateOtp(){
        mobileNumber = mobileNumberEditText.getText().toString();
        if (mobileNumber != null &&!mobileNumber.equalsIgnoreCase("")) {
            if (!Utils.isValidCountryCode(countryCode)){
                Utils.displayAlert(getActivity(), "Oops..", "Country code is not valid");
            }else if (!Utils.isValidMobileNumber(mobileNumber)) {
                Utils.displayAlert(getActivity(), "Oops..", "Mobile number is not valid");
            }else{
                HashMap<String, String> paramsHashMap = new HashMap<>();
                String imeiNumber = "";
                Utils.logDebug("", "IMEI is " + imeiNumber + " Now using Firebase Instance id");

                if (mobileNumber != null)
                    // Implies that OTP is to be sent to the server
                    paramsHashMap.put("mobile_no", countryCode + mobileNumber);

                paramsHashMap.put("imei_no", "bbbbbbbbbbbbb");
                Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
                if (brand != null) {
                    if (brand.getBrandId() != null)
                        paramsHashMap.put("brand_id", brand.getBrandId());
                }

                // Both callbacks hide this progress display on every branch, unless the activity
                // is gone.
                Utils.showHideProgress(getActivity(), true, "Please wait...", "Generate OTP request in progress.");
                RequestManager.getInstance().generateOtp(paramsHashMap, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        if (getActivity() == null) return;
                        String responseText = "";
                        if (bytes != null) {
                            responseText = new String(bytes);
                        }
                        // mobile_no is put before the branch so that both branches include it. In
                        // the nootp branch the edits are committed only when the body parses and
                        // has token_key, since commit sits inside the try.
                        SharedPreferences mobileVerificationSettings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mobileVerificationSettings.edit();
                        editor.putString("mobile_no", countryCode + mobileNumber);
                        if (RequestManager.APP_ID.equalsIgnoreCase("nootp")) {
                            // Implies that we have got notp, save it to shared preference and proceed
                            if (bytes != null) {
                                try {
                                    Utils.logDebug("","Notp:###### response received");
                                    // get().toString() stores a numeric token as text; for
                                    // example, 12345 becomes "12345". A missing key throws, and
                                    // nothing in this editor is committed.
                                    String token = new JSONObject(new String(bytes)).get("token_key").toString();
                                    editor.putBoolean("mobile_number_is_verified", true);
                                    // Saved under the brand id followed by token_key, the key
                                    // DriverJobListFragment reads back; with no brand the token is
                                    // not stored.
                                    if (brand != null)
                                        editor.putString(brand.getBrandId() + "token_key", token);
                                    editor.commit();
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                }
                            }
                            // The move to product verification sits outside the try, so it happens
                            // even when parsing failed.
                            Utils.showHideProgress(getActivity(), false, "Please wait...", "Generate OTP request in progress.");
                            ((ProductCategorySelectorActivity)getActivity()).displayProductVerificationFragment();

                        } else {
                            // Outside nootp, only mobile_no is saved, and the user goes on to the
                            // OTP validation fragment.
                            editor.commit();
                            Log.e("", "OTP generate request success"+responseText);
                            Utils.showHideProgress(getActivity(), false, "Please wait...", "Generate OTP request in progress.");
                            ((ProductCategorySelectorActivity)getActivity()).displayValidateOtpFragment();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Log.e("", "OTP generate request failure");
                        if (getActivity() == null) return;
                        // Reports the failure through Utils.sendErrorLogToServer before showing
                        // the same alert text that generateOtp2 uses.
                        Utils.sendErrorLogToServer(getActivity(), "Error", "402", "GenerateOTP", "285",
                                "OTP generate request failure" + "Failed to generate OTP. Please try again!", AuthenticationMethod.AUTH_MAN);
                        Utils.showHideProgress(getActivity(), false, "Please wait...", "Generate OTP request in progress.");
                        Utils.displayAlert(getActivity(), "Oops..", "Failed to generate OTP. Please try again!");
                    }
                });
            }

        } else
        Utils.displayAlert(getActivity(), "Oops..", "Please enter mobile number");
    }

}
