/*
 * Shows the signed-in user's profile and points, lets the user edit it, and sends the changes to
 * the server. onCreateView binds the views and wires the listeners, then calls updateUI. updateUI
 * copies the user held by the ConfigData singleton into the fields and applies the per-field
 * visibility and editability flags from the same singleton. Picking a state starts city and
 * district requests, and picking a district starts a tehsil request. Each reply replaces a list in
 * ConfigData and rebuilds its spinner, whose listener stores the picked entry in a selected*
 * field. The save button checks the name, then sends the individual form or the firm form, and
 * both read those selected* ids.
 */
package com.fentatia.welcome.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.NameIdAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.AppAccessItems;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.NameId;
import com.fentatia.welcome.model.ProfileEditableFields;
import com.fentatia.welcome.model.Scheme;
import com.fentatia.welcome.networking.NetworkController;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view of the profile screen plus the picked location entries and the copied name,
 * email and birth date. The spinner listeners index straight into the ConfigData lists by
 * position, so each adapter must be built from its list in the same order, as the setup*Spinner
 * methods do.
 */
public class EditUserProfileFragment extends Fragment {

    private EditText nameEditText;
    private EditText dobEditText;
    private FloatingActionButton saveDetails;
    LinearLayout titleParent;
    LinearLayout contactPersonParent;
    private EditText emaileditText;

    Spinner spinnerTitle;
    EditText countryeditText;
    private EditText full_addresseditText;
    private EditText cityeditText;
    private EditText districteditText;
    private EditText pin_codeeditText;
    private EditText stateeditText;
    private EditText educationeditText;
    private EditText anniversaryeditText;
    private EditText licence_noeditText;
    private EditText adhar_noeditText;
    private EditText pan_noeditText;
    private EditText bank_account_noeditText;
    private EditText account_typeeditText;
    private EditText bank_nameeditText;
    private EditText ifsc_codeeditText;
    private EditText ifsc_codeeditText2;
    private EditText bank_brancheditText;
    private EditText cust_ideditText;
    RadioGroup rg;
    RadioButton gender_radio_male;
    RadioButton gender_radio_female;
    EditText contactPerson;
    TextView nameHeading;
    LinearLayout genderParent;
    TextView dateTextview;

    private EditText titleeditText;
    private EditText titleEditText;

    private EditText user_leveleditText;
    /**
     * The same preferences file holds "mobile_no" and the session token, stored under the key
     * brand id + "token_key". Each request method reads both from here instead of keeping them in
     * fields.
     */
    public static final String PREFS_NAME = "Mobile_Verification_Settings"; // Name of SharedPreference
    /**
     * Starts as "male". It changes when a radio button is clicked or when updateUI copies the
     * stored gender. Only saveData sends it, as u_gender.
     */
    private String gender = "male";
    /**
     * userName, emailId and dateOfBirth are copied from the form by validateData just before a
     * save, so their initial values are replaced before saveData reads them.
     */
    private String userName;
    private String emailId;
    private String dateOfBirth = "1990-02-14";
    private ImageView userImage;
    private TextView currentSchemeTextView;
    private TextView userRoleTextView;
    private TextView verifiedStatus;
    private TextView mobileNumberTextView;
    private TextView balance;
    private TextView received;
    private TextView redeemed;
    private TextView earned;
    private TextView totalPointsTextView;
    private LinearLayout educationParent;
    private LinearLayout dobParent;
    private LinearLayout sexParent;
    private LinearLayout emailParent;
    private LinearLayout anniversaryParent;
    private LinearLayout licenseParent;
    private LinearLayout aadharParent;
    private LinearLayout panParent;
    private LinearLayout addressParent;
    private LinearLayout cityParent;
    private LinearLayout pinCodeParent;
    private LinearLayout stateParent;
    private LinearLayout accountNumberParent;
    private LinearLayout accTypeParent;
    private LinearLayout bankNameParent;
    private LinearLayout ifscParent;
    private LinearLayout bankbranchParent;
    private LinearLayout pointSparentLayout;
    private ImageView verifiedIcon;
    Spinner stateSpinner;
    Spinner citySpinner;
    Spinner districtSpinner;
    Spinner tehsilSpinner;

    /**
     * Set by the spinner listeners to entries of the ConfigData lists; the save methods send their
     * ids. setupStateSpinner, setupCitySpinner and setupDistrictSpinner first replace them with
     * name-only objects, whose id is absent until a spinner reports a selection.
     */
    NameId selectedState;
    NameId selectedCity;
    NameId selectedDistrict;
    NameId selectedTehsil;
    ArrayList<NameId> stateArrayList;

    Spinner spinnerAccType;

    public EditUserProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Nothing in this class moves this calendar, so both date pickers open on the date the
     * fragment instance was created, not on the date already shown in the field.
     */
    final Calendar myCalendar = Calendar.getInstance();


    /**
     * Receives an unpadded "year-month-day" string from the picker and shows it in the display
     * form produced by Utils.formatDate; saveData later turns that display text back into API
     * form.
     */
    private void updateLabel(String dateText) {

        dobEditText.setText(Utils.formatDate(dateText));
    }
    /**
     * Same conversion as updateLabel, but for the anniversary field, which both save methods send
     * through Utils.formatDateForAPI.
     */
    private void updateAnniLabel(String dateText){

        anniversaryeditText.setText(Utils.formatDate(dateText));
    }

    /**
     * Shows the image from the given Uri at once, before the upload result is known, then starts
     * the upload. A failed upload leaves the local picture on screen and only shows an alert.
     */
    public void updateImage(Uri uri) {
        userImage.setImageURI(uri);
        saveImage(uri);
    }

    /**
     * Binds the views, attaches the listeners, fills the form, and then builds the state spinner.
     * The listeners must be attached before updateUI and setupStateSpinner run, because the state
     * spinner's selection is what starts the city and district loads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View toReturn = inflater.inflate(R.layout.fragment_user_details, container, false);




        dobEditText = (EditText) toReturn.findViewById(R.id.dob);
        sexParent = (LinearLayout)toReturn.findViewById(R.id.genderParent);
        dobParent = (LinearLayout)toReturn.findViewById(R.id.dobParent);
        anniversaryParent = (LinearLayout)toReturn.findViewById(R.id.anniversaryParent);
        educationParent = (LinearLayout)toReturn.findViewById(R.id.educationParent);
        emailParent = (LinearLayout)toReturn.findViewById(R.id.emailIdParent);
        licenseParent = (LinearLayout)toReturn.findViewById(R.id.licenseParent);
        aadharParent = (LinearLayout)toReturn.findViewById(R.id.aadharParent);
        panParent = (LinearLayout)toReturn.findViewById(R.id.panParent);
        addressParent = (LinearLayout)toReturn.findViewById(R.id.addressParent);
        cityParent = (LinearLayout)toReturn.findViewById(R.id.cityParent);
        pinCodeParent = (LinearLayout)toReturn.findViewById(R.id.pinParent);
        stateParent = (LinearLayout)toReturn.findViewById(R.id.stateParent);
        accountNumberParent = (LinearLayout)toReturn.findViewById(R.id.accountNumberParent);
        accTypeParent = (LinearLayout)toReturn.findViewById(R.id.accTypeParent);
        bankNameParent = (LinearLayout)toReturn.findViewById(R.id.bankNameParent);
        ifscParent = (LinearLayout)toReturn.findViewById(R.id.ifscParent);
        bankbranchParent = (LinearLayout)toReturn.findViewById(R.id.bankbranchParent);

        // DatePicker months are zero-based, hence the +1. Picking the seventh day of the third
        // month gives "<year>-3-7", with no zero padding, before formatting.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateLabel(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
            }

        };

        // Same building of the date string as the birth-date listener, routed to the anniversary
        // field.
        DatePickerDialog.OnDateSetListener anniDate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                updateAnniLabel(year+"-"+(monthOfYear + 1)+"-"+dayOfMonth);
            }

        };

        // The birth-date field opens a picker instead of taking typed text; the picker starts at
        // myCalendar's date.
        dobEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = myCalendar.get(Calendar.YEAR);
                int month = myCalendar.get(Calendar.MONTH);
                int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), date, year, month, day);
                dpDialog.show();
            }
        });
        pointSparentLayout = (LinearLayout)toReturn.findViewById(R.id.pointSparent);
        userImage = (ImageView)toReturn.findViewById(R.id.userImage);
        spinnerAccType   = (Spinner) toReturn.findViewById(R.id.spinnerAccType);
        spinnerTitle = (Spinner) toReturn.findViewById(R.id.titleSpinner);
        userRoleTextView = (TextView)toReturn.findViewById(R.id.userRole);
        verifiedStatus = (TextView)toReturn.findViewById(R.id.verifiedStatus);
        verifiedIcon = (ImageView) toReturn.findViewById(R.id.verifiedIcon);
        mobileNumberTextView = (TextView)toReturn.findViewById(R.id.mobileNumber);
        balance = (TextView)toReturn.findViewById(R.id.balance);
        received = (TextView)toReturn.findViewById(R.id.received);
        redeemed = (TextView)toReturn.findViewById(R.id.redeemed);
        earned = (TextView)toReturn.findViewById(R.id.earned);
        titleParent     = (LinearLayout)toReturn.findViewById(R.id.titleParent);
        contactPersonParent     = (LinearLayout)toReturn.findViewById(R.id.contactPersonParent);
        contactPerson = (EditText)toReturn.findViewById(R.id.contactPerson);
        nameHeading = (TextView)toReturn.findViewById(R.id.nameHeading);
        countryeditText = (EditText)toReturn.findViewById(R.id.country);
        full_addresseditText = (EditText)toReturn.findViewById(R.id.full_address);
        cityeditText = (EditText)toReturn.findViewById(R.id.city);
        pin_codeeditText = (EditText) toReturn.findViewById(R.id.pin_code);
        stateeditText = (EditText)toReturn.findViewById(R.id.state);
        currentSchemeTextView = (TextView)toReturn.findViewById(R.id.currentScheme);
        educationParent=(LinearLayout)toReturn.findViewById(R.id.educationParent);
        dobParent=(LinearLayout)toReturn.findViewById(R.id.dobParent);
        // genderParent and sexParent both point at the view with id genderParent. updateUI sets it
        // through genderParent, and updateVisibility then overrides that through sexParent.
        genderParent=(LinearLayout)toReturn.findViewById(R.id.genderParent);
        totalPointsTextView = (TextView)toReturn.findViewById(R.id.totalPoints);

        rg=(RadioGroup)toReturn.findViewById(R.id.radioSex);
        gender_radio_male=(RadioButton)toReturn.findViewById(R.id.radioMale);
        gender_radio_female=(RadioButton)toReturn.findViewById(R.id.radioFemale);
        nameEditText = toReturn.findViewById(R.id.name);
        emaileditText = toReturn.findViewById(R.id.email);
        saveDetails = (FloatingActionButton)toReturn.findViewById(R.id.saveDetails);


        // Only user clicks reach these listeners. updateUI checks the buttons with setChecked and
        // sets the gender field itself.
        gender_radio_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "male";
            }
        });
        gender_radio_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "female";
            }
        });

        stateSpinner = (Spinner)toReturn.findViewById(R.id.stateSpinner);
        citySpinner = (Spinner)toReturn.findViewById(R.id.citySpinner);
        districtSpinner = (Spinner)toReturn.findViewById(R.id.districtSpinner);
        tehsilSpinner = (Spinner)toReturn.findViewById(R.id.tehsilSpinner);
        // The current date and time, in the device's default format, is shown once at creation and
        // is not refreshed while the screen stays open.
        dateTextview = (TextView)toReturn.findViewById(R.id.dateTextView);
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        dateTextview.setText(currentDateTimeString);


        cust_ideditText = (EditText)toReturn.findViewById(R.id.cust_id);
        titleeditText = (EditText)toReturn.findViewById(R.id.title_text);
        full_addresseditText = (EditText)toReturn.findViewById(R.id.full_address);
        cityeditText = (EditText)toReturn.findViewById(R.id.city);
        districteditText = (EditText)toReturn.findViewById(R.id.district);
        pin_codeeditText = (EditText)toReturn.findViewById(R.id.pin_code);
        stateeditText = (EditText)toReturn.findViewById(R.id.state);
        educationeditText = (EditText)toReturn.findViewById(R.id.education);
        anniversaryeditText = (EditText)toReturn.findViewById(R.id.anniversary);
        licence_noeditText = (EditText)toReturn.findViewById(R.id.licence_no);
        adhar_noeditText = (EditText)toReturn.findViewById(R.id.adhar_no);
        pan_noeditText = (EditText)toReturn.findViewById(R.id.pan_no);
        bank_account_noeditText = (EditText)toReturn.findViewById(R.id.bank_account_no);
        account_typeeditText = (EditText)toReturn.findViewById(R.id.account_type);
        bank_nameeditText = (EditText)toReturn.findViewById(R.id.bank_name);
        ifsc_codeeditText = (EditText)toReturn.findViewById(R.id.ifsc_code1);
        bank_brancheditText = (EditText)toReturn.findViewById(R.id.bank_branch);
        bank_account_noeditText = (EditText)toReturn.findViewById(R.id.bank_account_no);
        bank_account_noeditText = toReturn.findViewById(R.id.bank_account_no);
        titleEditText = (EditText)toReturn.findViewById(R.id.title);
        ifsc_codeeditText2 = (EditText)toReturn.findViewById(R.id.ifsc_code2);
        // The IFSC code is typed across two fields, and both save methods send the first field's
        // text followed by the second's. The check runs on every change, so deleting back down to
        // exactly four characters also moves the focus forward.
        ifsc_codeeditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ifsc_codeeditText.getText().toString().length()==4)     // move on to the second IFSC field after four characters
                {
                    ifsc_codeeditText2.requestFocus();
                }
            }
        });

        anniversaryeditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = myCalendar.get(Calendar.YEAR);
                int month = myCalendar.get(Calendar.MONTH);
                int day = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpDialog=new DatePickerDialog(getActivity(), anniDate, year, month, day);
                dpDialog.show();
            }
        });

        // Opens the crop screen with guidelines on, a rectangular frame and a requested 400 by 400
        // output. Because it is started with the activity, the crop result is delivered to the
        // hosting activity rather than to this fragment.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setCropMenuCropButtonTitle("Done")
                        .setRequestedSize(400,400)
                        .start(getActivity());
            }
        });

        // Nothing is sent unless the name is non-empty and a user is loaded. A role id other than
        // "1", compared ignoring case, such as "3", takes the firm path; "1" or a missing role id
        // takes the individual path.
        saveDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateData()) {
                    ConfigData configData = ConfigData.sharedConfigData();
                    if(configData!=null && configData.user!=null) {
                        if(configData.user.getRoleId()!=null && !configData.user.getRoleId().equalsIgnoreCase("1")){
                            saveNamedUserData();
                        }else{
                            saveData();
                        }
                    }
                }
            }
        });

        // The default is "", so the check always passes and an unknown number shows as an empty
        // label.
        SharedPreferences preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String mobileNumber = preferences.getString("mobile_no", "");
        if(mobileNumber!=null) {
            mobileNumberTextView.setText(mobileNumber);
        }
        // Maps the spinner position to the statesList entry, then starts the city and district
        // requests together. Their replies arrive separately and may come in either order, because
        // each rebuilds only its own spinner.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedState = ConfigData.sharedConfigData().statesList.get(stateSpinner.getSelectedItemPosition());
                loadCities(selectedState);
                loadDistricts(selectedState);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The size check guards against cityList being swapped by a newer reply whose list is
        // shorter than the position the spinner reports.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(ConfigData.sharedConfigData().cityList.size()>citySpinner.getSelectedItemPosition()) {
                    selectedCity = ConfigData.sharedConfigData().cityList.get(citySpinner.getSelectedItemPosition());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A district pick both records the entry and starts the tehsil request for it, completing
        // the state, district and tehsil chain.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(ConfigData.sharedConfigData().districtList.size()>districtSpinner.getSelectedItemPosition()) {
                    selectedDistrict = ConfigData.sharedConfigData().districtList.get(districtSpinner.getSelectedItemPosition());
                    loadTehsils(selectedDistrict);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The tehsil choice is only remembered; neither save method sends it.
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if(ConfigData.sharedConfigData().tehsilList.size()>tehsilSpinner.getSelectedItemPosition()) {
                    selectedTehsil = ConfigData.sharedConfigData().tehsilList.get(tehsilSpinner.getSelectedItemPosition());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // updateUI fills the form from the cached user before the host activity reloads its data.
        // The cast requires the host to be DashboardActivity. The state spinner is built last,
        // from the already cached statesList.
        updateUI();

        ((DashboardActivity) getActivity()).loadData();
        setupStateSpinner();

        // Touching the background hides the soft keyboard of whichever view has focus. Returning
        // false leaves the touch unconsumed, so normal handling continues.
        toReturn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view1 = getActivity().getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                return false;
            }
        });

        return toReturn;
    }



    /**
     * Requests the cities of the given state, sending its id as "state" along with the token,
     * brand id and mobile number. On success the "data" array of {id, name} objects replaces
     * ConfigData's cityList and the spinner is rebuilt. If "data" is not an array, the list
     * becomes empty. If the JSON fails to parse or an entry lacks "id" or "name", the previous
     * list stays untouched. A failed request is only logged.
     */
    public void loadCities(final NameId mNamedUser){

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");
        String uniqueID = "";


        String ref_id = "";
        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");
        HashMap<String,String> updateKey = new HashMap<>();

        // The token and mobile number default to "", never null, so these checks rest on the brand
        // and its id.
        if(nextStepUpApplication.getBrand()!=null && nextStepUpApplication.getBrand().getBrandId()!=null &&
                token!=null && mobile_no!=null) {
            updateKey.put("state",mNamedUser.getId());
            updateKey.put("token_key",token);
            updateKey.put("imei_no","bbbbbbbbbbbbb");
            updateKey.put("brand_id",nextStepUpApplication.getBrand().getBrandId());
            if (mobile_no != null) {
                updateKey.put("mobile_no", mobile_no);
            }
            // Entries are collected in a separate list and assigned only after the loop finishes,
            // so the spinner listeners never see a half-filled cityList.
            final ArrayList<NameId> finalList = new ArrayList<>();
            RequestManager.getInstance().fetchCityList(updateKey, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        Log.e("", "User roles loaded response:" + new String(response));
                        JSONObject jsonObject = new JSONObject(new String(response));
                        if(jsonObject.get("data") instanceof JSONArray) {
                            JSONArray array = (JSONArray)jsonObject.get("data");
                            for(int i = 0;i<array.length();i++) {
                                JSONObject jsonArray = array.getJSONObject(i);
                                if(jsonArray!=null){
                                    NameId userRole = new NameId();
                                    userRole.setId(jsonArray.getString("id"));
                                    userRole.setName(jsonArray.getString("name"));
                                    finalList.add(userRole);
                                }
                            }
                        }
                        // Replacing the list before rebuilding the spinner matters, because
                        // setupCitySpinner and the city listener both read cityList.
                        ConfigData.sharedConfigData().cityList = finalList;
                        setupCitySpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "User roles loaded response parsing  error" + new String(response));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("", "User role request failed");
                }
            });
        }

    }

    /**
     * Same request and parsing as loadCities, but against the district endpoint, also keyed by
     * "state". The result replaces districtList and rebuilds the district spinner, whose selection
     * then starts loadTehsils.
     */
    public void loadDistricts(final NameId mNamedUser){

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");
        String uniqueID = "";


        String ref_id = "";
        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");
        HashMap<String,String> updateKey = new HashMap<>();

        if(nextStepUpApplication.getBrand()!=null && nextStepUpApplication.getBrand().getBrandId()!=null &&
                token!=null && mobile_no!=null) {
            updateKey.put("state",mNamedUser.getId());
            updateKey.put("token_key",token);
            updateKey.put("imei_no","bbbbbbbbbbbbb");
            updateKey.put("brand_id",nextStepUpApplication.getBrand().getBrandId());
            if (mobile_no != null) {
                updateKey.put("mobile_no", mobile_no);
            }
            final ArrayList<NameId> finalList = new ArrayList<>();
            RequestManager.getInstance().fetchDistrictList(updateKey, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        Log.e("", "User roles loaded response:" + new String(response));
                        JSONObject jsonObject = new JSONObject(new String(response));
                        if(jsonObject.get("data") instanceof JSONArray) {
                            JSONArray array = (JSONArray)jsonObject.get("data");
                            for(int i = 0;i<array.length();i++) {
                                JSONObject jsonArray = array.getJSONObject(i);
                                if(jsonArray!=null){
                                    NameId userRole = new NameId();
                                    userRole.setId(jsonArray.getString("id"));
                                    userRole.setName(jsonArray.getString("name"));
                                    finalList.add(userRole);
                                }
                            }
                        }
                        // Assigned after parsing so that districtSpinner positions match this list
                        // when setupDistrictSpinner builds its adapter from it.
                        ConfigData.sharedConfigData().districtList = finalList;
                        setupDistrictSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "User roles loaded response parsing  error" + new String(response));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("", "User role request failed");
                }
            });
        }

    }
    /**
     * Same pattern as loadCities, except that the district id is sent under "district" and the
     * reply fills tehsilList and the tehsil spinner.
     */
    public void loadTehsils(final NameId mNamedUser){

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");
        String uniqueID = "";


        String ref_id = "";
        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");
        HashMap<String,String> updateKey = new HashMap<>();

        if(nextStepUpApplication.getBrand()!=null && nextStepUpApplication.getBrand().getBrandId()!=null &&
                token!=null && mobile_no!=null) {
            updateKey.put("district",mNamedUser.getId());
            updateKey.put("token_key",token);
            updateKey.put("imei_no","bbbbbbbbbbbbb");
            updateKey.put("brand_id",nextStepUpApplication.getBrand().getBrandId());
            if (mobile_no != null) {
                updateKey.put("mobile_no", mobile_no);
            }
            final ArrayList<NameId> finalList = new ArrayList<>();
            RequestManager.getInstance().fetchTehsilList(updateKey, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        Log.e("", "User roles loaded response:" + new String(response));
                        JSONObject jsonObject = new JSONObject(new String(response));
                        if(jsonObject.get("data") instanceof JSONArray) {
                            JSONArray array = (JSONArray)jsonObject.get("data");
                            for(int i = 0;i<array.length();i++) {
                                JSONObject jsonArray = array.getJSONObject(i);
                                if(jsonArray!=null){
                                    NameId userRole = new NameId();
                                    userRole.setId(jsonArray.getString("id"));
                                    userRole.setName(jsonArray.getString("name"));
                                    finalList.add(userRole);
                                }
                            }
                        }
                        // As with the other lists, a reply with no array under "data" clears
                        // tehsilList to empty, and a parse error keeps the old one.
                        ConfigData.sharedConfigData().tehsilList = finalList;
                        setupTehsilSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("", "User roles loaded response parsing  error" + new String(response));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("", "User role request failed");
                }
            });
        }

    }


    /**
     * Builds the state spinner from the cached statesList. The user's stored state value is
     * compared, ignoring case, against each entry's id, not its name. For entries with ids "5" and
     * "7" and a stored state "7", index 1 is preselected; with no match, index 0 is used, and a
     * later match overrides an earlier one.
     */
    public void setupStateSpinner(){

        selectedState = new NameId();
        selectedState.setName(ConfigData.sharedConfigData().user.getState());
        final ArrayList<String> userRoleNames = new ArrayList<>();
        int selectedIndex =0;
        for(int i = 0 ;i<ConfigData.sharedConfigData().statesList.size();i++){
            NameId eachRole = ConfigData.sharedConfigData().statesList.get(i);
            userRoleNames.add(eachRole.getName());
            if(selectedState!=null && selectedState.getName()!=null && selectedState.getName().equalsIgnoreCase(eachRole.getId())){
                selectedIndex = i ;
            }
        }
        final String[] roleArray = new String[userRoleNames.size()];
        userRoleNames.toArray(roleArray);
        final int finalSelectedIndex = selectedIndex;
        // The names are gathered on the calling thread, while the adapter is created and attached
        // on the UI thread, as spinner changes require.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NameIdAdapter spinnerArrayAdapter = new NameIdAdapter(
                        getActivity(), R.layout.simple_spinner_dropdown_item, roleArray
                ); //selected item will look like a spinner set from XML
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                // The adapter is also given the full NameId list alongside the plain name array.
                spinnerArrayAdapter.setNamedUserList(ConfigData.sharedConfigData().statesList);
                spinnerArrayAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(spinnerArrayAdapter);
                stateSpinner.setSelection(finalSelectedIndex);
            }
        });

    }

    /**
     * Builds the city spinner from cityList using the same rule as the state spinner: the stored
     * city value is matched against entry ids, the last match wins, and index 0 is the fallback.
     */
    public void setupCitySpinner() {
        // The reply can come after the user has left the screen.
        if (getActivity() == null) return;


        selectedCity = new NameId();
        selectedCity.setName(ConfigData.sharedConfigData().user.getCity());
        final ArrayList<String> userRoleNames = new ArrayList<>();
        int selectedIndex =0;
        for(int i = 0 ;i<ConfigData.sharedConfigData().cityList.size();i++){
            NameId eachRole = ConfigData.sharedConfigData().cityList.get(i);
            userRoleNames.add(eachRole.getName());
            if(selectedCity!=null && selectedCity.getName()!=null && selectedCity.getName().equalsIgnoreCase(eachRole.getId())){
                selectedIndex = i ;
            }
        }
        final String[] roleArray = new String[userRoleNames.size()];
        userRoleNames.toArray(roleArray);
        final int finalSelectedIndex = selectedIndex;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NameIdAdapter spinnerArrayAdapter = new NameIdAdapter(
                        getActivity(), R.layout.simple_spinner_dropdown_item, roleArray
                ); //selected item will look like a spinner set from XML
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnerArrayAdapter.setNamedUserList(ConfigData.sharedConfigData().cityList);
                spinnerArrayAdapter.notifyDataSetChanged();
                // Attaching the adapter and setting the selection lets the city listener replace
                // the name-only selectedCity with a real cityList entry.
                citySpinner.setAdapter(spinnerArrayAdapter);
                citySpinner.setSelection(finalSelectedIndex);
            }
        });

    }
    /**
     * Rebuilds the district spinner from districtList. Unlike the state and city spinners, no
     * setSelection is made, so the spinner starts at its first entry whatever district is stored.
     */
    public void setupDistrictSpinner(){
        // The reply can come after the user has left the screen.
        if (getActivity() == null) return;


        selectedDistrict = new NameId();
        selectedDistrict.setName(ConfigData.sharedConfigData().user.getDistrict());
        final ArrayList<String> userRoleNames = new ArrayList<>();

        for(int i = 0 ;i<ConfigData.sharedConfigData().districtList.size();i++){
            NameId eachRole = ConfigData.sharedConfigData().districtList.get(i);
            userRoleNames.add(eachRole.getName());
            if(selectedDistrict!=null && selectedDistrict.getName()!=null && selectedDistrict.getName().equalsIgnoreCase(eachRole.getId())){

            }
        }
        final String[] roleArray = new String[userRoleNames.size()];
        userRoleNames.toArray(roleArray);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NameIdAdapter spinnerArrayAdapter = new NameIdAdapter(
                        getActivity(), R.layout.simple_spinner_dropdown_item, roleArray
                ); //selected item will look like a spinner set from XML
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnerArrayAdapter.setNamedUserList(ConfigData.sharedConfigData().districtList);
                spinnerArrayAdapter.notifyDataSetChanged();
                districtSpinner.setAdapter(spinnerArrayAdapter);
            }
        });


    }
    /**
     * Rebuilds the tehsil spinner from tehsilList with no preselection. selectedTehsil is left as
     * it was until the listener reports a pick.
     */
    public void setupTehsilSpinner(){
        // The reply can come after the user has left the screen.
        if (getActivity() == null) return;

        final ArrayList<String> userRoleNames = new ArrayList<>();

        for(int i = 0 ;i<ConfigData.sharedConfigData().tehsilList.size();i++){
            NameId eachRole = ConfigData.sharedConfigData().tehsilList.get(i);
            userRoleNames.add(eachRole.getName());
        }
        final String[] roleArray = new String[userRoleNames.size()];
        userRoleNames.toArray(roleArray);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NameIdAdapter spinnerArrayAdapter = new NameIdAdapter(
                        getActivity(), R.layout.simple_spinner_dropdown_item, roleArray
                ); //selected item will look like a spinner set from XML
                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnerArrayAdapter.setNamedUserList(ConfigData.sharedConfigData().tehsilList);
                spinnerArrayAdapter.notifyDataSetChanged();
                tehsilSpinner.setAdapter(spinnerArrayAdapter);
            }
        });

    }

    /**
     * Copies the name, birth-date text and email into fields for saveData, then passes only when
     * the name has at least one character. A name made only of spaces passes, and email and birth
     * date are not checked.
     */
    private boolean validateData(){

        userName = nameEditText.getText().toString();
        dateOfBirth = dobEditText.getText().toString();
        emailId = emaileditText.getText().toString();

        if(userName!=null && userName.length()>0){
            return true;
        }else{

            Utils.displayToast(getActivity(),"Name can not be empty.", Toast.LENGTH_SHORT);
            return false;
        }
    }


    /**
     * Fills the form from ConfigData.user. A role id other than "1" shows the firm name in the
     * name field and the display name in the contact-person field, and hides title, education,
     * gender and birth date. Otherwise the display name, birth date and gender fill the individual
     * form. With no user loaded, only the visibility and editability passes run.
     */
    public void updateUI(){

        ConfigData configData = ConfigData.sharedConfigData();
        if(configData.user!=null) {

            // The role name is shown in parentheses, for example "(Sales)".
            userRoleTextView.setText("(" +configData.user.getUserRole() + ")");

            if(configData!=null && configData.user!=null) {
                if(configData.user.getRoleId()!=null && !configData.user.getRoleId().equalsIgnoreCase("1")){

                    nameEditText.setText(configData.user.getFirmName());
                    updateEditability(nameEditText);
                    emaileditText.setText(configData.user.getEmailId());
                    updateEditability(emaileditText);
                    totalPointsTextView.setText(configData.user.getPoints());

                    titleParent     .setVisibility(View.GONE);
                    educationParent  .setVisibility(View.GONE);
                    genderParent.setVisibility(View.GONE);
                    dobParent.setVisibility(View.GONE);
                    contactPersonParent.setVisibility(View.VISIBLE);
                    contactPerson.setText(configData.user.getDisplayName());
                    updateEditability(contactPerson);
                    contactPerson.setHint("Enter Firm Name");

                    nameHeading.setText("Firm Name:");
                }else{
                    titleParent     .setVisibility(View.GONE);

                    contactPerson.setHint("Enter your Name");

                    nameHeading.setText("Name:");
                    contactPersonParent.setVisibility(View.GONE);

                    educationParent.setVisibility(View.VISIBLE);
                    dobParent.setVisibility(View.VISIBLE);
                    genderParent.setVisibility(View.VISIBLE);

                    nameEditText.setText(configData.user.getDisplayName());
                    updateEditability(nameEditText);
                    dobEditText.setText(Utils.formatDate(configData.user.getDob()));
                    updateEditability(dobEditText);
                    emaileditText.setText(configData.user.getEmailId());
                    updateEditability(emaileditText);
                    gender = configData.user.getGender();
                    totalPointsTextView.setText(configData.user.getPoints());
                    // Any stored gender other than "male", ignoring case, checks the female
                    // button.
                    if(gender.equalsIgnoreCase("male")){
                        gender_radio_male.setChecked(true);
                        gender_radio_female.setChecked(false);
                    }else{
                        gender_radio_male.setChecked(false);
                        gender_radio_female.setChecked(true);
                    }

                }

                // The address, city, pin code and state fields are set again further down: the
                // address from getFull_address and the pin code from getPin_code. The later values
                // are the ones left on screen.
                full_addresseditText.setText(configData.user.getAddress1());
                updateEditability(full_addresseditText);
                cityeditText.setText(configData.user.getCity());
                updateEditability(cityeditText);
                pin_codeeditText.setText(configData.user.getZipCode());
                updateEditability(pin_codeeditText);
                stateeditText.setText(configData.user.getState());
                updateEditability(stateeditText);
                countryeditText.setText(configData.user.getCountry());
                updateEditability(countryeditText);
                // The user's own point totals are shown first and then replaced by the selected
                // scheme's totals when a scheme is selected.
                balance.setText(configData.user.getPoints());
                received.setText(configData.user.getReceivedPoints());
                redeemed.setText(configData.user.getSentPoints());
                earned.setText(configData.user.getEarnedPoints());

                Scheme scheme = configData.selectedScheme;
                if(scheme!=null){
                    balance.setText(scheme.getU_total_point());
                    received.setText(scheme.getU_received_point());
                    redeemed.setText(scheme.getU_sent_point());
                    earned.setText(scheme.getU_earned_point());
                    currentSchemeTextView.setText(scheme.getScheme_name());
                }


                titleEditText.setText(configData.user.getUserTitle());
                updateEditability(titleEditText);

                cust_ideditText.setText(configData.user.getCust_id());
                updateEditability(cust_ideditText);
                full_addresseditText.setText(configData.user.getFull_address());
                updateEditability(full_addresseditText);
                cityeditText.setText(configData.user.getCity());
                updateEditability(cityeditText);
                districteditText.setText(configData.user.getDistrict());
                updateEditability(districteditText);
                pin_codeeditText.setText(configData.user.getPin_code());
                updateEditability(pin_codeeditText);
                stateeditText.setText(configData.user.getState());
                updateEditability(stateeditText);
                educationeditText.setText(configData.user.getEducation());
                updateEditability(educationeditText);
                anniversaryeditText.setText(Utils.formatDate(configData.user.getAnniversary()));
                updateEditability(anniversaryeditText);
                licence_noeditText.setText(configData.user.getLicence_no());
                updateEditability(licence_noeditText);
                adhar_noeditText.setText(configData.user.getAdhar_no());
                updateEditability(adhar_noeditText);
                pan_noeditText.setText(configData.user.getPan_no());
                updateEditability(pan_noeditText);
                account_typeeditText.setText(configData.user.getAccount_type());
                bank_nameeditText.setText(configData.user.getBank_name());
                bank_brancheditText.setText(configData.user.getBank_branch());
                bank_account_noeditText.setText(configData.user.getBank_account_no());
                // The whole stored IFSC code goes into the first field and the second is left as
                // it was, while a save joins the two fields.
                String ifsc_code=configData.user.getIfsc_code();
                ifsc_codeeditText.setText(ifsc_code);

                // "SAVING", ignoring case, selects position 0 and any other value selects position
                // 1, so the account-type spinner's entries must keep that order.
                if(configData.user.getAccount_type().equalsIgnoreCase("SAVING")){
                    spinnerAccType.setSelection(0);

                }else{
                    spinnerAccType.setSelection(1);
                }
                // "Mr" maps to position 0, "Mrs" to 1, and any other title to 2.
                if(configData.user.getUserTitle().equalsIgnoreCase("Mr")){
                    spinnerTitle.setSelection(0);
                }else if(configData.user.getUserTitle().equalsIgnoreCase("Mrs")){
                    spinnerTitle.setSelection(1);
                }
                else{
                    spinnerTitle.setSelection(2);
                }

                // INVISIBLE rather than GONE, so the points block still keeps its space in the
                // layout for the "Sales" role.
                if(configData.user.getUserRole().equalsIgnoreCase("Sales")){
                    pointSparentLayout.setVisibility(View.INVISIBLE);


                }else{
                    pointSparentLayout.setVisibility(View.VISIBLE);
                }


                // The picture is loaded from baseURL + "/public/thumbs/" + the stored file name.
                // The profile drawable shows while loading and if loading fails.
                if(configData.user.getUser_image()!=null && configData.baseURL!=null) {
                    String imageURL = configData.baseURL + "/public/thumbs/" + configData.user.getUser_image();
                    Picasso.get().load(imageURL).placeholder(R.drawable.profile).error(R.drawable.profile).into(userImage);
                }
            }
        }
        // These run after the role-based branches, so their flags decide the final visibility of
        // gender, birth date and education, and the final enabled state of every field they touch.
        updateVisibility();
        updateEditability();
    }

    /**
     * Each section is shown only when its appAccessItems flag equals "1", ignoring case; any other
     * value hides it with GONE. For example, a gender flag of "0" removes the gender block
     * entirely.
     */
    public void updateVisibility(){

        AppAccessItems appAccessItems = ConfigData.sharedConfigData().appAccessItems;

        sexParent.setVisibility((appAccessItems.gender.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        dobParent.setVisibility((appAccessItems.dateOfBirth.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        anniversaryParent.setVisibility((appAccessItems.anniversary.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        educationParent.setVisibility((appAccessItems.education.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        emailParent.setVisibility((appAccessItems.emailId.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        licenseParent.setVisibility((appAccessItems.licenceNo.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        aadharParent.setVisibility((appAccessItems.aadharNo.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        panParent.setVisibility((appAccessItems.panNo.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        addressParent.setVisibility((appAccessItems.address.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        cityParent.setVisibility((appAccessItems.city.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        pinCodeParent.setVisibility((appAccessItems.pincode.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        stateParent.setVisibility((appAccessItems.state.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        accountNumberParent.setVisibility((appAccessItems.accountNumber.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        accTypeParent.setVisibility((appAccessItems.accountType.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        bankNameParent.setVisibility((appAccessItems.bankName.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        ifscParent.setVisibility((appAccessItems.iFSCCode.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);
        bankbranchParent.setVisibility((appAccessItems.bankBranch.equalsIgnoreCase("1"))?View.VISIBLE:View.GONE);

    }

    public void updateEditability(EditText editText){



    }

    /**
     * Sets the bank verification badge and each field's enabled state from profileEditableFields.
     * Bank fields need both their flag and an unverified account, so accountNumber "1" with status
     * "1" stays locked. Other fields depend on their flag alone. Fields not listed here keep the
     * enabled state set by the layout.
     */
    public void updateEditability(){

        ProfileEditableFields profileEditableFields = ConfigData.sharedConfigData().profileEditableFields;
        // bank fields stay editable only while the account is not verified
        boolean editable = ConfigData.sharedConfigData().user.getAccount_verify_status().equals("0");
        // A status of exactly "0" shows the cross and red "Not Verified"; any other value shows
        // the tick and green "Verified".
        if (editable) {
            verifiedIcon.setBackgroundResource(R.drawable.cross);
            verifiedStatus.setText("Not Verified");
            verifiedStatus.setTextColor(Color.parseColor("#ff0000"));
        } else {
            verifiedIcon.setBackgroundResource(R.drawable.tick);
            verifiedStatus.setText("Verified");
            verifiedStatus.setTextColor(Color.parseColor("#32CD32"));
        }

        // Both IFSC fields share the one iFSCCode flag, so they are locked and unlocked together.
        bank_brancheditText.setEnabled((profileEditableFields.bankBranch.equalsIgnoreCase("1") && editable));
        ifsc_codeeditText.setEnabled((profileEditableFields.iFSCCode.equalsIgnoreCase("1") && editable));
        ifsc_codeeditText2.setEnabled((profileEditableFields.iFSCCode.equalsIgnoreCase("1") && editable));
        bank_nameeditText.setEnabled((profileEditableFields.bankName.equalsIgnoreCase("1") && editable));
        spinnerAccType.setEnabled((profileEditableFields.accountType.equalsIgnoreCase("1") && editable));
        bank_account_noeditText.setEnabled((profileEditableFields.accountNumber.equalsIgnoreCase("1") && editable));

        stateeditText.setEnabled((profileEditableFields.state.equalsIgnoreCase("1")));
        pin_codeeditText.setEnabled((profileEditableFields.pincode.equalsIgnoreCase("1")));
        cityeditText.setEnabled((profileEditableFields.city.equalsIgnoreCase("1")));
        full_addresseditText.setEnabled((profileEditableFields.address.equalsIgnoreCase("1")));
        pan_noeditText.setEnabled((profileEditableFields.panNo.equalsIgnoreCase("1")));
        adhar_noeditText.setEnabled((profileEditableFields.aadharNo.equalsIgnoreCase("1")));
        licence_noeditText.setEnabled((profileEditableFields.licenceNo.equalsIgnoreCase("1")));

        // Both the email section and its field are toggled, as is done for birth date and gender
        // below.
        emailParent .setEnabled((profileEditableFields.emailId.equalsIgnoreCase("1")));
        emaileditText.setEnabled((profileEditableFields.emailId.equalsIgnoreCase("1")));



        educationeditText  .setEnabled((profileEditableFields.education.equalsIgnoreCase("1")));
        anniversaryeditText.setEnabled((profileEditableFields.anniversary.equalsIgnoreCase("1")));
        dobParent          .setEnabled((profileEditableFields.dateOfBirth.equalsIgnoreCase("1")));
        dobEditText        .setEnabled((profileEditableFields.dateOfBirth.equalsIgnoreCase("1")));
        sexParent          .setEnabled((profileEditableFields.gender.equalsIgnoreCase("1")));
        gender_radio_male  .setEnabled((profileEditableFields.gender.equalsIgnoreCase("1")));
        gender_radio_female.setEnabled((profileEditableFields.gender.equalsIgnoreCase("1")));
    }










    /**
     * Uploads the image as multipart form data to "/public/upload.php" with the session fields,
     * the app id and the file from uri.getPath(), so the Uri must point to a local file. Success
     * is a reply body of exactly "Image uploaded", ignoring case. Any other body, or a null result
     * after a network error, shows the failure alert. The raw reply is kept in the debug logs.
     */
    public void saveImage(Uri uri){

        // The method returns early when the fragment is detached, because the preferences and
        // application context below need the activity.
        if(getActivity()==null) {
            return;
        }
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");


        String uniqueID = "";

        String ref_id = "";


        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");

        HashMap<String,String> updateKey = new HashMap<>();
        if (mobile_no != null) {
            updateKey.put("mobile_no", mobile_no);
        }
        updateKey.put("imei_no","bbbbbbbbbbbbb");
        updateKey.put("token_key",token);




        Ion.with(getActivity())
                .load(NetworkController.getAbsoluteUrl("/public/upload.php"))
                .setMultipartParameter("mobile_no",mobile_no).setMultipartParameter("imei_no","bbbbbbbbbbbbb").setMultipartParameter("token_key",token)
                .setMultipartParameter("KEY","YOUR_API_KEY").setMultipartParameter("app_id",RequestManager.APP_ID).setMultipartParameter("token_key",token)
                .setMultipartFile("image","image/jpeg",new File(uri.getPath()))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        if(result!=null && result.equalsIgnoreCase("Image uploaded")){
                            Utils.displaySuccessAlert(getActivity(), "Image uploaded.", 20);

                        }else{
                            Utils.displayAlert(getActivity(),"Oops..", "Failed to upload image. Please try again");
                        }
                        Utils.logDebug("", "Image Upload response: " + result);

                        ConfigData.sharedConfigData().setDebugLogs("URL: /public/upload.php" + "\n\n SERVER RESPONSE:\n\n "+  result);


                        if (e != null) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Sends the individual profile. Keys written twice keep the last value: "city" and "state"
     * first take the typed text, then the picked entry's id. Without a picked id, city and
     * district fall back to "1" and state to "Delhi". userName, emailId and dateOfBirth must
     * already have been set by validateData.
     */
    public void saveData(){

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");


        String uniqueID = "";


        String ref_id = "";
        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");

        HashMap<String,String> updateKey = new HashMap<>();
        if (mobile_no != null) {
            updateKey.put("mobile_no", mobile_no);
        }
        updateKey.put("imei_no","bbbbbbbbbbbbb");
        updateKey.put("token_key",token);
        final Brand mBrand = nextStepUpApplication.getBrand();
        if(mBrand!=null && mBrand.getBrandId()!=null){
            updateKey.put("brand_id",mBrand.getBrandId());
        }


        updateKey.put("u_name", userName);
        updateKey.put("u_gender",gender);
        updateKey.put("u_email",emailId);
        // Converts the displayed birth date back to the API format. The display text comes from
        // Utils.formatDate.
        updateKey.put("u_dob",Utils.formatDateForAPI(dateOfBirth));
        updateKey.put("address",full_addresseditText.getText().toString());
        updateKey.put("city",cityeditText.getText().toString());
        updateKey.put("zipcode",pin_codeeditText.getText().toString());
        updateKey.put("state",stateeditText.getText().toString());
        updateKey.put("country","INDIA");
        updateKey.put("cust_id",cust_ideditText.getText().toString());
        // getSelectedItem() needs an item in the spinner, so the title and account-type spinners
        // must have entries.
        updateKey.put("title",spinnerTitle.getSelectedItem().toString());
        updateKey.put("full_address",full_addresseditText.getText().toString());
        if(selectedCity!=null && selectedCity.getId()!=null) {
            updateKey.put("city",selectedCity.getId());
        }else{
            updateKey.put("city","1");
        }
        if(selectedDistrict!=null && selectedDistrict.getId()!=null){
            updateKey.put("district",selectedDistrict.getId());
        }else{
            updateKey.put("district","1");
        }
        updateKey.put("pin_code",pin_codeeditText.getText().toString());
        if(selectedState!=null && selectedState.getId()!=null){
            updateKey.put("state",selectedState.getId());
        }else{
            updateKey.put("state",("Delhi"));
        }
        updateKey.put("education",educationeditText.getText().toString());
        updateKey.put("anniversary",Utils.formatDateForAPI(anniversaryeditText.getText().toString()));
        updateKey.put("licence_no",licence_noeditText.getText().toString());
        updateKey.put("adhar_no",adhar_noeditText.getText().toString());
        updateKey.put("pan_no",pan_noeditText.getText().toString());
        updateKey.put("bank_account_no",bank_account_noeditText.getText().toString());
        updateKey.put("account_type",spinnerAccType.getSelectedItem().toString());
        updateKey.put("bank_name",bank_nameeditText.getText().toString());
        // The two IFSC fields are joined without a separator, for example "ABCD" + "0123456" gives
        // "ABCD0123456".
        updateKey.put("ifsc_code",ifsc_codeeditText.getText().toString()+(ifsc_codeeditText2.getText().toString()));
        updateKey.put("bank_branch",bank_brancheditText.getText().toString());


        // The progress indicator shown here is hidden in both the success and the failure
        // callbacks.
        showProgressBar(true);

        // An HTTP success may still be a refusal, so the JSON "status" decides the dialog type and
        // "msg" its text. {"msg":"Saved","status":true} gives a success dialog reading "Saved". If
        // "msg" is read but "status" is missing, the server's message appears in an error dialog.
        // If "msg" is missing, the fallback text is used. A null body gives an error dialog with
        // no message.
        RequestManager.getInstance().saveUserDetails(updateKey, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseMsg = "";
                Boolean status = false;

                Utils.logDebug("", "Save user details request success");
                if(responseBody!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        responseMsg = jsonObject.getString("msg");
                        status = jsonObject.getBoolean("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(responseMsg==null || responseMsg.isEmpty()){
                            responseMsg = "Unable to save user details on server.";
                        }
                    }
                }

                showProgressBar(false);

                ((DashboardActivity)getActivity()).loadData();
                final Boolean finalStatus = status;
                final String finalResponseMsg = responseMsg;
                // The dialog is built on the UI thread from the final copies of the status and
                // message captured just above.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SweetAlertDialog alertDialog = new SweetAlertDialog(((DashboardActivity) getActivity()), finalStatus ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(finalStatus?"Success":"Error")
                                .setContentText(finalResponseMsg)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        ((DashboardActivity)getActivity()).displayProductVerificationFragment();
                                    }
                                });
                        alertDialog.show();
                        // The confirm button exists only once the dialog is shown, so its color is
                        // set after show().
                        Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                        btn.setBackgroundColor(ContextCompat.getColor((DashboardActivity)getActivity(), R.color.colorAlertButton));

                    }
                });


            }

            // The message is the raw body, or its "error" field when the body is JSON with that
            // key. A null body leaves the alert with an empty message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String responseMsg = "";


                Utils.logDebug("", "Save user details request failure");



                if(responseBody!=null){
                    responseMsg = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        responseMsg = jsonObject.getString("error");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Utils.logDebug("", "Save user details request failure"+ responseMsg);
                showProgressBar(false);
                Utils.displayAlert(getActivity(), "Oops..", responseMsg);
            }

        });

    }
    /**
     * Sends the firm form used for role ids other than "1". It re-reads the name and email itself,
     * sends the contact-person text as user_display_name, the name field as firm_name, and the
     * stored role id. Gender and birth date are not sent. Without a picked state id, state falls
     * back to "1".
     */
    public void saveNamedUserData(){

        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication)getActivity().getApplicationContext();
        String token = prefs.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = prefs.getString("mobile_no", "");


        String uniqueID = "";


        String ref_id = "";
        Utils.logDebug(ref_id, "IMEI is " + uniqueID + " Now using Firebase Instance id");

        userName = nameEditText.getText().toString();
        emailId = emaileditText.getText().toString();
        HashMap<String,String> updateKey = new HashMap<>();
        if (mobile_no != null) {
            updateKey.put("mobile_no", mobile_no);
        }
        updateKey.put("imei_no","bbbbbbbbbbbbb");
        updateKey.put("token_key",token);
        final Brand mBrand = nextStepUpApplication.getBrand();
        if(mBrand!=null && mBrand.getBrandId()!=null){
            updateKey.put("brand_id",mBrand.getBrandId());
        }


        updateKey.put("u_email",emailId);
        updateKey.put("address",full_addresseditText.getText().toString());
        // The city and district fall back to "1", as in saveData.
        if(selectedCity!=null && selectedCity.getId()!=null) {
            updateKey.put("city",selectedCity.getId());
        }else{
            updateKey.put("city","1");
        }
        updateKey.put("zipcode",pin_codeeditText.getText().toString());
        if(selectedState!=null && selectedState.getId()!=null){
            updateKey.put("state",selectedState.getId());
        }else{
            updateKey.put("state","1");
        }
        updateKey.put("user_display_name",contactPerson.getText().toString());
        updateKey.put("firm_name",nameEditText.getText().toString());
        updateKey.put("country","INDIA");
        updateKey.put("u_role_id",ConfigData.sharedConfigData().user.getRoleId());
        updateKey.put("cust_id",cust_ideditText.getText().toString());
        updateKey.put("title",spinnerTitle.getSelectedItem().toString());
        updateKey.put("full_address",full_addresseditText.getText().toString());
        if(selectedDistrict!=null && selectedDistrict.getId()!=null){
            updateKey.put("district",selectedDistrict.getId());
        }else{
            updateKey.put("district","1");
        }
        updateKey.put("pin_code",pin_codeeditText.getText().toString());

        updateKey.put("education",educationeditText.getText().toString());
        updateKey.put("anniversary",Utils.formatDateForAPI(anniversaryeditText.getText().toString()));
        updateKey.put("licence_no",licence_noeditText.getText().toString());
        updateKey.put("adhar_no",adhar_noeditText.getText().toString());
        updateKey.put("pan_no",pan_noeditText.getText().toString());
        updateKey.put("bank_account_no",bank_account_noeditText.getText().toString());
        updateKey.put("account_type",spinnerAccType.getSelectedItem().toString());
        updateKey.put("bank_name",bank_nameeditText.getText().toString());
        updateKey.put("ifsc_code",ifsc_codeeditText.getText().toString()+(ifsc_codeeditText2.getText().toString()));
        updateKey.put("bank_branch",bank_brancheditText.getText().toString());


        showProgressBar(true);

        // On any HTTP success the body is not checked. The progress indicator is hidden, the host
        // reloads its data and the product verification screen opens without a dialog.
        RequestManager.getInstance().saveNamedUserDetails(updateKey, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Utils.logDebug("", "Save user details request success");
                if(responseBody!=null){
                    String response = new String(responseBody);
                }

                showProgressBar(false);

                ((DashboardActivity)getActivity()).loadData();
                ((DashboardActivity)getActivity()).displayProductVerificationFragment();
            }

            // Failure handling matches saveData: the raw body, or its JSON "error" field, is shown
            // in an alert.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String responseMsg = "";


                Utils.logDebug("", "Save user details request failure");



                if(responseBody!=null){
                    responseMsg = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        responseMsg = jsonObject.getString("error");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Utils.logDebug("", "Save user details request failure"+ responseMsg);
                showProgressBar(false);
                Utils.displayAlert(getActivity(), "Oops..", responseMsg);
            }

        });

    }
    /**
     * Both save methods show the progress indicator before their request and call this again with
     * false in each callback.
     */
    public void showProgressBar(boolean show){
        Utils.showHideProgress(getActivity(), show, "Please wait...", "Saving user details.");
    }

}
