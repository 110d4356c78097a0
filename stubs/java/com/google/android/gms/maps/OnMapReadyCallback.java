package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK (its map is drawn by Google Play services, which these machines lack):
 * told when the map is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
