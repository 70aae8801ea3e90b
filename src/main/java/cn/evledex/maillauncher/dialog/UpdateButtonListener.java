/*
 * Handles both buttons of the download dialog. The OK button calls showUpdateNotification again
 * with a new progress callback. Any other button finishes the activity, and any exception from
 * that is ignored.
 */
package cn.evledex.maillauncher.dialog;

import android.view.View;

import mail139.launcher.R;

import cn.evledex.maillauncher.login.AppUpdateHelper;

class UpdateButtonListener implements View.OnClickListener {
	
	final UpdateDialogManager owner;

	UpdateButtonListener(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_button_ok:
				AppUpdateHelper.showUpdateNotification(owner.context, AppUpdateHelper.getUrl(),
						AppUpdateHelper.getVersion(), new DownloadProgressCallback(owner));
			break;

			default:
				try {
					owner.activity.finish();
				} catch (Exception e) {
				}
			break;
		}
	}
}
