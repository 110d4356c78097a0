/*
 * Holds app-wide state in a single shared instance reached through sharedConfigData(). Most fields
 * are public and are read and written directly by callers. The constructor fills some fields with
 * empty lists, zero coordinates and blank URLs, while fields such as siteArrayList,
 * dealerArrayList and user stay null until set.
 */
package com.fentatia.welcome.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigData {
    /**
     * Package-visible and created only by sharedConfigData(). Code in this package can also
     * replace it directly.
     */
    static ConfigData configData;
    /**
     * Kept as text, not a boolean, and starts as "false", so callers compare strings.
     */
    public String app_access_status = "false";
    public ArrayList<AdBanner> adBannerUrls;
    public AppAccessItems appAccessItems;
    public boolean otpVerified;
    public String contactNumber;
    public String baseURL;
    public String previousDebugLogs;
    public Bitmap imageBackground;
    public Bitmap imageLogo;
    public Bitmap imageQr;
    public String debugLogs;
    public QRModel qrModel;
    public boolean orderReceived;
    public boolean complaintResolved;
    public String personName;
    public String[] orderBookedArray;
    public HashMap<String, String> skuNameDict;
    public HashMap<String, String> orderDict;
    public String firmName;
    public String[] currentStockArray;
    public String[] currentPriceArray;
    public ArrayList<OrderSku> skuArrayList;
    public Site selectedSite;
    public Scheme selectedScheme;
    public Distributor selectedDistributor;
    public Dealer selectedDealer;
    public ArrayList<Site> siteArrayList;
    public ArrayList<Dealer> dealerArrayList;
    public ArrayList<Distributor> distributorArrayList;
    public ArrayList<Scheme> schemes;
    public String followUpDate;
    public boolean noQRWorkflowActive;
    public ProfileEditableFields profileEditableFields;
    public ArrayList<Leave> leaveTypes;
    public ArrayList<Order> orderArrayList;
    public User user;
    public ArrayList<NameId> statesList;
    public ArrayList<NameId> cityList;
    public ArrayList<NameId> districtList;
    public ArrayList<NameId> tehsilList;
    public ArrayList<MarqueeInfo> marqueeInfos;
    public Double lati;
    public Double longi;
    public ArrayList<Home2BannerInfo> home2BannerInfos;
    public ArrayList<Sku> skuList;
    public String youtubeUrl;
    public String facebookUrl;
    public String magazineUrl;

    public String getApp_access_status() {
        return app_access_status;
    }

    public void setApp_access_status(String app_access_status) {
        this.app_access_status = app_access_status;
    }

    public String getDebugLogs() {
        return debugLogs;
    }

    /**
     * Each call shifts the current log into previousDebugLogs before storing the new one. For
     * example, setting "a" and then "b" leaves debugLogs "b" and previousDebugLogs "a". The first
     * call moves null into previousDebugLogs.
     */
    public void setDebugLogs(String debugLogs) {
        previousDebugLogs = this.debugLogs;
        this.debugLogs = debugLogs;
    }

    public String getPreviousDebugLogs() {
        return previousDebugLogs;
    }

    /**
     * Overwrites the earlier log directly and leaves debugLogs unchanged.
     */
    public void setPreviousDebugLogs(String previousDebugLogs) {
        this.previousDebugLogs = previousDebugLogs;
    }

    public ConfigData() {
        lati = Double.valueOf(0.0);
        // Both coordinates point at the same immutable Double, so assigning a new value to one
        // leaves the other at 0.0.
        longi = lati;
        adBannerUrls = new ArrayList<>();
        orderArrayList = new ArrayList<>();
        followUpDate = "24 Mar, 2021";
        statesList = new ArrayList<>();
        cityList = new ArrayList<>();
        districtList = new ArrayList<>();
        tehsilList = new ArrayList<>();
        skuList = new ArrayList<>();
        youtubeUrl = "";
        facebookUrl = "";
        magazineUrl = "";
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ConfigData sharedConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }
}
