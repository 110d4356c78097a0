/*
 * Hosts the brand-selection screen and its OTP steps in a single content frame, swapping fragments
 * and remembering which one is showing so the back key can step from OTP validation to OTP
 * generation to the product list. Brand images go through `loadBitmap`: a copy on disk, found
 * through a directory saved in shared preferences, is used if one exists. Otherwise Picasso
 * downloads the image, `handleLoadedBitmap` publishes it to the `ConfigData` singleton, and the
 * file is written to disk. `onResume` checks the current GPS fix for a mock provider and closes
 * the screen if it finds one, while `initCurrentLocation` stores the best last-known coordinates
 * in `ConfigData`.
 */
package com.fentatia.welcome.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fentatia.welcome.R;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.fragment.GenerateOtpFragment;
import com.fentatia.welcome.fragment.ProductListFragment;
import com.fentatia.welcome.fragment.ValidateOtpFragment;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.services.AppLocationService;
import com.fentatia.welcome.utils.MVConstants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProductCategorySelectorActivity extends AppCompatActivity implements MVConstants {
    /**
     * Tag of the fragment now in `content_frame`, set by each `display*Fragment` method.
     * `onBackPressed` routes on it, and any other value makes the back key do nothing.
     */
    private String currentFragment = "";

    private static final String PRODUCT_LIST_FRAGMENT = "product_list_fragment";
    private static final String PRODUCT_VERIFICATION_FRAGMENT = "product_verification_fragment";
    private static final String GENERATE_OTP_FRAGMENT = "generate_otp_fragment";
    private static final String VALIDATE_OTP_FRAGMENT = "validate_otp_fragment";
    /**
     * True during the three-second window after a first back press on the product list, when a
     * second press exits.
     */
    private boolean exitEnabled = false;
    /**
     * Assigned in `onCreate` and fetched again from the application context by
     * `initCurrentLocation`.
     */
    public LocationManager locationManager;
    String locationProvider;
    public AppLocationService appLocationService;
    private GenerateOtpFragment genrateOtpFragment;
    private ValidateOtpFragment validateOtpFragment;

    /**
     * Last brand images loaded by this activity, from disk or download; the downloaded copies are
     * also mirrored into `ConfigData`.
     */
    public Bitmap imageBackground;
    public Bitmap imageLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category);

        // Created before the first `onResume`, which relies on it being non-null to run the
        // mock-location check.
        appLocationService = new AppLocationService(ProductCategorySelectorActivity.this);
        initialSetup();

        // Sets `currentFragment` to the product list, so the back key has a valid route from the
        // first frame.
        displayProductListFragment();//default selected

        locationManager = (LocationManager) this.getSystemService(
                Context.LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Walks every enabled provider and keeps the last-known fix with the smallest accuracy radius,
     * then writes it to the shared `ConfigData`. No live location request is made, so the result
     * can be stale.
     */
    public void initCurrentLocation() {
        Location location = null;
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {

            if (ActivityCompat.checkSelfPermission(ProductCategorySelectorActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(ProductCategorySelectorActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            }
            Location l = locationManager.getLastKnownLocation(provider);
            // Providers that have never produced a fix return null and are skipped.
            if (l == null) {
                continue;
            }
            // keep the most accurate last known location
            if (location == null || l.getAccuracy() < location.getAccuracy()) {
                // Example: a network fix with accuracy 40 m followed by a GPS fix with 8 m leaves
                // the GPS fix, because smaller means more accurate.
                location = l;
            }
        }

        // With no fix from any provider, `ConfigData` keeps whatever coordinates it held before.
        if (location != null) {
            ConfigData.sharedConfigData().lati = location.getLatitude();
            ConfigData.sharedConfigData().longi = location.getLongitude();
        }
    }

    /**
     * Installs a custom action-bar view with the title and a logo. Tapping the logo opens a
     * browser, on a fixed site for the "Select Brands" title or on the current brand's website for
     * any other title.
     */
    public void setActionBar(final String title) {
        getActionBar();

        @SuppressLint("InflateParams") View actionBarView = this.getLayoutInflater().inflate(R.layout.action_bar_layout, null);
        TextView title_TextView = (TextView) actionBarView.findViewById(R.id.title);

        ImageView imageView = (ImageView) actionBarView.findViewById(R.id.rightLogo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri;
                NextStepUpApplication appController = (NextStepUpApplication) getApplicationContext();
                if (title.equalsIgnoreCase("Select Brands")) {
                    intent.setData(Uri.parse("http://www.nexxtstepup.com"));
                } else {
                    // Reads the brand from the application object at tap time, so it follows the
                    // brand selected when the logo is clicked, not when the bar was built.
                    uri = Uri.parse(appController.getBrand().getBrandWebsiteUrl());
                    intent.setData(uri);
                }
                startActivity(intent);
            }
        });
        if (title != null) {
            title_TextView.setText(title);
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBarView);
        // An empty title shows the bundled logo. Otherwise the downloaded brand logo is used only
        // if it has already reached `ConfigData`, and the layout's own image stays until then.
        if (title.equalsIgnoreCase("")) {
            imageView.setImageResource(R.drawable.sakarni_logo);
        } else {
            if (ConfigData.sharedConfigData().imageLogo != null) {
                imageView.setImageBitmap(ConfigData.sharedConfigData().imageLogo);
            }
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Despite its name, this opens `DashboardActivity` rather than a fragment. In single-brand
     * mode this screen is finished, so backing out of the dashboard does not return to a one-item
     * brand list.
     */
    public void displayProductVerificationFragment() {
        Intent intent = new Intent(ProductCategorySelectorActivity.this, DashboardActivity.class);
        ProductCategorySelectorActivity.this.startActivity(intent);
        NextStepUpApplication appController = (NextStepUpApplication) getApplicationContext();
        if (appController.singleBrand) {
            finish();
        }
    }

    /**
     * Shows the brand list as the root screen with an empty title. Each call replaces the frame
     * with a new `ProductListFragment`.
     */
    public void displayProductListFragment() {

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ProductListFragment productListFragment = new ProductListFragment();
        getSupportActionBar().setTitle("");
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, productListFragment)
                .commit();
        // Must follow the transaction so `onBackPressed` treats the list as the root and applies
        // the exit confirmation.
        currentFragment = PRODUCT_LIST_FRAGMENT;
    }

    /**
     * Back from the product list needs two presses within three seconds to exit. Back from OTP
     * validation goes to OTP generation, and back from generation goes to the list. Any other tag,
     * including null, consumes the press without doing anything.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            if (currentFragment.equalsIgnoreCase(PRODUCT_LIST_FRAGMENT)) {
                if (exitEnabled) {
                    super.onBackPressed();
                } else {
                    // On a first press the prompt is only shown; the activity stays open.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            SweetAlertDialog pDialog = new SweetAlertDialog(ProductCategorySelectorActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("Do you want to exit?")
                                    .setContentText("Press the back button again.")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            exitEnabled = true;
                                            sDialog.dismissWithAnimation();
                                        }
                                    });

                            pDialog.show();
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(ContextCompat.getColor(ProductCategorySelectorActivity.this, R.color.colorAlertButton));

                        }
                    });

                    // Opens the exit window right away, so a second press within three seconds
                    // reaches `super.onBackPressed()` even if the dialog was not confirmed.
                    // Example: presses at 0 s and 2 s exit, while presses at 0 s and 4 s show the
                    // prompt twice.
                    exitEnabled = true;
                    // Closes the window after 3 × 1000 ms. Each first press posts its own reset,
                    // and an earlier reset can end a later window early.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitEnabled = false;
                        }
                    }, 3 * 1000);
                }
            } else if (currentFragment.equalsIgnoreCase(VALIDATE_OTP_FRAGMENT)) {
                displayGenerateOtpFragment();
            } else if (currentFragment.equalsIgnoreCase(GENERATE_OTP_FRAGMENT)) {
                displayProductListFragment();
            }
        }
    }


    /**
     * Writes to the private "imageDir" folder as brandName + ".jpg" (the background) or
     * brandName + "_logo.jpg" (the logo), although the bytes are PNG.
     * PNG is lossless, so the quality argument 100 has no effect. It returns the directory rather
     * than the file, and loaders rebuild the file name from the brand. Write errors are only
     * printed, and the directory path is still returned.
     */
    private String saveToInternalSorage(Bitmap bitmapImage, boolean isBackground) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // Create imageDir
        Brand brand = ((NextStepUpApplication) getApplicationContext()).getBrand();
        File mypath = new File(directory, brand.getBrandName() + (isBackground ? ".jpg" : "_logo.jpg"));

        FileOutputStream fos = null;
        try {

            // Opening the stream truncates any earlier file for the same brand and kind, so a new
            // download replaces the cached copy.
            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Rebuilds the file name from the current brand, as `saveToInternalSorage` does, and decodes
     * it into `imageBackground` or `imageLogo`. Returns false only when the file does not exist,
     * which sends `loadBitmap` on to a network download. Example: brand name "Alpha" with the logo
     * flag reads "Alpha_logo.jpg" from the given directory.
     */
    private boolean loadImageFromStorage(String path, boolean isBackGround) {
        Bitmap b = null;
        try {
            if (isBackGround) {
                Brand brand = ((NextStepUpApplication) getApplicationContext()).getBrand();
                File f = new File(path, brand.getBrandName() + ".jpg");
                b = BitmapFactory.decodeStream(new FileInputStream(f));
                imageBackground = b;
            } else {
                Brand brand = ((NextStepUpApplication) getApplicationContext()).getBrand();
                File f = new File(path, brand.getBrandName() + "_logo.jpg");
                b = BitmapFactory.decodeStream(new FileInputStream(f));
                imageLogo = b;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Loads a brand background or logo, preferring the disk copy whose directory is saved under
     * "ImagePath" or "ImageLogoPath" in "Mobile_Verification_Settings". On a miss it downloads
     * with Picasso. The result arrives asynchronously in the target callbacks, so the fields are
     * not ready when this method returns.
     */
    public void loadBitmap(String imageUrl, final boolean isBackground) {
       SharedPreferences sharedpreferences = getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);

        String path ="";

        if(isBackground){
             path = sharedpreferences.getString("ImagePath", "");
            Log.e("", "load bg bitmap called"+imageUrl);
        }else{
             path = sharedpreferences.getString("ImageLogoPath", "");
            Log.e("", "load logo  bitmap called"+imageUrl);
        }

        // An empty saved path means nothing has been cached for this kind of image yet.
        if (path != null && !path.equalsIgnoreCase("")) {
            if (loadImageFromStorage(path, isBackground)) {
                Log.e("", "Using image from chache"+imageUrl);
                return;
            }
        }
        // Clears the stale bitmap so readers see null until the download completes.
        if (isBackground) {
            imageBackground = null;
        } else {
            imageLogo = null;
        }
        if (isBackground) {
            // The two branches build identical targets. Each one is stored in its own field, so
            // background and logo downloads can run at the same time without replacing each
            // other's callback.
            loadBgtarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.e("", "bitmap loaded");

                    // Publishes the bitmap before the disk write, so screens reading `ConfigData`
                    // get it even if saving fails. After the write, the directory path is recorded
                    // for the next launch.
                    handleLoadedBitmap(bitmap, isBackground);
                    String path = saveToInternalSorage(bitmap, isBackground);
                    if (!path.equalsIgnoreCase("")) {
                        SharedPreferences sharedpreferences = getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        if (isBackground) {
                            editor.putString("ImagePath", path);
                        } else {
                            editor.putString("ImageLogoPath", path);
                        }
                        // `commit` writes synchronously, so the path is persisted before the
                        // callback returns.
                        editor.commit();

                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On failure nothing is cached or published, and the field stays null from the
                    // earlier reset.
                    Log.e("", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.e("", "on prepared");
                }
            };
            // Picasso keeps only a weak reference to a `Target`, so holding it in a field keeps
            // the callback alive until the bitmap arrives.
            Picasso.get().load(imageUrl).into(loadBgtarget);
        } else {
            loadLogotarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.e("", "bitmap loaded");
                    handleLoadedBitmap(bitmap, isBackground);
                    String path = saveToInternalSorage(bitmap, isBackground);
                    if (!path.equalsIgnoreCase("")) {
                        SharedPreferences sharedpreferences = getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        if (isBackground) {
                            editor.putString("ImagePath", path);
                        } else {
                            editor.putString("ImageLogoPath", path);
                        }
                        editor.commit();

                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Log.e("", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.e("", "on prepared");
                }
            };
            Picasso.get().load(imageUrl).into(loadLogotarget);
        }
    }

    /**
     * Strong references to the in-flight Picasso targets. A new `loadBitmap` call of the same kind
     * replaces the earlier target.
     */
    private Target loadBgtarget;
    private Target loadLogotarget;

    /**
     * Stores the bitmap in this activity and in the `ConfigData` singleton, where `setActionBar`
     * and other screens read the logo and background.
     */
    public void handleLoadedBitmap(Bitmap bitmap, boolean isBackground) {
        Log.e("", "Image loaded:" + bitmap);
        if (isBackground) {
            Log.e("", "background bitmap loaded");
            imageBackground = bitmap;
            ConfigData.sharedConfigData().imageBackground = imageBackground;
        } else {
            Log.e("", "logo bitmap loaded");
            imageLogo = bitmap;
            ConfigData.sharedConfigData().imageLogo = imageLogo;
        }
    }

    /**
     * Shows a new `GenerateOtpFragment` with an empty argument bundle and tags it, so back returns
     * to the product list.
     */
    public void displayGenerateOtpFragment() {

        // Insert the fragment by replacing any existing fragment
        getSupportActionBar().setTitle("Generate OTP");

        genrateOtpFragment = new GenerateOtpFragment();
        Bundle data = new Bundle();
        genrateOtpFragment.setArguments(data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, genrateOtpFragment)
                .commit();
        currentFragment = GENERATE_OTP_FRAGMENT;
    }

    /**
     * Shows a new `ValidateOtpFragment` and tags it, so back returns to OTP generation rather than
     * exiting.
     */
    public void displayValidateOtpFragment() {

        // Insert the fragment by replacing any existing fragment
        getSupportActionBar().setTitle("Validate OTP");

        validateOtpFragment = new ValidateOtpFragment();
        Bundle data = new Bundle();
        validateOtpFragment.setArguments(data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, validateOtpFragment)
                .commit();
        currentFragment = VALIDATE_OTP_FRAGMENT;
    }


    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Runs on every return to the foreground. If the current location looks mocked, it shows a
     * blocking error whose confirm button finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (appLocationService != null) {
            boolean isMockLocation = false;
            Location location = null;
            // The GPS fix is requested only on API 23 and above. Below that, `location` stays
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
            }
            // From API 18 the flag comes from the `Location` itself. Between API 18 and 22
            // `location` is always null here, so those versions never report a mock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (location != null) {
                    isMockLocation = location.isFromMockProvider();
                } else {
                    isMockLocation = false;
                }
            } else {
                // Below API 18 the check falls back to the global mock-location setting, where any
                // value other than "0" counts as enabled.
                isMockLocation = !Settings.Secure.getString(getContentResolver(), "mock_location").equals("0");
            }
            if (isMockLocation) {
                SweetAlertDialog pDialog = new SweetAlertDialog(ProductCategorySelectorActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops")
                        .setContentText("Mock location detected")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        });
                // Not cancelable, so the user can leave only through the confirm button, which
                // also finishes the activity.
                pDialog.setCancelable(false);

                pDialog.show();
                Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                btn.setBackgroundColor(ContextCompat.getColor(ProductCategorySelectorActivity.this, R.color.colorAccent));

            }
        }
    }


    private void initialSetup() {

        SpannableString mNewTitle = new SpannableString("My Title");
        mNewTitle.setSpan(new TypefaceSpan("MyTypeface.otf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }
}
