/*
 * Normalizes a raw phone number to a local Egyptian mobile and Base64-encodes text as UTF-8. The
 * activity itself adds no lifecycle code, so its static helpers are the only behaviour.
 */
package net.telralio.ui;

import android.app.Activity;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SearchActivity extends Activity {

	/**
	 * Gives an Egyptian mobile number in its local form (01 then 9 digits),
	 * or null for a hidden, landline, short or foreign number.
	 * */
	public static String filterMobile(String number) {
		if (number == null) {
			return null;
		}
		// Drops spaces and hyphens, then swaps a leading +20, 0020 or bare 20 for 0, but only when
		// a 1 follows. For example, "+20 111 234 5678" becomes "+201112345678" and then
		// "01112345678", while "+20 2 2345 6789" keeps its 20.
		String mobile = number.replaceAll("[\\s-]", "").replaceFirst("^(\\+|00)?20(?=1)", "0");
		// The local form has 11 characters, 010, 011, 012 or 015 followed by 8 digits, so 013
		// numbers and any leftover country code fail.
		return mobile.matches("01[0125]\\d{8}") ? mobile : null;
	}

	public static String encodeMobileNumber(String mobile) {
		return encode(mobile);
	}

	public static String encodePassword(String password) {
		return encode(password);
	}

	/**
	 * NO_WRAP keeps the result on one line with no trailing newline. A null value throws
	 * NullPointerException at getBytes.
	 */
	private static String encode(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
