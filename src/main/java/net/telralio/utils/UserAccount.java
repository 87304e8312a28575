/*
 * Holds one Google account name, which is empty when the device has none.
 */
package net.telralio.utils;

public class UserAccount {

	private final String googleAccount;

	public UserAccount(String googleAccount) {
		this.googleAccount = googleAccount;
	}

	public String getGoogleAccount() {
		return googleAccount;
	}
}
