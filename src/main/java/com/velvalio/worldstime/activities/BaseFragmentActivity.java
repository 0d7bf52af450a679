/*
 * Forwards each lifecycle callback, and also finish() and state saving, to the WorldTimerApp
 * application object before the framework's own handling runs, so the application sees every
 * activity that extends this class. Each hook casts getApplication() to WorldTimerApp, so these
 * activities fail with a ClassCastException if the application is a different class.
 */
package com.velvalio.worldstime.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvalio.worldstime.app.WorldTimerApp;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * The application is told before super.onCreate, which is where FragmentActivity restores
     * fragments from savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((WorldTimerApp) getApplication()).onActivityCreated(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        ((WorldTimerApp) getApplication()).onActivityResumed(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ((WorldTimerApp) getApplication()).onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ((WorldTimerApp) getApplication()).onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        ((WorldTimerApp) getApplication()).onActivityRestarted(this);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        ((WorldTimerApp) getApplication()).onActivityStarted(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        ((WorldTimerApp) getApplication()).onActivityStopped(this);
        super.onStop();
    }

    /**
     * finish() is not a lifecycle callback: it runs only when the activity closes itself, as the
     * default back handling does, and not when the system destroys it.
     */
    @Override
    public void finish() {
        ((WorldTimerApp) getApplication()).onActivityFinished(this);
        super.finish();
    }

    /**
     * Runs before super, so anything the application puts into outState is saved along with the
     * view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ((WorldTimerApp) getApplication()).onActivitySaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }
}
