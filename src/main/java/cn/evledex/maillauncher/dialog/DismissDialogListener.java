/*
 * Closes whichever dialog it is attached to on any button press. UpdateDialogManager uses it as
 * the second button of a non-forced update alert.
 */
package cn.evledex.maillauncher.dialog;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
		final UpdateDialogManager owner;

		DismissDialogListener(UpdateDialogManager owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	
}
