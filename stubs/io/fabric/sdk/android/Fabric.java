/*
 * Plain stand-in for Fabric, the crash-reporting service's starter: there is no service to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
