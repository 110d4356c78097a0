/*
 * Lets the user transfer points from their own mobile number to a receiver held by the dashboard
 * activity. onCreateView shows the receiver's details, the selected scheme's total points and the
 * sender's number from the Mobile_Verification_Settings preferences. It reads the receiver's
 * number from the fragment arguments. A click on either send control checks the points field and
 * calls sendPoint, which needs READ_PHONE_STATE, builds the request from the stored brand token
 * and posts it through RequestManager. Every response path ends in pointTransferred, which hides
 * the progress dialog and shows either a success dialog or an error alert.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for both send controls, so onClick tells them apart by view id.
 */
public class SendPointsFragment extends Fragment implements View.OnClickListener {

    /**
     * Its text is sent unchanged as send_point and read again for the success title, so the title
     * shows whatever the field holds when the response arrives.
     */
    private EditText pointsEditText;
    private TextView totalPointsTextView;
    private LinearLayout layoutParent;
    FloatingActionButton sendPointButton;
    /**
     * Set from the receiver_mobile_no argument; it is left out of the request when null and shown
     * after a +91 prefix in the success title.
     */
    private String receiverMobileNumber;
    private TextView dealerNameTextView;
    private TextView emailIdTextView;
    private TextView addressTextView;
    private TextView mobileNumberTextView;
    private Button sendButton;

    public SendPointsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_send_points, container, false);
        this.pointsEditText = v.findViewById(R.id.transferPoint);
        this.totalPointsTextView = v.findViewById(R.id.totalPoints);
        this.layoutParent = v.findViewById(R.id.layoutParent);
        this.sendPointButton = v.findViewById(R.id.transferPoints);
        this.sendPointButton.setOnClickListener(this);
        this.dealerNameTextView = v.findViewById(R.id.dealerName);
        this.emailIdTextView = v.findViewById(R.id.emailId);
        this.addressTextView = v.findViewById(R.id.address);
        this.mobileNumberTextView = v.findViewById(R.id.mobileNumber);

        // Assumes the host is a DashboardActivity whose pointReceiver is already set; a null
        // pointReceiver throws on the next line.
        PointReceiver pointReceiver = ((DashboardActivity) this.getActivity()).pointReceiver;
        this.dealerNameTextView.setText(pointReceiver.getDisplayName());
        this.emailIdTextView.setText(pointReceiver.getEmailId());
        this.addressTextView.setText(pointReceiver.getState() + ", " + pointReceiver.getCountry());
        this.sendButton = v.findViewById(R.id.send);
        this.sendButton.setOnClickListener(this);
        ConfigData.sharedConfigData();
        Scheme currentScheme = ConfigData.sharedConfigData().selectedScheme;
        // Without a selected scheme the total field keeps its inflated text.
        if (currentScheme != null) {
            this.totalPointsTextView.setText(currentScheme.getU_total_point());
        }
        // getArguments() must be non-null, so the fragment has to be created with a Bundle that
        // carries receiver_mobile_no.
        receiverMobileNumber = getArguments().getString("receiver_mobile_no");
        SharedPreferences settings = getActivity().getSharedPreferences(
                PREFS_NAME, 0);
        String mobile_no = settings.getString("mobile_no", "");
        if (mobile_no != null) {
            this.mobileNumberTextView.setText(mobile_no);
        }
        // Hide the soft keyboard when touching outside the input
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the keyboard only when some view holds focus; returning false lets the
                // touch go on to other handlers.
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        // The floating button and the send button both start a transfer.
        if (v.getId() == R.id.transferPoints || v.getId() == R.id.send) {
            ConfigData.sharedConfigData();
            // Only an empty field is rejected here; any other text is sent as typed, with no
            // numeric check in this method.
            if (this.pointsEditText.getText() == null || this.pointsEditText.getText().toString().equals("")) {
                Utils.displayAlert(getActivity(), "Oops..", "Please enter points.");
            } else {
                sendPoint();
            }
        }
    }

    public static final String PREFS_NAME = "Mobile_Verification_Settings";

    /**
     * Starts the request asynchronously; the handler later calls pointTransferred with the
     * outcome, so this method returns before any result is known.
     */
    public void sendPoint() {
        String IMEI = "";
        // Without READ_PHONE_STATE no request is sent; the phone asks the user for it instead.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ((DashboardActivity) getActivity()).checkAndRequestPermissions();
            return;
        }

        SharedPreferences settings = getActivity().getSharedPreferences(
                PREFS_NAME, 0);

        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication) getActivity().getApplicationContext();
        // The token is stored per brand under the brand id followed by "token_key", e.g. brand id
        // 7 reads the key "7token_key".
        String token_key = settings.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = settings.getString("mobile_no", "");

        Utils.logDebug("","IMEI is "+IMEI+" Now using Firebase Instance id");

        HashMap<String, String> orderParams = new HashMap<>();
        // When the brand or its id is null, nothing is sent and the user gets no message.
        if (nextStepUpApplication.getBrand() != null && nextStepUpApplication.getBrand().getBrandId() != null && token_key != null && mobile_no != null) {
            orderParams.put("token_key", token_key);
            orderParams.put("imei_no", "bbbbbbbbbbbbb");
            orderParams.put("brand_id", nextStepUpApplication.getBrand().getBrandId());
            if (mobile_no != null) {
                orderParams.put("mobile_no", mobile_no);
            }
            if(receiverMobileNumber != null) {
                orderParams.put("receiver_mobile_no", receiverMobileNumber);
            }
            orderParams.put("send_point", this.pointsEditText.getText().toString());
            // This progress dialog is hidden in pointTransferred on both the success and the
            // failure path.
            Utils.showHideProgress(getActivity(), true, "Please wait...", "Point transfer in progress.");
            RequestManager
                    .getInstance()
                    .sendPointsToUser(
                            orderParams,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    // Skips all handling once the fragment is detached, since
                                    // every later step needs the activity.
                                    if (getActivity() == null) return;
                                    SendPointsFragment.this.layoutParent.setVisibility(View.VISIBLE);
                                    try {
                                        Utils.logDebug("","Point transfer response:" + new String(responseBody));

                                        // Only checks that the response is valid JSON
                                        new JSONObject(new String(responseBody));
                                        // Any body that parses as a JSON object counts as success;
                                        // its fields are not inspected.
                                        pointTransferred(true, "Success");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Utils.showHideProgress(getActivity(), false, "Please wait...", "Point transfer in progress.");
                                        Utils.logDebug("","Point transfer response parsing  error" + new String(responseBody));
                                        pointTransferred(false, "Point transfer response parsing  error");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                                    if (getActivity() == null) return;
                                    String msg;
                                    try {
                                        // The error body is read as JSON with a msg field, e.g.
                                        // {"msg":"Insufficient points"} shows that text, while a
                                        // non-JSON body or a missing msg falls back to the generic
                                        // message.
                                        JSONObject jsonObject = new JSONObject(new String(error));
                                        Utils.logDebug("","" + jsonObject);
                                        msg = jsonObject.getString("msg");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        msg = "Point transfer request failed";
                                    }
                                    pointTransferred(false, msg);
                                    Utils.logDebug("", "Point transfer request failed" + new String(error));
                                }
                            });
        }
    }

    /**
     * The single place where both outcomes end: it hides the progress dialog first, then shows a
     * success dialog or an alert with the given message.
     */
    public void pointTransferred(boolean status, String message) {
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Point transfer in progress.");

        if (status == true) {
            SharedPreferences settings = getActivity().getSharedPreferences(
                    PREFS_NAME, 0);
            String senderMobile = settings.getString("mobile_no", "");
            String dateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
            // With 50 typed points, stored sender 9876543210 and receiver 9123456789, the title
            // reads "50 Points transferred  From: +9876543210 To: +919123456789" followed by the
            // date and time in the default locale format on a new line.
            final SweetAlertDialog alertDialogBuilder = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText(this.pointsEditText.getText().toString() +" Points transferred  From: +"+senderMobile + " To: +91"+receiverMobileNumber +"\n" + dateTimeString )
                    .setContentText("")
                    .setConfirmText("Ok")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // getActivity() is read again when Ok is pressed, so the fragment must
                            // still be attached then for the dashboard to switch to product
                            // verification and reload its data.
                            sweetAlertDialog.dismissWithAnimation();
                            ((DashboardActivity)getActivity()).displayProductVerificationFragment();
                            ((DashboardActivity)getActivity()).loadData();

                        }
                    });
            // The confirm button is looked up only after show(), once the dialog's content view
            // has been created, and then recoloured.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialogBuilder.show();
                    Button btn = (Button) alertDialogBuilder.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAlertButton));
                }
            });
        } else {
            Utils.displayAlert(getActivity(), "Oops..", message);
        }
    }

}
