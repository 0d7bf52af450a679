/*
 * Builds 48 half-hour labels for a day timeline that starts at a given hour offset, in either
 * 24-hour or 12-hour form. Each loop step adds 0.5 to offset, recomputes the whole hour and the
 * fraction, and adds one Hour. A fraction under 0.5 gives a number label; otherwise the step adds
 * a dot entry. Positive, zero and negative offsets take separate branches, which differ in how
 * hours wrap back onto the clock.
 */
package com.velvalio.worldstime.utils;

import android.util.Log;

import com.velvalio.worldstime.R;
import com.velvalio.worldstime.models.Hour;

import java.util.ArrayList;
import java.util.List;

public class HourCollectionHelper {

    /**
     * Returns 48 entries, each with null as the second Hour argument. A start of 3 gives "03",
     * dot, "04", …, "23", dot, "00", dot, "01", dot, "02", dot.
     */
    public static List<Hour> makeHoursFor24(double offset) {
        List<Hour> hours = new ArrayList<>();
        // This uses floor rather than a cast, so a start of -5.5 gives hour -6 with fraction 0.5,
        // and the list opens with a dot.
        int hour = (int) Math.floor(offset);
        double minute = offset - hour;
        if (offset > 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5) {
                    hours.add(new Hour(ResHelper.getString(R.string.dot), null));
                } else {
                    // When the hour reaches 24, both hour and offset reset to 0, so counting
                    // continues at "00". For a start of 3, this happens on the 43rd entry.
                    if (hour == 24) {
                        hour = 0;
                        offset = 0;
                    }
                    if (hour < 10) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }

                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        } else if (offset == 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5) {
                    hours.add(new Hour(ResHelper.getString(R.string.dot), null));
                } else {
                    if (hour < 10) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }
                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        } else if (offset < 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5) {
                    hours.add(new Hour(ResHelper.getString(R.string.dot), null));
                } else {
                    // A negative start moves forward one day. For example, -5 gives hour and
                    // offset 19, so the list opens with "19" and later wraps at 24 to "00".
                    if (hour < 0) {
                        hour = 24 + hour;
                        offset = 24 + offset;
                    }
                    if (hour == 24) {
                        hour = 0;
                        offset = 0;
                    }
                    if (hour < 10 && hour > -1) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }
                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        }
        return hours;
    }

    /**
     * Returns 48 entries in 12-hour form. Number labels carry null as the second Hour argument,
     * and dot entries carry "am" or "pm". offset drives the hour that is shown and wraps on the
     * 12-hour clock. hours12 takes the same steps on the 24-hour clock and decides between am and
     * pm.
     */
    public static List<Hour> makeHoursForAMPM(double offset) {
        List<Hour> hours = new ArrayList<>();
        double hours12 = offset;
        int hour = (int) Math.floor(offset);
        double minute = offset - hour;
        if (offset > 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5d) {
                    // A dot reads "am" when hours12 is below 12. For a start of 14, the dot after
                    // "02" has hours12 at 14.5 and reads "pm".
                    if (hours12 >= 0 && hours12 < 12) {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "am"));
                        Log.d("AM", "am");
                    } else {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "pm"));
                        Log.d("PM", "pm");
                    }
                } else {
                    // An hour of 0 is shown as "12", and offset jumps to 12 so that later steps
                    // count on from there.
                    if (hour == 0) {
                        hour = 12;
                        offset = 12;
                    }
                    // hours12 resets at midnight so that the dots after it read "am" again. For a
                    // start of 14, hours12 reaches 24 when "12" is shown, and the next dot has
                    // hours12 at 0.5.
                    if (hours12 == 24) {
                        hours12 = 0;
                    }
                    // An hour past 12 wraps back by 12 (13 gives 1, a start at 14 gives 2), and
                    // offset goes with it so counting stays on the 12-hour clock.
                    if (hour > 12) {
                        hour = hour - 12;
                        offset = offset - 12;
                    }
                    if (hour < 10) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }
                hours12 = hours12 + 0.5d;
                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        } else if (offset == 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5d) {
                    if (hours12 >= 0 && hours12 < 12) {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "am"));
                        Log.d("AM", "am");
                    } else {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "pm"));
                        Log.d("PM", "pm");
                    }
                } else {
                    if (hour == 0) {
                        hour = 12;
                        offset = 12;
                    }
                    // 13 is the only hour past 12 that can occur here, because offset restarts at
                    // 1 each time. It is shown as "01".
                    if (hour == 13) {
                        hour = 1;
                        offset = 1;
                    }
                    if (hour < 10) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }
                hours12 = hours12 + 0.5d;
                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        } else if (offset < 0) {
            for (int i = 0; i < 48; i++) {
                if (minute >= 0.5d) {
                    // A first dot comes before hours12 is moved onto the 24-hour clock.
                    if ((hours12 + 24) % 24 < 12) {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "am"));
                        Log.d("AM", "am" + hours12 + " " + minute + " ");
                    } else {
                        hours.add(new Hour(ResHelper.getString(R.string.dot), "pm"));
                        Log.d("PM", "pm" + hours12 + " " + minute + " ");
                    }
                } else {
                    // A negative offset moves hour onto the 12-hour clock and hours12 onto the
                    // 24-hour clock. For example, -5 gives "07", and the dot after it reads "pm"
                    // because hours12 becomes 19.5; -14 gives "10".
                    while (hour < 0) {
                        hour = 12 + hour;
                        offset = 12 + offset;
                    }
                    // Checked after the shift, so -12 gives "12", not "00".
                    if (hour == 0) {
                        hour = 12;
                        offset = 12;
                    }
                    // hours12 is moved onto the 24-hour clock once, to match the start time. After
                    // that, the reset at 24 brings it back to 0.
                    if (hours12 < 0) {
                        hours12 = 24 + hours12;
                    }
                    if (hours12 == 24) {
                        hours12 = 0;
                    }
                    if (hour == 13) {
                        hour = 1;
                        offset = 1;
                    }
                    if (hour < 10 && hour > -1) {
                        hours.add(new Hour("0" + hour, null));
                    } else {
                        hours.add(new Hour("" + hour, null));
                    }
                }
                hours12 = hours12 + 0.5d;
                offset = offset + 0.5d;
                hour = (int) offset;
                minute = offset - hour;
            }
        }
        return hours;
    }

}
