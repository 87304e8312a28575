/* Stand-in for a Google Analytics tracker: sends nothing. */
package com.google.android.gms.analytics;

/**
 * Has no methods, unlike the real tracker.
 */
public class Tracker {
}
