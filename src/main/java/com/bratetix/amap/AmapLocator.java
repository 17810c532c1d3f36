package com.bratetix.amap;

import android.content.Context;

public class AmapLocator {

    /**
     * This static is shared by all instances. getLastLocation may return null, so callers must
     * check.
     */
    private static LocationResult lastLocation;

    public static LocationResult getLastLocation() {
        return lastLocation;
    }

    public AmapLocator(Context context) {

    }

    public static AmapLocator getInstance(Context context) {
        return null;
    }

    public static void reset() {

    }

    public void start() {

    }

    public void stop() {

    }

    public void destroy() {

    }

}
