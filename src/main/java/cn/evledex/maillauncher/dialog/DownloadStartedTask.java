/*
 * Posted for each state 0 progress report. It disables both buttons while the download runs and
 * shows the waiting text.
 */
package cn.evledex.maillauncher.dialog;

class DownloadStartedTask implements Runnable {
	
	final UpdateDialogManager owner;


	DownloadStartedTask(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.okButton.setEnabled(false);
		owner.cancelButton.setEnabled(false);
		owner.versionText.setText("下载中,请耐心等待...");
	}
}
