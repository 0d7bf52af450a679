/*
 * Tests the city-search dialog that the add-city button opens. Typing fills a result list from the
 * MapsWebApi server, a tap posts an AddCityEvent, the activity stores the city, and each way of
 * closing posts a SelectCityAutoCompleteDismissEvent. A Recorder registered on the default
 * EventBus keeps these posts in order, and dismissedWith reads only the latest one. openPicker
 * stores Kyiv and launches the activity only on its first call in a test, so one test can reopen
 * the picker several times against the same activity and recorder.
 */
package com.velvalio.worldstime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalio.worldstime.db.City;
import com.velvalio.worldstime.events.AddCityEvent;
import com.velvalio.worldstime.events.SelectCityAutoCompleteDismissEvent;
import com.velvalio.worldstime.fragments.SelectCityAutoComplete;
import com.velvalio.worldstime.utils.DataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.MapsWebApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CityPickerTest extends WorldTimeTestBase {

    /**
     * Hears what the picker posts, as MainActivity does.
     */
    public static class Recorder {
        /**
         * Posts are kept in arrival order, and tests read them by index, so index 0 is the first
         * post since registration.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * EventBus of this package finds subscriber methods by the name onEvent and picks one by
         * parameter type, so these two overloads decide which posts get recorded.
         */
        public void onEvent(AddCityEvent event) {
            events.add(event);
        }

        public void onEvent(SelectCityAutoCompleteDismissEvent event) {
            events.add(event);
        }
    }

    /**
     * JUnit makes a new test instance per test method, so each test starts with an empty recorder.
     */
    private final Recorder recorder = new Recorder();
    private SelectCityAutoComplete picker;

    @After
    public void stopListening() {
        // The default EventBus is process-wide, so a recorder left registered would go on
        // collecting posts from later tests.
        EventBus.getDefault().unregister(recorder);
    }

    /**
     * The controller check makes only the first call launch. Registering after launch means only
     * posts from the picker onward are recorded.
     */
    private void openPicker() throws Exception {
        if (controller == null) {
            storeCity("Kyiv", 7200000);
            launch();
            EventBus.getDefault().register(recorder);
        }
        controller.get().findViewById(R.id.add_city).performClick();
        // Whatever dialog the click showed last is taken to be the picker; the cast fails if
        // another dialog, such as the no-internet one, appeared instead.
        picker = (SelectCityAutoComplete) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
    }

    private TextView field() {
        return (TextView) picker.findViewById(R.id.cityTitle);
    }

    private ListView results() {
        return (ListView) picker.findViewById(R.id.cityList);
    }

    /**
     * setText starts a search whose answer comes back on another thread, so this polls until the
     * adapter holds exactly count rows, or fails with "timed out".
     */
    private void typeAndWaitFor(String text, final int count) throws Exception {
        field().setText(text);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results().getAdapter().getCount() == count;
            }
        });
    }

    /**
     * The last post must be a dismiss event: after a tap the order is AddCityEvent then the
     * dismiss event, so the cast still holds. An empty recorder throws here.
     */
    private boolean dismissedWith(boolean citySelected) {
        Object last = recorder.events.get(recorder.events.size() - 1);
        return !picker.isShowing() && ((SelectCityAutoCompleteDismissEvent) last).isCitySelected == citySelected;
    }

    @Test
    public void typingShowsTheMatchesAndATapStoresAndShowsTheCity() throws Exception {
        openPicker();
        assertEquals(View.GONE, results().getVisibility());
        typeAndWaitFor("par", 1);
        assertEquals(View.VISIBLE, results().getVisibility());
        // The row shows city and country, while the event below carries only "Paris".
        assertEquals("Paris, France", results().getAdapter().getItem(0));

        shadowOf(results()).performItemClick(0);
        AddCityEvent added = (AddCityEvent) recorder.events.get(0);
        assertEquals("Paris", added.getCityName());
        assertTrue(added.getPlaceId().length() > 0);
        assertTrue(dismissedWith(true));

        // Two rows means Kyiv plus the newly stored Paris.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cityList().getChildCount() == 2;
            }
        });
        // Runs main-looper tasks due within the next 400 ms before the rows and padding are
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int rowsHeight = cityList().getChildAt(0).getMeasuredHeight() + cityList().getChildAt(1).getMeasuredHeight();
        // Top padding centres the rows: for a 1000 px list with two 200 px rows it is (1000 - 400)
        // / 2 = 300, using integer division.
        assertEquals((cityList().getHeight() - rowsHeight) / 2, cityList().getPaddingTop());
        City paris = DataBaseHelper.getCitiesList().get(0);
        assertEquals("Paris", paris.getName());
        // The expected value is Paris's offset at this moment, in milliseconds: 3600 s × 1000 =
        // 3,600,000 in winter and 7,200,000 in summer, so the test holds in either season.
        assertEquals(ZoneId.of("Europe/Paris").getRules().getOffset(Instant.now()).getTotalSeconds() * 1000L,
                paris.getRawOffset());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.progressLayout).getVisibility());
    }

    @Test
    public void backTheCloseIconAndATapOutsideCloseWithNothingChosen() throws Exception {
        // Each close path gets a fresh open of the picker on the same activity, so the dismiss
        // events pile up in the one recorder.
        openPicker();
        picker.onBackPressed();
        assertTrue(dismissedWith(false));

        openPicker();
        // An ACTION_UP one pixel inside the field's right edge, the spot this test treats as the
        // close icon.
        field().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field().getRight() - 1, 10, 0));
        assertTrue(dismissedWith(false));

        openPicker();
        // A point at -100, -100 lies outside the dialog window.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -100, -100, 0));
        assertTrue(dismissedWith(false));
        // Three posts, one per close, shows that none of the closes also posted an AddCityEvent.
        assertEquals(3, recorder.events.size());
    }

    @Test
    public void withoutNetworkThePlusButtonShowsTheNoInternetDialog() throws Exception {
        storeCity("Kyiv", 7200000);
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is dropped only after launch, so startup found the city online and only the
        // button press meets the missing network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.get().findViewById(R.id.add_city).performClick();
        assertEquals("No internet connection", latestDialogTitle());
    }

    @Test
    public void emptyingTheTextClearsAndHidesTheResults() throws Exception {
        openPicker();
        typeAndWaitFor("par", 1);
        field().setText("");
        // Asserted right after setText with no wait, so clearing happens at once rather than after
        // a request.
        assertEquals(0, results().getAdapter().getCount());
        assertEquals(View.GONE, results().getVisibility());
    }

    @Test
    public void anAnswerThatIsNotOkShowsNoResults() throws Exception {
        openPicker();
        // Waiting for one row first makes the later count of zero come from the "zzz" answer, not
        // from the adapter's initial empty state.
        typeAndWaitFor("par", 1);
        typeAndWaitFor("zzz", 0);
        // Unlike emptying the text, an answer with no matches leaves the list visible.
        assertEquals(View.VISIBLE, results().getVisibility());
    }

    @Test
    public void aFailedRequestToastsAndHidesTheProgress() throws Exception {
        storeCity("Kyiv", 7200000);
        launch();
        // With the server stopped, the details request for the posted AddCityEvent fails. The
        // finally block restarts the server because it is started only once per class.
        MapsWebApi.stop();
        try {
            EventBus.getDefault().post(new AddCityEvent("place-2", "Paris"));
            // The progress layout shows as soon as the event is posted, before any answer.
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.progressLayout).getVisibility());
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
        } finally {
            MapsWebApi.start();
        }
        assertEquals("Не удалось добавить город", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.progressLayout).getVisibility());
        // Only Kyiv stays stored; the failed Paris was not added.
        assertEquals(1, DataBaseHelper.getLength());
    }
}
