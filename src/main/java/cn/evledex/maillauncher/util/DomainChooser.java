/*
 * Opens the account picker with two fixed domain lists and an icon map in which every listed
 * domain has an entry, as AccountListAdapter requires.
 */
package cn.evledex.maillauncher.util;

import android.content.Context;

import java.util.HashMap;

import mail139.launcher.R;

import cn.evledex.maillauncher.dialog.AccountPickerDialog;

public class DomainChooser {

	public static String domain139 = "@139.com";

	public static String domainSina = "@sina.com";

	public static String domainSinaCn = "@sina.cn";

	private static String[] commonDomains = { 
		"@163.com", 
		"@126.com", 
		"@yeah.net", 
		"@21cn.com", 
		"@qq.com", 
		"@gmail.com" };

	/**
	 * The array and the map keys copy the field values when the class initializes, so reassigning
	 * a public domain field later changes neither.
	 */
	private static String[] mainDomains = { 
		domain139, 
		domainSina, 
		domainSinaCn, 
		};

	private static final HashMap domainIcons = new HashMap();
	static {
		domainIcons.put(DomainChooser.domain139, R.drawable.ic_launcher);
		domainIcons.put(DomainChooser.domainSina, R.drawable.ic_launcher);
		domainIcons.put(DomainChooser.domainSinaCn, R.drawable.ic_launcher);
		
		domainIcons.put("@163.com", R.drawable.ic_launcher);
		domainIcons.put("@126.com", R.drawable.ic_launcher);
		domainIcons.put("@yeah.net", R.drawable.ic_launcher);
		domainIcons.put("@21cn.com", R.drawable.ic_launcher);
		domainIcons.put("@qq.com", R.drawable.ic_launcher);
		domainIcons.put("@gmail.com", R.drawable.ic_launcher);
	}

	public static void showChooser(Context context, AccountSelectListener listener) {
		// commonDomains fills the picker's mail list and mainDomains fills its direct-login list.
		// A new dialog is built on every call.
		new AccountPickerDialog(context, commonDomains,
				mainDomains,domainIcons,listener).setDialogTitle("选择要登录的邮箱").show();
	}
}
