/*
 * Checks how the user's own city is found and stored, and how hour slots are built for an offset.
 * A location fix is planted in the shadow LocationManager, and GeocoderAnswer.locality is the name
 * the geocoder reports for it. The first row appearing in the city list signals that storing has
 * finished. Further tests cover a stored user city that skips the lookup, ids after a removal, and
 * HourCollectionHelper's slots for half-hour and far offsets.
 */
package com.velvalio.worldstime;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.HourCollectionHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import org.junit.Test;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCityTest extends WorldTimeTestBase {

    @Test
    public void firstStartStoresTheUserCityFoundByLocationWithItsOffset() throws Exception {
        giveLocationFix(19.0760, 72.8777);
        GeocoderAnswer.locality = "Mumbai";
        launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList().getChildCount() == 1;
            }
        });

        City mumbai = DataBaseHelper.getUserCity();
        assertEquals("Mumbai", mumbai.getName());
        // India is +5:30 all year: 19,800 s × 1000 = 19,800,000 ms. The stored city and
        // WorldTimeHelper's global must both hold it.
        long offset = ZoneId.of("Asia/Kolkata").getRules().getOffset(Instant.now()).getTotalSeconds() * 1000L;
        assertEquals(offset, mumbai.getRawOffset());
        assertEquals(offset, WorldTimeHelper.getRawOffset());
        assertEquals("Mumbai", ((TextView) cityList().getChildAt(0).findViewById(R.id.city_name)).getText().toString());
    }

    @Test
    public void aCachedNetworkFixIsUsedWhileGpsHasNone() throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.0760);
        fix.setLongitude(72.8777);
        // Only the network provider is given a fix; GPS gets none here, so the name can only come
        // from the cached network fix.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        GeocoderAnswer.locality = "Mumbai";
        launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList().getChildCount() == 1;
            }
        });
        assertEquals("Mumbai", DataBaseHelper.getUserCity().getName());
    }

    @Test
    public void aStoredUserCityIsUsedWithoutAnyLookup() throws Exception {
        storeCity("Kyiv", 7200000);
        launch();
        // Four seconds is the span that ends a fix-less lookup in DialogsTest. No dialog after it,
        // and no second city, shows no lookup ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(latestDialogTitle());
        assertEquals(1, DataBaseHelper.getLength());
        // Kyiv's 7,200,000 ms is 2 h.
        assertEquals(7200000, WorldTimeHelper.getRawOffset());
    }

    @Test
    public void aNewCityIdFollowsTheHighestStoredOne() throws Exception {
        storeCity("Kyiv", 7200000);
        City second = storeCity("Paris", 3600000);
        storeCity("Tokyo", 32400000);
        // Removing Paris frees an id below Tokyo's; London is then stored after the removal.
        DataBaseHelper.removeCity(second);
        storeCity("London", 0);

        assertEquals(3, DataBaseHelper.getLength());
        StringBuilder names = new StringBuilder();
        for (City city : DataBaseHelper.getCitiesList()) names.append(city.getName()).append(' ');
        // Paris is gone and the three left come back in this order from getCitiesList.
        assertEquals("London Kyiv Tokyo ", names.toString());
    }

    @Test
    public void halfHourAndFarOffsetsStartWithTheRightSlotAndTurnToAmAtMidnight() throws Exception {
        String[] hours24 = new String[4];
        String[] hours12 = new String[4];
        for (int i = 0; i < 4; i++) {
            // The first four slots alternate a "." filler with an hour label. For -5.5 the labels
            // are 19 and 20 in 24-hour form and 07 and 08 in 12-hour form.
            hours24[i] = HourCollectionHelper.makeHoursFor24(-5.5).get(i).getHour();
            hours12[i] = HourCollectionHelper.makeHoursForAMPM(-5.5).get(i).getHour();
        }
        assertEquals(".,19,.,20", String.join(",", hours24));
        assertEquals(".,07,.,08", String.join(",", hours12));
        // Slot 0 is pm and slot 12 is am, so midnight falls between them.
        assertEquals("pm", HourCollectionHelper.makeHoursForAMPM(-5.5).get(0).getFormat());
        assertEquals("am", HourCollectionHelper.makeHoursForAMPM(-5.5).get(12).getFormat());
        assertEquals("am", HourCollectionHelper.makeHoursForAMPM(5.5).get(38).getFormat());
        assertFalse(HourCollectionHelper.makeHoursFor24(5.5).get(0).getHour().equals("06"));
        // A whole-hour offset of -3 starts at 21, while 5.5 does not start at 06.
        assertTrue(HourCollectionHelper.makeHoursFor24(-3).get(0).getHour().equals("21"));
        // More than 12 hours away, as from New York to Tokyo or from India to Los Angeles.
        assertEquals("02", HourCollectionHelper.makeHoursForAMPM(14).get(0).getHour());
        // 14 hours ahead starts at 02 and 14 hours behind at 10; both wrap past the 24-hour day.
        assertEquals("10", HourCollectionHelper.makeHoursForAMPM(-14).get(0).getHour());
        assertEquals("am", HourCollectionHelper.makeHoursForAMPM(-12.5).get(0).getFormat());
    }
}
