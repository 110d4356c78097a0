/*
 * Static helpers shared across the app's screens: input validators, a role check, error and
 * success dialogs, a connectivity check, a loading overlay, an error-log upload, date-string
 * conversions and seeding of the order state. Several of them read the ConfigData singleton's
 * current user and the "Mobile_Verification_Settings" preferences to stamp dialogs with the saved
 * mobile number, the role and the current time. The loading overlay lives in one static field, so
 * a show call must be paired with a later hide call, and displayAlert does exactly that around its
 * own network check. initOrderWorkflow rebuilds the order maps in ConfigData from its loaded SKU
 * list.
 */
package com.fentatia.welcome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Sku;
import com.fentatia.welcome.networking.RequestManager;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Utils {

    public static final String TAG = "NetworkController";
    /**
     * Holds only the overlay most recently created by showHideProgress with status true; each new
     * show replaces the reference, so a hide call dismisses just that latest overlay.
     */
    private static KProgressHUD progressHUD;

    /**
     * The whole string must be exactly ten digits with a non-zero first digit: "9876543210"
     * passes, while "0123456789" or a number with a "+" prefix fails.
     */
    public static boolean isValidMobileNumber(String mobileNumber){
        if(mobileNumber!=null && mobileNumber.matches("[1-9]{1}[0-9]{9}")) return true;
        return false;
    }

    /**
     * Accepts exactly two digits, so "91" passes and "1" or "091" fails.
     */
    public static boolean isValidCountryCode(String countryCode){
        if(countryCode!=null && countryCode.matches("[0-9]{2}")) return true;
        return false;
    }

    /**
     * Any non-empty string passes, including one made only of spaces.
     */
    public static boolean isValidProductCode(String productCode){
        if(productCode!=null && productCode.length() > 0) return true;
        return false;
    }

    /**
     * Returns false when there is no logged-in user or the role id is null; otherwise it is true
     * only if the id equals one of the nine internal role ids listed below.
     */
    public static boolean isInternalRole(){
        boolean isInternal = false;
        if(ConfigData.sharedConfigData().user == null) return isInternal;
        String roleId = ConfigData.sharedConfigData().user.getRoleId();
        String[] internalRoleIds = new String[]{MVConstants.InternalRoles.ID_ROLE_ACCOUNTS, MVConstants.InternalRoles.ID_ROLE_PRODUCTION,
                MVConstants.InternalRoles.ID_ROLE_DISPATCH, MVConstants.InternalRoles.ID_ROLE_BACK_OFFICE, MVConstants.InternalRoles.ID_ROLE_MARKETING,
                MVConstants.InternalRoles.ID_ROLE_QUALITY_CONTROL, MVConstants.InternalRoles.ID_ROLE_NEEMRANA_ADMIN,
                MVConstants.InternalRoles.ID_ROLE_BIKANER_ADMIN, MVConstants.InternalRoles.ID_ROLE_DELHI_ADMIN};

        if(roleId!=null){
            if(Arrays.asList(internalRoleIds).contains(roleId)) return true;
            else return false;
        }
        else return false;
    }

    /**
     * Despite the name, this shows a modal error dialog titled "Oops..." rather than a toast, and
     * it does nothing when the activity is null or the message is null or empty.
     */
    public static void displayToast(Activity activity,String message, int canAccessDirectActivity){
        if(activity!=null && message!=null && message.length()!=0){
            SharedPreferences mPref = activity.getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
            String mobileNo = (mPref.getString("mobile_no", ""));
            ConfigData config = ConfigData.sharedConfigData();
            DateFormat df = DateFormat.getDateTimeInstance();
            String date = df.format(Calendar.getInstance().getTime());
            String userName = "";
            if(config.user!=null && config.user.getUserRole()!=null){
                userName = "("+config.user.getUserRole()+")";
            }
            // The body is the message, a blank line, then the footer; with a saved number
            // "9876543210" and role "Admin" the footer reads "Mo:9876543210(Admin)" followed by a
            // line holding the current date and time, and the number part is empty if none was
            // saved.
            SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(message+"\n\n"+"Mo:" + mobileNo + userName + "\n" + date);
            pDialog.show();
            // The button is looked up only after show(), once the dialog's layout has been
            // created, and its background is recoloured with the app's alert colour.
            final Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAlertButton));
        }
    }

    public static void displaySuccessAlert(Activity activity,String message, int canAccessDirectActivity){
        if(activity!=null && message!=null && message.length()!=0){
            SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Success!")
                    .setContentText(message);
            pDialog.show();
            final Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
            btn.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAlertButton));
        }
    }
    /**
     * On API 23 and above, the device counts as online when the active network has a Wi-Fi,
     * cellular, Ethernet or Bluetooth transport; on older versions it relies on the active
     * NetworkInfo reporting connected.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean status =false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // for marshmallow and above versions
            Network nw = connectivityManager.getActiveNetwork();
            // No active network at all means offline, without querying its capabilities.
            if (nw == null) return false;
            NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
            status = actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));

        } else {
            // for Lollipop and below versions
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) return false;
            else return true;
        }
        return status;
    }

    /**
     * Flow: log the message, show the loading overlay, check connectivity on a background thread,
     * then on the UI thread hide the overlay and show an error dialog with the given title and the
     * same footer as displayToast.
     */
    public static void displayAlert(final Activity activity, final String title, final String message) {
        if(activity!=null && message!=null && message.length()!=0){
            logDebug("",message);
            showHideProgress(activity,true,"Please wait...","");
            new Thread(new Runnable() {
                public void run() {
                    // When offline, the caller's message is replaced by a fixed no-internet text,
                    // so the dialog explains the likely cause instead.
                    final String modifiedMessage = Utils.isNetworkAvailable(activity.getApplicationContext()) ? message:"You are not connected to internet!";
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The overlay is dismissed before the dialog appears so the two
                                // are not shown together.
                                showHideProgress(activity,false,"Please wait...","");
                                SharedPreferences mPref = activity.getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                                String mobileNo = (mPref.getString("mobile_no", ""));
                                ConfigData config = ConfigData.sharedConfigData();
                                DateFormat df = DateFormat.getDateTimeInstance();
                                String date = df.format(Calendar.getInstance().getTime());
                                String userName = "";
                                if(config.user!=null && config.user.getUserRole()!=null){
                                    userName = "("+config.user.getUserRole()+")";
                                }
                                SweetAlertDialog pDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(title)
                                        .setContentText(modifiedMessage + "\n\n"+"Mo:"+mobileNo+userName+"\n"+date);
                                pDialog.show();
                                final Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                                btn.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAlertButton));
                            }
                        });
                }
            }).start();
        }
    }

    /**
     * Sends nothing unless the activity and every string argument are non-null; the parameters are
     * sent with the stored mobile number and the token for the current brand.
     */
    public static void sendErrorLogToServer(Activity activity,String errorType,String errorCode,String moduleNumber,String lineNumber,String errorMessage,String authMedium){
        if(activity!=null && errorType!=null && errorCode!=null && moduleNumber!=null && lineNumber!=null && errorMessage!=null && authMedium!=null){
            SharedPreferences mPref = activity.getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
            NextStepUpApplication myApp = (NextStepUpApplication) activity.getApplicationContext();
            // The cast requires the application object to be a NextStepUpApplication.
            String brandId = myApp.getBrand().getBrandId();
            // The token key is the brand id followed by "token_key", so brand "12" reads the
            // preference "12token_key"; a missing token is sent as an empty string.
            String token = (mPref.getString(brandId+"token_key", ""));
            String mobileNumber = (mPref.getString("mobile_no", ""));

            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_no",mobileNumber);
            params.put("token_key",token);
            params.put("error_type",errorType);
            params.put("error_code",errorCode);
            params.put("module_name",moduleNumber);
            params.put("line_number",lineNumber);
            params.put("error_desc",errorMessage);
            params.put("auth_medium",authMedium);
            // The server's reply is only written to the log; callers get no result back.
            RequestManager.getInstance().sendErrorLogsToServer(params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e("","Error log request success"+new String(responseBody));
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    if(responseBody != null) {
                        Log.e("","Error log request failed"+new String(responseBody));
                    }
                }
            });
        }
    }

    /**
     * Posts its work to the UI thread, so it can be called from background threads; it is skipped
     * entirely when the activity is null.
     */
    public static void showHideProgress(final Activity activity, final boolean status, final String title, final String message){
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(status){
                        // Each show builds a new cancellable overlay whose label is always "Please
                        // wait..."; the title argument appears only in the log line.
                        progressHUD = KProgressHUD.create(activity)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel("Please wait...")
                                .setDetailsLabel(message)
                                .setCancellable(true)
                                .setAnimationSpeed(2)
                                .setDimAmount(0.5f);

                        if(progressHUD!=null) progressHUD.show();
                        Log.e("","Loader started"+status+title);
                    }else{
                        Log.e("","Loader stopped"+status+title);
                        if(progressHUD!=null) progressHUD.dismiss();
                    }

                }
            });
        }
    }

    public static void logDebug(String info,String message){
        Log.d(info,message);
    }

    /**
     * Converts a "yyyy-MM-dd" string to "dd MMM, yyyy", with the month abbreviation taken from the
     * default locale.
     */
    public static String formatDate(String inputDateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM, yyyy");

        // Starts as the input so that any parsing failure returns the original string unchanged.
        String targetDateStr = inputDateStr;
        try {
            Date date = sdf.parse(inputDateStr);
            targetDateStr = targetFormat.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return targetDateStr;
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form in the device's default time zone; on any failure it
     * returns 0, which callers cannot tell apart from the epoch instant.
     */
    public static long apiDateToMilliSeconds(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long milliseconds = 0;
        try
        {
            Date d = formatter.parse(date);
            milliseconds = d.getTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Inverse of formatDate, from "dd MMM, yyyy" back to "yyyy-MM-dd"; only ParseException is
     * caught, and on that failure the input is returned unchanged.
     */
    public static String formatDateForAPI(String inputDateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM, yyyy");

        String targetDateStr = inputDateStr;
        try {
            Date date = targetFormat.parse(inputDateStr);
            targetDateStr = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return targetDateStr;
    }

    /**
     * Resets the order state: each SKU's field name gets the quantity "0" in the order map and its
     * level in the name map, so the SKU list must already be loaded in ConfigData.
     */
    public static void initOrderWorkflow(){
        HashMap<String, String> orderDict = new HashMap<String, String>();
        HashMap<String, String> skuNameDict = new HashMap<String, String>();

        // If two SKUs share a field name, the later one's level overwrites the earlier entry.
        for(Sku sku:ConfigData.sharedConfigData().skuList){
            orderDict.put(sku.getField_name(), "0");
            skuNameDict.put(sku.getField_name(), sku.getLevel());
        }
        // Added after the loop, so it also resets a SKU field that happens to be named
        // "special_comments".
        orderDict.put("special_comments","");
        // Assigns fresh maps rather than clearing the old ones, so code still holding the previous
        // maps keeps the old values.
        ConfigData.sharedConfigData().orderDict = orderDict;
        ConfigData.sharedConfigData().skuNameDict = skuNameDict;
    }
}
