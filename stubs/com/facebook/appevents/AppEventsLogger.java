/* Stand-in for the Facebook SDK's app events logger: activating the app does nothing here. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	/**
	 * Logs nothing, unlike the real activation event.
	 */
	public static void activateApp(Context context) {
	}
}
