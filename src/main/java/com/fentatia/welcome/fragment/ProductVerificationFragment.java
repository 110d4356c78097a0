/*
 * Runs the product-verification screen. It shows a marquee line, a brand logo and an auto-swiping
 * ad-banner pager, all built from the shared ConfigData. It checks a product code that the user
 * types in, or starts the camera scanner for one. A typed code goes from manualVerification to
 * verifyProduct, which reads the location, the brand token and the stored mobile number, posts
 * them through RequestManager, and stores the reply fields on the NextStepUpApplication object.
 * displayResult then shows those fields in a dialog. The code casts its host to DashboardActivity
 * and its application context to NextStepUpApplication throughout.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.BarCodeScannerActivity;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.BannerAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.AdBanner;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Home2BannerInfo;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.fentatia.welcome.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product Verification Fragment
 */

public class ProductVerificationFragment extends Fragment implements View.OnClickListener, MVConstants {

    private static final String TAG = "NetworkController";

    private FloatingActionButton manualButton;
    private FloatingActionButton scanButton;
    private FloatingActionMenu floatingActionMenu;
    private FButton applyLeave;
    private MaterialEditText productCodeTextView;
    private View currentView;
    /**
     * initGpsLocation fills these just before each verification. They stay 0 when no fix is found
     * or location permission is missing, and they are sent as they are.
     */
    private double latitude;
    private double longitude;
    private ImageView brandLogo;
    private ImageView qrScan;
    private RelativeLayout likeBannerLayout;


    @SuppressLint("StaticFieldLeak")
    private static ViewPager mPager;
    /**
     * Static, so the banner position carries over when the view is recreated. The swipe Runnable
     * wraps it back to 0 when it runs past the list.
     */
    private static int currentPage = 0;
    private Timer swipeTimer;

    /**
     * Set from the application object in verifyProduct each time a code is checked.
     */
    private Brand brand;

    public String qrCode = "";

    /**
     * Merquee Text View
     */

    private TextView merqueeTextView;

    /**
     * Banner Parent that wraps ad banners under it.
     */
    RelativeLayout bannerParent;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Instance state is intentionally not saved
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.product_verification, container, false);
        currentView = v;
        mPager = v.findViewById(R.id.pager);
        CircleIndicator indicator = currentView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        this.bannerParent = v.findViewById(R.id.bannerParent);
        this.merqueeTextView = v.findViewById(R.id.merqueeTextView);


        // Only the first marquee entry is used, and nothing changes when the list is null or
        // empty. With text present, a display_status of "1" (compared ignoring case) shows it. Any
        // other status makes the view INVISIBLE, which still keeps its space. Empty or null text
        // clears the view and leaves its visibility alone.
        if (ConfigData.sharedConfigData().marqueeInfos != null && ConfigData.sharedConfigData().marqueeInfos.size() > 0) {
            if (ConfigData.sharedConfigData().marqueeInfos.get(0).getMarquee_text() != null
                    && ConfigData.sharedConfigData().marqueeInfos.get(0).getMarquee_text().length() > 0) {
                if (ConfigData.sharedConfigData().marqueeInfos.get(0).getDisplay_status().equalsIgnoreCase("1")) {
                    merqueeTextView.setVisibility(View.VISIBLE);
                    // The runs of spaces pad both ends of the scrolling text.
                    merqueeTextView.setText("                     " + ConfigData.sharedConfigData().marqueeInfos.get(0).getMarquee_text() + "                  ");
                } else {
                    merqueeTextView.setVisibility(View.INVISIBLE);

                }
            } else {
                merqueeTextView.setText("");
            }
        }

        // A TextView with marquee ellipsizing only scrolls while it is selected or focused, so
        // selecting it starts the scroll.
        merqueeTextView.setSelected(true);

        this.likeBannerLayout = v.findViewById(R.id.likeBanner);
        // Builds the link with loadFacebookAdBannerUrls and hands it to the dashboard to open.
        // That link is "" when no brand or brand id is set.
        this.likeBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) getActivity()).openUrl(loadFacebookAdBannerUrls());
            }
        });

        initialSetup(v);
        final ConfigData configData = ConfigData.sharedConfigData();
        // The adapter starts from whatever banner list is cached now, which may be null. A
        // non-empty cache starts the swiping at once. Otherwise a fetch runs, and its success
        // handler calls initViewPager later.
        mPager.setAdapter(new BannerAdapter(getActivity(), configData.adBannerUrls));
        if (configData.adBannerUrls != null && configData.adBannerUrls.size() > 0) {
            initViewPager();
        } else {
            loadAdBannerUrls();
        }
        return v;
    }

    /**
     * Requires adBannerUrls to be non-null, because size() is called on it. Both callers meet
     * this: onCreateView only calls it with a non-empty list, and the fetch handler assigns a new
     * ArrayList first. It sets the banner container's visibility, rebuilds the adapter and
     * restarts the swipe timer.
     */
    private void initViewPager() {

        final ConfigData configData = ConfigData.sharedConfigData();

        if (configData.adBannerUrls.size() == 0) {
            bannerParent.setVisibility(View.GONE);
        } else {
            bannerParent.setVisibility(View.VISIBLE);
        }
        mPager.setAdapter(new BannerAdapter(getActivity(), configData.adBannerUrls));

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage and then advances it. With 3 banners the pages go 0, 1, 2; the next
        // run finds currentPage at 3, resets it to 0, and the cycle repeats. The Runnable is
        // posted to a Handler made on the thread that calls initViewPager, so the pager is changed
        // there and not on the Timer thread.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage >= configData.adBannerUrls.size()) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        if (swipeTimer != null) swipeTimer.cancel();
        swipeTimer = new Timer();
        // The first swipe comes 2500 ms after scheduling, then one every 2500 ms. A new call replaces
        // the timer, and it ends with the view.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so it only posts the swipe
                // to the handler instead of touching the view.
                handler.post(Update);
            }
        }, 2500, 2500);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The swipe timer belongs to this view; a new view starts its own.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    /**
     * Returns the string that RequestManager.bannerFbLogin builds from the user id, brand token,
     * brand id and mobile number. It returns "" when the application, its brand or the brand id is
     * missing. ConfigData's user must be non-null, because getCust_id is called on it.
     */
    public String loadFacebookAdBannerUrls() {
        String imei = "";
        Utils.logDebug("", "IMEI is " + imei + " Now using Firebase Instance id");

        SharedPreferences settings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);

        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();

        if (app == null || app.getBrand() == null || app.getBrand().getBrandId() == null)
            return "";

        // The token is stored per brand under the brand id followed by "token_key"; for brand id
        // "12" the key is "12token_key". An absent entry yields the default "".
        String token_key = settings.getString(app.getBrand().getBrandId() + "token_key", "");
        String mob_no = settings.getString("mobile_no", "");

        String cust_id = ConfigData.sharedConfigData().user.getCust_id();
        HashMap<String, String> params = new HashMap<String, String>();

        if (app.getBrand() == null || app.getBrand().getBrandId() == null || token_key == null || mob_no == null) {
            return "";
        } else {

            // userId is added only when a customer id exists. The other parameters are added on
            // every call that gets this far.
            if (cust_id != null) {
                params.put("userId", cust_id);
            }
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", app.getBrand().getBrandId());
            if (mob_no != null)
                params.put("mobile_no", mob_no);
        }
        return RequestManager.getInstance().bannerFbLogin(params);
    }

    /**
     * Fetches the ad-banner list with the same credentials as loadFacebookAdBannerUrls, minus
     * userId. A successful reply replaces ConfigData.adBannerUrls, and the pager is then rebuilt
     * if this fragment still has a view.
     */
    public void loadAdBannerUrls() {
        String imei = "";
        Utils.logDebug("", "IMEI is " + imei + " Now using Firebase Instance id");

        SharedPreferences settings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);

        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();

        if (app == null || app.getBrand() == null || app.getBrand().getBrandId() == null)
            return;

        String token_key = settings.getString(app.getBrand().getBrandId() + "token_key", "");
        String mob_no = settings.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<String, String>();

        if (app.getBrand() == null || app.getBrand().getBrandId() == null || token_key == null || mob_no == null) {
            return;
        } else {
            params.put("token_key", token_key);
            params.put("imei_no", "bbbbbbbbbbbbb");
            params.put("brand_id", app.getBrand().getBrandId());
            if (mob_no != null)
                params.put("mobile_no", mob_no);
        }

        RequestManager.getInstance().getBannerUrls(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                Log.e("", "Banner Urls loaded: " + new String(response));
                try {
                    final ConfigData configData = ConfigData.sharedConfigData();
                    // The cached list is replaced before parsing starts. If a later item fails to
                    // parse, the list keeps only the banners added before the failure, and
                    // initViewPager is not called.
                    configData.adBannerUrls = new ArrayList<AdBanner>();
                    JSONObject jObj = new JSONObject(new String(response));
                    // The reply must hold a "result" array. Each item needs title, add_image and
                    // img_desc; getString throws JSONException for a missing key, which ends the
                    // loop in the catch below.
                    JSONArray resultArray = jObj.getJSONArray("result");
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject item = resultArray.getJSONObject(i);
                        Log.e("", "Json object ad urls list " + item);
                        if (item != null) {
                            AdBanner adBanner = new AdBanner();
                            adBanner.setTitle(item.getString("title"));
                            adBanner.setUrl(item.getString("add_image"));
                            adBanner.setDescription(item.getString("img_desc"));
                            configData.adBannerUrls.add(adBanner);
                        }
                    }

                    // If the result array was empty, initViewPager hides bannerParent. The user may
                    // have left the screen before the reply came.
                    if (getView() != null) initViewPager();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("", "Ad Banner response parsing  error" + new String(response));
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // Failure is only logged, so the cached banner list and the pager stay as they
                // were.
                Utils.logDebug("", "faled to load banner url");
            }

        });
    }


    /**
     * Binds the input views and their listeners, loads the brand logo, and switches the layout for
     * internal roles. onCreateView calls it before any banner work.
     */
    public void initialSetup(View v) {
        productCodeTextView = v.findViewById(R.id.productCode);
        manualButton = v.findViewById(R.id.fab);
        scanButton = v.findViewById(R.id.fab2);
        floatingActionMenu = v.findViewById(R.id.menu);
        brandLogo = v.findViewById(R.id.brandLogo);
        applyLeave = v.findViewById(R.id.applyLeave);
        qrScan = v.findViewById(R.id.qrScan);

        applyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DashboardActivity) getActivity()).selectLeaveDuration();
            }
        });

        manualButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);


        // Every event other than ACTION_DOWN is consumed here. Back on key-down goes to the
        // activity and Enter on key-down runs manualVerification. Other key-down events return
        // false and reach the field normally.
        productCodeTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    manualVerification();
                    return true;
                }
                return false;
            }
        });

        // A touch on the root view hides the soft keyboard from whichever view has focus, and the
        // touch is consumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (getActivity() != null) {
                    View viewFocus = getActivity().getCurrentFocus();
                    if (viewFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                    }
                }
                return true;
            }
        });


        // The logo comes from the first home2 banner's URL. Picasso shows the default logo while
        // loading and also if the load fails, and that same default is used when no banner info
        // exists.
        if (ConfigData.sharedConfigData().home2BannerInfos != null && ConfigData.sharedConfigData().home2BannerInfos.size() > 0) {
            Home2BannerInfo home2BannerInfo = ConfigData.sharedConfigData().home2BannerInfos.get(0);
            Picasso.get().load(home2BannerInfo.getUrl())
                    .placeholder(R.drawable.welcome_logo)
                    .error(R.drawable.welcome_logo)
                    .into(brandLogo);
        } else {
            brandLogo.setImageResource(R.drawable.welcome_logo);
        }


        qrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchOldQRScanner();
            }
        });

        // The floating menu starts open, with animation.
        floatingActionMenu.open(true);

        // Internal roles get the leave button instead of verification. The code field turns
        // INVISIBLE, so it still holds its place in the layout, and the menu is removed with GONE.
        if (Utils.isInternalRole()) {
            floatingActionMenu.setVisibility(View.GONE);
            productCodeTextView.setVisibility(View.INVISIBLE);
            applyLeave.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Utils.isValidProductCode alone decides whether the typed code is sent. An invalid one shows
     * an alert and stops there; a valid one goes to verifyProduct as a manual entry.
     */
    public void manualVerification() {
        if (productCodeTextView.getText().toString() != null) {
            if (Utils.isValidProductCode(productCodeTextView.getText().toString()) == false) {
                Utils.logDebug(TAG, "User has not entered any product code");

                Utils.displayAlert(getActivity(), "Oops..", "Please enter scratched code first.");
                return;
            } else {
                Utils.logDebug(TAG, "Verify manual product code");

                verifyProduct(AuthenticationMethod.AUTH_MAN, productCodeTextView.getText().toString());
            }
        }
    }

    /**
     * Resets the coordinates to 0, then fills them from the best source available. Without fine or
     * coarse permission, it asks the dashboard to request permissions, shows a Snackbar and leaves
     * 0,0.
     */
    public void initGpsLocation() {
        latitude = 0;
        longitude = 0;

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // The method continues when either fine or coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((DashboardActivity) getActivity()).checkAndRequestPermissions();
            Snackbar.make(currentView, "Enable location access from device setting", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        } else {
            // The last known GPS fix is used first, and the network provider's last fix only when
            // GPS has none.
            if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
            } else {
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
            }


            // Any fix from the activity's appLocationService, with GPS first and then network,
            // overwrites the last-known values. A found fix from it always wins.
            Location location = ((DashboardActivity) getActivity()).appLocationService.getLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Utils.logDebug(TAG, "Mobile Location (GPS): \nLatitude: " + latitude + "\nLongitude: " + longitude);
            } else {
                location = ((DashboardActivity) getActivity()).appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    Utils.logDebug(TAG, "Mobile Location (NW): \nLatitude: " + latitude + "\nLongitude: " + longitude);
                }
            }
        }
    }


    /**
     * Verify product code
     *
     * @param authMedium how the code was entered, e.g. "MNL" for manual entry
     * @param qrcode     the product code to verify
     */
    public void verifyProduct(final String authMedium, String qrcode) {
        // Returns early once the fragment is detached, because every step below needs the
        // activity.
        if (getActivity() == null) {
            return;
        }

        // Location is read at this point, before the parameters are built, so the request carries
        // the current fix or 0,0.
        initGpsLocation();


        SharedPreferences settings = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();


        // The token is null when no brand is chosen, which sends the method into the toast branch
        // below.
        String token_key = app.getBrand() == null ? null : settings.getString(app.getBrand().getBrandId() + "token_key", "");
        String mob_no = settings.getString("mobile_no", "");



        String imei = "";
        Utils.logDebug("", "IMEI is " + imei + " Now using Firebase Instance id");


        HashMap<String, String> params = new HashMap<String, String>();


        brand = app.getBrand();

        // Any missing value among brand, brand id, token, code, medium or mobile number stops the
        // request with the same brand toast.
        if (brand == null || brand.getBrandId() == null || token_key == null || qrcode == null || authMedium == null || mob_no == null) {
            Utils.displayToast(getActivity(), "Please select a brand first", Toast.LENGTH_SHORT);
            return;
        } else {
            // Coordinates are sent as Double.toString text: 12.5 becomes "12.5" and an unset value
            // becomes "0.0".
            params.put("lati", Double.toString(latitude));
            params.put("longi", Double.toString(longitude));

            params.put("brand_id", brand.getBrandId());
            params.put("token_key", token_key);
            params.put("code", qrcode);
            params.put("imei_no", "bbbbbbbbbbbbb");
            if (mob_no != null)
                params.put("mobile_no", mob_no);
            params.put("auth_medium", authMedium);
        }

        // The progress dialog shown here is hidden at the start of both callbacks and again in
        // displayResult.
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Product code verification in progress");

        RequestManager.getInstance().validateProduct(params, new AsyncHttpResponseHandler() {
            // A null body skips parsing. displayResult then shows whatever the application object
            // already holds.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Utils.showHideProgress(getActivity(), false, "Please wait...", "Product code verification in progress");
                // The user may have left the screen before the reply came.
                if (getActivity() == null) return;
                if (responseBody != null) {
                    try {
                        JSONObject jObj = new JSONObject(new String(responseBody));
                        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
                        // status, msg1 and msg2 are required; if one is missing, the outer catch
                        // runs. msg3 is optional and falls back to "".
                        app.setVerificationResponseStatus(jObj.getString("status"));

                        app.setVerificationResponseMsg1(jObj.getString("msg1"));
                        app.setVerificationResponseMsg2(jObj.getString("msg2"));
                        try {
                            app.setVerificationResponseMsg3(jObj.getString("msg3"));
                        } catch (JSONException e) {
                            app.setVerificationResponseMsg3("");
                        }
                        Utils.logDebug(TAG, "Product verification response: " + new String(responseBody));

                        // A status of "Success" or "Used", compared ignoring case, counts as
                        // verified and makes the dashboard reload its data. Any other status is
                        // stored as not verified.
                        if (app.getVerificationResponseStatus().equalsIgnoreCase("Success") ||
                                app.getVerificationResponseStatus().equalsIgnoreCase("Used")) {
                            app.setIsProductVerified(true);
                            ((DashboardActivity) getActivity()).loadData();

                        } else {
                            app.setIsProductVerified(false);
                        }
                    } catch (JSONException e) {
                        // A parse failure marks the product unverified and replaces msg1. msg2 and
                        // msg3 keep the values they held before.
                        Utils.logDebug(TAG, "Product verification response parsing failed: ");
                        NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
                        app.setIsProductVerified(false);
                        app.setVerificationResponseMsg1("Unexpected response received frome server");
                        e.printStackTrace();
                    }
                }
                displayResult();
            }

            // The reason comes from the body's "error" field and is "" when the body is null or
            // lacks that field. A body of {"error":"Invalid code"} gives msg1 "Product
            // verification failed. Invalid code". Before the result is shown, the failure is also
            // reported through sendErrorLogToServer.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utils.showHideProgress(getActivity(), false, "Please wait...", "Product code verification in progress");

                String message = "";
                if (responseBody != null) {
                    try {
                        JSONObject jObj = new JSONObject(new String(responseBody));
                        message = jObj.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utils.logDebug(TAG, "Product verification failed. " + message);
                Utils.sendErrorLogToServer(getActivity(), "Error", "402", "ProductVerificationFragment",
                        "237", "Product verification failed" + message, authMedium);

                NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();
                app.setIsProductVerified(false);
                app.setVerificationResponseMsg1("Product verification failed. " + message);
                displayResult();
            }
        });
    }

    /**
     * Posts to the UI thread because the dialog and the code field may only be touched there. It
     * joins msg1 and, when non-null, msg2 with a newline: "Genuine" and "Thanks" become
     * "Genuine\nThanks". That text is passed to the dialog with msg3 and the verified flag.
     */
    public void displayResult() {

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Utils.showHideProgress(getActivity(), false, "Please wait...", "Product code verification in progress");
                NextStepUpApplication app = (NextStepUpApplication) getActivity().getApplicationContext();

                String message = app.getVerificationResponseMsg1();
                if (app.getVerificationResponseMsg2() != null) {
                    message += ("\n" + app.getVerificationResponseMsg2());
                }

                Utils.logDebug(TAG, "Verification response from server: " + message);
                CustomDialogClass cdc = new CustomDialogClass(getActivity());
                // Touching outside the dialog does not dismiss it.
                cdc.setCanceledOnTouchOutside(false);
                cdc.show();
                cdc.loadHtml(app.getVerificationResponseMsg3(), app.getIsProductVerified(), message);
                // The code field is cleared so the next entry starts empty.
                productCodeTextView.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button in the fab slot, held in manualButton, opens the scanner. The one in fab2,
        // held in scanButton, runs manual verification.
        switch (v.getId()) {
            case R.id.fab:
                launchOldQRScanner();


                break;
            case R.id.fab2:
                manualVerification();
                break;
        }
    }


    /**
     * Starts BarCodeScannerActivity only when the device has a rear-facing camera; otherwise it
     * shows a toast.
     */
    public void launchOldQRScanner() {
        if (isCameraAvailable()) {
            Utils.logDebug(TAG, "Rear Facing Camera availabe, starting scanner");

            Intent intent = new Intent(getActivity(), BarCodeScannerActivity.class);
            // Started from the activity, so the scan result arrives in the activity's
            // onActivityResult with ZBAR_SCANNER_REQUEST, not in this fragment.
            getActivity().startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
        } else {
            Utils.logDebug(TAG, "Rear Facing Camera Unavailable");

            Utils.displayToast(getActivity(), "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT);
        }
    }

    /**
     * PackageManager.FEATURE_CAMERA reports a camera facing away from the screen, so a device with
     * only a front camera returns false.
     */
    public boolean isCameraAvailable() {
        Utils.logDebug(TAG, "Checking camera availability");

        PackageManager pm = getActivity().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
