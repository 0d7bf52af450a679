/*
 * Holds app-wide time settings in static fields. The 24-hour format flag is read from the system
 * in init, and DataBaseHelper.addCity sets the raw offset from the first user city it stores.
 */
package com.velvalio.worldstime.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.concurrent.TimeUnit;

public class WorldTimeHelper {

    public static final int DOUBLE_EXIT_DURATION = 2000;
    private static boolean mTimeFormat;
    private static long mRawOffset;
    private static Context sAppContext;

    public static void init(Context context) {
        // Only the first non-null context is used, so later init calls keep the format flag that
        // was read then.
        if (sAppContext == null && context != null) {
            sAppContext = context.getApplicationContext();
            mTimeFormat = DateFormat.is24HourFormat(sAppContext);
        }
    }

    /**
     * Use this method to detect whether the 24-hour time format is used.
     *
     * @return true for 24-hour format, false for 12-hour format
     */
    public static boolean isTimeFormat() {
        return mTimeFormat;
    }

    public static void setTimeFormat(boolean timeFormat) {
        WorldTimeHelper.mTimeFormat = timeFormat;
    }

    public static long getTimeStamp(){
        // Returns whole seconds since the epoch, truncated from milliseconds.
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    public static long getRawOffset() {
        return mRawOffset;
    }

    public static void setRawOffset(long rawOffset) {
        WorldTimeHelper.mRawOffset = rawOffset;
    }
}
