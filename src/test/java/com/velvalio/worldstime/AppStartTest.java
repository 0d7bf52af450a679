/*
 * Checks a launch with one stored user city, using WorldTimeTestBase's storeCity, launch,
 * controller, cityList and latestDialogTitle helpers. The first test checks that the screen shows
 * the title, a single Kyiv row, the offset taken from the stored city, and no dialog. The second
 * checks that WorldTimerApp's activity tracking follows pause, stop, restart, resume and destroy.
 */
package com.velvalio.worldstime;

import android.widget.TextView;

import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.app.WorldTimerApp;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends WorldTimeTestBase {

    @Test
    public void startShowsTheMainScreenWithTheStoredUserCity() throws Exception {
        // 7200000 ms is two hours, which WorldTimeHelper.getRawOffset must then report.
        storeCity("Kyiv", 7200000);
        MainActivity activity = launch();

        assertEquals("World Time", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(1, cityList().getChildCount());
        assertEquals("Kyiv", ((TextView) cityList().getChildAt(0).findViewById(R.id.city_name)).getText().toString());
        assertEquals(7200000, WorldTimeHelper.getRawOffset());
        assertNull(latestDialogTitle());
    }

    @Test
    public void activityTrackingFollowsTheLifecycle() throws Exception {
        storeCity("Kyiv", 7200000);
        WorldTimerApp app = (WorldTimerApp) RuntimeEnvironment.getApplication();
        launch();
        assertTrue(app.isAppRunning());
        assertTrue(app.isActivityOnStack(MainActivity.class));
        assertTrue(app.isAppOnForeground());

        // After stop, the activity stays on the stack but the app is no longer in the foreground;
        // only destroy removes it and ends the running state.
        controller.pause().stop();
        assertTrue(app.isActivityOnStack(MainActivity.class));
        assertFalse(app.isAppOnForeground());

        controller.restart().resume();
        assertTrue(app.isAppOnForeground());

        controller.pause().stop().destroy();
        assertFalse(app.isActivityOnStack(MainActivity.class));
        assertFalse(app.isAppRunning());
    }
}
