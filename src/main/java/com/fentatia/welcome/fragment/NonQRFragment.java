/*
 * Collects a visit record for a dealer without a QR code (firm name, contact person, mobile
 * number, follow-up date, site, and order and complaint flags), checks the mobile number with the
 * server, then opens the current-stock screen. onCreateView wires the views and starts the site
 * and dealer list requests, whose responses fill the site spinner and the dealer picker dialog.
 * Form state lives in the ConfigData singleton: updateUI writes it into the views, and the save
 * success path fills it from them. Turning the complaint switch on requests an OTP for the number,
 * and verifyOtp sets otpVerified. validateData refuses to save while a complaint is marked
 * resolved without a verified OTP.
 */
package com.fentatia.welcome.fragment;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.SiteAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;
import com.fentatia.welcome.model.Site;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NonQRFragment extends Fragment {
    EditText firmNameEditText;
    String firmName;
    /**
     * Dealer firm names for the picker dialog, appended in the same order as dealerArrayList so a
     * picked position indexes both; loadDealerList replaces it with a new list before each
     * request.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * Sites parsed from the latest site list response; recreated before each request and then
     * published to ConfigData.
     */
    ArrayList<Site> siteArrayList;
    Spinner siteSpinner;
    Switch orderSwitch;
    Switch complainSwitch;
    private LinearLayout otpParent;
    private EditText emaileditText;
    private EditText otpEditText;
    Button verifyOtp;
    SpinnerDialog spinnerDialog;
    private EditText contactPerson;
    private FloatingActionButton saveDetails;
    private EditText dobEditText;
    /**
     * Start date for the date picker; created once with the fragment and never changed by picking
     * a date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Overwritten by validateData with whatever text the follow-up date field holds.
     */
    private String dateOfBirth="1990-02-14";
    ArrayList<Dealer> dealerArrayList;

    /**
     * Preferences file read for the stored mobile number and the per-brand token, which is kept
     * under the brand id followed by token_key.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fragment_non_qr, container, false);
        dobEditText =  v.findViewById(R.id.followUpDate);
        saveDetails=(FloatingActionButton)v.findViewById(R.id.saveDetails);
        contactPerson=(EditText) v.findViewById(R.id.contactPerson);
        emaileditText=(EditText) v.findViewById(R.id.email);
        otpParent=(LinearLayout)v.findViewById(R.id.otpParent);
        verifyOtp=(Button)v.findViewById(R.id.verifyOtp);
        siteSpinner=(Spinner) v.findViewById(R.id.titleSpinner);
        firmNameEditText=(EditText) v.findViewById(R.id.firmName);
        orderSwitch=(Switch) v.findViewById(R.id.orderSwitch);
        complainSwitch=(Switch) v.findViewById(R.id.complainSwitch);

        otpEditText=(EditText) v.findViewById(R.id.otp);
        // Runs before any listener is attached; the order switch runs it again whenever it is
        // turned off.
        Utils.initOrderWorkflow();
        siteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                // The spinner position indexes ConfigData's site list directly, which lines up
                // because setupSiteSpinner builds the adapter's names from that list in the same
                // order.
                Site site = ConfigData.sharedConfigData().siteArrayList.get(siteSpinner.getSelectedItemPosition());
                // Only a different site id, compared ignoring case, replaces the selection and
                // refreshes the views, so setSelection re-announcing the current site does
                // nothing.
                if(ConfigData.sharedConfigData().selectedSite==null||!site.getSiteId().equalsIgnoreCase(ConfigData.sharedConfigData().selectedSite.getSiteId())) {
                    ConfigData.sharedConfigData().selectedSite=site;
                    updateUI();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the switch state in ConfigData; turning it off runs
                // Utils.initOrderWorkflow again.
                ConfigData.sharedConfigData().orderReceived=isChecked;
                if(isChecked==false){
                    Utils.initOrderWorkflow();
                }
            }
        });
        complainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigData configData =    ConfigData.sharedConfigData();
                configData.complaintResolved=isChecked;;
                // The OTP row shows as soon as the switch turns on, before the OTP request
                // returns.
                otpParent.setVisibility(isChecked == true ? View.VISIBLE : View.GONE);
                if (isChecked == false) {
                    // Reset the OTP verification state
                    configData.otpVerified = isChecked;
                    // Make the mobile number editable again
                    emaileditText.setEnabled(true);
                } else {
                    // Clears any earlier entry so an old code is not sent against the new OTP.
                    otpEditText.setText("");
                    // Generate OTP for the entered mobile number
                    generateOrderOtp();
                }
            }
        });

        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever is typed; an empty entry is rejected inside verifyOtp.
                verifyOtp(otpEditText.getText().toString());
            }
        });
        // Date picker dialog
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month is zero-based, so January arrives as 0 and is written as 1; parts are
                // joined with hyphens without zero padding before Utils.formatDate reformats them.
                String Date= year + "-" + (month + 1) + "-" + day;
                updateLabel(Date);
            }

        };
        // Show date picker dialog
        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at myCalendar's date, the time the fragment was created, whatever date was
                // picked before.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Validate the input, then verify the mobile number
        saveDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless all local checks pass; validateMobileNumber then checks
                // the number again and makes the server call.
                boolean valid =validateData();
                if(valid) {
                    validateMobileNumber();
                }
            }
        });
        // Fills the views from ConfigData before the lists load, so returning to this screen shows
        // the saved visit.
        updateUI();
        // Set up touch listener for non-text box views to hide keyboard.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the root view hides the keyboard of whichever view has focus.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so other handling still sees it.
                return false;
            }
        });
        // Both requests run asynchronously; initDialog runs now with the list loadDealerList just
        // created, and runs again when the dealer response arrives.
        loadSiteList();
        loadDealerList();
        initDialog();
        v.findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog built by the latest initDialog call.
                spinnerDialog.showSpinerDialog();
            }
        });
        return v;
    }

    public void initDialog(){
        // The dialog is given the current items list, so it has to be rebuilt whenever items is
        // replaced; loadDealerList does this after filling it.
        spinnerDialog = new SpinnerDialog(getActivity(),items,"Select Dealer","Cancel");// With No Animation
        spinnerDialog.setCancellable(true); // for cancellable
        spinnerDialog.setShowKeyboard(false);// keyboard is not opened by default

        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String s, int pos) {
               // pos is used as an index into dealerArrayList; the picked dealer's firm name goes
               // into the contact person field and its primary mobile into the mobile number
               // field.
               Dealer dealer = dealerArrayList.get(pos);
               contactPerson.setText(dealer.getFirm_name());
               emaileditText.setText(dealer.getPrimary_mobile());
            }
        });
    }

    private boolean validateData() {
        String contactPerson1 = contactPerson.getText().toString();
        // The follow-up field text is stored in dateOfBirth here, even when a later check fails.
        dateOfBirth = dobEditText.getText().toString();
         String contactNumber =emaileditText.getText().toString();
        ConfigData configData = ConfigData.sharedConfigData();
        firmName = firmNameEditText.getText().toString();
        // Checks run in order, and the first failure shows its toast and returns false.
        if(firmName==null||firmName.equalsIgnoreCase("")||firmName.length()<=0) {
            Utils.displayToast(getActivity(), "Firm name can not be empty.", Toast.LENGTH_SHORT);
            return false;
        }
        if(contactPerson1==null||contactPerson1.equalsIgnoreCase("")||contactPerson1.length()<=0) {
            Utils.displayToast(getActivity(), "Contact person name can not be empty.", Toast.LENGTH_SHORT);
            return false;
        }

      else if(contactNumber==null||contactNumber.length()!=10) {
            Utils.displayToast(getActivity(), "Mobile number is invalid.", Toast.LENGTH_SHORT);
            return false;
        }
        else if(firmName==null||firmName.length()<=0) {
            Utils.displayToast(getActivity(), "Firm name can not be empty.", Toast.LENGTH_SHORT);
            return false;
        }
        // With the complaint switch on, saving is blocked until verifyOtp has set otpVerified.
        if(configData.complaintResolved) {
            if((configData.complaintResolved && !configData.otpVerified)) {
                Utils.displayToast(getActivity(), "Please verify OTP.", Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    private void updateLabel(String Date) {
        // Shows the picked date as reformatted by Utils.formatDate; validateData later reads this
        // text back.
        dobEditText.setText(Utils.formatDate(Date));
    }

    /**
     * Writes ConfigData back into the fields; the contact person and number only once a visit has
     * been saved. The number field stays locked while the complaint switch is on.
     */
    public void updateUI(){
        ConfigData configData =    ConfigData.sharedConfigData();
        // The OTP row shows while a sent OTP waits to be verified, and the number stays locked
        // from the time the OTP is sent.
        otpParent.setVisibility(configData.complaintResolved && !configData.otpVerified?View.VISIBLE:View.GONE);
        if(configData.complaintResolved) {
            emaileditText.setEnabled(false);
        } else {
            emaileditText.setEnabled(true);
        }
        // Only a saved visit's values replace what is typed.
        if (configData.personName != null) contactPerson.setText(configData.personName);
        if (configData.contactNumber != null) emaileditText.setText(configData.contactNumber);
        // setChecked only calls the switch listeners when the state actually changes, so restoring
        // the same value does not request a new OTP.
        complainSwitch.setChecked(configData.complaintResolved);
        orderSwitch.setChecked(configData.orderReceived);
        // Closes the progress dialog opened by loadSiteList; updateUI runs on both outcomes of
        // that request.
        Utils.showHideProgress(getActivity(),false,
                "Please wait...",
                "Site List is being loaded");
    }

    public void validateMobileNumber() {
        String mobileNumber =emaileditText.getText().toString();
        // An empty or badly formed number turns the complaint flag and switch off before the
        // alert; the switch listener then resets otpVerified and unlocks the number field.
        if(mobileNumber == null || mobileNumber.equalsIgnoreCase("")) {
            ConfigData.sharedConfigData().complaintResolved=false;
            otpParent.setVisibility(View.GONE);
            complainSwitch.setChecked(false);
            Utils.displayAlert(getActivity(), "Oops..", "Please enter mobile number");
            return;
        }
        if (!Utils.isValidMobileNumber(mobileNumber)) {
            ConfigData.sharedConfigData().complaintResolved=false;
            otpParent.setVisibility(View.GONE);
            complainSwitch.setChecked(false);
            Utils.displayAlert(getActivity(), "Oops..", "Mobile number is not valid");
            return;
        }
        // Build the request parameters
        HashMap<String, String> reqParams = new HashMap<>();
        String imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");
        if(mobileNumber != null) {
            // The number is sent as typed, without the 91 prefix that generateOrderOtp adds.
            reqParams.put("mobile_no", mobileNumber);
        }
        reqParams.put("imei_no", "bbbbbbbbbbbbb");
        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication) getActivity().getApplicationContext();
        Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
        if(brand != null && brand.getBrandId() != null) {
            reqParams.put("brand_id", brand.getBrandId());
        }

        // Obtain already registered token key from previous user session
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent stored token for this brand sends an empty token_key.
        String authTokenKey = preferences.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        reqParams.put("token_key", authTokenKey);
        Utils.showHideProgress(getActivity(),true,
                "Please wait...",
                "Verify Mobile number request in progress.");
        // Any success response, whatever its body, counts as a verified number.
        RequestManager.getInstance().checkMobileNumber(reqParams, new AsyncHttpResponseHandler() {
            @Override



            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String msg = null;
                try {
                    msg = "";
                    if (responseBody != null) {
                        msg = new String (responseBody);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                Utils.showHideProgress(getActivity(),false,
                        "Please wait...",
                        "Verify Mobile number request in progress.");
                // Copies the form into ConfigData so updateUI can restore it later, records a
                // dealer with id NOQR named after the contact person as the selected dealer, and
                // switches the dashboard to the current stock screen.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConfigData configData =    ConfigData.sharedConfigData();
                        configData.complaintResolved=complainSwitch.isChecked();
                        configData.orderReceived=orderSwitch.isChecked();
                        configData.contactNumber=emaileditText.getText().toString();
                        configData.followUpDate=dobEditText.getText().toString();
                        configData.personName=contactPerson.getText().toString();
                        configData.firmName=firmNameEditText.getText().toString();

                        Dealer dealer = new Dealer();
                        dealer.setDealerId("NOQR");
                        dealer.setFirm_name(contactPerson.getText().toString());
                        ConfigData.sharedConfigData().selectedDealer=dealer;

                        ((DashboardActivity)getActivity()).displayCurrentStockFragment(0);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The default message stands unless the body is JSON with a msg field; a missing
                // field or an unparseable body throws JSONException and keeps the default.
                String msg = "Failed to verify mobile number. Please try again!";
                String responseString = "";
                try {
                    Log.e("", "verify mobile number request failure");
                    if (responseBody != null) {
                        JSONObject response = new JSONObject(new String(responseBody));
                        if(response.getString("msg") != null) {
                            responseString = response.getString("msg");
                            msg = responseString;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty msg from the server also falls back to the default.
                if(msg.length() == 0)
                    msg = "Failed to verify mobile number. Please try again!";
                final String finalMsg = msg;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showHideProgress(getActivity(),false,
                                "Please wait...",
                                "Verify Mobile number request in progress.");
                        Utils.displayAlert(getActivity(), "Oops..", finalMsg);
                    }
                });
            }
        });
    }

    // Method to hit end point to call generateOTP API
    public void generateOrderOtp() {
        // Runs when the complaint switch turns on; the same empty and format checks as
        // validateMobileNumber apply, and failing them turns the switch back off.
        String mobileNumber =emaileditText.getText().toString();
        if(mobileNumber == null || mobileNumber.equalsIgnoreCase("")) {
            ConfigData.sharedConfigData().complaintResolved=false;
            otpParent.setVisibility(View.GONE);
            complainSwitch.setChecked(false);
            Utils.displayAlert(getActivity(), "Oops..", "Please enter mobile number");
            return;
        }
        if (!Utils.isValidMobileNumber(mobileNumber)) {
            ConfigData.sharedConfigData().complaintResolved=false;
            otpParent.setVisibility(View.GONE);
            complainSwitch.setChecked(false);
            Utils.displayAlert(getActivity(), "Oops..", "Mobile number is not valid");
            return;
        }
        // Build the request parameters
        HashMap<String, String> reqParams = new HashMap<>();
        String imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");

        if(mobileNumber != null) {
            // The number is sent with a 91 prefix, and complain_resolved is always 1 here.
            reqParams.put("mobile_no", "91" + mobileNumber);
        }
        reqParams.put("complain_resolved", "1");
        reqParams.put("imei_no", "bbbbbbbbbbbbb");
        Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
        if(brand != null && brand.getBrandId() != null) {
            reqParams.put("brand_id", brand.getBrandId());
        }
        Utils.showHideProgress(getActivity(),true,
                "Please wait...",
                "Generate OTP request in progress.");

        // Success only reveals the OTP row and locks the number field so the number being verified
        // cannot change; the body is not inspected.
        RequestManager.getInstance().generateOtpForNoQr(reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    if (responseBody != null) {
                        String response = new String (responseBody);
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.showHideProgress(getActivity(),false,
                        "Please wait...",
                        "Generate OTP request in progress.");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otpParent.setVisibility(View.VISIBLE);
                        emaileditText.setEnabled(false);
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("", "OTP generate request failure");
                String errorText = "Failed to generate OTP. Please try again!";
                // The raw response body, when present, replaces the default text both in the
                // server log and in the alert.
                if (responseBody != null) {
                    errorText = new String (responseBody);
                }
                Utils.sendErrorLogToServer(getActivity(), "Error", "402", "GenerateOTP", "285", "OTP generate request failure" + errorText, MVConstants.AuthenticationMethod.AUTH_MAN);
                Utils.showHideProgress(getActivity(),false,
                        "Please wait...",
                        "Generate OTP request in progress.");
                Utils.displayAlert(getActivity(), "Oops..", errorText);

                // Unchecking the switch fires its listener, which hides the OTP row again, clears
                // otpVerified and re-enables the number field.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otpParent.setVisibility(View.VISIBLE);
                        complainSwitch.setChecked(false);
                        ConfigData.sharedConfigData().complaintResolved=false;
                    }
                });
            }
        });
    }

    public void setupSiteSpinner(){
        // Spinner labels are the site types, in the order of ConfigData's site list.
        ArrayList<String> namesArrayList  = new ArrayList<>();

        for(int i=0; i<ConfigData.sharedConfigData().siteArrayList.size();i++){
            Site site = ConfigData.sharedConfigData().siteArrayList.get(i);
            namesArrayList.add(site.getSiteType());
        }

        final String[] namesArray = namesArrayList.toArray(new String[namesArrayList.size()]);

        // Defaults to the first site; otherwise the first site whose type matches the selected
        // site's type, ignoring case, is chosen. With types A and B and a selected type of b, the
        // index is 1.
        int selectedSiteIndex = 0;
        if(ConfigData.sharedConfigData().selectedSite!=null) {
            for (int i = 0; i < namesArray.length; i++) {
                if (namesArray[i].equalsIgnoreCase(ConfigData.sharedConfigData().selectedSite.getSiteType())) {
                    selectedSiteIndex = i;
                    break;
                }
            }
        }
        final int finalSelectedSiteIndex = selectedSiteIndex;
        // setSelection fires onItemSelected, which adopts the site only if its id differs from the
        // current selection.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                SiteAdapter dataAdapter = new SiteAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, namesArray);
                dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                dataAdapter.setNamedUserList(ConfigData.sharedConfigData().siteArrayList);
                dataAdapter.notifyDataSetChanged();
                siteSpinner.setAdapter(dataAdapter);
                siteSpinner.setSelection(finalSelectedSiteIndex);
            }
        });

    }

    public void loadSiteList() {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication nextStepUpApplication = ((NextStepUpApplication) getActivity().getApplicationContext());
        // authTokenKey is null only when no brand is set; a missing stored token gives an empty
        // string.
        String authTokenKey = nextStepUpApplication.getBrand() == null ? null : preferences.getString(nextStepUpApplication.getBrand().getBrandId() +"token_key", "");
        String mobileNumber = preferences.getString("mobile_no","");

        String imeiNumber = "";

        imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");

        HashMap<String, String> reqParams = new HashMap<>();
        // Without a brand or brand id the request is skipped, so no progress dialog opens and the
        // spinner keeps no entries.
        if(nextStepUpApplication.getBrand() == null ||
                nextStepUpApplication.getBrand().getBrandId() == null ||
                authTokenKey == null || mobileNumber == null) {
            return;
        }
        reqParams.put("token_key", authTokenKey);
        reqParams.put("imei_no", "bbbbbbbbbbbbb");
        reqParams.put("brand_id", nextStepUpApplication.getBrand().getBrandId());
        if(mobileNumber != null) {
            reqParams.put("mobile_no", mobileNumber);
        }
        // A fresh list is filled by the response, so sites from an earlier load do not remain.
        siteArrayList = new ArrayList<Site>();
        Utils.showHideProgress(getActivity(),true,
                "Please wait...",
                "Site List is being loaded");
        RequestManager.getInstance().getSiteList(reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("", "SKU List:" + new String(responseBody));
                    JSONObject dataObject = new JSONObject(new String (responseBody));
                    // Only a JSON array under data is read; any other value leaves the list empty.
                    if(dataObject.get("data") instanceof JSONArray) {
                        JSONArray dataArray = (JSONArray) dataObject.get("data");
                        for(int i=0; i<dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            if(jsonObject != null) {
                                Site site = new Site();
                                site.setSiteId(jsonObject.getString("id"));
                                site.setSiteType(jsonObject.getString("site_type"));
                                site.setDescription(jsonObject.getString("site_desc"));
                                site.setStatus(jsonObject.getString("status"));
                                siteArrayList.add(site);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A parse error stops at the failing entry; sites parsed before it are still
                    // published below.
                    e.printStackTrace();
                    Log.e("", "Dealer list loaded response parsing  error" + new String (responseBody));
                }
                // ConfigData's list must be set before setupSiteSpinner, which reads it.
                ConfigData.sharedConfigData().siteArrayList=siteArrayList;
                setupSiteSpinner();
                updateUI();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("", "Point history request failed");
                if(responseBody != null) {
                    Log.e("", "SKU List: error" + new String (responseBody));
                }
                // updateUI runs here too so the progress dialog closes.
                updateUI();
                Utils.displayAlert(getActivity(), "Oops..", "Failed to load Site list");
            }
        });
    }
    /*@method:- verifyOtp()
       @description:- to validate otp using api and display response
     */
    public void verifyOtp(String otp) {
        // An empty entry is rejected before any progress dialog opens.
        if(otp == null || otp.equalsIgnoreCase("")) {
            Utils.displayAlert(getActivity(), "Oops..", "Please enter OTP.");
            return;
        }
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Waiting for OTP verification");
        HashMap<String, String> reqParams = new HashMap<>();
        String mobileNumber =emaileditText.getText().toString();
        String imeiNumber = "";

        imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");

        if(mobileNumber != null) {
            // The number goes without the 91 prefix used when the OTP was generated.
            reqParams.put("mobile_no", mobileNumber);
        }
        reqParams.put("imei_no", "bbbbbbbbbbbbb");
        if(otp != null) {
            reqParams.put("otp", otp);
        }
        Brand brand = ((NextStepUpApplication) getActivity().getApplicationContext()).getBrand();
        if(brand != null && brand.getBrandId() != null) {
            reqParams.put("brand_id", brand.getBrandId());
        }

        RequestManager.getInstance().validateOtpForNoQr(reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("", "Validate OTP success");
                Utils.showHideProgress(getActivity(),false,
                        "Please wait...",
                        "Waiting for OTP verification");
                // otpVerified is set only when the body parses as a JSON object, whose contents
                // are not checked; a null or unparseable body leaves the flag unchanged and shows
                // no message.
                if (responseBody != null) {
                    try {
                        String responseStr = new String (responseBody);
                        JSONObject dataObject = new JSONObject(responseStr);
                        ConfigData.sharedConfigData().otpVerified =true;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                otpParent.setVisibility(View.GONE);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String responseString = "";
                if (responseBody != null) {
                    responseString = new String (responseBody);
                }
                Log.e("", "Validate OTP failure"+responseString);
                // The failure is reported to the server with the raw body and shown as a fixed
                // alert; otpVerified is left as it was.
                Utils.sendErrorLogToServer(getActivity(), "Error", "402", "ValidateOTP", "196", "Validate OTP failure"+responseString, MVConstants.AuthenticationMethod.AUTH_MAN);
                Utils.showHideProgress(getActivity(),false,
                        "Please wait...",
                        "Waiting for OTP verification");
                Utils.displayAlert(getActivity(), "Oops..", "Failed to verify OTP, please try again");
            }
        });
    }

    public void loadDealerList() {
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication nextStepUpApplication = ((NextStepUpApplication) getActivity().getApplicationContext());
        // Same brand and token lookup as loadSiteList; without a brand the request is skipped and
        // the dealer lists stay as they were.
        String authTokenKey = nextStepUpApplication.getBrand() == null ? null : preferences.getString(nextStepUpApplication.getBrand().getBrandId() +"token_key", "");
        String mobileNumber = preferences.getString("mobile_no","");

        String imeiNumber = "";

        imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");

        HashMap<String, String> reqParams = new HashMap<>();
        if(nextStepUpApplication.getBrand() == null ||
                nextStepUpApplication.getBrand().getBrandId() == null ||
                authTokenKey == null || mobileNumber == null) {
            return;
        }
        reqParams.put("token_key", authTokenKey);
        reqParams.put("imei_no", "bbbbbbbbbbbbb");
        reqParams.put("brand_id", nextStepUpApplication.getBrand().getBrandId());
        if(mobileNumber != null) {
            reqParams.put("mobile_no", mobileNumber);
        }
        // Both lists are replaced before the request and filled in step, one firm name per dealer,
        // so a picked position indexes both.
        items = new ArrayList<>();
        dealerArrayList = new ArrayList<>();
        RequestManager.getInstance().getDealerList(reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("", "SKU List:" + new String(responseBody));
                    JSONObject dataObject = new JSONObject(new String (responseBody));
                    if(dataObject.get("data") instanceof JSONArray) {
                        JSONArray dataArray = (JSONArray) dataObject.get("data");
                        for(int i=0; i<dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            if(jsonObject != null) {
                                Dealer dealer = new Dealer();
                                dealer.setDealerId(jsonObject.getString("id"));
                                dealer.setFirm_type(jsonObject.getString("firm_type"));
                                dealer.setFirm_name(jsonObject.getString("firm_name"));
                                dealer.setPrimary_mobile(jsonObject.getString("primary_mobile"));
                                items.add(jsonObject.getString("firm_name"));
                                dealerArrayList.add(dealer);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "Dealer list loaded response parsing  error" + new String (responseBody));
                }

                // Publishes the dealers and rebuilds the dialog on the filled items list; after a
                // parse error, the dealers read before it are still kept.
                ConfigData.sharedConfigData().dealerArrayList=dealerArrayList;
                initDialog();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("", "Point history request failed");
                if(responseBody != null) {
                    Log.e("", "SKU List: error" + new String (responseBody));
                }
                // Only an alert is shown; the dialog keeps the list created before the request,
                // which has no entries.
                Utils.displayAlert(getActivity(), "Oops..", "Failed to load dealer list");
            }
        });
    }
}
