/*
 * Drives the three alert dialogs MainActivity shows while finding the user's city (no internet,
 * location off, city not found) and checks where each button leads. The helpers read a button of
 * the latest AlertDialog, click it, and then idle the main looper so the activity reacts before
 * the asserts. settingsOpenedAndLeft acts out a trip to a settings screen and back with
 * RESULT_CANCELED, after which the lookup runs again. A lookup that never gets a fix is ended by
 * letting four seconds of looper time pass.
 */
package com.velvalio.worldstime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.fragments.SelectCityAutoComplete;
import com.velvalio.worldstime.utils.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends WorldTimeTestBase {

    private static Button button(int which) {
        // which is an AlertDialog button constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static void click(int which) {
        button(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForLocationTimeout() {
        // Moves the main-looper clock ahead four seconds; the tests rely on a lookup with no fix
        // giving up within this span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Clicks the positive button, takes the intent it started for a result, and hands back a
     * cancelled result. The intent is returned so the caller can check which settings screen was
     * asked for.
     */
    private Intent settingsOpenedAndLeft() {
        click(AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        return intent;
    }

    @Test
    public void noInternetDialogOpensWifiSettingsAndRefreshes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default online NetworkInfo is saved before it is cleared, so it can be restored
        // further down.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Location is switched off too, so once the network returns the next dialog shown is the
        // location one.
        shadowOf(locationManager()).setLocationEnabled(false);
        launch();
        assertEquals("No internet connection", latestDialogTitle());

        assertEquals("Settings", button(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Intent settings = settingsOpenedAndLeft();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // Back from settings, still offline: the lookup ran again and stopped at the same dialog.
        assertEquals("No internet connection", latestDialogTitle());

        assertEquals("Refresh", button(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Refresh while still offline runs the lookup again and stops at the same dialog.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("No internet connection", latestDialogTitle());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(AlertDialog.BUTTON_NEGATIVE);
        // With the network back, the same Refresh reaches the location check. The network is
        // checked before location.
        assertEquals("Location is off", latestDialogTitle());
    }

    @Test
    public void noGpsDialogOpensLocationSettingsOrThePicker() throws Exception {
        shadowOf(locationManager()).setLocationEnabled(false);
        launch();
        assertEquals("Location is off", latestDialogTitle());

        Intent settings = settingsOpenedAndLeft();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertEquals("Location is off", latestDialogTitle());

        assertEquals("Choose manually", button(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        // Choose manually replaces the dialog with the city picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectCityAutoComplete);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noCityDialogAfterNoFixRetriesWithAFreshRequest() throws Exception {
        // Location is on but has no fix, so at first no dialog shows; the city-not-found dialog
        // appears only after the timeout.
        launch();
        assertNull(latestDialogTitle());
        waitForLocationTimeout();
        assertEquals("City not found", latestDialogTitle());

        assertEquals("Retry", button(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A known fix the geocoder cannot name fails at once.
        giveLocationFix(35.6762, 139.6503);
        // The base class leaves GeocoderAnswer.locality null, so the geocoder gives no name for
        // this fix.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("City not found", latestDialogTitle());

        // With no last known fix, the retry must wait for a live location update. simulateLocation
        // delivers that update to the request the retry made.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        click(AlertDialog.BUTTON_POSITIVE);
        GeocoderAnswer.locality = "Tokyo";
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6762);
        fix.setLongitude(139.6503);
        shadowOf(locationManager()).simulateLocation(fix);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList().getChildCount() == 1;
            }
        });
        assertEquals("Tokyo", DataBaseHelper.getUserCity().getName());
        // Tokyo keeps +9 h all year: 9 × 3,600,000 = 32,400,000 ms.
        assertEquals(9 * 3600000L, DataBaseHelper.getUserCity().getRawOffset());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void pickerClosedWithNothingChosenRestartsTheLookup() throws Exception {
        MainActivity activity = launch();
        waitForLocationTimeout();
        assertEquals("City not found", latestDialogTitle());
        assertEquals("Choose manually", button(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        SelectCityAutoComplete picker = (SelectCityAutoComplete) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The progress layout is hidden while the picker is up.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());

        // Cancelling with no city chosen shows the progress again, and the lookup runs once more
        // until the same timeout.
        picker.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLayout).getVisibility());
        waitForLocationTimeout();
        assertEquals("City not found", latestDialogTitle());
    }
}
