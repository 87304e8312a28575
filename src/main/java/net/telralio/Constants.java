/*
 * Shared string constants: the Facebook app id and Google Analytics id read when the application
 * starts, plus a set of screen and event name strings. Every field is static but not final, so any
 * code can reassign it and the change is seen everywhere.
 */
package net.telralio;

public class Constants {

	public static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";


    /*
	* Screens
	* */
	public static String SCREEN_SPLASH = "screen_splash";
	public static String SCREEN_AGREEMENT = "screen_agreement";
	public static String SCREEN_SEARCH = "screen_search";
	public static String SCREEN_REPORT_NAME = "screen_report_name";
	public static String SCREEN_SEARCH_RESULTS = "screen_search_results";
	public static String SCREEN_SHOW_MSG = "screen_show_msg";

	/*
	* Events
	* */
	public static String EVENT_AGREEMENT_ACCEPTED = "event_agreement_accepted";
	public static String EVENT_AGREEMENT_REJECTED = "event_agreement_rejected";
	public static String EVENT_REPORT_NAME = "event_name_reported";
	public static String EVENT_SEARCH = "event_search";
}
