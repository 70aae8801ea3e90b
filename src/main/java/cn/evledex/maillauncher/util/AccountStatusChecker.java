package cn.evledex.maillauncher.util;

import cn.evledex.maillauncher.login.LoginUtils;

/**
 * Checks the form of an account before any request is made.
 */
public class AccountStatusChecker {

	/** A mail name with an optional domain; a mobile number is one too. */
	private static final String ACCOUNT_PATTERN = "[A-Za-z0-9._-]+(@[A-Za-z0-9.-]+)?";

	/**
	 * @return "0" when the account can be used, else the message to show
	 */
	public static String check(String account) {
		// matches needs the whole string to fit, so spaces, non-ASCII letters or an empty string
		// fail; a null account throws.
		if (account.matches(ACCOUNT_PATTERN)) {
			return "0";
		}
		return (String) LoginUtils.errorMessages.get("2");
	}
}
