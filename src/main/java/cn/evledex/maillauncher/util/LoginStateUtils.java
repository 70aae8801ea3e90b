/*
 * Keeps one login state per account in the lsc preferences file, under the key e_ followed by the
 * account.
 */
package cn.evledex.maillauncher.util;

public class LoginStateUtils {
	
	public static final LoginState getLoginState(String account) {
		String value = PrefsHelper.getString("lsc","e_"+account,"0");
		if(LoginState.LOGIN.getValue().equals(value)){
			return LoginState.LOGIN;
		}else if(LoginState.LOGOUT.getValue().equals(value)){
			return LoginState.LOGOUT;
		}else{
			// Any unmatched value maps to LOGIN. A missing key reads as "0", which becomes LOGOUT
			// only if it equals LOGOUT's value.
			return LoginState.LOGIN;
		}
	}
	
	public static final void setLoginState(String account, LoginState state) {
		
		PrefsHelper.putString("e_"+account, state.getValue(), "lsc");
		
	}

}
