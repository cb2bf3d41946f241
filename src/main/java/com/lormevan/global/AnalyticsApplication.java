package com.lormevan.global;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: holds the app's one analytics tracker. */
public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    /** The tracker for the whole app, made on first use from res/xml/global_tracker.xml. */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
