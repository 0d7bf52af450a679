/*
 * Stand-in for com.stanko.tools.SharedPrefsHelper, a helper library that no registry serves: the
 * app's default SharedPreferences behind static calls.
 */
package com.stanko.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return sPrefs.getBoolean(key, false);
    }

    public static boolean save(String key, boolean value) {
        return sPrefs.edit().putBoolean(key, value).commit();
    }
}
