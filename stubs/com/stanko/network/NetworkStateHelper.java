/*
 * Stand-in for com.stanko.network.NetworkStateHelper, a helper library that no registry serves:
 * init is its only member called here, and it keeps the application context.
 */
package com.stanko.network;

import android.content.Context;

public class NetworkStateHelper {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
