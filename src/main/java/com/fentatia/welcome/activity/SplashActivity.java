/*
 * Shows a full-screen splash, makes sure the location, camera, storage and phone-state permissions
 * are granted, then continues to `ProductCategorySelectorActivity`. When everything is already
 * granted, it fetches the banner list, stores it in `ConfigData` and shows the first banner in the
 * logo view before a delayed hand-off. When permissions have to be requested, the result callback
 * moves on directly once the four required ones are granted, with no banner fetch or delay. On
 * refusal it either explains and asks again, or points to settings and closes.
 */
package com.fentatia.welcome.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Home2BannerInfo;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.MVConstants;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Shows the bundled welcome logo until the first banner image, if any, replaces it.
     */
    private ImageView logoImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before `setContentView`, so these two calls come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        logoImageView = (ImageView) findViewById(R.id.logo);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The banner is fetched only when all five permissions are already granted. Otherwise the
        // flow continues in `onRequestPermissionsResult`.
        if (checkAndRequestPermissions()) {
            loadBanner();
        }
    }

    /**
     * Opens the brand screen after `SPLASH_DURATION`, giving the banner image time to show.
     */
    private void gotoNextScreen(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been finished or destroyed during the delay, and starting
                // the next screen then would duplicate navigation.
                if (isFinishing() || isDestroyed()) return;
                Intent intent = new Intent(SplashActivity.this, ProductCategorySelectorActivity.class);
                SplashActivity.this.startActivity(intent);
                finish();
            }
        }, MVConstants.SPLASH_DURATION);
    }

    private void loadBanner(){
        // The request sends no extra headers.
        final HashMap<String, String> mapheaders = new HashMap<>();
        RequestManager.getInstance().getHome1Banner(mapheaders, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] displayResponse) {
                // A null body skips parsing, but the splash still moves on below.
                if (displayResponse != null) {
                    ArrayList<Home2BannerInfo> arrayList = new ArrayList<Home2BannerInfo>();
                    try {
                        JSONArray arr = new JSONArray(new String(displayResponse));
                        // The response must be a JSON array. If any element lacks "title", "url"
                        // or "display_status", `getString` throws and no part of the list is
                        // stored.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            if (obj != null) {
                                Home2BannerInfo item = new Home2BannerInfo();
                                item.setTitle(obj.getString("title"));
                                item.setUrl(obj.getString("url"));
                                item.setDisplay_status(obj.getString("display_status"));
                                arrayList.add(item);
                            }
                        }
                        // Replaces the shared banner list only after every element parsed.
                        ConfigData.sharedConfigData().home2BannerInfos = arrayList;
                        String url = "";
                        // Only the first banner's URL is used. An empty list leaves `url` empty,
                        // so the bundled logo stays.
                        if (arrayList.size() > 0) {
                            Home2BannerInfo home2BannerInfo = arrayList.get(0);
                            if (home2BannerInfo.getUrl() != null) {
                                url = home2BannerInfo.getUrl();
                            }
                        }
                        if(url != null && url.length() > 0) {
                            // Picasso falls back to the bundled welcome logo while loading and on
                            // error.
                            Picasso.get().load(url).placeholder(R.drawable.welcome_logo).error(R.drawable.welcome_logo).
                                    into(logoImageView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Outside the `try`, so navigation happens whether or not parsing succeeded.
                gotoNextScreen();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable error) {
                String response = "";
                if (responseString != null) {
                    response = new String(responseString);
                }
                try {

                    // An empty or non-JSON body throws here, which is only logged.
                    JSONObject objmain = new JSONObject(response);
                    objmain.getString("Success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                gotoNextScreen();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Request code shared by `checkAndRequestPermissions` and the `switch` in the result callback.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;
    /**
     * Returns true only when all five permissions are already granted. Otherwise it asks for just
     * the missing ones and returns false, leaving the next step to `onRequestPermissionsResult`.
     */
    private boolean checkAndRequestPermissions() {
        int fineLocationPermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int cameraPermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int phoneStatePermission = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is converted to an array of exactly its size for the request call.
            ActivityCompat.requestPermissions(SplashActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Decides whether the app can continue after the permission dialog. `WRITE_EXTERNAL_STORAGE`
     * is not part of the final check, so denying only storage still lets the app start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
        Log.d("", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Permissions that were not in the request were already granted, so they start as
                // granted and the check below considers only the fresh answers. Example: if only
                // `CAMERA` was requested and granted, all four entries read granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the checked permissions
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);

                    }
                    // Relies on each of the four keys being present in the map, which the pre-fill
                    // above guarantees.
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        Log.d("", "sms & location services permission granted");

                        // Goes straight to the brand screen with a slide animation, without the
                        // banner fetch used on the already-granted path.
                        Intent intent = new Intent(SplashActivity.this, ProductCategorySelectorActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else {
                        Log.d("", "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        //shouldShowRequestPermissionRationale will return true
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            ) {
                            showDialogOK("Camera, Location, Storage and Telephone permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Asks again for whatever is still missing, and the
                                                    // answer comes back to this callback. Cancel just
                                                    // closes the dialog and leaves the splash on screen.
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            // Without a way to ask again, the user is sent to the system settings,
                            // and confirming closes the app.
                            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Oops!")
                                    .setContentText("Go to setting and enable permissions")
                                    .setConfirmText("Ok")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            SplashActivity.this.finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Uses one listener for both buttons. The `which` value tells OK (`BUTTON_POSITIVE`) from
     * Cancel (`BUTTON_NEGATIVE`).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }


}
