/*
 * Receives download progress and records the latest state on the manager. Once state 2 (finished)
 * arrives it clears the update config, and it forwards every state and progress value to
 * updateProgress for the dialog.
 */
package cn.evledex.maillauncher.dialog;

import android.util.Log;

import cn.evledex.fmk.appupdate.AppUpdateListener;
import cn.evledex.maillauncher.login.AppUpdateHelper;

class DownloadProgressCallback extends AppUpdateListener {
	final UpdateDialogManager owner;

	DownloadProgressCallback(UpdateDialogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int state, int progress) {
		owner.downloadState = state;
		if (state == 2) {
			AppUpdateHelper.clearConfig();
		}
		owner.updateProgress(state, progress);
		Log.i("down1", "progress====" + progress);
	}

}
