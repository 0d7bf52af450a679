package com.velvalio.worldstime.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resources by id for classes that have no context of their own. init must run first.
 */
public class ResHelper {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static float getDimension(int id) {
        return sAppContext.getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(sAppContext, id);
    }

    public static String getString(int id) {
        return sAppContext.getString(id);
    }
}
