/*
 * Copies the database file bundled in assets into the app's private files directory.
 * getAssetFileStream opens the asset through the AssetManager, and FileUtils writes the stream to
 * the target file. Open and copy errors are only printed, so callers get no signal that the copy
 * failed.
 */
package com.velvalio.worldstime.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.stanko.tools.FileUtils;
import com.stanko.tools.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetsHelper {

    private static final String TAG = AssetsHelper.class.getSimpleName();

    public static final String ASSETS_PATH_TO_DATA_BASE_FILE = "dataBase/";
    public static final String DEFAULT_DATA_BASE_FILE_NAME = "default.realm";

    public static void copyDataBaseFromAssets(Context appContext) {
        // The target is filesDir/default.realm and the source asset is dataBase/default.realm, so
        // both paths share the same file-name constant.
        File f = new File(appContext.getFilesDir(), AssetsHelper.DEFAULT_DATA_BASE_FILE_NAME);
        // Make sure the directory exists
        FileUtils.makeDirsForFile(f);
        try {
            // copy the bundled database file from assets
            f.createNewFile();
            InputStream myInput = getAssetFileStream(appContext, ASSETS_PATH_TO_DATA_BASE_FILE + AssetsHelper.DEFAULT_DATA_BASE_FILE_NAME);
            FileUtils.streamToFile(myInput, f);
            myInput.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened, because the exception is caught and only
     * printed.
     */
    public static InputStream getAssetFileStream(Context context, String assetPath) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(assetPath);
            Log.d(TAG, "gson available : " + is.available() + " file: " + assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

}
