/*
 * Stores mail account names and passwords in the config_account preferences file in two layouts.
 * One is a single global pair under fixed keys, with the password stored and returned exactly as
 * given. The other keeps entries per mail type, where the password is encoded with CodecUtils on
 * save and decoded on read.
 */
package cn.evledex.maillauncher.util;

import java.io.UnsupportedEncodingException;

import cn.evledex.common.codec.CodecUtils;

public class AccountCredentials {
	
	public static String getSavedAccount(){
		return PrefsHelper.getString("config_account","config_account_key",null);
	}
	
	public static String getAccountAt(String mailType){
		return PrefsHelper.getString("config_account","config_account_key"+mailType,null);
	}
	
	public static String getPasswordFor(String mailType,String account){
		// For mail type T and account A the key is config_password_key followed by A then T, so
		// one account can keep a separate password per type.
		String password = PrefsHelper.getString("config_account","config_password_key"+account+mailType,null);
		String decoded;
		try {
			decoded = new String(CodecUtils.decode(password),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			decoded = "";
		}
		return decoded;
	}
	
	public static void saveAccountAt(String mailType, String account ,String password){
		PrefsHelper.putString("config_account_key"+mailType, account,"config_account");
		try {
			password = new String(CodecUtils.encode(password.getBytes("utf-8")),"utf-8");
			PrefsHelper.putString("config_password_key"+account+mailType, password,"config_account");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public static String getSavedPassword(){
		return PrefsHelper.getString("config_account","config_password_key",null);
	}
	
	public static void saveAccount(String account ,String password){
		PrefsHelper.putString("config_account_key", account,"config_account");
		PrefsHelper.putString("config_password_key", password,"config_account");
	}
	
}
