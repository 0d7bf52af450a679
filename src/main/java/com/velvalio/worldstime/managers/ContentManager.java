/*
 * Keeps the application context rather than the context passed in, so no activity is held by the
 * static field.
 */
package com.velvalio.worldstime.managers;

import android.content.Context;

public class ContentManager {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
