/*
 * Looks up the last cached position from one named location provider. It returns null when the
 * provider is off or no location permission is held. The object is built with a Context rather
 * than started by the system, so the LocationManager and the permission checks both come from that
 * context. The LocationListener callbacks only log.
 */
package com.fentatia.welcome.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

public class AppLocationService extends Service implements LocationListener {

  public LocationManager locationManager;
  Location location;
  private static final long MIN_DISTANCE_FOR_UPDATE = 10;
  private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;

  Context context;

  /**
   * Resolves the LocationManager once; every later getLocation call reuses it.
   */
  public AppLocationService(Context context) {
    locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
    this.context = context;
  }

  public Location getLocation(String provider) {
    Log.e("","Location getLocation");
    if (locationManager.isProviderEnabled(provider)) {
      Log.e("","isProviderEnabled(provider)");
      if (locationManager != null) {
        Log.e("","locationManager != null");

        // This service is created directly, so permissions are checked against the passed context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            context.checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
       Log.e("","checkSelfPermission(");

          // Either fine or coarse permission is enough, and null comes back only when both are
          // denied. Below Android M the check is skipped, since permissions there are granted at
          // install time.
          return null;
        }

        Log.e("","permission available");
        // Returns the provider's cached fix without requesting a new one, so the result can be
        // stale or null. It is also kept in the location field.
        location = locationManager.getLastKnownLocation(provider);

        return location;
      }

      else
          Log.e("","else locationManager != nul");
    } else
      Log.e("","else isProviderEnabled(");
      return null;
  }

  @Override public void onLocationChanged(Location location) {
    Log.e("","onLocationChanged "+location.toString());
  }

  @Override public void onProviderDisabled(String provider) {
    Log.e("","onProviderDisabled "+provider);
  }

  @Override public void onProviderEnabled(String provider) {
    Log.e("","onProviderDisabled "+provider);
  }

  @Override public void onStatusChanged(String provider, int status, Bundle extras) {
    Log.e("","onStatusChanged "+provider);
  }

  /**
   * Returning null means clients cannot bind to this service.
   */
  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
