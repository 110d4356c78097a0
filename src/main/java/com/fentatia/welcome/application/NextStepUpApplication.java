/*
 * Holds app-wide state and startup wiring. On launch it seeds Remote Config defaults, starts a
 * fetch, and builds the Dagger component that injects RequestManager's Retrofit. The selected
 * Brand and the product verification result (a flag, a status and three messages) live here as
 * plain fields, so screens share them through the Application instance. setBrand also rewrites
 * ConfigData's base URL.
 */
package com.fentatia.welcome.application;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fentatia.welcome.dagger.ApiComponent;
import com.fentatia.welcome.dagger.ApiModule;
import com.fentatia.welcome.dagger.AppModule;
import com.fentatia.welcome.dagger.DaggerApiComponent;
import com.fentatia.welcome.model.Brand;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.networking.NetworkController;
import com.fentatia.welcome.networking.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class NextStepUpApplication extends Application {
    private static final String TAG = "NextStepUpApplication";
    private Brand brand;
    public boolean singleBrand = true;
private boolean isProductVerified = false;
    /**
     * The verification strings start empty, so a getter called before any setter returns an empty
     * string, not null.
     */
    private String verificationResponseStatus = "";
    private String verificationResponseMsg1 = "";
    private String verificationResponseMsg2 = "";
    private String verificationResponseMsg3 = "";

    /**
     * Reference to the {@link ApiComponent } that is used for injections with Dagger
     */
    private ApiComponent mApiComponent;

    public void setVerificationResponseStatus(String verificationResponseStatus) {
        this.verificationResponseStatus = verificationResponseStatus;
    }

    public String getVerificationResponseStatus() {
        return verificationResponseStatus;
    }

    public void setVerificationResponseMsg1(String verificationResponseMsg1) {
        this.verificationResponseMsg1 = verificationResponseMsg1;
    }

    public String getVerificationResponseMsg1() {
        return verificationResponseMsg1;
    }

    public void setVerificationResponseMsg2(String verificationResponseMsg2) {
        this.verificationResponseMsg2 = verificationResponseMsg2;
    }

    public String getVerificationResponseMsg2() {
        return verificationResponseMsg2;
    }

    public void setVerificationResponseMsg3(String verificationResponseMsg3) {
        this.verificationResponseMsg3 = verificationResponseMsg3;
    }

    public String getVerificationResponseMsg3() {
        return verificationResponseMsg3;
    }



    public void setIsProductVerified(boolean isProductVerified){
        this.isProductVerified=isProductVerified;
    }

    public boolean getIsProductVerified(){
        return this.isProductVerified;
    }

    public Brand getBrand() {
        return brand;
    }


    public void setBrand(Brand brand) {
        this.brand = brand;
        // Setting the brand also replaces the shared base URL in ConfigData. The brand must be
        // non-null, because its URL is read straight away. The images of the app's own server
        // load from this base, so it goes where NetworkController.serverUrl points it.
        ConfigData.sharedConfigData().baseURL = NetworkController.serverUrl(brand.getBrandUrl());
        Log.e("Brand URl:",brand.getBrandUrl());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //adding default parameters of Remote Config
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // These keys apply only while no fetched value has been activated: no forced update, a
        // current version of 1.0.1, and the store page.
        Map<String, Object> firebaseRemoteConfigDefaults = new HashMap<>();
        firebaseRemoteConfigDefaults.put("force_update_required", false);
        firebaseRemoteConfigDefaults.put("force_update_current_version", "1.0.1");
        firebaseRemoteConfigDefaults.put("force_update_store_url",
                "https://play.google.com/store/apps/details?id=com.fentatia.welcome");

        // setDefaultsAsync returns without waiting, and the fetch below starts right after it; the
        // two calls are not chained.
        firebaseRemoteConfig.setDefaultsAsync(firebaseRemoteConfigDefaults);

        // A fetched result younger than 60 seconds is served from the cache instead of going to
        // the server again.
        int cacheExpiration = 60; // in seconds.

        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // A failed fetch is ignored, which leaves the defaults or the previously
                        // activated values in force.
                        if (task.isSuccessful()) {
                            // Once the config is successfully fetched it must be activated before newly fetched
                            // values are returned.
                            Log.d(TAG, "remote config is fetched.");
                            firebaseRemoteConfig.activate();
                        }
                    }
                });

        // AppModule receives this Application, and ApiModule receives the backend base URL. Both
        // must be set, or build throws.
        mApiComponent = DaggerApiComponent.builder()
                .appModule(new AppModule(this))
                .apiModule(new ApiModule("https://backend.example"))
                .build();

        // Fills the RequestManager singleton with the component's shared Retrofit. This happens
        // once per process, because Application.onCreate runs once.
        mApiComponent.inject(RequestManager.getInstance());
    }

    /**
     * Returns null until onCreate has run. Android calls onCreate before it creates any activity,
     * service or receiver.
     */
    public ApiComponent getNetComponent() {
        return mApiComponent;
    }
}
