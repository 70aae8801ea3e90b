/*
 * Posted for state 1. It re-enables both buttons so the user can start the download again or
 * cancel, and shows the timeout text.
 */
package cn.evledex.maillauncher.dialog;

class DownloadTimeoutTask implements Runnable {
	
	final UpdateDialogManager owner;

	DownloadTimeoutTask(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.okButton.setEnabled(true);
		owner.cancelButton.setEnabled(true);
		owner.versionText.setText("下载超时，请重试！");
	}
}
