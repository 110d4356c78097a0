/*
 * Shows the selected dealer's firm name and offers two actions, moving on to the current stock
 * screen and scanning a QR code, both handed to DashboardActivity. Each time its view is created
 * it resets the shared ConfigData order. Each SKU field name maps to "0", with an empty
 * special_comments entry, and a parallel map sends each field name to the SKU's level. For users
 * whose role id is in a fixed list it moves straight on to the stock screen. loadDealerDetails
 * fetches a dealer by id, and updateUI then replaces the shown firm name with the fetched one.
 */
package com.fentatia.welcome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;
import com.fentatia.welcome.model.OrderSku;
import com.fentatia.welcome.model.Sku;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsFragment extends Fragment {
    CardView nextButton;
    CardView scanQRcode;
    TextView shopDetails;
    /**
     * Replaced when a request starts and again for each entry in the response data, so the last
     * entry wins.
     */
    Dealer mDealer;


    public ShopDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ArrayList<OrderSku> skuArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop_details, container, false);
        this.nextButton = v.findViewById(R.id.next);
        this.shopDetails = v.findViewById(R.id.shopDetails);
        this.scanQRcode = v.findViewById(R.id.card_view6);

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).displayCurrentStockFragment(0);
            }
        });

        this.scanQRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).scanQRCode();
            }
        });

        // Rebuilt on each view creation and assigned to ConfigData below, so earlier quantities in
        // orderDict are replaced. With SKU field names a and b, orderDict becomes {a=0, b=0,
        // special_comments=}.
        HashMap<String, String> orderParams = new HashMap<>();
        HashMap<String, String> nameMap = new HashMap<>();
        ArrayList<Sku> skuList = ConfigData.sharedConfigData().skuList;
        for (int i = 0; i < skuList.size(); i++) {
            Sku sku = skuList.get(i);
            orderParams.put(sku.getField_name(), "0");
            // If two SKUs share a field name, the later one's level overwrites the earlier one.
            nameMap.put(sku.getField_name(), sku.getLevel());
        }
        orderParams.put("special_comments", "");

        ConfigData.sharedConfigData().orderDict = orderParams;
        ConfigData.sharedConfigData().skuNameDict = nameMap;
        // ConfigData's selectedDealer must already be set; a null dealer throws here.
        this.shopDetails.setText(ConfigData.sharedConfigData().selectedDealer.getFirm_name());

        ConfigData config = ConfigData.sharedConfigData();
        // An exact match on any listed role id switches to the stock screen during onCreateView,
        // before this view is even returned.
        if (config.user != null && config.user.getRoleId() != null) {
            if (config.user.getRoleId().equalsIgnoreCase("13") || config.user.getRoleId().equalsIgnoreCase("12") || config.user.getRoleId().equalsIgnoreCase("5") || config.user.getRoleId().equalsIgnoreCase("4") || config.user.getRoleId().equalsIgnoreCase("3") || config.user.getRoleId().equalsIgnoreCase("2")) {
                ((DashboardActivity) getActivity()).displayCurrentStockFragment(0);
            }
        }

        return v;
    }

    /**
     * Called from the success path and the network-failure path; it hides the progress dialog and
     * keeps the existing text when the dealer has no firm name.
     */
    public void updateUI() {
        Utils.showHideProgress(getActivity(), false, "Please wait...", "SKU List is being loaded");
        if (this.mDealer != null && this.mDealer.getFirm_name() != null) {
            this.shopDetails.setText(this.mDealer.getFirm_name());
        }
    }

    /**
     * Sends nothing and shows no progress when the brand, its id, the token or the mobile number
     * is null.
     */
    public void loadDealerDetails(String dealerId) {
        HashMap<String, String> orderParams = new HashMap<>();
        SharedPreferences settings = getActivity().getSharedPreferences(
                "Mobile_Verification_Settings", 0);

        NextStepUpApplication nextStepUpApplication = (NextStepUpApplication) getActivity().getApplicationContext();
        // The token is null when there is no brand, which also stops the request below.
        String token_key = nextStepUpApplication.getBrand() == null ? null : settings.getString(nextStepUpApplication.getBrand().getBrandId() + "token_key", "");
        String mobile_no = settings.getString("mobile_no", "");

        String IMEI = "";

        Utils.logDebug("","IMEI is "+IMEI+" Now using Firebase Instance id");


        if (nextStepUpApplication.getBrand() != null && nextStepUpApplication.getBrand().getBrandId() != null && token_key != null && mobile_no != null) {
            orderParams.put("token_key", token_key);
            orderParams.put("imei_no", "bbbbbbbbbbbbb");
            orderParams.put("brand_id", nextStepUpApplication.getBrand().getBrandId());
            orderParams.put("dealer_id", dealerId);
            if (mobile_no != null) {
                orderParams.put("mobile_no", mobile_no);
            }

            // Replaced before the request so a dealer from an earlier call is not kept.
            this.mDealer = new Dealer();
            Utils.showHideProgress(getActivity(), true, "Please wait...", "SKU List is being loaded");
            RequestManager
                    .getInstance()
                    .getDealerDetails(
                            orderParams,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                                    try {
                                        Log.e("", "SKU List:" + new String(responseBody));
                                        JSONObject responseJson = new JSONObject(new String(responseBody));
                                        // Only a JSON array under data is read; any other value
                                        // leaves mDealer as set before the request. Each entry
                                        // needs all eight string fields, or getString throws and
                                        // the catch path runs.
                                        if (responseJson.get("data") instanceof JSONArray) {
                                            JSONArray jsonArray = (JSONArray) responseJson.get("data");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject dealerJsonObject = jsonArray.getJSONObject(i);
                                                if (dealerJsonObject != null) {
                                                    mDealer = new Dealer();
                                                    mDealer.setDealerId(dealerJsonObject.getString("id"));
                                                    mDealer.setFirm_type(dealerJsonObject.getString("firm_type"));
                                                    mDealer.setFirm_name(dealerJsonObject.getString("firm_name"));
                                                    mDealer.setPrimary_mobile(dealerJsonObject.getString("primary_mobile"));
                                                    mDealer.setAddress1(dealerJsonObject.getString("address1"));
                                                    mDealer.setCity(dealerJsonObject.getString("city"));
                                                    mDealer.setState(dealerJsonObject.getString("state"));
                                                    mDealer.setZip_pincode(dealerJsonObject.getString("zip_pincode"));
                                                }
                                            }
                                        }
                                        updateUI();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.e("", "Dealer list loaded response parsing  error" + new String(responseBody));
                                        // This path hides the progress dialog itself and alerts
                                        // instead of calling updateUI, so the shown name stays
                                        // unchanged.
                                        Utils.showHideProgress(getActivity(), false, "Please wait...", "SKU List is being loaded");
                                        Utils.displayAlert(getActivity(), "Oops..", "Failed to load dealer details");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                                    Log.e("", "Point history request failed");
                                    Log.e("", "SKU List: error" + new String(error));
                                    // updateUI runs first so the progress dialog closes before the
                                    // failure alert appears.
                                    updateUI();
                                    Utils.displayAlert(getActivity(), "Oops..", "Failed to load dealer details");
                                }
                            });
        }
    }
}
