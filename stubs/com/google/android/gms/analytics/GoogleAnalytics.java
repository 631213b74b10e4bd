// Stand-in for the Google Analytics service, which is not served here: one instance per process
// that hands out trackers; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    /** getInstance */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** dispatchLocalHits: the hits are logged as they are sent, so there is nothing to flush. */
    public void i() {
        Log.d("GoogleAnalytics", "dispatch");
    }
}
