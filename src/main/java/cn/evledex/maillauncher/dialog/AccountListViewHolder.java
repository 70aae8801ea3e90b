package cn.evledex.maillauncher.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's icon and title views for AccountListAdapter.
 */
class AccountListViewHolder {

	final AccountListAdapter adapter;

	ImageView icon;

	TextView title;

	AccountListViewHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}
}
