/*
 * Shows the signed-in user's profile, read from the shared ConfigData singleton, in a fragment.
 * onCreateView binds every view, shows the current date, the app version and the stored mobile
 * number, and wires the edit button to DashboardActivity. It then calls updateUI, which fills the
 * text views from the user and the selected scheme and shows or hides rows by the AppAccessItems
 * flags. If a user is present, setupStateSpinner resolves the user's state id to a name and calls
 * loadCities. That request's callback replaces ConfigData.cityList and calls setupCitySpinner to
 * resolve the city name. Views must be bound before updateUI runs, and statesList must already be
 * filled when the state lookup starts.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.AppAccessItems;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.NameId;
import com.fentatia.welcome.model.Scheme;
import com.fentatia.welcome.model.User;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment implements MVConstants {
    /**
     * Row containers whose visibility updateUI sets from the matching AppAccessItems flag, so a
     * hidden field takes its label with it.
     */
    private LinearLayout pointSparentLayout, dobParent, sexParent, anniversaryParent, educationParent, emailParent, licenseParent, aadharParent, panParent, addressParent, cityParent, pinCodeParent, stateParent, accountNumberParent, accTypeParent, bankNameParent, ifscParent, bankbranchParent, statusParent;
    LinearLayout basicInfoParent, contactPersonParent;
    TextView appVersion, addressTitle, basicInfoTitle, bankDetailsTitle, accountStatusTextview, dateTextview;
    private TextView totalPointTextView, user_levelTextView, full_addressTextView, mobileNumberTextView, dobTextView, emailIDTextView, genderTextView, contactPerson;
    private TextView cust_idTextView, cityTextView, districtTextView, pin_codeTextView, stateTextView,educationTextView,anniversaryTextView,licence_noTextView,adhar_noTextView,pan_noTextView,bank_account_noTextView,account_typeTextView,bank_nameTextView,ifsc_codeTextView,bank_branchTextView,currentSchemeTextView;
    private TextView balance, received, redeemed, earned, userLevel;
    private TextView userNameTextView;
    CircleImageView profileImage;
    private TextView userRoleTextView;
    private FloatingActionButton editProfile;
    private View line1, line2, line3;
    /**
     * Rebuilt by each setup call: the user's raw state or city value is stored as the name and
     * then compared with list ids, not names.
     */
    NameId selectedState, selectedCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container; the fragment manager attaches
        // the returned view.
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        pointSparentLayout = (LinearLayout) view.findViewById(R.id.pointSparent);
        appVersion = (TextView) view.findViewById(R.id.appVersion);
        addressTitle = (TextView) view.findViewById(R.id.addressTitle);
        basicInfoTitle = (TextView) view.findViewById(R.id.basicInfoTitle);
        bankDetailsTitle = (TextView) view.findViewById(R.id.bankDetailsTitle);
        cust_idTextView = (TextView) view.findViewById(R.id.cust_id);
        full_addressTextView = (TextView) view.findViewById(R.id.full_address);
        cityTextView = (TextView) view.findViewById(R.id.city);
        districtTextView = (TextView) view.findViewById(R.id.district);
        pin_codeTextView = (TextView) view.findViewById(R.id.pin_code);
        accountStatusTextview = (TextView) view.findViewById(R.id.accountStatus);
        stateTextView = (TextView) view.findViewById(R.id.state);
        educationTextView = (TextView) view.findViewById(R.id.education);
        anniversaryTextView = (TextView) view.findViewById(R.id.anniversary);
        licence_noTextView = (TextView) view.findViewById(R.id.licence_no);
        adhar_noTextView = (TextView) view.findViewById(R.id.adhar_no);
        pan_noTextView = (TextView) view.findViewById(R.id.pan_no);
        bank_account_noTextView = (TextView) view.findViewById(R.id.bank_account_no);
        account_typeTextView = (TextView) view.findViewById(R.id.account_type);
        bank_nameTextView = (TextView) view.findViewById(R.id.bank_name);
        ifsc_codeTextView = (TextView) view.findViewById(R.id.ifsc_code);
        bank_branchTextView = (TextView) view.findViewById(R.id.bank_branch);

        profileImage = (CircleImageView) view.findViewById(R.id.profileImage);
        userRoleTextView = (TextView) view.findViewById(R.id.userRole);
        currentSchemeTextView = (TextView) view.findViewById(R.id.currentScheme);
        sexParent = (LinearLayout) view.findViewById(R.id.sexParent);
        dobParent = (LinearLayout) view.findViewById(R.id.dobParent);
        anniversaryParent = (LinearLayout) view.findViewById(R.id.anniversaryParent);
        educationParent = (LinearLayout) view.findViewById(R.id.educationParent);
        emailParent = (LinearLayout) view.findViewById(R.id.emailParent);
        licenseParent = (LinearLayout) view.findViewById(R.id.licenseParent);
        aadharParent = (LinearLayout) view.findViewById(R.id.aadharParent);
        panParent = (LinearLayout) view.findViewById(R.id.panParent);
        addressParent = (LinearLayout) view.findViewById(R.id.addressParent);
        cityParent = (LinearLayout) view.findViewById(R.id.cityParent);
        pinCodeParent = (LinearLayout) view.findViewById(R.id.pinCodeParent);
        stateParent = (LinearLayout) view.findViewById(R.id.stateParent);
        accountNumberParent = (LinearLayout) view.findViewById(R.id.accountNumberParent);
        accTypeParent = (LinearLayout) view.findViewById(R.id.accTypeParent);
        bankNameParent = (LinearLayout) view.findViewById(R.id.bankNameParent);
        ifscParent = (LinearLayout) view.findViewById(R.id.ifscParent);
        bankbranchParent = (LinearLayout) view.findViewById(R.id.bankbranchParent);
        statusParent = (LinearLayout) view.findViewById(R.id.statusParent);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        contactPersonParent = (LinearLayout) view.findViewById(R.id.contactPersonParent);
        contactPerson = (TextView) view.findViewById(R.id.contactPerson);
        dateTextview = (TextView) view.findViewById(R.id.dateTextView);
        // Formatted once at creation in the device locale's default date-time style, so it does
        // not change while the view lives.
        String dateString = DateFormat.getDateTimeInstance().format(new Date());
        dateTextview.setText(dateString);

        balance = (TextView) view.findViewById(R.id.balance);
        received = (TextView) view.findViewById(R.id.received);
        redeemed = (TextView) view.findViewById(R.id.redeemed);
        earned = (TextView) view.findViewById(R.id.earned);
        mobileNumberTextView = (TextView) view.findViewById(R.id.mobileNumber);
        appVersion = (TextView) view.findViewById(R.id.appVersion);
        appVersion.setText(getResources().getString(R.string.app_version));
        // loadCities and loadDistricts read this same preferences file. The empty default means a
        // missing number shows as blank text.
        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        String mobileNo = prefs.getString("mobile_no", "");

        if (mobileNo != null) {

            mobileNumberTextView.setText(mobileNo);
        }

        // These lookups reassign fields already bound above, and the later binding wins.
        // full_addressTextView now points at R.id.address and pin_codeTextView at R.id.zipcode.
        full_addressTextView = (TextView) view.findViewById(R.id.address);
        cityTextView = (TextView) view.findViewById(R.id.city);
        pin_codeTextView = (TextView) view.findViewById(R.id.zipcode);
        stateTextView = (TextView) view.findViewById(R.id.state);
        dobParent = (LinearLayout) view.findViewById(R.id.dobParent);
        basicInfoParent = (LinearLayout) view.findViewById(R.id.basicInfoParent);
        totalPointTextView = (TextView) view.findViewById(R.id.totalPoints);
        userNameTextView = (TextView) view.findViewById(R.id.firstName);
        emailIDTextView = (TextView) view.findViewById(R.id.emailId);
        dobTextView = (TextView) view.findViewById(R.id.dob);
        genderTextView = (TextView) view.findViewById(R.id.gender);
        editProfile = (FloatingActionButton) view.findViewById(R.id.editAccount);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast means the fragment must be hosted by DashboardActivity; any other host
                // throws ClassCastException on click.
                DashboardActivity activity = (DashboardActivity) getActivity();
                activity.displayUserDetailFragment();
            }
        });
        // updateUI writes to the views bound above, so it must come after them. The state lookup
        // dereferences the user, hence the null guard.
        updateUI();
        if (ConfigData.sharedConfigData().user != null) setupStateSpinner();
        return view;
    }

    /**
     * The user block runs only when a user is loaded. The access-flag section at the end runs
     * regardless, so appAccessItems and each of its flags must be non-null even with no user.
     */
    public void updateUI() {
        ConfigData data = ConfigData.sharedConfigData();
        if (ConfigData.sharedConfigData().user != null) {
            userRoleTextView.setText("(" + data.user.getUserRole() + ")");
            // A role id of "1" (any case) shows the personal layout: display name as the title,
            // gender filled, basic info shown, contact person hidden. Any other non-null id, e.g.
            // "2", shows the firm name as the title and moves the display name under contact
            // person. A null role id takes the personal branch.
            if (data.user.getRoleId() != null && data.user.getRoleId().equalsIgnoreCase("1") != true) {
                userNameTextView.setText(data.user.getFirmName());
                totalPointTextView.setText(data.user.getPoints());
                emailIDTextView.setText(data.user.getEmailId());
                basicInfoParent.setVisibility(View.GONE);
                contactPersonParent.setVisibility(View.VISIBLE);
                contactPerson.setText(data.user.getDisplayName());
            } else {
                contactPersonParent.setVisibility(View.GONE);
                basicInfoParent.setVisibility(View.VISIBLE);


                userNameTextView.setText(data.user.getDisplayName());
                totalPointTextView.setText(data.user.getPoints());
                emailIDTextView.setText(data.user.getEmailId());

                genderTextView.setText(data.user.getGender());
            }

            // Address, city, pin and state are written here and again below from getFull_address
            // and getPin_code. The later writes are what stay on screen.
            full_addressTextView.setText(data.user.getAddress1());
            cityTextView.setText(data.user.getCity());
            pin_codeTextView.setText(data.user.getZipCode());
            stateTextView.setText(data.user.getState());
            // The four counters start from the user's overall totals.
            balance.setText(data.user.getPoints());
            received.setText(data.user.getReceivedPoints());
            redeemed.setText(data.user.getSentPoints());
            earned.setText(data.user.getEarnedPoints());

            // With a scheme selected, its per-scheme totals overwrite all four counters and its
            // name is shown. With none selected, currentSchemeTextView keeps whatever text it had.
            Scheme selectedScheme = ConfigData.sharedConfigData().selectedScheme;
            if (selectedScheme != null) {
                balance.setText(selectedScheme.getU_total_point());
                received.setText(selectedScheme.getU_received_point());
                redeemed.setText(selectedScheme.getU_sent_point());
                earned.setText(selectedScheme.getU_earned_point());
                currentSchemeTextView.setText(selectedScheme.getScheme_name());
            }
            cust_idTextView.setText(data.user.getCust_id());
            full_addressTextView.setText(data.user.getFull_address());
            cityTextView.setText(data.user.getCity());
            districtTextView.setText(data.user.getDistrict());
            pin_codeTextView.setText(data.user.getPin_code());
            stateTextView.setText(data.user.getState());
            educationTextView.setText(data.user.getEducation());
            // Only the anniversary goes through Utils.formatDate; every other field is shown
            // exactly as stored on the user.
            anniversaryTextView.setText(Utils.formatDate(data.user.getAnniversary()));
            licence_noTextView.setText(data.user.getLicence_no());
            adhar_noTextView.setText(data.user.getAdhar_no());
            pan_noTextView.setText(data.user.getPan_no());
            account_typeTextView.setText(data.user.getAccount_type());
            bank_nameTextView.setText(data.user.getBank_name());
            ifsc_codeTextView.setText(data.user.getIfsc_code());
            bank_branchTextView.setText(data.user.getBank_branch());
            bank_account_noTextView.setText(data.user.getBank_account_no());
            // A status of "1" (any case) shows Verified and anything else Not Verified. The status
            // must be non-null here.
            accountStatusTextview.setText(data.user.getAccount_verify_status().equalsIgnoreCase("1") ? "Verified" : "Not Verified");
            // The match is case-insensitive. INVISIBLE keeps the points block's space in the
            // layout, unlike GONE, so the views below it do not move up.
            if (data.user.getUserRole().equalsIgnoreCase("Sales")) {
                pointSparentLayout.setVisibility(View.INVISIBLE);
            } else {
                pointSparentLayout.setVisibility(View.VISIBLE);
            }
            // The URL is the base URL, then "/public/thumbs/", then the file name; an image
            // "a.jpg" loads <baseURL>/public/thumbs/a.jpg. The profile drawable shows while
            // loading and on error. If either part is null, the view keeps its layout image.
            if(data.user.getUser_image()!=null && data.baseURL!=null){
                Picasso.get()
                        .load(data.baseURL+"/public/thumbs/"+data.user.getUser_image())
                        .placeholder(R.drawable.profile)
                        .error(R.drawable.profile)
                        .into(profileImage);
            }

        }

        // Each flag shows its views only when it equals "1" (any case); any other value removes
        // them with GONE. Some flags drive a section header as well as a row: emailId also drives
        // the basic-info header and divider, address the address header, and bankName the bank
        // header.
        AppAccessItems appAccessItems = ConfigData.sharedConfigData().appAccessItems;
        line1.setVisibility(appAccessItems.emailId.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        basicInfoTitle.setVisibility(appAccessItems.emailId.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        line2.setVisibility(appAccessItems.address.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        addressTitle.setVisibility(appAccessItems.address.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
         line3.setVisibility(appAccessItems.bankName.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        bankDetailsTitle.setVisibility(appAccessItems.bankName.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);

        sexParent.setVisibility(appAccessItems.gender.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        dobParent.setVisibility(appAccessItems.dateOfBirth.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        anniversaryParent.setVisibility(appAccessItems.anniversary.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        educationParent.setVisibility(appAccessItems.education.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        emailParent.setVisibility(appAccessItems.emailId.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        licenseParent.setVisibility(appAccessItems.licenceNo.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        aadharParent.setVisibility(appAccessItems.aadharNo.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        panParent.setVisibility(appAccessItems.panNo.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        addressParent.setVisibility(appAccessItems.address.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        cityParent.setVisibility(appAccessItems.city.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        pinCodeParent.setVisibility(appAccessItems.pincode.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        stateParent.setVisibility(appAccessItems.state.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        accountNumberParent.setVisibility(appAccessItems.accountNumber.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        accTypeParent.setVisibility(appAccessItems.accountType.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        bankNameParent.setVisibility(appAccessItems.bankName.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        ifscParent.setVisibility(appAccessItems.iFSCCode.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        bankbranchParent.setVisibility(appAccessItems.bankBranch.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        // The status row follows the bankBranch flag, so it appears and disappears together with
        // the branch row.
        statusParent.setVisibility(appAccessItems.bankBranch.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs a non-null user and cityList. The user's city is matched against entry ids, ignoring
     * case. A match writes the entry's name into the city view; if several entries match, the
     * last one wins.
     */
    public void setupCitySpinner() {


        selectedCity = new NameId();
        selectedCity.setName(ConfigData.sharedConfigData().user.getCity());
        ArrayList<String> roleNames = new ArrayList<String>();
        // Every entry is checked. If none matches, the city view keeps the value updateUI wrote.
        for (int i = 0; i < ConfigData.sharedConfigData().cityList.size(); i++) {
            NameId state = ConfigData.sharedConfigData().cityList.get(i);
            roleNames.add(state.getName());
            if (selectedCity.getName() != null
                    && selectedCity.getName().equalsIgnoreCase(state.getId())) {
                cityTextView.setText(state.getName());

            }

        }

    }

    /**
     * Needs a non-null user and statesList. The user's stored state is compared, ignoring case,
     * with each entry's id. A match shows that entry's name and starts a city fetch; several
     * matches start several fetches. With no match, the state view keeps the raw value and no
     * cities are requested.
     */
    public void setupStateSpinner() {


        selectedState = new NameId();
        selectedState.setName(ConfigData.sharedConfigData().user.getState());
        ArrayList<String> roleNames = new ArrayList<String>();
        for (int i = 0; i < ConfigData.sharedConfigData().statesList.size(); i++) {
            NameId state = ConfigData.sharedConfigData().statesList.get(i);
            // When the user's state is found, fetch its city list from the server
            roleNames.add(state.getName());
            if (selectedState.getName() != null
                    && selectedState.getName().equalsIgnoreCase(state.getId())) {
                stateTextView.setText(state.getName());
                loadCities(state);

            }

        }

    }

    /**
     * The token is read under a key made of the brand id followed by "token_key", so brand id "7"
     * reads "7token_key". The request sends the state id, token, brand id and mobile number. The
     * callback alone decides what ends up in ConfigData.cityList.
     */
    public void loadCities(NameId state) {

        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        final String tokenKey = prefs.getString(application.getBrand().getBrandId() + "token_key", "");
        String mobileNo = prefs.getString("mobile_no", "");
        String imeiStr = "";
        Utils.logDebug("", "IMEI is " + imeiStr + " Now using Firebase Instance id");
        final HashMap<String, String> params = new HashMap<String, String>();
        // When the brand, its id, the token or the number is null, the method returns without a
        // request and the city list stays as it was.
        if (application.getBrand() == null || application.getBrand().getBrandId() == null || tokenKey == null || mobileNo == null) {
            return;
        }
        params.put("state", state.getId());
        params.put("token_key", tokenKey);
        // imei_no is always sent as the same fixed string, whatever the device.
        params.put("imei_no", "bbbbbbbbbbbbb");
        params.put("brand_id", application.getBrand().getBrandId());
        if (mobileNo != null) {
            params.put("mobile_no", mobileNo);
        }
        // A fresh list per call, filled only inside the callback. It is assigned after parsing, so
        // a response whose "data" is not an array still replaces cityList with an empty list.
        final ArrayList<NameId> stateArrayList = new ArrayList<NameId>();
        RequestManager.getInstance().fetchCityList(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                try {
                    // The whole response body is logged at error level with an empty tag.
                    Log.e("", "User roles loaded response:" + new String(responseBody));
                    // A body that is not a JSON object, or one with no "data" key, throws
                    // JSONException here. The catch below only logs, so cityList keeps its old
                    // contents.
                    final JSONObject obj = new JSONObject(new String(responseBody));
                    if (obj.get("data") instanceof JSONArray) {
                        JSONArray array = (JSONArray) obj.get("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each element becomes a NameId. A missing "id" or "name" throws
                            // JSONException, which abandons the whole parse, not just that
                            // element.
                            if (object != null) {
                                NameId state = new NameId();
                                state.setId(object.getString("id"));
                                state.setName(object.getString("name"));
                                stateArrayList.add(state);
                            }
                        }
                    }
                    ConfigData.sharedConfigData().cityList = stateArrayList;
                    // Runs only after cityList is replaced, so the city lookup sees the fresh
                    // entries.
                    setupCitySpinner();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.e("", "User roles loaded response parsing  error" + new String(responseBody));
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Log.e("", "User role request failed");
            }
        });

    }

    /**
     * Same steps as loadCities, but it calls fetchDistrictList and sends the given entry's id
     * under the "state" key. The result is stored in ConfigData.districtList, and then
     * setupCitySpinner runs again, which matches against cityList, not districtList.
     */
    public void loadDistricts(NameId city) {

        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        final String tokenKey = prefs.getString(application.getBrand().getBrandId() + "token_key", "");
        String mobileNo = prefs.getString("mobile_no", "");
        String imeiStr = "";
        Utils.logDebug("", "IMEI is " + imeiStr + " Now using Firebase Instance id");

        final HashMap<String, String> params = new HashMap<String, String>();
        // When the brand, its id, the token or the number is null, the method returns before any
        // request is made.
        if (application.getBrand() == null || application.getBrand().getBrandId() == null || tokenKey == null || mobileNo == null) {
            return;
        }
        params.put("state", city.getId());
        params.put("token_key", tokenKey);
        params.put("imei_no", "bbbbbbbbbbbbb");
        params.put("brand_id", application.getBrand().getBrandId());
        if (mobileNo != null) {
            params.put("mobile_no", mobileNo);
        }
        final ArrayList<NameId> districtArrayList = new ArrayList<NameId>();
        RequestManager.getInstance().fetchDistrictList(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                try {
                    Log.e("", "User roles loaded response:" + new String(responseBody));
                    final JSONObject obj = new JSONObject(new String(responseBody));
                    // A "data" value that is not an array leaves the list empty, and that empty
                    // list still replaces districtList below.
                    if (obj.get("data") instanceof JSONArray) {
                        JSONArray array = (JSONArray) obj.get("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            if (object != null) {
                                NameId state = new NameId();
                                state.setId(object.getString("id"));
                                state.setName(object.getString("name"));
                                districtArrayList.add(state);
                            }
                        }
                    }
                    // Assigned only after the whole array parses. A JSONException part way through
                    // leaves districtList as it was.
                    ConfigData.sharedConfigData().districtList = districtArrayList;
                    setupCitySpinner();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Log.e("", "User roles loaded response parsing  error" + new String(responseBody));
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Log.e("", "User role request failed");
            }
        });

    }
}
