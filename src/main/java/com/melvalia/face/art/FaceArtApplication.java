package com.melvalia.face.art;

import android.app.Application;
import android.graphics.Typeface;

import com.melvalia.face.art.media.AnalyticsTrackers;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

public class FaceArtApplication extends Application {

  /**
   * Null until onCreate runs, so getInstance must not be called earlier.
   */
  public static FaceArtApplication instance = null;

  public static FaceArtApplication getInstance() {
    return instance;
  }

  static Typeface titleFont;
  static Typeface bodyFont;

  private static String appTag = "SAMPLEAPP";

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Typeface.createFromAsset throws when an asset is missing, which would stop app startup.
    loadFonts();
    AnalyticsTrackers.initialize(this);
    // The APP tracker is fetched once at startup, so it exists before any screen or event is
    // tracked.
    AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
  }

  private void loadFonts() {
    titleFont = Typeface.createFromAsset(getAssets(), "font/font_1.ttf");
    bodyFont = Typeface.createFromAsset(getAssets(), "font/font_2.ttf");
  }

  /**
   * Synchronized on the application instance, so concurrent callers fetch the tracker one at a
   * time.
   */
  synchronized public Tracker getTracker() {
    return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
  }

  /***
   * Tracking screen view
   *
   * @param screenName screen name to be displayed on GA dashboard
   */
  public void trackScreen(String screenName) {
    Tracker t = getTracker();

    t.setScreenName(screenName);
    t.send(new HitBuilders.ScreenViewBuilder().build());
    GoogleAnalytics.getInstance(this).dispatchLocalHits();
  }

  /***
   * Tracking exception
   *
   * @param e exception to be tracked
   */
  public void trackException(Exception e) {
    // A null exception is ignored and nothing is sent.
    if (e != null) {
      Tracker t = getTracker();
      t.send(new HitBuilders.ExceptionBuilder()
          .setDescription(new StandardExceptionParser(this, null) // Context and optional collection of package names
              // to be used in reporting the exception.
              .getDescription(Thread.currentThread().getName(), // Current thread name.
                  e)) // The exception.
          .setFatal(false) // false marks the exception as non-fatal
          .build());

    }
  }

  /***
   * Tracking event
   *
   * @param category event category
   * @param action   action of the event
   * @param label    label
   */
  public void trackEvent(String category, String action, String label) {
    Tracker t = getTracker();

    // Build and send an Event.
    t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
  }

}
