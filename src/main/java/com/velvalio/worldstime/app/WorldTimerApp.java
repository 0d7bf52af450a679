/*
 * Application class that initialises the app's helpers with the application context, starts
 * Crashlytics, and tracks activity lifecycle events. A map keyed by activity class is set to true
 * on create, start, restart and resume, set to false on pause and stop, and has its entry removed
 * on destroy. isAppOnForeground is true when any entry is true. Pausing MainActivity while it is
 * the only tracked class raises a background flag and posts a delayed runnable, and any resume
 * cancels that runnable and clears the flag. Destroying MainActivity clears isAppRunning.
 */
package com.velvalio.worldstime.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.stanko.network.NetworkStateHelper;
import com.stanko.tools.BooleanLock;
import com.stanko.tools.DeviceInfo;
import com.stanko.tools.Log;
import com.velvalio.worldstime.activities.MainActivity;
import com.velvalio.worldstime.api.auto_complete.RestClientManager;
import com.velvalio.worldstime.managers.ContentManager;
import com.velvalio.worldstime.utils.DataBaseHelper;
import com.velvalio.worldstime.utils.LocationServiceHelper;
import com.velvalio.worldstime.utils.ResHelper;
import com.velvalio.worldstime.utils.SharedPrefsHelper;
import com.velvalio.worldstime.utils.WorldTimeHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Set;

public class WorldTimerApp extends Application implements com.velvalio.worldstime.app.ActivityLifecycleCallbacks {

    private static final String TAG = WorldTimerApp.class.getSimpleName();
    private static Context appContext;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that first loads this
     * class; it runs the delayed background runnable.
     */
    public static final Handler mHandler = new Handler();

    private boolean isAppRunning;

    /**
     * Entries are keyed by class, so two instances of the same activity class share one entry, and
     * destroying either instance removes it.
     */
    private final HashMap<Class<? extends Activity>, Boolean> activitiesOnStack = new HashMap<>();

    /**
     * Used both as the background flag and as the monitor that guards it.
     */
    private final BooleanLock isAppOnBackground = new BooleanLock();

    /**
     * Runs 1000 ms after onAppIsOnBackground posts it, and acts only if no resume has cleared the
     * flag in the meantime.
     */
    private final Runnable setAppIsOnBackground = new Runnable() {
        @Override
        public void run() {
            synchronized (isAppOnBackground) {
                if (isAppOnBackground.isTrue()) {
                    WorldTimerApp.this.setAppIsOnBackground();
                }
            }
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before initHelpers runs, so the null check there leaves this value unchanged.
        appContext = getApplicationContext();

        initHelpers(this);

        Fabric.with(this, new Crashlytics());

    }

    /**
     * Stores the application context only if none is stored yet, then passes that same context to
     * every helper.
     */
    public static void initHelpers(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        Log.init(appContext);

        DeviceInfo.init(appContext);

        SharedPrefsHelper.init(appContext);

        NetworkStateHelper.init(appContext);

        ResHelper.init(appContext);

        LocationServiceHelper.init(appContext);

        WorldTimeHelper.init(appContext);

        DataBaseHelper.init(appContext);

        RestClientManager.init(appContext);

        ContentManager.init(appContext);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // once onCreate begins.
        MultiDex.install(this);
    }

    public boolean isAppRunning() {
        return isAppRunning;
    }

    public boolean isActivityOnStack(Class<? extends Activity> activityClass) {
        // True for a paused or stopped activity too, because its entry is removed only on destroy.
        return activitiesOnStack.containsKey(activityClass);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated(): " + activity.getClass().getSimpleName());

        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }

        onAppIsRunning(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "onActivityStopped(): " + activity.getClass().getSimpleName());

        synchronized (activitiesOnStack) {
            // Only updates a class already in the map, so a stop for an unrecorded class adds
            // nothing.
            if (activitiesOnStack.containsKey(activity.getClass())) {
                activitiesOnStack.put(activity.getClass(), false);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "onActivityStarted(): " + activity.getClass().getSimpleName());

        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }

        onAppIsRunning(activity);
    }

    @Override
    public void onActivityRestarted(Activity activity) {
        Log.i(TAG, "onActivityRestarted(): " + activity.getClass().getSimpleName());

        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }

        onAppIsRunning(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed(): " + activity.getClass().getSimpleName());

        // Cancels any pending background runnable before the activity is marked as visible.
        onAppIsOnForeground();

        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused(): " + activity.getClass().getSimpleName());

        synchronized (activitiesOnStack) {
            if (activitiesOnStack.containsKey(activity.getClass())) {
                activitiesOnStack.put(activity.getClass(), false);
            }
        }

        // Reads the map size without the lock. With only MainActivity tracked, pausing it starts
        // the background countdown; if any other class still has an entry, even one set to false,
        // the countdown does not start.
        if ((activitiesOnStack.size() == 1) && (activity instanceof MainActivity)) {
            onAppIsOnBackground();
        }

    }

    @Override
    public void onActivityFinished(Activity activity) {
        Log.i(TAG, "onActivityFinished(): " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "onActivityDestroyed(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            activitiesOnStack.remove(activity.getClass());
        }

        // Clears the running state even if other activity classes are still in the map.
        if (activity instanceof MainActivity) {
            onAppIsNotRunning();
        }
    }

    public boolean isAppOnForeground() {
        if (activitiesOnStack.size() != 0) {
            boolean result = false;

            final Set<Class<? extends Activity>> activityKeys = activitiesOnStack.keySet();

            for (Class<? extends Activity> activity : activityKeys) {
                // Unboxing never meets null, because every stored value is true or false; for
                // example {MainActivity: false, SettingsActivity: true} returns true.
                if (activitiesOnStack.get(activity)) {
                    result = true;
                    break;
                }
            }

            Log.w(TAG, "isAppOnForeground(): " + result);

            return result;
        } else {
            Log.w(TAG, "isAppOnForeground() false");
            return false;
        }
    }

    private void onAppIsRunning(Activity activity) {
        isAppRunning = true;
    }

    private void onAppIsOnBackground() {
        synchronized (isAppOnBackground) {
            isAppOnBackground.setTrue();
        }

        // If a resume arrives within these 1000 ms, onAppIsOnForeground removes this callback
        // before it runs.
        mHandler.postDelayed(setAppIsOnBackground, 1000);
    }

    void setAppIsOnBackground() {
        synchronized (isAppOnBackground) {
            if (isAppOnBackground.isTrue()) {
                isAppOnBackground.setTrue();
            }
        }
    }

    private void onAppIsOnForeground() {
        mHandler.removeCallbacks(setAppIsOnBackground);

        synchronized (isAppOnBackground) {
            isAppOnBackground.setFalse();
        }
    }

    private void onAppIsNotRunning() {
        isAppRunning = false;
    }

    /**
     * Needs appContext to be set by onCreate or initHelpers first; otherwise the getSystemService
     * call throws NullPointerException.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo and so false, while a connection that is
        // still being set up counts as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
