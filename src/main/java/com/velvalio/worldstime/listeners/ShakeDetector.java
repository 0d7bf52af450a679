package com.velvalio.worldstime.listeners;

/**
 * Seismic's shake detector under the app's own name.
 */
public class ShakeDetector extends com.squareup.seismic.ShakeDetector {

    public interface Listener extends com.squareup.seismic.ShakeDetector.Listener {
    }

    public ShakeDetector(Listener listener) {
        super(listener);
    }
}
