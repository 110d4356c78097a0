/*
 * Shows dealers on a Google map and in a searchable list, and lets the user pick one as the
 * current dealer before moving to the stock screen. When the view is built, the device position
 * comes from last-known fixes and the activity's location service. That position goes out with two
 * dealer requests: one with an empty search value, whose entries become map markers, and one with
 * search set to "yes", whose entries (with alternate numbers) feed the text search. The first
 * reply drives updateUI, which builds the list adapter and then either draws markers or shows an
 * error dialog. A tap on a marker or a list row stores that dealer in the shared ConfigData; the
 * map, the three firm lists and selectedFirm are fields shared by all these callbacks.
 */
package com.fentatia.welcome.fragment;

import static android.content.ContentValues.TAG;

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

/**
 * Implements OnMapReadyCallback so the MapView can hand back its GoogleMap through onMapReady;
 * until then map is null and populateMarkers draws nothing.
 */
public class DistiMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Hosted directly in the layout, so the fragment must forward lifecycle calls to it, as the
     * overrides below do.
     */
    MapView mapView;
    /**
     * Null until onMapReady runs; populateMarkers checks it before drawing.
     */
    GoogleMap map;
    /**
     * Dealers from the request sent with an empty search value; only these get markers, and an
     * empty list after a reply makes updateUI show the error dialog.
     */
    ArrayList<Firm> firmList = new ArrayList<Firm>();
    SearchView searchView;
    ListView distiListView;
    DistiMapListAdapter distiMapListAdapter;
    /**
     * The list that list-row positions index into; populateMarkers assigns a new list on each
     * call, and updateUI points it at globalFirmList.
     */
    ArrayList<Firm> filteredFirmList = new ArrayList<Firm>();
    /**
     * Dealers from the request sent with search set to "yes"; text search filters only this list,
     * including its five alternate fields.
     */
    ArrayList<Firm> globalFirmList = new ArrayList<Firm>();
    FloatingActionButton selectedDealerButton;
    /**
     * Device position sent with both requests and used as the map centre; stays 0.0 when no fix is
     * found.
     */
    private double latitude;
    private double longitude;
    /**
     * Root view kept so initGpsLocation has a view to anchor its Snackbar to.
     */
    private View currentView;
    TextView locationSelected;
    RelativeLayout locationSelectedParent;
    /**
     * Set by a marker tap or a list-row tap; the select button only proceeds when this is
     * non-null.
     */
    Firm selectedFirm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_disti_map, container, false);
        distiListView = (ListView) view.findViewById(R.id.distiListView);
        searchView  = (SearchView) view.findViewById(R.id.searchView);
        selectedDealerButton = (FloatingActionButton) view.findViewById(R.id.selectDealer);
        locationSelected = (TextView) view.findViewById(R.id.locationSelected);
        locationSelectedParent = (RelativeLayout) view.findViewById(R.id.locationSelectedParent);
        mapView = (MapView) view.findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded, starting with onCreate, before the map is
        // requested.
        mapView.onCreate(savedInstanceState);
        // The map arrives asynchronously in onMapReady, so dealer replies may come before or after
        // it.
        mapView.getMapAsync(this);
        selectedDealerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a tapped marker or list row, the user gets an alert instead of the stock
                // screen.
                if(selectedFirm != null) {

                    ((DashboardActivity) getActivity()).displayCurrentStockFragment(0);
                }else{
                    Utils.displayAlert(
                            getActivity(),
                            "Oops",
                            "Please select a dealer from the map"
                    );
                }
            }
        });

        // Submitting and typing both rerun the filter, so results follow every keystroke; clearing
        // the box passes an empty string, which redraws the map markers and hides the list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                populateMarkers(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                populateMarkers(newText);
                return false;
            }
        });
        // Assigned before initGpsLocation, which may anchor a Snackbar to it.
        currentView = view;
        // Starts the location lookup and, if permission allows, both dealer requests while the
        // view is being built.
        initGpsLocation();
        return view;
    }

    /**
     * Resets the position to 0.0 first, so a failed lookup sends zeros. If neither fine nor coarse
     * location permission is granted, it asks the activity to request them, shows a Snackbar and
     * returns without sending any dealer request. Otherwise it takes the platform's last-known
     * fix, and then lets the activity's location service overwrite it, so the service's result
     * wins whenever it has one.
     */
    public void initGpsLocation(){
        latitude = 0.0;
        longitude = 0.0;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((DashboardActivity)getActivity()).checkAndRequestPermissions();
            Snackbar.make(currentView, "Enable location access from device setting", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        // The last-known GPS fix is preferred; the network provider is asked only when GPS has
        // none.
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
        // The activity's location service replaces the last-known values, trying GPS before
        // network.
        Location mobLocation = ((DashboardActivity) getActivity()).appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (mobLocation != null) {
            latitude = mobLocation.getLatitude();
            longitude = mobLocation.getLongitude();
            Utils.logDebug(TAG, "Mobile Location (GPS): \nLatitude: " + latitude + "\nLongitude: " + longitude);
        } else {
            Location mobNWLocation = ((DashboardActivity) getActivity()).appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
            if (mobNWLocation != null) {
                latitude = mobNWLocation.getLatitude();
                longitude = mobNWLocation.getLongitude();
                Utils.logDebug(TAG, "Mobile Location (NW): \nLatitude: " + latitude + "\nLongitude: " + longitude);
            }
        }
        // Both requests are asynchronous and their replies can arrive in either order; only the
        // getFirmList reply calls updateUI.
        getGlobalFirmList();
        getFirmList();
    }

    /**
     * Rounds half-up to the given number of decimal places. Example: round(28.70412345, 6)
     * multiplies by 1,000,000 to get 28704123.45, Math.round gives 28704123, and dividing back
     * yields 28.704123. Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // The my-location layer is enabled only when either permission is granted, because
        // setMyLocationEnabled throws a SecurityException without one.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
        }
        // A marker tap recovers the Firm from the tag set in populateMarkers, stores a Dealer with
        // its id and name as the shared selected dealer, and shows the marker title in the label.
        // Returning true consumes the event, so the map skips its default handling and the code
        // opens the info window itself. initOrderWorkflow runs before the new dealer is stored.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Utils.initOrderWorkflow();
                selectedFirm = (Firm) marker.getTag();
                Dealer dealer = new Dealer();
                dealer.setDealerId(selectedFirm.getFirm_id());
                dealer.setFirm_name(selectedFirm.getFirm_name());
                ConfigData.sharedConfigData().selectedDealer = dealer;

                String markerTitle = marker.getTitle();
                locationSelected.setText(markerTitle);
                marker.showInfoWindow();
                return true;
            }
        });
        // Dealers that came in before the map was ready are drawn now.
        if (firmList.size() > 0) populateMarkers("");
    }



    /**
     * Works in two modes chosen by the query. A non-empty query filters globalFirmList
     * case-insensitively by name, mobile number or any non-null alternate, keeps only entries with
     * both coordinates, and shows the result in the list. For example, "nor" matches "North
     * Agencies" through lowercase containment. An empty query, once the map is ready, clears it,
     * adds a marker for each firmList entry with coordinates, and recentres on the device.
     */
    private void populateMarkers(String query){
        // A new list on each call, so earlier results handed to the adapter are not changed in
        // place.
        filteredFirmList = new ArrayList<Firm>();
        if(query != null && query.length() > 0) {

            LatLng coordinate = new LatLng(28.7041, 77.1025);
            for(Firm firm : globalFirmList) {
                // Entries without coordinates are left out even though this mode only fills the
                // list.
                if(firm.getLatitude() != null && firm.getLongitude() != null) {
                    // Name and mobile number are read without null checks, unlike the alternates.
                    boolean condition = firm.getFirm_name().toLowerCase().contains(query.toLowerCase()) ||
                            (firm.getMobile_no().toLowerCase().contains(query.toLowerCase()))
                            || (firm.getAlternate1() != null && firm.getAlternate1().toLowerCase().contains(query.toLowerCase()))
                            || (firm.getAlternate2() != null && firm.getAlternate2().toLowerCase().contains(query.toLowerCase()))
                            || (firm.getAlternate3() != null && firm.getAlternate3().toLowerCase().contains(query.toLowerCase()))
                            || (firm.getAlternate4() != null && firm.getAlternate4().toLowerCase().contains(query.toLowerCase()))
                            || (firm.getAlternate5() != null && firm.getAlternate5().toLowerCase().contains(query.toLowerCase()));

                    if (condition) {
                            filteredFirmList.add(firm);
                    }
                }
            }
            // Search mode shows the result list and hides the selected-dealer bar.
            distiListView.setVisibility(View.VISIBLE);
            locationSelectedParent.setVisibility(View.GONE);
            // Until the first reply has built the adapter there is nothing to filter.
            if (distiMapListAdapter != null) {
                distiMapListAdapter.setFirmList(filteredFirmList);
                distiMapListAdapter.notifyDataSetChanged();
            }


        }else{
            // Without a map nothing happens here, not even the visibility switch; onMapReady calls
            // back in once the map exists.
            if (map != null) {
                // Clearing removes all earlier markers, so repeated calls do not stack duplicates.
                map.clear();
                LatLng coordinate = new LatLng(latitude, longitude);
                for (Firm firm : firmList) {
                    if (firm.getLatitude() != null && firm.getLongitude() != null) {
                        // With an empty query, contains("") is true, so every firm whose name and
                        // mobile number are set gets a marker.
                        boolean condition = firm.getFirm_name().toLowerCase().contains(query.toLowerCase()) ||
                                (firm.getMobile_no().toLowerCase().contains(query.toLowerCase()));
                        if (condition) {
                            try {
                                // Coordinates arrive as strings; a value Float.parseFloat cannot
                                // read throws, and the catch skips only that firm.
                                LatLng latLng = new LatLng(Float.parseFloat(firm.getLatitude()), Float.parseFloat(firm.getLongitude()));

                                Marker marker = map.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title(firm.getFirm_name()));
                                // The tag carries the Firm to the marker-click listener.
                                marker.setTag(firm);
                                marker.showInfoWindow();

                                // In this mode filteredFirmList ends up holding exactly the firms
                                // that got a marker.
                                filteredFirmList.add(firm);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Float range = Float.parseFloat(ConfigData.sharedConfigData().user.getMap_range());
                coordinate = new LatLng(latitude, longitude);
                // Centres on the device position at zoom 12, not on the dealers; with no fix that
                // is 0,0.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 12));
                // Without location permission the method returns here, before setMyLocationEnabled
                // could throw, so the list and bar visibility stay as they were.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                this.map.setMyLocationEnabled(true);
                // Map mode hides the search result list and shows the selected-dealer bar.
                distiListView.setVisibility(View.GONE);
                locationSelectedParent.setVisibility(View.VISIBLE);

            }
        }
    }
    @Override
    public void onResume() {
        // Resume is forwarded before super; pause, destroy and low-memory below are forwarded
        // after super.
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
     * Builds the request from the stored token and mobile number, the rounded position and an
     * empty search value, then shows a progress dialog. firmList is replaced before sending, so
     * the reply fills a fresh list. A parsed or failed reply ends in updateUI, which hides the
     * progress dialog again.
     */
    public void getFirmList(){
        String imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");
        SharedPreferences mobileVerification =
                getActivity().getSharedPreferences("Mobile_Verification_Settings",
                        Context.MODE_PRIVATE);

        NextStepUpApplication currentApplication = (NextStepUpApplication) getActivity().getApplicationContext();

        // The token is stored per brand, so brand id "7" reads the key "7token_key"; missing
        // values default to "".
        String token_key = mobileVerification.getString(currentApplication.getBrand().getBrandId() + "token_key", "");
        String mobileNumberString = mobileVerification.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<String,String>();
        Utils.showHideProgress(this.getActivity(), true, "Please wait...", "Please wait while product list is being loaded.");

        // Sent with six decimals, for example 28.704123.
        params.put("lati", Double.toString(round(latitude, 6)));
        params.put("longi", Double.toString(round(longitude, 6)));
        params.put("mobile_no", mobileNumberString);
        params.put("imei_no", "bbbbbbbbbbbbb");
        params.put("token_key", token_key);
        params.put("search", "");
        params.put("brand_id", currentApplication.getBrand().getBrandId());
        firmList = new ArrayList<Firm>();
        RequestManager.getInstance().nearByDealers(params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Returns when the fragment is no longer attached, since the rest needs the
                // activity.
                if (getActivity() == null) return;
                if(responseBody != null) {
                    try {
                        String responseString = new String(responseBody);
                        Log.e("", "Firm list " + responseString);

                        JSONObject jsonObject = new JSONObject(responseString);
                        // A reply without dealer_list, or an entry missing any key read below,
                        // throws JSONException; firms parsed before that stay in firmList, and the
                        // catch still calls updateUI("").
                        JSONArray jsonArray = jsonObject.getJSONArray("dealer_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Log.e("", "Json object brand list " + obj);
                            if (obj != null) {
                                Firm firm = new Firm();
                                firm.setFirm_id(obj.getString("firm_id"));
                                firm.setFirm_name(obj.getString("firm_name"));
                                firm.setFirm_type(obj.getString("firm_type"));
                                firm.setContact_person(obj.getString("contact_person"));
                                firm.setMobile_no(obj.getString("mobile_no"));
                                firm.setAddress1(obj.getString("address1"));
                                firm.setState(obj.getString("state"));
                                firm.setCity(obj.getString("city"));
                                firm.setCountry(obj.getString("country"));
                                firm.setLongitude(obj.getString("longitude"));
                                firm.setLatitude(obj.getString("latitude"));
                                firmList.add(firm);
                            }
                        }
                        // On success, updateUI is posted to the UI thread because it touches
                        // views.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                            updateUI("");}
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
                String responseString = null;
                if(responseBody != null) {
                    responseString = new String(responseBody);
                }
                String errorMsg = null;
                try {
                    // A null body is parsed as "", which fails and falls back to the default
                    // message; a server message is read from the key "Success".
                    JSONObject jsonObject = new JSONObject(responseString != null ? responseString : "");
                    errorMsg = jsonObject.getString("Success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg = "No nearby dealers";
                }
                // firmList was emptied before the request and nothing was added, so updateUI shows
                // this message in its error dialog.
                updateUI(errorMsg);

            }
        });
    }


    /**
     * Sends the same parameters as getFirmList but with search set to "yes", shows no progress
     * dialog and updates no view. It fills globalFirmList, which populateMarkers searches and
     * updateUI gives to the list adapter.
     */
    public void getGlobalFirmList(){
        String imeiNumber = "";

        Utils.logDebug("", "IMEI is "+imeiNumber + " Now using Firebase Instance id");

        SharedPreferences mobileVerification =
                getActivity().getSharedPreferences("Mobile_Verification_Settings",
                        Context.MODE_PRIVATE);

        NextStepUpApplication currentApplication = (NextStepUpApplication) getActivity().getApplicationContext();

        String token_key = mobileVerification.getString(currentApplication.getBrand().getBrandId() + "token_key", "");
        String mobileNumberString = mobileVerification.getString("mobile_no", "");

        HashMap<String, String> params = new HashMap<String,String>();

        params.put("lati", Double.toString(round(latitude, 6)));
        params.put("longi", Double.toString(round(longitude, 6)));
        params.put("mobile_no", mobileNumberString);
        params.put("imei_no", "bbbbbbbbbbbbb");
        params.put("token_key", token_key);
        params.put("search", "yes");
        params.put("brand_id", currentApplication.getBrand().getBrandId());
        // Replaced before sending; once updateUI points filteredFirmList here, entries this reply
        // adds land in that same list object.
        globalFirmList = new ArrayList<Firm>();
        RequestManager.getInstance().nearByDealers(params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody != null) {
                    try {
                        String responseString = new String(responseBody);
                        Log.e("", "Firm list " + responseString);

                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONArray jsonArray = jsonObject.getJSONArray("dealer_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Log.e("", "Json object brand list " + obj);
                            if (obj != null) {
                                Firm firm = new Firm();
                                firm.setFirm_id(obj.getString("firm_id"));
                                firm.setFirm_name(obj.getString("firm_name"));
                                firm.setFirm_type(obj.getString("firm_type"));
                                firm.setContact_person(obj.getString("contact_person"));
                                firm.setMobile_no(obj.getString("mobile_no"));
                                firm.setAddress1(obj.getString("address1"));
                                firm.setState(obj.getString("state"));
                                firm.setCity(obj.getString("city"));
                                firm.setCountry(obj.getString("country"));
                                firm.setLongitude(obj.getString("longitude"));
                                firm.setLatitude(obj.getString("latitude"));
                                // Each alternate is read in its own try, so a missing one leaves
                                // only that field unset; the search checks alternates for null.
                                try {
                                    firm.setAlternate1(obj.getString("alternate1"));
                                } catch (Exception e) {
                                    Log.e("", "alternate1 not found");
                                }
                                try {
                                    firm.setAlternate2(obj.getString("alternate2"));
                                } catch (Exception e) {
                                    Log.e("", "alternate2 not found");
                                }
                                try {
                                    firm.setAlternate3(obj.getString("alternate3"));
                                } catch (Exception e) {
                                    Log.e("", "alternate3 not found");
                                }
                                try {
                                    firm.setAlternate4(obj.getString("alternate4"));
                                } catch (Exception e) {
                                    Log.e("", "alternate4 not found");
                                }
                                try {
                                    firm.setAlternate5(obj.getString("alternate5"));
                                } catch (Exception e) {
                                    Log.e("", "alternate5 not found");
                                }
                                globalFirmList.add(firm);
                            }
                        }


                    } catch (JSONException e) {
                        // A parse failure keeps the entries already added to globalFirmList.
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is only logged; globalFirmList stays as it was replaced before the
                // request.
                String responseString = null;
                if(responseBody != null) {
                    responseString = new String(responseBody);
                }
                Log.e("", "Firm list " + responseString);
            }
        });
    }


    /**
     * Runs after each getFirmList reply. Hides the progress dialog, points the list adapter at
     * globalFirmList, and wires row taps. Then it either shows an error dialog carrying message
     * when firmList is empty, or draws markers.
     */
    public void updateUI(String message){
        Utils.showHideProgress(getActivity(), false, "Please wait...", "Please wait while product list is being loaded.");

        // filteredFirmList and globalFirmList become the same object here; later populateMarkers
        // calls assign a new list rather than changing this one.
        filteredFirmList = globalFirmList;
        distiMapListAdapter = new DistiMapListAdapter(getActivity(), filteredFirmList);
        distiMapListAdapter.setFirmList(filteredFirmList);
        distiListView.setAdapter(distiMapListAdapter);
        distiMapListAdapter.notifyDataSetChanged();

        distiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Utils.initOrderWorkflow();
                // Positions index filteredFirmList, which search mode also hands to the adapter,
                // so the tapped row and the firm match.
                selectedFirm = filteredFirmList.get(position);
                Dealer dealer = new Dealer();
                dealer.setDealerId(selectedFirm.getFirm_id());
                dealer.setFirm_name(selectedFirm.getFirm_name());
                // Same selection as a marker tap, but a row tap goes straight on to the stock
                // screen.
                ConfigData.sharedConfigData().selectedDealer = dealer;
                ((DashboardActivity) getActivity()).displayCurrentStockFragment(0);

            }
        });




        // An empty firmList means the reply had no dealers, could not be parsed, or failed.
        if (firmList.size() == 0) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    SharedPreferences mobileVerification =
                            getActivity().getSharedPreferences("Mobile_Verification_Settings",
                                    Context.MODE_PRIVATE);

                    String mobileNumber = mobileVerification.getString("mobile_no","");
                    ConfigData configData = ConfigData.sharedConfigData();
                    // Example content: message "No nearby dealers" and role "admin" give "No
                    // nearby dealers", a blank line, then "Mo:" with the stored number followed by
                    // "(admin)", and the current date-time.
                    String currentDateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                    String role = "";
                    // The role part stays empty when the user or the role is null.
                    if(configData.user != null){
                        if(configData.user.getUserRole() != null) {
                            role = "("+configData.user.getUserRole()+")";
                        }
                    }
                    // Display alert message from server
                    final SweetAlertDialog alertDialog = new SweetAlertDialog(DistiMapFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops")
                            .setContentText(message+"\n\nMo:"+mobileNumber+role+"\n"+currentDateTimeString);
                    alertDialog.show();
                    // The confirm button is looked up in the dialog's own layout after show,
                    // restyled, and given a listener that only dismisses.
                    Button btn = (Button) alertDialog.findViewById(R.id.confirm_button);
                    btn.setBackgroundColor(ContextCompat.getColor(DistiMapFragment.this.getActivity(), R.color.colorAlertButton));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }else{
            // Draws markers for firmList; if the map is not ready yet, onMapReady does this later.
            populateMarkers("");
        }




    }
}
