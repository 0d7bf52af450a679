/*
 * Drives the main screen's city list under Robolectric, using WorldTimeTestBase's storeCity,
 * launch, settle, waitUntil and controller. Small helpers read a row's name, its hour strip, the
 * label a strip's adapter binds at any position, and the label under the red line. The tests cover
 * sort order and relative hours, the 12h/24h switch, edit mode and deletion, the back key, a shake
 * that recentres every strip, linked dragging, and the plus/minus toggle. The strips share the
 * static HandleScrollRecyclerView.mLastScrollItem, which the tests read directly.
 */
package com.velvalio.worldstime;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;
import com.velvalio.worldstime.views.HandleScrollRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityListTest extends WorldTimeTestBase {

    /**
     * Milliseconds in an hour, the unit of City's rawOffset.
     */
    private static final long HOUR = 3600000L;

    private View row(int index) {
        return cityList().getChildAt(index);
    }

    private String name(int row) {
        return ((TextView) row(row).findViewById(R.id.city_name)).getText().toString();
    }

    private RecyclerView strip(int row) {
        return (RecyclerView) row(row).findViewById(R.id.hours_recycler_view);
    }

    /**
     * The label the row's hour strip gives the slot at this position.
     */
    @SuppressWarnings("unchecked")
    private String label(int row, int position) {
        // Creates and binds a throwaway holder, so a label can be read for any position, including
        // slots that are not on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> hours = strip(row).getAdapter();
        RecyclerView.ViewHolder holder = hours.createViewHolder(strip(row), 0);
        hours.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.hour_text)).getText().toString();
    }

    /**
     * The label of the slot under the red line, which is centred over the list.
     */
    private String labelUnderRedLine(int row) {
        // x is the list's centre, where scrollToLastItem centres the shared slot; y = 1 samples
        // just inside the strip's top edge.
        View slot = strip(row).findChildViewUnder(cityList().getWidth() / 2f, 1);
        return ((TextView) slot.findViewById(R.id.hour_text)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        // settle follows the click, so the work it posted finishes before the next assertion.
        controller.get().findViewById(id).performClick();
        settle();
    }

    private static void pressBack(Activity activity) {
        // A full press is key down then key up, as a device sends it; idling the looper then runs
        // whatever the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A device gives the screen's first focusable view focus at start; Robolectric does not.
     */
    private MainActivity launchFocused() throws Exception {
        MainActivity activity = launch();
        // Key events go to the focused view, so this view must hold focus for the later back
        // presses to reach it.
        activity.worldTimeFragment.getView().requestFocus();
        return activity;
    }

    @Test
    public void rowsShowEachCityWithHoursFromTheUserCitySortedByOffset() throws Exception {
        // Stored out of offset order so the test can check the sort: London 0, Kyiv +2, Moscow +5,
        // Mumbai +5.5. Kyiv's row starting at 00 shows it is the reference city.
        storeCity("Kyiv", 2 * HOUR);
        storeCity("Moscow", 5 * HOUR);
        storeCity("Mumbai", 11 * HOUR / 2);
        storeCity("London", 0);
        WorldTimeHelper.setTimeFormat(true);
        launch();

        assertEquals(4, cityList().getChildCount());
        assertEquals("London", name(0));
        // Position 0 is midnight in Kyiv; London is 2 h behind, so 00 minus 2 wraps to 22.
        assertEquals("22", label(0, 0));
        assertEquals("Kyiv", name(1));
        assertEquals("00", label(1, 0));
        assertEquals("Moscow", name(2));
        // Moscow is 3 h ahead of Kyiv, so its position 0 reads 03.
        assertEquals("03", label(2, 0));
        assertEquals("Mumbai", name(3));
        // Mumbai is 3.5 h ahead, so position 0 is 03:30, a half-hour slot shown as a dot, and
        // position 1 is 04:00.
        assertEquals(".", label(3, 0));
        assertEquals("04", label(3, 1));
    }

    @Test
    public void timeSwitchFlipsTheFormatItsIconAndTheLabels() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        WorldTimeHelper.setTimeFormat(true);
        launch();
        ImageButton timeSwitch = (ImageButton) controller.get().findViewById(R.id.time_switch_24h);
        // The icon is checked through the resource id the drawable was created from.
        assertEquals(R.drawable.ic_3_d_rotation12_h, shadowOf(timeSwitch.getDrawable()).getCreatedFromResId());
        assertEquals("00", label(0, 0));

        click(R.id.time_switch_24h);
        assertFalse(WorldTimeHelper.isTimeFormat());
        assertEquals(R.drawable.ic_3_d_rotation, shadowOf(timeSwitch.getDrawable()).getCreatedFromResId());
        // In 12h form midnight reads 12, and the following half-hour slot is a dot.
        assertEquals("12", label(0, 0));
        assertEquals(".", label(0, 1));
    }

    @Test
    public void editModeNeedsTwoCitiesAndDeletesTheChosenOne() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        MainActivity activity = launch();
        click(R.id.edit_button);
        // With a single city, edit mode does not open, and the done button stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.done_button).getVisibility());

        storeCity("Tokyo", 9 * HOUR);
        // Recomputes offsets after storing Tokyo; waitUntil then polls until the list shows the
        // second row.
        activity.worldTimeFragment.updateOffset(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList().getChildCount() == 2;
            }
        });
        click(R.id.edit_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_button).getVisibility());
        // Rows start closed; the tap below opens row 1 and reveals its delete control.
        assertEquals(View.GONE, row(1).findViewById(R.id.delete_city).getVisibility());

        row(1).performClick();
        settle();
        row(1).findViewById(R.id.delete_city).performClick();
        settle();
        // Deleting Tokyo leaves only Kyiv, both in the database and as a list row.
        assertEquals(1, DataBaseHelper.getLength());
        assertEquals("Kyiv", DataBaseHelper.getCitiesList().get(0).getName());
        assertEquals(1, cityList().getChildCount());

        // Done leaves edit mode and swaps the two buttons back.
        click(R.id.done_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.done_button).getVisibility());
    }

    @Test
    public void backLeavesEditModeAndOutsideItTwoPressesExit() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        storeCity("Tokyo", 9 * HOUR);
        MainActivity activity = launchFocused();
        click(R.id.edit_button);
        row(0).performClick();
        settle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.delete_city).getVisibility());

        // In edit mode, the first back press only leaves edit mode: the rows close and no toast is
        // shown.
        pressBack(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.delete_city).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // Outside edit mode, a first press shows a warning instead of finishing.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press no longer counts, so the next press only warns again, and
        // only a second press inside the window finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShakeScrollsEveryStripToTheCurrentHourUnderTheRedLine() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        storeCity("Tokyo", 9 * HOUR);
        WorldTimeHelper.setTimeFormat(true);
        // Robolectric provides no accelerometer unless one is added, so this gives the app's shake
        // detector a sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        launch();
        // scrollBy leaves each strip's scroll state idle, so neither strip moves the other;
        // shifting them by whole slots in opposite directions leaves them off the current hour and
        // out of line.
        int slot = strip(0).getChildAt(0).getWidth();
        strip(0).scrollBy(3 * slot, 0);
        strip(1).scrollBy(-5 * slot, 0);
        settle();

        // Nine readings 50 ms apart with strong acceleration on every axis form a sustained shake
        // over 400 ms; timestamps are in nanoseconds, hence the factor 1000000.
        for (long ms = 0; ms <= 400; ms += 50) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 20, 20}).setTimestamp(ms * 1000000).build());
        }
        settle();
        // Recomputes Kyiv's local time the same way scrollToCurrentHour does. Example: at 09:40
        // UTC Kyiv reads 11:40, so the red line shows a dot and the slot is 23.
        Calendar kyiv = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        kyiv.setTimeInMillis(System.currentTimeMillis() + 2 * HOUR);
        boolean halfPast = kyiv.get(Calendar.MINUTE) >= 30;
        int hour = kyiv.get(Calendar.HOUR_OF_DAY);
        assertEquals(halfPast ? "." : String.format("%02d", hour), labelUnderRedLine(0));
        // Tokyo is 7 h ahead of Kyiv, and modulo 24 wraps the hour: 20 + 7 = 27 gives 03.
        assertEquals(halfPast ? "." : String.format("%02d", (hour + 7) % 24), labelUnderRedLine(1));
        // The shared position modulo one day's 48 slots must equal the current slot.
        assertEquals(hour * 2 + (halfPast ? 1 : 0), HandleScrollRecyclerView.mLastScrollItem % 48);

        // Destroying the activity must unregister the shake listener from the sensor manager.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void draggingOneStripMovesTheOthers() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        storeCity("Tokyo", 9 * HOUR);
        launch();
        // The value before the drag, so a greater value afterwards shows the drag updated the
        // shared position.
        int before = HandleScrollRecyclerView.mLastScrollItem;
        int left = strip(1).getChildAt(0).getLeft();
        RecyclerView dragged = strip(0);
        long t = SystemClock.uptimeMillis();
        float y = dragged.getHeight() / 2f;
        // A finger moving left from x 300 to 100 in 20 px steps scrolls the content forward,
        // towards higher positions.
        dragged.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 100; x -= 20) {
            dragged.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        dragged.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, y, 0));
        settle();

        // The other strip moved, and equal first-child left edges and positions show it moved by
        // exactly the same amount.
        assertNotEquals(left, strip(1).getChildAt(0).getLeft());
        assertEquals(strip(0).getChildAt(0).getLeft(), strip(1).getChildAt(0).getLeft());
        assertEquals(strip(0).getChildAdapterPosition(strip(0).getChildAt(0)),
                strip(1).getChildAdapterPosition(strip(1).getChildAt(0)));
        assertTrue(HandleScrollRecyclerView.mLastScrollItem > before);
    }

    @Test
    public void plusMinusTogglesAndAnimatesOnEachTap() throws Exception {
        storeCity("Kyiv", 2 * HOUR);
        MainActivity activity = launch();
        View plusMinus = activity.findViewById(R.id.plus_minus_view);
        // Reads the private field mIsPlus by reflection to check the toggle state.
        java.lang.reflect.Field isPlus = plusMinus.getClass().getDeclaredField("mIsPlus");
        isPlus.setAccessible(true);

        plusMinus.performClick();
        // The view is disabled while its animation runs; 400 ms of looper time lets the animation
        // end and re-enable it.
        assertFalse(plusMinus.isEnabled());
        assertFalse(isPlus.getBoolean(plusMinus));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(plusMinus.isEnabled());

        plusMinus.performClick();
        // A second tap flips the state back.
        assertTrue(isPlus.getBoolean(plusMinus));
    }
}
