/*
 * Hosts the world-time screen and makes sure a home city exists. onResume calls setUserCity, which
 * reads the stored home city or runs determineUserCity: a network check, then the last known
 * location, a live location request or a no-GPS dialog. onGotLocation gets a locality from
 * Geocoder and an offset from the time-zone API, then saves the city. Failures end in dialogs
 * whose buttons lead back into these methods or into manual selection. Cities picked elsewhere
 * arrive as AddCityEvent and take a place-detail call, then a time-zone call. A null mUserCity
 * means detection must still run.
 */
package com.velvalio.worldstime.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.velvalio.worldstime.R;
import com.velvalio.worldstime.api.GoogleApi;
import com.velvalio.worldstime.api.auto_complete.ServerParams;
import com.velvalio.worldstime.api.object.TimeLocation;
import com.velvalio.worldstime.api.object.place_detail.PlaceDetail;
import com.velvalio.worldstime.app.WorldTimerApp;
import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.events.AddCityEvent;
import com.velvalio.worldstime.events.SelectCityAutoCompleteDismissEvent;
import com.velvalio.worldstime.fragments.SelectCityAutoComplete;
import com.velvalio.worldstime.fragments.WorldTimeFragment;
import com.velvalio.worldstime.listeners.ShakeDetector;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.LocationHelper;
import com.velvalio.worldstime.utils.LocationServiceHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseFragmentActivity implements ShakeDetector.Listener {

	/**
	 * Request codes that let onActivityResult tell a return from the location settings from a
	 * return from the Wi-Fi settings; they only need to differ.
	 */
	private static final int GPS_REQUEST = 555;
	private static final int WIFI_REQUEST = 999;
	public static final String LOG_TAG = MainActivity.class.getSimpleName();
	// Request URLs carry the API key, so they are not logged
	public static final GoogleApi autoCompleteApi = new RestAdapter.Builder()
			.setLogLevel(RestAdapter.LogLevel.NONE)
			.setEndpoint(ServerParams.BASE_SERVER_URL)
			.build()
			.create(GoogleApi.class);
	/**
	 * Created once in onCreate and reused by onBackPressed and by every callback that refreshes
	 * offsets after a city is saved.
	 */
	public WorldTimeFragment worldTimeFragment;
	private FragmentManager fragmentManager;
	/**
	 * True only within WorldTimeHelper.DOUBLE_EXIT_DURATION after a first back press; a second
	 * press in that window closes the activity.
	 */
	private boolean doubleExitState;
	/**
	 * Null until the home city is loaded or being detected; onResume and the dismiss handler retry
	 * detection only while it is null.
	 */
	private City mUserCity;
	/**
	 * Dialogs are kept so each show method can skip creating a second copy while one is already on
	 * screen.
	 */
	private AlertDialog mDialogNoGPS;
	private AlertDialog mDialogNoInternetConnectionAvailable;
	private AlertDialog mDialogNoUserCityDetected;
	private FrameLayout mProgress;
	private SelectCityAutoComplete mSelectCityAutoComplete;
	private ShakeDetector mShakeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration makes the onEventMainThread handlers receive events on the main thread;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_main);
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mShakeDetector = new ShakeDetector(this);
		// The detector keeps running until onDestroy stops it; each detected shake calls
		// hearShake.
		mShakeDetector.start(sensorManager);
		mProgress = (FrameLayout) findViewById(R.id.progressLayout);
		worldTimeFragment = new WorldTimeFragment();
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.container, worldTimeFragment, "WorldTime");
		// commitAllowingStateLoss lets the commit go through even if the activity state has
		// already been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skipped once a home city is known, so later resumes do not hit the database or the
		// location services again.
		if (mUserCity == null) {
			setUserCity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
		mShakeDetector.stop();
	}

	/**
	 * Adds a picked city in two chained requests: place details give the coordinates, and those
	 * coordinates give the time zone; the city is stored only if both succeed, and either failure
	 * hides the progress overlay and shows a toast.
	 */
	public void onEventMainThread(AddCityEvent event) {
		mProgress.setVisibility(View.VISIBLE);
		String placeId = event.getPlaceId();
		final String cityName = event.getCityName();

		autoCompleteApi.getDetails(placeId, GoogleApi.API_KEY, new retrofit.Callback<PlaceDetail>() {
			public void success(PlaceDetail placeDetail, Response response) {

				final City city = new City();
				final String latitude = placeDetail.getResult().getGeometry().getLocation().getLat();
				final String longitude = placeDetail.getResult().getGeometry().getLocation().getLng();
                city.setLat(Double.valueOf(latitude));
                city.setLon(Double.valueOf(longitude));
                city.setPlaceId(placeDetail.getResult().getPlace_id());
				// The location goes as a "lat,lng" string; the timestamp from WorldTimeHelper
				// decides which daylight-saving offset the service reports.
				autoCompleteApi.getTime(latitude + "," + longitude, WorldTimeHelper.getTimeStamp(),
						GoogleApi.API_KEY,
						new retrofit.Callback<TimeLocation>() {
							@Override
							public void success(TimeLocation timeLocation, Response response) {
								city.setName(cityName);
								city.setTimeZoneId(timeLocation.getTimeZoneId());
								// Raw and daylight-saving offsets are in seconds and are summed
								// before conversion; for example 3600 + 3600 gives 7,200,000 ms.
								city.setRawOffset(TimeUnit.SECONDS.toMillis(timeLocation.getRawOffset() + timeLocation.getDstOffset()));
								mProgress.setVisibility(View.INVISIBLE);
								DataBaseHelper.addCity(city);
								worldTimeFragment.updateOffset(true);
							}

							@Override
							public void failure(RetrofitError error) {
								Crashlytics.getInstance().core.logException(error);
								Toast.makeText(getBaseContext(), "Не удалось добавить город",
										Toast.LENGTH_SHORT).show();
								mProgress.setVisibility(View.INVISIBLE);
							}
						});
			}

			@Override
			public void failure(RetrofitError error) {
				Crashlytics.getInstance().core.logException(error);
				Toast.makeText(getBaseContext(), "Не удалось добавить город",
						Toast.LENGTH_SHORT).show();
				mProgress.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With the world-time fragment showing, the first press only arms doubleExitState and
		// shows a toast, and a second press inside the window reaches super and returns; any other
		// case falls through and puts the world-time fragment back.
		Fragment currentFragment = fragmentManager.findFragmentByTag("WorldTime");
		if (currentFragment instanceof WorldTimeFragment) {
			if (doubleExitState) {
				super.onBackPressed();
				return;
			}
			this.doubleExitState = true;
			Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleExitState = false;
				}
			}, WorldTimeHelper.DOUBLE_EXIT_DURATION);
		}
		fragmentManager.beginTransaction().replace(R.id.container, worldTimeFragment, "WorldTime").commitAllowingStateLoss();
	}

	/**
	 * Reverse-geocodes at most one address and keeps its locality; an IOException or an empty
	 * locality leads to the no-city dialog instead of a time lookup.
	 */
	private void onGotLocation(final Location location) {
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		String userCityName = null;
		Geocoder geocoder = new Geocoder(
				getBaseContext(), Locale.getDefault());

		try {
			List<Address> addresses = geocoder.getFromLocation(latitude,
					longitude, 1);
			if (addresses != null) {

				for (Address address : addresses) {
					userCityName = address.getLocality();
				}
			}
		} catch (IOException e) {
			Crashlytics.getInstance().core.logException(e);
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(userCityName)) {
			// mUserCity is set before the request, so a resume while it is pending does not start
			// another detection; the failure path resets it to null so a later resume retries.
			mUserCity = new City(userCityName, true);
			autoCompleteApi.getTime(latitude + "," + longitude, WorldTimeHelper.getTimeStamp(),
					GoogleApi.API_KEY, new retrofit.Callback<TimeLocation>() {
				@Override
				public void success(TimeLocation timeLocation, Response response) {
					final long rawOffsetInMillis = TimeUnit.SECONDS.toMillis(timeLocation.getRawOffset() + timeLocation.getDstOffset());
					// The detected offset becomes the home offset in WorldTimeHelper as well as
					// being stored with the city.
					WorldTimeHelper.setRawOffset(rawOffsetInMillis);
					mUserCity.setLat(latitude);
					mUserCity.setLon(longitude);
                    mUserCity.setRawOffset(rawOffsetInMillis);
                    mUserCity.setTimeZoneId(timeLocation.getTimeZoneId());
					DataBaseHelper.addCity(mUserCity);
					worldTimeFragment.updateOffset(true);
					mProgress.setVisibility(View.INVISIBLE);
				}

				@Override
				public void failure(RetrofitError error) {
					mUserCity = null;
					showNoCityDialog();
                    Crashlytics.getInstance().core.logException(error);
				}
			});
		} else {
			showNoCityDialog();
		}
	}

	private void showNoGpsDialog() {

		// No dialog is created while the activity is finishing or while this dialog is already
		// showing.
		if (!isFinishing() && (mDialogNoGPS == null || !mDialogNoGPS.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_gps_dialog_title)
					.setMessage(R.string.no_gps_dialog_message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On return, onActivityResult with GPS_REQUEST runs setUserCity again.
							startActivityForResult(LocationServiceHelper.getGPSOptionsIntent(), GPS_REQUEST);
						}
					})
					.setNegativeButton(R.string.no_gps_dialog_negative_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							setUserCityManually();
						}
					});
			mDialogNoGPS = builder.create();
			mDialogNoGPS.show();
		}
	}

	/**
	 * Offline, manual selection is not offered and the no-internet dialog appears instead;
	 * otherwise one SelectCityAutoComplete is created and then reused for later calls.
	 */
	private void setUserCityManually() {
		if (WorldTimerApp.isNetworkAvailable()) {
			mProgress.setVisibility(View.INVISIBLE);
			if (mSelectCityAutoComplete == null) {
				mSelectCityAutoComplete = new SelectCityAutoComplete(this);
			}
			mSelectCityAutoComplete.show();
		} else {
			showNoInternetDialog();
		}
	}

	private void showNoCityDialog() {

		// Also stays hidden while the manual selection dialog is open, because the user is already
		// choosing a city there.
		if (!isFinishing() && (mDialogNoUserCityDetected == null || !mDialogNoUserCityDetected.isShowing()) && (mSelectCityAutoComplete == null || !mSelectCityAutoComplete.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_city_dialog_title)
					.setMessage(R.string.no_city_dialog_message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setNegativeButton(R.string.no_city_dialog_negative_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setUserCityManually();
						}
					})
					.setPositiveButton(R.string.no_city_dialog_positive_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dismissed first, so a lookup that fails at once can show it again.
							dialog.dismiss();
							determineUserCity();
						}
					});
			mDialogNoUserCityDetected = builder.create();
			mDialogNoUserCityDetected.show();
		}
	}

	/**
	 * Shown at most once at a time; both buttons lead back to setUserCity, directly or through
	 * onActivityResult with WIFI_REQUEST.
	 */
	public void showNoInternetDialog() {

		if (!isFinishing() && (mDialogNoInternetConnectionAvailable == null || !mDialogNoInternetConnectionAvailable.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_internet_dialog_title)
					.setMessage(R.string.no_internet_dialog_message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setNegativeButton(R.string.refresh, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The click dismisses this dialog only after this listener returns, so
							// it is dismissed here first: if the device is still offline the
							// isShowing guard passes and the dialog opens again.
							dialog.dismiss();
							if (WorldTimerApp.isNetworkAvailable()) {
								setUserCity();
							} else {
								showNoInternetDialog();
							}

						}
					})
					.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent callWifiSettingIntent = new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivityForResult(callWifiSettingIntent, WIFI_REQUEST);
						}
					});
			mDialogNoInternetConnectionAvailable = builder.create();
			mDialogNoInternetConnectionAvailable.show();
		}
	}

	/**
	 * A stored home city wins: its offset is pushed to WorldTimeHelper and no detection runs.
	 */
	public void setUserCity() {
		this.mUserCity = DataBaseHelper.getUserCity();
		if (mUserCity != null) {
			WorldTimeHelper.setRawOffset(mUserCity.getRawOffset());
		} else {
			determineUserCity();
		}
	}

	/**
	 * Does nothing while manual selection is open. The network is checked first because the
	 * geocoder result is only used after the time-zone request, which needs it. A cached location
	 * is used before a live request, and without a usable location service the no-GPS dialog is
	 * shown.
	 */
	private void determineUserCity() {

		if (mSelectCityAutoComplete == null || !mSelectCityAutoComplete.isShowing()) {
			mProgress.setVisibility(View.VISIBLE);
			LocationServiceHelper locationServiceHelper = LocationServiceHelper.getUpdatedInstance();
			if (!WorldTimerApp.isNetworkAvailable()) {
				mProgress.setVisibility(View.INVISIBLE);
				showNoInternetDialog();
			} else {
				Location lastKnownLocation = locationServiceHelper.getLastKnownLocation();
				if (lastKnownLocation != null) {
					onGotLocation(lastKnownLocation);
				} else if (locationServiceHelper.isServiceAvailable) {
					LocationHelper locationHelper = new LocationHelper() {
						@Override
						public void onGotLocation(Location location) {
							MainActivity.this.onGotLocation(location);
						}

						@Override
						public void onGotNoLocation() {
							showNoCityDialog();

						}

					};
					locationHelper.requestLocation(WorldTimerApp.getAppContext());
				} else {
					mProgress.setVisibility(View.INVISIBLE);
					showNoGpsDialog();
				}
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both settings screens lead to the same recheck, whatever resultCode is, so returning
		// without changing anything shows the matching dialog again.
		switch (requestCode) {

		case GPS_REQUEST:

			setUserCity();
			break;
		case WIFI_REQUEST:
			setUserCity();
			break;
		}
	}

	@Override
	public void hearShake() {
		// A shake before the fragment exists is ignored.
		if (worldTimeFragment != null) {
			worldTimeFragment.setCurrentHour();
		}
	}

	public void onEventMainThread(SelectCityAutoCompleteDismissEvent event) {
		// Detection restarts only when the selection dialog closed without a pick and no home city
		// is known yet.
		if (!event.isCitySelected && mUserCity == null) {
			setUserCity();
		}

	}
}
