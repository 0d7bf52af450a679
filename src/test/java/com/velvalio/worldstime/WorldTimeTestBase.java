/*
 * A base for the app's Robolectric tests. Each test builds MainActivity through setup, with
 * location permissions granted and the MapsWebApi address published in a system property before
 * any test of the class runs. The app's requests run on other threads, so settle and waitUntil
 * alternate idling the main looper with real sleeps. After each test the activity is torn down and
 * static fields of LocationServiceHelper and WorldTimeHelper are cleared by reflection. Helpers
 * store cities, plant location fixes, and read the showing dialog's title and the city list.
 */
package com.velvalio.worldstime;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.LocationServiceHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.MapsWebApi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would: WorldTimerApp, then MainActivity, with the Maps web API
 * stand-in serving on loopback and the location permission granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswer.class)
public abstract class WorldTimeTestBase {

    /**
     * Null until launch; CityPickerTest checks it to launch only once per test.
     */
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startMapsStandIn() throws Exception {
        // worldstime.maps.url receives the address that MapsWebApi.start returns. It is set once
        // per class, before any activity is built.
        System.setProperty("worldstime.maps.url", MapsWebApi.start());
    }

    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With locality null the geocoder names nothing unless a test sets it. DialogsTest relies
        // on this to make a fix fail.
        GeocoderAnswer.locality = null;
    }

    @After
    public void closeApp() throws Exception {
        // The lifecycle is wound down in order pause, stop, destroy. An activity that is already
        // destroyed is left alone.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        // The helpers keep the first context they get; the next test brings a new application.
        for (String name : new String[]{"mAppContext", "sLocationServiceHelper", "sLocationManager"}) {
            // These names must match the declared fields exactly; getDeclaredField throws if one
            // is renamed, which fails every test at teardown.
            setStatic(LocationServiceHelper.class, name, null);
        }
        setStatic(WorldTimeHelper.class, "sAppContext", null);
        // Resets the global offset so the next test starts from 0.
        WorldTimeHelper.setRawOffset(0);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected MainActivity launch() throws Exception {
        // setup takes the activity through create, start and resume to visible; settle then lets
        // the first requests answer.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper, giving the request threads time to answer.
     */
    protected static void settle() throws InterruptedException {
        // A fixed ten rounds of idle plus 20 ms sleep, about 200 ms of real time, with no
        // condition checked.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds, each moving the looper clock 20 ms and sleeping 20 ms, so about 5 s of
        // real time. A condition already true returns at once.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    protected static City storeCity(String name, long rawOffset) {
        // The offset is in milliseconds, e.g. 7,200,000 for +2 h.
        City city = new City(name, false);
        city.setRawOffset(rawOffset);
        DataBaseHelper.addCity(city);
        return city;
    }

    protected static void giveLocationFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    protected static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is closed, so tests can assert that no
        // dialog is up.
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected RecyclerView cityList() {
        return (RecyclerView) controller.get().findViewById(R.id.time_recycler_view);
    }
}
