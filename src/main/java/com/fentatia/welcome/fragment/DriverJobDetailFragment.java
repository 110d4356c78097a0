/*
 * Shows dealers on a Google map and in a searchable list so the user can pick one and go on to the
 * stock screen. onCreateView wires the views, starts the asynchronous map load and calls
 * initGpsLocation. When location permission is held, initGpsLocation finds the device position and
 * then sends two dealer requests: getGlobalFirmList fills the search list, and getFirmList fills
 * the nearby list, whose reply calls updateUI. updateUI builds the list adapter and then either
 * shows an error dialog or draws markers through populateMarkers; onMapReady also draws them if
 * the dealers arrived before the map. A dealer picked from a marker or from the list is kept in
 * selectedFirm and stored as a Dealer in ConfigData.
 */
package com.fentatia.welcome.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fentatia.welcome.R;
import com.fentatia.welcome.activity.DashboardActivity;
import com.fentatia.welcome.adapter.DistiMapListAdapter;
import com.fentatia.welcome.application.NextStepUpApplication;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.model.Dealer;
import com.fentatia.welcome.model.Firm;
import com.fentatia.welcome.networking.RequestManager;
import com.fentatia.welcome.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreateView can hand the map back to
 * onMapReady.
 */
public class DriverJobDetailFragment extends Fragment implements OnMapReadyCallback {

    ListView distiListView;
    SearchView searchView;
    TextView locationSelected;
    RelativeLayout locationSelectedParent;
    /**
     * Goes on to the stock screen, but only once selectedFirm has been set.
     */
    FloatingActionButton selectedDealerButton;
    private View currentView;
    MapView mapView;
    GoogleMap map;
    /**
     * Set by initGpsLocation and left at 0.0 when there is no fix; sent with both dealer requests
     * and used as the camera centre.
     */
    private double latitude;
    private double longitude;
    /**
     * Set by a marker click or a list item click; the button checks it for null.
     */
    Firm selectedFirm;
    /**
     * Dealers from the getFirmList reply; they are drawn as markers when the search term is empty.
     */
    ArrayList<Firm> firmList = new ArrayList<>();
    /**
     * The subset currently shown; populateMarkers gives it a new list on each call, and the list
     * click handler reads it by position.
     */
    ArrayList<Firm> filteredFirmList = new ArrayList<>();
    /**
     * Dealers from the getGlobalFirmList reply, with alternate fields; searched by non-empty
     * terms.
     */
    ArrayList<Firm> globalFirmList = new ArrayList<>();

    /**
     * Created by updateUI and null until the first nearby reply, which populateMarkers checks
     * before filtering.
     */
    DistiMapListAdapter distiMapListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_driver_job_detail, container, false);
        distiListView = view.findViewById(R.id.distiListView);
        searchView = view.findViewById(R.id.searchView);
        selectedDealerButton = view.findViewById(R.id.selectDealer);
        locationSelected = view.findViewById(R.id.locationSelected);
        locationSelectedParent = view.findViewById(R.id.locationSelectedParent);

        mapView = view.findViewById(R.id.mapview);
        // MapView needs its lifecycle calls forwarded: onCreate here, and resume, pause, destroy
        // and low memory in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        selectedDealerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen dealer, the user gets an alert instead of being taken to the
                // next screen.
                if (selectedFirm != null) {
                    ((DashboardActivity) getActivity()).displayCurrentStockFragment(0);
                } else {
                    Utils.displayAlert(getActivity(), "Oops", "Please select a dealer from the map");
                }
            }
        });

        // Both typing and submitting refilter. An empty query takes the marker branch of
        // populateMarkers instead of the list. Returning false leaves SearchView's default
        // handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                populateMarkers(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                populateMarkers(newText);
                return false;
            }
        });

        // Stored before initGpsLocation runs, because its Snackbar needs a view to attach to.
        currentView = view;
        initGpsLocation();

        return view;
    }

    public void initGpsLocation(){

        // Reset so that, without any fix, 0.0/0.0 is what gets sent and used as the camera centre.
        latitude = 0.0;
        longitude = 0.0;
        LocationManager mlocManager=(LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Only when both permissions are missing: the activity is asked to request them, and the
        // early return means neither dealer request is sent from this call.
        if(!(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && !(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
            ((DashboardActivity)getActivity()).checkAndRequestPermissions();
            Snackbar.make(currentView, "Enable location access from device setting", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        // The last known GPS location is used first, and the network location only when GPS has
        // none.
        if(mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null) {
            Location location =mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }else{
            Location location=mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if(location!=null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
        }

        // A fix from the activity's location service overrides the last known values, GPS before
        // network; when both are null, the earlier values stay.
        Location locationG = ((DashboardActivity)getActivity()).appLocationService.
                getLocation(LocationManager.GPS_PROVIDER);

        if (locationG != null) {
            double lat = locationG.getLatitude();
            double longi = locationG.getLongitude();
            latitude = lat;
            longitude = longi;
            Utils.logDebug(TAG, "Mobile Location (GPS): \nLatitude: " + latitude
                    + "\nLongitude: " + longitude);
        }else{
            Location locationNW = ((DashboardActivity)getActivity()).appLocationService.
                    getLocation(LocationManager.NETWORK_PROVIDER);
            if (locationNW != null) {
                double lat = locationNW.getLatitude();
                double longi = locationNW.getLongitude();

                latitude = lat;
                longitude = longi;

                Utils.logDebug(TAG, "Mobile Location (NW): \nLatitude: " + latitude
                        + "\nLongitude: " + longi);
            }
        }

        // Both requests are asynchronous and may finish in either order; only the getFirmList
        // reply drives updateUI.
        getGlobalFirmList();
        getFirmList();
    }


    /**
     * Half-up rounding to a number of decimals: round(12.3456789, 6) multiplies by 1000000 to get
     * 12345678.9, rounds that to 12345679 and divides back to 12.345679. A negative number of
     * places throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The my-location layer and button are turned on only if either location permission is
        // held.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        }

        // Tapping a marker selects its dealer without leaving the map; the floating button then
        // moves on.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Utils.initOrderWorkflow runs before the new dealer is stored, in the same order
                // the list click uses.
                Utils.initOrderWorkflow();

                // The tag is the Firm that populateMarkers attached when it added this marker.
                Firm selectedFirm1 = (Firm) marker.getTag();
                selectedFirm = selectedFirm1;

                Dealer selectedDealer = new Dealer();
                selectedDealer.setDealerId(selectedFirm.getFirm_id());
                selectedDealer.setFirm_name(selectedFirm.getFirm_name());

                // Other screens reach the choice through ConfigData's shared instance; only the id
                // and name are copied over.
                ConfigData.sharedConfigData().selectedDealer = selectedDealer;

                String title = marker.getTitle();
                locationSelected.setText(title);
                marker.showInfoWindow();
                // Returning true consumes the click, so the map's default marker handling does not
                // run; that is why the info window is opened by hand above.
                return true;
            }
        });
        // Dealers that came in before the map was ready are drawn now.
        if (firmList.size() > 0) populateMarkers("");
    }

    /**
     * Two modes. A non-empty term filters globalFirmList into the list view. An empty term clears
     * the map and redraws markers from firmList once the map exists.
     */
    private void populateMarkers(String searchTerm) {
        filteredFirmList = new ArrayList<>();

        if (searchTerm != null && searchTerm.length() > 0) {

            // Searches globalFirmList, the reply that carries the alternate fields; getFirmList
            // does not set them.
            for (Firm firm : globalFirmList) {

                // Firms without coordinates are left out of both the search results and the
                // markers.
                if (firm.getLatitude() == null || firm.getLongitude() == null) {
                    continue;
                }
                // A case-insensitive substring test: a term of "45" matches a mobile number
                // "12345", and "AB" matches a name "cab". A match on any of the seven fields
                // includes the firm.
                boolean nameCheck = firm.getFirm_name().toLowerCase().contains(searchTerm.toLowerCase());
                boolean mobileCheck = firm.getMobile_no().toLowerCase().contains(searchTerm.toLowerCase());
                boolean alt1Check = (firm.getAlternate1() != null) && firm.getAlternate1().toLowerCase().contains(searchTerm.toLowerCase());
                boolean alt2Check = (firm.getAlternate2() != null) && firm.getAlternate2().toLowerCase().contains(searchTerm.toLowerCase());
                boolean alt3Check = (firm.getAlternate3() != null) && firm.getAlternate3().toLowerCase().contains(searchTerm.toLowerCase());
                boolean alt4Check = (firm.getAlternate4() != null) && firm.getAlternate4().toLowerCase().contains(searchTerm.toLowerCase());
                boolean alt5Check = (firm.getAlternate5() != null) && firm.getAlternate5().toLowerCase().contains(searchTerm.toLowerCase());

                if (nameCheck || mobileCheck || alt1Check || alt2Check || alt3Check || alt4Check || alt5Check) {
                    filteredFirmList.add(firm);
                }
            }

            // Search results replace the selected-dealer bar with the list; the markers on the map
            // stay as they were.
            distiListView.setVisibility(View.VISIBLE);
            locationSelectedParent.setVisibility(View.GONE);
            // Until the first reply has built the adapter there is nothing to filter.
            if (distiMapListAdapter != null) {
                distiMapListAdapter.setFirmList(filteredFirmList);
                distiMapListAdapter.notifyDataSetChanged();
            }
        } else {
            // onMapReady may arrive after the dealer list. Until the map exists, this branch draws
            // nothing; onMapReady then draws the markers.
            if (map != null) {
                map.clear();

                // Draws from firmList, the nearby reply, not from the global list.
                for (Firm firm : firmList) {
                    if (firm.getLatitude() == null || firm.getLongitude() == null) {
                        continue;
                    }
                    // With the empty term, the contains checks pass for every non-null string, so
                    // each firm with coordinates becomes a candidate.
                    boolean nameCheck = firm.getFirm_name().toLowerCase().contains(searchTerm.toLowerCase());
                    boolean mobileCheck = firm.getMobile_no().toLowerCase().contains(searchTerm.toLowerCase());

                    if (nameCheck || mobileCheck) {
                        // A coordinate that does not parse as a float throws here; that firm gets
                        // no marker and is not added to filteredFirmList, and the loop moves on.
                        try {
                            LatLng latlng = new LatLng(Float.parseFloat(firm.getLatitude()), Float.parseFloat(firm.getLongitude()));
                            Marker marker = map.addMarker(new MarkerOptions().position(latlng).title(firm.getFirm_name()));
                            // The tag carries the Firm back to the marker click listener.
                            marker.setTag(firm);
                            marker.showInfoWindow();
                            filteredFirmList.add(firm);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                Float zoom = Float.parseFloat(ConfigData.sharedConfigData().user.getMap_range());

                LatLng currentPosition = new LatLng(latitude, longitude);
                // Centres on the position from initGpsLocation at a fixed zoom of 12.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition,12));

                // Without either permission the method returns here, so the visibility of the list
                // and the bar is left unchanged.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                    return;
                }
                map.setMyLocationEnabled(true);

                // With markers drawn, the list is hidden and the selected-dealer bar is shown.
                distiListView.setVisibility(View.GONE);
                locationSelectedParent.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Forwards resume to the MapView; pause, destroy and low memory are forwarded the same way
        // below.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Requests nearby dealers for the current position and hands the result to updateUI, or an
     * error message when the request fails.
     */
    public void getFirmList () {

        String device_id = "";
        Utils.logDebug("", "IMEI is " + device_id + " Now using Firebase Instance id");
        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        // The token is stored under the brand id followed by "token_key". Both values default to
        // an empty string.
        final String token_key = prefs.getString(application.getBrand().getBrandId() + "token_key", "");
        final String mobile_no = prefs.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<>();

        // The progress indicator stays up until updateUI hides it.
        Utils.showHideProgress(getActivity(), true, "Please wait...", "Please wait while product list is being loaded.");

        // Coordinates are sent rounded to six decimals, so 12.3456789 goes out as "12.345679".
        params.put("lati", Double.toString(round(latitude,6)));
        params.put("longi", Double.toString(round(longitude,6)));
        params.put("mobile_no", mobile_no);
        device_id = "bbbbbbbbbbbbb";
        params.put("imei_no", device_id);
        params.put("token_key", token_key);
        // An empty search value sets this request apart from getGlobalFirmList, which sends "yes".
        params.put("search", "");
        params.put("brand_id", application.getBrand().getBrandId());

        // Replaced before the request is sent, so firmList is empty while the request is pending.
        // A failure therefore reaches updateUI with an empty list, which shows the error dialog.
        firmList = new ArrayList<>();

        RequestManager.getInstance().nearByDealers(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply can arrive after the fragment is detached; getActivity is then null,
                // and nothing is done.
                if (getActivity() == null) return;

                if(responseBody != null) {
                    try {
                        Log.e("", "Firm list " + new String(responseBody));

                        JSONObject jsonObject1 = new JSONObject(new String(responseBody));
                        // A missing dealer_list or a missing required key throws JSONException and
                        // stops the loop. The firms parsed so far stay in firmList, and updateUI
                        // still runs from the catch.
                        JSONArray jsonList = jsonObject1.getJSONArray("dealer_list");

                        for(int i=0;i<jsonList.length();i++){
                            JSONObject jsonObject = (JSONObject) jsonList.getJSONObject(i);

                            Log.e("", "Json object brand list " + jsonObject);

                            if(jsonObject != null){
                                Firm firm = new Firm();
                                firm.setFirm_id(jsonObject.getString("firm_id"));
                                firm.setFirm_name(jsonObject.getString("firm_name"));
                                firm.setFirm_type(jsonObject.getString("firm_type"));
                                firm.setContact_person(jsonObject.getString("contact_person"));
                                firm.setMobile_no(jsonObject.getString("mobile_no"));
                                firm.setAddress1(jsonObject.getString("address1"));
                                firm.setState(jsonObject.getString("state"));
                                firm.setCity(jsonObject.getString("city"));
                                firm.setCountry(jsonObject.getString("country"));
                                firm.setLongitude(jsonObject.getString("longitude"));
                                firm.setLatitude(jsonObject.getString("latitude"));

                                firmList.add(firm);
                            }
                        }

                        // Rebuilding the adapter and drawing markers are posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI("");
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        updateUI("");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() == null) return;
                if(responseBody != null) {
                    String  response = new String(responseBody);
                }

                // Used when the body is absent or has no "Success" string; otherwise that string
                // becomes the dialog message.
                String errMsg = "No nearby dealers";
                if (responseBody != null) {
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        errMsg = object.getString("Success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // firmList is empty at this point, so updateUI shows the message in its error
                // dialog.
                updateUI(errMsg);
            }
        });
    }

    /**
     * Sends the same request as getFirmList, but with search "yes", no progress indicator and no
     * UI update of its own. Its firms, with up to five alternate fields, fill globalFirmList for
     * the search box.
     */
    public void getGlobalFirmList () {

        String device_id = "";
        Utils.logDebug("", "IMEI is " + device_id + " Now using Firebase Instance id");
        SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
        NextStepUpApplication application = (NextStepUpApplication) getActivity().getApplicationContext();
        final String token_key = prefs.getString(application.getBrand().getBrandId() + "token_key", "");
        final String mobile_no = prefs.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<>();

        params.put("lati", Double.toString(round(latitude,6)));
        params.put("longi", Double.toString(round(longitude,6)));
        params.put("mobile_no", mobile_no);
        device_id = "bbbbbbbbbbbbb";
        params.put("imei_no", device_id);
        params.put("token_key", token_key);
        params.put("search", "yes");
        params.put("brand_id", application.getBrand().getBrandId());

        // Filled in place as the reply is parsed; updateUI may already hold this same list object.
        globalFirmList = new ArrayList<>();

        RequestManager.getInstance().nearByDealers(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if(responseBody != null) {
                    try {
                        Log.e("", "Firm list " + new String(responseBody));

                        JSONObject jsonObject1 = new JSONObject(new String(responseBody));
                        JSONArray jsonList = jsonObject1.getJSONArray("dealer_list");

                        for(int i=0;i<jsonList.length();i++){
                            JSONObject jsonObject = (JSONObject) jsonList.getJSONObject(i);

                            Log.e("", "Json object brand list " + jsonObject);

                            if(jsonObject != null){
                                Firm firm = new Firm();
                                firm.setFirm_id(jsonObject.getString("firm_id"));
                                firm.setFirm_name(jsonObject.getString("firm_name"));
                                firm.setFirm_type(jsonObject.getString("firm_type"));
                                firm.setContact_person(jsonObject.getString("contact_person"));
                                firm.setMobile_no(jsonObject.getString("mobile_no"));
                                firm.setAddress1(jsonObject.getString("address1"));
                                firm.setState(jsonObject.getString("state"));
                                firm.setCity(jsonObject.getString("city"));
                                firm.setCountry(jsonObject.getString("country"));
                                firm.setLongitude(jsonObject.getString("longitude"));
                                firm.setLatitude(jsonObject.getString("latitude"));

                                // Each alternate field is optional: a missing key is only logged
                                // and that field is left unset, which is why the search checks
                                // each one for null.
                                try{
                                    firm.setAlternate1(jsonObject.getString("alternate1"));
                                }catch (Exception ex) {
                                    Log.e("", "alternate1 not found");
                                }

                                try{
                                    firm.setAlternate2(jsonObject.getString("alternate2"));
                                }catch (Exception ex) {
                                    Log.e("", "alternate2 not found");
                                }

                                try{
                                    firm.setAlternate3(jsonObject.getString("alternate3"));
                                }catch (Exception ex) {
                                    Log.e("", "alternate3 not found");
                                }

                                try{
                                    firm.setAlternate4(jsonObject.getString("alternate4"));
                                }catch (Exception ex) {
                                    Log.e("", "alternate4 not found");
                                }

                                try{
                                    firm.setAlternate5(jsonObject.getString("alternate5"));
                                }catch (Exception ex) {
                                    Log.e("", "alternate5 not found");
                                }

                                globalFirmList.add(firm);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only logs; globalFirmList stays empty, so a non-empty search finds
                // nothing.
                Log.e("", "Firm list " + (responseBody != null ? new String(responseBody) : ""));
            }
        });
    }

    /**
     * Called once per nearby reply, with an empty message on success or the error text on failure.
     * It hides the progress indicator, rebuilds the list and then either reports the error or
     * draws the markers.
     */
    public void updateUI(final String message) {

        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");

        // After this assignment, filteredFirmList and globalFirmList name the same list, so the
        // list view starts with the global dealers.
        filteredFirmList = globalFirmList;

        distiMapListAdapter = new DistiMapListAdapter(getActivity(), filteredFirmList);
        distiMapListAdapter.setFirmList(filteredFirmList);
        distiListView.setAdapter(distiMapListAdapter);
        distiMapListAdapter.notifyDataSetChanged();

        // A list tap selects the dealer and goes straight to the stock screen, unlike a marker
        // tap.
        distiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Utils.initOrderWorkflow();

                // Reads filteredFirmList at the tapped position; populateMarkers gives that field
                // a new list on each call.
                selectedFirm = filteredFirmList.get(position);

                Dealer selectedDealer = new Dealer();
                selectedDealer.setDealerId(selectedFirm.getFirm_id());
                selectedDealer.setFirm_name(selectedFirm.getFirm_name());

                ConfigData.sharedConfigData().selectedDealer = selectedDealer;

                ((DashboardActivity)getActivity()).displayCurrentStockFragment(0);
            }
        });


        // An empty nearby list, whether from a failed request or a reply with no dealers, shows
        // the error dialog; otherwise the markers are drawn.
        if (firmList.size() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences prefs = getActivity().getSharedPreferences("Mobile_Verification_Settings", Context.MODE_PRIVATE);
                    String mobile_no = prefs.getString("mobile_no", "");

                    ConfigData configData = ConfigData.sharedConfigData();
                    DateFormat df = DateFormat.getDateTimeInstance();

                    // The current date and time in the device's default format, shown at the
                    // bottom of the dialog.
                    String string_date = df.format(Calendar.getInstance().getTime());
                    String userRole = "";

                    if (configData.user != null && configData.user.getUserRole() != null) {
                        userRole = "(" + configData.user.getUserRole() + ")";
                    }

                    // The text is the message, a blank line, "Mo:" followed by the stored mobile
                    // number and the role in brackets when known, then the date and time on its
                    // own line.
                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops")
                            .setContentText(message + "\n\nMo:" + mobile_no + userRole + "\n" + string_date);
                    dialog.show();

                    final SweetAlertDialog finalDialog = dialog;
                    // The confirm button is looked up by id so it can be recoloured and given a
                    // click handler that closes the dialog.
                    Button btn = (Button) dialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAlertButton));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalDialog.dismiss();
                        }
                    });
                }
            });
        }else{
            // Draws markers only if the map is ready; otherwise onMapReady draws them when the map
            // arrives.
            populateMarkers("");
        }
    }
}
