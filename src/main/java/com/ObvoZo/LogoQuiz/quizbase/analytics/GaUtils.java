/*
 * Sends Google Analytics hits through one shared static Tracker. initTracker builds it from the
 * tracker_config XML resource. The activity start and stop methods create it when absent and
 * report the lifecycle to the GoogleAnalytics singleton, and start also sends an app view hit. The
 * event and bug methods use only the existing tracker and swallow any exception, so a hit sent
 * before any initialisation is dropped rather than thrown.
 */
package com.ObvoZo.LogoQuiz.quizbase.analytics;

import android.app.Activity;
import android.content.Context;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GaUtils {

  /**
   * Shared by every call; null until initTracker runs, either directly or from a lifecycle method.
   */
  private static Tracker trackerInstance;

  public static void initTracker(Context application) {
    trackerInstance =
        GoogleAnalytics.getInstance(application).newTracker(R.xml.tracker_config);
  }

  public static void trackStartActivity(Activity activity) {
    Context context = activity.getApplicationContext();
    if (trackerInstance == null) {
      initTracker(context);
    }
    GoogleAnalytics.getInstance(context).reportActivityStart(activity);
    trackerInstance.send(new HitBuilders.AppViewBuilder().build());
  }

  public static void trackStopActivity(Activity activity) {
    Context context = activity.getApplicationContext();
    if (trackerInstance == null) {
      initTracker(context);
    }
    GoogleAnalytics.getInstance(context).reportActivityStop(activity);
  }

  public static void trackEvent(EventName event) {
    trackEvent(event, null);
  }  
  
  public static void trackEvent(EventName event, String label) {
    try {
      Logger.log("sending track event: %s", event);
      trackerInstance.send(new HitBuilders.EventBuilder(event.getCategory().getText(),
              event.getText()).setLabel(label).build());
    } catch (Exception e) {
      // Don't crash when cannot send analytics
    }
  }

  public static void trackBug(String description, Object... args) {
    try {
      // A description whose placeholders don't match args throws here and is swallowed, so no hit
      // is sent.
      String text = String.format(description, args);
      Logger.log("sending bug event: %s", text);
      trackerInstance.send(new HitBuilders.ExceptionBuilder().setDescription(text).build());
    } catch (Exception e) {
      // Don't crash when cannot send analytics
    }
  }
}
