/*
 * Runs when the update alert's confirm button is pressed and always hands the download to
 * AppUpdateHelper.showUpdateNotification. For a forced update (getNeedUpdate() returns 0), it
 * first builds a non-cancelable progress dialog, once per manager. It stores that dialog's views
 * on the manager and wires both buttons to the shared button listener.
 */
package cn.evledex.maillauncher.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import mail139.launcher.R;

import cn.evledex.maillauncher.login.AppUpdateHelper;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateDialogManager owner;
	
	UpdateConfirmListener(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The null check keeps a second press from building another dialog. For optional updates
		// downloadDialog stays null, so updateProgress draws nothing and isDownloading reports
		// false.
		if (AppUpdateHelper.getNeedUpdate()==0 &&  owner.downloadDialog == null) {
			
			owner.downloadDialog = new Dialog(owner.context, R.style.appupdate_dialog_style);
			owner.downloadDialog.setContentView(R.layout.appupdate_dialog);

			owner.progressBar = (ProgressBar) owner.downloadDialog.findViewById(R.id.progress_bar);
			owner.versionText = (TextView) owner.downloadDialog.findViewById(R.id.textversion);
			owner.okButton = (Button) owner.downloadDialog.findViewById(R.id.dialog_button_ok);
			owner.cancelButton = (Button) owner.downloadDialog.findViewById(R.id.dialog_button_cancel);

			owner.okButton.setOnClickListener(owner.buttonListener);
			owner.cancelButton.setOnClickListener(owner.buttonListener);
			
			owner.downloadDialog.setCancelable(false);
			
			if (dialog != null) {
				dialog.dismiss();
			}
			
			owner.downloadDialog.show();
		}
		
		// 开始下载
		AppUpdateHelper.showUpdateNotification(owner.context, AppUpdateHelper.getUrl(),
				AppUpdateHelper.getVersion(), new DownloadProgressCallback(owner));
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
