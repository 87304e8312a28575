/*
 * Application subclass that does one-time setup for the process. onCreate initializes the Facebook
 * SDK and only then sets its app id, turns on app-event logging and activates it. It then creates
 * the Branch instance and builds the Google Analytics tracker early, so later calls to
 * getDefaultTracker reuse that same object.
 */
package net.telralio;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.branch.referral.Branch;

public class TelraLioApplication extends Application {


    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.setApplicationId(Constants.FACEBOOK_APP_ID);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        AppEventsLogger.activateApp(this);

        Branch.getAutoInstance(this);

        getDefaultTracker();
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     *
     * */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is built once and then cached; the method is synchronized so callers on
        // different threads share one tracker instead of each creating their own.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(Constants.GOOGLE_ANALYTICS_ID);
        }
        return tracker;
    }
}
