/* Stand-in for the Facebook SDK's logging behaviours: the one that TelraLioApplication turns on. */
package com.facebook;

public enum LoggingBehavior {
	/**
	 * This has one value, unlike the real enum's several.
	 */
	APP_EVENTS
}
