/*
 * Stores and reads one flag that records whether the bundled database has been restored from
 * assets, using the inherited preference methods.
 */
package com.velvalio.worldstime.utils;

public class SharedPrefsHelper extends com.stanko.tools.SharedPrefsHelper {

    public static final String WT_SP_KEY_IS_DB_RESTORED = "isDBRestoredFromAssetsFiles";

    public static boolean getIsDBRestored() {
        return getBoolean(WT_SP_KEY_IS_DB_RESTORED);
    }

    public static boolean saveIsDBRestored(boolean dbRestored) {
        return save(WT_SP_KEY_IS_DB_RESTORED, dbRestored);
    }

}
