/*
 * Process-wide holder that makes one analytics tracker per target on first request and hands back
 * the same one afterwards. initialize must run before getInstance, which returns whatever the last
 * initialize stored. get is synchronized so two threads can't both create a tracker for one
 * target.
 */
package com.melvalia.face.art.media;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker per target, each made on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the long-lived instance doesn't hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(target.name());
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
