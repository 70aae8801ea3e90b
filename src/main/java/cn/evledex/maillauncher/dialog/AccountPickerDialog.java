/*
 * Shows a dialog with two lists of mail domain strings, each rendered by an AccountListAdapter
 * that shares one icon map. Views are looked up when the dialog is first created. show() then
 * writes the title and attaches fresh item click listeners that receive this dialog, so
 * setDialogTitle must be called before show() for the title to appear.
 */
package cn.evledex.maillauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import mail139.launcher.R;

import cn.evledex.maillauncher.util.AccountSelectListener;

public class AccountPickerDialog extends Dialog {

	String[] mailDomains;

	String[] directDomains;

	private TextView titleView;

	private String title;

	private Context context;

	private ListView mailList;

	private ListView directLoginList;

	private HashMap iconMap;

	AccountSelectListener listener;

	public AccountPickerDialog(Context context, String[] mailDomains,
			String[] directDomains, HashMap iconMap,
			AccountSelectListener listener) {
		super(context, R.style.dialogCustomer);
		this.context = context;
		this.mailDomains = mailDomains;
		this.iconMap = iconMap;
		this.directDomains = directDomains;
		this.listener = listener;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		directLoginList = (ListView) findViewById(R.id.lst_mail_login_directly);
		// directDomains fills the direct-login list and mailDomains fills the other list, and
		// DomainChooser relies on this pairing.
		AccountListAdapter mailListAdapter = new AccountListAdapter(context,
				directDomains, iconMap);
		directLoginList.setAdapter(mailListAdapter);

		mailList = (ListView) findViewById(R.id.lst_mail);
		mailListAdapter = new AccountListAdapter(context, mailDomains, iconMap);
		mailList.setAdapter(mailListAdapter);
	}

	public AccountPickerDialog setDialogTitle(String title) {
		this.title = title;
		if (this.title == null) {
			throw new IllegalArgumentException();
		}
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_dialog_layout);
		initViews();
	}

	@Override
	public void show() {
		// The first super.show() runs onCreate, so the lists and the title view exist from here
		// on.
		super.show();
		if (titleView != null) {
			titleView.setText(title);
		}
		mailList.setOnItemClickListener(new MailItemClickListener(this));
		directLoginList.setOnItemClickListener(new DirectLoginItemClickListener(
				this));
	}

}
