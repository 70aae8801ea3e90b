package cn.evledex.maillauncher.dialog;

import android.view.View;
import android.widget.AdapterView;

class MailItemClickListener implements AdapterView.OnItemClickListener {

	final AccountPickerDialog dialog;

	MailItemClickListener(AccountPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// position indexes mailDomains, so the list must show them in the same order.
		dialog.listener.onAccountSelected(dialog.mailDomains[position], position);
	}
}
