package cn.evledex.maillauncher.util;

/**
 * Whether an account logs in by itself at start; LOGOUT's value is the default that
 * LoginStateUtils reads for an account not seen before.
 */
public enum LoginState {
	LOGIN("1"),
	LOGOUT("0");

	private final String value;

	LoginState(String value) {
		this.value = value;
	}

	/**
	 * Gives the stored text, "1" or "0", not the enum name.
	 */
	public String getValue() {
		return value;
	}
}
