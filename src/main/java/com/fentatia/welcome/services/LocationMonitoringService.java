package com.fentatia.welcome.services;

/**
 * Names the local broadcast that carries each new position (extras extra_latitude and
 * extra_longitude) from BackgroundService to the screen that shows or sends it.
 */
public class LocationMonitoringService {
    public static final String ACTION_LOCATION_BROADCAST = LocationMonitoringService.class.getName() + ".LocationBroadcast";
}
