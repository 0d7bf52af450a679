package com.velvalio.worldstime.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.stanko.tools.Log;

import java.util.HashSet;

/**
 * Static holder for one LocationManager, one snapshot instance and the set of registered
 * listeners. getInstance returns null and getUpdatedInstance throws NullPointerException until
 * init has run.
 */
public class LocationServiceHelper {

	/**
	 * Default time interval for requesting location updates.
	 */
	public static final long GPSH_DEFAULT_MIN_TIME = 1000;

	/**
	 * Default min distance for requesting location updates.
	 */
	public static final float GPSH_DEFAULT_MIN_DISTANCE = 500;


	/**
	 * True if either the GPS or the network provider is enabled.
	 */
	public boolean isServiceAvailable;

	/**
	 * True if the GPS provider is enabled.
	 */
	public boolean isGPSProviderEnabled;

	/**
	 * True if the network provider is enabled.
	 */
	public boolean isNETProviderEnabled;

	/**
	 * Use it to detect is App has permission to read this info.
	 */
	public boolean hasNoPermission;

	/**
	 * Use it to detect is Device has this feature in general.
	 */
	public boolean hasNoSupport;

	/**
	 * Location object that could be null, if network location is unknown
	 */
	public Location lastNETProviderKnownLocation;

	/**
	 * Location object that could be null, if GPS is unknown
	 */
	public Location lastGPSProviderKnownLocation;

	/**
	 * Last known Location object that could be null, if location is unknown
	 */
	public Location lastKnownLocation;

	private static LocationManager sLocationManager;

	private static Context mAppContext;

	private static LocationServiceHelper sLocationServiceHelper;

	/**
	 * Holds the listeners already registered, so the same listener is never registered twice.
	 */
	private static HashSet<LocationListener> sLocationListeners = new HashSet<>();

	public static void init(Context context) {
		// Only the first context is kept, as its application context. Later calls with another
		// context change nothing.
		if (mAppContext == null) { // ( can accept non-application context )
			mAppContext = context.getApplicationContext();
		}
		if (sLocationServiceHelper == null) {
			sLocationServiceHelper = new LocationServiceHelper(mAppContext);
		}
	}

	public static LocationServiceHelper getInstance() {
		return sLocationServiceHelper;
	}

	/**
	 * Refreshes the provider flags and last known locations before returning the shared instance.
	 */
	public static LocationServiceHelper getUpdatedInstance() {
		sLocationServiceHelper.fillGPSInfo(mAppContext);
		return sLocationServiceHelper;
	}
	
	private LocationServiceHelper(Context context) {
		fillGPSInfo(context);
	}

	/**
	 * The manager is fetched once and shared. The GPS provider is read after the network provider,
	 * so when both are enabled lastKnownLocation holds the GPS value, or the network one while GPS
	 * has none.
	 */
	private void fillGPSInfo(Context context) {
		if (sLocationManager == null) {
			try {
				sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			} catch (SecurityException e) {
				Crashlytics.getInstance().core.logException(e);
				hasNoPermission = true;
			} catch (Exception e) {
				Crashlytics.getInstance().core.logException(e);
				hasNoSupport = true;
			}
		}
		// Without a manager all flags are false, and the stored locations keep their earlier
		// values.
		if (sLocationManager == null){
			isNETProviderEnabled = false;
			isGPSProviderEnabled = false;
			isServiceAvailable = false;
		} else {
			isNETProviderEnabled = isNetworkProviderEnabled();
			isGPSProviderEnabled = isGpsProviderEnabled();
			isServiceAvailable = isGPSProviderEnabled || isNETProviderEnabled;

			if(isNETProviderEnabled) {
				try {
					lastNETProviderKnownLocation = sLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					lastKnownLocation = lastNETProviderKnownLocation;
				} catch (SecurityException e) {
					Crashlytics.getInstance().core.logException(e);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.getInstance().core.logException(e);
				}
			}

			if (isGPSProviderEnabled) {
				try {
					lastGPSProviderKnownLocation = sLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (lastGPSProviderKnownLocation != null || !isNETProviderEnabled) {
						lastKnownLocation = lastGPSProviderKnownLocation;
					}
				} catch (SecurityException e) {
					Crashlytics.getInstance().core.logException(e);
				} catch (Exception e) {
					Crashlytics.getInstance().core.logException(e);
					e.printStackTrace();
				}
			}

		}
	}

	public Location getLastKnownLocation(){
		return lastKnownLocation;
	}

	/**
	 * Use it to generate Intent for displaying GPS phone Options page.
	 */
	public static Intent getGPSOptionsIntent(){
		return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	/**
	 * Use it to get is GPS Provider available. 
	 */
	private static boolean isGpsProviderEnabled(){
		if (sLocationManager == null){
			return false;
		} else {
			boolean isGPSProviderEnabled = false; // default

			try {
				isGPSProviderEnabled = sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (SecurityException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.getInstance().core.logException(e);
			}
			return isGPSProviderEnabled;
		}
	}

	/**
	 * Use it to get is Network Provider available.
	 */
	private static boolean isNetworkProviderEnabled(){
		if (sLocationManager == null){
			return false;
		} else {
			boolean isNETProviderEnabled = false; // default

			try {
				isNETProviderEnabled = sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (Exception e) {
				Crashlytics.getInstance().core.logException(e);
				e.printStackTrace();
			}
			return isNETProviderEnabled;
		}
	}

	/**
	 * Use it to request listener with default values
	 */
	public static Location requestLocationUpdates(Context context, LocationListener listener){
		return requestLocationUpdates(context, GPSH_DEFAULT_MIN_TIME, GPSH_DEFAULT_MIN_DISTANCE, listener);
	}

	/**
	 * Use it to request listener with predefined values for ease of use
	 */
	public static Location requestLocationUpdates(Context context, long minTime, float minDistance, LocationListener listener){
		// Registers with the network provider if it is enabled, otherwise with GPS, never both.
		// init is tried when no manager is known yet. Returns null when there is no manager or no
		// enabled provider.
		Log.i("sLocationManager: " + sLocationManager);
		Location lastKnownLocation = null;
		if (sLocationManager == null) {
			init(context);
		}
		if (sLocationManager != null) {
			try {
				// prefer the network provider, fall back to GPS
				if(isNetworkProviderEnabled()) {
					lastKnownLocation = sLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					// add returns false for a listener already in the set, which skips a second
					// registration.
					if(sLocationListeners.add(listener)) {
						sLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
						Log.i("requestLocationUpdates via NETWORK_PROVIDER added!");
					} else {
						Log.i("requestLocationUpdates via NETWORK_PROVIDER skipped!");
					}
				}else if (isGpsProviderEnabled()){
					lastKnownLocation = sLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if(sLocationListeners.add(listener)) {
						sLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener);
						Log.i("requestLocationUpdates via GPS_PROVIDER added!");
					} else {
						Log.i("requestLocationUpdates via GPS_PROVIDER skipped!");
					}
				}
			} catch (SecurityException e) {
				Crashlytics.getInstance().core.logException(e);
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.getInstance().core.logException(e);
			}
		}
		return lastKnownLocation;
	}

	/**
	 * removeUpdates needs a manager, but the listener always leaves the set, so it can be
	 * requested again later.
	 */
	public static void removeListener(LocationListener listener) {
		if (sLocationManager != null) {
			try {
				sLocationManager.removeUpdates(listener);
			} catch (SecurityException e) {
				e.printStackTrace();
				Crashlytics.getInstance().core.logException(e);
			}
		}
		sLocationListeners.remove(listener);
	}

	public static void removeAllListeners() {
		Log.i();
		if (sLocationManager != null) {
			for(LocationListener listener : sLocationListeners) {
				try {
					sLocationManager.removeUpdates(listener);
				} catch (SecurityException e) {
					e.printStackTrace();
					Crashlytics.getInstance().core.logException(e);
				}
			}
		}
		// The set is emptied even when no manager exists.
		sLocationListeners.clear();
	}
}
