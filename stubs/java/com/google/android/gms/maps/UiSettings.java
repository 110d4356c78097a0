package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's map controls.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
