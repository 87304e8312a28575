/*
 * Builds endpoint URLs from a mutable base, which tests point at a local server.
 */
package net.telralio.utils;

public class RestFulUrls {

	public static String BASE_URL = "http://localhost:8080/";

	public static String searchUrl() {
		return BASE_URL + "search";
	}
}
