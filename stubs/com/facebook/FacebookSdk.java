/* Stand-in for the Facebook SDK (not served as a usable package): the set-up calls that TelraLioApplication makes, doing nothing. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	/**
	 * Does nothing here, unlike the real SDK, which initializes itself.
	 */
	public static void sdkInitialize(Context context) {
	}

	public static void setApplicationId(String applicationId) {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
