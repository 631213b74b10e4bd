// Stand-in for the Google Analytics service, which is not served here: one instance per process
// that hands out trackers; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** The hits are logged as they are sent, so there is nothing to flush. */
    public void dispatchLocalHits() {
        Log.d("GoogleAnalytics", "dispatch");
    }
}
