/*
 * Lists the inputs filterMobile keeps in local form and the ones it rejects with null.
 */
package net.telralio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SearchActivityTest {

	@Test
	public void filterMobileKeepsEgyptianMobilesInLocalFormOnly() {
		assertEquals("01001234567", SearchActivity.filterMobile("01001234567"));
		assertEquals("01112345678", SearchActivity.filterMobile("+20 111 234 5678"));
		assertEquals("01212345678", SearchActivity.filterMobile("0020-121-234-5678"));
		// A bare 20 prefix without + or 00 is still replaced, because the prefix group is
		// optional.
		assertEquals("01512345678", SearchActivity.filterMobile("201512345678"));

		assertNull(SearchActivity.filterMobile(null));
		// An empty string passes through the replacements unchanged and fails the match.
		assertNull(SearchActivity.filterMobile(""));
		assertNull(SearchActivity.filterMobile("0223456789"));
		// After stripping, this is "+20223456789". A 2 follows the country code, so it is not
		// replaced and the match fails.
		assertNull(SearchActivity.filterMobile("+20 2 2345 6789"));
		// The 013 prefix is not among 010, 011, 012 and 015.
		assertNull(SearchActivity.filterMobile("01312345678"));
		assertNull(SearchActivity.filterMobile("19000"));
		// Only the 20 code is rewritten, so other country codes keep their + and fail.
		assertNull(SearchActivity.filterMobile("+966 50 123 4567"));
	}
}
