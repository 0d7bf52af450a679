/*
 * Stand-in for com.stanko.tools.DeviceInfo, a helper library that no registry serves: init is its
 * only member called here, and it keeps the application context.
 */
package com.stanko.tools;

import android.content.Context;

public class DeviceInfo {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
