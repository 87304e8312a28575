/* Stand-in for the Branch attribution SDK (not served as a usable package): a plain session object. */
package io.branch.referral;

import android.content.Context;

public class Branch {

	public static Branch getAutoInstance(Context context) {
		// Returns a new, inert object each call.
		return new Branch();
	}
}
