/*
 * Asks for a single location fix and reports the result through callbacks that subclasses can
 * override. requestLocation registers a listener with LocationServiceHelper and starts a 3-second
 * timer. The first non-null location removes the listener and calls onGotLocation. If no location
 * has been stored when the timer ends, suicide removes the listener and calls onGotNoLocation.
 * Both paths lock on the listener object.
 */
package com.velvalio.worldstime.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.stanko.tools.Log;

public class LocationHelper {

    public static final int NULL_LOCATION_RECEIVE_MAX_TIMES = 3;

    public static final int TIME_TO_SUICIDE_IF_NO_LOCATION = 3000;

    private Location mDetectedLocation;
    /**
     * Counts null fixes. The listener is removed on the fifth null, because the check compares
     * before incrementing (4 > 3).
     */
    private int mNullLocationReceivedTimes;

    private final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Log.i("onLocationChanged: " + location);
            if (location == null) {
                if (mNullLocationReceivedTimes++ > NULL_LOCATION_RECEIVE_MAX_TIMES) {
                    // removeListeners
                    LocationServiceHelper.removeListener(this);
                }
            } else {
                LocationServiceHelper.removeListener(this);
                // Here this is the listener, which is the same lock that suicide and the timer
                // take, so storing the location and the no-location check cannot interleave.
                synchronized (this) {
                    // Only the first location is kept, so a later delivery returns without calling
                    // onGotLocation a second time.
                    if (mDetectedLocation != null) {
                        return;
                    }
                    mDetectedLocation = location;
                    onGotLocation(mDetectedLocation);
                }
                Log.i("onLocationChanged() remove Location Listener()");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    };

    public void requestLocation(Context context) {
        // A minimum time and distance of zero ask for updates as often as the provider delivers
        // them.
        LocationServiceHelper.requestLocationUpdates(context, 0, 0, mLocationListener);
        Log.i("requestUserCityByLocation() requestLocationUpdates(this)");
        new SuicideTimer(TIME_TO_SUICIDE_IF_NO_LOCATION, 1000).start();
    }

    void suicide() {
        Log.i("isLocationDetected: " + mDetectedLocation + " -> remove Location Listener()");
        // removeListeners
        LocationServiceHelper.removeListener(mLocationListener);
        synchronized (mLocationListener) {
            if (mDetectedLocation == null) {
                onGotNoLocation();
            }
        }

    }

    /**
     * Empty hooks that subclasses override to receive the outcome.
     */
    public void onGotNoLocation() {
    }

    public void onGotLocation(Location location) {
    }


    // Gives up waiting for a location once the timeout expires
    private class SuicideTimer extends CountDownTimer {

        public SuicideTimer(int time, int interval) {
            super(time, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            synchronized (mLocationListener) {
                if (mDetectedLocation != null) {
                    // Once a location is stored, the timer stops, so onFinish and suicide never
                    // run.
                    cancel();
                }
            }
        }

        @Override
        public void onFinish() {
            suicide();
        }
    }
}
