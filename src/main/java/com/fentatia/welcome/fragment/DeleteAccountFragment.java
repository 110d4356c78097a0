/*
 * Shows a delete-account screen with an optional feedback box and sends the account-deletion
 * request when its button is tapped. The tap first checks READ_PHONE_STATE through the hosting
 * DashboardActivity, then reads the stored token and mobile number from the
 * "Mobile_Verification_Settings" preferences and posts them, with the brand id and feedback,
 * through RequestManager.deleteMyAccount. When the request succeeds, the verified flag is cleared,
 * the brand token is removed, and the product category selector opens in place of the current
 * activity. When it fails, an alert is shown. The casts require a DashboardActivity host and a
 * NextStepUpApplication context.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.activity.ProductCategorySelectorActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeleteAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeleteAccountFragment extends Fragment {
	/**
	 * Bundle keys that newInstance writes and onCreate reads back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	/**
	 * These views are bound in onCreateView, and deleteAccount reads feedbackEditText, so
	 * deleteAccount must only run after the view exists.
	 */
	EditText feedbackEditText;
	Button deleteAccountButton;
	TextView descriptionTextView;

	public DeleteAccountFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment DeleteAccountFragment.
	 */
	public static DeleteAccountFragment newInstance(String param1, String param2) {
		// The strings go into the arguments bundle rather than fields, because the framework keeps
		// arguments when it recreates the fragment.
		DeleteAccountFragment fragment = new DeleteAccountFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment comes from the empty constructor instead of
		// newInstance, and then both params stay null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View contentView = inflater.inflate(R.layout.fragment_delete_account, container, false);
		feedbackEditText = (EditText)contentView.findViewById(R.id.feedback);
		deleteAccountButton = (Button)contentView.findViewById(R.id.deleteAccountButton);
		descriptionTextView = (TextView)contentView.findViewById(R.id.description);
		// Server text replaces the layout's description only if it is longer than five characters,
		// so a three-character value such as "abc" keeps the layout text.
		if(ConfigData.sharedConfigData().user.getDelete_account_text() != null && ConfigData.sharedConfigData().user.getDelete_account_text().length() > 5) {
			descriptionTextView.setText(ConfigData.sharedConfigData().user.getDelete_account_text());
		}
		deleteAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The feedback goes to the server, which deletes the account; then the app signs out.
				deleteAccount();
			}
		});
		return contentView;
	}

	public void deleteAccount() {
		String deviceId = "";
		// Without READ_PHONE_STATE nothing is sent; the phone asks the user for it instead.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			((DashboardActivity) getActivity()).checkAndRequestPermissions();
			// Nothing is queued, so once permission is granted the user must tap the button again.
			return;
		}

		// The token key is the brand id plus "token_key", so brand "12" reads "12token_key". The
		// success handler removes this same key.
		SharedPreferences setting = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
		NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
		String tokenkey = setting.getString(app.getBrand().getBrandId()+"token_key", "");
		String mobileNumber = setting.getString("mobile_no","");
		// deviceId is only used in the debug log below and never goes into postData.
		deviceId = deviceId+" Now using Firebase Instance id";
		Utils.logDebug("","IMEI is "+deviceId);

		HashMap<String, String> postData = new HashMap<String, String>();
		// getString defaults to "" rather than null, so a missing token or number still passes
		// this check and is sent as an empty value.
		if(app.getBrand() != null&&app.getBrand().getBrandId() != null  && tokenkey != null && mobileNumber != null) {
			String feedbackText = feedbackEditText.getText().toString();
			// An empty feedback box leaves out the "feedback" entry entirely.
			if(feedbackText != null && feedbackText.length() > 0) {
				postData.put("feedback", feedbackText);
			}
			postData.put("token_key",tokenkey);
			postData.put("imei_no","bbbbbbbbbbbbb");
			postData.put("brand_id", app.getBrand().getBrandId());
			if(mobileNumber != null) {
				postData.put("mobile_no", mobileNumber);
			}
			// The progress dialog opened here is hidden in every callback branch.
			Utils.showHideProgress(getActivity(), true, "Please wait...", "Point transfer in progress.");
			RequestManager.getInstance().deleteMyAccount(postData,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// called when the request succeeds
					JSONObject jsonObject = null;
					try {
						Utils.logDebug("","Point transfer response:"+new String(responseBody));
						// The parsed object is not used further, and a body that fails to parse is
						// only logged.
						jsonObject = new JSONObject(new String(responseBody));
						Utils.showHideProgress(getActivity(), false, "Please wait...", "Point transfer in progress.");
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.showHideProgress(getActivity(), false, "Please wait...", "Point transfer in progress.");
						Utils.logDebug("","Point transfer response parsing  error"+new String(responseBody));
					}
					// This sign-out runs whether or not the body parsed, for any response
					// delivered to onSuccess.
					SharedPreferences setting = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = setting.edit();
					editor.putBoolean("mobile_number_is_verified",false);
					editor.remove((((NextStepUpApplication)getActivity().getApplicationContext()).getBrand().getBrandId()+"token_key"));
					// commit writes synchronously, so the cleared state is stored before the next
					// activity starts.
					editor.commit();
					Intent intent = new Intent(getActivity(), ProductCategorySelectorActivity.class);
					startActivity(intent);
					// Finishing the host stops Back from returning to the signed-in dashboard.
					getActivity().finish();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					// called when the request fails
					JSONObject jsonObject = null;
					String message = "";
					// no response body when the request fails without reaching the server
					String responseText = errorResponse != null ? new String(errorResponse) : "";
					try {
						// An empty body throws JSONException here, so message stays "".
						jsonObject = new JSONObject(responseText);
						Utils.logDebug("", ""+jsonObject);
						message = jsonObject.getString("msg");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Utils.showHideProgress(getActivity(), false, "Please wait...", "Point transfer in progress.");
					Utils.logDebug("","Point transfer request failed"+responseText);
					// The alert text is fixed and does not show the server's "msg".
					Utils.displayAlert(getActivity(),"Oops","Failed to delete account. Please try again");
				}
			});
		}
	}
}
