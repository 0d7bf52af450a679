/*
 * Command-line entry that runs the app once under Robolectric. main stores latitude, longitude and
 * locality, which default to a Kyiv fix, together with the URL returned by MapsWebApi.start(), in
 * system properties. It then runs the Device test through JUnit and exits with 0 or 1. Device
 * grants the location permissions, sets the fix as the GPS last known location and sets
 * GeocoderAnswer's locality. It then launches MainActivity and advances the main looper about five
 * seconds. Finally it prints the toolbar title, each row's name and visible hour labels, and any
 * dialog's title, and tries to save a PNG of the window.
 */
package com.velvalio.worldstime;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalio.worldstime.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.MapsWebApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: WorldTimerApp and MainActivity launched under Robolectric as on a device, with the
 * location permission granted, a location fix and a geocoder answer from the arguments
 * (latitude longitude locality), and the Maps web API stand-in serving on loopback. It runs until
 * the screen settles, prints what the screen shows and writes target/screen.png where Robolectric
 * can draw.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // System properties carry the arguments because JUnit creates the test class itself and
        // passes it nothing from main.
        System.setProperty("worldstime.start.latitude", args.length > 0 ? args[0] : "50.4501");
        System.setProperty("worldstime.start.longitude", args.length > 1 ? args[1] : "30.5234");
        // Every argument after the second joins into the locality, so "New York" can be given
        // unquoted as two words.
        System.setProperty("worldstime.start.locality",
                args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : "Kyiv");
        // The server is started and its URL published before JUnit runs Device, so the code run
        // there can read it from this property.
        System.setProperty("worldstime.maps.url", MapsWebApi.start());
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Failure traces go to standard error first; the exit code is 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode lets draw render real pixels where the host supports it, and the shadow
     * config routes every Geocoder call to GeocoderAnswer.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = GeocoderAnswer.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before the activity is built, so it holds the permissions from its first
            // lifecycle step.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(System.getProperty("worldstime.start.latitude")));
            fix.setLongitude(Double.parseDouble(System.getProperty("worldstime.start.longitude")));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            GeocoderAnswer.locality = System.getProperty("worldstime.start.locality");

            // setup runs create, start, postCreate, resume and visible in turn.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Fifty rounds of 100 ms advance the looper's clock 5 s in total, while the 40 ms real
            // sleeps give background threads, such as network calls, time to post their results.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(40);
            }

            System.out.println("Toolbar: " + ((TextView) activity.findViewById(R.id.title)).getText());
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.time_recycler_view);
            // Only attached rows and their on-screen slots are printed, not every stored city or
            // slot.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                StringBuilder hours = new StringBuilder();
                ViewGroup strip = (ViewGroup) row.findViewById(R.id.hours_recycler_view);
                for (int j = 0; j < strip.getChildCount(); j++) {
                    hours.append(' ').append(((TextView) strip.getChildAt(j).findViewById(R.id.hour_text)).getText());
                }
                System.out.println("Row: " + ((TextView) row.findViewById(R.id.city_name)).getText() + " |" + hours);
            }
            // getLatestDialog returns the last dialog created, which may already be dismissed,
            // hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // Uses the AppCompat alert title id; a dialog without that view prints its class
                // name instead.
                TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
                System.out.println("Dialog: " + (title != null ? title.getText() : dialog.getClass().getSimpleName()));
            }

            // Any failure while drawing or writing is caught, prints a note, and leaves the run
            // passing.
            try {
                View screen = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                // The target directory must exist; otherwise opening the stream fails and the
                // catch reports no picture.
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Picture: target/screen.png");
            } catch (Throwable e) {
                System.out.println("No picture: Robolectric cannot draw here (" + e + ")");
            }
        }
    }
}
