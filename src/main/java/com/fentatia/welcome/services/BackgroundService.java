/*
 * Runs as a bound location tracker that clients drive through startTracking and stopTracking. GPS
 * fixes arrive in the inner listener and are turned into latitude and longitude strings. They are
 * then checked against the last pair sent, which the service holds, and published as a local
 * broadcast. On Android O and later, onCreate promotes the service to the foreground with a
 * notification on a channel it creates. onDestroy and stopTracking share one teardown that
 * unregisters the current listener.
 */
package com.fentatia.welcome.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BackgroundService extends Service {
    private final String TAG = "BackgroundService";

    private LocationManager mLocationManager;
    private NotificationManager notificationManager;
    private LocationListener mLocationListener;
    /**
     * Passed to requestLocationUpdates as the minimum gap between updates, 1500 ms, and the
     * minimum movement, 5 metres; both act as lower bounds on how often fixes arrive.
     */
    private final int LOCATION_INTERVAL = 1500;
    private final int LOCATION_DISTANCE = 5;
    /**
     * Holds the last coordinates broadcast. It sits on the service rather than the listener, so it
     * survives the listener being replaced in startTracking. Starting as empty strings makes the
     * first fix always differ and get sent.
     */
    String lastLat = "";
    String lastLong ="";



    /**
     * Receives GPS updates and hands the latitude and longitude of each non-null fix, as strings,
     * to sendMessageToUI.
     */
    private class LocationListener implements android.location.LocationListener {
        private final String TAG = "LocationListener";
        private Location mLastLocation;
        private Location lastLocation = null;

        public LocationListener(String provider) {
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            mLastLocation = location;
            Log.i(TAG, "LocationChanged: " + location);
            if (location != null)
            {
                Log.d(TAG, "== location != null");
                sendMessageToUI(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + status);
        }

        /**
         * Compares the printed strings, so a fix at 28.5, 77.2 that follows one at 28.5, 77.2 is
         * dropped, while any change in either printed value is broadcast. The stored pair is
         * updated before sending, so the next fix is compared against this one.
         */
        private void sendMessageToUI(String lat, String lng) {
            // Skip broadcasting when the position has not changed
            if (lastLat != null && lastLong != null
                    && lastLat.equalsIgnoreCase(lat) && lastLong.equalsIgnoreCase(lng)) {
                return;
            }
            lastLat = lat;
            lastLong = lng;
            Log.d(TAG, "Sending info...");
            Intent intent = new Intent(LocationMonitoringService.ACTION_LOCATION_BROADCAST);
            intent.putExtra("extra_latitude", lat);
            intent.putExtra("extra_longitude", lng);
            // LocalBroadcastManager delivers only to receivers inside this app's process that are
            // registered for the action; the values travel under extra_latitude and
            // extra_longitude.
            LocalBroadcastManager.getInstance(BackgroundService.this).sendBroadcast(intent);
        }

    }
    private final LocationServiceBinder binder = new LocationServiceBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Clients bound in the same process get the service instance straight from getService, so they
     * can call startTracking and stopTracking on it.
     */
    public class LocationServiceBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means that if the system kills the service it is not recreated until
        // started again; tracking itself only begins through startTracking.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // getNotification builds a NotificationChannel, which exists only from Android O, so
            // it is called only inside this check; below O the service is never promoted to the
            // foreground.
            startForeground(12345678, getNotification());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
                try {
                    // Failures here are logged and ignored so that teardown finishes. The listener
                    // reference is kept, so a later startTracking removes it again before
                    // replacing it.
                    mLocationManager.removeUpdates(mLocationListener);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
        }
    }

    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public void startTracking() {
        initializeLocationManager();
        // Removing the previous listener first keeps repeated startTracking calls from leaving
        // several listeners registered.
        if (mLocationListener != null) mLocationManager.removeUpdates(mLocationListener);
        mLocationListener = new LocationListener(LocationManager.GPS_PROVIDER);

        // A SecurityException from missing location permission or an IllegalArgumentException from
        // an unknown provider is swallowed, so the method returns with no updates registered and
        // nothing reported to the caller.
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);
        } catch (java.lang.SecurityException ex) {
            // ignored
        } catch (IllegalArgumentException ex) {
            // ignored
        }


    }

    public void stopTracking() {
        // Shares teardown with onDestroy: location updates stop, but the service itself keeps
        // running and any foreground notification stays.
        onDestroy();
    }

    private Notification getNotification(){
        NotificationChannel channel = new NotificationChannel("channel_01", "My Channel", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel with an id that already exists updates it rather than adding a second
        // one, so repeated onCreate calls do not pile up channels.
        notificationManager.createNotificationChannel(channel);
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "channel_01").setAutoCancel(true);

        return builder.build();
    }

}
