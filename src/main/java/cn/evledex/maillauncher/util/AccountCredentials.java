package cn.evledex.maillauncher.util;

import java.io.UnsupportedEncodingException;

import cn.evledex.common.codec.CodecUtils;

public class AccountCredentials {
	
	public static String getSavedAccount(){
		return PrefsHelper.getString("config_account","config_account_key",null);
	}
	
	public static String getAccountAt(String index){
		return PrefsHelper.getString("config_account","config_account_key"+index,null);
	}
	
	public static String getPasswordFor(String index,String account){
		String password = PrefsHelper.getString("config_account","config_password_key"+account+index,null);
		String decoded;
		try {
			decoded = new String(CodecUtils.decode(password),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			decoded = "";
		}
		return decoded;
	}
	
	public static void saveAccountAt(String index, String account ,String password){
		PrefsHelper.putString("config_account_key"+index, account,"config_account");
		try {
			password = new String(CodecUtils.encode(password.getBytes("utf-8")),"utf-8");
			PrefsHelper.putString("config_password_key"+account+index, password,"config_account");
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
