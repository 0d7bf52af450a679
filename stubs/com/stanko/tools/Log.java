/*
 * Stand-in for com.stanko.tools.Log, a helper library that no registry serves: hands each line on
 * to android.util.Log, tagged with the app's package name unless a tag is given.
 */
package com.stanko.tools;

import android.content.Context;

public class Log {

    private static String sTag = "Log";

    public static void init(Context context) {
        sTag = context.getPackageName();
    }

    /**
     * Logs the name of the method that calls it.
     */
    public static void i() {
        android.util.Log.i(sTag, new Throwable().getStackTrace()[1].getMethodName() + "()");
    }

    public static void i(String message) {
        android.util.Log.i(sTag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
