/*
 * Posted to the UI thread when a download reports state 2. It disables both buttons and shows the
 * finished text.
 */
package cn.evledex.maillauncher.dialog;

class DownloadFinishedTask implements Runnable {
	
	final UpdateDialogManager owner;

	DownloadFinishedTask(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.okButton.setEnabled(false);
		owner.cancelButton.setEnabled(false);
		owner.versionText.setText("已下载完成！");
	}
}
