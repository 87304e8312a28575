/*
 * Answers two device queries: whether the active network is connected, and which Google account
 * comes first, wrapped as a UserAccount.
 */
package net.telralio.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, and this returns false instead
		// of throwing.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static UserAccount getUserAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// Takes the first account as AccountManager returns it. With no Google account, the name
		// is an empty string rather than null.
		return new UserAccount(accounts.length > 0 ? accounts[0].name : "");
	}
}
